/*
 * Lists the subjects under one subject id and category, filtered by a year chosen from a popup in
 * the title bar. The first request goes out before any years are known, so it sends an empty year.
 * Its reply supplies the years list, from which the popup is built once and the title-bar text is
 * set. Picking a year clears the list and requests again with the same subject and category. Every
 * reply is appended to subjects, so each reload must clear it first.
 */
package com.callerix.cloudclassroom_gxygwypx.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.adapter.SubjectAdapter;
import com.callerix.cloudclassroom_gxygwypx.bean.JSubjectBean;
import com.callerix.cloudclassroom_gxygwypx.util.GsonUtil;
import com.callerix.cloudclassroom_gxygwypx.util.http.ApiResults;
import com.callerix.cloudclassroom_gxygwypx.util.http.HttpClient;
import com.callerix.cloudclassroom_gxygwypx.util.http.RequestParamsFactory;
import com.callerix.cloudclassroom_gxygwypx.view.DatePopup;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class HomeSubjectActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_subject_recommend;
    }

    String subjectId;
    String subjectName;
    int categoryType;

    @Override
    public void initViewData() {
        subjectId = getIntent().getStringExtra("subject_id");
        subjectName = getIntent().getStringExtra("subject_name");
        // 0 when the extra is missing.
        categoryType = getIntent().getIntExtra("categoryType", 0);
        tvTitleBar.setText(subjectName);
        tvRight.setVisibility(View.VISIBLE);
        // Visible but empty until the first reply supplies the years.
        tvRight.setText("");
        this.initRecyclerView();
        this.loadSubjects();
    }

    void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        subjectAdapter = new SubjectAdapter(subjects);
        subjectAdapter.openLoadAnimation();
        recyclerView.smoothScrollToPosition(0);
        recyclerView.setAdapter(subjectAdapter);
    }

    void loadSubjects() {
        // The cache file name depends only on the subject id, so every year uses the same name;
        // subject id 7 gives "7_subject.json".
        RequestParams requestParams = RequestParamsFactory.createCategoryYearParams(interfacesBean.subject, categoryType, subjectId, currentYear(), subjectId + "_subject.json");
        HttpClient.getInstance().post(requestCode, requestParams, this);
    }

    @Override
    public void initRetrievingData() {
        this.loadSubjects();
    }

    @Override
    public void onNetError(ApiResults.ApiError error) {
        super.onNetError(error);
        // A failed reload keeps the loaded rows; the error view appears only when nothing is
        // listed.
        if (subjects.size() == 0) {
            this.showDataOrNet(error.errorCode);
        }
    }

    /**
     * Every subject request here uses this one code, so onNetSuccess does not check it.
     */
    private final int requestCode = 4098;
    private SubjectAdapter subjectAdapter;
    /**
     * Holds all rows shown. The year listener clears it before each reload because replies are
     * appended.
     */
    private List<JSubjectBean.SubjectBean> subjects = new ArrayList<>();
    /**
     * Empty until the first reply. While it is empty, currentYear returns "".
     */
    private List<String> years = new ArrayList<>();

    @Override
    public void onNetSuccess(ApiResults.ApiResult result) {
        super.onNetSuccess(result);
        dismissDataOrNet();
        JSubjectBean subjectBean = GsonUtil.getGson().fromJson(result.body, JSubjectBean.class);
        // Years are taken only from the first reply, which also creates the popup. Later replies
        // leave both unchanged.
        if (yearPopup == null) {
            years = subjectBean.years;
            this.showYearPopup();
            // yearIndex is still 0 here, so the title shows the first year in the list.
            this.tvRight.setText(this.currentYear());
        }
        subjects.addAll(subjectBean.subject);
        if (subjects.size() == 0) {
            this.showNoData();
        } else {
            recyclerView.scrollToPosition(0);
            subjectAdapter.setNewData(subjects);
        }
    }

    private DatePopup yearPopup;

    @OnClick({R.id.iv_back, R.id.tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                // There is no popup before the first reply, so a tap does nothing until then.
                if (yearPopup != null) {
                    // Reopens the popup with the last chosen year marked.
                    yearPopup.setSelectedIndex(yearIndex);
                    yearPopup.show();
                }
                break;
        }
    }

    void showYearPopup() {
        yearPopup = new DatePopup(this, years, this.tvRight, new DatePopup.FilterListener() {
            @Override
            public void onSelected(int index) {
                // Stores the choice first, because loadSubjects reads the year through
                // currentYear.
                yearIndex = index;
                // Clears the list before the reload because onNetSuccess appends.
                // notifyDataSetChanged empties the view while the request runs.
                subjects.clear();
                subjectAdapter.notifyDataSetChanged();
                tvRight.setText(years.get(index));
                loadSubjects();
            }
        });
    }

    /**
     * Index into years of the chosen year; starts at the first entry.
     */
    int yearIndex = 0;

    String currentYear() {
        // With two years and yearIndex 1, this returns the second entry. With no years it returns
        // "".
        return years.size() > 0 ? years.get(yearIndex) : "";
    }

}
