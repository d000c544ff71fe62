package com.callerix.cloudclassroom_gxygwypx.ui;

import com.callerix.cloudclassroom_gxygwypx.bean.JBoxBean;

/**
 * 课程详情的评论：与工具箱的评价同一列表，以 moduleName 为标题
 */
public class CommentActivity extends EvaluateActivity {

    @Override
    public void initViewData() {
        // EvaluateActivity takes its title from the "box" extra; the course detail passes only
        // "moduleName".
        JBoxBean.BoxBean box = new JBoxBean.BoxBean();
        box.tool_name = getIntent().getStringExtra("moduleName");
        getIntent().putExtra("box", box);
        super.initViewData();
    }
}
