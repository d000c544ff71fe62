/*
 * Application subclass that sets up process-wide libraries at startup and exposes shared state
 * through static helpers. The static block sets the refresh header and footer defaults when the
 * class loads. attachBaseContext installs MultiDex and LitePal, and onCreate then sets up crash
 * handling, push, xUtils and the X5 web engine. Every static helper goes through getAppContext,
 * which throws until onCreate has run. The download service binder is bound lazily. Per-user
 * directories come from the user id stored as JSON in preferences, and each directory is created
 * when it is first requested.
 */
package com.callerix.cloudclassroom_gxygwypx;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cat.ereza.customactivityoncrash.config.CaocConfig;
import cn.jpush.android.api.JPushInterface;

import com.callerix.cloudclassroom_gxygwypx.bean.JLoginBean;
import com.callerix.cloudclassroom_gxygwypx.bean.UserBean;
import com.callerix.cloudclassroom_gxygwypx.download.DownloadService;
import com.callerix.cloudclassroom_gxygwypx.ui.ErrorActivity;
import com.callerix.cloudclassroom_gxygwypx.util.AppFlavor;
import com.callerix.cloudclassroom_gxygwypx.util.FileUtil;
import com.callerix.cloudclassroom_gxygwypx.util.GsonUtil;
import com.callerix.cloudclassroom_gxygwypx.util.PreferenceUtil;
import com.callerix.cloudclassroom_gxygwypx.util.event.EventBusHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.smtt.sdk.QbSdk;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.litepal.LitePal;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class MyApplication extends Application {

    /**
     * Reassigned on every onCreate, while firstInstance keeps only the first one.
     */
    public static MyApplication instance;

    /**
     * While false, the crash screen is installed and JPush runs without debug output.
     */
    public static boolean debugMode = false;

    private static MyApplication firstInstance;

    private static Context appContext;

    /**
     * Decides both the device type code and the device name returned below.
     */
    public static boolean isPhone = true;

    /**
     * These static maps hold strong references, so any view stored here stays reachable until it
     * is removed.
     */
    public static Map<String, SeekBar> seekBars = new HashMap<>();
    public static Map<String, TextView> textViews = new HashMap<>();
    public static Map<String, ImageView> imageViews = new HashMap<>();

    private static DownloadService.DownloadBinder downloadBinder;
    private static ServiceConnection downloadConnection;
    private static Intent downloadIntent;

    /**
     * Shared xUtils cancelable handles, stored by string key.
     */
    public static Map<String, Callback.Cancelable> cancelables = new HashMap<>();

    public static int unsetValue = -11111;

    private static JLoginBean loginBean;

    static {
        // Runs once at class load, so every SmartRefreshLayout created later gets a ClassicsHeader
        // with white and grey primary colours and a ClassicsFooter with 20-pixel drawables.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.setPrimaryColorsId(android.R.color.white, R.color.colorGrey);
                return new ClassicsHeader(context);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new ClassicsFooter(context).setDrawableSize(20f);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed before any class from a secondary dex is touched, and
        // LitePal is initialised here so the database is usable before onCreate.
        MultiDex.install(this);
        LitePal.initialize(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This runs first so that a crash in the later library setup already reaches the crash
        // screen.
        setupCrashHandler(debugMode);
        if (firstInstance == null) {
            firstInstance = this;
        }
        instance = this;
        // Every static helper depends on this field through getAppContext.
        appContext = getApplicationContext();
        registerActivityLifecycleCallbacks(com.aitangba.swipeback.ActivityLifecycleHelper.build());
        registerActivityLifecycleCallbacks(AppFlavor.TOP_TRACKER);
        JPushInterface.setDebugMode(debugMode);
        JPushInterface.init(this);
        x.Ext.init(this);
        x.Ext.setDebug(false);

        // 在调用TBS初始化、创建WebView之前进行如下配置
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.initX5Environment(this, null);
    }

    /**
     * Configures the crash screen only outside debug mode. Crashes in the background are silent,
     * error details are hidden, ErrorActivity is shown, and crashes less than 2000 ms apart do not
     * show the screen again.
     */
    void setupCrashHandler(boolean debugMode) {
        if (!debugMode) {
            CaocConfig.Builder.create().backgroundMode(CaocConfig.BACKGROUND_MODE_SILENT).enabled(true).showErrorDetails(false).minTimeBetweenCrashesMs(2000).errorActivity(ErrorActivity.class).apply();
        }
    }

    /**
     * Throws instead of returning null when onCreate has not run yet.
     */
    public static Context getAppContext() {
        if (appContext == null) {
            throw new RuntimeException("Context is null !!");
        }
        return appContext;
    }

    /**
     * Starts the service and then binds to it, so it keeps running after an unbind until
     * stopService is called. The binder arrives asynchronously in onServiceConnected, so it is
     * still null when this method returns.
     */
    public static void bindDownloadService() {
        downloadIntent = new Intent(getAppContext(), DownloadService.class);
        getAppContext().startService(downloadIntent);
        downloadConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {

            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                downloadBinder = (DownloadService.DownloadBinder) service;
            }
        };
        getAppContext().bindService(downloadIntent, downloadConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Because binding is asynchronous, the first call returns null. Each call made while the
     * binder is still null starts and binds the service again with a new connection.
     */
    public static DownloadService.DownloadBinder getDownloadBinder() {
        if (downloadBinder == null) {
            bindDownloadService();
        }
        return downloadBinder;
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated processes, not on production devices.
        unbindDownloadService();
        super.onTerminate();
    }

    /**
     * Does nothing if the binder was never connected. Otherwise it cancels all downloads,
     * unregisters, unbinds, stops the service and clears the binder, so the next getDownloadBinder
     * binds again.
     */
    public void unbindDownloadService() {
        if (downloadBinder != null) {
            downloadBinder.cancelAll();
            EventBusHelper.unregister(new Class[]{DownloadService.DownloadBinder.class});
            unbindService(downloadConnection);
            stopService(downloadIntent);
            downloadBinder = null;
        }
    }

    /**
     * Parses the UserBean JSON stored under "userbean" and returns an empty string when nothing is
     * stored.
     */
    public static String getLoginUserId() {
        String userbean = PreferenceUtil.getInstance().getString("userbean", "");
        if (TextUtils.isEmpty(userbean)) {
            return "";
        } else {
            UserBean bean = GsonUtil.getGson().fromJson(userbean, UserBean.class);
            return bean.user_id;
        }
    }

    /**
     * Returns a new empty UserBean instead of null when nothing is stored, and logs the parsed
     * bean otherwise.
     */
    public static UserBean getUserBean() {
        String userbean = PreferenceUtil.getInstance().getString("userbean", "");
        if (TextUtils.isEmpty(userbean)) {
            return new UserBean();
        } else {
            UserBean bean = GsonUtil.getGson().fromJson(userbean, UserBean.class);
            LogUtil.e(bean.toString());
            return bean;
        }
    }

    /**
     * Device type code sent as the requests' "device" value, 2 on phones and 4 otherwise.
     */
    public static int getDeviceType() {
        if (isPhone) {
            return 2;
        } else {
            return 4;
        }
    }

    public static String getDeviceName() {
        if (isPhone) {
            return getStringById(R.string.device_phone);
        } else {
            return getStringById(R.string.device_pad);
        }
    }

    /**
     * With an empty user id this resolves to the root directory itself. The result of mkdirs is
     * not checked.
     */
    public static File getUserDir() {
        File userDir = new File(FileUtil.getRootDir(), getLoginUserId() + "/");
        if (!userDir.exists()) {
            userDir.mkdirs();
        }
        return userDir;
    }

    public static File getJsonDir() {
        File json = new File(getUserDir(), "/Json/");
        if (!json.exists()) {
            json.mkdirs();
        }
        return json;
    }

    /**
     * Sits beside the storage directory, not inside it: <parent of storage dir>/App_Data/<userId>.
     */
    public static File getAppDataDir() {
        File appData = new File(FileUtil.getStorageDir().getParentFile(), "/App_Data/" + getLoginUserId() + "/");
        if (!appData.exists()) {
            appData.mkdirs();
        }
        return appData;
    }

    public static File getCourseDir() {
        File course = new File(getAppDataDir(), "/Course/");
        if (!course.exists()) {
            course.mkdirs();
        }
        return course;
    }

    /**
     * The child is placed under an extra "Course" folder inside getCourseDir. For user 42 and
     * child "7" the path is <parent>/App_Data/42/Course/Course/7.
     */
    public static File getCourseSubDir(String childName) {
        File course = new File(getCourseDir(), "/Course/" + childName);
        if (!course.exists()) {
            course.mkdirs();
        }
        return course;
    }

    /**
     * Builds exactly the same path as getCourseSubDir.
     */
    public static File getCourseSubDirAlt(String childName) {
        File course = new File(getCourseDir(), "/Course/" + childName);
        if (!course.exists()) {
            course.mkdirs();
        }
        return course;
    }

    /**
     * Joins the File's string form with "/download/", which gives
     * .../Course/Course/<groupId>/download.
     */
    public static File getDownloadDir(String groupId) {
        File downLoad = new File(getCourseSubDir(groupId) + "/download/");
        if (!downLoad.exists()) {
            downLoad.mkdirs();
        }
        return downLoad;
    }

    public static int getColorById(int resId) {
        return getAppContext().getResources().getColor(resId);
    }

    public static String getStringById(int resId) {
        return getAppContext().getString(resId);
    }

    /**
     * Synchronized on the MyApplication class.
     */
    public synchronized static void setLoginBean(JLoginBean loginBean) {
        MyApplication.loginBean = loginBean;
    }

    public static File getToolBoxDir() {

        File toolBox = new File(getAppDataDir(), "/toolBox/");
        if (!toolBox.exists()) {
            toolBox.mkdirs();
        }
        return toolBox;
    }

    /**
     * A missing path is created with mkdirs, so the path returned always exists as a directory,
     * even when name looks like a file name.
     */
    public static File getToolBoxFile(String name) {
        File file = new File(getToolBoxDir(), name);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }
}
