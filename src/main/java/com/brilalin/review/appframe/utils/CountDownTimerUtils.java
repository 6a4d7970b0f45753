/*
 * Runs one process-wide Android CountDownTimer configured through chained setters. The caller sets
 * the duration, the interval (1000 ms unless changed) and optional tick and finish delegates, then
 * calls start, which cancels any countdown already running and begins a new one. cancel stops it
 * and drops both delegates. Every caller shares the same fields, so settings made from one screen
 * carry over to the next start anywhere.
 */
package com.brilalin.review.appframe.utils;

import android.os.CountDownTimer;

/**
 * 倒计时（单例，链式设置后start，cancel停止）
 */
public class CountDownTimerUtils {

    public interface TickDelegate {
        void onTick(long remainMillis);
    }

    public interface FinishDelegate {
        void onFinish();
    }

    private static final CountDownTimerUtils INSTANCE = new CountDownTimerUtils();

    private long millisInFuture;
    private long countDownInterval = 1000;
    private TickDelegate tickDelegate;
    private FinishDelegate finishDelegate;
    private CountDownTimer timer;

    private CountDownTimerUtils() {
    }

    public static CountDownTimerUtils getCountDownTimer() {
        return INSTANCE;
    }

    public CountDownTimerUtils setMillisInFuture(long millisInFuture) {
        this.millisInFuture = millisInFuture;
        return this;
    }

    public CountDownTimerUtils setCountDownInterval(long countDownInterval) {
        this.countDownInterval = countDownInterval;
        return this;
    }

    public CountDownTimerUtils setTickDelegate(TickDelegate tickDelegate) {
        this.tickDelegate = tickDelegate;
        return this;
    }

    public CountDownTimerUtils setFinishDelegate(FinishDelegate finishDelegate) {
        this.finishDelegate = finishDelegate;
        return this;
    }

    /**
     * 开始倒计时（已在进行的先取消）
     */
    public synchronized void start() {
        if (timer != null) {
            timer.cancel();
        }
        // The delegates are copied into locals, so a timer that has started keeps the callbacks it
        // began with even if setters later change the fields.
        final TickDelegate tick = tickDelegate;
        final FinishDelegate finish = finishDelegate;
        timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (tick != null) {
                    tick.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (finish != null) {
                    finish.onFinish();
                }
            }
        };
        timer.start();
    }

    /**
     * 取消倒计时并释放回调
     */
    public synchronized void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Because the delegates are cleared, a later start() without new setters counts down
        // silently. millisInFuture and the interval keep their last values.
        tickDelegate = null;
        finishDelegate = null;
    }
}
