/*
 * Runs a resend-code countdown on a TextView, with times given in seconds. start disables the view
 * and starts the timer. Each tick shows the label followed by the seconds left, using grey
 * styling. On finish the view is enabled again, the plain label and main colors come back, and the
 * optional listener is called.
 */
package com.callerix.cloudclassroom_gxygwypx.util;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxygwypx.MyApplication;
import com.callerix.cloudclassroom_gxygwypx.R;

/**
 * 验证码倒计时
 * */

public class CountDownButton {

    private TextView textView;
    private CountDownTimer timer;
    private OnFinishListener finishListener;

    public CountDownButton(final TextView textView, final String text, int millisInFuture, int countDownInterval) {
        this.textView=textView;
        // Seconds become milliseconds, and the interval is cut by 10 ms.
        timer=new CountDownTimer(millisInFuture*1000,countDownInterval*1000-10) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 15 before integer division keeps a tick just under a whole second on that
                // second; for example, 59990 ms left shows as 60s, not 59s.
                textView.setText(text+(millisUntilFinished+15)/1000+"s");
                textView.setBackgroundResource(R.drawable.tv_yzm_bg_grey);
                textView.setTextColor(MyApplication.getColorById(R.color.colorAnnotate));
            }

            @Override
            public void onFinish() {
                textView.setEnabled(true);
                textView.setText(text);
                textView.setBackgroundResource(R.drawable.tv_yzm_bg);
                textView.setTextColor(MyApplication.getColorById(R.color.colorMainTone));
                if(finishListener!=null){
                    finishListener.onFinish();
                }
            }
        };
    }

    public void start(){
        // The view stays disabled until onFinish enables it again, so it cannot be clicked during
        // the countdown.
        textView.setEnabled(false);
        timer.start();
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.finishListener = listener;
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
