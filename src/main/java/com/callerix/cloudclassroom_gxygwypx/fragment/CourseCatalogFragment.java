/*
 * Shows a course's catalog, built by flattening course.manifest, in a list of rows the user can
 * pick. A download icon is shown only for courses with a non-zero user_course_id. setupViews fills
 * scormItems and builds the adapter at once; it runs from initViewData and on each sticky
 * CourseHolder event. Tapping a row whose is_child is 0 posts a sticky ProgressState, which this
 * fragment also receives to rebuild the adapter with the new selection. The icon opens
 * DownloadSelectActivity after pausing the host's playback.
 */
package com.callerix.cloudclassroom_gxygwypx.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.adapter.SelectDownloadAdapter;
import com.callerix.cloudclassroom_gxygwypx.bean.CourseBean;
import com.callerix.cloudclassroom_gxygwypx.bean.ScormBean;
import com.callerix.cloudclassroom_gxygwypx.ui.CourseDetailActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.DownloadSelectActivity;
import com.callerix.cloudclassroom_gxygwypx.util.GsonUtil;
import com.callerix.cloudclassroom_gxygwypx.util.ToastUtil;
import com.callerix.cloudclassroom_gxygwypx.util.event.EventBusHelper;
import com.callerix.cloudclassroom_gxygwypx.util.event.ResultHolders;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("ValidFragment")
public class CourseCatalogFragment extends BaseFragment {

    private CourseBean course;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.iv_download)
    ImageView ivDownload;

    private List<ScormBean> scormItems = new ArrayList<>();
    private SelectDownloadAdapter catalogAdapter;
    /**
     * Stays -1 until a constructor, an argument or a ProgressState sets a row index.
     */
    private int selectedPosition = -1;

    public CourseCatalogFragment() {
    }
    public CourseCatalogFragment(CourseBean course,int selectedPosition) {
        this.course = course;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            course = (CourseBean) bundle.getSerializable("bean");
            // getInt returns 0 when the "position" key is missing.
            selectedPosition = bundle.getInt("position");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_catalog;
    }

    @Override
    public void initViewData() {
        EventBusHelper.register(this);
        setupViews();
    }

    void setupViews() {
        // A user_course_id of 0 hides the download icon; the same check blocks row taps in
        // setupAdapter.
        if(course.user_course_id != 0) {
            ivDownload.setVisibility(View.VISIBLE);
        }else{
            ivDownload.setVisibility(View.GONE);
        }
        List<ScormBean> list = GsonUtil.getGson().fromJson(course.manifest, new TypeToken<List<ScormBean>>() {
        }.getType());
        // A null or empty manifest gives null, which counts as an empty catalog.
        if (list == null) list = new ArrayList<>();
        // Cleared because setupViews repeats on every CourseHolder event, and appending without it
        // would repeat every item.
        scormItems.clear();
        for (ScormBean bean : list) {
            scormItems.add(bean);
            // Children follow their parent directly and only one level deep. An item's index in
            // this flat list is the position that the adapter and ProgressState use.
            if (bean.is_child == 1) {
                for (ScormBean child : bean.children) {
                    scormItems.add(child);
                }
            }
        }
        // Each call builds a new adapter over the list that was just parsed.
        setupAdapter();
    }

    void setupAdapter() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // 0 is the adapter mode used by this catalog; the audio catalog passes 3.
        catalogAdapter = new SelectDownloadAdapter(R.layout.item_child_group, scormItems, 0 ,selectedPosition,course);
        recyclerView.setAdapter(catalogAdapter);
        catalogAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps on rows whose is_child is not 0 do nothing.
                if (((ScormBean) adapter.getItem(position)).is_child == 0) {
                    if (course.user_course_id != 0) {
                        // Sticky, so a subscriber that registers later still gets the last choice;
                        // this fragment's own onEvsClickItemChange receives it as well.
                        EventBusHelper.bus.postSticky(new ResultHolders.ProgressState(position, true));
                    } else {
                        ToastUtil.show(getString(R.string.prompt_course_please_choose));
                    }
                }
            }
        });
    }

    /**
     * The casts require the host activity to be a CourseDetailActivity; any other host throws
     * ClassCastException.
     */
    @OnClick(R.id.iv_download)
    public void onViewClicked() {
        ((CourseDetailActivity) getActivity()).cancelNotification();
        ((CourseDetailActivity) getActivity()).pauseIfPlaying();
        Intent intent = new Intent(activity, DownloadSelectActivity.class);
        // The course goes to the next screen under the key "coursebean", not under the "bean" key
        // used for fragment arguments.
        intent.putExtra("coursebean", course);
        activity.startActivity(intent);
    }

    /**
     * 获取课程数据
     */
    @Subscribe(sticky = true)
    public void onEvsCourseDetailData(ResultHolders.CourseHolder result) {
        course = result.course;
        setupViews();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvsDownloadStatus(ResultHolders.DownloadStatusHolder result) {
        // Redraws all rows from the same list after a download status change.
        catalogAdapter.notifyDataSetChanged();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING, priority = 1)
    public void onEvsClickItemChange(ResultHolders.ProgressState result) {//点击课程列表的条目改变数据的显示
        EventBusHelper.bus.removeStickyEvent(this);
        // The event's count becomes the selected row, and a new adapter is built to show it.
        selectedPosition = result.count;
        setupAdapter();
    }

}
