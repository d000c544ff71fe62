/*
 * Shows one course: it takes a course bean or id from the launching intent, fetches the full
 * course under request code 3, and turns the manifest JSON in the reply into a flat playlist that
 * drives the tabs, the player fragment and an audio panel. Once a course is loaded,
 * applyCourseData runs in a fixed order: join state, manifest parsing, merging server study
 * records into the local database, choosing the current SCO, building the tabs, then the player
 * views. The later steps read the scormList and currentScormIndex that the earlier ones set. The
 * course, playlist, comment-tab flag and progress reach fragments as sticky EventBus events, which
 * callDestroy clears. While audio plays in the background, a custom notification sends
 * last/play/next broadcasts to an inner receiver that drives the player fragment; request codes 1,
 * 5 and 6 enroll, favorite and unfavorite.
 */
package com.callerix.cloudclassroom_gxygwypx.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.callerix.cloudclassroom_gxygwypx.MyApplication;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.adapter.AudioPagerAdapter;
import com.callerix.cloudclassroom_gxygwypx.adapter.CoursePagerAdapter;
import com.callerix.cloudclassroom_gxygwypx.bean.BaseBean;
import com.callerix.cloudclassroom_gxygwypx.bean.CourseBean;
import com.callerix.cloudclassroom_gxygwypx.bean.JsonCourseBean;
import com.callerix.cloudclassroom_gxygwypx.bean.Scobean;
import com.callerix.cloudclassroom_gxygwypx.bean.ScormBean;
import com.callerix.cloudclassroom_gxygwypx.bean.ScormStudy;
import com.callerix.cloudclassroom_gxygwypx.database.DatabaseAccess;
import com.callerix.cloudclassroom_gxygwypx.fragment.CoursePlayerFragment;
import com.callerix.cloudclassroom_gxygwypx.util.AppFlavor;
import com.callerix.cloudclassroom_gxygwypx.util.DisplayUtils;
import com.callerix.cloudclassroom_gxygwypx.util.GsonUtil;
import com.callerix.cloudclassroom_gxygwypx.util.StudyRecorder;
import com.callerix.cloudclassroom_gxygwypx.util.ToastUtil;
import com.callerix.cloudclassroom_gxygwypx.util.event.EventBusHelper;
import com.callerix.cloudclassroom_gxygwypx.util.event.ResultHolders;
import com.callerix.cloudclassroom_gxygwypx.util.http.ApiResults;
import com.callerix.cloudclassroom_gxygwypx.util.http.HttpClient;
import com.callerix.cloudclassroom_gxygwypx.util.http.RequestParamsFactory;
import com.callerix.cloudclassroom_gxygwypx.view.NoScrollViewPager;
import com.callerix.cloudclassroom_gxygwypx.view.PopupSelector;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 课程详情页面
 */
