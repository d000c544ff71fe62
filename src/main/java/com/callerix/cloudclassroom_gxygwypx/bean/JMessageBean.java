/*
 * Holds a list of notices, each with text fields and a local read flag.
 */
package com.callerix.cloudclassroom_gxygwypx.bean;

import java.io.Serializable;
import java.util.List;

public class JMessageBean extends BaseBean {

    public List<NoticeBean> notice;

    public class NoticeBean implements Serializable {
        public String id;//消息id
        public String title;//消息标题
        public String content;
        public String create_time;
        public String type;
        /**
         * isRead starts false for every new NoticeBean until something sets it. As an inner class,
         * each NoticeBean keeps a reference to its enclosing JMessageBean.
         */
        public boolean isRead=false;

        @Override
        public String toString() {
            return "NoticeBean{" +
                    "id='" + id + '\'' +
                    ", title='" + title + '\'' +
                    ", content='" + content + '\'' +
                    ", create_time='" + create_time + '\'' +
                    ", type='" + type + '\'' +
                    ", isRead=" + isRead +
                    '}';
        }
    }
}
