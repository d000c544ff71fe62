/*
 * Fragment that shows a web view set up by WebViewHelper, with the hint panel and back button
 * hidden.
 */
package com.callerix.cloudclassroom_gxygwypx.fragment;

import android.view.View;
import android.webkit.WebView;

import butterknife.BindView;

import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.view.WebViewHelper;

public class BaseWebFragment extends BaseFragment {

    @BindView(R.id.webView)
    WebView webView;
    private WebViewHelper webPresenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    public void initViewData() {
        hideHintView();
        webPresenter = new WebViewHelper(this, webView, 1);
        webPresenter.setupWebView();
        // Used without a null check, so the layout must contain the back button.
        ivBack.setVisibility(View.GONE);
    }
}
