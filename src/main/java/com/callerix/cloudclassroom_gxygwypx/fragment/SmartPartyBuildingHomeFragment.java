/*
 * Builds a home screen from one recommendation request. initViewData sets up the views and calls
 * reloadData, which posts request code 4097 with this fragment as the callback. onNetSuccess
 * parses the body into homeBean, and bindHomeData turns its sections into typed Multipleitem rows
 * for HomeAdapter; onNetError shows a hint instead. Which sections appear, and in what order,
 * depends on the app flavor. The row count left by each bind is shared with the inner divider
 * decoration, which spaces rows from position 2 up to that count.
 */
package com.callerix.cloudclassroom_gxygwypx.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.callerix.cloudclassroom_gxygwypx.util.DisplayUtils;
import com.callerix.cloudclassroom_gxygwypx.MyApplication;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.adapter.HomeAdapter;
import com.callerix.cloudclassroom_gxygwypx.bean.JHomeBean;
import com.callerix.cloudclassroom_gxygwypx.bean.Multipleitem;
import com.callerix.cloudclassroom_gxygwypx.ui.AdvancedSearchActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.MessageListActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.ScannerActivity;
import com.callerix.cloudclassroom_gxygwypx.util.AppFlavor;
import com.callerix.cloudclassroom_gxygwypx.util.GsonUtil;
import com.callerix.cloudclassroom_gxygwypx.util.event.EventBusHelper;
import com.callerix.cloudclassroom_gxygwypx.util.event.ResultHolders;
import com.callerix.cloudclassroom_gxygwypx.util.http.ApiResults.ApiError;
import com.callerix.cloudclassroom_gxygwypx.util.http.ApiResults.ApiResult;
import com.callerix.cloudclassroom_gxygwypx.util.http.HttpClient;
import com.callerix.cloudclassroom_gxygwypx.util.http.RequestParamsFactory;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.superluo.textbannerlibrary.TextBannerView;
import com.superluo.textbannerlibrary.ITextBannerItemClickListener;
import com.yanyusong.y_divideritemdecoration.Y_Divider;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;

import java.util.ArrayList;
import java.util.List;

public class SmartPartyBuildingHomeFragment extends BaseFragment {

	@BindView(R.id.recyclerView)
	RecyclerView recyclerView;
	@BindView(R.id.refreshLayout)
	SmartRefreshLayout refreshLayout;

	HomeAdapter adapter;

	List<Multipleitem> items;
	JHomeBean homeBean;

