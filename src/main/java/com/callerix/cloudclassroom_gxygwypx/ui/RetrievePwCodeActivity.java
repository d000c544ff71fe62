/*
 * First step of password recovery: it sends an SMS code to the typed mobile number and, once both
 * the phone and code fields hold text, opens RetrievePwActivity with them. A countdown on the send
 * label blocks repeat sends until it finishes and restores the label. When the second screen
 * returns RESULT_OK, this screen also returns RESULT_OK and closes, so the result reaches whoever
 * opened the flow.
 */
package com.callerix.cloudclassroom_gxygwypx.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.bean.JSMSBean;
import com.callerix.cloudclassroom_gxygwypx.util.CountDownButton;
import com.callerix.cloudclassroom_gxygwypx.util.GsonUtil;
import com.callerix.cloudclassroom_gxygwypx.util.TextUtil;
import com.callerix.cloudclassroom_gxygwypx.util.ToastUtil;
import com.callerix.cloudclassroom_gxygwypx.util.http.ApiResults;
import com.callerix.cloudclassroom_gxygwypx.util.http.HttpClient;
import com.callerix.cloudclassroom_gxygwypx.util.http.RequestParamsFactory;

public class RetrievePwCodeActivity extends BaseActivity implements TextWatcher {

	@BindView(R.id.et_user_phone)
	EditText etUserPhone;
	@BindView(R.id.et_user_code)
	EditText etPhoneCode;
	@BindView(R.id.tv_send_code)
	TextView tvSendCode;
	@BindView(R.id.tv_next)
	TextView tvNext;
	private String emptyValue = "";
	private String phone = emptyValue;
	private String code = emptyValue;

	@Override
	public int getLayoutId() {
		return R.layout.activity_retrieve_pw_code;
	}

	@Override
	public void initViewData() {
		tvTitleBar.setText(R.string.login_retrieve_password);
		tvNext.setClickable(false);
		tvNext.getBackground().setAlpha(51);
		etUserPhone.addTextChangedListener(this);
		etPhoneCode.addTextChangedListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Same enable scheme as the password screen: every edit disables the button, and
		// afterTextChanged re-enables it only when both fields are non-empty.
		tvNext.setClickable(false);
		tvNext.getBackground().setAlpha(51);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		phone = etUserPhone.getText().toString();
		code = etPhoneCode.getText().toString();
		if (!phone.equals(emptyValue) && !code.equals(emptyValue)) {
			tvNext.setClickable(true);
			tvNext.getBackground().setAlpha(255);
		}
	}

	@OnClick({R.id.iv_back, R.id.tv_send_code, R.id.tv_next})
	public void onViewClick(View view) {
		switch (view.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_send_code:
				// Acts only while the label shows the send text, so taps are ignored while the
				// countdown has replaced it.
				if (tvSendCode.getText().toString().equals(getString(R.string.set_send_code))) {
					// The mobile format is checked before any countdown or request starts.
					if (TextUtil.isMobile(etUserPhone.getText().toString())) {
						sendSmsCode();
					} else ToastUtil.show(getString(R.string.error_phone));
				}
				break;
			case R.id.tv_next:
				//开启下个页面
				Intent intent = new Intent(this, RetrievePwActivity.class);
				// phone and code hold the values last captured by afterTextChanged.
				intent.putExtra("mobile", phone);
				intent.putExtra("sms", code);
				// Request code 0 is the one onActivityResult checks before passing RESULT_OK up.
				startActivityForResult(intent, 0);
				break;
		}
	}

	void sendSmsCode() {
		//开始倒计时并请求短信验证码
		CountDownButton countDownBtn = new CountDownButton(tvSendCode, getResources().getString(R.string.set_new_send_code),
				60, 1);
		// Restoring the send label re-arms the guard in onViewClick so that a new code can be
		// requested.
		countDownBtn.setOnFinishListener(new CountDownButton.OnFinishListener() {

			@Override
			public void onFinish() {
				tvSendCode.setText(getString(R.string.set_send_code));
			}
		});
		// The countdown starts before the request is posted, so the label stays blocked while the
		// request is in flight and also if it fails.
		countDownBtn.start();
		HttpClient.getInstance().post(4097, RequestParamsFactory.createMobileParams(interfacesBean.get_sms,
				etUserPhone.getText().toString()), this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == 0 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onNetSuccess(ApiResults.ApiResult result) {
		super.onNetSuccess(result);
		// 4097 is the only request code this screen posts, the SMS request; a status other than 1
		// shows nothing.
		if (result.requestCode == 4097) {
			JSMSBean jsmsBean = GsonUtil.getGson().fromJson(result.body, JSMSBean.class);
			if (jsmsBean.status == 1) {
				// Only the server message is shown; the returned code is not used.
				ToastUtil.show(jsmsBean.message);
			}
		}
	}

	@Override
	public void onNetError(ApiResults.ApiError error) {
		super.onNetError(error);
		ToastUtil.show(error.resultMessage);
	}
}
