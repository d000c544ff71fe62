/*
 * Crash screen shown by CustomActivityOnCrash. The restart button relaunches the app and back
 * closes it, both using the crash configuration carried in this screen's intent.
 */
package com.callerix.cloudclassroom_gxygwypx.ui;

import butterknife.OnClick;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;

import com.callerix.cloudclassroom_gxygwypx.R;

/**
 * 崩溃页（CustomActivityOnCrash 的 errorActivity）：重启或退出
 */
public class ErrorActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_error;
    }

    @Override
    public void initViewData() {
    }

    @OnClick(R.id.tv_restart)
    public void onViewClicked() {
        CustomActivityOnCrash.restartApplication(this, CustomActivityOnCrash.getConfigFromIntent(getIntent()));
    }

    @Override
    public void onBackPressed() {
        // Back closes the app instead of returning to the crashed activity.
        CustomActivityOnCrash.closeApplication(this, CustomActivityOnCrash.getConfigFromIntent(getIntent()));
    }
}
