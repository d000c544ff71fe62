// Stand-in for Y_DividerItemDecoration (not served): each row is offset on every side by the width of the line that
// getDivider(position) gives it there, and the line is drawn in that gap (shortened by its start/end paddings).
package com.yanyusong.y_divideritemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class Y_DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Context context;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Y_DividerItemDecoration(Context context) {
        this.context = context;
    }

    public abstract Y_Divider getDivider(int itemPosition);

    private int px(float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private int[] widths(Y_Divider d) {
        int[] w = new int[4];
        for (int s = 0; s < 4; s++) w[s] = d.have[s] ? px(d.width[s]) : 0;
        return w;
    }

    private Y_Divider dividerOf(View view) {
        return getDivider(((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int[] w = widths(dividerOf(view));
        outRect.set(w[0], w[1], w[2], w[3]);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View v = parent.getChildAt(i);
            Y_Divider d = dividerOf(v);
            int[] w = widths(d);
            int l = v.getLeft(), t = v.getTop(), r = v.getRight(), b = v.getBottom();
            for (int s = 0; s < 4; s++) {
                if (w[s] == 0) continue;
                paint.setColor(d.color[s]);
                int from = px(d.start[s]), to = px(d.end[s]);
                if (s == 0) c.drawRect(l - w[0], t + from, l, b - to, paint);
                else if (s == 1) c.drawRect(l + from, t - w[1], r - to, t, paint);
                else if (s == 2) c.drawRect(r, t + from, r + w[2], b - to, paint);
                else c.drawRect(l + from, b, r - to, b + w[3], paint);
            }
        }
    }
}
