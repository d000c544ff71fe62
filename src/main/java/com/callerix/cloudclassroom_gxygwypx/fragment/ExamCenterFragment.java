/*
 * Shows the exam centre tab as a web page for the logged-in user, or the no-network hint when
 * offline. Link navigations inside the page open a separate web activity instead of replacing the
 * page. reloadData repeats the same network check and load.
 */
package com.callerix.cloudclassroom_gxygwypx.fragment;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.callerix.cloudclassroom_gxygwypx.MyApplication;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.ui.BaseWebActivity;
import com.callerix.cloudclassroom_gxygwypx.util.http.HttpClient;
import com.callerix.cloudclassroom_gxygwypx.view.WebViewHelper;

public class ExamCenterFragment extends BaseWebFragment {

    @BindView(R.id.webView)
    WebView webView;
    private WebViewHelper webHelper;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    public void initViewData() {

        hideHintView();

        webHelper = new WebViewHelper(this, webView, 1);

        webHelper.setupWebView();

        tvTitleBar.setText(R.string.tab_test_center);
        // INVISIBLE rather than GONE hides the back icon but keeps its space in the title bar.
        ivBack.setVisibility(View.INVISIBLE);
        if (HttpClient.isNetworkAvailable()) {
            loadEvaluation();
        } else {
            showNoNet();
        }
    }

    void loadEvaluation() {
        // The address is the evaluation endpoint with the logged-in user's id appended as the
        // user_id query parameter.
        webView.loadUrl(ApiType.evaluation + "?user_id=" + MyApplication.getLoginUserId());
        webView.setWebViewClient(new WebViewClient() {
            // Links open in a separate web activity, titled by their "title" query parameter
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Uri uri = Uri.parse(url);
                String title = uri.getQueryParameter("title");
                // A missing or empty title parameter falls back to the tab's own title.
                if (TextUtils.isEmpty(title)) title = getString(R.string.tab_test_center);
                Intent intent = new Intent(activity, BaseWebActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", title);
                startActivity(intent);

                // Returning true stops this WebView from navigating, so the exam page stays loaded
                // underneath the new activity.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

    @Override
    public void reloadData() {
        hideHintView();
        if (HttpClient.isNetworkAvailable()) {
            loadEvaluation();
        } else {
            showNoNet();
        }
    }

    @Override
    public void unregisterAndUnbind() {
        super.unregisterAndUnbind();
        // The helper is released after the base teardown, and the field is cleared so it cannot be
        // used again.
        webHelper.release();
        webHelper = null;
    }
}
