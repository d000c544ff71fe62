// Stand-in for Y_DividerItemDecoration (not served): builds a row's Y_Divider side by side.
package com.yanyusong.y_divideritemdecoration;

public class Y_DividerBuilder {

    private final Y_Divider divider = new Y_Divider();

    private Y_DividerBuilder side(int side, boolean isHave, int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        divider.have[side] = isHave;
        divider.color[side] = color;
        divider.width[side] = widthDp;
        divider.start[side] = startPaddingDp;
        divider.end[side] = endPaddingDp;
        return this;
    }

    public Y_DividerBuilder setLeftSideLine(boolean isHave, int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        return side(0, isHave, color, widthDp, startPaddingDp, endPaddingDp);
    }

    public Y_DividerBuilder setTopSideLine(boolean isHave, int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        return side(1, isHave, color, widthDp, startPaddingDp, endPaddingDp);
    }

    public Y_DividerBuilder setRightSideLine(boolean isHave, int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        return side(2, isHave, color, widthDp, startPaddingDp, endPaddingDp);
    }

    public Y_DividerBuilder setBottomSideLine(boolean isHave, int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        return side(3, isHave, color, widthDp, startPaddingDp, endPaddingDp);
    }

    public Y_Divider create() {
        return divider;
    }
}
