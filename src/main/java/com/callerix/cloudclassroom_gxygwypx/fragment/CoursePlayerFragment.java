/*
 * Plays the lessons of one course in an embedded video player, with on-screen controls, a catalog
 * list, and definition and speed pickers. Course data, the course check flag and the selected
 * position all arrive as sticky EventBus events. Choosing an item from the catalog, next, previous
 * or the start button posts a sticky ProgressState. The subscriber stores that position and calls
 * playCurrentItem, which decides how to open the item from its type. During playback the status
 * listener feeds a per-item StudyRecorder with location, session time and completion, and
 * completion moves on to the next playable item. The host must be a CourseDetailActivity, because
 * several callbacks cast getActivity() to it to mirror play state, progress and speed.
 */
package com.callerix.cloudclassroom_gxygwypx.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.callerix.cloudclassroom_gxygwypx.MyApplication;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.adapter.SelectDownloadAdapter;
import com.callerix.cloudclassroom_gxygwypx.bean.ScormBean;
import com.callerix.cloudclassroom_gxygwypx.download.CourseDownloadSource;
import com.callerix.cloudclassroom_gxygwypx.download.DownloadInfo;
import com.callerix.cloudclassroom_gxygwypx.ui.BaseWebActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.CourseDetailActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.ScormX5ReaderActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.SetActivity;
import com.callerix.cloudclassroom_gxygwypx.util.GsonUtil;
import com.callerix.cloudclassroom_gxygwypx.util.LogUtil;
import com.callerix.cloudclassroom_gxygwypx.util.PreferenceUtil;
import com.callerix.cloudclassroom_gxygwypx.util.StudyRecorder;
import com.callerix.cloudclassroom_gxygwypx.util.ToastUtil;
import com.callerix.cloudclassroom_gxygwypx.util.event.EventBusHelper;
import com.callerix.cloudclassroom_gxygwypx.util.event.ResultHolders;
import com.callerix.cloudclassroom_gxygwypx.util.http.HttpClient;
import com.callerix.cloudclassroom_gxygwypx.view.ConfirmDialog;
import com.callerix.cloudclassroom_gxygwypx.view.MkPlayerTouch;
import com.callerix.cloudclassroom_gxygwypx.view.MkPlayerView;
import com.callerix.cloudclassroom_gxygwypx.view.PopupSelector;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Formatter;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lint's ValidFragment check is suppressed because the fragment is built through a constructor
 * that takes arguments.
 */
