/*
 * Edits one field of the user profile, chosen by the key extra: "email" or "mobile". initViewData
 * fills the input from the user bean and keeps the clear icon in step with the text. Confirm
 * validates the text and posts it to the user endpoint, with request code 4099 for email or 4100
 * for mobile. A successful reply writes the new value into the user bean, saves the bean as JSON
 * under "userbean" and closes the screen. Any other key leaves the input empty and makes confirm
 * send nothing.
 */
package com.callerix.cloudclassroom_gxygwypx.ui;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.callerix.cloudclassroom_gxygwypx.MyApplication;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.bean.UserBean;
import com.callerix.cloudclassroom_gxygwypx.util.GsonUtil;
import com.callerix.cloudclassroom_gxygwypx.util.TextUtil;
import com.callerix.cloudclassroom_gxygwypx.util.ToastUtil;
import com.callerix.cloudclassroom_gxygwypx.util.http.ApiResults;
import com.callerix.cloudclassroom_gxygwypx.util.http.HttpClient;
import com.callerix.cloudclassroom_gxygwypx.util.http.RequestParamsFactory;

/**
 * 个人信息修改界面
 */
public class PersonalChangeActivity extends BaseActivity {

    @BindView(R.id.et_info)
    EditText etInfo;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    /**
     * Set from the key extra, and every switch below branches on it; a null value would make those
     * switches throw.
     */
    private String type;

    @Override
    public int getLayoutId() {
        return R.layout.activity_personal_change;
    }

    @Override
    public void initViewData() {
        this.type = getIntent().getStringExtra("key");
        this.tvRight.setText(R.string.btn_confirm);
        this.tvRight.setVisibility(View.VISIBLE);
        // Fills the input before the watcher is attached, so the explicit updateClearButton call
        // that follows is what shows the clear icon for a prefilled value.
        setupByType();
        this.etInfo.addTextChangedListener(this.textWatcher);
        updateClearButton();
    }

    @OnClick({R.id.iv_back, R.id.tv_right, R.id.iv_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                String text = this.etInfo.getText().toString();
                // Each type is checked with its own validator. A failed check toasts a message and
                // returns without sending any request.
                if (this.type.equals("email") && !TextUtil.isEmail(text)) {
                    ToastUtil.show(getString(R.string.hint_email_format));
                    return;
                }
                if (this.type.equals("mobile") && !TextUtil.isMobile(text)) {
                    ToastUtil.show(getString(R.string.phone_not));
                    return;
                }
                submitChange();
                break;
            case R.id.iv_delete:
                // Setting empty text also fires the watcher, but hiding the icon here does not
                // depend on that.
                this.etInfo.setText("");
                this.ivDelete.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the clear icon only while the input holds text. It is called once at start and again
     * on every text change.
     */
    void updateClearButton() {
        String text = this.etInfo.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            this.ivDelete.setVisibility(View.VISIBLE);
        } else {
            this.ivDelete.setVisibility(View.GONE);
        }
    }

    /**
     * 配置输入信息
     */
    void setupInput(int hint, int title, String info) {
        this.etInfo.setHint(getResources().getString(hint));
        this.tvTitleBar.setText(getResources().getString(title));
        this.etInfo.setText(info);
    }

    void setupByType() {
        switch (this.type) {
            case "email":
                setupInput(R.string.hint_email, R.string.set_email, MyApplication.getUserBean().email);
                this.tvTitleBar.setText(R.string.set_email);
                break;
            case "mobile":
                this.tvTitleBar.setText(R.string.set_user_phone);
                setupInput(R.string.hint_mobile, R.string.set_user_phone, MyApplication.getUserBean().mobile);
                // Gives a number-only keyboard for phone entry; the value is still validated on
                // confirm.
                this.etInfo.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            default:
                break;
        }
    }

    void submitChange() {
        // The success handler ignores these request codes and branches on type instead.
        switch (this.type) {
            case "email":
                HttpClient.getInstance().post(4099,
                        RequestParamsFactory.createEmailParams(interfacesBean.user, this.etInfo.getText().toString()), this);
                break;
            case "mobile":
                HttpClient.getInstance().post(4100,
                        RequestParamsFactory.createPhoneParams(interfacesBean.user, this.etInfo.getText().toString()), this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNetError(ApiResults.ApiError apiError) {
        super.onNetError(apiError);
        // On failure the screen stays open with the typed text, so the user can try again.
        ToastUtil.show(apiError.resultMessage);
    }

    @Override
    public void onNetSuccess(ApiResults.ApiResult apiResult) {
        // Checks neither the request code nor the reply body: any success writes the typed value
        // into the user bean.
        super.onNetSuccess(apiResult);
        UserBean bean = MyApplication.getUserBean();
        switch (this.type) {
            case "email":
                bean.email = this.etInfo.getText().toString();
                break;
            case "mobile":
                bean.mobile = this.etInfo.getText().toString();
                break;
            default:
                break;
        }
        // Saves the whole bean as JSON under userbean and then closes. PersonalInfoActivity
        // rereads email and mobile from the user bean in its onStart.
        String json = GsonUtil.getGson().toJson(bean);
        sharedPreUtil.put("userbean", json);
        finish();
    }

    /**
     * Only onTextChanged does any work, keeping the clear icon in step with each edit.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateClearButton();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
}
