/*
 * Parses study interests, each a name with an int interest_selected flag.
 */
package com.callerix.cloudclassroom_gxygwypx.bean;

import java.util.List;

public class JStudyInterestBean extends BaseBean {
    public List<InterestBean> interest;

    public static class InterestBean {
        public String interest_name;
        public int interest_selected;
    }
}
