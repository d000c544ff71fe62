/*
 * Loads a class's students, grouped by group number, and lists them; a popup opened from the
 * title-bar icon narrows the list to a single group. initViewData reads the box and class extras,
 * sets up the list and posts the request. onNetSuccess parses the groups into students, and
 * bindStudents then builds the popup titles and a flattened list of everyone. shownUsers is the
 * list last handed to the adapter, and tap handling indexes into it, so each change to the shown
 * list updates the field and the adapter together. Tapping a row opens StudentDetailActivity with
 * type "student".
 */
package com.callerix.cloudclassroom_gxygwypx.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.adapter.StudentAdapter;
import com.callerix.cloudclassroom_gxygwypx.bean.ClazzBean;
import com.callerix.cloudclassroom_gxygwypx.bean.JBoxBean;
import com.callerix.cloudclassroom_gxygwypx.bean.JStudentBean;
import com.callerix.cloudclassroom_gxygwypx.bean.PersonalBean;
import com.callerix.cloudclassroom_gxygwypx.util.http.ApiResults;
import com.callerix.cloudclassroom_gxygwypx.util.http.HttpClient;
import com.callerix.cloudclassroom_gxygwypx.util.http.RequestParamsFactory;
import com.callerix.cloudclassroom_gxygwypx.util.GroupUtils;
import com.callerix.cloudclassroom_gxygwypx.util.GsonUtil;
import com.callerix.cloudclassroom_gxygwypx.view.DatePopup;
import com.yanyusong.y_divideritemdecoration.Y_Divider;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class StudentListActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private JBoxBean.BoxBean box;
    private ClazzBean clazz;
    private DatePopup filterPopup;
    /**
     * One entry per group, each holding its users; entry i corresponds to popup index i + 1.
     */
    List<JStudentBean.StudentBean> students;
    //返回用户列表
    private List<PersonalBean> shownUsers = new ArrayList<>();
    //分组标题
    private List<String> groupTitles = new ArrayList<>();
    /**
     * The popup index last chosen; 0 means all students.
     */
    private int selectedGroup = 0;
    private StudentAdapter studentAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_student_list;
    }

    @Override
    public void initViewData() {
        readIntentExtras();
        setupRecyclerView();
        requestStudents();
    }

    void readIntentExtras() {
        box = (JBoxBean.BoxBean) getIntent().getSerializableExtra("box");
        clazz = (ClazzBean) getIntent().getSerializableExtra("classbean");
        ivRight.setImageResource(R.mipmap.person_ico);
        ivRight.setVisibility(View.VISIBLE);
        tvTitleBar.setText(getIntent().getStringExtra("moduleName"));
    }

    void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with the empty shownUsers list and is refilled through setNewData
        // when the response arrives.
        studentAdapter = new StudentAdapter(shownUsers);
        recyclerView.addItemDecoration(new Y_DividerItemDecoration(this) {
            @Override
            public Y_Divider getDivider(int position) {
                return new Y_DividerBuilder()
                        .setBottomSideLine(true, getResources().getColor(R.color.colorBg),
                                2, 0, 0).create();
            }
        });
        studentAdapter.openLoadAnimation();
        recyclerView.setAdapter(studentAdapter);
        studentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // shownUsers always holds the list last given to the adapter, so the position maps
                // to the person who was tapped.
                PersonalBean userBean = shownUsers.get(position);
                Intent intent = new Intent(StudentListActivity.this, StudentDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("userBean", userBean);
                intent.putExtras(bundle);
                intent.putExtra("type", "student");
                startActivity(intent);
            }
        });
    }

    void requestStudents() {
        // Request code 4097 tags this call. box.id is parsed with Integer.parseInt, so a
        // non-numeric id throws NumberFormatException here.
        HttpClient.getInstance().post(4097, RequestParamsFactory.createToolParams(
                box.tool_url, clazz.id, Integer.parseInt(box.id), "classStudent.json"), this);
    }

    @Override
    public void initRetrievingData() {
        requestStudents();
    }

    /**
     * For example, groups with 3 and 2 users give the titles [all, group A, group B] and a flat
     * list of 5 people.
     */
    void bindStudents() {
        groupTitles.add(getString(R.string.tv_all_stu));
        for (int i = 0; i < students.size(); i++) {
            groupTitles.add(GroupUtils.getGroupName(students.get(i).group_no + ""));
        }
        initFilterPopup();
        shownUsers = collectAllUsers();
        studentAdapter.setNewData(shownUsers);
    }

    /**
     * Builds a new list on every call by concatenating each group's users in response order, and
     * also stores it in shownUsers.
     */
    public List<PersonalBean> collectAllUsers() {
        shownUsers = new ArrayList<>();
        for (int i = 0; i < students.size(); i++) {
            shownUsers.addAll(students.get(i).user);
        }
        return shownUsers;
    }

    void initFilterPopup() {
        filterPopup = new DatePopup(this, groupTitles, ivRight, new DatePopup.FilterListener() {
            @Override
            public void onSelected(int index) {
                selectedGroup = index;
                if (selectedGroup == 0) {
                    shownUsers = collectAllUsers();
                } else {
                    // Popup indexes are offset by the leading all-students title, so choosing
                    // index 2 shows the users of students.get(1).
                    shownUsers = students.get(selectedGroup - 1).user;
                }
                studentAdapter.setNewData(shownUsers);
                studentAdapter.notifyDataSetChanged();
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.iv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_right:
                // The popup exists only after a non-empty response arrives, so taps before that do
                // nothing.
                if (filterPopup != null) {
                    filterPopup.setSelectedIndex(selectedGroup);
                    filterPopup.show();
                }
                break;
        }
    }

    @Override
    public void onNetSuccess(ApiResults.ApiResult apiResult) {
        super.onNetSuccess(apiResult);
        dismissDataOrNet();
        JStudentBean jStudentBean = GsonUtil.getGson().fromJson(apiResult.body, JStudentBean.class);
        students = jStudentBean.student;
        // An empty group list shows the no-data view, and no popup or list is built.
        if (students.size() == 0) {
            showNoData();
        } else {
            bindStudents();
        }
    }

    @Override
    public void onNetError(ApiResults.ApiError apiError) {
        super.onNetError(apiError);
        showDataOrNet(apiError.errorCode);
    }
}
