/*
 * Sends background requests through HttpClient and passes itself as the callback, so every reply
 * comes back to onNetSuccess, which switches on the request code. Code 769 checks the user status
 * and, on a sync failure, starts a report upload under code 4660. Code 770 is the version check
 * that can lead to the update dialog and APK download, and 771 refreshes the interface config and
 * switches between the maintenance and normal pages. The "is_upload" flag in the "config"
 * preferences is shared between these paths so the sync report is sent once. detachView clears the
 * activity, after which clearSession and the update dialog do nothing.
 */
package com.callerix.cloudclassroom_gxygwypx.util.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.callerix.cloudclassroom_gxygwypx.MyApplication;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.bean.BaseBean;
import com.callerix.cloudclassroom_gxygwypx.bean.BlendBean;
import com.callerix.cloudclassroom_gxygwypx.bean.InterfaceJsonBean;
import com.callerix.cloudclassroom_gxygwypx.bean.UserStatusBean;
import com.callerix.cloudclassroom_gxygwypx.download.DownloadService;
import com.callerix.cloudclassroom_gxygwypx.ui.LoginActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.MaintenancePageActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.WelcomeActivity;
import com.callerix.cloudclassroom_gxygwypx.util.AppFlavor;
import com.callerix.cloudclassroom_gxygwypx.util.FileUtil;
import com.callerix.cloudclassroom_gxygwypx.util.GsonUtil;
import com.callerix.cloudclassroom_gxygwypx.util.LogUtil;
import com.callerix.cloudclassroom_gxygwypx.util.PreferenceUtil;
import com.callerix.cloudclassroom_gxygwypx.util.StudyRecorder;
import com.callerix.cloudclassroom_gxygwypx.util.SyncReportHelper;
import com.callerix.cloudclassroom_gxygwypx.util.TextUtil;
import com.callerix.cloudclassroom_gxygwypx.util.ToastUtil;
import com.callerix.cloudclassroom_gxygwypx.util.event.EventBusHelper;
import com.callerix.cloudclassroom_gxygwypx.view.ConfirmDialog;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class UserSessionPresenter implements BaseView {
    private Activity activity;
    /**
     * Loaded once at construction and reloaded after each 771 reply; it supplies the URLs for the
     * 769, 770 and 4660 requests.
     */
    private InterfaceJsonBean.InterfacesBean interfaceConfig = TextUtil.getInterfacesBean();

    public UserSessionPresenter(Activity activity) {
        this.activity = activity;
    }

    public void checkUserStatus() {
        // Sends nothing when there is no network; the reply is handled in onNetSuccess case 769.
        if (HttpClient.isNetworkAvailable()) {
            HttpClient.getInstance().request(HttpMethod.POST, 769, RequestParamsFactory.createTokenParams(interfaceConfig.user_status, MyApplication.getUserBean().token), this);
        }
    }

    public void fetchInterfaceJson() {
        // The reply is handled in case 771, which stores the JSON and reloads interfaceConfig.
        if (HttpClient.isNetworkAvailable()) {
            HttpClient.getInstance().request(HttpMethod.GET, 771,
                    RequestParamsFactory.createUriOnlyParams("https://www.portal.example/mobile/interface_config.json"), this);
        }
    }

    /**
     * session到期以后，跳转至登陆页。
     */
    public void logoutToLogin() {
        // Clears the session first. NEW_TASK is needed because the start comes from the
        // application context, and CLEAR_TASK drops the existing back stack.
        clearSession();
        Intent intent = new Intent(MyApplication.getAppContext(), LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        MyApplication.getAppContext().startActivity(intent);
    }

    /**
     * 移除用户登录缓存
     */
    public void clearSession() {
        // Nothing is cleared when no activity is attached, as after detachView.
        if (activity != null) {
            LogUtil.log("退出应用,重新登录");
            EventBusHelper.bus.removeAllStickyEvents();
            JPushInterface.stopPush(MyApplication.getAppContext());
            PreferenceUtil.getInstance().put("userbean", "");
            // Resets is_upload to 0 so that the next account's sync failure is reported again;
            // commit writes synchronously.
            SharedPreferences preferences = activity.getSharedPreferences("config", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("is_upload", 0);
            editor.commit();

            DownloadService.DownloadBinder downloadBinder = MyApplication.getDownloadBinder();
            // removeAll runs only when a download binder is available.
            if (downloadBinder != null) {
                downloadBinder.removeAll();
            }
        }
    }


    /**
     * These BaseView members return fixed values or do nothing; the presenter uses the interface
     * to receive network callbacks.
     */
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initViewData() {

    }

    @Override
    public void showWaitingDialog() {

    }

    @Override
    public void dismWaitingDialog() {

    }

    @Override
    public boolean isCallDestroy() {
        return false;
    }

    @Override
    public void onNetSuccess(ApiResults.ApiResult result) {
        // Dispatches on the request code given when the request was sent.
        switch (result.requestCode) {
            case 769:
                SharedPreferences configPrefs;
                if (TextUtil.isNotEmpty(result.body)) {
                    UserStatusBean userStatusBean = GsonUtil.getGson().fromJson(result.body, UserStatusBean.class);
                    // Acts only when the reply status is 1; any user_status other than 1 logs out,
                    // then shows the server message.
                    if (userStatusBean.status == 1) {
                        if (userStatusBean.user_status != 1) {
                            logoutToLogin();
                            ToastUtil.show(userStatusBean.message);
                        } else {
                            configPrefs = MyApplication.getAppContext().getSharedPreferences("config", Activity.MODE_PRIVATE);
                            SharedPreferences.Editor ed = configPrefs.edit();
                            // 同步失败且尚未上传时，记录同步情况
                            if (userStatusBean.sync_fail == 1) {
                                // Uploads only while is_upload is 0, and only case 4660 sets it to
                                // 1. So with sync_fail 1 and is_upload 0 the report is built and
                                // POSTed once, and later status checks skip it until is_upload is
                                // reset.
                                if (configPrefs.getInt("is_upload", 0) == 0) {
                                    try {
                                        String syncInfo = StudyRecorder.buildSyncJson();
                                        // Stores a fixed text instead of an empty sync JSON.
                                        ed.putString("sync", TextUtils.isEmpty(syncInfo) ? "已提交" : syncInfo);
                                        ed.commit();
                                        String text = SyncReportHelper.buildReport(MyApplication.getAppContext());
                                        LogUtil.log(text);
                                        HttpClient.getInstance().request(HttpMethod.POST, 4660, RequestParamsFactory.createPostDataParams(interfaceConfig.syncfail_upload_file, text), this);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                // A status with no sync failure resets the flag, so a later
                                // failure uploads again.
                                ed.putInt("is_upload", 0);
                                ed.commit();
                            }

                            // theme must parse as an integer, or parseInt throws out of this
                            // handler.
                            switch (Integer.parseInt(userStatusBean.theme)) {
                                default:
                                    break;
                            }
                        }
                    }
                }
                break;
            case 770:
                BlendBean blendBean;
                if (TextUtil.isNotEmpty(result.body)) {
                    blendBean = GsonUtil.getGson().fromJson(result.body, BlendBean.class);
                    if (blendBean.status == 1) {
                        // The dialog is shown only for a nonzero version_status and only while an
                        // activity is attached.
                        if (blendBean.version_status != 0 && activity != null) {
                            showUpdateDialog(blendBean);
                        }
                    }
                }
                break;
            case 771:
                if (!TextUtils.isEmpty(result.body) && TextUtil.isNotEmpty(result.body)) {
                    // The raw JSON is stored only when the body is non-empty, but interfaceConfig
                    // is reloaded either way.
                    PreferenceUtil.getInstance().put("interfaceJson", result.body);
                }
                interfaceConfig = TextUtil.getInterfacesBean();
                // Computed once so both branches test the same state. "1" opens maintenance unless
                // it is already on top, "0" while maintenance is on top returns to
                // WelcomeActivity, and any other value does neither.
                final boolean topActivityIsMaintain = AppFlavor.isTopActivity(MyApplication.getAppContext(), MaintenancePageActivity.class.getName());
                if(interfaceConfig.under_construction.equals("1") && !topActivityIsMaintain){//进入维护页面
                    Intent intent = new Intent(MyApplication.getAppContext(), MaintenancePageActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);//注意Task栈
                    MyApplication.getAppContext().startActivity(intent);
                }
                if(topActivityIsMaintain && interfaceConfig.under_construction.equals("0")){//进入正常功能页面
                    Intent intent = new Intent(MyApplication.getAppContext(), WelcomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    MyApplication.getAppContext().startActivity(intent);
                }
                break;
            case 4660:
                LogUtil.log(result.body);
                // Parsed with no empty-body check; status 1 sets is_upload to 1, which stops
                // further report uploads until it is reset.
                BaseBean baseBean = GsonUtil.getGson().fromJson(result.body, BaseBean.class);
                if (baseBean.status == 1) {
                    SharedPreferences preferences = MyApplication.getAppContext().getSharedPreferences("config", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("is_upload", 1);
                    editor.commit();
                }
                break;
            default:

                break;
        }
    }



    @Override
    public void onNetError(ApiResults.ApiError error) {

    }


    public void checkAppVersion() {
        if (HttpClient.isNetworkAvailable()) {
            // Any exception from building the parameters or sending the request is caught and
            // printed.
            try {
                HttpClient.getInstance().request(HttpMethod.POST, 770, RequestParamsFactory.createDeviceUrlParams(interfaceConfig.version_check), this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * A non-null dialog means an update dialog is already open, so showUpdateDialog returns
     * without showing another.
     */
    ConfirmDialog.Builder dialogBuilder;
    ConfirmDialog dialog;

    /**
     * version_status 1 offers confirm and cancel, and both clear the dialog field. Any other
     * nonzero status offers only confirm, which leaves the field set, so this presenter shows no
     * further update dialog. Neither kind can be dismissed with back.
     */
    private void showUpdateDialog(final BlendBean blend) {
        if (dialog == null) {
            dialogBuilder = new ConfirmDialog.Builder(activity);
            if (blend.version_status == 1) {
                dialog = dialogBuilder
                        .setTitle(R.string.tv_tip)
                        .setMessage(blend.message)
                        .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                UserSessionPresenter.this.dialog = null;
                                downloadApk(blend.update_url);
                            }
                        })
                        .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                UserSessionPresenter.this.dialog = null;
                            }
                        })
                        .create();
            } else {
                dialog = dialogBuilder
                        .setTitle(R.string.tv_tip)
                        .setMessage(blend.message)
                        .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                downloadApk(blend.update_url);
                            }
                        })
                        .create();
            }
            dialog.setCancelable(false);
            dialog.show();
        }
    }


    protected void downloadApk(String downloadUrl) {

        // A non-cancelable horizontal progress dialog blocks the screen until onError or
        // onFinished cancels it.
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(R.string.hint_app_downloading);
        progressDialog.setMessage(MyApplication.getStringById(R.string.hint_app_download_later_on));
        progressDialog.setProgress(0);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        File f = new File(FileUtil.getApkDir(), "app.apk");
        // Removes an earlier app.apk so the download writes a fresh file at the same path.
        if (f.exists()) {
            f.delete();
        }

        RequestParams params = new RequestParams(downloadUrl);
        params.setSaveFilePath(f.getAbsolutePath());
        HttpClient.getInstance().getHttpManager().get(params, new Callback.ProgressCallback<File>() {

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Updates max only when the reported total changes. For example, total 5242880 and
                // current 1048576 show 20%. Both values are cast to int, so sizes above
                // Integer.MAX_VALUE would wrap.
                if (progressDialog.getMax() != total) {
                    progressDialog.setMax((int) total);
                }
                progressDialog.setProgress((int) current);
            }

            @Override
            public void onSuccess(File result) {
                // Hands the saved file to AppFlavor for installation with the current activity.
                AppFlavor.installApk(activity, result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Closes the progress dialog and shows a long failure toast; onFinished also
                // cancels the dialog.
                progressDialog.cancel();
                ToastUtil.showWithDuration(MyApplication.getStringById(R.string.hint_app_update_failure), Toast.LENGTH_LONG);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                progressDialog.cancel();
            }


            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }
        });

    }

    public void detachView() {
        // After this call, clearSession and the update dialog skip their activity-dependent work.
        this.activity = null;
    }

}
