// Stand-in for Y_DividerItemDecoration (not served): the lines of one row, per side in the order left, top, right,
// bottom: whether it has one, its colour, and its width and start/end paddings in dp.
package com.yanyusong.y_divideritemdecoration;

public class Y_Divider {
    final boolean[] have = new boolean[4];
    final int[] color = new int[4];
    final float[] width = new float[4], start = new float[4], end = new float[4];
}
