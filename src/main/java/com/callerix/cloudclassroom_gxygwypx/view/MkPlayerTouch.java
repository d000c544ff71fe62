/*
 * Turns touches on a layout into two effects: taps toggle the player controls through a listener,
 * and vertical drags step the music-stream volume. dispatchTouchEvent passes every event first to
 * the children and then to a GestureDetector, whose listener classifies taps and scrolls. The
 * hideTask field is the shared visibility state: non-null means the controls count as shown.
 * showControls posts that task after hideDelay ms, and when it runs it hides the controls again.
 * The tap handler and the timed hide share a lock on the view, so a toggle and a timeout cannot
 * interleave.
 */
package com.callerix.cloudclassroom_gxygwypx.view;

import android.content.Context;
import android.media.AudioManager;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.callerix.cloudclassroom_gxygwypx.util.DisplayUtils;

public class MkPlayerTouch extends RelativeLayout {
    /**
     * Milliseconds from a show until the posted hide runs; it is read at each post, so a change
     * applies from the next show.
     */
    public long hideDelay = 10000;
    private GestureDetector gestureDetector;
    private VideoTouchListener videoTouchListener;
    private Runnable hideTask;
    private AudioManager audioManager;
    /**
     * When false, vertical drags still lock the axis but change no volume, and lastY stays at the
     * touch-down point.
     */
    private boolean audioEnabled = true;

    public MkPlayerTouch(@NonNull Context context) {
        super(context);
        init();
    }

    public MkPlayerTouch(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MkPlayerTouch(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Fetched once; the gesture listener reads and adjusts the music stream through it.
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        initGestureDetector();
    }

    private void createHideTask() {
        hideTask = new Runnable() {
            @Override
            public void run() {
                // Takes the same lock as onSingleTapUp, so a tap that reads hideTask is not
                // interleaved with this timed hide.
                synchronized (MkPlayerTouch.this) {
                    hideControls();
                }
            }
        };
    }

    public void setAudioEnable(boolean enable) {
        audioEnabled = enable;
    }

    public void initGestureDetector() {
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
            int startVolume;
            float lastY;
            // Axis of the current gesture: 0 undecided, 1 vertical (volume), 2 horizontal
            // (ignored).
            int scrollAxis;
            int volumeStep = 15;
            @Override
            public boolean onDown(MotionEvent e) {
                scrollAxis = 0;
                // One volume step per 2% of screen height, e.g. a 1920 px screen gives 38 px per
                // step.
                volumeStep = (int) (DisplayUtils.getScreenHeight() * 0.02);
                lastY = e.getY();
                startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                synchronized (MkPlayerTouch.this) {
                    // A pending hide task means the controls are shown, so a tap hides them;
                    // otherwise it shows them.
                    if (hideTask == null) {
                        showControls();
                    } else {
                        hideControls();
                    }
                }
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                float y1 = e1.getY();
                float x1 = e1.getX();

                float y2 = e2.getY();
                float x2 = e2.getX();

                // The axis is fixed on the first scroll of a gesture from the total offset since
                // touch-down, e.g. dx 5, dy 12 is vertical; a tie counts as horizontal.
                if(scrollAxis == 0) {
                    if (Math.abs(y2 - y1) > Math.abs(x2 - x1)) {
                        scrollAxis = 1;
                    } else {
                        scrollAxis = 2;
                    }
                }
                if(scrollAxis == 1) {
                    // Whole steps moved since lastY; any positive count gives only one adjust
                    // call, e.g. a 100 px jump with 38 px steps still moves one step, because
                    // lastY then jumps to y2.
                    int m = (int) (Math.abs(y2 - lastY)/volumeStep);
                    if(m > 0) {
                        //上下滑动,控制音量调节
                        if (lastY > 30 && lastY < getMeasuredHeight() - 30) {
                            if (audioEnabled) {
                                // Moving up (smaller y) raises the volume; FLAG_SHOW_UI shows the
                                // system volume panel.
                                if (y2 < lastY) {
                                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                                } else {
                                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                                }
                                lastY = y2;
                            }
                        }
                    }
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
    }

    /**
     * With controls visible, the pending hide is cancelled and a fresh task is created but not
     * posted, so they stay up until the next show; with controls hidden, the listener is told they
     * are visible and an unposted task marks them so.
     */
    public void resetHideTimer() {
        if (hideTask != null) {
            cancelHide();
            createHideTask();
        }
        if (hideTask == null && videoTouchListener != null) {
            createHideTask();
            videoTouchListener.onVisibilityChanged(true);
        }
    }

    public void showControls() {
        setControlsVisible(true);
    }

    public void cancelHide() {
        if (hideTask != null) {
            removeCallbacks(hideTask);
            hideTask = null;
        }
    }

    public void hideControls() {
        setControlsVisible(false);
    }

    /**
     * Showing with a task pending only reposts it to restart the delay, without notifying; showing
     * with none creates, posts and notifies. Hiding always notifies false, even when already
     * hidden.
     */
    private void setControlsVisible(boolean visible) {
        if (visible) {
            if (hideTask != null) {
                removeCallbacks(hideTask);
                postDelayed(hideTask, hideDelay);
            } else {
                createHideTask();
                postDelayed(hideTask, hideDelay);

                if (videoTouchListener != null) {
                    videoTouchListener.onVisibilityChanged(true);
                }
            }
        } else {
            // Clearing the task here is what makes the next tap show the controls again.
            cancelHide();

            if (videoTouchListener != null) {
                videoTouchListener.onVisibilityChanged(false);
            }
        }

    }

    public void setOnVideoTouchListener(VideoTouchListener listener) {
        videoTouchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Children get the event first, but the detector sees every event whether or not a child
        // used it; returning true keeps the rest of the gesture coming to this view.
        super.dispatchTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Gets true when the controls become shown and false on every hide.
     */
    public interface VideoTouchListener {
        void onVisibilityChanged(boolean visible);
    }


}
