package com.callerix.cloudclassroom_gxygwypx.bean.partybuilding;

import com.callerix.cloudclassroom_gxygwypx.bean.BaseBean;

import java.util.List;

/**
 * The party-building home modules, each opened as a web page.
 */
public class JSmartPartyBuildingBean extends BaseBean {
    public List<ModuleBean> data;

    /**
     * url is the page a module opens; name and img label it.
     */
    public static class ModuleBean {
        public String name;
        public String img;
        public String url;
    }
}
