/*
 * Animates a record-player view for a course. The view shows the course cover, a disc layout that
 * spins, and a needle image that swings onto the disc and off it. A sticky FlagHolder event drives
 * playback: true calls startPlayback and false calls stopPlayback, and each one moves the needle
 * and then starts or pauses the disc. needleState tracks where the needle is, and the needle
 * animator's start and end callbacks advance it. needleRestartPending holds back a swing-in that
 * was asked for while the needle is still swinging out. On devices older than KitKat the disc's
 * play time is saved and restored by hand.
 */
package com.callerix.cloudclassroom_gxygwypx.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.bean.CourseBean;
import com.callerix.cloudclassroom_gxygwypx.util.DisplayUtils;
import com.callerix.cloudclassroom_gxygwypx.util.ImageUtil.ImageLoader;
import com.callerix.cloudclassroom_gxygwypx.util.LayoutUtils;
import com.callerix.cloudclassroom_gxygwypx.util.LogUtil;
import com.callerix.cloudclassroom_gxygwypx.util.TextUtil;
import com.callerix.cloudclassroom_gxygwypx.util.event.EventBusHelper;
import com.callerix.cloudclassroom_gxygwypx.util.event.ResultHolders;
import com.makeramen.roundedimageview.RoundedImageView;

import org.greenrobot.eventbus.Subscribe;

/**
 * The course comes either through the one-argument constructor or as the serializable "bean"
 * argument read in onAttach. A fragment the system rebuilds through the no-argument constructor
 * gets it only from the arguments.
 */
@SuppressLint("ValidFragment")
public class CourseAudioDiscFragment extends BaseFragment {

    private CourseBean course;


    @BindView(R.id.ivCourseBg)
    RoundedImageView ivCourseBg;
    @BindView(R.id.tv_course_lecturer)
    TextView tvCourseLecturer;
    @BindView(R.id.tv_lecturer_introduction)
    TextView tvLecturerIntroduction;
    @BindView(R.id.ivNeedle)
    ImageView ivNeedle;
    @BindView(R.id.ivDiscBlackgound)
    ImageView ivDiscBackground;
    @BindView(R.id.rl_disc)
    RelativeLayout rlDisc;

    /**
     * Both sizes are read from DisplayUtils in the one-argument constructor, or in onAttach when
     * arguments exist. Every size and offset set in setupViews and setupNeedle is a fraction of
     * them.
     */
    private int screenHeight;//屏幕高度
    private int screenWidth;//屏幕宽度
    /**
     * 用于扭曲针ImageView的属性动画
     */
    private ObjectAnimator needleAnimator;
    /**
     * 用于旋转唱片的属性动画
     */
    private ObjectAnimator discAnimator;
    /**
     * 表示唱片的旋转状态的状态量
     * TO_NEAR_END     表示从不在播放位置到正在移动到播放位置   -30
     * TO_FAR_END      表示从在播放位置到正在移动到不在播放位置  0
     * IN_NEAR_END     正在播放位置      0
     * IN_FAR_END      不在播放位置      -30
     */
    private NeedleState needleState = NeedleState.IN_FAR_END;
    /**
     * 针回到远离播放位置后是否需要再次移动到播放位置（初始化成false）
     */
    private boolean needleRestartPending = false;
    /**
     * 唱片动画暂停时的播放时间，以毫秒为单位
     */
    private long discPlayTime = 0L;
    /**
     * 针的旋转状态枚举
     */
    private enum NeedleState {
        TO_FAR_END,//从播放位置移动到远离播放位置
        TO_NEAR_END,//从远离播放位置移动到播放位置
        IN_FAR_END,//保持在远离播放位置
        IN_NEAR_END//保持在播放位置
    }

