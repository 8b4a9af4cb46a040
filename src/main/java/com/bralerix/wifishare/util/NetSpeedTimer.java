/*
 * Polls a NetSpeed on a handler's thread. After the delay, the task sends the handler a message
 * carrying the current speed, then reposts itself every period until stopSpeedTimer removes it.
 * Set the delay and period before starting; both default to 0.
 */
package com.bralerix.wifishare.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bralerix.wifishare.bean.NetBean;

/**
 *  @定时采样网速, sent to the handler as message 101010 with a NetBean
 */
public class NetSpeedTimer {

    private static final int NET_SPEED_TIMER_DEFAULT = 101010;

    private final NetSpeed mNetSpeed;
    private final Handler mHandler;
    private long mDelayTime;
    private long mPeriodTime;

    private final Runnable mTask = new Runnable() {
        @Override
        public void run() {
            Message message = mHandler.obtainMessage(NET_SPEED_TIMER_DEFAULT, new NetBean(mNetSpeed.getNetSpeed()));
            mHandler.sendMessage(message);
            // Reposting from inside the task keeps the loop going, and mPeriodTime is read anew on
            // each run.
            mHandler.postDelayed(this, mPeriodTime);
        }
    };

    public NetSpeedTimer(Context context, NetSpeed netSpeed, Handler handler) {
        this.mNetSpeed = netSpeed;
        this.mHandler = handler;
    }

    public NetSpeedTimer setDelayTime(long delayTime) {
        this.mDelayTime = delayTime;
        return this;
    }

    public NetSpeedTimer setPeriodTime(long periodTime) {
        this.mPeriodTime = periodTime;
        return this;
    }

    public void startSpeedTimer() {
        // Removing any pending run first keeps repeated starts from running two loops at once.
        mHandler.removeCallbacks(mTask);
        mHandler.postDelayed(mTask, mDelayTime);
    }

    public void stopSpeedTimer() {
        mHandler.removeCallbacks(mTask);
    }
}