@SuppressLint("ValidFragment")
public class CoursePlayerFragment extends BaseFragment implements MkPlayerTouch.VideoTouchListener {
    @BindView(R.id.player)
    public MkPlayerView player;
    @BindView(R.id.img_fullwindow)
    ImageView imgFullwindow;
    @BindView(R.id.seek)
    SeekBar seek;
    @BindView(R.id.tv_pro_timer)
    TextView tvPlayedTime;
    @BindView(R.id.tv_pro_timer2)
    TextView tvTotalTime;
    @BindView(R.id.tv_multiple)
    TextView tvMultiple;
    @BindView(R.id.img_player)
    ImageView imgPlayer;
    @BindView(R.id.view_audio)
    View viewAudio;
    @BindView(R.id.rl_play)
    RelativeLayout rlPlay;
    @BindView(R.id.video_top_layout)
    View videoTopLayout;
    @BindView(R.id.video_bottom_layout)
    View videoBottomLayout;
    @BindView(R.id.touchView)
    MkPlayerTouch touchView;
    @BindView(R.id.tv_video_title)
    TextView tvVideoTitle;
    @BindView(R.id.ll_progress)
    View llProgress;
    @BindView(R.id.view_multiple)
    View viewMultiple;
    @BindView(R.id.view_right)
    View viewRight;
    @BindView(R.id.video_img_menu)
    ImageView videoImgMenu;
    @BindView(R.id.img_backgroup_play)
    ImageView imgBackgroundPlay;
    @BindView(R.id.ll_catalog_view)
    ViewGroup llCatalogView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_definition)
    TextView tvDefinition;
    @BindView(R.id.view_definition)
    View viewDefinition;
    @BindView(R.id.tv_limpid_bq)
    TextView currentLimpid;
    @BindView(R.id.ll_limpid_selected)
    ViewGroup llLimpidSelected;
    @BindView(R.id.tv_limpid)
    TextView tvLimpid;

    /**
     * Cached in getLayoutId and used later to inflate the catalog popup, read the orientation and
     * press back.
     */
    private Activity hostActivity;
    /**
     * The flattened catalog from the course manifest that backs the list adapter; initCourseList
     * rebuilds it, and so does the first showCatalogPopup.
     */
    private List<ScormBean> scormList = new ArrayList<>();
    /**
     * Index into courseDetail.scormList of the selected item; it is -1 until the first
     * ProgressState arrives, and most readers treat -1 as 0.
     */
    private int currentPosition = -1;
    /** The item reloaded after its last player error, or -1; see onError. */
    private int errorPosition = -1;
    /**
     * Created lazily by the first showCatalogPopup and reused after that, so its size is fixed
     * from that first layout.
     */
    private PopupWindow catalogPopup;
    /**
     * Set from the sticky CourseScormHolder event; every method that reads course or scormList
     * expects it to have arrived.
     */
    private ResultHolders.CourseScormHolder courseDetail;
    /**
     * Read only when mode is 0, where playCurrentItem does nothing unless this holder's value is
     * true.
     */
    private ResultHolders.BooleanHolder courseCheck;
    private final int mode;
    /**
     * showCatalogPopup replaces this with the popup's adapter, after which position updates mark
     * the popup list.
     */
    private SelectDownloadAdapter downloadAdapter;
    /**
     * One recorder per loaded item, created in playCurrentItem; the listener callbacks write
     * location, session time and completion into it.
     */
    private StudyRecorder progressRecorder;

    /**
     * A null listener makes initViewData hide the fullscreen button and the play overlay.
     */
    public CoursePlayerFragment(FullWindowListener fullWindowListener, int mode) {
        this.mode = mode;
        this.fullWindowListener = fullWindowListener;
    }

    @Override
    public int getLayoutId() {
        // The layout id is requested early in setup, so the host activity is cached here for the
        // click and visibility handlers.
        hostActivity = this.getActivity();
        return R.layout.layout_course_player;
    }

    @Override
    public void initViewData() {
        player.initPlayer();
        // Registration delivers any sticky course, check and progress events already posted, so
        // course data can arrive from this call.
        EventBusHelper.register(this);
        //全屏监听接口实例可能为空

        if (fullWindowListener == null) {
            // With no listener, the fullscreen button could do nothing, so it is hidden together
            // with the play overlay.
            imgFullwindow.setVisibility(View.GONE);
            rlPlay.setVisibility(View.GONE);
        }
        // Returning true consumes every touch on the overlay, so none pass through to the views
        // behind it.
        rlPlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        initPlayerListeners();
        // The bottom bar stays hidden until onVisibilityChanged shows it.
        videoBottomLayout.setVisibility(View.GONE);
    }


    //初始化目录列表
    private void initCourseList() {
        // The manifest is a JSON array of ScormBean; the TypeToken keeps the generic list type for
        // Gson.
        List<ScormBean> resultList = GsonUtil.getGson().fromJson(
                courseDetail.course.manifest,
                new TypeToken<List<ScormBean>>() {
                }.getType());
        // A null or empty manifest gives null, which counts as an empty catalog.
        if (resultList == null) resultList = new ArrayList<>();
        scormList.clear();
        // Each top-level entry is followed by its children when its is_child is 1. For example, A
        // with children B and C, followed by D, becomes A, B, C, D.
        for (ScormBean scoItem : resultList) {
            scormList.add(scoItem);
            if (scoItem.is_child == 1) {
                for (ScormBean childItem : scoItem.children) {
                    scormList.add(childItem);
                }
            }
        }
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The current position is passed in so the adapter can mark the selected entry.
        downloadAdapter = new SelectDownloadAdapter(R.layout.item_child_group, scormList,
                3, currentPosition,
                courseDetail.course);
        recyclerView.setAdapter(downloadAdapter);
        downloadAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                touchView.showControls();
                llCatalogView.setVisibility(View.GONE);
                ScormBean data = (ScormBean) adapter.getItem(position);
                // Only courses with a nonzero user_course_id play, and entries whose is_child is 1
                // are not played; the posted sticky state reaches onEvsClickItemChange.
                if (courseDetail.course.user_course_id != 0 && data.is_child == 0) {
                    EventBusHelper.bus.postSticky(new ResultHolders.ProgressState(position, true));
                }
            }

        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void initPlayerListeners() {
        // Definition labels are set up first, so currentLimpid points at the saved choice before
        // any click reads it.
        initDefinitionView();
        touchView.setOnVideoTouchListener(this);
        player.setSeekBar(seek);
        player.setOnStatusListener(new MkPlayerView.StatusListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // On a player error the current item is reloaded from scratch once; a second error
                // on the same item is reported and the overlay comes back, so the user can try
                // again. Returning true marks the error as handled, so the media player does not
                // go on to its own completion handling.
                if (errorPosition != currentPosition) {
                    errorPosition = currentPosition;
                    playCurrentItem();
                } else {
                    errorPosition = -1;
                    rlPlay.setVisibility(View.VISIBLE);
                    ToastUtil.show(getString(R.string.network_code_error_data_fail));
                }
                return true;
            }

            @Override
            public void onSecondsElapsed(int seconds) {
                // Each call while attached and prepared adds one unit of session time, saves the
                // current location, and checks whether the network still allows playback.
                if (!isDetached() && player.isPrepared()) {
                    progressRecorder.addSessionTime(1);
                    progressRecorder.setLessonLocation(player.getPlayerProgress());
                    progressRecorder.saveStudy();
                    checkNetworkAndPrompt();
                }
            }

            @Override
            public void onProgressTick() {
                if (!isDetached()) {
                }
            }

            @Override
            public void onCompletion() {
                // Completion stores location 0, so replaying the item starts at the beginning; it
                // then marks the item completed and saves before playNext looks for the next
                // playable entry.
                progressRecorder.setLessonLocation(0);
                progressRecorder.markCompleted();
                progressRecorder.saveStudy();
                playNext();
            }

            @Override
            public void onPlayStateChanged(boolean isPlaying) {
                // The location is saved on every play or pause change, but only once prepared, so
                // an unprepared player's position is never stored.
                if (player.isPrepared()) {
                    progressRecorder.setLessonLocation(player.getPlayerProgress());
                    progressRecorder.saveStudy();
                }
                // The inline icon and the activity's play button are kept in step.
                if (isPlaying) { // 处于播放状态
                    imgPlayer.setImageResource(R.mipmap.button_stop);
                    ((CourseDetailActivity) getActivity()).updatePlayButton(true);
                } else {
                    imgPlayer.setImageResource(R.mipmap.button_play);
                    ((CourseDetailActivity) getActivity()).updatePlayButton(false);
                }
            }

            @Override
            public void onBufferingStart() {
                llProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onBufferingEnd() {
                llProgress.setVisibility(View.GONE);
            }

            @Override
            public void onPrepared() {
                // A saved location within 1000 of the end restarts the item, so a finished lesson
                // does not reopen at its last second. For example, with a maximum of 600000, a
                // saved 599500 is at least 599000 and starts at 0, while a saved 300000 resumes
                // there.
                if (player.isPrepared()) {
                    if (progressRecorder.getLessonLocation() >= player.getMaxPlayerProgress() - 1000) {
                        player.setPlayerProgress(0);
                    } else {
                        player.setPlayerProgress(progressRecorder.getLessonLocation());
                    }
                    // The item's full length is recorded as the lesson position on every prepare.
                    progressRecorder.setLessonPosition(player.getMaxPlayerProgress());
                    progressRecorder.saveStudy();
                }
                // play() is called whether or not the player reports prepared.
                player.play();
            }
        });
        player.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Both values are clamped at zero, divided by 1000 and shown as minutes:seconds
                // with no hour field. A max of 754000 and a progress of 65000 give "12:34" and
                // "01:05", and 3725 seconds shows as "62:05".
                int maxMillis = seekBar.getMax();
                int progressMillis = progress;
                maxMillis = maxMillis < 0 ? 0 : maxMillis;
                progressMillis = progressMillis < 0 ? 0 : progressMillis;
                int maxSeconds = maxMillis / 1000;
                int progressSeconds = progressMillis / 1000;

                Formatter formatter = new Formatter();
                String left = formatter.format("%02d:%02d",
                        (progressSeconds / 60), progressSeconds % 60).toString();
                formatter = new Formatter();
                String right = formatter.format("%02d:%02d", (maxSeconds / 60),
                        maxSeconds % 60).toString();

                // The activity gets the same text plus the whole seconds, so its own controls
                // match the inline ones.
                tvPlayedTime.setText(left);
                tvTotalTime.setText(right);
                ((CourseDetailActivity) getActivity()).updateProgress(left, right, maxSeconds, progressSeconds);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                touchView.resetHideTimer();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                touchView.showControls();
            }
        });
        // Returning false leaves every info event unhandled.
        player.getMediaPlayer().setOnInfoListener(new MediaPlayer.OnInfoListener(){
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
        touchView.showControls();
    }


    @Override
    public void onResume() {
        super.onResume();
        touchView.showControls();
    }

    @Override
    public void onLeave() {
        super.onLeave();
        // The null checks cover calls made while the views are not bound.
        if (touchView != null) {
            touchView.hideControls();
        }
        //在离开的时候，暂停
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    public void unregisterAndUnbind() {
        releasePlayer();
        super.unregisterAndUnbind();
    }

    public void releasePlayer() {
        // Dropping the sticky ProgressState stops a later registration from receiving the old
        // position and starting playback by itself.
        EventBusHelper.bus.removeStickyEvent(ResultHolders.ProgressState.class);
        if (player != null) {
            player.release();
        }
        if (touchView != null) {
            touchView.cancelHide();
        }
    }


    /**
     * Each definition view carries its code as a tag. The tag is stored as definition_play and the
     * item reloads so the matching URL takes effect. A click on the panel background only hides
     * the panel.
     */
    @OnClick(value = {R.id.tv_limpid_bq, R.id.tv_limpid_gq, R.id.tv_limpid_lc, R.id.ll_limpid_selected})
    public void onLimpidClick(View view) {
        touchView.showControls();
        llLimpidSelected.setVisibility(View.GONE);
        switch (view.getId()) {
            case R.id.tv_limpid_gq:
            case R.id.tv_limpid_bq:
            case R.id.tv_limpid_lc:
                if (currentLimpid != null) {
                    currentLimpid.setSelected(false);
                }
                if (currentLimpid != view) {
                    currentLimpid = (TextView) view;
                    currentLimpid.setSelected(true);
                    tvLimpid.setText(currentLimpid.getText());
                }
                PreferenceUtil.getInstance().put("definition_play",
                        Integer.valueOf(currentLimpid.getTag().toString()));
                playCurrentItem();
                break;
        }
    }

    @OnClick(value = {R.id.video_img_menu, R.id.img_player, R.id.img_fullwindow,
            R.id.img_backgroup_play, R.id.iv_audio, R.id.video_btn_back, R.id.tv_multiple,
            R.id.tv_definition, R.id.tv_limpid, R.id.ll_catalog_view})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.video_img_menu://菜单目录
                touchView.resetHideTimer();
                showCatalogPopup();
                break;
            case R.id.img_player://播放暂停
                togglePlayPause();
                break;
            // Starting from the large play button needs a course with a nonzero user_course_id and
            // a non-empty list.
            case R.id.img_backgroup_play:
                if (courseDetail == null || courseDetail.course.user_course_id == 0) {
                    ToastUtil.show(getString(R.string.prompt_course_please_choose));
                } else {
                    if (courseDetail.scormList.size() > 0) {
                        // Before any progress event the first item is played.
                        EventBusHelper.bus.postSticky(new ResultHolders.ProgressState(currentPosition < 0 ? 0 : currentPosition, true));
                    } else {
                        ToastUtil.show("暂无目录");
                    }
                }
                break;
            case R.id.img_fullwindow://全屏
                if (fullWindowListener != null) {
                    fullWindowListener.onFullWindowClick();
                }
                llLimpidSelected.setVisibility(View.GONE);
                touchView.showControls();
                break;
            case R.id.iv_audio://切换到音频
                // The current screen is backed out first, then the activity is asked to show the
                // audio panel.
                hostActivity.onBackPressed();
                touchView.hideControls();
                ((CourseDetailActivity) getActivity()).showAudioPanel();
                break;
            case R.id.video_btn_back://退出
                hostActivity.onBackPressed();
                touchView.hideControls();
                break;
            case R.id.tv_multiple:
                // The speed selector exists only after a landscape visibility change on API 23 or
                // later, hence the null check.
                if (speedSelector != null) {
                    speedSelector.setSelectedIndex(speedIndex);
                    speedSelector.show();
                }
                break;
            case R.id.tv_limpid:
                llLimpidSelected.setVisibility(View.VISIBLE);
                touchView.resetHideTimer();
                break;
            case R.id.tv_definition:
                // The definition selector is created by initDefinitionMenu during a landscape
                // visibility change.
                if (definitionSelector != null) {
                    definitionSelector.setSelectedIndex(definitionIndex);
                    definitionSelector.show();
                }
                break;
            case R.id.ll_catalog_view:
                // Tapping the catalog area closes it and brings the controls back.
                touchView.showControls();
                llCatalogView.setVisibility(View.GONE);
                break;
        }
    }

    public void startOrResume() {
        // With the overlay showing and nothing playing, types 1 and 2 are posted for playback.
        // Types 3 and 4 hand over to playNext, which moves to the next entry of type 1 or 2. An
        // empty list or any other type shows the no-catalog toast. In every other state playback
        // is toggled, and the notification icon is synced afterwards in both paths.
        if (rlPlay.getVisibility() == View.VISIBLE && !player.isPlaying()) {
            // The item is read only from a non-empty catalog; before any progress event it is the
            // first one.
            ScormBean selectedItem = courseDetail.scormList.size() > 0
                    ? courseDetail.scormList.get(currentPosition < 0 ? 0 : currentPosition) : null;
            if (courseDetail.scormList.size() > 0 && (selectedItem.type == 2 || selectedItem.type == 1)) {
                EventBusHelper.bus.postSticky(new ResultHolders.ProgressState(currentPosition < 0 ? 0 : currentPosition, true));
            } else if (courseDetail.scormList.size() > 0 && (selectedItem.type == 4 || selectedItem.type == 3)) {
                playNext();
            } else {
                ToastUtil.show("暂无目录");
            }
        } else {
            togglePlayPause();
        }
        ((CourseDetailActivity) getActivity()).updateNotificationPlayIcon(player.isPlaying());
    }

    void togglePlayPause() {
        // Shows the controls, then flips between play and pause based on the player's current
        // state.
        touchView.showControls();
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.play();
        }
    }


    /**
     * Loads the item at currentPosition. Types 1 and 2 play in the embedded player. Type 3 opens
     * its URL in the web page screen (type 9 records study time). Type 4 opens the reader only
     * with a local file path.
     */
    void playCurrentItem() {
        // courseCheck must have arrived before an item loads in mode 0.
        if (mode == 0 && !courseCheck.value) {
            return;
        }
        ScormBean selectedItem = courseDetail.scormList.get(currentPosition);
        // The overlay is hidden first; the non-player branch shows it again.
        rlPlay.setVisibility(View.GONE);
        if (selectedItem.type == 2) {
            // Only type 2 gets the video background image; every other type clears it.
            player.setBackgroundResource(R.mipmap.bg_video);
        } else {
            player.setBackgroundResource(0);
        }
        if (selectedItem.type == 2 || selectedItem.type == 1) {
            CourseDownloadSource itemSource = new CourseDownloadSource(courseDetail.course, selectedItem);
            // The first download record decides whether a local copy exists; status 5 swaps the
            // chosen URL for the downloaded file path.
            DownloadInfo itemInfo = itemSource.getInfos().get(0);
            tvVideoTitle.setText(selectedItem.sco_name);
            String path = getUrlForDefinition(PreferenceUtil.getInstance().getDefinition(), selectedItem);
            if (itemInfo.getStatus() == 5) {
                path = itemInfo.file_path;
            }
            LogUtil.log("单视频播放地址：" + path);
            // A fresh recorder per load means onPrepared reads this item's own saved location.
            progressRecorder = new StudyRecorder(courseDetail.course, selectedItem);
            // Because && binds tighter than ||, this plays when the item is downloaded, when the
            // network type is 1, or when it is 2 and mobile play is accepted.
            if (itemInfo.getStatus() == 5 ||
                    HttpClient.getNetworkType() == 1 ||
                    HttpClient.getNetworkType() == 2 && PreferenceUtil.getInstance().isMobilePlay()) {
                player.setSourcePath(path);
                ((CourseDetailActivity) getActivity()).updateNotificationPlayIcon(player.isPlaying());
            } else if (needsMobileConfirm()) {
                // The path is copied into a final local because it was reassigned above and the
                // anonymous listener must capture it.
                final String confirmPath = path;
                ConfirmDialog confirmDialog = new ConfirmDialog.Builder(activity)
                        .setTitle(R.string.kindly_reminder)
                        .setMessage(R.string.hint_mobile_network_play)
                        .setPositiveButton(getString(R.string.btn_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PreferenceUtil.getInstance().put("mobile_play", true);
                                player.setSourcePath(confirmPath);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create();
                // The dialog is not cancelable, so only its two buttons close it.
                confirmDialog.setCancelable(false);
                confirmDialog.show();
            } else {
                // Any remaining network type shows the no-network message and loads nothing.
                ToastUtil.show(getString(R.string.network_code_error_nonet));
            }
        } else {
            rlPlay.setVisibility(View.VISIBLE);
            // Items that open in another screen reset the player and leave the overlay showing.
            player.reset();
            if (selectedItem.type == 3) {
                Intent intent = new Intent(activity, BaseWebActivity.class);
                intent.putExtra("courseBean", courseDetail.course);
                intent.putExtra("scormBean", selectedItem);
                intent.putExtra("url", selectedItem.url);
                intent.putExtra("type", 9);
                activity.startActivity(intent);
            } else if (selectedItem.type == 4) {
                CourseDownloadSource itemSource = new CourseDownloadSource(courseDetail.course, selectedItem);
                DownloadInfo itemInfo = itemSource.getInfos().get(0);
                // A type 4 item opens only from a finished download (status 5); otherwise a hint
                // toast is shown.
                if (itemInfo.status == 5) {
                    Intent intent = new Intent(activity, ScormX5ReaderActivity.class);
                    intent.putExtra("courseBean", courseDetail.course);
                    intent.putExtra("scormBean", selectedItem);
                    intent.putExtra("file_path", itemInfo.file_path);
                    activity.startActivity(intent);
                } else {
                    ToastUtil.show(getString(R.string.hint_txt_course_paly));
                }
            }
        }
    }

    String getUrlForDefinition(int definition, ScormBean selectedItem) {
        // Maps the stored definition code to a URL: 1 gives url_fluent, 3 gives url_HD, and 2 or
        // any other value gives url.
        String path = selectedItem.url;
        switch (definition) {
            case 1:
                path = selectedItem.url_fluent;
                break;
            case 2:
                path = selectedItem.url;
                break;
            case 3:
                path = selectedItem.url_HD;
                break;
        }
        return path;
    }

    //上一章
    public void playPrevious() {
        // Walks backward from the entry before currentPosition to the first entry with is_child 0
        // and type 1 or 2. Nothing moves when currentPosition is 0, -1 or past the end, or when no
        // such entry exists.
        int len = courseDetail.scormList.size();
        if (currentPosition < len && currentPosition > 0) {
            for (int i = currentPosition - 1; i >= 0; i--) {
                ScormBean scoBean = courseDetail.scormList.get(i);
                int isChild = scoBean.is_child;
                int type = scoBean.type;
                if (isChild == 0 && (type == 1 || type == 2)) {
                    currentPosition = i;
                    // Posting the sticky state lets onEvsClickItemChange update the highlight and
                    // load the item.
                    EventBusHelper.bus.postSticky(new ResultHolders.ProgressState(currentPosition, true));
                    break;
                }
            }
        }
    }

    //下一章
    public void playNext() {
        // Walks forward to the next entry with is_child 0 and type 1 or 2, starting at index 0
        // when currentPosition is -1. For example, at position 2, with index 3 of type 3 and index
        // 4 of type 1, it moves to 4. From the last entry, or with no later match, nothing is
        // posted.
        int len = courseDetail.scormList.size();
        if (currentPosition < len - 1) {
            for (int i = currentPosition + 1; i < len; i++) {
                ScormBean scoBean = courseDetail.scormList.get(i);
                int isChild = scoBean.is_child;
                int type = scoBean.type;
                if (isChild == 0 && (type == 1 || type == 2)) {
                    currentPosition = i;
                    EventBusHelper.bus.postSticky(new ResultHolders.ProgressState(currentPosition, true));
                    break;
                }
            }
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }
    public void initDefinitionView() {
        // Saved code 1 selects tv_limpid_lc, 2 selects tv_limpid_bq and 3 selects tv_limpid_gq;
        // any other value leaves currentLimpid bound to tv_limpid_bq, and its text is copied to
        // tvLimpid.
        switch (PreferenceUtil.getInstance().getDefinition()) {
            case 1:
                currentLimpid = (TextView) getRootView().findViewById(R.id.tv_limpid_lc);
                break;
            case 2:
                currentLimpid = (TextView) getRootView().findViewById(R.id.tv_limpid_bq);
                break;
            case 3:
                currentLimpid = (TextView) getRootView().findViewById(R.id.tv_limpid_gq);
                break;
        }
        currentLimpid.setSelected(true);
        tvLimpid.setText(currentLimpid.getText());
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // In landscape the close icon and top bar show; in portrait the top bar and definition
        // controls hide; the bottom bar shows in both. When hidden, both bars go away.
        if (isDetached()) {
            return;
        }
        if (visible) {
            if (hostActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {//横屏
                imgFullwindow.setImageResource(R.mipmap.btn_closesrc);
                // An empty catalog has no item, and offers no definition menu.
                ScormBean scoBean = courseDetail.scormList.isEmpty() ? null
                        : courseDetail.scormList.get(currentPosition < 0 ? 0 : currentPosition);
                CourseDownloadSource itemSource = scoBean == null ? null : new CourseDownloadSource(courseDetail.course, scoBean);
                DownloadInfo itemInfo = itemSource == null ? null : itemSource.getInfos().get(0);
                // The definition picker shows only when the course's definition is 2 and the item
                // is type 1 and not downloaded. itemInfo is read only after scoBean is known to be
                // non-null, so the null chain never reaches getStatus.
                if (scoBean != null && courseDetail.course.definition == 2 && scoBean.type == 1 && itemInfo.getStatus() != 5) {
                    setViewVisible(viewDefinition, true);
                    setViewVisible(tvDefinition, true);
                    setViewVisible(tvLimpid, false);
                    // initDefinitionMenu runs in both branches, so the definition index returns to
                    // standard on every landscape show.
                    initDefinitionMenu();
                } else {
                    setViewVisible(viewDefinition, false);
                    setViewVisible(tvDefinition, false);
                    setViewVisible(tvLimpid, false);
                    initDefinitionMenu();
                }
                // Playback speed through PlaybackParams needs API 23 (M), so older versions hide
                // the speed control.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    initSpeedMenu();
                } else {
                    setViewVisible(viewMultiple, false);
                    setViewVisible(tvMultiple, false);
                }
                setViewVisible(videoTopLayout, true);
            } else {
                imgFullwindow.setImageResource(R.mipmap.btn_fullsrc);
                setViewVisible(viewDefinition, false);
                setViewVisible(tvDefinition, false);
                setViewVisible(tvLimpid, false);
                setViewVisible(videoTopLayout, false);
            }
            setViewVisible(videoBottomLayout, true);
        } else {
            setViewVisible(videoTopLayout, false);
            setViewVisible(videoBottomLayout, false);
        }
    }

    public void setViewVisible(View view, boolean visible) {
        // Null views are skipped, and hidden views use GONE so they take no layout space.
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * EventBus 适配器点击切换播放地址
     */
    @Subscribe(threadMode = ThreadMode.POSTING, sticky = true)
    public void onEvsClickItemChange(ResultHolders.ProgressState progressState) {
        EventBusHelper.bus.removeStickyEvent(this);
        // POSTING delivery runs on the poster's thread, so a post from playNext or a click loads
        // the item before postSticky returns. The adapter highlight follows the new position, and
        // an inactive state only moves the selection without loading.
        if (downloadAdapter != null) {
            downloadAdapter.setCurrentPosition(progressState.count);
        }
        currentPosition = progressState.count;
        if (progressState.active) {
            playCurrentItem();
        }
    }

    @Subscribe(sticky = true)
    public void onEvsCourseDetailData(ResultHolders.CourseScormHolder courseScormHolder) {
        // Stores the holder and rebuilds the catalog from its manifest; a later event with new
        // data replaces both.
        this.courseDetail = courseScormHolder;
        initCourseList();
    }

    @Subscribe(sticky = true)
    public void onEvsCourseCheck(ResultHolders.BooleanHolder booleanHolder) {
        courseCheck = booleanHolder;
        // A false check stops any playback and shows the overlay again; the stored holder also
        // gates playCurrentItem in mode 0.
        if (!courseCheck.value) {
            player.reset();
            rlPlay.setVisibility(View.VISIBLE);
        }
    }
    @Subscribe(sticky = true)
    public void onEvsCourseSync(ResultHolders.CourseSyncState courseSyncState) {
        // Removing the sync event means it is handled once. Course data is applied before the
        // progress state is reposted, so the position indexes the new list.
        EventBusHelper.bus.removeStickyEvent(courseSyncState);
        onEvsCourseDetailData(courseSyncState.courseData);
        EventBusHelper.bus.postSticky(courseSyncState.progressState);
    }

    public void checkNetworkAndPrompt() {
        // Runs on each elapsed-seconds tick. When confirmation is needed and the play path is not
        // an existing local file, playback pauses and the dialog offers the settings screen,
        // started from the host activity with request code 100.
        if (needsMobileConfirm() && !new File(player.getPlayPath()).exists()) {
            player.pause();
            ConfirmDialog confirmDialog = new ConfirmDialog.Builder(activity).
                    setTitle(R.string.kindly_reminder).
                    setMessage(R.string.hint_mobile_network_play).
                    setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (activity != null) {//进入设置页面
                                Intent intent = new Intent(activity, SetActivity.class);
                                getActivity().startActivityForResult(intent,100);
                            }
                            dialog.dismiss();
                        }
                    }).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create();
            confirmDialog.setCancelable(false);
            confirmDialog.show();
        }
    }
    boolean needsMobileConfirm() {
        // Returns true only on network type 2 with mobile play not accepted; a missing
        // PreferenceUtil instance counts as not accepted.
        PreferenceUtil preferences = PreferenceUtil.getInstance();
        boolean isAccepted = false;
        if (preferences != null) {
            isAccepted = preferences.isMobilePlay();
        }
        int networkType = HttpClient.getNetworkType();
        return networkType == 2 && isAccepted == false;
    }


    void showCatalogPopup() {
        // Built once. Its width is 35% of the top bar, and its height is the gap from the bottom
        // of the top bar to the top of the bottom bar. For example, a top bar 1920 wide gives 672,
        // and a top bar ending at 120 with the bottom bar starting at 960 gives 840.
        if (null == catalogPopup) {
            View contentView = View.inflate(hostActivity, R.layout.fragment_catalog, null);
            catalogPopup = new PopupWindow(contentView,
                    (int) (videoTopLayout.getWidth() * 0.35),
                    videoBottomLayout.getTop() - videoTopLayout.getBottom(), false);
            catalogPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // Dismissing the popup brings the controls back.
                    touchView.showControls();
                }
            });
            catalogPopup.setFocusable(true);
            catalogPopup.setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            catalogPopup
                    .setAnimationStyle(R.style.PopuAnimation);
            RelativeLayout rlView = (RelativeLayout) catalogPopup.getContentView()
                    .findViewById(R.id.rl_view);
            RecyclerView catalogList = (RecyclerView) catalogPopup.getContentView()
                    .findViewById(R.id.recyclerView);
            rlView.setBackgroundResource(R.color.bg_view);
            // The same manifest flattening as initCourseList rebuilds scormList here, and the new
            // adapter replaces downloadAdapter.
            List<ScormBean> resultList = GsonUtil.getGson().fromJson(
                    courseDetail.course.manifest,
                    new TypeToken<List<ScormBean>>() {
                    }.getType());
            if (resultList == null) resultList = new ArrayList<>();
            scormList.clear();
            for (ScormBean scoItem : resultList) {
                scormList.add(scoItem);
                if (scoItem.is_child == 1) {
                    for (ScormBean childItem : scoItem.children) {
                        scormList.add(childItem);
                    }
                }
            }
            catalogList.setHasFixedSize(true);
            catalogList.setLayoutManager(new LinearLayoutManager(activity));
            downloadAdapter = new SelectDownloadAdapter(R.layout.item_child_group, scormList,
                    3, currentPosition,
                    courseDetail.course);
            catalogList.setAdapter(downloadAdapter);
            downloadAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    touchView.showControls();
                    llCatalogView.setVisibility(View.GONE);

                    ScormBean data = (ScormBean) adapter.getItem(position);
                    // The same rule as the inline list: a nonzero user_course_id and an entry
                    // whose is_child is 0.
                    if (courseDetail.course.user_course_id != 0 && data.is_child == 0) {
                        EventBusHelper.bus.postSticky(new ResultHolders.ProgressState(position, true));
                    }
                }

            });
        }
        // Each call anchors the reused popup below the menu button.
        catalogPopup.showAsDropDown(videoImgMenu);
    }
    public void hideLimpidPanel() {
        llLimpidSelected.setVisibility(View.GONE);
    }
    //倍速
    private PopupSelector speedSelector;
    private List<String> speedNames;
    /**
     * Labels and values are parallel arrays, and index 2 is 1.0X.
     */
    private String[] speedLabels =new String[]{"1.5X", "1.25X", "1.0X", "0.75X"};
    private float[] speedValues = new float[]{1.5f,1.25f,1.0f,0.75f};
    /**
     * initSpeedMenu overwrites this from the activity, which holds the chosen speed index.
     */
    public int speedIndex = 2;//默认1倍速

    void initSpeedMenu() {
        speedNames = Arrays.asList(speedLabels);
        speedIndex = ((CourseDetailActivity) getActivity()).getSpeedIndex();
        tvMultiple.setText(speedLabels[speedIndex]);
        createSpeedSelector();
    }

    void createSpeedSelector() {
        speedSelector = new PopupSelector(activity, speedNames, tvMultiple,
                new PopupSelector.OnSelectListener() {
                    @Override
                    public void onSelect(int position) {
                        // The choice is written back to the activity first, then the label and the
                        // player speed follow.
                        speedIndex = position;
                        ((CourseDetailActivity) getActivity()).setSpeedIndex(speedIndex);
                        tvMultiple.setText(speedLabels[speedIndex]);
                        setPlaySpeed(speedValues[speedIndex]);
                    }
                });
    }
    public void setPlaySpeed(float speed) {
        player.setPlaybackParams(speed);
        // setTime receives 1000 divided by the speed: about 666.7 at 1.5X and about 1333.3 at
        // 0.75X.
        player.setTime(1000/speed);
        ((CourseDetailActivity) getActivity()).updatePlayButton(true);
    }
    //清晰度
    private String[] definitionLabels = new String[]{
            MyApplication.getStringById(R.string.set_high_definition),
            MyApplication.getStringById(R.string.set_standard),
            MyApplication.getStringById(R.string.set_fluent)};
    /**
     * Labels run from high to standard to fluent, the reverse order of the stored codes.
     */
    private List<String> definitionNames;
    private int definitionIndex = 0;
    private PopupSelector definitionSelector;
    void initDefinitionMenu() {
        definitionNames = Arrays.asList(definitionLabels);
        // With three labels this preselects index 1, the standard entry, each time the menu is
        // rebuilt.
        definitionIndex = definitionLabels.length - 2;
        createDefinitionSelector();
    }
    void createDefinitionSelector() {
        definitionSelector = new PopupSelector(activity, definitionNames, tvDefinition,
                new PopupSelector.OnSelectListener() {
                    @Override
                    public void onSelect(int position) {
                        definitionIndex = position;
                        tvDefinition.setText(definitionLabels[position]);
                        // The stored code is the label count minus the position: 0 gives 3
                        // (url_HD), 1 gives 2 (url) and 2 gives 1 (url_fluent), matching
                        // getUrlForDefinition; the item then reloads with that URL.
                        PreferenceUtil.getInstance().put("definition_play",
                                definitionLabels.length - position);
                        playCurrentItem();
                    }
                });
    }
    /**
     * Null when the fragment is used without window switching; initViewData then hides the
     * fullscreen button.
     */
    private FullWindowListener fullWindowListener;
    /**
     * Called when the fullscreen button is pressed; the implementer performs the layout change.
     */
    public interface FullWindowListener {
        /*全屏 or 恢复正常 */
        void onFullWindowClick();
    }
}
