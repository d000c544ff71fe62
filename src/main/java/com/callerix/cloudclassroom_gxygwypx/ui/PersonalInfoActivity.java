/*
 * Shows the user's profile: avatar, organisation, login name, real name, email and phone. It
 * requests the user details once on creation and fills the views from the reply, or from the user
 * bean held by MyApplication if the request fails. Whichever bean it shows is saved as JSON under
 * "userbean". The email and phone rows open PersonalChangeActivity with key "email" or "mobile",
 * and onStart reloads the avatar, email and phone from the user bean so that edits made there
 * appear on return.
 */
package com.callerix.cloudclassroom_gxygwypx.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.callerix.cloudclassroom_gxygwypx.MyApplication;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.bean.UserBean;
import com.callerix.cloudclassroom_gxygwypx.bean.UserInfoBean;
import com.callerix.cloudclassroom_gxygwypx.util.GsonUtil;
import com.callerix.cloudclassroom_gxygwypx.util.ImageUtil.ImageLoader;
import com.callerix.cloudclassroom_gxygwypx.util.http.ApiResults;
import com.callerix.cloudclassroom_gxygwypx.util.http.HttpClient;
import com.callerix.cloudclassroom_gxygwypx.util.http.RequestParamsFactory;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

/**
 * 个人信息展示界面
 */
public class PersonalInfoActivity extends BaseActivity {

    @BindView(R.id.iv_avatar)
    RoundedImageView ivAvatar;

    @BindView(R.id.tv_1)
    TextView tvLoginName;

    @BindView(R.id.tv_9)
    TextView tvPhone;

    @BindView(R.id.tv_8)
    TextView tvEmail;

    @BindView(R.id.tv_2)
    TextView tvRealname;

    @BindView(R.id.tv)
    TextView tvOrg;

    //头像url
    String avatarUrl;

    @Override
    public int getLayoutId() {
        return R.layout.activity_personal_info;
    }

    @Override
    public void initViewData() {
        this.tvTitleBar.setText(R.string.tv_userinfo_bar);
        // Request code 4097. The success handler does not check the code, because this is the only
        // request the screen makes.
        HttpClient.getInstance().post(4097,
                RequestParamsFactory.createSimpleParams(interfacesBean.user_detail), this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible, so values changed in PersonalChangeActivity
        // appear without a new request.
        ImageLoader.load(MyApplication.getUserBean().avatar, this.ivAvatar);
        this.tvEmail.setText(MyApplication.getUserBean().email);
        this.tvPhone.setText(MyApplication.getUserBean().mobile);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ImageLoader.load(MyApplication.getUserBean().avatar, this.ivAvatar);
    }

    @OnClick({R.id.iv_back, R.id.rl_info8, R.id.rl_info9, R.id.rl_info0})
    public void onViewClicked(View view) {
        // Built on every click but started only when key is set, so the back and avatar taps never
        // open the edit screen.
        Intent intent = new Intent(PersonalInfoActivity.this, PersonalChangeActivity.class);
        String key = "";
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_info0:
                ArrayList<String> images = new ArrayList<>();
                // avatarUrl stays null until showUserInfo has run, so a tap before the detail
                // reply arrives passes a list that holds null.
                images.add(this.avatarUrl);
                startActivity(PhotoDetailActivity.createIntent(PersonalInfoActivity.this,
                        "个人头像", images, 0));
                break;
            case R.id.rl_info8:
                key = "email";
                break;
            case R.id.rl_info9:
                key = "mobile";
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(key)) {
            intent.putExtra("key", key);
            startActivity(intent);
        }
    }

    @Override
    public void onNetSuccess(ApiResults.ApiResult apiResult) {
        super.onNetSuccess(apiResult);
        UserInfoBean userInfo = GsonUtil.getGson().fromJson(apiResult.body, UserInfoBean.class);
        // Only the user part of the reply is shown and saved.
        showUserInfo(userInfo.user);
    }

    @Override
    public void onNetError(ApiResults.ApiError apiError) {
        super.onNetError(apiError);
        // Falls back to the cached user bean, so the screen still shows data when the request
        // fails.
        showUserInfo(MyApplication.getUserBean());
    }

    //显示个人信息
    void showUserInfo(UserBean userBean) {
        this.avatarUrl = userBean.avatar;
        ImageLoader.load(userBean.avatar, this.ivAvatar);
        this.tvOrg.setText(userBean.org_name);
        this.tvLoginName.setText(userBean.username);
        this.tvRealname.setText(userBean.realname);
        this.tvEmail.setText(userBean.email);
        this.tvPhone.setText(userBean.mobile);
        // Saved on both the success path and the error path; on error this writes the cached bean
        // back as it was.
        String json = GsonUtil.getGson().toJson(userBean);
        sharedPreUtil.put("userbean", json);
    }
}
