package com.callerix.cloudclassroom_gxygwypx.ui;

import butterknife.OnClick;

import com.callerix.cloudclassroom_gxygwypx.R;

/**
 * 对话框样式的提示页；type 501：移动网络下下载已暂停（由 DownloadService 打开）
 */
public class DialogActivity extends BaseActivity {
    /**
     * Set once the warning has been shown, so the service opens it only once per run.
     */
    private static boolean mobileConfirmed;

    /**
     * Static, so the flag lasts as long as the process and starts false in each new one.
     */
    public static boolean isMobileConfirmed() {
        return mobileConfirmed;
    }

    public static void setMobileConfirmed(boolean confirmed) {
        mobileConfirmed = confirmed;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_dialog;
    }

    @Override
    public void initViewData() {
    }

    @OnClick(R.id.tv_confirm)
    public void onViewClicked() {
        finish();
    }
}
