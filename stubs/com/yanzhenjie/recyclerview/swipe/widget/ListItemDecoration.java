// Stand-in for yanzhenjie SwipeRecyclerView 1.x's widget.ListItemDecoration (not served): a line of
// the given colour and thickness under each row of a vertical list, except rows of the excluded
// view types.
package com.yanzhenjie.recyclerview.swipe.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ListItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private final int mHeight;
    private final int[] mExcludeViewType;

    public ListItemDecoration(int color, int height, int... excludeViewType) {
        mPaint.setColor(color);
        mHeight = height;
        mExcludeViewType = excludeViewType;
    }

    private boolean hasLine(View view, RecyclerView parent) {
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        for (int type : mExcludeViewType) {
            if (holder.getItemViewType() == type) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, hasLine(view, parent) ? mHeight : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasLine(child, parent)) {
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + mHeight, mPaint);
            }
        }
    }
}
