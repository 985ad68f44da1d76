/*
 * Makes a button a countdown for getting a verification code: each tick blocks clicks and shows
 * the whole seconds left, and on finish it restores a retry label and makes the button clickable
 * again.
 */
package com.cydadex.inspec.support.utils;

import android.os.CountDownTimer;
import android.widget.Button;

/**获取验证码的倒计时*/
public class MyCountDownTimer extends CountDownTimer {
    private Button btn_djs;

    public MyCountDownTimer(long millisInFuture, long countDownInterval,Button btn_djs) {
        super(millisInFuture, countDownInterval);
        this.btn_djs=btn_djs;
    }
    @Override
    public void onTick(long millisUntilFinished) {
        btn_djs.setClickable(false);
        // Integer division rounds down, so 5999 ms remaining shows as 5s.
        btn_djs.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        btn_djs.setText("重新获取验证码");
        btn_djs.setClickable(true);
    }
}
