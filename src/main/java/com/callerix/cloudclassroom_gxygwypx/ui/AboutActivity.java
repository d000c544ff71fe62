/*
 * Fills the about screen with the title, the app version, and the contact phone and QQ values from
 * a UserBean stored as JSON under the "userbean" preference. If either value contains a literal
 * backslash-n sequence, both contacts switch to the multi-line rows, where the sequence becomes a
 * real line break. Otherwise the single-line views show them through format strings. With no
 * stored JSON, the contact views keep their layout defaults.
 */
package com.callerix.cloudclassroom_gxygwypx.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.callerix.cloudclassroom_gxygwypx.MyApplication;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.bean.UserBean;
import com.callerix.cloudclassroom_gxygwypx.util.AppFlavor;
import com.callerix.cloudclassroom_gxygwypx.util.GsonUtil;
import com.callerix.cloudclassroom_gxygwypx.util.PreferenceUtil;

public class AboutActivity extends BaseActivity {


    @BindView(R.id.tv_title_bar)
    TextView tvTitleBar;
    @BindView(R.id.tv_app_version)
    TextView tvAppVersion;
    @BindView(R.id.tv_app_phone)
    TextView tvAppPhone;
    @BindView(R.id.tv_app_qq)
    TextView tvAppQq;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.ll_app_phone)
    LinearLayout llAppPhone;
    @BindView(R.id.tv_qq)
    TextView tvQq;
    @BindView(R.id.ll_app_qq)
    LinearLayout llAppQq;


    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }


    @Override
    public void initViewData() {
        tvTitleBar.setText(R.string.set_about);
        tvAppVersion.setText(AppFlavor.getVersionName(this));
        String userJson = PreferenceUtil.getInstance().getString("userbean", "");
        if (!TextUtils.isEmpty(userJson)) {
            UserBean userBean = GsonUtil.getGson().fromJson(userJson, UserBean.class);
            // The check looks for the two-character sequence backslash and n, not a real line
            // break, and a match in either value selects the multi-line rows for both.
            if ((userBean.about_phone != null && userBean.about_phone.contains("\\n"))
                    || (userBean.about_QQ != null && userBean.about_QQ.contains("\\n"))) {
                tvAppPhone.setVisibility(View.GONE);
                tvAppQq.setVisibility(View.GONE);
                llAppPhone.setVisibility(View.VISIBLE);
                llAppQq.setVisibility(View.VISIBLE);
                // An empty value hides only its own row; the other contact still shows.
                if (!TextUtils.isEmpty(userBean.about_phone)) {
                    tvPhone.setText(userBean.about_phone.replace("\\n","\n"));
                } else {
                    llAppPhone.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(userBean.about_QQ) && userBean.about_QQ.length() > 0) {
                    tvQq.setText(userBean.about_QQ.replace("\\n","\n"));
                } else {
                    llAppQq.setVisibility(View.GONE);
                }

            } else {
                // Single-line mode: each non-empty value is inserted into its string resource
                // format, and an empty one hides its view.
                tvAppPhone.setVisibility(View.VISIBLE);
                tvAppQq.setVisibility(View.VISIBLE);
                llAppPhone.setVisibility(View.GONE);
                llAppQq.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(userBean.about_phone)) {
                    tvAppPhone.setText(String.format(MyApplication.getStringById(R.string.about_phone), userBean.about_phone));
                } else {
                    tvAppPhone.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(userBean.about_QQ) && userBean.about_QQ.length() > 0) {
                    tvAppQq.setText(String.format(MyApplication.getStringById(R.string.about_qq), userBean.about_QQ));
                } else {
                    tvAppQq.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The back icon closes the screen.
     */
    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }
}
