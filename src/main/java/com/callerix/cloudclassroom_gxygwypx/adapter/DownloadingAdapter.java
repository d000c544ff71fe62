/*
 * Lists downloads in progress, one ScormBean per row, and keeps each row live through event-bus
 * messages. Every bind goes through bindPosition, which gives the DownloadingViewHolder a fresh
 * CourseDownloadSource and DownloadPresenter and registers the holder. The base bind then calls
 * convert and bindScorm, which fill the views, draw the last known progress and ask the presenter
 * to refresh. The holder filters download events by target id and redraws size, progress and
 * status. Taps toggle selection in edit mode and otherwise start or pause the download; a finished
 * download (status 5) leaves the selection and makes the activity reload its data.
 */
package com.callerix.cloudclassroom_gxygwypx.adapter;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.bean.CourseBean;
import com.callerix.cloudclassroom_gxygwypx.bean.ScormBean;
import com.callerix.cloudclassroom_gxygwypx.download.CourseDownloadSource;
import com.callerix.cloudclassroom_gxygwypx.download.DownloadInfo;
import com.callerix.cloudclassroom_gxygwypx.download.DownloadPresenter;
import com.callerix.cloudclassroom_gxygwypx.download.DownloadStatusText;
import com.callerix.cloudclassroom_gxygwypx.ui.DownloadingActivity;
import com.callerix.cloudclassroom_gxygwypx.util.FileUtil;
import com.callerix.cloudclassroom_gxygwypx.util.TextUtil;
import com.callerix.cloudclassroom_gxygwypx.util.event.EventBusHelper;
import com.callerix.cloudclassroom_gxygwypx.util.event.ResultHolders;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadingAdapter extends BaseQuickAdapter {

    /**
     * Public so DownloadingActivity can read and clear the selection; membership depends on
     * ScormBean equals and hashCode.
     */
    public Set<ScormBean> selectedScorms = new HashSet<>();

    private final DownloadingActivity activity;

    public DownloadingAdapter(DownloadingActivity activity) {

        // Starts with no data; rows arrive through the base adapter's data methods.
        super(R.layout.item_downloading, null);
        this.activity = activity;
    }

    // The rows are DownloadingViewHolders, which the raw base adapter would not make by itself.
    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        return new DownloadingViewHolder(view);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {

        bindScorm((DownloadingViewHolder) helper, (ScormBean) item);
    }

    /**
     * Both bind overloads go through bindPosition, so initDownload always runs before convert
     * reads holder.source and holder.presenter.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPosition((DownloadingViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        bindPosition((DownloadingViewHolder) holder, position);
    }

    public void bindPosition(DownloadingViewHolder holder, int position) {
        // Each item must carry its courseBean, which initDownload hands to the new source.
        ScormBean scorm = (ScormBean) getItem(position);
        // A new source and presenter are built and the holder is registered on the event bus on
        // every bind; the presenter of the bind before leaves the bus, and onViewRecycled takes the
        // holder off it.
        holder.initDownload(scorm.courseBean, scorm);
        super.onBindViewHolder(holder, position);
    }

    /**
     * A recycled row takes no more download events until it is bound again. The screen recycles
     * every row when it is destroyed.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Takes both the holder and its current presenter off the bus.
        EventBusHelper.unregister(holder, ((DownloadingViewHolder) holder).presenter);
    }

    protected void bindScorm(final DownloadingViewHolder helper,final ScormBean bean){
        // 给holder设置DownloadSource事件 (勿改)
        helper.source.setCourse(bean.courseBean);
        helper.source.setScorm(bean);
        // 设置课程名称
        helper.setText(R.id.tv_title, bean.sco_name);
        // 设置是否选择
        if (activity.editMode) {
            helper.setVisible(R.id.img_check, true);
        } else {
            helper.setVisible(R.id.img_check, false);
        }

        // 判断是否为多选状态
        if (selectedScorms.contains(bean)) {
            helper.getView(R.id.img_check).setEnabled(false);
        } else {
            helper.getView(R.id.img_check).setEnabled(true);
        }
        // 设置点击事件
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 多选
                if (activity.editMode) {
                    if (selectedScorms.contains(bean)) {
                        selectedScorms.remove(bean);
                    } else {
                        selectedScorms.add(bean);
                    }

                    activity.isAllSelected();
                    notifyItemChanged(helper.getAdapterPosition());
                    return;
                }

                // 取消或下载
                if (helper.status == 3) {
                    // status holds the last value set by updateProgress: 3 starts the download,
                    // and every other value pauses it.
                    helper.presenter.startDownload();
                } else {
                    helper.presenter.pauseDownload();
                }
            }
        });
        // 更新进度
        helper.updateProgress(null);
        // 加载数据
        helper.presenter.refresh();
        TextUtil.applyStyle(helper.getView(R.id.tv_title));
    }

    /**
     * 绑定事件
     */
    public class DownloadingViewHolder extends BaseViewHolder{

        /**
         * 实时更新下载进度
         */
        private CourseDownloadSource source;
        /**
         * 添加进下载list中，开始下载。
         */
        private DownloadPresenter presenter;

        /**
         * 当前下载的状态
         */
        private int status;

        public DownloadingViewHolder(View view) {
            super(view);
        }

        void initDownload(CourseBean course, ScormBean scorm) {
            // Runs before presenter is replaced, so the presenter from the previous bind leaves
            // the bus; on the first bind presenter is still null.
            EventBusHelper.unregister(presenter);
            source = new CourseDownloadSource(course, scorm);
            presenter = new DownloadPresenter(source, null);
            // The holder registers itself, so every registered holder receives every download
            // event and keeps only its own by target id.
            EventBusHelper.register(this);
        }

        /**
         * 接收下载信息变化事件
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void showDownloadChange(ResultHolders.DownloadInfoHolder download) {
            // getTarg_id() must be non-null, since equals is called on it.
            if (download.value.getTarg_id().equals(source.getTargId())) {
                updateProgress(download.value);
            }
        }

        /**
         * 接收下载速度变化事件
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void showSpeedChange(ResultHolders.LongHolder speed) {
            // Only the stored status decides what happens here; updateProgress calls this with
            // null right after setting status to 2.
            if (status == 2) {
                String statusText = DownloadStatusText.getStatusText(2);
                setText(R.id.tv_status, statusText);
            }
        }

        /**
         * 更新视图
         */
        void updateProgress(DownloadInfo download) {

            // download 信息为空，取最后一个sco状态
            if (download == null) {
                List<DownloadInfo> downloadInfo = source.getInfos();
                // getInfos() must be non-empty here, and bindScorm always takes this path because
                // it passes null.
                download = downloadInfo.get(downloadInfo.size() - 1);
            }

            // Stored before the branches so the click handler and showSpeedChange see the newest
            // status.
            status = download.status;
            // 设置下载文件信息大小
            String sizeText = FileUtil.formatSize(download.cur_size) + "/"
                    + FileUtil.formatSize(download.max_size);
            // Shown as current size over total size, both through FileUtil.formatSize.
            setText(R.id.tv_size, sizeText);
            // 设置进度
            setProgress(R.id.progressBar, download.progress);
            if (download.status == 2) {
                // 设置下载状态
                showSpeedChange(null);
            }else if(download.status == 5){  // 下载成功
                // 多选时去除该元素
                int position = getAdapterPosition();
                // The row's current adapter position picks the item removed from the selection.
                selectedScorms.remove(getItem(position));
                getAdapterPosition();
                // 使用notify更新视图时会导致position改变，需用handler处理
                new Handler().post(new Runnable() {
                    // new Handler() binds to the calling thread's looper, which is the main thread
                    // for bus events and binds, so isAllSelected runs only after refreshData below
                    // has returned.
                    @Override
                    public void run() {
                        // 判断activity的全选情况
                        activity.isAllSelected();
                    }
                });
                // 刷新activity的数据
                activity.refreshData();
            } else {
                // 其余状态都显示在此处。
                String statusText = DownloadStatusText.getStatusText(download.status);
                // Any status other than 2 and 5 shows the text DownloadStatusText gives for it.
                setText(R.id.tv_status, statusText);
            }
        }
    }
}
