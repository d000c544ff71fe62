/*
 * Lists a course's SCORM entries for choosing what to download. Top-level rows (is_child 0) and
 * child rows (is_child 1) get different sizes, colours and divider lines. The mode value switches
 * the look: mode 1 shows checkboxes and toggles rows in the public selected set, and mode 3 uses
 * the alternate colour set. Download status for each row is read from the database on every bind.
 * After each toggle the adapter calls back into the activity set with setActivity, so the screen
 * can update its selection.
 */
package com.callerix.cloudclassroom_gxygwypx.adapter;

import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.callerix.cloudclassroom_gxygwypx.MyApplication;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.bean.CourseBean;
import com.callerix.cloudclassroom_gxygwypx.bean.ScormBean;
import com.callerix.cloudclassroom_gxygwypx.database.DatabaseAccess;
import com.callerix.cloudclassroom_gxygwypx.download.DownloadStatusText;
import com.callerix.cloudclassroom_gxygwypx.ui.DownloadSelectActivity;
import com.callerix.cloudclassroom_gxygwypx.util.TextUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SelectDownloadAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<ScormBean, BaseViewHolder> {
    private int mode;
    private int currentPosition;

    private List<ScormBean> scos;

    public CourseBean course;
    public DownloadSelectActivity activity;
    public Set<ScormBean> selected = new HashSet<>();

    public SelectDownloadAdapter(int layoutResId, @Nullable List<ScormBean> data, int mode, int currentPosition, CourseBean course) {
        super(layoutResId, data);
        this.mode = mode;
        this.currentPosition = currentPosition;
        this.course = course;
        this.scos = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, ScormBean item) {
        fillScorm(helper, item);
    }

    protected void fillScorm(final BaseViewHolder holder, final ScormBean scorm) {
        int position = holder.getLayoutPosition();
        int length = scos.size();
        final TextView sco_name = holder.getView(R.id.sco_name);
        final ImageView img_check = holder.getView(R.id.img_check);
        final ImageView iv_pic = holder.getView(R.id.iv_pic);
        holder.setText(R.id.sco_name, scorm.sco_name);
        // The checkbox appears only in mode 1 on top-level rows. Type 3 rows keep their space but
        // hide it (INVISIBLE); every other case removes it (GONE).
        img_check.setVisibility((mode == 1 && scorm.is_child == 0) ? ((scorm.type == 3) ? View.INVISIBLE : View.VISIBLE) : View.GONE);
        sco_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (scorm.is_child == 0) ? 16 : 17);
        iv_pic.setVisibility((scorm.is_child == 0) ? View.VISIBLE : View.GONE);
        // Outside mode 3 the background is -1, which as an ARGB int is 0xFFFFFFFF, opaque white;
        // mode 3 uses 0, fully transparent.
        holder.setBackgroundColor(R.id.item_view, (mode == 3)?0:(scorm.is_child == 1 ? -1 : -1));

        if(mode == 3){
            holder.setBackgroundColor(R.id.ll_view, 0);
        }

        // A row is marked current only when its layout position equals currentPosition and the
        // course has a non-zero user_course_id. Mode 3 then uses the yellow icon and label colour.
        holder.setImageResource(R.id.iv_pic, (currentPosition  == position) && course.user_course_id != 0? (mode==3?R.mipmap.iv_directory_yel_selection:R.mipmap.iv_directory_selection) : R.mipmap.iv_directory_unchecked);
        holder.setTextColor(R.id.sco_name, (currentPosition  == position) && course.user_course_id != 0 ? (mode==3?MyApplication.getColorById(R.color.colorLabel):MyApplication.getColorById(R.color.colorMainTone)) : (mode==3?(scorm.is_child == 1 ? -1 :MyApplication.getColorById(R.color.colorGreyWhite)): (scorm.is_child == 1 ? MyApplication.getColorById(R.color.colorDarkGrey) :MyApplication.getColorById(R.color.colorGrey))));
        View parent_view = holder.getView(R.id.parent_view);
        View line_child = holder.getView(R.id.line_child);
        View line = holder.getView(R.id.line);
        parent_view.setVisibility(scorm.is_child == 1 ? View.VISIBLE : View.GONE);
        parent_view.setBackgroundResource((mode==3)? R.color.bg_gray_triangle_other_bg:R.color.gray_triangle_other_bg);
        line.setVisibility(scorm.is_child == 1 ? View.VISIBLE : View.GONE);
        line.setBackgroundResource((mode==3)? R.color.bg_gray_triangle_other_bg:R.color.gray_triangle_other_bg);
        line_child.setVisibility(scorm.is_child == 0 ? View.VISIBLE : View.GONE);
        line_child.setBackgroundResource((mode==3)? R.color.bg_gray_triangle_other_bg:R.color.gray_triangle_other_bg);
        // A top-level row directly followed by a child row hides its own divider. For example,
        // entries [parent, child] give the parent no line_child, while a parent at the last
        // position keeps it.
        if (position < length - 1) {
            line_child.setVisibility((scos.get(position + 1).is_child == 1 && scorm.is_child == 0) ? View.GONE : (scorm.is_child == 0 ? View.VISIBLE : View.GONE));
        } else if (position == length - 1) {
            line_child.setVisibility(scorm.is_child == 0 ? View.VISIBLE : View.GONE);
        }



        // Entries missing sco_id or course_id keep status 0, the same as not downloaded, so they
        // stay selectable.
        int status = 0;
        if (scorm.sco_id != null && scorm.course_id != null) {
            status = DatabaseAccess.getDownloadStatus(scorm.sco_id, scorm.course_id);
        }
        holder.setText(R.id.tv_download_status, DownloadStatusText.getStatusText(status, mode));
        holder.setVisible(R.id.tv_download_status, (mode == 1 || (mode == 0 && status == 5)));
        holder.setVisible(R.id.rl_right, (mode == 1 || (mode == 0)));
        // The checkbox is enabled only while the status is 0 and the entry is not already in
        // selected.
        holder.getView(R.id.img_check).setEnabled(status == 0 && !selected.contains(scorm));
        if (mode == 3) {
            holder.setVisible(R.id.tv_download_status, false);
        }

        // The status is copied into a final local so the click listener keeps the value read at
        // bind time.
        final int stateCopy = status;
        if (mode == 1) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only top-level, non-type-3, not-downloaded entries toggle. setActivity must
                    // have been called first, since activity is used without a check.
                    if (mode == 1 && scorm.is_child == 0 && scorm.type != 3 && stateCopy == 0) {
                        if (selected.contains(scorm)) {
                            selected.remove(scorm);
                        } else {
                            selected.add(scorm);
                        }
                        activity.refreshSelection();
                        // Only this row is rebound, so its checkbox state is redrawn.
                        SelectDownloadAdapter.this.notifyItemChanged(holder.getLayoutPosition());
                    }
                }
            });
        }
        TextUtil.applyStyle(holder.getView(R.id.sco_name));
    }

    public void setCurrentPosition(int currentPosition) {
        // Every row is rebound, because the highlight depends on each row's position compared with
        // currentPosition.
        this.currentPosition = currentPosition;
        notifyDataSetChanged();
    }

    public void setActivity(DownloadSelectActivity activity) {
        this.activity = activity;
    }
}
