package com.callerix.cloudclassroom_gxygwypx.util.http;

/**
 * 页面基类接口：布局、初始化、等待框，以及 HttpClient 的结果回调
 */
public interface BaseView extends NetCallback {

    int getLayoutId();

    void initViewData();

    void showWaitingDialog();

    void dismWaitingDialog();

    /**
     * HttpClient sends no request for a view that is being destroyed.
     */
    boolean isCallDestroy();
}
