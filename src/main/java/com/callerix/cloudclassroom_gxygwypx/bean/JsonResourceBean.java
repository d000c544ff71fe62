/*
 * Parses class resources into Data entries. Data extends LitePalSupport, so the same parsed object
 * can be saved as a database row.
 */
package com.callerix.cloudclassroom_gxygwypx.bean;

import org.litepal.crud.LitePalSupport;

import java.util.List;

/**
 * Class resources; each one is also stored locally once downloaded.
 */
public class JsonResourceBean extends BaseBean {
    public List<Data> resource;

    public static class Data extends LitePalSupport {
        public String id;
        public String file_id;
        public String tool_id;
        public String title;
        public String create_time;
        public String file_size;
        public String file_logo;
        public String file_url;

        /**
         * LitePal needs this no-argument constructor to rebuild rows.
         */
        public Data() {
        }
    }
}
