/*
 * Static text helpers: reading the stored interface-address config, formatting string resources
 * through the application context, appending a coloured keyword, a set of emptiness, email and
 * mobile checks, and small TextView setters. getInterfacesBean parses the stored JSON with Gson on
 * every call and never returns null.
 */
package com.callerix.cloudclassroom_gxygwypx.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxygwypx.MyApplication;
import com.callerix.cloudclassroom_gxygwypx.bean.CourseBean;
import com.callerix.cloudclassroom_gxygwypx.bean.InterfaceJsonBean;

public class TextUtil {

    /**
     * 接口地址，取自存储的 interfaceJson。没有存储时返回一个各地址都为空的对象。
     */
    public static InterfaceJsonBean.InterfacesBean getInterfacesBean() {
        // Parsing happens afresh on each call, so a new "interfaceJson" value shows at the next
        // call. Gson yields null for the empty default, and the check below catches that.
        InterfaceJsonBean bean = GsonUtil.getGson().fromJson(
                PreferenceUtil.getInstance().getString("interfaceJson", ""), InterfaceJsonBean.class);
        if (bean == null || bean.interfaces == null) {
            // An inner-class instance needs an enclosing InterfaceJsonBean, so a throwaway one is
            // made just to create it.
            return new InterfaceJsonBean().new InterfacesBean();
        }
        return bean.interfaces;
    }

    public static String format(int resId, Object... args) {
        return MyApplication.getAppContext().getString(resId, args);
    }

    /**
     * 内容后接上以 colorRes 着色的 keyword
     */
    public static CharSequence highlight(String content, String keyword, int colorRes) {
        SpannableStringBuilder builder = new SpannableStringBuilder(content).append(keyword);
        // The span covers only the appended keyword. For example, content "Total: " (7 chars) plus
        // keyword "12" gives length 9, so the span runs from 7 to 9. keyword must be non-null
        // because its length is read. EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge
        // uncoloured.
        builder.setSpan(new ForegroundColorSpan(MyApplication.getColorById(colorRes)),
                builder.length() - keyword.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Returns true at the first null or "" argument. Whitespace-only strings count as filled here,
     * unlike isNotEmpty. Passing no arguments gives false.
     */
    public static boolean isAnyEmpty(String... strings) {
        for (String s : strings) {
            if (TextUtils.isEmpty(s)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEmail(String s) {
        return s != null && Patterns.EMAIL_ADDRESS.matcher(s).matches();
    }

    /**
     * Goes by toString(), so any object whose string form is empty counts as empty.
     */
    public static boolean isEmpty(Object o) {
        return o == null || o.toString().length() == 0;
    }

    /**
     * 11位手机号，以1开头
     */
    public static boolean isMobile(String s) {
        // String.matches must match the whole string: a 1 followed by exactly ten digits. Twelve
        // digits or a leading country code fail.
        return s != null && s.matches("1\\d{10}");
    }

    /**
     * Trims first, so "  " is empty here but not for isAnyEmpty.
     */
    public static boolean isNotEmpty(String s) {
        return s != null && s.trim().length() > 0;
    }

    /**
     * 过长的文字以省略号结尾
     */
    public static void applyStyle(TextView textView) {
        textView.setEllipsize(TextUtils.TruncateAt.END);
    }

    public static void setRightDrawable(TextView textView, int drawableRes) {
        // The zeros clear the left, top and bottom drawables, so any that were set are removed.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0);
    }

    public static void setLecturer(TextView textView, CourseBean course) {
        // course must be non-null.
        textView.setText(course.lecturer);
    }
}
