/*
 * Shows the page at interfacesBean.under_construction_url in a WebView that WebViewHelper sets up.
 * Back finishes the activity, and callDestroy releases the helper.
 */
package com.callerix.cloudclassroom_gxygwypx.ui;

import android.webkit.WebView;

import butterknife.BindView;

import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.view.WebViewHelper;

public class MaintenancePageActivity extends BaseActivity {
  private WebViewHelper webPageLoader;
  @BindView(R.id.webView)
  WebView webView;

  @Override public int getLayoutId() {
    return R.layout.activity_maintenance_page;
  }

  @Override public void initViewData() {
    webPageLoader = new WebViewHelper(this, webView);
    webPageLoader.setupWebView();
    webView.loadUrl(interfacesBean.under_construction_url);
  }

  @Override public void onBackPressed() {
    finish();
  }

  @Override protected void onPause() {
    super.onPause();
  }

  @Override public void callDestroy() {
    super.callDestroy();
    // The helper is released after the base teardown, and the field is then nulled so no later
    // call reuses it.
    webPageLoader.release();
    webPageLoader = null;
  }
}
