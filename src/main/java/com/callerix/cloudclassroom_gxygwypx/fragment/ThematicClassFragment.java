/*
 * Shows one of two class lists under a two-tab bar. Tab 0 requests with code 4097, type 0 and
 * user_class.json; tab 1 uses 4098, type 1 and class.json. The request runs on every onStart, on
 * reloadData and whenever the selected tab changes. selectedTab records the current tab, so
 * replies and errors for the other tab are discarded. A kept reply is parsed into clazzList,
 * copied into displayList and shown by ClassListAdapter, with exam info turned on only for tab 0.
 */
package com.callerix.cloudclassroom_gxygwypx.fragment;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.adapter.ClassListAdapter;
import com.callerix.cloudclassroom_gxygwypx.bean.ClazzBean;
import com.callerix.cloudclassroom_gxygwypx.bean.JClazzBean;
import com.callerix.cloudclassroom_gxygwypx.util.DisplayUtils;
import com.callerix.cloudclassroom_gxygwypx.util.GsonUtil;
import com.callerix.cloudclassroom_gxygwypx.util.http.ApiResults.ApiError;
import com.callerix.cloudclassroom_gxygwypx.util.http.ApiResults.ApiResult;
import com.callerix.cloudclassroom_gxygwypx.util.http.HttpClient;
import com.callerix.cloudclassroom_gxygwypx.util.http.RequestParamsFactory;

import java.util.ArrayList;
import java.util.List;

public class ThematicClassFragment extends BaseFragment {
	@BindView(R.id.recyclerView)
	RecyclerView recyclerView;
	@BindView(R.id.tl_top_indicator)
	TabLayout tlTopIndicator;

	private ClassListAdapter adapter;
	/**
	 * Either 0 or 1. It chooses the request and filters replies, and it keeps its value across
	 * onStart calls for as long as this instance lives.
	 */
	private int selectedTab = 0;
	private List<ClazzBean> clazzList = new ArrayList<>();
	/**
	 * This is the single list handed to the adapter when it is created; refreshList refills it
	 * rather than replacing it.
	 */
	private List<ClazzBean> displayList = new ArrayList<>();

	@Override
	public int getLayoutId() {
		return R.layout.fragment_class;
	}

	@Override
	public void initViewData() {
		ivBack.setVisibility(View.INVISIBLE);
		tvTitleBar.setText(R.string.tab_class);
		initAdapter();
		initTabs();
		initRecycler();
		DisplayUtils.adjustTabLayout(tlTopIndicator);
	}
	@Override
	public void reloadData() {
		requestClassList(selectedTab);
	}

	@Override
	public void onStart() {
		super.onStart();
		requestClassList(selectedTab);
	}

	void initTabs(){
		// Existing tabs are cleared first, so the two tabs always sit at positions 0 and 1,
		// matching the two branches in requestClassList.
		tlTopIndicator.removeAllTabs();
		tlTopIndicator.addTab(tlTopIndicator.newTab().setText(R.string.tv_class_my));
		tlTopIndicator.addTab(tlTopIndicator.newTab().setText(R.string.tv_class_enrolment));

		// Reselecting the current tab does nothing; only a change of tab starts a new request.
		tlTopIndicator.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				selectedTab = tab.getPosition();
				requestClassList(selectedTab);
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});
	}

    void requestClassList(int tab){
        int type;
        int requestCode;
        String dataFile;
        // Any tab other than 0 falls into the 4098 branch.
        if(tab == 0){
            requestCode = 4097;
            type = 0;
            dataFile = "user_class.json";
        }else{
            requestCode = 4098;
            type = 1;
            dataFile = "class.json";
        }
        HttpClient.getInstance().post(requestCode, RequestParamsFactory.createTypeParams(ApiType.clazz, type,dataFile), this);
    }

	@Override
	public void onNetSuccess(ApiResult result) {
		// A reply for the tab selected before is dropped, so it cannot replace the current list.
		if((result.requestCode == 4097) != (selectedTab == 0)) return;
		super.onNetSuccess(result);
		hideHintView();
		if(result.requestCode == 4097){
			adapter.setShowExamInfo(true);
			parseClazzes(result.body);
		}else if(result.requestCode == 4098){
			adapter.setShowExamInfo(false);
			parseClazzes(result.body);
		}
	}

	@Override
	public void onNetError(ApiError error) {
		// Errors are filtered the same way as replies, so a failure for a tab that is no longer
		// selected cannot show a hint over the current list.
		if((error.requestCode == 4097) != (selectedTab == 0)) return;
		super.onNetError(error);
		showHint(error.errorCode);
	}

	void parseClazzes(String json) {
		JClazzBean data = GsonUtil.getGson().fromJson(json, JClazzBean.class);
		// clazzList is replaced wholesale; a reply without clazz gives an empty list.
		clazzList = data.clazz != null ? data.clazz : new ArrayList<ClazzBean>();
		refreshList();
	}

	void initRecycler(){
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		adapter.openLoadAnimation();
		recyclerView.smoothScrollToPosition(0);
		recyclerView.setAdapter(adapter);
	}

	void refreshList(){
		displayList.clear();
		displayList.addAll(clazzList);
		adapter.setNewData(displayList);
		// An empty result shows the no-data view; a non-empty one needs no extra step, because
		// onNetSuccess already hid the hint.
		if(displayList.size() == 0){
			showNoData();
		}
	}

	void initAdapter(){
		adapter = new ClassListAdapter(R.layout.item_new_class, displayList);
	}
}
