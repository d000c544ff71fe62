/*
 * Lets the user score a course on several criteria and write a comment, then posts both to the
 * server. The course id and a UserComment arrive as extras; the UserComment carries the existing
 * scores, the comment text and the maximum score. Scores are edited in place in
 * userComment.rating, which RatingAdapter displays and the submit step serializes to JSON.
 */
package com.callerix.cloudclassroom_gxygwypx.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.adapter.RatingAdapter;
import com.callerix.cloudclassroom_gxygwypx.bean.BaseBean;
import com.callerix.cloudclassroom_gxygwypx.bean.JEvaluateBean;
import com.callerix.cloudclassroom_gxygwypx.util.event.EventBusHelper;
import com.callerix.cloudclassroom_gxygwypx.util.event.ResultHolders;
import com.callerix.cloudclassroom_gxygwypx.util.http.ApiResults;
import com.callerix.cloudclassroom_gxygwypx.util.http.HttpClient;
import com.callerix.cloudclassroom_gxygwypx.util.http.RequestParamsFactory;
import com.callerix.cloudclassroom_gxygwypx.util.GsonUtil;
import com.callerix.cloudclassroom_gxygwypx.util.TextUtil;
import com.callerix.cloudclassroom_gxygwypx.util.ToastUtil;

import org.xutils.http.RequestParams;

public class SubmitCommentActivity extends BaseActivity {
    /**
     * Static, so the value is shared across instances. initViewData overwrites it with the user
     * comment's max_score, and star taps scale by it.
     */
    public static int maxScore = 5;
    @BindView(R.id.iv_finish)
    ImageView ivFinish;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.tv_hint_num)
    TextView tvHintNum;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private RatingAdapter ratingAdapter;
    private JEvaluateBean.CommentBean comment;
    private JEvaluateBean.UserComment userComment;
    private String courseId = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_submit_comment;
    }

    @Override
    public void initViewData() {
        courseId = getIntent().getStringExtra("course_id");
        comment = (JEvaluateBean.CommentBean) getIntent().getSerializableExtra("comment");
        // The user_comment extra must be present, because its fields are read immediately below.
        userComment = (JEvaluateBean.UserComment) getIntent().getSerializableExtra("user_comment");
        //设置评分基准值
        maxScore = userComment.max_score;
        etContent.setHint(R.string.tv_hint_evaluate);
        etContent.setText(userComment.comment);
        // The counter shows how many characters are left out of 200, so a 35-character comment
        // displays 165. The watcher below recomputes it after every edit.
        tvHintNum.setText(TextUtil.format(R.string.tv_hint_num, "" + (200 - etContent.length())));

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                tvHintNum.setText(TextUtil.format(R.string.tv_hint_num, "" + (200 - etContent.length())));
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ratingAdapter = new RatingAdapter(userComment.rating);
        recyclerView.setAdapter(ratingAdapter);
        ratingAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped view's tag holds a number as text, which is scaled with integer
                // arithmetic. A tag of "3" gives 6 when maxScore is 10, and 9/5 = 1 when maxScore
                // is 3.
                int rating = Integer.parseInt((String) view.getTag()) * maxScore / 5;
                // Only the very first tap, made while every score is still 0, sets all rows at
                // once; every later tap changes only its own row.
                if (isRatingEmpty()) {
                    //将第一次点击的数据广播给其他星星
                    setAllRatings(rating);
                } else {
                    //只修改当前被点击的评分条
                    userComment.rating.get(position).score = rating;
                }
                // The same list is passed again so that every row is redrawn with its new score.
                adapter.setNewData(userComment.rating);
            }
        });
    }

    @OnClick({R.id.iv_finish, R.id.tv_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_finish:
                finish();
                break;
            case R.id.tv_submit:
                String content = etContent.getText().toString();
                // Submitting needs at least one non-zero score; the comment text may be empty.
                if (!isRatingEmpty()) {
                    // The whole score list is sent as one JSON string, together with the raw
                    // comment text, and request code 4098 tags the post.
                    String ratingJson = GsonUtil.getGson().toJson(userComment.rating);
                    RequestParams requestParams = RequestParamsFactory.createCourseRatingParams(
                            interfacesBean.course_comment_send,
                            courseId,
                            0,
                            ratingJson,
                            content
                    );
                    HttpClient.getInstance().post(4098, requestParams, this);
                } else
                    ToastUtil.show(getString(R.string.tv_hint_comment));
                break;
        }
    }

    @Override
    public void onNetSuccess(ApiResults.ApiResult apiResult) {
        super.onNetSuccess(apiResult);
        BaseBean baseBean = GsonUtil.getGson().fromJson(apiResult.body, BaseBean.class);
        ToastUtil.show(baseBean.message);
        // status 1 means success and notifies listeners through an EmptySignal event. The screen
        // closes whatever the status is.
        if (baseBean.status == 1) {
            EventBusHelper.bus.post(new ResultHolders.EmptySignal());
        }
        finish();
    }

    @Override
    public void onNetError(ApiResults.ApiError apiError) {
        super.onNetError(apiError);
        // On a network error the screen stays open, so the user can retry.
        ToastUtil.show(apiError.resultMessage);
    }

    /**
     * Returns true when every score is 0, and also when the list has no rows, in which case
     * submitting is never possible.
     */
    boolean isRatingEmpty() {
        for (JEvaluateBean.Rating rating : userComment.rating) {
            if (rating.score != 0) return false;
        }
        return true;
    }

    /**
     * Gives every row the same score; this is used only for the first tap.
     */
    void setAllRatings(int rating) {
        for(int i=0; i<userComment.rating.size(); i++)
            userComment.rating.get(i).score = rating;
    }
}
