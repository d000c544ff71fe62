/*
 * Lists the courses that have finished downloads and shows a banner with the number of unfinished
 * downloads. The banner leads to DownloadingActivity and a row leads to DownloadedActivity.
 * refreshDownloadState runs on every onStart and after each delete. It reads both counts from
 * DatabaseAccess, chooses which views are visible, reloads courseList into the adapter, and starts
 * loadSpaceInfo to show the size of the course folder and the free space. Rows have a swipe menu
 * with one delete action, which asks for confirmation and then calls deleteCourseDownload. The two
 * static helpers remove downloaded files together with their database records.
 */
package com.callerix.cloudclassroom_gxygwypx.ui;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;


import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.callerix.cloudclassroom_gxygwypx.MyApplication;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.adapter.DownloadManageAdapter;
import com.callerix.cloudclassroom_gxygwypx.bean.CourseBean;
import com.callerix.cloudclassroom_gxygwypx.bean.ScormBean;
import com.callerix.cloudclassroom_gxygwypx.database.DatabaseAccess;
import com.callerix.cloudclassroom_gxygwypx.download.CourseDownloadSource;
import com.callerix.cloudclassroom_gxygwypx.util.FileUtil;
import com.callerix.cloudclassroom_gxygwypx.util.GsonUtil;
import com.callerix.cloudclassroom_gxygwypx.view.ConfirmDialog;
import com.yanyusong.y_divideritemdecoration.Y_Divider;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 说明: 下载管理 已经下载的课程列表
 */

public class DownloadManageActivity extends BaseActivity {

    @BindView(R.id.tv_download_num)
    TextView tvDownloadNum;
    @BindView(R.id.tv_download_finish)
    TextView tvDownloadFinish;
    @BindView(R.id.tv_downloading)
    TextView tvDownloading;
    @BindView(R.id.rl_download_view)
    RelativeLayout rlDownloadView;
    @BindView(R.id.recyclerView)
    SwipeMenuRecyclerView recyclerView;
    /**
     * Hidden in initViewData.
     */
    @BindView(R.id.layout_A)
    LinearLayout layoutA;
    @BindView(R.id.view_spli)
    View viewSplit;
    /**
     * Made visible in initViewData and filled with the storage text by loadSpaceInfo.
     */
    @BindView(R.id.layout_C)
    TextView layoutC;

    DownloadManageAdapter adapter;
    /**
     * The position-indexed source for the row click and the swipe delete. It is replaced by
     * refreshDownloadState, which then hands it to the adapter.
     */
    private List<CourseBean> courseList = new ArrayList<>();

