/*
 * Wraps a MediaPlayer in a SurfaceView: it plays a source onto the view's surface, keeps a SeekBar
 * in step in milliseconds, and reports state to a StatusListener. initPlayer must run before the
 * other playback methods, since it creates the player, binds its callbacks and starts the progress
 * timer. setSourcePath resets the player and prepares the source asynchronously; onPrepared then
 * marks the view prepared and sets the bar's range to the duration. A java.util.Timer fires every
 * progressInterval ms on its own thread and posts each tick to the UI thread, where the position
 * is read while playing. release and onDetachedFromWindow stop the timer; only release frees the
 * player.
 */
package com.callerix.cloudclassroom_gxygwypx.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.SeekBar;

import com.callerix.cloudclassroom_gxygwypx.util.DisplayUtils;

import java.util.Timer;
import java.util.TimerTask;

public class MkPlayerView extends SurfaceView {

    /**
     * Mirror of the bar's events for outside code; it also receives calls with fromUser false each
     * time the position is pushed from the player.
     */
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    /**
     * Video size in pixels from onVideoSizeChanged; 0 until it is known, and fed to onMeasure's
     * scaling.
     */
    protected int videoWidth;
    protected int videoHeight;
    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private Timer progressTimer;
    private TimerTask progressTask;
    private SeekBar seekBar;
    /**
     * Last known position in ms; kept across surface loss so surfaceCreated can seek back to it.
     */
    private int currentPosition;
    /**
     * Counts ticks during which the player was playing, so it equals seconds only at the default
     * 1000 ms interval.
     */
    protected int elapsedSeconds;
    private boolean prepared;
    private long progressInterval = 1000;
    private StatusListener statusListener;
    private String playPath;

    public MkPlayerView(Context context) {
        super(context);
    }

    public MkPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MkPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The float is truncated to whole ms, e.g. 500.7 gives 500. The old task and timer are
     * cancelled and nulled first, because a cancelled Timer cannot schedule again and
     * startProgressTimer only builds what is null.
     */
    public void setTime(float time) {
        progressInterval = (long) time;
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        startProgressTimer();
    }

    public void initPlayer() {
        surfaceHolder = getHolder();
        mediaPlayer = new MediaPlayer();
        bindPlayerListeners();
        // The timer runs before any source is set; until playback starts, a tick only calls
        // onProgressTick.
        startProgressTimer();
    }

