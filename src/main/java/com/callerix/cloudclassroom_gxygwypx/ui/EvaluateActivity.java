/*
 * Shows a course's comment list in pages, and lets the user delete a row or open the editor for a
 * comment. Each list request is posted with request code 4098 and each delete with 4100, and
 * onNetSuccess and onNetError branch on that code. The refresh and load-more listeners, the
 * row-click handler and the network callbacks all share the comments list, the page counter, the
 * running total and the is_completed flag. Every list reply is appended, so anything that reloads
 * from the first page must first clear comments and reset page to 1.
 */
package com.callerix.cloudclassroom_gxygwypx.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.callerix.cloudclassroom_gxygwypx.MyApplication;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.adapter.EvaluateAdapter;
import com.callerix.cloudclassroom_gxygwypx.bean.BaseBean;
import com.callerix.cloudclassroom_gxygwypx.bean.CourseBean;
import com.callerix.cloudclassroom_gxygwypx.bean.JBoxBean;
import com.callerix.cloudclassroom_gxygwypx.bean.JEvaluateBean;
import com.callerix.cloudclassroom_gxygwypx.util.GsonUtil;
import com.callerix.cloudclassroom_gxygwypx.util.StudyRecorder;
import com.callerix.cloudclassroom_gxygwypx.util.ToastUtil;
import com.callerix.cloudclassroom_gxygwypx.util.event.EventBusHelper;
import com.callerix.cloudclassroom_gxygwypx.util.event.ResultHolders;
import com.callerix.cloudclassroom_gxygwypx.util.http.ApiResults;
import com.callerix.cloudclassroom_gxygwypx.util.http.HttpClient;
import com.callerix.cloudclassroom_gxygwypx.util.http.RequestParamsFactory;
import com.callerix.cloudclassroom_gxygwypx.view.ConfirmDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanyusong.y_divideritemdecoration.Y_Divider;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.RequestParams;

/**
 * Lists the comments on one course for the tool passed in the "box" extra. Reloads the list when
 * an EmptySignal event arrives, which the editor posts after a successful save.
 */
public class EvaluateActivity extends BaseActivity {
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Built once in setupViews over the comments list, so setNewData is always handed that same
     * list.
     */
    private EvaluateAdapter adapter;
    /**
     * Holds every page loaded so far. List replies add to it and a successful delete removes one
     * entry.
     */
    private List<JEvaluateBean.CommentBean> comments = new ArrayList<>();

    /**
     * Read from the "coursebean" extra. Its course_id keys every list, delete and editor request
     * here.
     */
    private CourseBean course;
    private int isCompleted;    // 0=可以评论 1=学习进度未满100时不能评论
    private String commentMessage;  // 不能评论描述
    /**
     * loadComments reassigns this before each list request, so the initial value is never sent.
     */
    private String cacheFileName = "evaluate.json";
    /**
     * The 1-based page sent with the next list request. Each list reply that reports a total above
     * zero advances it: the first load sends 1, so the next load-more sends 2.
     */
    private int page = 1;

    private JBoxBean.BoxBean box;

    @Override
    public int getLayoutId() {
        return R.layout.activity_evaluate;
    }

