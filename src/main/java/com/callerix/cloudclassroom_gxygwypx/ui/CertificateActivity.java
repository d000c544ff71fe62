/*
 * Builds the certificate page address from the tool box's tool_url plus the current user and class
 * ids. It writes that address and the title into its own intent, then lets BaseWebActivity load
 * it.
 */
package com.callerix.cloudclassroom_gxygwypx.ui;

import com.callerix.cloudclassroom_gxygwypx.MyApplication;
import com.callerix.cloudclassroom_gxygwypx.bean.ClazzBean;
import com.callerix.cloudclassroom_gxygwypx.bean.JBoxBean;

/**
 * 班级证书（工具类型 8）：证书页面 tool_url，带用户与班级
 */
public class CertificateActivity extends BaseWebActivity {

    @Override
    public void initViewData() {
        JBoxBean.BoxBean box = (JBoxBean.BoxBean) getIntent().getSerializableExtra("box");
        ClazzBean clazz = (ClazzBean) getIntent().getSerializableExtra("classbean");
        // Example: tool_url cert with user 5 and class 9 gives cert?user_id=5&class_id=9. These
        // extras must be set before super.initViewData reads them.
        getIntent().putExtra("url", box.tool_url + "?user_id=" + MyApplication.getUserBean().user_id
                + "&class_id=" + clazz.id);
        getIntent().putExtra("title", getIntent().getStringExtra("moduleName"));
        // Type 2: the back button closes the screen.
        getIntent().putExtra("type", 2);
        super.initViewData();
    }
}
