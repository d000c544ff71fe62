/*
 * Fetches a class's staff and shows them as one list split into sections, each led by a header row
 * naming its staff type. parseTeachers groups the response by staff_type into a map, bindTeachers
 * sorts the keys, and collectAllUsers puts each type's header and members, in that key order, into
 * allUsers. The adapter shows allUsers and the tap handler indexes into it. Tapping a row that is
 * not a header opens StudentDetailActivity with type "teacher".
 */
package com.callerix.cloudclassroom_gxygwypx.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.adapter.TeachersAdapter;
import com.callerix.cloudclassroom_gxygwypx.bean.ClazzBean;
import com.callerix.cloudclassroom_gxygwypx.bean.JBoxBean;
import com.callerix.cloudclassroom_gxygwypx.bean.JTeacherBean;
import com.callerix.cloudclassroom_gxygwypx.bean.PersonalBean;
import com.callerix.cloudclassroom_gxygwypx.util.http.ApiResults;
import com.callerix.cloudclassroom_gxygwypx.util.http.HttpClient;
import com.callerix.cloudclassroom_gxygwypx.util.http.RequestParamsFactory;
import com.callerix.cloudclassroom_gxygwypx.util.GsonUtil;
import com.yanzhenjie.recyclerview.swipe.widget.ListItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class TeacherListActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private JBoxBean.BoxBean box;
    private ClazzBean clazz;
    private List<JTeacherBean.StaffBean> staffList;
    private JTeacherBean.StaffBean staff;
    private List<PersonalBean> users;
    private ArrayList<PersonalBean> typeUsers;
    private PersonalBean headerBean;
    private PersonalBean selectedUser;
    private int staffType;
    private String typeName;
    private List<PersonalBean> allUsers;
    /**
     * Keyed by staff_type as a string; each value is that type's header row followed by its users.
     */
    private HashMap<String, List<PersonalBean>> usersByType;
    /**
     * The keys are strings, so they sort lexicographically: "10" comes before "2".
     */
    private Object[] sortedTypeKeys;
    private TeachersAdapter teachersAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_teacher_list;
    }

    @Override
    public void initViewData() {
        readIntentExtras();
        requestTeachers();
    }

    void readIntentExtras() {
        box = (JBoxBean.BoxBean) getIntent().getSerializableExtra("box");
        clazz = (ClazzBean) getIntent().getSerializableExtra("classbean");
        tvTitleBar.setText(getIntent().getStringExtra("moduleName"));
        // The list is set up here, before any data arrives, while allUsers is still null; rows
        // appear only after setNewData in bindTeachers.
        setupRecyclerView();
    }

    void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ListItemDecoration(ContextCompat.getColor(this, R.color.background_gray),
                getResources().getDimensionPixelSize(R.dimen.dimen_line), -1));
        teachersAdapter = new TeachersAdapter(R.layout.item_teacher, R.layout.item_teacher_head, allUsers);
        teachersAdapter.openLoadAnimation();
        recyclerView.setAdapter(teachersAdapter);
        teachersAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                selectedUser = allUsers.get(position);
                // Header rows are ignored. allUsers is the list the adapter shows, so the position
                // lines up with the tapped row.
                if (!selectedUser.isHeader) {
                    Intent intent = new Intent(TeacherListActivity.this, StudentDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("userBean", selectedUser);
                    intent.putExtras(bundle);
                    intent.putExtra("type", "teacher");
                    startActivity(intent);
                }
            }
        });
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }

    void requestTeachers() {
        HttpClient.getInstance()
                .post(4097, RequestParamsFactory.createToolParams(
                        box.tool_url, clazz.id, Integer.parseInt(box.id), "classTeacher.json"), this);
    }

    @Override
    public void initRetrievingData() {
        requestTeachers();
    }

    void parseTeachers(String json) {
        usersByType = new HashMap<>();
        staffList = GsonUtil.getGson().fromJson(json, JTeacherBean.class).staff;
        // An empty staff list shows the no-data view and leaves the adapter untouched.
        if (staffList.size() == 0) {
            showNoData();
        } else {
            for (int i = 0; i < staffList.size(); i++) {
                staff = staffList.get(i);
                staffType = staff.staff_type;
                typeName = staff.type_name;
                users = staff.user;
                typeUsers = new ArrayList<>();
                // Each section starts with a synthetic PersonalBean flagged as a header and
                // holding the type name.
                headerBean = new PersonalBean(true, typeName);
                typeUsers.add(headerBean);
                typeUsers.addAll(users);
                // If two entries share a staff_type, the later one replaces the earlier one in the
                // map.
                usersByType.put(staffType + "", typeUsers);
            }
            bindTeachers();
        }
    }

    void bindTeachers() {
        sortedTypeKeys = usersByType.keySet().toArray();
        Arrays.sort(sortedTypeKeys);

        // For example, type 2 with 2 users and type 1 with 3 users give [header 1, 3 users, header
        // 2, 2 users], which is 7 rows.
        allUsers = collectAllUsers();
        teachersAdapter.setNewData(allUsers);
    }

    /**
     * Builds a new list on every call, following sortedTypeKeys, so bindTeachers must sort the
     * keys first; the result is also stored in allUsers.
     */
    public List<PersonalBean> collectAllUsers() {
        allUsers = new ArrayList<>();
        for (int i = 0; i < sortedTypeKeys.length; i++) {
            allUsers.addAll(usersByType.get(sortedTypeKeys[i]));
        }
        return allUsers;
    }

    @Override
    public void onNetError(ApiResults.ApiError apiError) {
        super.onNetError(apiError);
        showDataOrNet(apiError.errorCode);
    }

    @Override
    public void onNetSuccess(ApiResults.ApiResult apiResult) {
        super.onNetSuccess(apiResult);
        dismissDataOrNet();
        parseTeachers(apiResult.body);
    }
}
