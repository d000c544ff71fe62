/*
 * Shows a vertical list of strings as a selectable filter menu and passes each tap to a listener.
 * createView inflates the list layout and gives it a vertical LinearLayoutManager. setData uses
 * the recyclerView that createView assigns, so createView must have run first. Each setData call
 * installs a new FilterAdapter, click handler and divider decoration for the given items and start
 * position. A tap updates selectedPosition and then, if a listener was set through
 * setOnItemSelectListener, hands it the position and the string at that position.
 */
package com.callerix.cloudclassroom_gxygwypx.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.callerix.cloudclassroom_gxygwypx.MyApplication;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.adapter.FilterAdapter;
import com.yanyusong.y_divideritemdecoration.Y_Divider;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration;

import java.util.List;

/**
 * 菜单筛选--自定义View
 * */

public class FilterView extends BaseView<List<String>> {

    private RecyclerView recyclerView;
    private FilterAdapter adapter;
    private OnItemSelectListener itemSelectListener;
    /**
     * Starts at 0 and is overwritten both by setData and by every tap.
     */
    private int selectedPosition=0;
    private List<String> items;

    public FilterView(Context context) {
        super(context);
    }

    @Override
    public View createView() {
        View view=View.inflate(context, R.layout.layout_recyclerview, null);
        recyclerView=view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        return view;
    }

    public void setData(List<String> items,int selectedPosition) {
        this.items=items;
        this.selectedPosition=selectedPosition;

        // A new adapter is built on every call, so the list shown is always the one most recently
        // passed in.
        adapter=new FilterAdapter(items);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position is stored before the listener check, so it is kept even when no
                // listener is set.
                FilterView.this.selectedPosition = position;
                if (itemSelectListener != null) {
                    // Reads from the list kept by setData, so the string reported matches the row
                    // index the adapter gave.
                    String item=FilterView.this.items.get(position);
                    itemSelectListener.onItemSelected(FilterView.this.selectedPosition,item);
                }
            }
        });

        recyclerView.addItemDecoration(new Y_DividerItemDecoration(context) {
            @Override
            public Y_Divider getDivider(int position) {
                // Every row except the last gets a bottom line one unit wide in colorBg, and the
                // last row gets width 0, so no line shows under the list; with 3 items, rows 0 and
                // 1 get a line and row 2 does not.
                if(position != FilterView.this.items.size()-1){
                    return new Y_DividerBuilder()
                            .setBottomSideLine(true, MyApplication.getColorById(R.color.colorBg), 1, 0, 0)
                            .create();
                }else {
                    return new Y_DividerBuilder()
                            .setBottomSideLine(true, MyApplication.getColorById(R.color.colorBg), 0, 0, 0)
                            .create();
                }
            }
        });
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.itemSelectListener = listener;
    }


    public interface OnItemSelectListener {
        void onItemSelected(int position,String item);
    }

}
