// Stand-in for yanzhenjie SwipeRecyclerView 1.x's SwipeMenuBridge (not served): which row's menu was
// clicked, and which item of that menu.
package com.yanzhenjie.recyclerview.swipe;

public class SwipeMenuBridge {

    private final int mAdapterPosition;
    private final int mPosition;

    SwipeMenuBridge(int adapterPosition, int position) {
        mAdapterPosition = adapterPosition;
        mPosition = position;
    }

    public int getAdapterPosition() {
        return mAdapterPosition;
    }

    public int getPosition() {
        return mPosition;
    }
}
