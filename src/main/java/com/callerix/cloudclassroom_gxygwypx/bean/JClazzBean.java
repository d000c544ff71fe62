/*
 * Wraps the reply's class list, parsed into ClazzBean entries under the clazz key.
 */
package com.callerix.cloudclassroom_gxygwypx.bean;

import java.util.List;

public class JClazzBean extends BaseBean {
    public List<ClazzBean> clazz;
}
