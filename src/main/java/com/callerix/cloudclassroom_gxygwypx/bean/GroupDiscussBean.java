/*
 * Maps the discussion reply onto nested public fields that callers read directly.
 */
package com.callerix.cloudclassroom_gxygwypx.bean;

import java.util.List;

/**
 * Group discussion schedule of a class, one entry per day.
 */
public class GroupDiscussBean extends BaseBean {
    public List<DiscussBean> discuss;

    public static class DiscussBean {
        public String discuss_date;
        /**
         * The sessions on discuss_date, each giving number, title, time, location and participants
         * as strings.
         */
        public List<InfoBean> info;

        public static class InfoBean {
            public String discuss_no;
            public String discuss_title;
            public String discuss_time;
            public String location;
            public String participants;
        }
    }
}