	DividerDecoration decoration;
	@BindView(R.id.tv_banner)
	TextBannerView tvBanner;
	/**
	 * Size of the last bound item list, read by DividerDecoration.getDivider as the upper bound of
	 * the spaced range; it stays 0 until the first successful bind.
	 */
	private int itemCount;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_smart_party_building_main;
	}

	@Override
	public void initViewData() {
		decoration = new DividerDecoration(activity);
		initViews();
		reloadData();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	void initViews(){
		// The banner gets a one-entry list, and a tap on any entry opens the search screen.
		List<String> dataList = new ArrayList<>();
		dataList.add("");
		tvBanner.setDatas(dataList);
		tvBanner.setItemOnClickListener(new ITextBannerItemClickListener() {
			@Override
			public void onItemClick(String item, int position) {
				openAdvancedSearch();
			}
		});
		// Only pull-to-refresh is enabled; the home list has no paging.
		refreshLayout.setEnableLoadMore(false);
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
				// finishRefresh(500) ends the refresh animation after 500 ms without waiting for
				// the request, which runs separately and rebinds the list only if it succeeds.
				refreshLayout.finishRefresh(500);
				reloadData();
			}
		});

		//初始化recyclerView
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		// A DividerDecoration is added only when DisplayUtils.getItemDecorations returns an empty
		// list or one whose first slot is null; otherwise the existing first decoration is kept.
		if (DisplayUtils.getItemDecorations(recyclerView).size() > 0) {
			if (DisplayUtils.getItemDecorations(recyclerView).get(0) == null) {
				recyclerView.addItemDecoration(new DividerDecoration(activity));
			}
		} else {
			recyclerView.addItemDecoration(new DividerDecoration(activity));
		}
		// On the first call items and homeBean are still null, because initViewData calls
		// initViews before reloadData; real rows arrive later through setNewData in bindHomeData.
		adapter = new HomeAdapter(getActivity(), items, homeBean);
		recyclerView.setAdapter(adapter);
		adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				switch (view.getId()) {
					case R.id.ll_refresh:
						reloadData();
						break;
					case R.id.ll_more:
						// The more button does not navigate here; it posts IntHolder(2) on the
						// event bus, and the subscriber decides what to do with it.
						EventBusHelper.bus.post(new ResultHolders.IntHolder(2));
						break;
				}
			}
		});
	}

	@Override
	public void reloadData() {
		// Request code 4097 tags the reply, and the params come from RequestParamsFactory with
		// ApiType.recommend and the Recommend.json file name.
		HttpClient.getInstance().post(4097, RequestParamsFactory.createExtraUserParams(ApiType.recommend, "Recommend.json"), this);
	}

	@Override
	public void onNetSuccess(ApiResult result) {
		super.onNetSuccess(result);
		hideHintView();
		// homeBean is replaced on every successful reply, and the whole list is rebuilt from it.
		homeBean = GsonUtil.getGson().fromJson(result.body, JHomeBean.class);
		bindHomeData();
	}

	@Override
	public void onNetError(ApiError error) {
		super.onNetError(error);
		showHint(error.errorCode);
	}

	/**
	 * Row 0 is always recommend_big with view type 0, then come the flavor's sections, then a
	 * footer of type -1. Each section is added only when present and non-empty. Course lists and
	 * categories add one row per element; each other section adds a single row.
	 */
	void bindHomeData() {
		JHomeBean.RecommendTsTopicsBean recommend_ts_topics = homeBean.recommend_ts_topics;
		JHomeBean.RecommendLecturerBean recommend_lecturer = homeBean.recommend_lecturer;
		JHomeBean.ClassListBean class_list = homeBean.class_list;
		JHomeBean.TrainingBase trainingBase = homeBean.trainingBase;
		JHomeBean.TrainingStyle trainingStyle = homeBean.trainingStyle;
		JHomeBean.SourceLink sourceLink = homeBean.sourceLink;
		List<JHomeBean.RecommendCourseListBean> recommend_course_list = homeBean.recommend_course_list;
		List<JHomeBean.RecommendCategoryBean> recommend_category = homeBean.recommend_category;
		List<JHomeBean.RecommendSubjectBean> recommend_subject = homeBean.recommend_subject;
		items = new ArrayList<>();
		items.add(new Multipleitem(0, homeBean.recommend_big));
		//根据不同的应用进行模块的加载
        switch (AppFlavor.getFlavor()) {
            // The ccr_xczx flavor orders training base (9), courses (2), categories (3), classes
            // (1), training style (10), lecturers (6) and source links (11).
            case "ccr_xczx":
                if (trainingBase != null) {
                    if (trainingBase.info.size() > 0) {
                        items.add(new Multipleitem(9, trainingBase));
                    }
                }
                if (recommend_course_list != null && recommend_course_list.size() > 0) {
                    for (JHomeBean.RecommendCourseListBean item : recommend_course_list) {
                        items.add(new Multipleitem(2, item));
                    }
                }
                if (recommend_category != null && recommend_category.size() > 0) {
                    for (JHomeBean.RecommendCategoryBean item: recommend_category) {
                        // Null categories and categories with an empty course list are skipped one
                        // at a time, so the remaining categories still get their rows.
                        if (item != null && item.course.size() > 0) {
                            items.add(new Multipleitem(3, item));
                        }
                    }
                }
                if (class_list != null && class_list.classX.size() > 0) {
                    items.add(new Multipleitem(1, class_list));
                }
                if (trainingStyle != null)
                    if (trainingStyle.info.size() > 0) {
                        items.add(new Multipleitem(10, trainingStyle));
                    }

                if (recommend_lecturer != null) {
                    if (recommend_lecturer.lecturer_category.size() > 0)
                        items.add(new Multipleitem(6, recommend_lecturer));
                }
                if (sourceLink != null) {
                    if (sourceLink.info.size() > 0) {
                        items.add(new Multipleitem(11, sourceLink));
                    }
                }
                break;
            // Every other flavor orders classes, courses, categories, subjects (4), topics (5) and
            // lecturers, and never adds types 9, 10 or 11.
            default:
                if (class_list != null && class_list.classX.size() > 0) {
                    items.add(new Multipleitem(1, class_list));
                }
                if (recommend_course_list != null && recommend_course_list.size() > 0) {
                    for (JHomeBean.RecommendCourseListBean item : recommend_course_list) {
                        items.add(new Multipleitem(2, item));
                    }
                }
                if (recommend_category != null && recommend_category.size() > 0) {
                    for (JHomeBean.RecommendCategoryBean item: recommend_category) {
                        if (item != null && item.course.size() > 0) {
                            items.add(new Multipleitem(3, item));
                        }
                    }
                }
                if (recommend_subject != null && recommend_subject.size() > 0) {
                    items.add(new Multipleitem(4, recommend_subject));
                }

                if (recommend_ts_topics != null && recommend_ts_topics.subject.size() > 0) {
                    items.add(new Multipleitem(5, recommend_ts_topics));
                }
                if (recommend_lecturer != null && recommend_lecturer.lecturer_category.size() > 0) {
                    items.add(new Multipleitem(6, recommend_lecturer));
                }
                break;
        }
		if(homeBean != null)
			items.add(new Multipleitem(-1,null));
		adapter.setNewData(items);
		// For example, if the default branch gets a class list, two courses and one category with
		// courses, the rows are banner, class, course, course, category and footer, so itemCount
		// is 6.
		itemCount = items.size();
	}

	@OnClick({R.id.iv_search, R.id.iv_scan,R.id.iv_message, R.id.tv_banner})
	public void onViewClicked(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
			case R.id.iv_message:
				intent.setClass(activity, MessageListActivity.class);
				startActivity(intent);
				break;
			case R.id.iv_scan:
				// The scanner is started with the scanner_login string as its title and the value
				// 0.
				ScannerActivity.startWithTitle(activity, activity.getString(R.string.scanner_login), 0);
				break;
			case R.id.iv_search:
			case R.id.tv_banner:
				openAdvancedSearch();
				break;
		}
	}

	/**
	 * 打开搜索页面
	 * */
	void openAdvancedSearch(){
		Intent intent = new Intent();
		intent.setClass(activity, AdvancedSearchActivity.class);
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The banner animation is started again on every resume.
		tvBanner.startViewAnimator();
	}

	/**
	 * Gives each row a top line in colorBg, 10 wide for positions 2 through itemCount and 0 wide
	 * elsewhere, so the first two rows sit flush.
	 */
	private class DividerDecoration extends com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration {

		private DividerDecoration(Context context) {
			super(context);
		}

		@Override
		public Y_Divider getDivider(int itemPosition) {
			// With itemCount 6, positions 0 and 1 get the zero-width line, and every row from 2 to
			// the last, 5, gets the 10-wide line.
			if (itemPosition >= 2 && itemPosition <= itemCount) {
				return new Y_DividerBuilder()
						.setTopSideLine(true, MyApplication.getColorById(R.color.colorBg), 10, 0, 0)
						.create();
			} else {
				return new Y_DividerBuilder()
						.setTopSideLine(true, MyApplication.getColorById(R.color.colorBg), 0, 0, 0)
						.create();
			}
		}
	}

}
