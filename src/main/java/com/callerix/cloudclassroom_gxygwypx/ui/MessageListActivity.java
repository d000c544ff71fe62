/*
 * Shows notices page by page, using lastNoticeId as the cursor sent with each loadMessages post.
 * The notices list is both what the adapter was built on and what every success appends to before
 * the adapter is reset with it. Pull-to-refresh is off, so only load-more fetches later pages, and
 * it first recomputes the cursor from the last notice held. A failure shows a toast, and the error
 * state appears only while nothing has loaded.
 */
package com.callerix.cloudclassroom_gxygwypx.ui;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.callerix.cloudclassroom_gxygwypx.MyApplication;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.adapter.MessageAdapter;
import com.callerix.cloudclassroom_gxygwypx.bean.JMessageBean;
import com.callerix.cloudclassroom_gxygwypx.util.GsonUtil;
import com.callerix.cloudclassroom_gxygwypx.util.ToastUtil;
import com.callerix.cloudclassroom_gxygwypx.util.http.ApiResults;
import com.callerix.cloudclassroom_gxygwypx.util.http.HttpClient;
import com.callerix.cloudclassroom_gxygwypx.util.http.RequestParamsFactory;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class MessageListActivity extends BaseActivity {
  @BindView(R.id.tv_title_bar) TextView tvTitleBar;
  @BindView(R.id.recyclerView) RecyclerView recyclerView;
  @BindView(R.id.refreshLayout) SmartRefreshLayout refreshLayout;

  /**
   * This list is shared with the adapter and is only ever appended to, never cleared.
   */
  private List<JMessageBean.NoticeBean> notices = new ArrayList<>();
  private MessageAdapter adapter;
  /**
   * An empty cursor asks for the first page.
   */
  private String lastNoticeId = "";

  @Override public int getLayoutId() {
    return R.layout.activity_message_list;
  }

  @Override public void initViewData() {
    tvTitleBar.setText(R.string.app_view_message);
    initRecyclerView();
    loadMessages();
  }

  void initRecyclerView() {
    refreshLayout.setEnableRefresh(false);
    refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Next page starts after the last loaded notice
        lastNoticeId = notices.isEmpty() ? "" : notices.get(notices.size() - 1).id;
        loadMessages();
        // The load-more footer is closed right after the request is sent, not when the reply
        // arrives.
        refreshLayout.finishLoadMore();
      }
    });
    recyclerView.setHasFixedSize(true);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    adapter = new MessageAdapter(notices);
    adapter.openLoadAnimation();
    recyclerView.smoothScrollToPosition(0);
    recyclerView.setAdapter(adapter);
    recyclerView.addItemDecoration(new Y_DividerItemDecoration(this) {
      @Override
      public com.yanyusong.y_divideritemdecoration.Y_Divider getDivider(int itemPosition) {
        // Every item gets the same bottom line, in the background color, with thickness 1 and no
        // start or end padding.
        return new Y_DividerBuilder()
            .setBottomSideLine(true, MyApplication.getColorById(R.color.colorBg), 1, 0, 0)
            .create();
      }
    });
  }

  @OnClick(R.id.iv_back)
  public void onViewClicked() {
    finish();
  }


  void loadMessages() {
    HttpClient.getInstance().post(4097,
        RequestParamsFactory.createNoticeParams(interfacesBean.notice, lastNoticeId), this);
  }

  /**
   * This retry hook from the base class reloads using whatever cursor is current.
   */
  @Override public void initRetrievingData() {
    loadMessages();
  }

  @Override public void onNetSuccess(ApiResults.ApiResult result) {
    super.onNetSuccess(result);
    // The error view and waiting dialog are hidden before the new data is shown.
    dismissDataOrNet();
    dismWaitingDialog();
    // A page is appended, not swapped in: 10 notices plus a page of 10 gives 20. An empty page
    // leaves the list as it was.
    notices.addAll(GsonUtil.getGson().fromJson(result.body, JMessageBean.class).notice);
    adapter.setNewData(notices);
    if (notices.size() == 0) {
      showNoData();
    }
  }

  @Override public void onNetError(ApiResults.ApiError error) {
    super.onNetError(error);
    ToastUtil.show(error.resultMessage);
    // Once earlier pages have loaded they stay visible, and only the toast is shown.
    if (notices.size() == 0) {
      showDataOrNet(error.errorCode);
    }
  }
}
