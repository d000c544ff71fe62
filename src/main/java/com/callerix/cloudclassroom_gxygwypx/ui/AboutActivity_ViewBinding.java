/*
 * Binds AboutActivity's fields to the views in its layout by ID and routes back-icon clicks to
 * onViewClicked through a debouncing listener. The constructor runs on the UI thread after the
 * base binding. unbind reverses this by nulling every field and the click listener before calling
 * the base unbind.
 */
package com.callerix.cloudclassroom_gxygwypx.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.callerix.cloudclassroom_gxygwypx.R;

public class AboutActivity_ViewBinding extends BaseActivity_ViewBinding {
    private AboutActivity target;

    private View backView;

    @UiThread
    public AboutActivity_ViewBinding(AboutActivity target, View source) {
        super(target, source);
        this.target = target;

        // Each lookup fails with an exception naming the field if the layout lacks that ID or
        // holds a different type there.
        target.tvTitleBar = Utils.findRequiredViewAsType(source, R.id.tv_title_bar, "field 'tvTitleBar'", TextView.class);
        target.tvAppVersion = Utils.findRequiredViewAsType(source, R.id.tv_app_version, "field 'tvAppVersion'", TextView.class);
        target.tvAppPhone = Utils.findRequiredViewAsType(source, R.id.tv_app_phone, "field 'tvAppPhone'", TextView.class);
        target.tvAppQq = Utils.findRequiredViewAsType(source, R.id.tv_app_qq, "field 'tvAppQq'", TextView.class);
        target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
        target.llAppPhone = Utils.findRequiredViewAsType(source, R.id.ll_app_phone, "field 'llAppPhone'", LinearLayout.class);
        target.tvQq = Utils.findRequiredViewAsType(source, R.id.tv_qq, "field 'tvQq'", TextView.class);
        target.llAppQq = Utils.findRequiredViewAsType(source, R.id.ll_app_qq, "field 'llAppQq'", LinearLayout.class);
        backView = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        AboutActivity target = this.target;
        // A second unbind throws, since target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitleBar = null;
        target.tvAppVersion = null;
        target.tvAppPhone = null;
        target.tvAppQq = null;
        target.tvPhone = null;
        target.llAppPhone = null;
        target.tvQq = null;
        target.llAppQq = null;

        // Detaching the listener leaves the view with no path back to the activity through this
        // binding.
        backView.setOnClickListener(null);
        backView = null;

        super.unbind();
    }
}
