/*
 * Shows one class's group discussion entries for one day at a time. loadData posts a request, and
 * the JSON reply becomes discussList, one entry per day. buildDateList picks the day to open on,
 * by comparing each entry's date string with today, and fills dateLabels for a DatePopup.
 * showSelectedDate then copies that day's info items into infoList and refreshes the adapter. The
 * popup, the before and after buttons and the popup callback all change the shared selectedIndex
 * and then call showSelectedDate again.
 */
package com.callerix.cloudclassroom_gxygwypx.ui;

import android.content.res.Resources;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.callerix.cloudclassroom_gxygwypx.MyApplication;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.adapter.DiscussAdapter;
import com.callerix.cloudclassroom_gxygwypx.bean.ClazzBean;
import com.callerix.cloudclassroom_gxygwypx.bean.GroupDiscussBean;
import com.callerix.cloudclassroom_gxygwypx.bean.JBoxBean;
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

/**
 * 说明: 小组交流
 */
public class DiscussActivity extends BaseActivity {
    @BindView(R.id.tv_Date)
    TextView tvDate;
    @BindView(R.id.tv_week)
    TextView tvWeek;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Created in initRecyclerView over infoList, so it exists before any response is handled.
     */
    DiscussAdapter adapter;

    /**
     * Rows of the currently selected day, refilled by showSelectedDate.
     */
    List<GroupDiscussBean.DiscussBean.InfoBean> infoList = new ArrayList<>();
    /**
     * One entry per discussion day, replaced by each parsed response; selectedIndex indexes into
     * it.
     */
    List<GroupDiscussBean.DiscussBean> discussList = new ArrayList<>();
    /**
     * Popup labels in the form date(weekday), added in discussList order so a popup index is also
     * a discussList index.
     */
    List<String> dateLabels = new ArrayList<>();
    private DatePopup weekPopup;
    /**
     * Starts at 0 and keeps its value when no rule in buildDateList matches.
     */
    private int selectedIndex = 0;

    private JBoxBean.BoxBean box;
    private ClazzBean clazzBean;

    @Override
    public int getLayoutId() {
        return R.layout.activity_discuss;
    }

    @Override
    public void initViewData() {
        initIntentData();
        initRecyclerView();
        loadData();
    }

    void initIntentData() {
        // Both extras must be present, because loadData reads fields from box and clazzBean
        // without a null check.
        box = (JBoxBean.BoxBean) getIntent().getSerializableExtra("box");
        clazzBean = (ClazzBean) getIntent().getSerializableExtra("classbean");
        tvTitleBar.setText(getIntent().getStringExtra("moduleName"));
        // The right icon opens the date popup through onViewClicked, and only after dates have
        // loaded.
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageResource(R.mipmap.schedule_ico);
    }

