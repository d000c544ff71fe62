/*
 * Registration screen that needs a phone number, an SMS code, a user name and a password before it
 * registers. One text watcher shared by the four fields dims and disables the register button on
 * each edit, then re-enables it once none is empty. The send-code button starts a countdown and
 * asks the server for an SMS; the register button posts the four values. onNetSuccess tells the
 * replies apart by request code: 4097 for the SMS, and any other code is treated as the
 * registration reply, which opens the login screen on success.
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
import com.callerix.cloudclassroom_gxygwypx.bean.BaseBean;
import com.callerix.cloudclassroom_gxygwypx.bean.JSMSBean;
import com.callerix.cloudclassroom_gxygwypx.util.CountDownButton;
import com.callerix.cloudclassroom_gxygwypx.util.GsonUtil;
import com.callerix.cloudclassroom_gxygwypx.util.TextUtil;
import com.callerix.cloudclassroom_gxygwypx.util.ToastUtil;
import com.callerix.cloudclassroom_gxygwypx.util.http.ApiResults;
import com.callerix.cloudclassroom_gxygwypx.util.http.HttpClient;
import com.callerix.cloudclassroom_gxygwypx.util.http.RequestParamsFactory;

/**
 * 注册账号
 */

public class RegisteredAccountActivity extends BaseActivity implements TextWatcher {
    @BindView(R.id.et_user_phone)
    EditText etUserPhone;
    @BindView(R.id.et_user_code)
    EditText etUserCode;
    @BindView(R.id.et_username)
    EditText etUserName;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.tv_registered)
    TextView tvRegistered;
    @BindView(R.id.tv_send_code)
    TextView tvSendCode;

    /**
     * Last values read from the fields. afterTextChanged and checkInputNotEmpty refresh them, and
     * the register request sends them.
     */
    private String phone = "", code = "", userName = "", pwd = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_registered_account;
    }

    @Override
    public void initViewData() {
        tvTitleBar.setText(R.string.login_registered_account);
        tvRegistered.setClickable(false);
        // An alpha of 51 out of 255 is 20 percent, the dimmed look of the disabled button.
        tvRegistered.getBackground().setAlpha(51);
        etUserPhone.addTextChangedListener(this);
        etUserCode.addTextChangedListener(this);
        etUserName.addTextChangedListener(this);
        etPwd.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Runs before every edit, so the button is disabled first and only afterTextChanged can
        // turn it back on.
        tvRegistered.setClickable(false);
        tvRegistered.getBackground().setAlpha(51);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        phone = etUserPhone.getText().toString();
        code = etUserCode.getText().toString();
        userName = etUserName.getText().toString();
        pwd = etPwd.getText().toString();

        // All four fields must be non-empty. With any one empty, the button stays disabled from
        // beforeTextChanged.
        if (!phone.equals("") && !code.equals("") && !userName.equals("") && !pwd.equals("")) {
            tvRegistered.setClickable(true);
            tvRegistered.getBackground().setAlpha(255);
        }
    }

    @OnClick({R.id.tv_registered, R.id.tv_send_code, R.id.iv_back})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_registered:
                //注册账号
                if (checkInputNotEmpty()) {
                    // The fields are read again on click. Request code 4098 marks the registration
                    // reply.
                    HttpClient.getInstance().post(4098,
                            RequestParamsFactory.createRegisterFullParams(interfacesBean.register, phone, code, userName, pwd), this);
                }
                break;
            case R.id.tv_send_code:
                // Acts only while the label reads the send-code text. During a countdown the label
                // differs, so taps are ignored.
                if (tvSendCode.getText().toString().equals(getString(R.string.set_send_code))) {
                    // The phone number is checked before any countdown starts or any request goes
                    // out.
                    if (TextUtil.isMobile(etUserPhone.getText().toString())) {
                        sendSmsCode();
                    } else {
                        ToastUtil.show(getString(R.string.error_phone));
                    }
                }
                break;
        }
    }

    /**
     * 发送 短信验证码
     */
    void sendSmsCode() {
        CountDownButton countDownButton = new CountDownButton(tvSendCode, getResources().getString(R.string.set_new_send_code), 60, 1);
        countDownButton.setOnFinishListener(new CountDownButton.OnFinishListener() {
            @Override
            public void onFinish() {
                // Restores the label so the check in onViewClick accepts taps again.
                tvSendCode.setText(R.string.set_send_code);
            }
        });
        // The countdown starts before the request and runs whether or not the request succeeds.
        countDownButton.start();
        HttpClient.getInstance().post(4097,
                RequestParamsFactory.createMobileParams(interfacesBean.register_sms, etUserPhone.getText().toString()), this);
    }


    /**
     * 检测输入项是否都已填写
     */
    boolean checkInputNotEmpty() {
        phone = etUserPhone.getText().toString();
        code = etUserCode.getText().toString();
        userName = etUserName.getText().toString();
        pwd = etPwd.getText().toString();

        // On any empty field a toast is shown, false is returned and no request goes out.
        if (TextUtil.isAnyEmpty(phone, code, userName, pwd)) {
            ToastUtil.show(getString(R.string.hint_content_no_empty));
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onNetSuccess(ApiResults.ApiResult result) {
        super.onNetSuccess(result);
        // 4097 is the SMS reply. Every other code, here only 4098, is handled as registration.
        if (result.requestCode == 4097) {
            JSMSBean bean = GsonUtil.getGson().fromJson(result.body, JSMSBean.class);
            // Only a status of 1 gives feedback. Other statuses show nothing and leave the screen
            // open.
            if (bean.status == 1) {
                ToastUtil.show(bean.message);
            }
        } else {
            BaseBean bean = GsonUtil.getGson().fromJson(result.body, BaseBean.class);
            if (bean.status == 1) {
                ToastUtil.show(bean.message);
                startActivity(new Intent(this, LoginActivity.class));
                finish();

            }
        }
    }

    @Override
    public void onNetError(ApiResults.ApiError error) {
        super.onNetError(error);
        ToastUtil.show(error.resultMessage);
    }
}
