package com.callerix.cloudclassroom_gxygwypx.ui;

import android.content.Intent;

import com.callerix.cloudclassroom_gxygwypx.bean.JBoxBean;
import com.callerix.cloudclassroom_gxygwypx.bean.JEvaluateBean;
import com.callerix.cloudclassroom_gxygwypx.util.GsonUtil;
import com.callerix.cloudclassroom_gxygwypx.util.http.ApiResults;

/**
 * 课程详情的评论：与工具箱的评价同一列表，以 moduleName 为标题；写评论时打开评分页 SubmitCommentActivity，
 * 带上列表回复里本人的评分（user_comment）
 */
public class CommentActivity extends EvaluateActivity {
    /**
     * Filled from the 4098 reply; stays null until that reply arrives and is passed on as it is.
     */
    private JEvaluateBean.UserComment userComment;

    @Override
    public void initViewData() {
        // EvaluateActivity takes its title from the "box" extra; the course detail passes only
        // "moduleName".
        JBoxBean.BoxBean box = new JBoxBean.BoxBean();
        box.tool_name = getIntent().getStringExtra("moduleName");
        getIntent().putExtra("box", box);
        super.initViewData();
    }

    @Override
    public void onNetSuccess(ApiResults.ApiResult result) {
        // Taken before super handles the same reply.
        if (result.requestCode == 4098) {
            userComment = GsonUtil.getGson().fromJson(result.body, JEvaluateBean.class).user_comment;
        }
        super.onNetSuccess(result);
    }

    /**
     * The list opens its editor with course_id and the user's own comment; here the rating page
     * takes them, with the user's rating.
     */
    @Override
    public void startActivity(Intent intent) {
        // Only intents aimed at EvaluateOrNoteActivity are redirected; intents with no component
        // pass through unchanged.
        if (intent.getComponent() != null && EvaluateOrNoteActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent.setClass(this, SubmitCommentActivity.class);
            intent.putExtra("user_comment", userComment);
        }
        super.startActivity(intent);
    }
}
