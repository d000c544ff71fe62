/*
 * Common base for screens. onCreate inflates the layout, binds views, and creates the loading
 * dialog, the interface table and the presenter before calling the subclass hook initViewData, so
 * bound views and interfacesBean are ready there. Lifecycle callbacks add session, version and
 * study-time checks on start, and release requests, presenter, event-bus registration and view
 * bindings on destroy. Subclasses hook in through initViewData, initRetrievingData, callStop and
 * callDestroy, and receive network replies through onNetSuccess and onNetError. Touch dispatch
 * also hides the keyboard when a press lands outside the focused text field.
 */
package com.callerix.cloudclassroom_gxygwypx.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.bean.InterfaceJsonBean;
import com.callerix.cloudclassroom_gxygwypx.util.AppFlavor;
import com.callerix.cloudclassroom_gxygwypx.util.PreferenceUtil;
import com.callerix.cloudclassroom_gxygwypx.util.StudyRecorder;
import com.callerix.cloudclassroom_gxygwypx.util.TextUtil;
import com.callerix.cloudclassroom_gxygwypx.util.event.EventBusHelper;
import com.callerix.cloudclassroom_gxygwypx.util.http.ApiResults;
import com.callerix.cloudclassroom_gxygwypx.util.http.BaseView;
import com.callerix.cloudclassroom_gxygwypx.util.http.HttpClient;
import com.callerix.cloudclassroom_gxygwypx.util.http.UserSessionPresenter;
import com.callerix.cloudclassroom_gxygwypx.view.LoadingDialog;

public abstract class BaseActivity extends BaseSkinActivity implements BaseView {

    public UserSessionPresenter appRequest;
    public View mContentView;

    public PreferenceUtil sharedPreUtil;

    @Nullable
    @BindView(R.id.tv_title_bar)
    TextView tvTitleBar;
    @Nullable
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @Nullable
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @Nullable
    @BindView(R.id.tv_right)
    TextView tvRight;
    @Nullable
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @Nullable
    @BindView(R.id.rl_hint_view)
    RelativeLayout rlHintView;

    /**
     * 平台接口实体类
     */
    public InterfaceJsonBean.InterfacesBean interfacesBean;
    private LoadingDialog loadingCustom;
    private Unbinder unbinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentView = getContentView();
        // A subclass may supply its view by overriding getContentView; otherwise the layout from
        // getLayoutId is inflated, which needs a positive id.
        if (null == mContentView && getLayoutId() > 0) {
            mContentView = LayoutInflater.from(this).inflate(getLayoutId(), null);
        }
        setContentView(mContentView);

        //绑定当前Activity
        unbinder = ButterKnife.bind(this);

        loadingCustom = new LoadingDialog(this);
        loadingCustom.setLoadingText(getString(R.string.loading_msg));

        sharedPreUtil = PreferenceUtil.getInstance();

        interfacesBean = TextUtil.getInterfacesBean();

        appRequest = new UserSessionPresenter(this);

        initViewData();