public class CourseDetailActivity extends BaseActivity implements CoursePlayerFragment.FullWindowListener {
    @BindView(R.id.tv_join)
    TextView tvJoinOrComment;//报名或评论按钮
    @BindView(R.id.tl_top_indicator)
    TabLayout tlTopIndicator;//课程标签指示器
    @BindView(R.id.page_content)
    NoScrollViewPager pageContent;//页面内容
    @BindView(R.id.iv_favorite_logo)
    ImageView ivFavoriteLogo;//课程收藏按钮
    @BindView(R.id.layout_bottom)
    LinearLayout layoutBottom;//底部控件布局
    @BindView(R.id.iv_video_back)
    ImageView ivVideoBack;//视频播放返回按钮
    @BindView(R.id.rl_tl_top)
    RelativeLayout rlTlTop;//顶部课程信息收获栏
    @BindView(R.id.tv_course_title)
    TextView tvCourseTitle;//顶部课程标题
    @BindView(R.id.rl_fragment)
    RelativeLayout rlFragment;
    @BindView(R.id.iv_audio_play)
    ImageView ivAudioPlay;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.ivPlayOrPause)
    ImageView ivPlayOrPause;//音视频播放和暂停图标
    @BindView(R.id.ivLast)

    ImageView ivLast;//上一首


    @BindView(R.id.ivNext)
    ImageView ivNext;//下一首
    @BindView(R.id.main_linear)
    LinearLayout llIndicator;
    @BindView(R.id.tv_multiple)
    TextView tvMultiple;//倍数
    @BindView(R.id.ll_multiple)
    LinearLayout llMultiple;//倍数点击
    @BindView(R.id.tvCurrentTime)
    TextView tvCurrentTime;//当前播放进度
    @BindView(R.id.musicSeekBar)
    SeekBar musicSeekBar;//音频调整进度
    @BindView(R.id.tvTotalTime)
    TextView tvTotalTime;
    @BindView(R.id.rl_audio_layout)
    RelativeLayout rlAudioLayout;
    @BindView(R.id.iv_audio_dismiss)
    ImageView ivAudioDismiss;//音频详情页关闭
    @BindView(R.id.iv_audio_right)
    ImageView ivAudioRight;//音频播放详情页
    @BindView(R.id.audio_page)
    ViewPager audioPage;//音频播放指示
    /**
     * Top-level entries parsed from course.manifest; chapter entries keep their lessons in
     * children, and parseManifest flattens them into scormList.
     */
    private List<ScormBean> scormBeans;
    private CoursePagerAdapter coursePagerAdapter;
    private CourseBean course = null;
    private List<ScormBean> scormList = new ArrayList<>();//展示的列表
    private int courseId; // 课程的id
    private int currentScormIndex = 0; // 当前播放的Sco在当前课程目录里的下标  用以课程或者课件列表的点选
    private boolean isCommentTab;//是否有评论栏目
    private int selectedTabIndex = -1;//记录上一次的选择位置
    private ScormBean targetScormBean;//目标sco
    private boolean isReceiverRegistered;//是否注册接收器
    /**
     * Static, so this builder, the remote views and the manager below are shared by every instance
     * of this page; showPlayNotification fills them and refreshNotification posts from them.
     */
    static NotificationCompat.Builder notificationBuilder;
    private PopupSelector speedPopup;
    private List<String> speedLabels;
    /**
     * Parallel to speedValues: the same index gives the label shown in tvMultiple and the rate
     * passed to the player, e.g. index 1 gives "1.25X" and 1.25f.
     */
    private String[] speedTexts = {"1.5X", "1.25X", "1.0X", "0.75X"};
    private float[] speedValues = {1.5f, 1.25f, 1.0f, 0.75f};
    public int speedIndex = 2;//默认倍数索引 1.0X
    private static RemoteViews remoteViews;
    static NotificationManager notificationManager;
    private ButtonBroadcastReceiver buttonReceiver;
    /**
     * Created fresh in initCourseFromIntent and set to null by removePlayerFragment; the click
     * handlers, the receiver and callStop all call into it.
     */
    public CoursePlayerFragment playerFragment;

    /**
     * Dispatches every bound button by view id; the back arrow and the panel's close button both
     * finish the page, while last, next and play go straight to the player fragment.
     */
    @OnClick({R.id.iv_video_back, R.id.ivLast, R.id.ivPlayOrPause, R.id.ivNext, R.id.iv_audio_dismiss, R.id.iv_audio_play, R.id.iv_audio_right, R.id.iv_favorite, R.id.tv_join, R.id.tv_multiple})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_video_back:
            case R.id.iv_audio_dismiss:
                finish();
                break;
            case R.id.ivLast://上一首
                playerFragment.playPrevious();
                break;
            case R.id.ivNext://下一首
                playerFragment.playNext();
                break;
            case R.id.ivPlayOrPause://播放或暂停
                playerFragment.startOrResume();
                break;
            case R.id.iv_audio_play:
                if (course == null) break; // no course until the detail reply arrives
                // Only an enrolled course, one with a non-zero user_course_id, may open the audio
                // panel; otherwise a prompt toast is shown.
                if (course.user_course_id != 0) {
                    // When the player is paused at a known item (position other than -1), that
                    // position is posted as a sticky ProgressState; this page's own subscriber
                    // also receives it and copies it into currentScormIndex, so the notification
                    // title matches.
                    if (playerFragment.getCurrentPosition() != -1 && !playerFragment.player.isPlaying()) {
                        //保存流程
                        EventBusHelper.bus.postSticky(new ResultHolders.ProgressState(playerFragment.getCurrentPosition(), true));
                    }
                    // Sets the panel's play/pause icon from the player's real state before the
                    // panel appears.
                    if (playerFragment.player.isPlaying()) {
                        updatePlayButton(true);
                    } else {
                        updatePlayButton(false);
                    }
                    showAudioPanel();
                } else {
                    ToastUtil.show(getString(R.string.prompt_course_please_choose));
                }

                break;
            case R.id.iv_audio_right:
                rlAudioLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_favorite://收藏按钮
                if (course == null) break; // no course until the detail reply arrives
                // is_favorite 0 sends request code 5 to favorite, otherwise code 6 to unfavorite;
                // the local flag flips in onNetSuccess only after the server answers.
                if (course.is_favorite == 0) {
                    HttpClient.getInstance().post(5, RequestParamsFactory.createCourseIdOnlyParams(interfacesBean.course_favorite,
                            course.course_id), this);
                } else {
                    HttpClient.getInstance().post(6, RequestParamsFactory.createCourseIdOnlyParams(interfacesBean.course_unfavorite,
                            course.course_id), this);
                }
                break;
            case R.id.tv_join://报名或评论按钮
                if (course == null) break; // no course until the detail reply arrives
                // Enrolled users open the comment page with the course bean; others send an enroll
                // request under code 1, and its reply reloads the course.
                if (course.user_course_id != 0) {
                    Intent commentIntent = new Intent(this, CommentActivity.class);
                    commentIntent.putExtra("coursebean", course);
                    commentIntent.putExtra("moduleName", MyApplication.getStringById(R.string.detail_comment));
                    startActivity(commentIntent);
                } else {
                    HttpClient.getInstance().post(1, RequestParamsFactory.createCourseIdNumParams(interfacesBean.course_elective,
                            course.course_id), this);
                }


                break;
            case R.id.tv_multiple:
                // speedPopup exists only where setupSpeedSelector ran, so below API 23 this tap
                // does nothing; the popup opens with the current speed preselected.
                if (speedPopup != null) {
                    speedPopup.setSelectedIndex(speedIndex);
                    speedPopup.show();
                }
                break;
        }
    }

    /**
     * Shows the panel and rebuilds the notification content for this course; nothing reaches the
     * status bar until refreshNotification runs, e.g. from callStop. Needs course and
     * notificationManager to be set.
     */
    public void showAudioPanel() {
        rlAudioLayout.setVisibility(View.VISIBLE);
        showPlayNotification(CourseDetailActivity.this, course.course_name, course);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_course_detail;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    //从栈中调出显示屏幕
    @Override
    protected void onRestart() {
        // Returning from the background removes the playback notification and restores the button
        // receiver that callStop unregisters.
        super.onRestart();
        cancelNotification();
        if (!isReceiverRegistered) {
            registerButtonReceiver();//注册器
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent so initCourseFromIntent reads the new extras. The
        // notification's content intent sets rootIn to false, so tapping it returns to the page
        // without reloading; any other intent defaults to true and reloads.
        super.onNewIntent(intent);
        setIntent(intent);
        boolean rootIn = intent.getBooleanExtra("rootIn", true);
        if (rootIn) {
            initCourseFromIntent();
        }
    }

    @Override
    public void initViewData() {
        // Registering here lets onEvsClickItemChange receive the ProgressState events posted while
        // the course loads.
        EventBusHelper.register(this);
        initCourseFromIntent();
    }

    /**
     * 配置课程参数
     */
    private void initCourseFromIntent() {
        sharedPreUtil.put("definition_play", 2);
        Intent intent = getIntent();
        course = (CourseBean) intent.getSerializableExtra("course");
        targetScormBean = (ScormBean) intent.getSerializableExtra("scormBean");
        // A passed course bean wins over a bare course_id extra (launchById); with neither,
        // courseId is 0 and the empty state shows before any receiver or fragment is set up.
        courseId = (course == null) ? intent.getIntExtra("course_id", 0) : course.course_id;
        if (courseId == 0) {
            showEmptyState();
            return;
        }
        //初始化通知栏内容
        notificationManager = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // The audio panel starts hidden, also when a new intent reloads the page.
        rlAudioLayout.setVisibility(View.GONE);
        //初始化广播
        registerButtonReceiver();
        //实例化音视频Fragment
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // A new player fragment replaces any earlier one in rl_fragment on every load, reloads
        // from onNewIntent included.
        playerFragment = new CoursePlayerFragment(this, 0);
        ft.replace(R.id.rl_fragment, playerFragment);
        ft.commit();
        // Provisional comment-tab flag: a passed bean is assumed to have comments until
        // updateJoinState decides from user_course_id.
        updateCommentTab(course != null);//确定是否含有评论
        // Offline, a passed course bean is shown as it is; a page opened only by id has nothing to
        // show.
        if (HttpClient.isNetworkAvailable()) {//是否有网络情况
            requestCourseDetail();
        } else {
            if (course == null) {
                showEmptyState();
            } else {
                loadCourseContent();
            }
        }
    }

    /**
     * Every detail fetch uses request code 3, which onNetSuccess and onNetError handle.
     */
    private void requestCourseDetail() {
        HttpClient.getInstance().post(3, RequestParamsFactory.createCourseIdIntParams(interfacesBean.course, courseId, ""), this);
    }

    @Override
    public void initRetrievingData() {
        // A retry fetches the detail again for the current courseId.
        requestCourseDetail();
    }

    @Override
    public void onNetSuccess(ApiResults.ApiResult successResult) {
        super.onNetSuccess(successResult);
        final String content = successResult.body;
        switch (successResult.requestCode) {
            case 3:
                // The reply holds a course list; only its first entry is used, and an empty list
                // shows the empty state.
                JsonCourseBean bean = GsonUtil.getGson().fromJson(content, JsonCourseBean.class);
                if (bean.course.size() > 0) {
                    course = bean.course.get(0);
                    // An enrolled course is saved locally and its study rows get the current
                    // course ids; a course the user hasn't joined is removed from local storage.
                    if (course.user_course_id != 0) {
                        //保存或者更新course
                        DatabaseAccess.saveCourse(course);
                        //更新StudyCourse里面的失效id
                        DatabaseAccess.updateStudyCourseId(course);
                    } else {
                        DatabaseAccess.deleteCourse(course);
                    }
                    loadCourseContent();

                } else {
                    showEmptyState();
                }
                break;
            case 1:
                // Enrollment reply: the message is toasted and the detail is fetched again, so
                // updateJoinState can set the button and comment tab from the fresh
                // user_course_id.
                BaseBean baseBean = GsonUtil.getGson().fromJson(content, BaseBean.class);
                ToastUtil.show(baseBean.message);
                tvJoinOrComment.setText(course.user_course_id != 0 ? R.string.detail_comment : R.string.btn_join_course);
                // Under the ccr_swb flavor the button is hidden here; updateJoinState shows it
                // again only for a course not yet joined.
                if(AppFlavor.getFlavor().equals("ccr_swb")){
                    tvJoinOrComment.setVisibility(View.GONE);
                }
                courseId = course.course_id;
                requestCourseDetail();
                break;
            case 5:
            case 6:
                BaseBean favoriteResult = GsonUtil.getGson().fromJson(content, BaseBean.class);
                ToastUtil.show(favoriteResult.message);
                // The local flag flips after either reply, so the next tap sends the opposite
                // request; e.g. 0 becomes 1 after code 5 and the filled icon shows.
                course.is_favorite = course.is_favorite == 0 ? 1 : 0;
                ivFavoriteLogo.setImageResource(course.is_favorite == 1 ? R.mipmap.iv_favorite : R.mipmap.iv_unfavorite);
                break;
        }
    }

    @Override
    public void onNetError(ApiResults.ApiError failureResult) {
        super.onNetError(failureResult);
        // A failed detail fetch replaces the page with the empty state; a failed enroll or
        // favorite call only shows a toast and leaves the bean unchanged.
        switch (failureResult.requestCodeValue) {
            case 3:
                showEmptyState();
                break;
            case 1:
            case 5:
            case 6:
                ToastUtil.show(failureResult.resultMessage);
                break;
        }
    }

    /**
     * 加载课程内容
     */
    void loadCourseContent() {
        // applyCourseData must finish first, because the sticky holders carry the scormList it
        // builds.
        applyCourseData();
        //更新课程信息
        EventBusHelper.bus.postSticky(new ResultHolders.CourseHolder(course));//置顶信息更新
        EventBusHelper.bus.postSticky(new ResultHolders.CourseScormHolder(course, scormList));//播放列表更新
    }

    /**
     * 生成课程信息
     */
    void applyCourseData() {
        // Order matters: parseManifest fills scormList, which syncScormStudy and locateCurrentSco
        // read; setupTabs and initPlayerViews then use the currentScormIndex that was chosen.
        updateJoinState();
        parseManifest();
        syncScormStudy();//同步学习记录
        locateCurrentSco();
        setupTabs();//加载选项卡
        // Broadcasts the chosen index as a sticky ProgressState with flag false; this page's
        // subscriber receives it too and sets currentScormIndex to the same value.
        EventBusHelper.bus.postSticky(new ResultHolders.ProgressState(currentScormIndex, false));
        initPlayerViews();//加载音视频播放器
    }

    /**
     * 获取最新时间并进行保存
     */
    void syncScormStudy() {
        // Needs parseManifest to have run, because scormBeans is read here; nothing is synced for
        // an empty manifest or an empty sco string.
        String scoJson = course.sco;
        if (scormBeans.size() > 0) {

            if (scoJson != null && !TextUtils.isEmpty(scoJson)) {
                Type scoListType = new TypeToken<List<Scobean>>() {
                }.getType();
                // course.sco holds the server's study records as a JSON array of Scobean; each
                // record's sco_id is looked up as an identifierref among this course's stored
                // SCOs.
                List<Scobean> scoRecords = GsonUtil.getGson().fromJson(scoJson, scoListType);
                for (Scobean scoRecord : scoRecords) {
                    String scoId = scoRecord.getSco_id();
                    if (scoId != null) {
                        String courseIdText = course.course_id + "";
                        //获取当前课程图表下面的数据
                        ScormBean savedScorm = DatabaseAccess.getScormBeanByRef(scoId, courseIdText);
                        if (savedScorm != null) {
                            //    唯一的一个
                            ScormStudy study = DatabaseAccess.getScormStudyBySco(savedScorm.sco_id, courseIdText);
                            if (study != null) {
                                //判断当前更新数据的时间是否比之前的时间晚,如果是,则进行保存
                                int compare = study.last_learn_time.compareTo(scoRecord.getLast_learn_time());
                                if (compare < 0) {
                                    study.last_learn_time = scoRecord.getLast_learn_time();
                                    study.scorm_status = scoRecord.getCompleted();
                                    // lesson_location is cast to int, which drops any fractional
                                    // part.
                                    study.lesson_location = (int) scoRecord.getLesson_location();
                                    study.save();
                                }
                            } else {
                                //不存在ScormStudy,添加到数据库中
                                ScormStudy newStudy = new ScormStudy();
                                newStudy.user_id = Integer.parseInt(MyApplication.getLoginUserId());
                                newStudy.sco_id = savedScorm.sco_id;
                                newStudy.course_id = course.course_id;
                                newStudy.user_course_id = course.user_course_id;
                                newStudy.last_learn_time = scoRecord.getLast_learn_time();
                                newStudy.scorm_status = scoRecord.getCompleted();
                                newStudy.learn_times = 0;
                                newStudy.session_time = 0;
                                newStudy.lesson_location = (int) scoRecord.getLesson_location();
                                newStudy.save();
                            }
                        } else {
                            //查找sco
                            for (ScormBean bean : scormList) {
                                if (scoId.equals(bean.identifierref)) {
                                    scoId = bean.sco_id;
                                    break;
                                }
                            }
                            ScormStudy newStudy = new ScormStudy();
                            newStudy.user_id = Integer.parseInt(MyApplication.getLoginUserId());
                            newStudy.sco_id = scoId;
                            newStudy.course_id = course.course_id;
                            newStudy.user_course_id = course.user_course_id;
                            newStudy.last_learn_time = scoRecord.getLast_learn_time();
                            newStudy.scorm_status = scoRecord.getCompleted();
                            newStudy.learn_times = 0;
                            newStudy.session_time = 0;
                            newStudy.lesson_location = (int) scoRecord.getLesson_location();
                            newStudy.save();
                        }
                    }
                }
            }
        }
    }

    /**
     * 设置是否订阅
     */
    void updateJoinState() {
        // user_course_id 0 means not enrolled, so the comment tab is off and the button offers to
        // join; otherwise it becomes the comment button and the tab is on. The favorite icon
        // follows is_favorite, where 1 means favorited.
        if (course.user_course_id == 0) {
            updateCommentTab(false);//不含评论
            tvJoinOrComment.setText(course.user_course_id == 0 ? R.string.btn_join_course : R.string.detail_comment);
            if(AppFlavor.getFlavor().equals("ccr_swb")){
                tvJoinOrComment.setVisibility(View.VISIBLE);
            }
        } else {
            tvJoinOrComment.setText(course.user_course_id == 0 ? R.string.btn_join_course : R.string.detail_comment);
            if(AppFlavor.getFlavor().equals("ccr_swb")){
                tvJoinOrComment.setVisibility(View.GONE);
            }
            updateCommentTab(true);//含评论
        }
        ivFavoriteLogo.setImageResource(course.is_favorite == 1 ? R.mipmap.iv_favorite : R.mipmap.iv_unfavorite);
    }

    /**
     * 建立选项卡
     */
    void setupTabs() {
        // The adapter gets currentScormIndex, so locateCurrentSco must run first. The offscreen
        // limit equals the page count, so every page stays alive, and swiping is turned off so
        // only the tabs switch pages.
        coursePagerAdapter = new CoursePagerAdapter(getSupportFragmentManager(), course, currentScormIndex);
        pageContent.setOffscreenPageLimit(coursePagerAdapter.getCount());
        //禁止滑动
        pageContent.setNoScroll(true);
        pageContent.setAdapter(coursePagerAdapter);
        tlTopIndicator.removeAllTabs();//移除所有指示器
        // Tabs are rebuilt from the adapter's titles on each load, so they match its pages.
        for (int i = 0; i < coursePagerAdapter.getCount(); i++) {
            tlTopIndicator.addTab(tlTopIndicator.newTab().setText(coursePagerAdapter.getPageTitle(i)));
        }
        // Opens on page 1 when the comment tab is present, else page 0; in the first case the
        // pager needs at least two pages.
        pageContent.setCurrentItem(isCommentTab == false ? 0 : 1);
        tlTopIndicator.getTabAt(isCommentTab == false ? 0 : 1).select();
        selectedTabIndex = tlTopIndicator.getSelectedTabPosition();
        //调整组件位置
        DisplayUtils.adjustTabLayout(tlTopIndicator);
        //设置事件触发
        tlTopIndicator.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions 0 and 1 are pager pages. Positions 2 and 3 open other screens, but
                // first the previous tab is reselected, which fires this listener again with that
                // position, so the indicator never rests on 2 or 3.
                if (tab.getPosition() > 1) { //大于1的选项跳转到其他页面,并回到之前选中的选项
                    tlTopIndicator.getTabAt(selectedTabIndex).select();
                    if (tab.getPosition() == 2) {
                        //考试
                        Intent examIntent = new Intent(CourseDetailActivity.this, BaseWebActivity.class);
                        // The exam page URL appends user_id and course_id as query parameters to
                        // exam_course_start; type 2 is passed to the web page as given.
                        examIntent.putExtra("url", interfacesBean.exam_course_start + "?user_id=" + MyApplication.getLoginUserId() + "&course_id=" + course.course_id);
                        examIntent.putExtra("title", tlTopIndicator.getTabAt(tab.getPosition()).getText());
                        examIntent.putExtra("type", 2);
                        startActivity(examIntent);
                    } else if (tab.getPosition() == 3) {
                        //课程列表
                        CourseListActivity.start(CourseDetailActivity.this, tab.getText().toString(), 8, course.category);
                    }
                } else {//小于2的直接进入对应的界面
                    selectedTabIndex = tab.getPosition();
                    pageContent.setCurrentItem(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * 当没有数据需要初始化显示数据
     */
    void showEmptyState() {
        showNoData();
    }

    /**
     * 便捷的点开详情方法
     */
    public static void launch(Context context, CourseBean course) {
        // Passes a full bean, so the page can render even offline; online, the detail is still
        // fetched.
        Intent intent = new Intent(context, CourseDetailActivity.class);
        intent.putExtra("course", course);
        context.startActivity(intent);
    }

    /**
     * 点开详情方法
     */
    public static void launchWithScorm(Context context, CourseBean course, ScormBean scormBean) {
        Intent intent = new Intent(context, CourseDetailActivity.class);
        intent.putExtra("course", course);
        // With a scormBean extra, locateCurrentSco starts at that SCO instead of the last one
        // studied.
        intent.putExtra("scormBean", scormBean);
        context.startActivity(intent);
    }


    /**
     * 根据课程id进入详情页面
     */
    public static void launchById(Context context, int course_id) {
        Intent intent = new Intent(context, CourseDetailActivity.class);
        // Only the id travels, so the page shows nothing until the detail reply arrives, and
        // nothing at all offline.
        intent.putExtra("course_id", course_id);
        context.startActivity(intent);
    }

    /**
     * 解析manifest
     */
    void parseManifest() {
        //解析播放列表
        String manifestString = course.manifest;
        // Flattens one level: a chapter entry (is_child 1) is listed and then its children, and
        // only the children are saved; a leaf is listed and saved. E.g. [A(chapter: A1, A2), B]
        // gives scormList [A, A1, A2, B] and saves A1, A2 and B.
        scormBeans = GsonUtil.getGson().fromJson(manifestString, new TypeToken<List<ScormBean>>() {
        }.getType());

        //绑定列表，加载到数据库
        scormList.clear();
        for (ScormBean scormBean : scormBeans) {
            scormList.add(scormBean);
            if (scormBean.is_child == 1) {

                for (ScormBean bean : scormBean.children) {
                    scormList.add(bean);
                    DatabaseAccess.saveScormBean(bean);
                }
            } else {
                DatabaseAccess.saveScormBean(scormBean);
            }
        }
    }

    /**
     * 寻找当前sco位置
     */
    void locateCurrentSco() {
        // Priority: the SCO passed in the intent, matched by sco_id; then the latest local study
        // record, matched on identifier or identifierref; then the first entry with is_child 0.
        // When nothing matches, currentScormIndex keeps its earlier value, 0 on first load.
        if (targetScormBean != null) {//如果传过来有id数据,则进行遍历下标
            for (int i = 0; i < scormList.size(); i++) {
                if (scormList.get(i).sco_id.equals(targetScormBean.sco_id)) {
                    currentScormIndex = i;
                    break;
                }
            }
        } else {//没有数据直接进行查找
            ScormStudy myStudy = DatabaseAccess.getLatestScormStudy(course.course_id);
            if (myStudy != null) {
                for (int i = 0; i < scormList.size(); i++) {
                    ScormBean scormBean = scormList.get(i);
                    if (scormBean.identifier.equals(myStudy.sco_id) || scormBean.identifierref.equals(myStudy.sco_id)) {
                        currentScormIndex = i;
                        break;
                    }
                }
            } else {
                for (int i = 0; i < scormList.size(); i++) {
                    // E.g. with [A(is_child 1), A1(is_child 0), ...] this picks index 1, skipping
                    // the chapter header.
                    if (scormList.get(i).is_child == 0) {
                        currentScormIndex = i;
                        break;
                    }
                }
            }
        }
    }

    /**
     * 通知是否有评论栏目
     */
    public void updateCommentTab(boolean show) {
        // Sticky, so fragments that register later still get the latest flag; the flag also picks
        // the opening tab in setupTabs.
        isCommentTab = show;
        EventBusHelper.bus.removeStickyEvent(ResultHolders.BooleanHolder.class);
        EventBusHelper.bus.postSticky(new ResultHolders.BooleanHolder(isCommentTab));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The player is removed before super saves state, because a fragment commit after state is
        // saved throws IllegalStateException.
        if (isFinishing()) {
            removePlayerFragment();
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * 移除音视频Fragment
     */
    public void removePlayerFragment() {
        if (playerFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(playerFragment).commit();
            playerFragment = null;
        }
    }

    @Override
    public void onFullWindowClick() {
        // The page counts as full screen if landscape was requested or the display is landscape.
        // In that case it returns to portrait and restores the bottom bars; otherwise it hides
        // them and forces landscape.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || DisplayUtils.isLandscape()) {
            layoutBottom.setVisibility(View.VISIBLE);
            ivVideoBack.setVisibility(View.VISIBLE);
            ivAudioPlay.setVisibility(View.VISIBLE);
            llBottom.setVisibility(View.VISIBLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            playerFragment.hideLimpidPanel();
        } else {
            layoutBottom.setVisibility(View.GONE);
            ivVideoBack.setVisibility(View.GONE);
            ivAudioPlay.setVisibility(View.GONE);
            llBottom.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps out in order: first close the audio panel, then leave landscape full screen,
        // then leave the page.
        if (rlAudioLayout.getVisibility() == View.VISIBLE) {
            rlAudioLayout.setVisibility(View.GONE);
        } else if (DisplayUtils.isLandscape()) {
            onFullWindowClick();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void callDestroy() {
        // Sticky events outlive this page on the bus; clearing all four keeps a later detail page
        // from receiving this course, playlist, tab flag or index.
        EventBusHelper.bus.removeStickyEvent(ResultHolders.BooleanHolder.class);
        EventBusHelper.bus.removeStickyEvent(ResultHolders.CourseScormHolder.class);
        EventBusHelper.bus.removeStickyEvent(ResultHolders.ProgressState.class);
        EventBusHelper.bus.removeStickyEvent(ResultHolders.CourseHolder.class);
        cancelNotification();
        super.callDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The fragment is told after each configuration change, such as the rotation forced by
        // onFullWindowClick, when it exists.
        if (playerFragment != null) {
            playerFragment.onVisibilityChanged(true);
        }
    }

    @Override
    public void callStop() {
        // If the page goes to the background while an enrolled course plays, an open audio panel
        // keeps playback going and posts the notification; otherwise the player pauses. In every
        // other case the records are synced when paused, and the notification and receiver are
        // torn down so onRestart can register again.
        super.callStop();
        if (course != null && course.user_course_id != 0 && playerFragment.player != null && playerFragment.player.isPlaying()) {//正在播放
            //音频面板显示时刷新通知，否则暂停
            if (rlAudioLayout.getVisibility() == View.VISIBLE) {
                refreshNotification();
            } else {
                playerFragment.player.pause();
            }
        } else {
            if (course != null && course.user_course_id != 0 && playerFragment.player != null && !playerFragment.player.isPlaying()) {
                //同步流程
                StudyRecorder.syncStudies();
            }
            //删除通知栏和广播
            if (isReceiverRegistered) {
                // Cleared before unregistering so onRestart knows to register a fresh receiver.
                isReceiverRegistered = false;
                cancelNotification();
                if (buttonReceiver != null) {
                    unregisterReceiver(buttonReceiver);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Study records are synced once more as the page is destroyed.
        StudyRecorder.syncStudies();//同步流程
    }

    /**
     * 音频播放创建
     */
    public static void showPlayNotification(Context context, String musicName, CourseBean course) {
        // Notification channels exist from API 26; the channel id is the flavor name. The support
        // library 25 builder takes no channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an id that already exists only updates it, so this can run
            // on every panel open.
            NotificationChannel channel = new NotificationChannel(AppFlavor.getFlavor(), "callerix", NotificationManager.IMPORTANCE_DEFAULT);
            // 配置通知渠道的属性
            channel.setLightColor(Color.GREEN);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            channel.enableLights(false);
            channel.enableVibration(false);
            //设置震动模式
            channel.setVibrationPattern(new long[]{0});
            //设置静音
            channel.setSound(null, null);
            //最后在notificationmanager中创建该通知渠道
            notificationManager.createNotificationChannel(channel);
            notificationBuilder = new NotificationCompat.Builder(context);
        } else {
            notificationBuilder = new NotificationCompat.Builder(context).setVibrate(new long[]{0}).setSound(null);
        }

        notificationBuilder.setDefaults(Notification.FLAG_ONLY_ALERT_ONCE);
        // Remote views are rebuilt on each call; refreshNotification and
        // updateNotificationPlayIcon later edit this same instance before reposting.
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification);
        remoteViews.setImageViewResource(R.id.imageView, R.mipmap.icon);
        remoteViews.setTextViewText(R.id.tv_title, musicName);
        // courseware_type 1 uses the course-lecturer format string and any other type the
        // micro-course one; each is filled with course.lecturer.
        remoteViews.setTextViewText(R.id.tv_lecturer, String.format(MyApplication.getStringById((course.courseware_type == 1) ? R.string.tv_course_lecturer : R.string.tv_mirco_lecturer), course.lecturer));
        Intent notificationIntent = new Intent(context, CourseDetailActivity.class);
        notificationIntent.putExtra("rootIn", false);
        notificationBuilder.setAutoCancel(true);//点击后自动消失
        notificationBuilder.setSmallIcon(R.mipmap.icon);
        notificationBuilder.setOngoing(false);//非常驻通知
        // Each button sends the same action with a ButtonId of 1, 2 or 3, which
        // ButtonBroadcastReceiver reads; the distinct request codes keep the three PendingIntents
        // apart, since intents differing only in extras would otherwise share one.
        Intent intentLast = new Intent("intent_action");
        intentLast.putExtra("ButtonId", 1);
        PendingIntent lastPendingIntent = PendingIntent.getBroadcast(context, 1, intentLast, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.iv_audio_last, lastPendingIntent);

        Intent intentPlay = new Intent("intent_action");
        intentPlay.putExtra("ButtonId", 2);
        PendingIntent playPendingIntent = PendingIntent.getBroadcast(context, 2, intentPlay, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.iv_audio_play, playPendingIntent);

        Intent intentNext = new Intent("intent_action");
        intentNext.putExtra("ButtonId", 3);
        PendingIntent nextPendingIntent = PendingIntent.getBroadcast(context, 3, intentNext, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.iv_audio_next, nextPendingIntent);

        notificationBuilder.setContent(remoteViews);
        // Tapping the notification body reopens this page with rootIn false, which onNewIntent
        // uses to skip reloading.
        PendingIntent intentResult = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        notificationBuilder.setContentIntent(intentResult);
    }

    /**
     * 删除通知
     */
    public void cancelNotification() {
        // This only removes the notification posted under id 18 by refreshNotification; the
        // builder and remote views stay in the static fields. A page opened with no course never
        // gets the manager, and has no notification to remove.
        if (notificationManager != null) {
            notificationManager.cancel(18);
        }
    }

    /**
     * 刷新notification
     */
    public void refreshNotification() {
        if (remoteViews != null && notificationManager != null) {
            // Puts the current SCO's name in the title, then posts under id 18, the id
            // cancelNotification removes; does nothing until showPlayNotification has built the
            // views.
            remoteViews.setTextViewText(R.id.tv_title, scormList.get(currentScormIndex > scormList.size() ? scormList.size() : currentScormIndex).sco_name);
            notificationManager.notify(18, notificationBuilder.build());
        }
    }

    /**
     * Inner, non-static receiver registered at runtime, so it acts on this page's current
     * playerFragment.
     */
    public class ButtonBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {


            // Last and next assume playback goes on and show the pause icon; play/pause reads the
            // player's state after toggling.
            if (intent.getAction().equals("intent_action")) {
                int buttonId = intent.getIntExtra("ButtonId", 0);
                switch (buttonId) {
                    case 1:
                        playerFragment.playPrevious();
                        updateNotificationPlayIcon(true);
                        break;
                    case 2:
                        togglePlayback();
                        updateNotificationPlayIcon(playerFragment.player.isPlaying());
                        break;
                    case 3:
                        playerFragment.playNext();
                        updateNotificationPlayIcon(true);
                        break;
                }
            }
        }
    }

    /**
     * 注册广播
     */
    public void registerButtonReceiver() {
        // Each call makes a new receiver and replaces the stored reference, which is the one
        // callStop unregisters.
        isReceiverRegistered = true;
        buttonReceiver = new ButtonBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("intent_action");
        registerReceiver(buttonReceiver, intentFilter);
    }

    /**
     * 停止或者播放
     */
    public void togglePlayback() {
        // startOrResume toggles, so this pauses when playing and resumes otherwise.
        playerFragment.startOrResume();
    }

    /**
     * 初始化播放器
     */
    private void initPlayerViews() {
        // Time labels read 00:00 until the player reports through updateProgress.
        tvCourseTitle.setText(course.course_name);
        tvTotalTime.setText("00:00");
        tvCurrentTime.setText("00:00");
        // 6.0以上才显示倍数选择
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setupSpeedSelector();
        } else {
            playerFragment.setViewVisible(llMultiple, false);
            playerFragment.setViewVisible(tvMultiple, false);
        }
        musicSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek bar's value is multiplied by 1000 before seeking, e.g. 90 becomes
                // 90000, and paused playback resumes; for a course not joined the drag is ignored.
                int progress = musicSeekBar.getProgress();
                if (course.user_course_id != 0 && playerFragment.player != null) {
                    playerFragment.player.setPlayerProgress(progress * 1000);
                    if (!playerFragment.player.isPlaying())
                        playerFragment.startOrResume();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

        });

        // The audio pages get the course and currentScormIndex; all of them stay alive and
        // cross-fade through FadePageTransformer.
        AudioPagerAdapter audioPagerAdapter=new AudioPagerAdapter(getSupportFragmentManager(),course,currentScormIndex);
        // 设置缓存
        audioPage.setOffscreenPageLimit(audioPagerAdapter.getCount());
        // 设置适配器
        audioPage.setAdapter(audioPagerAdapter);
        audioPage.setPageTransformer(true,new FadePageTransformer());
        setupIndicators();
        // The first dot starts enabled to mark page 0.
        llIndicator.getChildAt(0).setEnabled(true);
        // 设置viewpager滑动事件
        audioPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int index) {
                // Only the dot whose index equals the selected page stays enabled, so the dot
                // count must match the pages.
                int count = llIndicator.getChildCount();
                for (int i = 0; i < count; i++) {
                    llIndicator.getChildAt(i).setEnabled(false);
                }
                llIndicator.getChildAt(index).setEnabled(true);
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 设置倍数选择器（仅处理展示和点选事件，逻辑分发交回CoursePlayer主逻辑）
     */
    void setupSpeedSelector() {
        // Shows the current speed, 1.0X at the default index 2, then builds the popup anchored on
        // tvMultiple.
        speedLabels = Arrays.asList(speedTexts);
        tvMultiple.setText(speedTexts[speedIndex]);
        createSpeedPopup();
    }

    void createSpeedPopup() {
        speedPopup = new PopupSelector(this, speedLabels, tvMultiple, new PopupSelector.OnSelectListener() {
            @Override
            public void onSelect(int index) {
                // The index picks both the label and the rate from the parallel arrays, e.g. 3
                // gives "0.75X" and 0.75f for setPlaySpeed.
                speedIndex = index;
                tvMultiple.setText(speedTexts[index]);
                playerFragment.setPlaySpeed(speedValues[index]);
            }
        });
    }

    /**
     * 设置当前倍数
     *
     * @param position 当前索引
     */
    public void setSpeedIndex(int position) {
        // Updates only the stored index and label, without sending a rate to the player; position
        // must be 0 to 3.
        speedIndex = position;
        tvMultiple.setText(speedTexts[speedIndex]);
    }

    /**
     * 获得当前倍数
     */
    public int getSpeedIndex() {
        return speedIndex;
    }

    /**
     * 正在播放时执行暂停
     */
    public void pauseIfPlaying() {
        // Toggles only when an enrolled course is actually playing, because togglePlayback would
        // otherwise start it.
        if (course.user_course_id != 0 && playerFragment.player != null && playerFragment.player.isPlaying()) {
            togglePlayback();
        }
    }

    /**
     * 更新播放按钮（正在播放则展示暂停，停止则展示播放）
     *
     * @param playing 现在内核是否正在播放
     */
    public void updatePlayButton(boolean playing) {
        if (playing) {
            ivPlayOrPause.setImageResource(R.mipmap.audio_pause);
        } else {
            ivPlayOrPause.setImageResource(R.mipmap.audio_play);
        }
        // The playing flag is also posted as a sticky FlagHolder for other subscribers.
        EventBusHelper.bus.postSticky(new ResultHolders.FlagHolder(playing));
    }

    /**
     * 更新播放信息
     *
     * @param currentTime 当前播放时间（已格式化）
     * @param totalTime   总时间（已格式化）
     * @param duration    总时长，限制进度
     * @param position    当前播放时长进度点
     */
    public void updateProgress(String currentTime, String totalTime, int duration, int position) {
        tvCurrentTime.setText(currentTime);
        tvTotalTime.setText(totalTime);
        // Max is set before progress, because SeekBar clamps progress to the current max.
        musicSeekBar.setMax(duration);
        musicSeekBar.setProgress(position);
    }

    /**
     * 更新通知播放按钮
     *
     * @param isPlaying 现在内核是否正在播放
     */
    public void updateNotificationPlayIcon(boolean isPlaying) {
        // Ignored until showPlayNotification has built the views; otherwise the icon is swapped
        // and the notification reposted.
        if (remoteViews != null) {
            if (isPlaying) {
                remoteViews.setImageViewResource(R.id.iv_audio_play, R.mipmap.audio_pause_notification);
            } else {
                remoteViews.setImageViewResource(R.id.iv_audio_play, R.mipmap.audio_play_notification);
            }
            refreshNotification();
        }
    }

    /**
     * 动态创建导航点(没有进行转圈)
     */
    private void setupIndicators() {
        // 移除所有View
        llIndicator.removeAllViews();

        // 添加指示器
        for (int i = 0; i < 2; i++) {
            // Each dot is a 15 by 15 view and every dot after the first gets an 18 left margin;
            // LinearLayout.LayoutParams takes raw pixels, not dp.
            View dot = new View(this);
            dot.setBackgroundResource(R.drawable.viewpage_indicator);
            // 设置为不可用
            dot.setEnabled(false);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(15, 15);
            if (i != 0)
                layoutParams.leftMargin = 18;
            llIndicator.addView(dot, layoutParams);
        }
    }
    /**
     * 自定义的切换动画的类（透明度）
     */
    public class FadePageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);
            } else if (position > 1) { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            } else if (position <= 0) { // [-1,0]
                // A page leaving to the left fades as position goes from 0 to -1, and it is moved
                // back by pageWidth times -position so it stays in place under the incoming page.
                // Below -2/3 it is fully transparent: -0.5 gives alpha 0.5 and a shift of half a
                // width, while -0.8 gives -1.2 here, so alpha 0.
                if ((float) (position * 1.5) >= -1) {
                    view.setAlpha(1 + position);
                } else {
                    view.setAlpha(0);
                }
                view.setTranslationX(pageWidth * -position);
            } else { // (0,1]
                // The incoming page is drawn normally and slides in on top.
                view.setAlpha(1);
                view.setTranslationX(0);
                view.setScaleX(1);
                view.setScaleY(1);
            }
        }
    }
    /**
     * Sticky subscriber: on registration it gets the last ProgressState, and each later post sets
     * currentScormIndex from holder.count, which refreshNotification uses for the title.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, sticky = true, priority = 1)
    public void onEvsClickItemChange(ResultHolders.ProgressState holder) {
        EventBusHelper.bus.removeStickyEvent(this);
        currentScormIndex = holder.count;
    }

}
