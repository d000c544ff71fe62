/*
 * Signs the user in and stores the session. At start it fetches a remote interface config with
 * code 4097 and saves the body under "interfaceJson". The login button checks the fields and, when
 * TextUtil.getInterfacesBean() has a login address, posts the credentials with the stored
 * client_id using code 4098. Without that address it fetches the config again with code 4099 and
 * retries the login when the response arrives. A successful login saves the user data and token to
 * preferences and opens LearnInterestActivity or MainActivity.
 */
package com.callerix.cloudclassroom_gxygwypx.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.callerix.cloudclassroom_gxygwypx.MyApplication;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.bean.JLoginBean;
import com.callerix.cloudclassroom_gxygwypx.bean.UserBean;
import com.callerix.cloudclassroom_gxygwypx.util.AppFlavor;
import com.callerix.cloudclassroom_gxygwypx.util.GsonUtil;
import com.callerix.cloudclassroom_gxygwypx.util.PreferenceUtil;
import com.callerix.cloudclassroom_gxygwypx.util.TextUtil;
import com.callerix.cloudclassroom_gxygwypx.util.ToastUtil;
import com.callerix.cloudclassroom_gxygwypx.util.http.ApiResults;
import com.callerix.cloudclassroom_gxygwypx.util.http.HttpClient;
import com.callerix.cloudclassroom_gxygwypx.util.http.RequestParamsFactory;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {


    @BindView(R.id.et_username)
    EditText etUsername;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.login_logo)
    ImageView ivLogo;
    @BindView(R.id.tv_copyright_information)
    TextView tvCopyrightInformation;
    /**
     * Copied from the fields by checkInput, so the 4098 response saves the same username that was
     * sent.
     */
    String username;
    String password;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initViewData() {

        // Fetches the interface config when the screen opens, so a login address can already be
        // known when the user taps login.
        HttpClient.getInstance().get(
                4097,
                RequestParamsFactory.createUrlParams(
                        "https://config.example/mobile/tiger2017_htdx.json"
                ),
                this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        tvCopyrightInformation.setVisibility(
                AppFlavor.getFlavor().equals("dyykt_phone")
                        ? View.VISIBLE
                        : View.GONE);

        // Prefills the fields from saved preferences each time the screen starts.
        sharedPreUtil = PreferenceUtil.getInstance();
        etUsername.setText(sharedPreUtil.getString("user_username", ""));
        etPassword.setText(sharedPreUtil.getString("user_password", ""));

    }

    public void toLogin(View view) {

        // The dialog is closed in checkInput when a field is empty, and again when the 4098
        // response arrives.
        getLoadingCustom().show(getString(R.string.hint_login_in));
        doLogin();

    }

    public void toForgetPassword(View view) {
        // Request code 0: if the opened screen returns RESULT_OK, onActivityResult closes this one
        // as well.
        startActivityForResult(new Intent(this, RetrievePwCodeActivity.class), 0);
    }

    public void toRegisteredAccount(View view) {
        startActivityForResult(new Intent(this, RegisteredAccountActivity.class), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Applies to both forgot-password and registration; any other result keeps the login
        // screen open.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            finish();
        }
    }

    void doLogin() {
        if (checkInput()) {
            if (TextUtil.getInterfacesBean().login != null) {
                // Token that an earlier login saved as client_id; it is sent along with the
                // credentials.
                String uuid = sharedPreUtil.getString(
                        "client_id",
                        ""
                );
                HttpClient.getInstance().post(
                        4098,
                        RequestParamsFactory.createLoginParams(
                                TextUtil.getInterfacesBean().login,
                                username,
                                password,
                                uuid),
                        this);

            } else {

                // With no login address yet, the config is fetched again with code 4099, and its
                // success handler calls doLogin once more.
                HttpClient.getInstance().get(
                        4099,
                        RequestParamsFactory.createUrlParams(
                                "https://config.example/mobile/tiger2017_htdx.json"),
                        this);
            }
        }


    }

    boolean checkInput() {
        username = etUsername.getText().toString();
        password = etPassword.getText().toString();
        // If either field is empty, the login stops, the dialog opened by toLogin is closed and
        // the method returns false.
        if (TextUtil.isAnyEmpty(new String[]{username, password})) {
            dismWaitingDialog();
            ToastUtil.show(getString(R.string.hint_login_no_empty));
            return false;
        } else {
            return true;
        }

    }

    @Override
    public void onNetSuccess(ApiResults.ApiResult apiResult) {
        super.onNetSuccess(apiResult);

        switch (apiResult.requestCode) {
            case 4097:
            case 4099:
                // An empty body leaves the config saved earlier in place.
                if (!TextUtils.isEmpty(apiResult.body)) {
                    sharedPreUtil.put("interfaceJson", apiResult.body);
                }
                // Only the 4099 retry path goes on to log in; 4097 just stores the config.
                if (apiResult.requestCode ==
                        4099) {
                    doLogin();
                }
                break;
            case 4098:
                dismWaitingDialog();
                JLoginBean loginBean = GsonUtil.getGson().fromJson(
                        apiResult.body,
                        JLoginBean.class);
                // Two checks: status 1 means the request succeeded and user_status 1 means the
                // account may enter; any other value shows the matching message.
                if (loginBean.status == 1) {
                    MyApplication.setLoginBean(loginBean);
                    sharedPreUtil.put("user_username", username);
                    sharedPreUtil.put("user_password", "");
                    if (loginBean.user.user_status == 1) {
                        // The token is stored as client_id, which doLogin sends with the next
                        // login.
                        sharedPreUtil.put("client_id", loginBean.user.token);
                        sharedPreUtil.put("isREdition",
                                loginBean.user.is_standard_version);
                        sharedPreUtil.put("course_property",
                                loginBean.user.course_property);
                        UserBean user = loginBean.user;
                        String jUser = GsonUtil.getGson().toJson(user);
                        sharedPreUtil.put("userbean", jUser);
                        // interest == 0 sends the user to choose learning interests first; no
                        // "type" extra is passed, so that screen opens MainActivity when it exits.
                        if (loginBean.user.interest == 0) {
                            startActivityForResult(new Intent(this, LearnInterestActivity.class), 0);
                        } else {
                            startActivityForResult(new Intent(this, MainActivity.class), 0);
                        }
                        // Removes the login screen from the back stack once the next screen is
                        // started.
                        finish();

                    } else {
                        ToastUtil.show(loginBean.user.message);
                    }
                } else {
                    ToastUtil.show(loginBean.message);
                }

                break;
        }
    }

    @Override
    public void onNetError(ApiResults.ApiError apiError) {
        super.onNetError(apiError);
        // A failure here means no config could be loaded, so a general login prompt replaces the
        // server message.
        if (apiError.requestCodeValue == 4099) {
            ToastUtil.show(getString(R.string.prompt_login));
        } else {
            ToastUtil.show(apiError.resultMessage);
        }
    }


}
