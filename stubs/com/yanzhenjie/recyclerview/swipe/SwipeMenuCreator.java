// Stand-in for yanzhenjie SwipeRecyclerView 1.x's SwipeMenuCreator (not served): fills a row's left
// and right swipe menus when the row is swiped.
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuCreator {
    void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position);
}
