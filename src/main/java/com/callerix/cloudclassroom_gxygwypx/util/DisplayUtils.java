/*
 * Static display helpers. They cover MD5 hex digests in the nested Md5Utils, dp-to-px conversion
 * using a cached density, screen size and orientation, aspect-ratio fitting, even spacing of
 * TabLayout tabs by reflection, and reading a RecyclerView's decoration list by reflection.
 * Density is read once and cached. Screen width and height are read again on every call.
 */
package com.callerix.cloudclassroom_gxygwypx.util;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxygwypx.MyApplication;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * 工具类
 * */

public class DisplayUtils {

    public static class Md5Utils {

        private static final char HEX_DIGITS[] = { '0','1'  , '2', '3', '4', '5',
                '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

        /**
         * Writes two uppercase hex characters per byte, high nibble first; byte 0x3C becomes "3C".
         */
        public static String toHexString(byte[] b){

            StringBuilder sb = new StringBuilder(b.length * 2);

            for (int i = 0; i < b.length; i++){

                // Masking with 0xf0 and then an unsigned shift by 4 gives the high nibble as an
                // index from 0 to 15, even for negative bytes.
                sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);

                sb.append(HEX_DIGITS[b[i] & 0x0f]);

            }

            return sb.toString();
        }

        /**
         * 用于获取一个String的md5值
         * @param string
         * @return
         */
        public static String md5(String string) {
            // Hashes the string's default-charset bytes; returns an empty string only when MD5 is
            // unavailable, and a null argument throws from getBytes.
            MessageDigest hash = null;
            try {
                hash = MessageDigest.getInstance("MD5");
                hash.update(string.getBytes());
                return toHexString(hash.digest());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            return "";
        }

    }
    /**
     * A value of -1 means not read yet; the width and height fields are overwritten on every call
     * to their getters.
     */
    private static float density=-1;//像素密度比(设备无关像素)
    private static int screenWidth=-1;//屏幕的实际像素宽度(设备相关像素)
    private static int screenHeight=-1;//屏幕的实际像素高度(设备相关像素)
    public static float getDensity(){
        // Any value that is not positive triggers a read, so the first call loads the density and
        // later calls reuse it.
        if(density<=0){
            DisplayMetrics dm=MyApplication.getAppContext().getResources().getDisplayMetrics();
            density=dm.density;
        }
        return density;
    }

    /**
     * 从dp到px的像素转换
     *
     * @param dp
     * @return
     */
    public static int dpToPx(float dp) {
        // Adding 0.5 before truncation rounds positive results to the nearest pixel; 7dp at
        // density 1.5 gives 10.5 + 0.5 = 11.
        return (int) ((dp * getDensity()) + 0.5f);
    }

    /**
     * Reads the current metrics each time, so the result follows rotation.
     */
    public static int getScreenWidth(){
        DisplayMetrics dm=MyApplication.getAppContext().getResources().getDisplayMetrics();
        screenWidth=dm.widthPixels;
        return screenWidth;
    }

    public static int getScreenHeight(){
        DisplayMetrics dm=MyApplication.getAppContext().getResources().getDisplayMetrics();
        screenHeight=dm.heightPixels;
        return screenHeight;
    }

    public static boolean isLandscape(){
        // Equal width and height count as not landscape.
        return getScreenWidth()>getScreenHeight();
    }

    /**
     * 获取等比例缩放的控件尺寸
     * @param width 原始宽度
     * @param height 原始高度
     * @param scaleWidth 要比较使用的宽度
     * @param scaleHeight 要比较使用的高度
     * @return
     */
    public static int[] calculateScaledSize(int width,int height,int scaleWidth, int scaleHeight){
        // Fits a box with ratio scaleWidth:scaleHeight inside width x height and returns {width,
        // height}; a value that is zero or negative falls back to the original side, which gives
        // back roughly the original size.
        if(scaleWidth<=0) scaleWidth=width;
        if(scaleHeight<=0) scaleHeight=height;
        if(scaleWidth>=scaleHeight){
            // w is the height needed at full width; with 1000x400 and 16:9, w = 562 > 400, so the
            // width shrinks to (int)(400/562*1000) = 711 and the result is {711, 400}.
            int w=(int)(scaleHeight*1.0/scaleWidth*width);
            if(w>height){
                width=(int)(height*1.0/w*width);
            }else {
                height=w;
            }
        }else {
            // In the portrait case h is the width needed at full height; if it exceeds the
            // available width, the height shrinks by the same proportion instead.
            int h = (int) (scaleWidth * 1.0 / scaleHeight * height);
            if (h > width) {
                height = (int) (width * 1.0 / h * height);
            } else {
                width = h;
            }
        }
        return new int[]{width,height};
    }

    /**
     * 调整导航的TabLayout
     * */
    public static void adjustTabLayout(final TabLayout tabLayout) {
        // The tab count is read before posting and divides the screen width into equal slots.
        final int size = tabLayout.getTabCount();

        // Posting delays the work until after the view's pending layout, so text widths are more
        // likely to be known.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                // Reads the private fields mTabStrip and mTextView by reflection; if either is
                // missing or inaccessible, the error is printed and tabs after that point stay
                // unchanged.
                try {
                    //拿到tabLayout的mTabStrip属性
                    Field mTabStripField = tabLayout.getClass().getDeclaredField("mTabStrip");
                    mTabStripField.setAccessible(true);

                    LinearLayout mTabStrip = (LinearLayout) mTabStripField.get(tabLayout);

                    final int dpValue = 8;// 8dp 转为 px
                    int padding = DisplayUtils.dpToPx(dpValue);

                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);

                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);

                        TextView mTextView = (TextView) mTextViewField.get(tabView);

                        tabView.setPadding(0, 0, 0, 0);

                        //计算tabView中内容wrap_content后的宽度
                        int width = mTextView.getWidth();

                        // Each tab gets an equal slot of the screen width; with 1080 px and 4
                        // tabs, the slot is 270 px.
                        int wid = DisplayUtils.getScreenWidth() / size;

                        // A view that has not been laid out reports width 0, so it is measured
                        // with spec 0, which is UNSPECIFIED mode, to get its wrap-content width.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }

                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        params.width = width;
                        // Centres the text in its slot minus the padding on each side; a 270 px
                        // slot, 100 px text and 8dp = 24 px at density 3 give margins of 85 - 24 =
                        // 61 px, and text wider than the slot gives negative margins.
                        params.leftMargin = (wid - width) / 2 - padding;
                        params.rightMargin = (wid - width) / 2 - padding;
                        tabView.setLayoutParams(params);

                        tabView.invalidate();
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /** The item decorations of a list: RecyclerView 25 has no getItemDecorationCount()/getItemDecorationAt(). */
    public static List<?> getItemDecorations(RecyclerView recyclerView) {
        // Returns the object held in RecyclerView's private mItemDecorations field, or a new empty
        // list if reflection fails for any reason.
        try {
            Field field = RecyclerView.class.getDeclaredField("mItemDecorations");
            field.setAccessible(true);
            return (List<?>) field.get(recyclerView);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

}
