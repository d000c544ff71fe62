/*
 * Shows a three-column grid of toolbox entries for a class when type is 0 and for a course
 * otherwise, and opens the screen that matches the tapped entry. The list loads only after a
 * sticky class or course event supplies clazz or course, and reloadData repeats that request after
 * the hint is tapped. A successful response replaces the grid data; an error picks the hint
 * through the error code. Each tap passes the entry, the class, the course and the entry name as
 * intent extras.
 */
package com.callerix.cloudclassroom_gxygwypx.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.bean.ClazzBean;
import com.callerix.cloudclassroom_gxygwypx.bean.CourseBean;
import com.callerix.cloudclassroom_gxygwypx.bean.JBoxBean;
import com.callerix.cloudclassroom_gxygwypx.ui.BaseWebActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.CertificateActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.CourseDetailActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.DiscussActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.EvaluateActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.NoteActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.PhotoActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.ResourceAActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.ScannerActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.ScheduleActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.StudentListActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.TeacherListActivity;
import com.callerix.cloudclassroom_gxygwypx.util.GsonUtil;
import com.callerix.cloudclassroom_gxygwypx.util.ImageUtil.ImageLoader;
import com.callerix.cloudclassroom_gxygwypx.util.event.EventBusHelper;
import com.callerix.cloudclassroom_gxygwypx.util.event.ResultHolders;
import com.callerix.cloudclassroom_gxygwypx.util.http.ApiResults;
import com.callerix.cloudclassroom_gxygwypx.util.http.HttpClient;
import com.callerix.cloudclassroom_gxygwypx.util.http.RequestParamsFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.common.util.LogUtil;

/**
 * The lint check is suppressed because of the constructor that takes a type; the system recreates
 * fragments with the empty constructor, so onAttach takes the type from the "type" argument
 * instead.
 */
