/*
 * Shows an editable field filled from the "info" extra under the "title" extra. The delete icon
 * clears the field, and both back and confirm close the screen.
 */
package com.callerix.cloudclassroom_gxygwypx.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.callerix.cloudclassroom_gxygwypx.R;

public class ModifyInfoActivity extends BaseActivity {
  @BindView(R.id.iv_delete) ImageView ivDelete;
  @BindView(R.id.tv_title_bar) TextView tvTitleBar;
  @BindView(R.id.tv_user_info) EditText etUserInfo;
  @BindView(R.id.tv_right) TextView tvRight;

  @Override public int getLayoutId() {
    return R.layout.activity_modify_info;
  }

  @Override public void initViewData() {
    Intent intent = getIntent();
    String title = intent.getStringExtra("title");
    String info = intent.getStringExtra("info");
    etUserInfo.setText(info);
    tvTitleBar.setText(title);
    // The right-hand title-bar text serves as the confirm button, so it is labelled and shown
    // here.
    tvRight.setText(R.string.btn_confirm);
    tvRight.setVisibility(View.VISIBLE);
  }

  @OnClick({ R.id.iv_back, R.id.iv_delete, R.id.tv_right }) public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.iv_back:
        finish();
        break;
      case R.id.iv_delete:
        // Only the field is cleared; nothing is sent or stored.
        etUserInfo.setText("");
        break;
      case R.id.tv_right:
        etUserInfo.getText().toString();
        finish();
        break;
    }
  }
}
