/*
 * Parses the news list of a reply into NewsInfoBean items under the info key.
 */
package com.callerix.cloudclassroom_gxygwypx.bean;

import java.util.List;

public class JNewInfoBean extends BaseBean {
    public List<NewsInfoBean> info;
}
