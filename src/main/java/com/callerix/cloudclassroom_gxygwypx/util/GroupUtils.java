package com.callerix.cloudclassroom_gxygwypx.util;

/**
 * 将分组数字映射成文字
 * */

public class GroupUtils {
    public static String getGroupName(String group) {
        String str = "未分组";
        if (group == null || group.equals("")) {
            str = "未分组";
        } else if (group.equals("0")) {
            str = "未分组";
        } else if (group.equals("1")) {
            str = "第一组";
        } else if (group.equals("2")) {
            str = "第二组";
        } else if (group.equals("3")) {
            str = "第三组";
        } else if (group.equals("4")) {
            str = "第四组";
        } else if (group.equals("5")) {
            str = "第五组";
        } else if (group.equals("6")) {
            str = "第六组";
        } else if (group.equals("7")) {
            str = "第七组";
        } else if (group.equals("8")) {
            str = "第八组";
        } else if (group.equals("9")) {
            str = "第九组";
        } else if (group.equals("10")) {
            str = "第十组";
        } else if (group.equals("11")) {
            str = "第十一组";
        } else if (group.equals("12")) {
            str = "第十二组";
        } else if (group.equals("13")) {
            str = "第十三组";
        } else if (group.equals("14")) {
            str = "第十四组";
        } else if (group.equals("15")) {
            str = "第十五组";
        } else if (group.equals("16")) {
            str = "第十六组";
        } else if (group.equals("17")) {
            str = "第十七组";
        } else if (group.equals("18")) {
            str = "第十八组";
        } else if (group.equals("19")) {
            str = "第十九组";
        } else if (group.equals("20")) {
            str = "第二十组";
        }
        return str;
    }
}
