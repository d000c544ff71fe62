/*
 * Parses the toolbox list of a reply. Only the nested BoxBean is Serializable, not the envelope.
 */
package com.callerix.cloudclassroom_gxygwypx.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The toolbox of a class or course.
 */
public class JBoxBean extends BaseBean {
    public List<BoxBean> toolbox;

    public static class BoxBean implements Serializable {
        public String id;
        public String tool_name;
        public String tool_logo;
        public int tool_type;
        public String tool_url;
    }
}
