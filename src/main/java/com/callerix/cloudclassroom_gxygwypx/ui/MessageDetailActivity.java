/*
 * Shows one notice that arrives as the serializable "message" extra: its type goes in the title
 * bar and its title and content in the body. The back arrow finishes the screen.
 */
package com.callerix.cloudclassroom_gxygwypx.ui;

import android.content.Intent;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.bean.JMessageBean;

public class MessageDetailActivity extends BaseActivity {
  @BindView(R.id.tv_title_bar)
  TextView tvTitleBar;
  @BindView(R.id.tv_title)
  TextView tvTitle;
  @BindView(R.id.tv_content)
  TextView tvContent;

  @Override public int getLayoutId() {
    return R.layout.activity_message_detail;
  }

  @Override public void initViewData() {
    Intent intent = getIntent();
    // The cast requires the extra to hold a JMessageBean.NoticeBean. With no extra, noticeBean is
    // null and the next line throws a NullPointerException.
    JMessageBean.NoticeBean noticeBean = (JMessageBean.NoticeBean) intent.getSerializableExtra("message");
    tvTitleBar.setText(noticeBean.type);
    tvTitle.setText(noticeBean.title);
    tvContent.setText(noticeBean.content);
  }

  @OnClick(R.id.iv_back)
  public void onViewClicked() {
    finish();
  }
}
