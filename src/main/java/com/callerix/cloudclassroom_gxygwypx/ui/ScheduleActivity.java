/*
 * Shows a box's course schedule one day at a time. It reads the box and class from the intent,
 * posts a request for the file named after the box id at the box's tool URL, and parses the
 * returned list of course days. A starting day is picked relative to today, and labels with
 * weekdays fill a popup. The back and forward buttons or a popup choice move selectedIndex, after
 * which showSelectedDay refills the list. courseInfos is the same list object handed to the
 * adapter, so it is cleared and refilled in place, never replaced.
 */
package com.callerix.cloudclassroom_gxygwypx.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.callerix.cloudclassroom_gxygwypx.MyApplication;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.adapter.ScheduleAdapter;
import com.callerix.cloudclassroom_gxygwypx.bean.ClazzBean;
import com.callerix.cloudclassroom_gxygwypx.bean.JBoxBean;
import com.callerix.cloudclassroom_gxygwypx.bean.JScheduleBean;
import com.callerix.cloudclassroom_gxygwypx.util.GsonUtil;
import com.callerix.cloudclassroom_gxygwypx.util.ToastUtil;
import com.callerix.cloudclassroom_gxygwypx.util.http.ApiResults;
import com.callerix.cloudclassroom_gxygwypx.util.http.HttpClient;
import com.callerix.cloudclassroom_gxygwypx.util.http.RequestParamsFactory;
import com.callerix.cloudclassroom_gxygwypx.view.DatePopup;
import com.yanyusong.y_divideritemdecoration.Y_Divider;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ScheduleActivity extends BaseActivity {

    @BindView(R.id.tv_Date)
    TextView tvDate;
    @BindView(R.id.tv_week)
    TextView tvWeek;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    ScheduleAdapter adapter;
    List<JScheduleBean.OfflineCourseBean.OfflineCourseBeanInfoBean> courseInfos = new ArrayList<>();
    List<JScheduleBean.OfflineCourseBean> courses = new ArrayList<>();
    List<String> dateLabels = new ArrayList<>();
    private DatePopup datePopup;
    /**
     * Index into courses of the day shown; it is meaningful only after courses has been loaded.
     */
    private int selectedIndex = 0;
    private JBoxBean.BoxBean box;
    private ClazzBean clazz;

    @Override
    public int getLayoutId() {
        return R.layout.activity_schedule;
    }

    @Override
    public void initViewData() {
        readIntentData();
        setupRecyclerView();
        requestSchedule();
    }

    void readIntentData() {
        box = (JBoxBean.BoxBean) getIntent().getSerializableExtra("box");
        clazz = (ClazzBean) getIntent().getSerializableExtra("classbean");
        tvTitleBar.setText(getIntent().getStringExtra("moduleName"));
        // The right-hand icon opens the date popup once the dates are loaded.
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageResource(R.mipmap.schedule_ico);
    }

    void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new Y_DividerItemDecoration(this) {
            @Override
            public Y_Divider getDivider(int itemPosition) {
                // Every item gets a bottom line of width 1.0 in the background gray color.
                return new Y_DividerBuilder().setBottomSideLine(true, MyApplication.getColorById(R.color.background_gray),
                        1.0F, 0.0F, 0.0F).create();
            }
        });
        adapter = new ScheduleAdapter(courseInfos);
        adapter.openLoadAnimation();
        recyclerView.setAdapter(adapter);
    }

    void requestSchedule() {
        // box and class must both be in the intent, and Integer.parseInt throws
        // NumberFormatException unless box.id is a plain integer; for example box id "12" requests
        // "12_schedule.json".
        HttpClient.getInstance().post(4097,
                RequestParamsFactory.createToolParams(box.tool_url,
                        clazz.id, Integer.parseInt(box.id), box.id + "_schedule.json"), this);
    }

    @Override
    public void initRetrievingData() {
        // The retry path sends the same request again.
        requestSchedule();
    }

    @Override
    public void onNetSuccess(ApiResults.ApiResult result) {
        super.onNetSuccess(result);
        // Hides the error view before the new data is parsed and shown.
        dismissDataOrNet();
        parseSchedule(result.body);
    }

    @Override
    public void onNetError(ApiResults.ApiError error) {
        super.onNetError(error);
        // Shows the error state for the given error code.
        showDataOrNet(error.errorCode);
    }

    void parseSchedule(String resultBody) {
        JScheduleBean jScheduleBean = GsonUtil.getGson().fromJson(resultBody, JScheduleBean.class);
        courses = jScheduleBean.course;
        // A null or empty course list shows the empty state and skips date setup, so
        // showSelectedDay never runs without data.
        if (courses == null || courses.size() <= 0) showNoData();
        else selectToday();
    }

    void selectToday() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Today is formatted as yyyy-MM-dd, so the string comparisons in initDates order dates
        // correctly when course_date uses the same form.
        String today = sdf.format(new Date(System.currentTimeMillis()));
        initDates(today);
    }

    void initDates(String today) {
        for (int i = 0; i < courses.size(); i++) {
            String courseDate = courses.get(i).course_date;
            if (i == 0) {
                // With days D1<D2<D3 and today between D1 and D2, the step for i=1 matches (D2 on
                // or after today, D1 before it), and at the last step neither D3<=today nor
                // D2<today holds, so index 1 stays. If today is after D3 the last index wins; if
                // it is before D1, index 0 is kept.
                if (courseDate.compareTo(today) >= 0) selectedIndex = i;
            } else if (i == courses.size() - 1) {
                // When the last date is on or before today, or is the first one on or after today,
                // the last entry replaces any earlier pick.
                if (courseDate.compareTo(today) <= 0 || courses.get(i - 1).course_date.compareTo(today) < 0) selectedIndex = courses.size() - 1;
            } else {
                String previousDate = courses.get(i - 1).course_date;
                if (courseDate.compareTo(today) >= 0 && previousDate.compareTo(today) < 0) selectedIndex = i;
            }
            String date = courses.get(i).course_date;
            String dateLabel = date + "(" + getWeekday(date) + ")";
            dateLabels.add(dateLabel);
        }
        if (datePopup != null) datePopup.dismiss();
        // The popup must exist before showSelectedDay, which calls setSelectedIndex on it.
        showDatePopup();
        showSelectedDay();
    }

    @OnClick({R.id.iv_back, R.id.iv_right, R.id.tv_before, R.id.tv_after})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_right:
                // The size check makes sure dates are loaded before the popup is shown.
                if (dateLabels.size() > 0 && datePopup != null) {
                    datePopup.show();
                }
                break;
            case R.id.tv_before:
                if (dateLabels.size() > 0) {
                    // At the first day a toast replaces the move; the forward case stops at
                    // courses.size()-1 in the same way.
                    if (selectedIndex != 0) {
                        selectedIndex = selectedIndex - 1;
                        showSelectedDay();
                    } else ToastUtil.show(getString(R.string.tv_begin_time));
                }
                break;
            case R.id.tv_after:
                if (dateLabels.size() > 0) {
                    if (selectedIndex != courses.size() - 1) {
                        selectedIndex = selectedIndex + 1;
                        showSelectedDay();
                    } else ToastUtil.show(getString(R.string.tv_end_time));
                }
                break;
        }
    }

    void showDatePopup() {
        datePopup = new DatePopup(this, dateLabels, ivRight, new DatePopup.FilterListener() {
            @Override
            public void onSelected(int index) {
                // A popup choice jumps straight to that index.
                selectedIndex = index;
                showSelectedDay();
            }
        });
    }

    void showSelectedDay() {
        tvDate.setText(courses.get(selectedIndex).course_date);
        tvWeek.setText(getWeekday(courses.get(selectedIndex).course_date));
        courseInfos.clear();
        courseInfos.addAll(courses.get(selectedIndex).course_info);
        adapter.notifyDataSetChanged();
        // Keeps the popup's highlighted row in step with the day shown.
        datePopup.setSelectedIndex(selectedIndex);
    }

    public String getWeekday(String dateString) {
        String[] weekDays = {getResString(R.string.tv_Sunday), getResString(R.string.tv_Monday),
                getResString(R.string.tv_Tuesday), getResString(R.string.tv_Wednesday),
                getResString(R.string.tv_Thursday), getResString(R.string.tv_Friday),
                getResString(R.string.tv_Saturday)};
        SimpleDateFormat simpleDateFormat;
        // The pattern is chosen by the separator found in the string, with yyyy-MM-dd as the
        // fallback.
        if (dateString.contains("\u5e74")) {
            simpleDateFormat = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5");
        } else if (dateString.contains("/")) {
            simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        } else simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        try {
            // If parsing fails, date keeps its current-time value, so today's weekday is returned.
            date = simpleDateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); subtracting one gives 0 to 6 to match
        // weekDays, so Monday, 2, gives index 1.
        int weekIndex = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (weekIndex < 0) weekIndex = 0;
        return weekDays[weekIndex];
    }

    private String getResString(int resId) {
        return MyApplication.getAppContext().getApplicationContext().getResources().getString(resId);
    }
}
