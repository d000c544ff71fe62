/*
 * Shows a course's catalog as a flat list for the audio view, with the download icon hidden and a
 * transparent background. setupViews parses course.manifest into scormItems and runs again each
 * time a sticky CourseHolder event brings a new course. The adapter is built only in
 * onEvsClickItemChange, when a ProgressState arrives carrying the selected position. Tapping a row
 * whose is_child is 0 posts a sticky ProgressState with that position when user_course_id is
 * non-zero. The same subscriber receives that event and rebuilds the adapter with the new
 * selection.
 */
package com.callerix.cloudclassroom_gxygwypx.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.adapter.SelectDownloadAdapter;
import com.callerix.cloudclassroom_gxygwypx.bean.CourseBean;
import com.callerix.cloudclassroom_gxygwypx.bean.ScormBean;
import com.callerix.cloudclassroom_gxygwypx.util.GsonUtil;
import com.callerix.cloudclassroom_gxygwypx.util.ToastUtil;
import com.callerix.cloudclassroom_gxygwypx.util.event.EventBusHelper;
import com.callerix.cloudclassroom_gxygwypx.util.event.ResultHolders;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("ValidFragment")
public class CourseCatalogAudioFragment extends BaseFragment {

    private CourseBean course;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.iv_download)
    ImageView ivDownload;
    @BindView(R.id.rl_view)
    RelativeLayout rlView;

    private List<ScormBean> scormItems = new ArrayList<>();
    private SelectDownloadAdapter catalogAdapter;
    /**
     * Stays -1 until a constructor, an argument or a ProgressState sets a row index.
     */
    private int selectedPosition = -1;

    public CourseCatalogAudioFragment() {
    }
    public CourseCatalogAudioFragment(CourseBean course,int selectedPosition) {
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
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        // Margins are raw pixels, 50 on the left and 65 on the right, and are not scaled by
        // density.
        lp.setMargins(50,0, 65,0);
        recyclerView.setLayoutParams(lp);
        ivDownload.setVisibility(View.GONE);
        rlView.setBackgroundColor(Color.TRANSPARENT);
        // The course manifest is a JSON array of items. Items with is_child == 1 are followed by
        // their children, giving a flat list in display order.
        // If manifest is null or empty, Gson returns null, which counts as an empty catalog.
        List<ScormBean> list = GsonUtil.getGson().fromJson(course.manifest, new TypeToken<List<ScormBean>>() {
        }.getType());
        if (list == null) list = new ArrayList<>();
        // Cleared first because setupViews runs again on each CourseHolder event; without the
        // clear, every item would be appended a second time.
        scormItems.clear();
        for (ScormBean bean : list) {
            scormItems.add(bean);
            // Only one level is expanded, so children are not checked for children of their own.
            // For example, A (is_child 1, children a1 and a2) followed by B becomes A, a1, a2, B,
            // and a row's position is its index in this list.
            if (bean.is_child == 1) {
                for (ScormBean child : bean.children) {
                    scormItems.add(child);
                }
            }
        }
    }

    /**
     * Unlike the catalog fragment, setupViews here does not build the adapter. It is created only
     * when a ProgressState event arrives, and until then catalogAdapter stays null, so download
     * status events are skipped.
     */
    void setupAdapter() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The value 3 and the selected position are passed to SelectDownloadAdapter; the catalog
        // fragment passes 0 in that place.
        catalogAdapter = new SelectDownloadAdapter(R.layout.item_child_group, scormItems, 3,selectedPosition,course);
        recyclerView.setAdapter(catalogAdapter);
        catalogAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps on rows whose is_child is not 0 do nothing.
                if (((ScormBean) adapter.getItem(position)).is_child == 0) {
                    if (course.user_course_id != 0) {
                        // Posted sticky, so subscribers that register later still get the choice;
                        // this fragment's own onEvsClickItemChange also receives it.
                        EventBusHelper.bus.postSticky(new ResultHolders.ProgressState(position, true));
                    } else {
                        ToastUtil.show(getString(R.string.prompt_course_please_choose));
                    }
                }
            }
        });
    }

    /**
     * 获取课程数据
     */
    @Subscribe(sticky = true)
    public void onEvsCourseDetailData(ResultHolders.CourseHolder result) {
        // Only the item list is rebuilt here; an existing adapter is not recreated or notified.
        course = result.course;
        setupViews();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvsDownloadStatus(ResultHolders.DownloadStatusHolder result) {
        // A download status that arrives before any ProgressState has created the adapter has no
        // rows to refresh.
        if (catalogAdapter != null)
            catalogAdapter.notifyDataSetChanged();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING, priority = 1)
    public void onEvsClickItemChange(ResultHolders.ProgressState result) {//点击课程列表的条目改变数据的显示
        EventBusHelper.bus.removeStickyEvent(this);
        // The event's count is taken as the selected row index, and a new adapter and layout
        // manager replace the old ones.
        selectedPosition = result.count;
        setupAdapter();
    }

}
