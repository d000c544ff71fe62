/*
 * Shows the name, date range and introduction of one class. The class comes from the constructor,
 * from a "bean" argument read in onAttach, or from a sticky ClazzHolder event. initViewData
 * registers for that event before filling the views, so a class posted earlier replaces the one
 * held and is what ends up shown.
 */
package com.callerix.cloudclassroom_gxygwypx.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.callerix.cloudclassroom_gxygwypx.MyApplication;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.bean.ClazzBean;
import com.callerix.cloudclassroom_gxygwypx.util.TextUtil;
import com.callerix.cloudclassroom_gxygwypx.util.event.EventBusHelper;
import com.callerix.cloudclassroom_gxygwypx.util.event.ResultHolders;

import org.greenrobot.eventbus.Subscribe;

@SuppressLint("ValidFragment")
public class ClassIntroFragment extends BaseFragment {
    @BindView(R.id.tv_class_name)
    TextView tvClassName;
    @BindView(R.id.tv_class_time)
    TextView tvClassTime;
    @BindView(R.id.tv_class_introduction)
    TextView tvClassIntroduction;
    private ClazzBean clazz;

    public ClassIntroFragment(ClazzBean clazz) {
        this.clazz = clazz;
    }

    public ClassIntroFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Bundle bundle = getArguments();
        if (bundle != null) {
            clazz = (ClazzBean) bundle.getSerializable("bean");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_class_intro;
    }

    /**
     * Sticky, so a class posted before the fragment registered still arrives when registration
     * happens.
     */
    @Subscribe(sticky = true)
    public void onEvsClassDetailData(ResultHolders.ClazzHolder clazzHolder) {
        clazz = clazzHolder.clazz;

        showClassInfo();
    }


    @Override
    public void initViewData() {
        EventBusHelper.register(this);

        showClassInfo();
    }

    void showClassInfo() {
        // tv_class_date is a format string filled with begin_date and then end_date, in that
        // order.
        String classTime = String.format(MyApplication.getStringById(R.string.tv_class_date),
                clazz.begin_date, clazz.end_date);

        tvClassName.setText(clazz.class_name);
        tvClassTime.setText(classTime);
        tvClassIntroduction.setText(clazz.introduction);

        // Styling is applied after the text is set, on every refresh.
        TextUtil.applyStyle(tvClassName);
        TextUtil.applyStyle(tvClassIntroduction);
    }
}
