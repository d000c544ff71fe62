/*
 * Receives the outcome of a network request, either a result or an error.
 */
package com.callerix.cloudclassroom_gxygwypx.util.http;

/**
 * 网络请求结果回调
 */
public interface NetCallback {

    void onNetSuccess(ApiResults.ApiResult result);

    void onNetError(ApiResults.ApiError error);
}