        // The hint view doubles as a retry button: tapping it hides the overlay and calls
        // initRetrievingData. The listener is set only when the layout has tv_hint.
        if (null != tvHint) {
            tvHint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rlHintView.setVisibility(View.GONE);
                    initRetrievingData();
                }
            });
        }
    }

    public void initRetrievingData() {
    }


    @Override
    protected void onStart() {
        super.onStart();

        // The session check and the interface-table refresh are skipped while the welcome screen
        // is on top; the version check runs on every start.
        if (!AppFlavor.isTopActivity(this, WelcomeActivity.class.getName())) {
            appRequest.checkUserStatus();
            appRequest.fetchInterfaceJson();
        }
        appRequest.checkAppVersion();

        // 课程详情页之外开启学习计时
        if (!AppFlavor.isTopActivity(this, CourseDetailActivity.class.getName())) {
            StudyRecorder.syncStudies();
        }
    }

    public View getContentView() {
        return mContentView;
    }

    /**
     * 显示等待对话框
     */
    @Override
    public void showWaitingDialog() {
        loadingCustom.show();
    }

    public LoadingDialog getLoadingCustom() {
        return loadingCustom;
    }

    /**
     * @see 统一隐藏对话框
     */
    @Override
    public void dismWaitingDialog() {
        loadingCustom.dismiss();
    }

    @Override
    public void onNetSuccess(ApiResults.ApiResult response) {
    }

    @Override
    public void onNetError(ApiResults.ApiError error) {
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean isCallDestroy() {
        // Reports true from the moment finish() is called, before the activity is actually
        // destroyed.
        return BaseActivity.this.isFinishing();
    }

    @Override
    @Deprecated
    protected final void onStop() {
        super.onStop();
        callStop();
    }

    /**
     * @see override 子类实现调用stop, 或继承基类onStop()
     */
    public void callStop() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        callDestroy();
    }

    /**
     * @see override 子类实现调用destroy, 或继承基类onDestroy()
     */
    public void callDestroy() {
        // Runs from onDestroy after super. An override should call super so pending requests are
        // cancelled, the dialog is released, the presenter is detached and nulled, the event bus
        // is unregistered, and views are unbound last.
        HttpClient.cancelAll(this);
        loadingCustom.release();
        if (appRequest != null) {
            appRequest.detachView();
            appRequest = null;
        }

        EventBusHelper.unregister(this);

        unbinder.unbind();
    }


    /**
     * Returns the result of hideSoftInputFromWindow for v's window, or false when the input
     * service is unavailable.
     */
    public static Boolean hideInputMethod(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return false;
    }

    /**
     * 点击edittext之外的地方 收缩键盘
     **/
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        // Only a focused EditText counts. Bounds are exclusive: for a field at (100, 200) sized
        // 300 by 80, a press at (250, 240) keeps the keyboard, while (50, 240) or exactly x = 100
        // returns true.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked on ACTION_DOWN only. When the keyboard is hidden the press is consumed, so it
        // does not reach the view beneath; otherwise dispatch continues to the swipe-back handling
        // in the superclass.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                if (hideInputMethod(this, v)) {
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * show 未检测到数据/网络
     *
     * @param type 类型(无网络，网络问题，加载数据)
     */
    void showDataOrNet(int type) {
        // Type 1 shows the no-connection icon; every other type uses the no-data icon. Type 2 and
        // unknown values share the network-failure text. rlHintView and tvHint are used without
        // null checks, so callers need a layout containing them.
        rlHintView.setVisibility(View.VISIBLE);
        Drawable drawable = ContextCompat.getDrawable(BaseActivity.this, R.mipmap.document_ico_nodata);
        switch (type) {
            default://默认
                tvHint.setText(R.string.network_code_error_net_fail);
                break;
            case 1://无网络
                tvHint.setText(R.string.hint_no_net);
                drawable = ContextCompat.getDrawable(BaseActivity.this, R.mipmap.document_ico_noconnection);
                break;
            case 2://网络问题
                tvHint.setText(R.string.network_code_error_net_fail);
                break;
            case 3://加载数据失败
                tvHint.setText(R.string.network_code_error_data_fail);
                break;
            case 4://解析数据
                tvHint.setText(R.string.network_code_error_data_parase_fail_);
                break;
            case 5://无数据
                tvHint.setText(R.string.hint_no_data);
                break;
        }
        tvHint.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        // The icon sits above the text with 30 pixels between them.
        tvHint.setCompoundDrawablePadding(30);
    }

    /**
     * dismiss 未检测到数据/网络
     */
    public void dismissDataOrNet() {
        // Null-checked because the hint views are optional bindings.
        if (rlHintView != null) {
            if (rlHintView.getVisibility() == View.VISIBLE)
                rlHintView.setVisibility(View.GONE);
        }
    }

    /**
     * show 无数据
     */
    public void showNoData() {
        showDataOrNet(5);
    }

    /**
     * show 无网络
     */
    public void showNoNetwork() {
        showDataOrNet(1);
    }
}
