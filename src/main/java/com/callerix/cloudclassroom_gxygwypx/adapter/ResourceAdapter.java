/*
 * Lists downloadable resource files and runs each row's download through its own
 * ResourceDownloadSource and DownloadPresenter. The view holder implements DownloadCallback, so
 * the presenter calls back into it to reset the row, redraw progress and ask before deleting.
 * Tapping a row opens a finished file (status 5) in X5ReadActivity, and any other tap hands
 * control to the presenter. Tapping the download icon first saves the item to the database, then
 * does the same hand-off. Each bind creates a fresh source and presenter, before the base class
 * fills the row.
 */
package com.callerix.cloudclassroom_gxygwypx.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.bean.JsonResourceBean;
import com.callerix.cloudclassroom_gxygwypx.database.DatabaseAccess;
import com.callerix.cloudclassroom_gxygwypx.download.DownloadInfo;
import com.callerix.cloudclassroom_gxygwypx.download.DownloadPresenter;
import com.callerix.cloudclassroom_gxygwypx.download.DownloadCallback;
import com.callerix.cloudclassroom_gxygwypx.download.DownloadStatusText;
import com.callerix.cloudclassroom_gxygwypx.download.ResourceDownloadSource;
import com.callerix.cloudclassroom_gxygwypx.ui.X5ReadActivity;
import com.callerix.cloudclassroom_gxygwypx.util.ImageUtil;
import com.callerix.cloudclassroom_gxygwypx.util.event.EventBusHelper;
import com.callerix.cloudclassroom_gxygwypx.view.ConfirmDialog;

public class ResourceAdapter extends BaseQuickAdapter<JsonResourceBean.Data, ResourceAdapter.ResouceViewHolder> {

    protected ResourceAdapter() {
        super(0);
    }

    @Override
    protected void convert(ResouceViewHolder helper, JsonResourceBean.Data item) {
        fillItem(helper, item);
    }

    @Override
    public void onBindViewHolder(ResouceViewHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * The order matters: initController must run before super.onBindViewHolder, because that call
     * reaches convert and fillItem, which use holder.task and holder.controller.
     */
    public void bindItem(final ResouceViewHolder holder, final int position) {
        holder.initController();
        super.onBindViewHolder(holder, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the row's current position, so an item inserted or removed without a
                // rebind still resolves to this row.
                JsonResourceBean.Data item = ResourceAdapter.this.getItem(holder.getAdapterPosition());
                DownloadInfo info = holder.task.getInfos().get(0);
                if (info.status == 5) {
                    Intent intent = new Intent(v.getContext(), X5ReadActivity.class);
                    intent.putExtra("file_path", info.file_path);
                    intent.putExtra("title", (item.title));
                    v.getContext().startActivity(intent);
                } else {
                    holder.controller.dispatchPending();
                }
            }
        });
        holder.getView(R.id.iv_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsonResourceBean.Data item = ResourceAdapter.this.getItem(holder.getAdapterPosition());
                // The item's id is copied into file_id before saving, so the stored record carries
                // the key used to look up the file.
                item.file_id = item.id;
                DatabaseAccess.saveResourceData(item);
                holder.controller.dispatchPending();
            }
        });

    }

    protected void fillItem(ResouceViewHolder holder, JsonResourceBean.Data item) {
        // The source is pointed at the item found by the holder's current adapter position, not at
        // the item argument. The refresh at the end then redraws the row from the download state.
        holder.task.setResource(ResourceAdapter.this.getItem(holder.getAdapterPosition()));
        ImageView imageView = holder.getView(R.id.iv_logo);
        ImageUtil.ImageLoader.load(item.file_logo, imageView, R.mipmap.default_other, R.mipmap.default_other);
        holder.setText(R.id.tv_title, item.title);
        holder.setText(R.id.tv_time, item.create_time);
        holder.setText(R.id.tv_size, item.file_size);
        holder.controller.refresh();
    }

    public class ResouceViewHolder extends BaseViewHolder implements DownloadCallback {

        private ResourceDownloadSource task;
        private DownloadPresenter controller;

        public ResouceViewHolder(View view) {
            super(view);
        }

        /**
         * Depends on getAdapterPosition already being valid for this holder, since it reads the
         * item from there. It replaces any source and presenter left from an earlier bind.
         */
        void initController() {
            JsonResourceBean.Data item = ResourceAdapter.this.getItem(getAdapterPosition());
            task = new ResourceDownloadSource(item);
            controller = new DownloadPresenter(task, this);
        }

        @Override
        public void reset() {

            setImageResource(R.id.iv_download, R.mipmap.file_ico_download);
            setProgress(R.id.progressBar, 0);
            getView(R.id.progressBar).setVisibility(View.INVISIBLE);
            setVisible(R.id.tv_download_status, false);
        }

        @Override
        public boolean confirmDelete(int status) {
            boolean delete = false;
            if (status == 5) {
                ConfirmDialog dialog = new ConfirmDialog.Builder(itemView.getContext())
                        .setTitle(R.string.tv_tip)
                        .setMessage(R.string.tv_delete_resource)
                        .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                controller.clearAndRestart();
                                dialog.dismiss();
                                // After the download is cleared, an empty Data object is posted on
                                // the event bus so listeners can react to the removal.
                                EventBusHelper.bus.post(new JsonResourceBean.Data());
                            }
                        })
                        .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
                // The dialog cannot be dismissed by back or outside taps, so the user must pick
                // confirm or cancel.
                dialog.setCancelable(false);
                dialog.show();
                delete = true;
            }
            return delete;
        }

        @Override
        public void updateStatus(DownloadInfo info) {
            // Statuses 2, 3 and 4 show the progress bar with the status text and progress value,
            // then set a matching icon. Status 5 only swaps in the delete icon, and other statuses
            // change nothing.
            switch (info.getStatus()) {
                case 2:
                case 3:
                case 4:
                    getView(R.id.progressBar).setVisibility(View.VISIBLE);
                    setVisible(R.id.tv_download_status, true);
                    setText(R.id.tv_download_status, DownloadStatusText.getStatusText(info.getStatus()));
                    setProgress(R.id.progressBar, info.progress);
                    if (info.getStatus() == 2) {
                        setImageResource(R.id.iv_download, R.mipmap.file_ico_download2);
                        // For an active download (status 2), the status text is replaced by the
                        // percentage; for example, progress 40 shows "40%".
                        setText(R.id.tv_download_status, info.progress + "%");
                    } else if (info.getStatus() == 4) {
                        setImageResource(R.id.iv_download, R.mipmap.file_ico_waiting);
                    } else if (info.getStatus() == 3) {
                        setImageResource(R.id.iv_download, R.mipmap.file_ico_pause);
                    }
                    break;

                case 5:
                    setImageResource(R.id.iv_download, R.mipmap.file_ico_dele);
                    break;
            }

        }
    }
}