    private void startProgressTimer() {
        if (progressTimer == null) {
            progressTimer = new Timer();
        }

        // Only one task exists at a time; changing the rate means nulling progressTask first, as
        // setTime does.
        if (progressTask == null) {
            progressTask = new TimerTask() {
                @Override
                public void run() {
                    // The tick moves from the timer thread to the UI thread; the null check drops
                    // ticks already queued when the task was cancelled.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (progressTask != null) {
                                onProgressTick();
                            }
                        }
                    });
                }
            };
            // Zero initial delay, so the first tick comes at once; fixed-rate scheduling catches
            // up after late runs.
            progressTimer.scheduleAtFixedRate(progressTask, 0, progressInterval);
        }
    }

    void onProgressTick() {
        if (statusListener != null) {
            statusListener.onProgressTick();
        }
        // The count and the bar move only on ticks where the player is playing; getPlayerProgress
        // also updates the bar.
        if (isPlaying()) {
            getPlayerProgress();
            elapsedSeconds = elapsedSeconds + 1;
            if (statusListener != null) {
                statusListener.onSecondsElapsed(elapsedSeconds);
            }

        }

    }

    private void bindPlayerListeners() {
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                // Each new surface is bound to the player, and a prepared player seeks to the
                // saved position so the frame is drawn again.
                mediaPlayer.setDisplay(surfaceHolder);
                if (prepared) {
                    setPlayerProgress(currentPosition);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (mediaPlayer != null) {
                    // The player is detached before the surface goes, and the position is saved
                    // for surfaceCreated to restore.
                    mediaPlayer.setDisplay(null);
                }

                if (prepared && mediaPlayer != null) {
                    getPlayerProgress();
                }
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                prepared = true;
                if (seekBar != null) {
                    // The bar works in ms: its max is the duration, and setPlayerProgress(0) seeks
                    // to the start and zeroes it.
                    seekBar.setMax(getMaxPlayerProgress());
                }
                setPlayerProgress(0);
                if (statusListener != null) {
                    statusListener.onPrepared();
                    // Closes the onBufferingStart sent by setSourcePath.
                    statusListener.onBufferingEnd();
                }
            }
        });

        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
                if (seekBar != null) {
                    // The buffered percent is scaled to the bar range, e.g. 40% of a 600000 ms max
                    // gives 240000.
                    seekBar.setSecondaryProgress(((int) (percent / 100.0 * seekBar.getMax())));
                }
            }
        });

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                // With no listener this returns false, and MediaPlayer then calls the completion
                // listener.
                return statusListener != null && statusListener.onError(mediaPlayer, what, extra);
            }
        });

        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        if (statusListener != null) {
                            statusListener.onBufferingStart();
                        }
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        if (statusListener != null) {
                            statusListener.onBufferingEnd();
                        }
                        break;
                    // Other info codes (video rendering start, metadata update...) are no errors
                    // and are not forwarded; true is always returned.
                    default:
                        break;
                }
                return true;
            }
        });

        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
                if (videoWidth != width || videoHeight != height) {
                    videoWidth = width;
                    videoHeight = height;

                    // Setting the same params again asks for a new layout, so onMeasure rescales
                    // to the new video size.
                    setLayoutParams(getLayoutParams());
                }


            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Completion on an unprepared player is ignored; otherwise the bar is pinned to
                // its max and the mirror is told, as a change not made by the user.
                if (prepared) {
                    pause();
                    if (seekBar != null) {
                        seekBar.setProgress(seekBar.getMax());
                        if (seekBarListener != null) {
                            seekBarListener.onProgressChanged(seekBar, seekBar.getProgress(), false);
                        }
                    }
                    if (statusListener != null) {
                        statusListener.onCompletion();
                    }
                }
            }
        });

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int targetWidth = MeasureSpec.getSize(widthMeasureSpec);
        int targetHeight = MeasureSpec.getSize(heightMeasureSpec);
        int[] scaled = DisplayUtils.calculateScaledSize(targetWidth, targetHeight, videoWidth, videoHeight);
        // The scaled sizes replace the offered ones while the parent's measure modes are kept.
        super.onMeasure(MeasureSpec.makeMeasureSpec(scaled[0], widthMode), MeasureSpec.makeMeasureSpec(scaled[1], heightMode));


    }

    public void setOnStatusListener(StatusListener listener) {
        statusListener = listener;
    }

    public void setSeekBar(SeekBar seekBar) {
        this.seekBar = seekBar;
        // Replaces any listener already on the bar; seeking happens only when a drag ends, not on
        // each change during it.
        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setPlayerProgress(seekBar.getProgress());
                if (seekBarListener != null) {
                    seekBarListener.onStopTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (seekBarListener != null) {
                    seekBarListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (seekBarListener != null) {
                    seekBarListener.onProgressChanged(MkPlayerView.this.seekBar, progress, fromUser);
                }
            }
        });
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        seekBarListener = listener;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * start runs only when not playing, but the position refresh and the state notification always
     * run.
     */
    public void play() {
        if (!isPlaying()) {
            mediaPlayer.start();
        }
        getPlayerProgress();
        notifyPlayStateChanged();
    }

    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
        }
        getPlayerProgress();
        notifyPlayStateChanged();
    }

    public void reset() {
        prepared = false;
        elapsedSeconds = 0;
        currentPosition = 0;
        playPath = "";

        if (seekBar != null) {
            seekBar.setMax(0);
            seekBar.setProgress(0);
            seekBar.setSecondaryProgress(0);
        }
        mediaPlayer.reset();
        // After reset the player is idle again; the stream type is set again so it applies to the
        // next prepare.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        notifyPlayStateChanged();
    }

    /**
     * Only release checks for a null player; after it, initPlayer must run again before the other
     * methods.
     */
    public void release() {
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }

        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void setPlaybackParams(float speed) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mediaPlayer.isPlaying()) {
                // On API 23 and up, setting a speed can start a paused player, so the paused
                // branch pauses again right after; below 23 the speed is not changed.
                mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
            } else {
                mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
                mediaPlayer.pause();
            }
        } else {//sdk<23
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }


    }

    /**
     * reset must come first: setDataSource is only allowed in the idle state. Failures are printed,
     * end the buffering and leave the player unprepared.
     */
    public void setSourcePath(String s) {
        try {
            reset();
            if (statusListener != null) {
                statusListener.onBufferingStart();
            }
            playPath = s;
            mediaPlayer.setDataSource(s);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            if (statusListener != null) {
                statusListener.onBufferingEnd();
            }
        }
    }

    public int getMaxPlayerProgress() {
        return mediaPlayer.getDuration();
    }

    /**
     * The bar is left alone while the user holds it, so ticks do not overwrite a drag in progress.
     */
    public synchronized int getPlayerProgress() {
        currentPosition = mediaPlayer.getCurrentPosition();
        if (seekBar != null && !seekBar.isPressed()) {
            seekBar.setProgress(currentPosition);
            if (seekBarListener != null) {
                seekBarListener.onProgressChanged(seekBar, seekBar.getProgress(), false);
            }
        }
        return currentPosition;
    }

    void notifyPlayStateChanged() {
        if (statusListener != null) {
            statusListener.onPlayStateChanged(isPlaying());
        }
    }

    public synchronized void setPlayerProgress(int progress) {
        currentPosition = progress;
        // seekTo completes later; currentPosition and the bar take the target at once.
        mediaPlayer.seekTo(currentPosition);

        if (seekBar != null) {
            seekBar.setProgress(currentPosition);
        }


        // The mirror is told only when a status listener is also set.
        if (statusListener != null && seekBarListener != null && seekBar != null) {
            seekBarListener.onProgressChanged(seekBar, seekBar.getProgress(), false);
        }

    }

    public String getPlayPath() {
        return playPath;
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The timer stops here but the player stays alive; ticks resume only if setTime or
        // initPlayer runs again.
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }

        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        super.onDetachedFromWindow();
    }

    public boolean isPrepared() {
        return prepared;
    }

    /**
     * Extends the error listener so one object also takes errors; its onError result is what
     * MediaPlayer receives.
     */
    public interface StatusListener extends MediaPlayer.OnErrorListener {
        void onProgressTick();

        void onSecondsElapsed(int seconds);

        void onPlayStateChanged(boolean playing);

        void onCompletion();

        void onBufferingStart();

        void onBufferingEnd();

        void onPrepared();
    }
}
