/*
 * An empty LitePal model that declares no columns of its own.
 */
package com.callerix.cloudclassroom_gxygwypx.bean;

import org.litepal.crud.LitePalSupport;

public class ClassResourceBean extends LitePalSupport {
}