@SuppressLint("ValidFragment")
public class BoxFragment extends BaseFragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private BaseQuickAdapter<JBoxBean.BoxBean, BaseViewHolder> adapter;
    private List<JBoxBean.BoxBean> boxes = new ArrayList<>();
    private int type;
    private ClazzBean clazz;
    private CourseBean course;

    public BoxFragment() {
    }

    public BoxFragment(int type) {
        this.type = type;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        // When arguments exist their type overrides the value passed to the constructor.
        if (null != bundle) {
            type = bundle.getInt("type");
            LogUtil.e("type==" + type);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_box;
    }

    @Override
    public void initViewData() {
        // Registering replays the latest sticky class and course events at once, which sets clazz
        // or course and starts the first load.
        EventBusHelper.register(this);
        initRecyclerView();
    }

    void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        adapter = new BaseQuickAdapter<JBoxBean.BoxBean, BaseViewHolder>(R.layout.item_box, boxes) {
            @Override
            protected void convert(BaseViewHolder helper, JBoxBean.BoxBean item) {
                helper.addOnClickListener(R.id.item_view);
                helper.setText(R.id.tv_iv_name, item.tool_name);
                ImageView view = helper.getView(R.id.iv_bg);
                ImageLoader.load(item.tool_logo, view, R.mipmap.toolbox, R.mipmap.toolbox);
            }
        };
        adapter.openLoadAnimation();
        recyclerView.smoothScrollToPosition(0);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // For type 1 the host activity must be CourseDetailActivity; its notification is
                // cancelled and playback paused before another screen opens.
                if (type == 1) {
                    ((CourseDetailActivity) BoxFragment.this.getActivity()).cancelNotification();
                    ((CourseDetailActivity) BoxFragment.this.getActivity()).pauseIfPlaying();
                }
                Intent intent = new Intent();
                JBoxBean.BoxBean boxItem = (JBoxBean.BoxBean) adapter.getItem(position);
                intent.putExtra("box", boxItem);
                // clazz or course may still be null, depending on which sticky event has arrived.
                intent.putExtra("classbean", clazz);
                intent.putExtra("coursebean", course);
                intent.putExtra("moduleName", boxItem.tool_name);
                switch (boxItem.tool_type) {
                    case 3:
                        // Tool type 3 only shows the waiting dialog when the network is available
                        // and opens no screen.
                        if (HttpClient.isNetworkAvailable())
                            showWaitingDialog();
                        return;
                    case 4:
                        intent.setClass(view.getContext(), ResourceAActivity.class);
                        break;
                    case 5:
                        intent.setClass(view.getContext(), PhotoActivity.class);
                        break;
                    case 12:
                        // Type 12 starts its screen through its own helper and returns, so the
                        // prepared intent is not used.
                        ScannerActivity.startWithBox(view.getContext(), boxItem.tool_name, 1, clazz, boxItem);
                        return;
                    case 8:
                        intent.setClass(view.getContext(), CertificateActivity.class);
                        break;
                    case 9:
                        intent.setClass(view.getContext(), ScheduleActivity.class);
                        break;
                    case 10:
                        intent.setClass(view.getContext(), StudentListActivity.class);
                        break;
                    case 11:
                        intent.setClass(view.getContext(), TeacherListActivity.class);
                        break;
                    case 16:
                        intent.setClass(view.getContext(), EvaluateActivity.class);
                        break;
                    case 17:
                        intent.setClass(view.getContext(), NoteActivity.class);
                        break;
                    case 18:
                        intent.setClass(view.getContext(), DiscussActivity.class);
                        break;
                    default:
                        // Any unlisted type opens a web screen for the entry's URL, and types 14
                        // and 7 also get a "type" extra of 2.
                        intent.setClass(view.getContext(), BaseWebActivity.class);
                        intent.putExtra("url", boxItem.tool_url);
                        intent.putExtra("title", boxItem.tool_name);
                        if (boxItem.tool_type == 14 || boxItem.tool_type == 7) {
                            intent.putExtra("type", 2);
                        }
                        break;
                }
                view.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public void reloadData() {
        loadToolbox();
    }

    /**
     * Needs clazz when type is 0 and course otherwise; both are set only by the sticky events, and
     * each event starts the load only for its own type.
     */
    void loadToolbox() {
        if (type == 0) {
            // The last argument is a file name built from the id, e.g. class id 42 gives
            // "42_class_toolbox.json" and course id 7 gives "7_course_toolbox.json".
            HttpClient.getInstance().post(4097, RequestParamsFactory.createClassCourseParams(interfaceBean.toolbox
                    , clazz.id, "", clazz.id + "_class_toolbox.json"), this);
        } else {
            HttpClient.getInstance().post(4097, RequestParamsFactory.createClassCourseParams(interfaceBean.toolbox
                    , "", course.course_id + "", course.course_id + "_course_toolbox.json"), this);
        }
    }

    @Override
    public void onNetSuccess(ApiResults.ApiResult result) {
        super.onNetSuccess(result);
        hideHintView();
        JBoxBean box = GsonUtil.getGson().fromJson(result.body, JBoxBean.class);
        // The old list is emptied, and the parsed list then becomes both boxes and the adapter's
        // data.
        boxes.clear();
        boxes = box.toolbox;
        adapter.setNewData(boxes);
        // An empty toolbox shows the no-data hint right after the hint was hidden.
        if (boxes.size() == 0) {
            showNoData();
        }
    }

    @Override
    public void onNetError(ApiResults.ApiError error) {
        super.onNetError(error);
        // The server's error code chooses the hint text and icon through showHint.
        showHint(error.errorCode);
    }


    /**
     * Sticky, so a class posted before this fragment registered still arrives.
     */
    @Subscribe(sticky = true)
    public void onEvsClassDetailData(ResultHolders.ClazzHolder holder) {
        this.clazz = holder.clazz;
        // A class event left from an earlier class screen must not load a course toolbox.
        if (type == 0)
            loadToolbox();
    }

    @Subscribe(sticky = true)
    public void onEvsCourseDetailData(ResultHolders.CourseHolder holder) {
        this.course = holder.course;
        // Any nonzero type loads the course toolbox.
        if (type != 0)
            loadToolbox();
    }
}
