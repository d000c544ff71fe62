/*
 * Turns a group number string into a Chinese group label. "1" through "20" map to first through
 * twentieth group. Null, empty, "0" and every other value, including "21" or "01", give the
 * ungrouped label.
 */
package com.callerix.cloudclassroom_gxygwypx.util;

/**
 * 将分组数字映射成文字
 * */

public class GroupUtils {
    public static String getGroupName(String group) {
        // The default is set first, so any value that matches no branch keeps it.
        String name = "未分组";
        // Null is tested before equals is called, so a null argument does not throw.
        if (group == null || group.equals("")) {
            name = "未分组";
        } else if (group.equals("0")) {
            name = "未分组";
        } else if (group.equals("1")) {
            name = "第一组";
        } else if (group.equals("2")) {
            name = "第二组";
        } else if (group.equals("3")) {
            name = "第三组";
        } else if (group.equals("4")) {
            name = "第四组";
        } else if (group.equals("5")) {
            name = "第五组";
        } else if (group.equals("6")) {
            name = "第六组";
        } else if (group.equals("7")) {
            name = "第七组";
        } else if (group.equals("8")) {
            name = "第八组";
        } else if (group.equals("9")) {
            name = "第九组";
        } else if (group.equals("10")) {
            name = "第十组";
        } else if (group.equals("11")) {
            name = "第十一组";
        } else if (group.equals("12")) {
            name = "第十二组";
        } else if (group.equals("13")) {
            name = "第十三组";
        } else if (group.equals("14")) {
            name = "第十四组";
        } else if (group.equals("15")) {
            name = "第十五组";
        } else if (group.equals("16")) {
            name = "第十六组";
        } else if (group.equals("17")) {
            name = "第十七组";
        } else if (group.equals("18")) {
            name = "第十八组";
        } else if (group.equals("19")) {
            name = "第十九组";
        } else if (group.equals("20")) {
            name = "第二十组";
        }
        return name;
    }
}
