/*
 * Parses a record reply: the available years as strings and a list of titled record URLs.
 */
package com.callerix.cloudclassroom_gxygwypx.bean;

import java.util.List;

public class JRecordBean extends BaseBean {
    public List<String> years;
    public List<RecordBean> record;

    public static class RecordBean {
        public String title;
        public String url;
    }
}
