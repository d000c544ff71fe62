/*
 * Binds LoginActivity's views. The constructor first lets the base binding handle inherited views,
 * then finds the four login views in source and assigns them to the activity's fields, failing if
 * any is missing or has the wrong type. unbind clears those fields and refuses a second call, then
 * lets the base class clear its own.
 */
package com.callerix.cloudclassroom_gxygwypx.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.callerix.cloudclassroom_gxygwypx.R;

public class LoginActivity_ViewBinding extends BaseActivity_ViewBinding {
    private LoginActivity target;

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target, View source) {
        super(target, source);

        this.target = target;

        target.etUsername = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'etUsername'", EditText.class);
        target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
        target.ivLogo = Utils.findRequiredViewAsType(source, R.id.login_logo, "field 'ivLogo'", ImageView.class);
        target.tvCopyrightInformation = Utils.findRequiredViewAsType(source, R.id.tv_copyright_information, "field 'tvCopyrightInformation'", TextView.class);
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // target also marks the bound state: null means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etUsername = null;
        target.etPassword = null;
        target.ivLogo = null;
        target.tvCopyrightInformation = null;

        super.unbind();
    }
}