    void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new Y_DividerItemDecoration(this) {
            @Override
            public Y_Divider getDivider(int position) {
                // Draws a 5-unit bottom line in background_gray under every row.
                return new Y_DividerBuilder().setBottomSideLine(true, getResources().getColor(R.color.background_gray), 5.0F, 0.0F, 0.0F).create();
            }
        });
        adapter = new DiscussAdapter(infoList);
        adapter.openLoadAnimation();
        recyclerView.setAdapter(adapter);
    }

    void loadData() {
        // Sends request code 4097 with the tool URL, class id, numeric box id and a file name made
        // from the box id plus "_discuss.json". Integer.parseInt throws if box.id is not numeric.
        HttpClient.getInstance().post(4097, RequestParamsFactory.createToolParams(box.tool_url, clazzBean.id, Integer.parseInt(box.id), box.id + "_discuss.json"), this);
    }

    @Override
    public void initRetrievingData() {
        // A retry sends the same request again.
        loadData();
    }

    @Override
    public void onNetSuccess(ApiResults.ApiResult result) {
        super.onNetSuccess(result);
        // Clears any error or empty view before showing the new data.
        dismissDataOrNet();
        handleResponse(result.body);
    }

    @Override
    public void onNetError(ApiResults.ApiError error) {
        super.onNetError(error);
        // Passes the error code on so the base class can show its data or network hint.
        showDataOrNet(error.errorCode);
    }

    void handleResponse(String response) {
        GroupDiscussBean discussBean = GsonUtil.getGson().fromJson(response, GroupDiscussBean.class);
        discussList = discussBean.discuss;
        // An empty list shows the no-data view and leaves the date views untouched.
        if (discussList.size() > 0) {
            loadCurrentDate();
        } else {
            showNoData();
        }
    }

    void loadCurrentDate() {
        // Gives today in the same zero-padded form as the stored dates, so plain string comparison
        // follows calendar order.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());
        String timeNow = sdf.format(curDate);
        buildDateList(timeNow);
    }

    void buildDateList(String curDate) {
        // Trace for three days, yesterday, tomorrow and the day after: index 0 is before today and
        // is skipped, index 1 is the first on or after today and is selected, and index 2 is
        // skipped because its predecessor is not before today. The result is 1.
        for (int i = 0; i < discussList.size(); i++) {
            String groupDate = discussList.get(i).discuss_date;
            if (i == 0) {
                if (groupDate.compareTo(curDate) >= 0) {
                    //选择第一个
                    selectedIndex = i;
                }
            } else if (i == discussList.size() - 1) {
                // The last entry is chosen when it is on or before today, so a class that has
                // ended opens on its final day, or when it is the first one on or after today.
                if (groupDate.compareTo(curDate) <= 0 || discussList.get(i - 1).discuss_date.compareTo(curDate) < 0) {
                    //选择最后一个
                    selectedIndex = discussList.size() - 1;
                }
            } else {
                String lastGroupDate = discussList.get(i - 1).discuss_date;
                // A middle day is chosen only when it is the first on or after today, so the
                // nearest coming day wins.
                if (groupDate.compareTo(curDate) >= 0 && lastGroupDate.compareTo(curDate) < 0) {
                    selectedIndex = i;
                }
            }
            String date = discussList.get(i).discuss_date;
            String weekDay = getWeekdayName(date);
            String dateLabel = date + "(" + weekDay + ")";
            dateLabels.add(dateLabel);
        }

        // Any earlier popup is closed before a new one is built over the labels.
        if (weekPopup != null) {
            weekPopup.dismiss();
        }
        // The popup must exist before showSelectedDate runs, because that method calls
        // weekPopup.setSelectedIndex.
        createWeekPopup();
        showSelectedDate();
    }

    void createWeekPopup() {
        // Anchored to ivRight. A choice stores the index and redraws that day.
        weekPopup = new DatePopup(this, dateLabels, ivRight, new DatePopup.FilterListener() {
            @Override
            public void onSelected(int index) {
                selectedIndex = index;
                showSelectedDate();
            }
        });
    }

    void showSelectedDate() {
        // selectedIndex must be inside discussList, which the callers keep between 0 and size
        // minus 1.
        String date = discussList.get(selectedIndex).discuss_date;
        String weekDay = getWeekdayName(date);
        tvDate.setText(date);
        tvWeek.setText(weekDay);
        // The list is cleared and refilled in place, and then the adapter is notified.
        infoList.clear();
        infoList.addAll(discussList.get(selectedIndex).info);
        adapter.notifyDataSetChanged();

        // Keeps the popup's highlighted row in step with the before and after buttons.
        weekPopup.setSelectedIndex(selectedIndex);
    }

    public String getWeekdayName(String dateStr) {
        // Sunday comes first, to match Calendar.DAY_OF_WEEK minus 1.
        String[] weekDays = {getStringById(R.string.tv_Sunday), getStringById(R.string.tv_Monday), getStringById(R.string.tv_Tuesday), getStringById(R.string.tv_Wednesday), getStringById(R.string.tv_Thursday), getStringById(R.string.tv_Friday), getStringById(R.string.tv_Saturday)};
        SimpleDateFormat simpleDateFormat;
        // The pattern is picked from the string itself: Chinese year and month markers, slashes,
        // or dashes by default.
        if (dateStr.contains("年")) {
            simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");//年月日
        } else if (dateStr.contains("/")) {
            simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        } else {
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        }

        Calendar cal = Calendar.getInstance();
        Date date = new Date();
        try {
            date = simpleDateFormat.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        cal.setTime(date);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. A Sunday gives index 0 and a
        // Saturday gives index 6.
        int weekIndex = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (weekIndex < 0) {
            weekIndex = 0;
        }
        return weekDays[weekIndex];
    }

    private String getStringById(int id) {
        // Reads the strings through the application context rather than through this activity.
        Resources resources = MyApplication.getAppContext().getApplicationContext().getResources();
        return resources.getString(id);
    }

    @OnClick({R.id.iv_back, R.id.iv_right, R.id.tv_before, R.id.tv_after})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_right:
                // The popup and the stepping buttons do nothing until a response has filled
                // dateLabels.
                if (dateLabels.size() > 0) {
                    if (weekPopup != null) {
                        weekPopup.show();
                    }
                }
                break;
            case R.id.tv_before:
                if (dateLabels.size() > 0) {
                    // At the first day a toast is shown instead of moving below 0.
                    if (selectedIndex != 0) {
                        selectedIndex--;
                        showSelectedDate();
                    } else {
                        ToastUtil.show(getString(R.string.tv_begin_time));
                    }
                }
                break;
            case R.id.tv_after:
                if (dateLabels.size() > 0) {
                    // At the last day a toast is shown instead of moving past the end of
                    // discussList.
                    if (selectedIndex != discussList.size() - 1) {
                        selectedIndex++;
                        showSelectedDate();
                    } else {
                        ToastUtil.show(getString(R.string.tv_end_time));
                    }
                }
                break;
        }
    }
}
