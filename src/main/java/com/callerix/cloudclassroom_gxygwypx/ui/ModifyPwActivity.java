/*
 * Lets the user change their password. A TextWatcher on all three fields enables confirm only when
 * each is non-empty. On confirm, validateInput checks for empty fields and that the new and
 * confirm entries match, then the old and new passwords are posted to
 * interfacesBean.password_change. The reply's status decides whether the stored password is
 * cleared, and in either case the server message is shown and the screen closes. tvTitleBar and
 * sharedPreUtil come from the base activity.
 */
package com.callerix.cloudclassroom_gxygwypx.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.bean.BaseBean;
import com.callerix.cloudclassroom_gxygwypx.util.GsonUtil;
import com.callerix.cloudclassroom_gxygwypx.util.TextUtil;
import com.callerix.cloudclassroom_gxygwypx.util.ToastUtil;
import com.callerix.cloudclassroom_gxygwypx.util.http.ApiResults;
import com.callerix.cloudclassroom_gxygwypx.util.http.HttpClient;
import com.callerix.cloudclassroom_gxygwypx.util.http.RequestParamsFactory;

public class ModifyPwActivity extends BaseActivity implements TextWatcher {
  @BindView(R.id.et_pwd) EditText etPwd;
  @BindView(R.id.et_new_pwd) EditText etNewPwd;
  @BindView(R.id.et_confirm_pwd) EditText etConfirmPwd;
  @BindView(R.id.tv_confirm) TextView tvConfirm;

  private String newPassword = "";
  private String confirmPassword = "";
  private String oldPassword = "";

  @Override public int getLayoutId() {
    return R.layout.activity_modify_pw;
  }

  @Override public void initViewData() {
    tvTitleBar.setText(R.string.login_modify_password);
    tvConfirm.setClickable(false);
    // Alpha 51 of 255 (about 20%) is the disabled look, and 255 restores it.
    tvConfirm.getBackground().setAlpha(51);
    etPwd.addTextChangedListener(this);
    etNewPwd.addTextChangedListener(this);
    etConfirmPwd.addTextChangedListener(this);
  }

  @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    // Every edit first disables confirm, and afterTextChanged turns it back on only if all three
    // fields are non-empty. So emptying any one field leaves it disabled.
    tvConfirm.setClickable(false);
    tvConfirm.getBackground().setAlpha(51);
  }

  @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  @Override public void afterTextChanged(Editable s) {
    oldPassword = etPwd.getText().toString();
    newPassword = etNewPwd.getText().toString();
    confirmPassword = etConfirmPwd.getText().toString();
    // Only emptiness is checked here; whether the new entries match is checked in validateInput.
    if (!oldPassword.equals("") && !newPassword.equals("") && !confirmPassword.equals("")) {
      tvConfirm.setClickable(true);
      tvConfirm.getBackground().setAlpha(255);
    }
  }

  @OnClick({ R.id.iv_back, R.id.tv_confirm }) public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.iv_back:
        finish();
        break;
      case R.id.tv_confirm:
        if (validateInput()) {
          // The stored client_id is cleared before the request goes out, whatever its outcome.
          sharedPreUtil.put("client_id", "");
          HttpClient.getInstance()
              .post(4097,
                  RequestParamsFactory.createPasswordParams(interfacesBean.password_change,
                      etPwd.getText().toString(), etNewPwd.getText().toString()), this);
        }
        break;
    }
  }

  @Override public void onNetSuccess(ApiResults.ApiResult result) {
    super.onNetSuccess(result);
    BaseBean baseBean = GsonUtil.getGson().fromJson(result.body, BaseBean.class);
    // Only status 1 clears the stored user_password. Any other status keeps it, yet the screen
    // still shows the message and closes.
    if (baseBean.status == 1) {
      sharedPreUtil.put("user_password", "");
    }
    ToastUtil.show(baseBean.message);
    finish();
  }

  @Override public void onNetError(ApiResults.ApiError error) {
    super.onNetError(error);
    // On a network error the screen stays open so the user can try again.
    ToastUtil.show(error.resultMessage);
  }

  boolean validateInput() {
    boolean isPass = false;
    oldPassword = etPwd.getText().toString();
    newPassword = etNewPwd.getText().toString();
    confirmPassword = etConfirmPwd.getText().toString();

    // Emptiness is tested before the match, so the match message only shows when all three are
    // filled, e.g. new "abc" with confirm "abd" gives the mismatch toast and returns false.
    if (TextUtil.isAnyEmpty(new String[] { oldPassword, newPassword, confirmPassword })) {
      ToastUtil.show(getString(R.string.hint_content_no_empty));
    } else if (!newPassword.equals(confirmPassword)) {
      ToastUtil.show(getString(R.string.hint_new_old_pw_atypism));
    } else {
      isPass = true;
    }
    return isPass;
  }
}
