/*
 * Counts seconds upward on a java.util.Timer background thread and reports each step to a listener
 * on the main thread. start schedules a task that adds intervalSecond to currentSecond every
 * intervalSecond seconds and posts message 0 to TimerHandler; once currentSecond reaches
 * finishSecond it stops the timer and posts message 1 instead. TimerHandler maps those messages to
 * onTick and onFinish.
 */
package com.brivania.core.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class FYTimer {

    /**
     * Seconds in 365 days (31,536,000), used as the default finish so an unconfigured timer runs
     * for a year.
     */
    public static final int YEAR = 60 * 60 * 24 * 365;

    private int finishSecond = YEAR;

    private int intervalSecond = 1;

    private int currentSecond = 0;

    private Timer mTimer = new Timer();

    private Handler mHandler;

    public interface FYTimerListener {
        void onFinish();

        void onTick();
    }

    private FYTimerListener listener;

    public int getCurrentSecond() {
        return currentSecond;
    }

    public int getFinishSecond() {
        return finishSecond;
    }

    public int getIntervalSecond() {
        return intervalSecond;
    }

    public FYTimerListener getListener() {
        return listener;
    }

    public void setCurrentSecond(int currentSecond) {
        this.currentSecond = currentSecond;
    }

    public void setFinishSecond(int finishSecond) {
        this.finishSecond = finishSecond;
    }

    public void setIntervalSecond(int intervalSecond) {
        this.intervalSecond = intervalSecond;
    }

    public void setListener(FYTimerListener listener) {
        this.listener = listener;
    }

    public void start() {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Example: interval 2, finish 5, current 0: after 2 s current is 2 (onTick), after
                // 4 s it is 4 (onTick), after 6 s it is 6, which reaches 5, so the timer stops and
                // onFinish fires; the final step never produces onTick.
                currentSecond += intervalSecond;
                if (currentSecond >= finishSecond) {
                    stop();
                    Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                    return;
                }
                Message message = new Message();
                message.what = 0;
                mHandler.sendMessage(message);
            }
        };
        // The first run waits one full interval, not zero; an intervalSecond of 0 or less makes
        // scheduleAtFixedRate throw IllegalArgumentException.
        mTimer.scheduleAtFixedRate(task, 1000 * intervalSecond, 1000 * intervalSecond);
    }

    /**
     * A cancelled Timer cannot schedule again, so stop swaps in a fresh one to allow a later
     * start; currentSecond is kept, so call setCurrentSecond(0) first to count from zero.
     */
    public void stop() {
        mTimer.cancel();
        mTimer = new Timer();
    }

    public FYTimer() {
        // Binding to the main Looper runs listener callbacks on the main thread even though ticks
        // come from the Timer thread.
        mHandler = new TimerHandler(Looper.getMainLooper());
    }

    // Delivers tick (0) and finish (1) callbacks on the main thread
    private class TimerHandler extends Handler {

        TimerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (listener != null) {
                        listener.onTick();
                    }
                    break;
                case 1:
                    if (listener != null) {
                        listener.onFinish();
                    }
                    break;
            }
        }
    }
}
