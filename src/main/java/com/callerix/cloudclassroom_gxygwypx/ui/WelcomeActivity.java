/*
 * Splash screen that waits for storage permission and then, three seconds later, opens
 * LoginActivity or MainActivity depending on whether a saved user JSON exists. initViewData resets
 * the "is_upload" flag and starts StoragePermissionFlow. The activity forwards permission and
 * activity results to that flow so it can finish its checks. Only the granted callback continues,
 * through scheduleNavigation; the denied callback does nothing here. onDestroy cancels the timer
 * so a pending navigation cannot fire after the activity is gone.
 */
package com.callerix.cloudclassroom_gxygwypx.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.callerix.cloudclassroom_gxygwypx.MyApplication;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.bean.JLoginBean;
import com.callerix.cloudclassroom_gxygwypx.util.GsonUtil;
import com.callerix.cloudclassroom_gxygwypx.util.PreferenceUtil;
import com.callerix.cloudclassroom_gxygwypx.util.TextUtil;
import com.callerix.cloudclassroom_gxygwypx.util.permission.PermissionHelper;
import com.callerix.cloudclassroom_gxygwypx.util.permission.StoragePermissionFlow;

import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends BaseActivity {

    private long startTime;     //开机时间
    Timer timer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_welcome;
    }
    @Override
    public void initViewData() {
        SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Every launch of this screen writes is_upload as 0; commit writes it synchronously.
        editor.putInt("is_upload", 0);
        editor.commit();
        startTime = System.currentTimeMillis();

        permissionFlow = new StoragePermissionFlow(this, new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionGranted(int requestCode) {
                scheduleNavigation();
            }

            @Override
            public void onPermissionDenied(int requestCode) {
            }
        });
        permissionFlow.checkAndRequest();
    }

    private StoragePermissionFlow permissionFlow;

    @Override
    public void onBackPressed() {
        //禁止返回
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding is required for StoragePermissionFlow to learn the outcome and call the
        // granted or denied callback.
        permissionFlow.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        permissionFlow.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 权限通过后，安排 3 秒倒计时跳转
     */
    void scheduleNavigation() {
        //进入主页先停止 服务
        MyApplication.instance.unbindDownloadService();

        timer = new Timer();
        // The task runs on the Timer's own background thread, not the main thread.
        timer.schedule(new TimerTask() {
            public void run() {
                navigateNext();
            }

        }, 3 * 1000);//3s后跳转
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) timer.cancel();
    }

    /**
     * 判断用户是否已登录，决定跳转目标（LoginActivity 或 MainActivity）
     */
    void navigateNext() {
        String userJson = PreferenceUtil.getInstance().getString("userbean", "");

        // mobile_play is reset to false on every pass through the splash screen.
        PreferenceUtil.getInstance().put("mobile_play",false);
        Intent intent;

        // With no saved user JSON the login screen opens. Otherwise the JSON is parsed and stored
        // in MyApplication before MainActivity starts.
        if (!TextUtil.isNotEmpty(userJson)) {
            intent = new Intent(this, LoginActivity.class);
        } else {
            JLoginBean loginBean = GsonUtil.getGson().fromJson(userJson, JLoginBean.class);
            MyApplication.setLoginBean(loginBean);

            intent = new Intent(this, MainActivity.class);
        }
        startActivity(intent);
        // Finishing removes the splash screen from the back stack.
        finish();

    }
}
