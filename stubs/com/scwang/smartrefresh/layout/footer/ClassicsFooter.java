// Stand-in for SmartRefreshLayout 1.x's ClassicsFooter (not served): a spinner shown while loading more.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

/**
 * Only a spinner, unlike the library's ClassicsFooter, which also shows status text.
 */
public class ClassicsFooter extends ProgressBar implements RefreshFooter {
    public ClassicsFooter(Context context) {
        super(context);
    }

    /** Sets the spinner's size in dp. */
    public ClassicsFooter setDrawableSize(float size) {
        int px = (int) (size * getResources().getDisplayMetrics().density + 0.5f);
        setMinWidth(px);
        setMaxWidth(px);
        setMinHeight(px);
        setMaxHeight(px);
        return this;
    }
}