    public CourseAudioDiscFragment() {
    }
    public CourseAudioDiscFragment(CourseBean course) {
        this.course = course;
        screenHeight = DisplayUtils.getScreenHeight();
        screenWidth = DisplayUtils.getScreenWidth();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // When arguments are present they replace what the constructor set, and the screen sizes
        // are read again.
        Bundle bundle = getArguments();
        if (bundle != null) {
            course = (CourseBean) bundle.getSerializable("bean");
            screenHeight = DisplayUtils.getScreenHeight();
            screenWidth = DisplayUtils.getScreenWidth();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_audio_disc;
    }

    @Override
    public void initViewData() {
        // Registering subscribes onEvsCourseAudioAnimation to FlagHolder events; setupViews then
        // builds the two animators that this handler drives.
        EventBusHelper.register(this);
        setupViews();
    }

    void setupViews(){

        // The needle is rotated to -30 degrees here, the same angle the needle animator starts
        // from.
        setupNeedle();
        setupNeedleAnimator();
        setupDiscAnimator();
        LayoutUtils.adjustViewLayout(rlDisc,getActivity());
        RelativeLayout.LayoutParams ivCourseBgParams = (RelativeLayout.LayoutParams) ivCourseBg.getLayoutParams();
        // The cover is a square about 49% of the screen width on each side, roughly 530 px on a
        // 1080 px wide screen.
        ivCourseBgParams.height = (int) (screenWidth * 0.49074075f);
        ivCourseBgParams.width = (int) (screenWidth * 0.49074075f);
        ivCourseBg.setLayoutParams(ivCourseBgParams);

        ImageLoader.load(course.cover_image, ivCourseBg, R.mipmap.default_course, R.mipmap.default_course);
        TextUtil.setLecturer(tvCourseLecturer, course);
        tvLecturerIntroduction.setText(course.lecturer_introduction);
    }
    /**
     * 设置唱针的大小以及marginRight等参数
     */
    private void setupNeedle() {
        /*
            针的大小以及mIvNeedle的Params
         */
        int imgWidth = (int)(0.25555557f * screenWidth);
        // The needle bitmap scales with the screen: its width is about a quarter of the screen
        // width and its height about a fifth of the screen height.
        int imgHeight = (int)(0.21510416f * screenHeight);
        Bitmap bitmap =  BitmapFactory.decodeResource(getResources(), R.mipmap.ic_needle);
        bitmap = Bitmap.createScaledBitmap(bitmap, imgWidth, imgHeight,false);

        // The value is negated and passed below as the top margin, so the needle is pulled up past
        // its layout position.
        int marginBottom = (int)(0.022395832f * screenHeight) * -1;
        int marginRight = (int)(0.46296296f * screenWidth);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivNeedle.getLayoutParams();
        // setMargins takes left, top, right, bottom, so marginRight becomes the left margin and
        // marginBottom becomes the top margin.
        layoutParams.setMargins(marginRight, marginBottom, 0, 0);
        // Both pivot coordinates use the same fraction of the screen width, so the rotation centre
        // sits an equal small distance in from the image's top-left corner.
        int pivotX = (int)(screenWidth * 0.039814815f);
        int pivotY = (int)(screenWidth * 0.039814815f);
        ivNeedle.setPivotX(pivotX);
        ivNeedle.setPivotY(pivotY);
        // Starting at -30 degrees matches the initial IN_FAR_END state.
        ivNeedle.setRotation(-30.0f);
        ivNeedle.setImageBitmap(bitmap);
        ivNeedle.setLayoutParams(layoutParams);
    }
    /**
     * 设置唱针的移动动画
     */
    private void setupNeedleAnimator() {
        // The needle swings from -30 to 0 degrees in 500 ms and speeds up as it goes. REVERSE
        // matters only for repeats, and the repeat count stays 0.
        needleAnimator = ObjectAnimator.ofFloat(ivNeedle, View.ROTATION, -30, 0);
        needleAnimator.setDuration(500);
        needleAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        needleAnimator.setInterpolator(new AccelerateInterpolator());
        needleAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                LogUtil.log("开始needleAnimatorStatus = " + String.valueOf(needleState));
                // Only the IN_* states change here: IN_FAR_END becomes TO_NEAR_END and IN_NEAR_END
                // becomes TO_FAR_END. A start that happens in a TO_* state leaves that state
                // unchanged.
                if (needleState == NeedleState.IN_FAR_END)
                    needleState = NeedleState.TO_NEAR_END;
                else if (needleState == NeedleState.IN_NEAR_END)
                    needleState = NeedleState.TO_FAR_END;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Turns each TO_* state into its IN_* end. Android also calls onAnimationEnd after
                // cancel, so a cancelled swing passes through here too.
                if (needleState == NeedleState.TO_FAR_END)
                    needleState = NeedleState.IN_FAR_END;
                else if (needleState == NeedleState.TO_NEAR_END)
                    needleState = NeedleState.IN_NEAR_END;

                //针回到远离播放位置后，若有待执行的移入则再次移向播放位置
                if (needleRestartPending && needleState == NeedleState.IN_FAR_END) {
                    // Cleared before playNeedleIn so that the deferred swing-in runs only once.
                    needleRestartPending = false;
                    playNeedleIn();
                }
                LogUtil.log("结束needleAnimatorStatus = " + String.valueOf(needleState));
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }
    /**
     * 设置唱片的旋转动画
     */
    private void setupDiscAnimator() {
        // The disc turns a full 360 degrees every 20 s at constant speed and repeats without end
        // until it is paused or cancelled.
        discAnimator = ObjectAnimator.ofFloat(rlDisc, View.ROTATION, 0, 360);
        discAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        discAnimator.setDuration(20000);
        discAnimator.setInterpolator(new LinearInterpolator());
    }
    /**
     * 使针从远离播放位置移动到播放位置
     * 如果针正在移回远离播放位置，则等其到达后再移动到播放位置
     */
    private void playNeedleIn(){

        // A start request while the needle is at the disc, or moving towards it, resets the state
        // to IN_FAR_END, so the swing replays from -30. Only an outward swing already in progress
        // is waited for.
        if (needleState != NeedleState.IN_FAR_END  && needleState != NeedleState.TO_FAR_END )
            needleState = NeedleState.IN_FAR_END;

        if (needleState == NeedleState.IN_FAR_END ){
            // The values are set again on every call because the pre-KitKat path of pauseNeedle
            // reuses this animator with 0 to -30.
            needleAnimator.setFloatValues(-30, 0);
            needleAnimator.setDuration(500);
            needleAnimator.setRepeatCount(0);
            needleAnimator.start();
        }else if(needleState == NeedleState.TO_FAR_END ){
            // onAnimationEnd reads this flag once the needle reaches IN_FAR_END and starts the
            // swing-in at that point.
            needleRestartPending = true;
        }

    }
    /**
     * 使针从播放位置移动到远离播放位置，如果正在向播放位置移动则进行反方向的动画操作
     */
    @SuppressLint("NewApi")
    private void pauseNeedle() {
        // From IN_NEAR_END the needle goes back from 0 to -30, using reverse on KitKat and later
        // and a fresh forward run on older devices.
        if (needleState == NeedleState.IN_NEAR_END) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                needleAnimator.pause();
                needleAnimator.reverse();
            } else {
                // The animator is cancelled and rerun with the values swapped; its start callback
                // then moves the state to TO_FAR_END.
                needleAnimator.cancel();
                needleAnimator.setFloatValues(0,-30);
                needleAnimator.setDuration(500);
                needleAnimator.setRepeatCount(0);
                needleAnimator.start();
            }
        } else if (needleState == NeedleState.TO_NEAR_END) {
            // A swing-in that is still running is turned around from its current angle.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                needleAnimator.reverse();
            } else {
                needleAnimator.setFloatValues(0, -30);
                needleAnimator.setDuration(500);
                needleAnimator.setRepeatCount(0);
                needleAnimator.start();
            }
            // This is set here because onAnimationStart changes only IN_* states. In IN_FAR_END
            // and TO_FAR_END the method does nothing.
            needleState = NeedleState.TO_FAR_END;
        }
        LogUtil.log("needleAnimatorStatus = " + needleState);
    }
    @TargetApi(Build.VERSION_CODES.KITKAT)
    /**
     * 使唱片由暂停状态开始接着旋转
     */
    private void resumeDisc() {
        // On KitKat and later a paused disc resumes at its current angle. A disc that was never
        // started, or was cancelled, starts again from 0 degrees.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (discAnimator != null && discAnimator.isPaused())
                discAnimator.resume();
            else if(discAnimator != null)
                discAnimator.start();
        } else {
            if(discAnimator != null) {
                // Older devices restart the run and then seek to the time saved by pauseDisc; for
                // example, 5000 ms puts the disc at 90 degrees.
                discAnimator.start();
                discAnimator.setCurrentPlayTime(discPlayTime);
            }
        }
    }
    /**
     * 使唱片由开始旋转的状态进入暂停状态
     */
    @SuppressLint("NewApi")
    private void pauseDisc() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (discAnimator != null)
                discAnimator.pause();
        } else {
            if (discAnimator != null) {
                // The play time is read before cancel ends the run; resumeDisc needs this saved
                // value to continue from the same angle.
                discPlayTime = discAnimator.getCurrentPlayTime();
                discAnimator.cancel();
            }
        }
    }

    private void startPlayback() {
        // The disc starts together with the needle's swing, not after the swing ends.
        playNeedleIn();
        resumeDisc();
    }

    private void stopPlayback() {
        pauseNeedle();
        pauseDisc();
    }

    @Override
    public void unregisterAndUnbind() {
        // The disc turns for ever while playing, so both animators are cancelled at destroy; a
        // running one would keep this fragment and its views alive.
        if (discAnimator != null) discAnimator.cancel();
        if (needleAnimator != null) needleAnimator.cancel();
        super.unregisterAndUnbind();
    }
    /**
     * 音乐播放器播放动画监听
     */
    @Subscribe(sticky = true)
    public void onEvsCourseAudioAnimation(ResultHolders.FlagHolder result) {
        // Because the subscription is sticky, the last flag posted is also delivered when this
        // fragment registers, so it picks up the current playback state.
        if (result.flag) {
            //播放开始
            startPlayback();
        }else {
            //播放关闭
            stopPlayback();
        }
    }

}
