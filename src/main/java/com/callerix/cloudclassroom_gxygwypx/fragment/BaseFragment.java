/*
 * Base for the app's fragments: builds or reuses a root view, binds the optional title-bar and
 * hint views, fills shared fields and then hands control to the subclass's initViewData. A hint
 * panel shows an icon and message chosen by an error code; tapping it hides the panel and calls
 * reloadData. Network callbacks hide the hint, onPause calls onLeave only when the fragment is
 * leaving for good, and onDestroy unregisters from the event bus and unbinds the views. The stop
 * and destroy callbacks are final, so subclasses change behaviour through getLayoutId,
 * initViewData, reloadData, onLeave and unregisterAndUnbind.
 */
package com.callerix.cloudclassroom_gxygwypx.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.bean.InterfaceJsonBean;
import com.callerix.cloudclassroom_gxygwypx.util.PreferenceUtil;
import com.callerix.cloudclassroom_gxygwypx.util.TextUtil;
import com.callerix.cloudclassroom_gxygwypx.util.event.EventBusHelper;
import com.callerix.cloudclassroom_gxygwypx.util.http.ApiResults;
import com.callerix.cloudclassroom_gxygwypx.util.http.BaseView;
import com.callerix.cloudclassroom_gxygwypx.util.http.UserSessionPresenter;
import com.callerix.cloudclassroom_gxygwypx.view.LoadingDialog;

public abstract class BaseFragment extends Fragment implements BaseView {


    /**
     * Nullable so layouts without a title bar or hint panel still bind; a subclass that uses one
     * of these views needs a layout that contains it.
     */
    @Nullable
    @BindView(R.id.iv_back)
    ImageView ivBack;

    @Nullable
    @BindView(R.id.tv_right)
    TextView tvRight;
    @Nullable
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @Nullable
    @BindView(R.id.tv_title_bar)
    TextView tvTitleBar;
    @Nullable
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @Nullable
    @BindView(R.id.rl_hint_view)
    RelativeLayout rlHintView;


    /**
     * Kept across onCreateView calls, so a recreated view reuses the same view tree.
     */
    private View rootView;
    public Unbinder unbinder;
    public LayoutInflater inflater;
    private LoadingDialog waitingDialog;
    public Activity activity;
    public PreferenceUtil preferences;
    public InterfaceJsonBean.InterfacesBean interfaceBean;


    @Override
    public final
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        // A view can have only one parent, so the old tree is detached before it is returned
        // again.
        if (rootView != null) {
            ViewParent parent = rootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(rootView);
            }
        }
        // By default this returns the stored view, so the layout is inflated only the first time;
        // a subclass may override it to supply its own view.
        rootView = getRootView();
        if (rootView == null && getLayoutId() > 0) {
            // Inflated with no parent, so the container's layout params are not applied to the
            // root.
            rootView = inflater.inflate(getLayoutId(), null);
        }
        // Binding happens before initViewData so the subclass finds its views set, and the new
        // Unbinder replaces the old one.
        unbinder = ButterKnife.bind(this, rootView);
        waitingDialog = new LoadingDialog(getContext());
        activity = getActivity();
        preferences = PreferenceUtil.getInstance();
        interfaceBean = TextUtil.getInterfacesBean();
        initViewData();
        // tvHint is optional, but when it exists the click handler also needs rlHintView.
        if (null != tvHint) {
            tvHint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rlHintView.setVisibility(View.GONE);
                    reloadData();
                }
            });
        }
        // Two separate presenters start these requests each time the view is created.
        new UserSessionPresenter(activity).fetchInterfaceJson();
        new UserSessionPresenter(activity).checkUserStatus();
        return rootView;
    }

    public void reloadData() {
    }


    public View getRootView() {
        return rootView;
    }

    public LoadingDialog getWaitingDialog() {
        return waitingDialog;
    }

    @Override
    public void showWaitingDialog() {
        waitingDialog.show(getResources().getString(R.string.dialog_loading), true);
    }

    @Override
    public void dismWaitingDialog() {
        waitingDialog.dismiss();
    }


    @Override
    public void onPause() {
        super.onPause();
        // An ordinary pause, such as another screen on top, does not reach onLeave.
        if (isCallDestroy()) {
            onLeave();
        }
    }


    @Override
    public boolean isCallDestroy() {
        // A null activity counts as not finishing, so only a detached fragment is then treated as
        // destroyed.
        return (getActivity() != null ? getActivity().isFinishing() : false) || isDetached();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Read again on every start, not only when the view is created.
        interfaceBean = TextUtil.getInterfacesBean();
    }


    public void unregisterAndUnbind() {
        EventBusHelper.unregister(this);
        if (unbinder != null) unbinder.unbind();
    }

    public void onLeave() {

    }


    /**
     * Final, so subclasses put their cleanup in onLeave or unregisterAndUnbind.
     */
    @Deprecated
    @Override
    public final void onStop() {
        super.onStop();
    }

    @Deprecated
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    @Deprecated
    public final void onDestroy() {
        super.onDestroy();
        // Runs after the framework's destroy; subclasses extend cleanup by overriding
        // unregisterAndUnbind.
        unregisterAndUnbind();
    }

    @Override
    public void onNetSuccess(ApiResults.ApiResult result) {
        hideHintView();
    }

    @Override
    public void onNetError(ApiResults.ApiError error) {
        hideHintView();
    }

    /**
     * Code 1 selects the no-network text and icon, 2 and unknown codes the network-failure text, 3
     * the data-failure text, 4 the parse-failure text and 5 the no-data text; every code except 1
     * keeps the no-data icon. Unlike hideHintView, this needs both hint views bound.
     */
    void showHint(int code) {
        rlHintView.setVisibility(View.VISIBLE);
        Drawable drawable = getResources().getDrawable(R.mipmap.document_ico_nodata);
        switch (code) {
            case 1:
                tvHint.setText(R.string.hint_no_net);
                drawable = getResources().getDrawable(R.mipmap.document_ico_noconnection);
                break;
            case 2:
                tvHint.setText(R.string.network_code_error_net_fail);
                break;
            case 3:
                tvHint.setText(R.string.network_code_error_data_fail);
                break;
            case 4:
                tvHint.setText(R.string.network_code_error_data_parase_fail_);
                break;
            case 5:
                tvHint.setText(R.string.hint_no_data);
                break;
            default:
                tvHint.setText(R.string.network_code_error_net_fail);
                break;
        }
        // Puts the chosen icon above the hint text.
        tvHint.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        tvHint.setCompoundDrawablePadding(30);

    }

    public void hideHintView() {
        if (null != rlHintView && rlHintView.getVisibility() == View.VISIBLE) {
            rlHintView.setVisibility(View.GONE);
        }
    }

    public void showNoData() {
        showHint(5);
    }

    public void showNoNet() {
        showHint(1);
    }

    public void showError() {
        showHint(4);
    }


}
