/*
 * Shows a paged news list whose endpoint and title come from the "url" and "title" intent extras.
 * loadNews posts the current pageIndex to that url. Each reply under code 4353 is appended to
 * newsList, the list the adapter was built on, and a non-empty page moves pageIndex on. An empty
 * page leaves pageIndex alone, so the next load-more asks for the same page again. Tapping an item
 * opens BaseWebActivity with that item's info_url and title.
 */
package com.callerix.cloudclassroom_gxygwypx.ui;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.adapter.NewsInfoAdapter;
import com.callerix.cloudclassroom_gxygwypx.bean.JNewInfoBean;
import com.callerix.cloudclassroom_gxygwypx.bean.NewsInfoBean;
import com.callerix.cloudclassroom_gxygwypx.util.GsonUtil;
import com.callerix.cloudclassroom_gxygwypx.util.http.ApiResults;
import com.callerix.cloudclassroom_gxygwypx.util.http.HttpClient;
import com.callerix.cloudclassroom_gxygwypx.util.http.RequestParamsFactory;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class NewsInfoActivity extends BaseActivity {
  @BindView(R.id.refreshLayout) SmartRefreshLayout refreshLayout;
  @BindView(R.id.recyclerView) RecyclerView recyclerView;

  NewsInfoAdapter adapter;
  List<NewsInfoBean> newsList = new ArrayList<>();
  private String url;
  private String title;
  /**
   * Counting starts at 1, and the page number only moves on after a reply that holds items.
   */
  private int pageIndex = 1;

  @Override
  public int getLayoutId() {
    return R.layout.activity_news_info;
  }

  @Override
  public void initViewData() {
    initViews();
    loadNews();
  }

  void initViews() {
    title = getIntent().getStringExtra("title");
    url = getIntent().getStringExtra("url");
    tvTitleBar.setText(title);
    refreshLayout.setEnableLoadMore(true);
    refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadNews();
        // The footer is closed as soon as the request is sent, before the reply arrives.
        refreshLayout.finishLoadMore();
      }
    });
    refreshLayout.setEnableRefresh(false);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    // Focus is turned off on the list.
    recyclerView.setFocusable(false);
    recyclerView.setFocusableInTouchMode(false);
    adapter = new NewsInfoAdapter(R.layout.item_all_news, newsList,true);
    recyclerView.setAdapter(adapter);
    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(NewsInfoActivity.this, BaseWebActivity.class);
        // The item is read from the adapter at the tapped position, so it is the same bean that
        // was shown.
        intent.putExtra("url",((NewsInfoBean)adapter.getItem(position)).info_url);
        intent.putExtra("title",((NewsInfoBean)adapter.getItem(position)).title);
        startActivity(intent);
      }
    });
  }

  void loadNews(){
    HttpClient.getInstance().post(4353,
        RequestParamsFactory.createPageParams(url,pageIndex),this);
  }

  @Override
  public void onNetSuccess(ApiResults.ApiResult result) {
    super.onNetSuccess(result);
    dismissDataOrNet();
    if (result.requestCode == 4353) {
      List<NewsInfoBean> list =
          GsonUtil.getGson().fromJson(result.body, JNewInfoBean.class).info;
      // E.g. pageIndex 1 with 10 items moves to 2, while a reply with 0 items keeps it at 1.
      if (list.size()>0) {
        pageIndex++;
      }
      newsList.addAll(list);
      adapter.setNewData(newsList);
    }

    // This check sits outside the request-code test, so it runs after any reply and shows the
    // empty state whenever nothing is held.
    if (newsList.size() == 0) {
      showNoData();
    }
  }

  @Override
  public void onNetError(ApiResults.ApiError error) {
    super.onNetError(error);
    // The error state is shown for any failure, even when earlier pages are already on screen.
    showDataOrNet(error.errorCode);
  }


  @OnClick(R.id.iv_back)
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.iv_back:
        finish();
        break;
    }
  }
}
