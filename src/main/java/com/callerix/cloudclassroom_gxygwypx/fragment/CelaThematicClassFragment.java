/*
 * Shows a two-tab list of classes: the first tab requests the user's own classes and the second
 * the enrolment list. initViewData builds the adapter before the tabs and the recycler view,
 * because the recycler view is handed that adapter. Tab selection, onStart and reloadData all go
 * through loadClasses with the remembered selectedTab. Replies arrive at onNetSuccess or
 * onNetError, which drop answers for a tab no longer selected. Accepted replies are parsed into
 * classList and then copied into displayedClasses, the list object the adapter was built on.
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
import com.callerix.cloudclassroom_gxygwypx.util.http.ApiResults;
import com.callerix.cloudclassroom_gxygwypx.util.http.HttpClient;
import com.callerix.cloudclassroom_gxygwypx.util.http.RequestParamsFactory;

import java.util.ArrayList;
import java.util.List;

public class CelaThematicClassFragment extends BaseFragment {

    @BindView(R.id.tl_top_indicator)
    TabLayout tlTopIndicator;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private ClassListAdapter adapter;

    /**
     * Position of the selected tab: 0 means the user's own classes and any other value the
     * enrolment list. It is kept so onStart and reloadData re-request the same tab, and so late
     * replies can be checked against it.
     */
    private int selectedTab = 0;

    /**
     * Holds the last parsed reply; parseClassList replaces it as a whole rather than editing it.
     */
    private List<ClazzBean> classList = new ArrayList<>();

    /**
     * The list instance given to the adapter in initAdapter; refreshList clears and refills this
     * same object instead of swapping in a new one.
     */
    private List<ClazzBean> displayedClasses = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_class;
    }

    @Override
    public void initViewData() {
        ivBack.setVisibility(View.INVISIBLE);
        tvTitleBar.setText(R.string.tab_class);
        // The adapter must exist before initRecyclerView sets it on the recycler view.
        initAdapter();
        initTabs();
        initRecyclerView();
        DisplayUtils.adjustTabLayout(tlTopIndicator);
    }


    @Override
    public void reloadData() {
        loadClasses(selectedTab);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Requests on every start, so coming back to the fragment shows fresh data for the tab
        // chosen last.
        loadClasses(selectedTab);
    }

    void initTabs() {
        tlTopIndicator.removeAllTabs();

        tlTopIndicator.addTab(tlTopIndicator.newTab().setText(R.string.tv_class_my));
        tlTopIndicator.addTab(tlTopIndicator.newTab().setText(R.string.tv_class_enrolment));

        tlTopIndicator.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Stored before the request so that the reply check in onNetSuccess compares
                // against the new tab.
                selectedTab = tab.getPosition();

                loadClasses(selectedTab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    void loadClasses(int selectedTab) {
        int requestCode;
        int isHistory;
        String file;

        // Each tab pairs a request code with an isHistory flag and a file name; onNetSuccess
        // tells replies apart by these request codes, so the three values must change together.
        if (selectedTab == 0) {
            isHistory = 0;
            requestCode = 4097;
            file = "user_class.json";
        } else {
            isHistory = 1;
            requestCode = 4098;
            file = "class.json";
        }

        HttpClient.getInstance().post(requestCode,
                RequestParamsFactory.createTypeParams(ApiType.clazz, isHistory, file),
                this);
    }

    @Override
    public void onNetSuccess(ApiResults.ApiResult apiResult) {
        // A reply for the tab selected before is dropped, so it cannot replace the current list.
        if ((apiResult.requestCode == 4097) != (selectedTab == 0)) return;
        super.onNetSuccess(apiResult);

        hideHintView();

        // Both request codes share one parser, since either tab's reply is read into the same
        // JClazzBean shape.
        if (apiResult.requestCode == 4097) {
            parseClassList(apiResult.body);
        } else if (apiResult.requestCode == 4098) {
            parseClassList(apiResult.body);
        }
    }

    @Override
    public void onNetError(ApiResults.ApiError error) {
        // Same stale-reply check as onNetSuccess. For example, with selectedTab 1 an error
        // carrying code 4097 gives true != false, so it is dropped and no hint is shown.
        if ((error.requestCode == 4097) != (selectedTab == 0)) return;
        super.onNetError(error);

        showHint(error.errorCode);
    }

    void parseClassList(String body) {
        JClazzBean jClazzBean = GsonUtil.getGson().fromJson(body, JClazzBean.class);
        // A body whose clazz field is missing gives an empty list, shown as no data.
        this.classList = jClazzBean.clazz != null ? jClazzBean.clazz : new ArrayList<ClazzBean>();

        refreshList();
    }

    void initRecyclerView() {
        //设置固定大小
        recyclerView.setHasFixedSize(true);
        //创建线性布局
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        //设置适配器
        adapter.openLoadAnimation();
        recyclerView.smoothScrollToPosition(0);
        recyclerView.setAdapter(adapter);
    }

    void refreshList() {
        // Clearing and refilling, rather than assigning classList, keeps the adapter and this
        // fragment on one list object.
        displayedClasses.clear();

        displayedClasses.addAll(classList);

        adapter.setNewData(displayedClasses);

        // An empty reply leaves the adapter empty and switches to the no-data view.
        if (displayedClasses.size() == 0) {
            showNoData();
        }
    }

    void initAdapter() {
        adapter = new ClassListAdapter(R.layout.item_new_class, displayedClasses);

    }
}
