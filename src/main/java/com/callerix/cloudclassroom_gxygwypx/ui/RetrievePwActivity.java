/*
 * Second step of password recovery: it takes the mobile number and SMS code from the starting
 * intent, has the user type a new password twice, and posts them to the password-reset endpoint.
 * The TextWatcher callbacks on both fields toggle the confirm button on every edit, so it stays
 * dimmed and unclickable until both fields hold text. On success it returns RESULT_OK to its
 * caller, opens the login screen and closes.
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
import com.callerix.cloudclassroom_gxygwypx.util.TextUtil;
import com.callerix.cloudclassroom_gxygwypx.util.ToastUtil;
import com.callerix.cloudclassroom_gxygwypx.util.http.ApiResults;
import com.callerix.cloudclassroom_gxygwypx.util.http.HttpClient;
import com.callerix.cloudclassroom_gxygwypx.util.http.RequestParamsFactory;

public class RetrievePwActivity extends BaseActivity implements TextWatcher {

	@BindView(R.id.et_new_pwd)
	EditText etNewPwd;
	@BindView(R.id.et_confirm_pwd)
	EditText etConfirmPwd;
	@BindView(R.id.tv_confirm)
	TextView tvConfirm;
	private String newPassword = "", confirmPassword = "";
	private String mobile, smsCode;

	@Override
	public int getLayoutId() {
		return R.layout.activity_retrieve_pw;
	}

	@Override
	public void initViewData() {
		tvTitleBar.setText(R.string.login_retrieve_password);
		tvConfirm.setClickable(false);
		// Alpha 51 of 255 leaves the background at 20% opacity, the dimmed look of the disabled
		// button.
		tvConfirm.getBackground().setAlpha(51);
		etNewPwd.addTextChangedListener(this);
		etConfirmPwd.addTextChangedListener(this);
		// These keys match the extras put by RetrievePwCodeActivity; a missing extra leaves the
		// field null.
		mobile = getIntent().getStringExtra("mobile");
		smsCode = getIntent().getStringExtra("sms");
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Every edit first disables the button, and afterTextChanged re-enables it only when both
		// fields are non-empty, so clearing either field keeps it disabled.
		tvConfirm.setClickable(false);
		tvConfirm.getBackground().setAlpha(51);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		newPassword = etNewPwd.getText().toString();
		confirmPassword = etConfirmPwd.getText().toString();
		if (!newPassword.equals("") && !confirmPassword.equals("")) {
			tvConfirm.setClickable(true);
			tvConfirm.getBackground().setAlpha(255);
		}
	}

	@OnClick({R.id.iv_back, R.id.tv_confirm})
	public void onViewClick(View view) {
		switch (view.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_confirm:
				if (validateInputs()) {
					HttpClient.getInstance().post(4097,
							RequestParamsFactory.createRegisterParams(interfacesBean.password_getback, mobile, smsCode, newPassword), this);
				}
				break;
		}
	}

	boolean validateInputs() {
		boolean flag = false;
		// The empty check runs first, so two empty fields show the empty hint and not a mismatch;
		// for example "abc" and "abd" pass it but fail the equality test.
		newPassword = etNewPwd.getText().toString();
		confirmPassword = etConfirmPwd.getText().toString();
		//检查密码是否为空且两次输入是否一致
		if (TextUtil.isAnyEmpty(new String[]{newPassword, confirmPassword})) {
			ToastUtil.show(getString(R.string.hint_content_no_empty));
		} else if (!newPassword.equals(confirmPassword)) {
			ToastUtil.show(getString(R.string.hint_new_old_pw_atypism));
		} else flag = true;
		return flag;
	}


	@Override
	public void onNetSuccess(ApiResults.ApiResult result) {
		super.onNetSuccess(result);
		// RetrievePwCodeActivity started this screen with request code 0 and finishes itself on
		// RESULT_OK, so both recovery screens close.
		setResult(RESULT_OK);
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}

	@Override
	public void onNetError(ApiResults.ApiError error) {
		super.onNetError(error);
		ToastUtil.show(error.resultMessage);
	}
}
