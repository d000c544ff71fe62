/*
 * Edits either a course note or a course comment, chosen by the "type" extra. A value of 4097
 * means note, and so does a missing extra; any other value means comment. Note mode hides the like
 * and dislike controls and prefills the note text, while comment mode preselects like and prefills
 * a passed-in comment with its dislike choice. Submit posts the text with the mode's own request
 * code, and a reply with status 1 posts an EmptySignal so the comment list can reload. The screen
 * closes after every successful reply, whatever its status.
 */
package com.callerix.cloudclassroom_gxygwypx.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.bean.BaseBean;
import com.callerix.cloudclassroom_gxygwypx.bean.JEvaluateBean;
import com.callerix.cloudclassroom_gxygwypx.util.GsonUtil;
import com.callerix.cloudclassroom_gxygwypx.util.TextUtil;
import com.callerix.cloudclassroom_gxygwypx.util.ToastUtil;
import com.callerix.cloudclassroom_gxygwypx.util.event.EventBusHelper;
import com.callerix.cloudclassroom_gxygwypx.util.event.ResultHolders;
import com.callerix.cloudclassroom_gxygwypx.util.http.ApiResults;
import com.callerix.cloudclassroom_gxygwypx.util.http.HttpClient;
import com.callerix.cloudclassroom_gxygwypx.util.http.RequestParamsFactory;

import org.xutils.http.RequestParams;

public class EvaluateOrNoteActivity extends BaseActivity {

    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.tv_hint_num)
    TextView tvHintNum;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.iv_zan)
    ImageView ivZan;
    @BindView(R.id.tv_zan)
    TextView tvZan;
    @BindView(R.id.iv_cai)
    ImageView ivCai;
    @BindView(R.id.tv_cai)
    TextView tvCai;
    @BindView(R.id.ll_pj)
    LinearLayout llPj;
    @BindView(R.id.t_view)
    View tView;

    /**
     * From the "course_id" extra. Sent with both note and comment requests.
     */
    private String courseId = "";
    private int type;
    /**
     * Used only in note mode, to name the note to update.
     */
    private String noteId = "";
    private String notes = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_evaluate_or_note;
    }

    @Override
    public void initViewData() {
        // Fixes the mode for the screen's whole life. Every later branch compares it with 4097.
        type = getIntent().getIntExtra("type", 4097);
        courseId = getIntent().getStringExtra("course_id");
        noteId = getIntent().getStringExtra("note_id");
        notes = getIntent().getStringExtra("notes");
        comment = (JEvaluateBean.CommentBean) getIntent().getSerializableExtra("comment");
        if (type == 4097) {
            ivCai.setVisibility(View.GONE);
            ivZan.setVisibility(View.GONE);
            tvCai.setVisibility(View.GONE);
            tvZan.setVisibility(View.GONE);
            etContent.setHint(R.string.tv_hint_note);
            if (!TextUtils.isEmpty(notes)) {
                etContent.setText(notes);
            }
            // The counter shows 200 minus the current length, so 35 characters show 165.
            tvHintNum.setText(TextUtil.format(R.string.tv_hint_num, 200 - etContent.length() + ""));
        } else {
            etContent.setHint(R.string.tv_hint_evaluate);
            // Comment mode starts on like, so likeMode is 1 unless a passed comment has
            // my_comment_like 2.
            selectZan();
            if (comment != null) {
                etContent.setText(comment.comment);
                if (comment.my_comment_like == 2) {
                    selectCai();
                }
            }
            tvHintNum.setText(TextUtil.format(R.string.tv_hint_num, 200 - etContent.length() + ""));
        }
        // Refreshes the same counter after each change to the text.
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                tvHintNum.setText(TextUtil.format(R.string.tv_hint_num, 200 - etContent.length() + ""));
            }
        });
    }

    /**
     * 0 means none, 1 like and 2 dislike; the value is sent as the rating with a comment. Being
     * static, it is shared by every instance, and comment mode sets it on open through selectZan.
     */
    private static int likeMode = 0;

    /**
     * 取消赞成反对模式
     */
    void resetLikeButtons() {
        // Returns both icons to unselected and clears likeMode. Both select methods call this
        // first, so only one icon is ever highlighted.
        ivCai.setImageResource(R.mipmap.iv_cai);
        ivZan.setImageResource(R.mipmap.iv_ding);
        likeMode = 0;
    }

    /**
     * 选中赞成模式
     */
    void selectZan() {
        resetLikeButtons();
        ivZan.setImageResource(R.mipmap.iv_ding_s);
        likeMode = 1;
    }

    /**
     * 选中反对模式
     */
    void selectCai() {
        resetLikeButtons();
        ivCai.setImageResource(R.mipmap.iv_cai_s);
        likeMode = 2;
    }

    @OnClick({R.id.tv_submit, R.id.iv_finish, R.id.t_view, R.id.iv_cai, R.id.iv_zan})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_submit:
                String content = etContent.getText().toString();
                // Only an empty string is refused. The toast repeats the field hint for the
                // current mode.
                if (!content.isEmpty()) {
                    if (type == 4097) {
                        // Note update with request code 4097, sending the note id with the new
                        // text.
                        RequestParams params = RequestParamsFactory.createCourseNoteTextParams(
                                interfacesBean.course_note_update, courseId, noteId, content);
                        HttpClient.getInstance().post(4097, params, this);
                    } else {
                        // Comment send with request code 4098, sending likeMode as the rating and
                        // an empty string in the fourth position.
                        RequestParams params = RequestParamsFactory.createCourseRatingParams(
                                interfacesBean.course_comment_send, courseId, likeMode, "", content);
                        HttpClient.getInstance().post(4098, params, this);
                    }
                } else {
                    if (type == 4097) {
                        ToastUtil.show(getString(R.string.tv_hint_note));
                    } else {
                        ToastUtil.show(getString(R.string.tv_hint_evaluate));
                    }
                }
                break;
            case R.id.iv_finish:
            case R.id.t_view:
                finish();
                break;
            case R.id.iv_zan:
                selectZan();
                break;
            case R.id.iv_cai:
                selectCai();
                break;
            default:
                break;
        }
    }

    /**
     * Set from the "comment" extra. It is null when no comment was passed, and then the field
     * starts empty.
     */
    JEvaluateBean.CommentBean comment = null;

    @Override
    public void onNetSuccess(ApiResults.ApiResult result) {
        super.onNetSuccess(result);
        BaseBean baseBean = GsonUtil.getGson().fromJson(result.body, BaseBean.class);
        ToastUtil.show(baseBean.message);
        // Only status 1 signals the list screen; the message is shown either way.
        if (baseBean.status == 1) {
            EventBusHelper.bus.post(new ResultHolders.EmptySignal());
        }
        finish();
    }

    @Override
    public void onNetError(ApiResults.ApiError error) {
        super.onNetError(error);
        // On failure the screen stays open, so the typed text is kept for another try.
        ToastUtil.show(error.resultMessage);
    }

}
