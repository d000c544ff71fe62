/*
 * Shows a flat list of ScormBean rows on the downloaded screen, where is_child picks the look.
 * Rows with 0 get the icon, 15dip text, the check view in edit mode and a click action; rows with
 * 1 get the parent_view and line dividers. Edit mode comes from the owning DownloadedActivity, and
 * taps in it toggle entries in selectedScorms and ask the activity to recheck select-all. Outside
 * edit mode, a tap on a 0 row loads its CourseBean from DatabaseAccess by course_id and opens
 * CourseDetailActivity with that scorm.
 */
package com.callerix.cloudclassroom_gxygwypx.adapter;

import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.bean.CourseBean;
import com.callerix.cloudclassroom_gxygwypx.bean.ScormBean;
import com.callerix.cloudclassroom_gxygwypx.database.DatabaseAccess;
import com.callerix.cloudclassroom_gxygwypx.ui.CourseDetailActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.DownloadedActivity;
import com.callerix.cloudclassroom_gxygwypx.util.TextUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DownloadFinishAdapter extends BaseQuickAdapter {

    /**
     * The same list the base adapter was given; bindScorm peeks at the next entry in it to place
     * dividers, and a null list counts as size 0.
     */
    private List<ScormBean> scorms = new ArrayList<>();

    /**
     * Public so the activity can read and clear the selection; membership depends on ScormBean
     * equals and hashCode.
     */
    public Set<ScormBean> selectedScorms = new HashSet<>();
    private final DownloadedActivity activity;

    public DownloadFinishAdapter(@Nullable List<ScormBean> data, DownloadedActivity activity) {

        super(R.layout.item_child_group, data);
        this.activity = activity;
        this.scorms = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {

        bindScorm(helper, (ScormBean) item);
    }

    protected void bindScorm(final BaseViewHolder helper, final ScormBean bean){

        int layoutPosition = helper.getLayoutPosition();   // 行下标
        int size = scorms != null ? scorms.size() : 0;   // 总的数量

        helper.setVisible(R.id.parent_view, false);
        helper.setVisible(R.id.line, false);
        // 设置名称
        TextView nameView = helper.getView(R.id.sco_name);
        // 图标
        ImageView icon = helper.getView(R.id.iv_pic);
        icon.setVisibility(bean.is_child == 0 ? View.VISIBLE : View.GONE);
        // 设置文本
        helper.setText(R.id.sco_name, bean.sco_name);
        // 15dip for is_child 0 rows, 16dip for is_child 1 rows.
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, bean.is_child == 0 ? 15 : 16); // 课程班级字体大小与课程字体大小有区别
        // 设置是否选择
        helper.getView(R.id.img_check).setVisibility(bean.is_child == 0 && activity.editMode ? View.VISIBLE : View.GONE);  // 课程显示
        // 设置分隔线
        View parentView = helper.getView(R.id.parent_view);
        View childView = helper.getView(R.id.line_child);
        View line = helper.getView(R.id.line);
        parentView.setVisibility(bean.is_child == 1 ? View.VISIBLE : View.GONE);
        line.setVisibility(bean.is_child == 1 ? View.VISIBLE : View.GONE);
        childView.setVisibility(bean.is_child == 0 ? View.VISIBLE : View.GONE);

        // Example with is_child [1, 0, 0, 1, 0]: row 2 hides line_child because row 3 is 1, row 1
        // keeps it, and the last row, 4, shows it.
        if(layoutPosition < size - 1){
            // 若下一项是课程班级的名字，而当前是课程的名字，则不显示下面的分隔线
            if(scorms.get(layoutPosition + 1).is_child == 1 && bean.is_child == 0){
                childView.setVisibility(View.GONE);
            }else{
                childView.setVisibility(bean.is_child == 0 ? View.VISIBLE : View.GONE);
            }
        }else if(layoutPosition == size - 1){
            // 若item为最后一项则显示子类的分隔线
            childView.setVisibility(bean.is_child == 0 ? View.VISIBLE : View.GONE);
        }

        // 判断是否为多选状态
        if (selectedScorms.contains(bean)) {
            // Selection is drawn through the enabled state: selected rows get a disabled check
            // view, the rest an enabled one.
            helper.getView(R.id.img_check).setEnabled(false);
        } else {
            helper.getView(R.id.img_check).setEnabled(true);
        }
        helper.getView(R.id.tv_download_status).setVisibility(View.GONE);
        // 点击进入课程详情界面
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            // The listener is replaced on each bind and captures this bind's bean and holder.
            @Override
            public void onClick(View view) {
                // 多选
                if (activity.editMode && bean.is_child == 0) {
                    if (selectedScorms.contains(bean)) {
                        selectedScorms.remove(bean);
                    } else {
                        selectedScorms.add(bean);
                    }
                    activity.isAllSelected();
                    // getAdapterPosition is read at tap time, so the refresh targets the row's
                    // current place.
                    notifyItemChanged(helper.getAdapterPosition()); //只需更新当前条目
                    return;
                }
                // A tap on an is_child 1 row does nothing in either mode.
                if(bean.is_child == 0){
                    CourseBean course = DatabaseAccess.getCourse(bean.course_id);
                    openScorm(course, bean);
                }
            }
        });
        TextUtil.applyStyle(nameView);
    }

    // 获取课程并打开
    private void openScorm(CourseBean courseBean,ScormBean scorm) {
        CourseDetailActivity.launchWithScorm(activity,courseBean,scorm);
    }
}
