/*
 * Sends xUtils HTTP requests for a BaseView owner and reports each outcome back through
 * onNetSuccess or onNetError, carrying status, message and raw body in an ApiError. Before a
 * request goes out, its ApiError is registered in a static map keyed by the owner. A delivery
 * reaches the owner only if that entry is still present, and it is removed at that moment;
 * cancelAll stops the owner's stored transfers and drops its entries, so late replies are ignored.
 * get and post check connectivity, show a waiting dialog and require a BaseBean status of 1, while
 * request skips all three. Static helpers classify the active network.
 */
package com.callerix.cloudclassroom_gxygwypx.util.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_gxygwypx.MyApplication;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.bean.BaseBean;
import com.callerix.cloudclassroom_gxygwypx.util.GsonUtil;
import com.callerix.cloudclassroom_gxygwypx.util.LogUtil;
import com.callerix.cloudclassroom_gxygwypx.util.PreferenceUtil;
import com.callerix.cloudclassroom_gxygwypx.util.TextUtil;
import com.callerix.cloudclassroom_gxygwypx.util.http.ApiResults.ApiError;
import com.callerix.cloudclassroom_gxygwypx.util.http.ApiResults.ApiResult;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.HttpManager;
import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.ex.HttpException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * http网络请求管理
 */
public class HttpClient {
	private static HttpClient instance;
	private final HttpManager httpManager = x.http();
	private Gson gson;
	/**
	 * Outstanding results per owner. The map is only read or changed inside registerCallback,
	 * unregisterCallback and cancelAll, which are all synchronized static methods and so share the
	 * HttpClient class lock.
	 */
	private static Map<Object, List<ApiResult>> pendingCallbacks = new HashMap<Object, List<ApiResult>>();

	/**
	 * The second null check inside the class lock stops two threads that both saw null from each
	 * building an instance.
	 */
	public static HttpClient getInstance() {
		if (instance == null)
			synchronized (HttpClient.class) {
				if (instance == null)
					instance = new HttpClient();
			}
		return instance;
	}

	public HttpManager getHttpManager() {
		return httpManager;
	}

	private HttpClient() {
		gson = GsonUtil.getGson();
	}

	/**
	 * get and post both pass true for checkNetwork. Whatever method the params already held is
	 * replaced, because requestWithNetworkCheck calls setMethod.
	 */
	public void post(final int requestCode, final RequestParams params,
			final BaseView view) {
		requestWithNetworkCheck(HttpMethod.POST, requestCode, params, view,
				true);
	}

	public void get(final int requestCode, final RequestParams params,
			final BaseView view) {
		requestWithNetworkCheck(HttpMethod.GET, requestCode, params, view, true);
	}

