/*
 * Lists lecturers in a three-column grid for one category, one page at a time, and lets the user
 * switch category from a popup. The category id and index come from the intent. Each request posts
 * the category and pageIndex with code 5001, and each response both appends lecturers and
 * resupplies the full category list, from which the popup is rebuilt. Load-more raises pageIndex
 * and a failed load lowers it again, while picking a category resets paging, clears the list and
 * reloads. Tapping a lecturer opens LecturerDetailActivity with its LecturerBean.
 */
package com.callerix.cloudclassroom_gxygwypx.ui;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.adapter.LecturerAdapter;
import com.callerix.cloudclassroom_gxygwypx.bean.JLecturerBean;
import com.callerix.cloudclassroom_gxygwypx.bean.LecturerBean;
import com.callerix.cloudclassroom_gxygwypx.util.GsonUtil;
import com.callerix.cloudclassroom_gxygwypx.util.ToastUtil;
import com.callerix.cloudclassroom_gxygwypx.util.http.ApiResults;
import com.callerix.cloudclassroom_gxygwypx.util.http.HttpClient;
import com.callerix.cloudclassroom_gxygwypx.util.http.RequestParamsFactory;
import com.callerix.cloudclassroom_gxygwypx.view.DatePopup;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 讲师列表
 */
public class LecturerListActivity extends BaseActivity {

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;


    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_lecturer_category)
    TextView tvLecturerCategory;

    LecturerAdapter lecturerAdapter;

    /**
     * Shared with the adapter: responses append to it and a category change clears it.
     */
    List<LecturerBean> lecturers = new ArrayList<>();
    /**
     * Replaced by each response; popup positions and categoryPosition index into it.
     */
    List<JLecturerBean.CategoryBean> categories;
    /**
     * Names in the same order as categories; these are the entries the popup shows.
     */
    List<String> categoryNames = new ArrayList<>();
    /**
     * Request code that marks lecturer responses in onNetSuccess.
     */
    private int lecturerRequestId = 5001;
    /**
     * Index of the current category in categories. The intent's "position" is only a starting
     * value; each response looks it up again by matching lecturerType against the category ids.
     */
    private int categoryPosition = 0;
    /**
     * Category id sent with every lecturer request; replaced when the user picks a category.
     */
    private String lecturerType = "";
    private DatePopup categoryPopup;

    /**
     * Page number sent with each request, starting at 1.
     */
    int pageIndex = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_lecturer_list;
    }

    @Override
    public void initViewData() {
        String title = getIntent().getStringExtra("title");
        lecturerType = this.getIntent().getStringExtra("lecturerType");
        categoryPosition = this.getIntent().getIntExtra("position", 0);
        tvTitleBar.setText(title);

        ivRight.setImageResource(R.mipmap.iv_main_more);
        ivRight.setVisibility(View.VISIBLE);

        // Pull-to-refresh is off; only load-more at the bottom of the list fetches further pages.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is raised before the call so that loadLecturers requests the next one.
                pageIndex++;
                loadLecturers();
            }
        });

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        lecturerAdapter = new LecturerAdapter(R.layout.item_lecturer, lecturers);
        recyclerView.setAdapter(lecturerAdapter);
        lecturerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                intent.putExtra("LecturerBean",
                        (LecturerBean) adapter.getItem(position));
                intent.setClass(LecturerListActivity.this, LecturerDetailActivity.class);
                startActivity(intent);
            }
        });
        loadLecturers();

    }

    void loadLecturers() {
        // lecturerType and pageIndex are read when this runs, so callers set both before calling.
        RequestParams params = RequestParamsFactory.createLecturerParams(
                interfacesBean.teacher,
                lecturerType,
                pageIndex);
        HttpClient.getInstance().post(
                lecturerRequestId,
                params,
                this);
    }

    @Override
    public void initRetrievingData() {
        // A retry from the base class's error view repeats the request for the current page.
        loadLecturers();
    }

    @Override
    public void onNetSuccess(ApiResults.ApiResult apiResult) {
        super.onNetSuccess(apiResult);
        dismissDataOrNet();
        if (apiResult.requestCode == lecturerRequestId) {

            JLecturerBean bean = GsonUtil.getGson().fromJson(
                    apiResult.body,
                    JLecturerBean.class);
            categories = bean.category;

            categoryNames = new ArrayList<>();
            for (JLecturerBean.CategoryBean category : categories) {
                categoryNames.add(category.name);
            }
            // Every category is checked, so if ids repeat the last match wins; with no match
            // categoryPosition keeps its earlier value, which must be a valid index. Example:
            // lecturerType "7" with ids ["3","7"] gives position 1.
            if (categories.size() > 0) {
                for (int i = 0; i < categories.size(); i++) {
                    if (categories.get(i).id.equals(lecturerType)) {
                        categoryPosition = i;
                    }
                }

                tvLecturerCategory.setText(categories.get(categoryPosition).name);
                tvTitleBar.setText(categories.get(categoryPosition).name);

            }

            // Appends this page, then gives the same list back to the adapter so it redraws all
            // items.
            lecturers.addAll(bean.lecturer);
            lecturerAdapter.setNewData(lecturers);

            // The popup is rebuilt from the new names on every response, so any earlier one is
            // closed first.
            if (categoryPopup != null) {
                categoryPopup.dismiss();
            }

            showCategoryPopup();

            // The no-data view appears only when nothing has been loaded at all.
            if (lecturers.size() == 0) {
                showNoData();
            }

            // An empty page ends paging; choosing a category turns load-more back on.
            if (bean.lecturer.size() == 0) {
                refreshLayout.setEnableLoadMore(false);
            }
        }

        // Ends the load-more animation for every response, including ones with another request
        // code.
        refreshLayout.finishLoadMore();

    }

    @Override
    public void onNetError(ApiResults.ApiError apiError) {
        super.onNetError(apiError);
        refreshLayout.finishLoadMore();
        // The failed page is asked for again by the next load more.
        if (pageIndex > 1) pageIndex--;
        ToastUtil.show(apiError.resultMessage);
        // Items already shown stay on screen; the failure view appears only when the list is
        // empty.
        if (lecturers.size() <= 0) {
            showDataOrNet(apiError.errorCode);
        }
    }

    @OnClick({R.id.iv_back, R.id.iv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_right:
                // The popup is null until the first response arrives, so until then this button
                // does nothing.
                if (categoryPopup != null) {
                    // Marks the current category in the popup before showing it.
                    categoryPopup.setSelectedIndex(categoryPosition);
                    categoryPopup.show();
                }
                break;
        }
    }

    void showCategoryPopup() {
        // Anchored to ivRight; the listener receives the chosen index into categories.
        categoryPopup = new DatePopup(
                this,
                categoryNames,
                ivRight,
                new DatePopup.FilterListener() {
                    @Override
                    public void onSelected(int position) {
                        categoryPosition = position;
                        tvLecturerCategory.setText(categories.get(position).name);
                        tvTitleBar.setText(categories.get(position).name);

                        lecturerType = categories.get(position).id;
                        // A new category starts again at page 1 with load-more enabled and an
                        // empty list, so the next response fills the grid from scratch.
                        pageIndex = 1;
                        refreshLayout.setEnableLoadMore(true);
                        lecturers.clear();
                        lecturerAdapter.setNewData(lecturers);

                        loadLecturers();
                    }
                }
        );
    }
}