    /**
     * Adds a single full-height delete item, dp_70 wide, to the right menu of every row.
     */
    SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            SwipeMenuItem deleteItem = new SwipeMenuItem(DownloadManageActivity.this)
                    .setBackground(R.color.colorMainTone)// 背景。
                    .setText(R.string.tv_delete) // 标题。
                    .setTextColor(Color.WHITE) // 文字颜色。
                    .setTextSize(20) // 文字大小。
                    .setWidth(getResources().getDimensionPixelSize(R.dimen.dp_70)) // 宽。
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);// 高。
            rightMenu.addMenuItem(deleteItem);// 添加一个按钮到右侧侧菜单。
        }
    };
    /**
     * Opens a confirm dialog. Nothing is deleted until the positive button is pressed.
     */
    SwipeMenuItemClickListener swipeItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) { // 右侧菜单的Item的点击。
            int position = menuBridge.getAdapterPosition(); // 得到Item的位置。

            ConfirmDialog dialog = new ConfirmDialog.Builder(DownloadManageActivity.this).setTitle(R.string.tv_tip).setMessage(R.string.hint_delete_select_download).setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Reads the adapter position again at the moment of confirmation, and uses it
                    // to pick the course from courseList.
                    CourseBean courseBean = courseList.get(menuBridge.getAdapterPosition());
                    deleteCourseDownload(courseBean);
                    // Refreshes right away, so the counts, the list and the space text reflect the
                    // deleted files.
                    refreshDownloadState();
                    dialog.dismiss();
                }
            }).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create();
            // Back press and outside taps do not close the dialog; only its two buttons do.
            dialog.setCancelable(false);
            dialog.show();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_download_manage;
    }

    @Override
    public void initViewData() {
        // Shows the storage text in place of layoutA.
        layoutA.setVisibility(View.GONE);
        layoutC.setVisibility(View.VISIBLE);

        tvTitleBar.setText(R.string.learn_download);
        initRecyclerView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Running this on every onStart means returning from the downloading or downloaded screens
        // shows current counts.
        refreshDownloadState();
    }

    void initRecyclerView() {
        Y_DividerItemDecoration divider = new Y_DividerItemDecoration(this) {
            @Override
            public Y_Divider getDivider(int itemPosition) {
                return new Y_DividerBuilder().setBottomSideLine(true, getResources().getColor(R.color.colorBg), 1.0F, 0.0F, 0.0F).create();
            }
        };

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setSwipeMenuItemClickListener(swipeItemClickListener);
        recyclerView.addItemDecoration(divider);
        // The adapter starts empty and is filled by the first refreshDownloadState in onStart.
        adapter = new DownloadManageAdapter(courseList);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the downloaded-items screen for the tapped course, passing the CourseBean
                // as an extra.
                CourseBean courseBean = courseList.get(position);
                Intent intent = new Intent(DownloadManageActivity.this, DownloadedActivity.class);
                intent.putExtra("courseBean", courseBean);
                startActivity(intent);
            }
        });
    }

    void refreshDownloadState() {
        // Both counts come from the local database, so each refresh reflects the latest stored
        // state.
        int downloadingCount = DatabaseAccess.countUnfinishedDownloads();
        int downloadedCount = DatabaseAccess.countFinishedDownloads();
        // The four branches cover every pair of zero and non-zero counts. No downloads at all
        // shows the hint and the no-data view. Only unfinished ones shows the banner without the
        // list. Only finished ones shows the list without the banner. Both shows everything.
        if (downloadedCount == 0 && downloadingCount == 0) {
            rlHintView.setVisibility(View.VISIBLE);
            showNoData();
        } else if (downloadedCount == 0 && downloadingCount > 0) {
            dismissDataOrNet();
            rlDownloadView.setVisibility(View.VISIBLE);
            viewSplit.setVisibility(View.VISIBLE);

            tvDownloading.setVisibility(View.VISIBLE);
            tvDownloadFinish.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            // With 3 unfinished downloads, "3" is put into the tv_downloading format string.
            tvDownloadNum.setText(String.format(getString(R.string.tv_downloading), downloadingCount + ""));
        } else if (downloadedCount > 0 && downloadingCount == 0) {
            dismissDataOrNet();
            rlDownloadView.setVisibility(View.GONE);
            viewSplit.setVisibility(View.GONE);

            tvDownloading.setVisibility(View.GONE);
            tvDownloadFinish.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            dismissDataOrNet();
            rlDownloadView.setVisibility(View.VISIBLE);
            viewSplit.setVisibility(View.VISIBLE);

            tvDownloading.setVisibility(View.VISIBLE);
            tvDownloadFinish.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            tvDownloadNum.setText(String.format(getString(R.string.tv_downloading), downloadingCount + ""));
        }

        //刷新完成下载数据
        if (downloadedCount > 0) {
            // The list is reloaded only when a finished download exists. courseList is given the
            // new list, which is then handed to the adapter, so the click handlers index the same
            // data.
            courseList = DatabaseAccess.getCoursesWithDownloads();
            adapter.setNewData(courseList);
        }

        loadSpaceInfo();
    }

    void loadSpaceInfo() {
        // The chain runs only while layoutC is bound. The directory size and free space are
        // computed on the io scheduler, and the result is applied to the text on the main thread.
        Observable.just(layoutC != null).filter(new Predicate<Boolean>() {
            @Override
            public boolean test(Boolean bound) {
                return bound;
            }
        }).map(new Function<Boolean, long[]>() {
            @Override
            public long[] apply(Boolean bound) {
                // Index 0 holds the size of the course folder and index 1 the free space; accept
                // formats both in that order.
                long[] value = new long[2];
                long dirSize = FileUtil.getDirSize(MyApplication.getCourseDir());
                long availableSize = FileUtil.getAvailableSize();

                value[0] = dirSize;
                value[1] = availableSize;

                return value;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<long[]>() {
            @Override
            public void accept(long[] value) {
                layoutC.setText(String.format(MyApplication.getStringById(R.string.tv_download_space), FileUtil.formatSize(value[0]), FileUtil.formatSize(value[1])));
            }
        });
    }

    //删除该课程所有子课程以及本身的下载
    public static void deleteCourseDownload(CourseBean course) {
        String manifest = course.manifest;
        Type type = new TypeToken<List<ScormBean>>() {
        }.getType();
        // The course manifest is a JSON array of ScormBean that is parsed into a list of root
        // items.
        List<ScormBean> rootScormList = GsonUtil.getGson().fromJson(manifest, type);
        List<ScormBean> allScormList = new ArrayList<>();
        for (ScormBean rootScorm : rootScormList) {
            allScormList.add(rootScorm);
            // Children are added only under roots with is_child equal to 1, and only one level
            // deep.
            if (rootScorm.is_child == 1) {
                for (ScormBean child : rootScorm.children) {
                    allScormList.add(child);
                }
            }
        }
        for (ScormBean scorm : allScormList) {
            CourseDownloadSource downloadSource = new CourseDownloadSource(course, scorm);
            // Looks up the stored status by the sco id and course id as strings. Only entries
            // whose status equals 5 have their file and record removed; all others stay.
            int downloadStatus = DatabaseAccess.getDownloadStatus("" + scorm.sco_id, "" + course.course_id);
            if (downloadStatus == 5) {
                //删除文件
                FileUtil.deleteFile(new File(downloadSource.getFilePath()));
                //删除本地数据库下载记录
                DatabaseAccess.deleteDownloadInfos(downloadSource.getTargId(), "" + course.course_id, 0);
            }
        }
    }

    //删除下载
    public static void deleteScormDownloads(Collection<ScormBean> downloads) {
        for (ScormBean scorm : downloads) {
            // The CourseBean is read from the database by the item's course_id, and
            // CourseDownloadSource needs it to build the target id and the file path.
            CourseBean course = DatabaseAccess.getCourse(scorm.course_id);
            CourseDownloadSource downloadSource = new CourseDownloadSource(course, scorm);
            //如果有正在下载，先删除下载任务
            MyApplication.getDownloadBinder().removeTask(downloadSource.getTargId());
            //删除文件
            FileUtil.deleteFile(new File(downloadSource.getFilePath()));
            //删除本地数据库下载记录
            DatabaseAccess.deleteDownloadInfos(downloadSource.getTargId(), scorm.course_id, 0);
        }
    }

    @OnClick({R.id.iv_back, R.id.rl_download_view})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_download_view:
                Intent intent = new Intent(this, DownloadingActivity.class);
                startActivity(intent);
                break;
        }
    }
}