    @Override
    public void initViewData() {
        // Registers for the EmptySignal that onEvsEvaluateUpdate handles.
        EventBusHelper.register(this);
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageResource(R.mipmap.iv_evaluate_grey);
        // The "box" extra is required, because its tool_name is read on the next lines.
        box = (JBoxBean.BoxBean) getIntent().getSerializableExtra("box");
        course = (CourseBean) getIntent().getSerializableExtra("coursebean");
        this.tvTitleBar.setText(box.tool_name);
        tvName.setText(box.tool_name);
        setupViews();
        // Passing 0 requests the first page with the course's cache file name.
        this.loadComments(0);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 设置评论列表
     */
    void setupViews() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // Clears the rows and restarts at page 1 before reloading, because list replies
                // append to comments.
                comments.clear();
                page = 1;
                EvaluateActivity.this.loadComments(0);
                // Ends the refresh animation on a 500 ms timer, not when the reply arrives.
                layout.finishRefresh(500);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                // Requests the page already held in page, which the previous list reply advanced.
                // Existing rows stay in place.
                EvaluateActivity.this.loadComments(1);
                layout.finishLoadMore(500);
            }
        });
        recyclerView.setHasFixedSize(true);
        // 设置LayoutManager为LinearLayoutManager
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // 创建Adapter，并指定数据集
        adapter = new EvaluateAdapter(comments);
        // 设置Adapter
        recyclerView.setAdapter(adapter);
        // Every row gets the same bottom line in the background colour, whatever its position.
        recyclerView.addItemDecoration(new Y_DividerItemDecoration(this) {
            @Override
            public Y_Divider getDivider(int itemPosition) {
                return new Y_DividerBuilder()
                        .setBottomSideLine(true, MyApplication.getColorById(R.color.colorBg), 1f, 100f, 0f)
                        .create();
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_modify:
                        // The row's edit icon passes 0, so openEditor skips the study-progress
                        // check. The comment handed to the editor comes from the top of the list,
                        // not from the tapped row.
                        openEditor(0);
                        break;
                    case R.id.iv_del:
                        // The tapped index is kept in a field because the delete reply arrives
                        // later in onNetSuccess, which removes the row at this index.
                        deletePosition = position;
                        final JEvaluateBean.CommentBean comment = (JEvaluateBean.CommentBean) adapter.getItem(position);
                        ConfirmDialog dialog = new ConfirmDialog.Builder(EvaluateActivity.this)
                                .setTitle(R.string.tv_tip)
                                .setMessage(R.string.hint_delete_evaluate)
                                .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Sends the delete with request code 4100 once the user
                                        // confirms. The row stays in the list until the reply
                                        // reports status 1.
                                        RequestParams params = RequestParamsFactory.createCommentParams(
                                                interfacesBean.course_comment_delete, course.course_id + "", comment.id);
                                        HttpClient.getInstance().post(4100, params, EvaluateActivity.this);
                                    }
                                })
                                .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create();
                        // Not cancelable, so the dialog closes only through one of its two
                        // buttons.
                        dialog.setCancelable(false);
                        dialog.show();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 加载评论列表
     *
     * @param isLoadMore 1为上拉加载更多
     */
    void loadComments(int isLoadMore) {
        // Load-more requests send an empty cache file name. First-page loads send a per-course
        // name: course_id 12 gives "12_evaluate.json".
        if (isLoadMore == 1) {
            cacheFileName = "";
        } else {
            cacheFileName = course.course_id + "_evaluate.json";
        }
        RequestParams params = RequestParamsFactory.createCoursePageParams(
                interfacesBean.course_comment_list, course.course_id + "", page + "", cacheFileName);
        HttpClient.getInstance().post(4098, params, this);
    }

    @Override
    public void initRetrievingData() {
        this.loadComments(0);
    }

    @Override
    public void onNetSuccess(ApiResults.ApiResult result) {
        super.onNetSuccess(result);
        dismissDataOrNet();
        // List reply: stores the comment permission flag and message, shows the write button
        // unless verify_status is 1, then appends the page's rows.
        if (result.requestCode == 4098) {
            JEvaluateBean evaluateBean = GsonUtil.getGson().fromJson(result.body, JEvaluateBean.class);
            isCompleted = evaluateBean.is_completed;
            commentMessage = evaluateBean.comment_message;
            ivRight.setVisibility(evaluateBean.verify_status == 1 ? View.GONE : View.VISIBLE);
            comments.addAll(evaluateBean.comment);
            commentSize = evaluateBean.comment_size;
            // commentSize is the total the server reports, not the size of this page, so page
            // advances for any course that has comments.
            if (commentSize > 0) {
                page++;
            }
            tvNum.setText("(" + commentSize + ")");
            // Hands the same comments list back to the adapter so it redraws with the appended
            // rows.
            adapter.setNewData(comments);
        } else if (result.requestCode == 4100) {
            BaseBean baseBean = GsonUtil.getGson().fromJson(result.body, BaseBean.class);
            if (baseBean.status == 1) {
                // Removes the row at the index saved when the delete icon was tapped.
                comments.remove(deletePosition);
                // The total drops by one with each delete.
                commentSize--;
                tvNum.setText("(" + commentSize + ")");
                adapter.setNewData(comments);
            }
            ToastUtil.show(baseBean.message);
        }
        // Runs after either reply, so deleting the last comment also switches to the empty view.
        if (comments.size() == 0) {
            showNoData();
        }
    }

    /**
     * Total comment count from the latest list reply. It is shown as "(n)" and reduced by one for
     * each successful delete.
     */
    private int commentSize;
    /**
     * Row index remembered between the delete tap and the delete reply.
     */
    private int deletePosition = 0;

    @Override
    public void onNetError(ApiResults.ApiError error) {
        super.onNetError(error);
        if (error.requestCodeValue == 4098) {
            // If rows are already shown, a failed list load only shows a toast, so those rows
            // stay. If there are none, the full error view replaces the list.
            if (comments.size() > 0) {
                ToastUtil.show(error.resultMessage);
            } else {
                showDataOrNet(error.errorCode);
            }
        } else if (error.requestCodeValue == 4100) {
            // The error body is parsed as a BaseBean to show the server's own message; an error
            // with no body, such as a failed connection, shows the error's own message.
            BaseBean baseBean = GsonUtil.getGson().fromJson(error.body, BaseBean.class);
            ToastUtil.show(baseBean != null ? baseBean.message : error.resultMessage);
        }
    }

    @OnClick({R.id.iv_back, R.id.iv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_right:
                // The title-bar button passes 1, which turns on the progress check in openEditor.
                openEditor(1);
                break;
            default:
                break;
        }
    }

    /**
     * 打开评论编辑页；从右上角进入且要求学完时，进度未满100只提示
     */
    void openEditor(int fromTitleBar) {
        // The progress limit applies only from the top-right button (fromTitleBar 1) and only when the
        // server sent is_completed 1. The edit icon in a row bypasses it.
        if (fromTitleBar == 1 && isCompleted == 1 && StudyRecorder.calculateProgress(course).intValue() < 100) {
            // Shows the server's reason from the list reply. isCompleted starts at 0, so this
            // branch is never taken before the first list reply arrives.
            ToastUtil.show(commentMessage);
        } else {
            Intent intent = new Intent(this, EvaluateOrNoteActivity.class);
            // Type 4098 opens the editor in comment mode rather than note mode.
            intent.putExtra("type", 4098);
            intent.putExtra("course_id", course.course_id + "");
            // Only the first comment is passed, and only when the server marked it as the user's
            // own, so the editor opens prefilled with that comment.
            if (comments.size() > 0 && comments.get(0).is_mine == 1) {
                intent.putExtra("comment", comments.get(0));
            }
            startActivity(intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvsEvaluateUpdate(ResultHolders.EmptySignal holder) {
        // Same reset as pull-to-refresh, so the saved comment appears in a fresh first page
        // instead of after the old rows.
        page = 1;
        comments.clear();
        loadComments(0);
    }
}