	/**
	 * Has no connectivity test, no waiting dialog and no BaseBean parsing, so any body that
	 * arrives is delivered as success with the stock ok message. The returned Cancelable is not
	 * stored, so cancelAll can drop this entry but not stop the transfer.
	 */
	public void request(HttpMethod method, final int requestCode,
			final RequestParams params, final BaseView view) {
		final ApiError error = new ApiError(requestCode,
				MyApplication.getStringById(R.string.network_code_error_net_fail),
				2);
		// Registration comes before the request so that the callback finds an entry to remove when
		// it calls deliverSuccess or deliverError.
		registerCallback(view, error);

		params.setMethod(method);

		params.toString();

		LogUtil.logRequest(view, requestCode, "请求URL：" + buildFullUrl(params));

		httpManager.request(method, params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				error.resultMessage = MyApplication
						.getStringById(R.string.network_code_ok_data);
				error.body = result;
				deliverSuccess(view, error, params);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// For an HTTP status failure, the server's code, message and body replace the
				// defaults. Any other throwable keeps errorCode 2 and the net-fail text.
				if (ex instanceof HttpException) {
					HttpException e = (HttpException) ex;
					int code = e.getCode();
					String message = e.getMessage();
					String result = e.getResult();
					error.resultMessage = message;
					error.errorCode = code;
					error.body = result;
					deliverError(view, error, params);
				} else
					deliverError(view, error, params);
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {
			}
		});
	}

	/**
	 * The error starts as code 2 with the net-fail message. Later paths overwrite it with 1 (no
	 * network), 3 (status not 1), 4 (empty body) or the HTTP status code. With null params nothing
	 * is sent and no one is notified.
	 */
	private void requestWithNetworkCheck(HttpMethod method,
			final int requestCode, final RequestParams params,
			final BaseView view, final boolean checkNetwork) {
		if (params != null) {
			final ApiError error = new ApiError(requestCode,
					MyApplication.getStringById(R.string.network_code_error_net_fail),
					2);
			registerCallback(view, error);

			params.setMethod(method);

			params.toString();

			LogUtil.logRequest(view, requestCode, "请求URL：" + buildFullUrl(params));

			if (isNetworkAvailable()) {
				if (!view.isCallDestroy()) {
					// The dialog is shown only when called on the main thread. From a worker
					// thread the request goes out without a dialog.
					if (Looper.getMainLooper() == Looper.myLooper())
						view.showWaitingDialog();
					Callback.Cancelable cancelable = httpManager.request(method,
							params, new Callback.CommonCallback<String>() {
								@Override
								public void onSuccess(String result) {
									handleResponse(checkNetwork, error, view,
											params, result);
								}

								@Override
								public void onError(Throwable ex,
										boolean isOnCallback) {
									LogUtil.logRequest(view, requestCode, "请求URLll："
											+ buildFullUrl(params));
									LogUtil.log("错误信息：" + ex);
									if (ex instanceof HttpException) {
										HttpException e = (HttpException) ex;
										int code = e.getCode();
										String message = e.getMessage();
										String result = e.getResult();
										error.resultMessage = message;
										error.errorCode = code;
										error.body = result;
										deliverError(view, error, params);
									} else
										deliverError(view, error, params);
								}

								@Override
								public void onCancelled(Callback.CancelledException cex) {

								}

								@Override
								public void onFinished() {
									// onFinished runs after success, error or cancel, so the
									// dialog is dismissed even when delivery was skipped because
									// the entry had already been removed.
									view.dismWaitingDialog();
								}
							});
					// Stored on the registered error so that cancelAll can stop this transfer.
					error.cancelable = cancelable;
				}
			} else {
				// Without a connection the error is delivered at once with code 1 and the no-net
				// text, and no request is made.
				error.resultMessage = MyApplication
						.getStringById(R.string.hint_no_net);
				error.errorCode = 1;
				deliverError(view, error, params);
			}
		}
	}

	/**
	 * Parses the body as BaseBean. Status 1 counts as success; any other status becomes code 3
	 * with the server's message. A body that TextUtil.isNotEmpty rejects becomes code 4 with the
	 * net-fail text. The raw body stays in error.body so the owner can parse it further.
	 */
	void handleResponse(boolean checkNetwork, ApiError error, BaseView view,
			RequestParams params, String result) {
		if (TextUtil.isNotEmpty(result)) {
			BaseBean base = GsonUtil.getGson().fromJson(result, BaseBean.class);
			error.body = result;
			error.resultMessage = base.message;
			if (base.status == 1)
				deliverSuccess(view, error, params);
			else {
				error.errorCode = 3;
				deliverError(view, error, params);
			}
		} else {
			error.resultMessage = MyApplication
					.getStringById(R.string.network_code_error_net_fail);
			error.errorCode = 4;
			deliverError(view, error, params);
		}

	}

	String buildFullUrl(RequestParams params) {
		String uriApi = params.getUri();
		List<KeyValue> queryStringParams = params.getQueryStringParams();
		List<KeyValue> bodyParams = params.getBodyParams();
		// addAll appends onto the list that getBodyParams returns, so the joined list starts with
		// the body parameters.
		bodyParams.addAll(queryStringParams);

		String query = "";

		if (uriApi != null)
			if (TextUtils.isEmpty(uriApi))
				query = "";
			else
				try {
					// getQuery returns the URI's decoded query without the leading ?, or null when
					// there is none. Both null and a parse failure fall back to an empty string.
					query = new URI(uriApi).getQuery();
					if (query == null)
						query = "";
				} catch (URISyntaxException e) {
					e.printStackTrace();
					query = "";
				}
		else
			query = "";
		for (int i = 0; i < bodyParams.size(); i++) {
			KeyValue keyValue = bodyParams.get(i);
			String keyValuePair = keyValue.key + "=" + keyValue.value;
			if (i == 0)
				if (TextUtils.isEmpty(query))
					query += "?" + keyValuePair;
				else {
					if (query.endsWith("&"))
						query += keyValuePair;
					else
						query += "&" + keyValuePair;
				}
			else
				query += keyValuePair;
			if (i != (bodyParams.size() - 1)) {
				query += "&";
			}
		}
		String urlPath = uriApi + query;

		// Line breaks inside values are removed, so the logged URL stays on one line.
		urlPath = urlPath.replaceAll("\n", "");
		return urlPath;
	}

	/**
	 * Calling this removes the result from the owner's list as a side effect.
	 */
	boolean isNotRegistered(BaseView view, ApiResult result) {
		return !unregisterCallback(view, result);
	}

	/**
	 * Delivers only if the entry was still registered, so a result whose entry cancelAll already
	 * dropped is ignored.
	 */
	void deliverSuccess(BaseView view, ApiResult result, RequestParams params) {
		if (!isNotRegistered(view, result)) {
			view.onNetSuccess(result);
			view.dismWaitingDialog();
		}
	}

	/**
	 * Logs the request code, URL, error code, message and body before passing the error to the
	 * owner. Nothing is logged for results that are no longer registered.
	 */
	void deliverError(BaseView view, ApiError error, RequestParams params) {
		if (!isNotRegistered(view, error)) {
			LogUtil.logTagged("ERROR", view, "请求CODE：" + error.requestCodeValue,
					"请求URL：" + buildFullUrl(params), "错误CODE："
							+ error.errorCode + "，错误Message："
							+ error.resultMessage, "返回结果：", error.body);

			view.onNetError(error);
			view.dismWaitingDialog();

		}
	}

	public synchronized static void registerCallback(Object owner,
			ApiResult apiResult) {
		List<ApiResult> callbacks = pendingCallbacks.get(owner);
		if (callbacks == null) {
			callbacks = new ArrayList<ApiResult>();
			pendingCallbacks.put(owner, callbacks);
		}
		callbacks.add(apiResult);
	}

	/**
	 * Returns false when the owner has no list, or when its list no longer holds the result.
	 */
	public synchronized static boolean unregisterCallback(Object owner,
			ApiResult callback) {
		final List<ApiResult> callbacks = pendingCallbacks.get(owner);
		if (callbacks == null)
			return false;
		return callbacks.remove(callback);
	}

	/**
	 * Cancels each transfer whose handle was stored, then forgets the owner so that replies still
	 * arriving are not delivered. Results from request carry no handle and are only forgotten.
	 */
	public synchronized static void cancelAll(Object owner) {
		final List<ApiResult> callbacks = pendingCallbacks.get(owner);
		if (callbacks != null) {
			for (ApiResult result : callbacks) {
				if (result.cancelable != null)
					result.cancelable.cancel();
			}
			pendingCallbacks.remove(owner);
		}
	}

	public static boolean isNetworkAvailable() {
		int networkType = getNetworkType();
		if (networkType == 0)
			return false;
		return true;
	}

	/**
	 * 获取当前网络联通方式
	 *
	 * @return int 0:无网络 1：WIFI 2：移动网络
	 */
	public static int getNetworkType() {
		// Returns 0 for no active network or for a type other than Wi-Fi or mobile, 1 for Wi-Fi,
		// and 2 for mobile. Every mobile branch below sets 2, so subtype and roaming do not change
		// the result.
		int netType = 0;
		Context appContext = MyApplication.getAppContext();
		ConnectivityManager cm = (ConnectivityManager) appContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		LogUtil.log("networkInfo=" + networkInfo);
		if (networkInfo == null) {
			return netType;
		}
		// WIFI网络
		int nType = networkInfo.getType();
		if (nType == ConnectivityManager.TYPE_WIFI) {
			netType = 1;
		} else if (nType == ConnectivityManager.TYPE_MOBILE) {
			// 2,3,4G网络
			int nSubType = networkInfo.getSubtype();
			TelephonyManager mTelephony = (TelephonyManager) appContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (nSubType == TelephonyManager.NETWORK_TYPE_LTE
					&& !mTelephony.isNetworkRoaming()) {
				netType = 2;
			} else if (nSubType == TelephonyManager.NETWORK_TYPE_UMTS
					|| nSubType == TelephonyManager.NETWORK_TYPE_HSDPA
					|| nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0
					&& !mTelephony.isNetworkRoaming()) {
				netType = 2;
			} else if (nSubType == TelephonyManager.NETWORK_TYPE_GPRS
					|| nSubType == TelephonyManager.NETWORK_TYPE_EDGE
					|| nSubType == TelephonyManager.NETWORK_TYPE_CDMA
					&& !mTelephony.isNetworkRoaming()) {
				netType = 2;
			} else {
				netType = 2;
			}
		} else {
			netType = 0;
		}

		return netType;
	}

	/**
	 * Returns true when on mobile data and mobile downloads are not allowed. It also returns false
	 * when PreferenceUtil has no instance.
	 */
	public static boolean isMobileNetworkRestricted() {

		PreferenceUtil preferenceUtil = PreferenceUtil.getInstance();
		// With no PreferenceUtil instance, mobile downloads count as not allowed, so a mobile
		// connection (type 2) returns true. Wi-Fi or no network returns false.
		boolean mobileDownloadAllowed = preferenceUtil != null
				? preferenceUtil.isMobileDownloadAllowed() : false;

		if (getNetworkType() == 2
				&& !mobileDownloadAllowed) {
			return true;
		} else {
			return false;
		}

	}

}
