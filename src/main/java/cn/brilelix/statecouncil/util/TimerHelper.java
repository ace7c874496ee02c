/*
 * Runs a countdown on a java.util.Timer background thread. start schedules a task that, after
 * delay and then every period, decrements count, reports the remaining value to the listener and
 * cancels itself at zero.
 */
package cn.brilelix.statecouncil.util;

import java.util.Timer;
import java.util.TimerTask;

public class TimerHelper {

    public interface TimerListener {
        abstract void onRunningTimer(long currentTime);
    }

    private TimerTask myTask;

    // 延迟时间
    private long delay = 1000;
    private long period = 1000;
    private long count = 60;

    private Timer mTimer;
    private TimerListener mTimerListener;

    public TimerHelper() {
        mTimer = new Timer();
    }

    public TimerHelper(long delay, long period) {
        this.delay = delay;
        this.period = period;
        mTimer = new Timer();
    }

    public void addTimerListener(TimerListener timerListener) {
        mTimerListener = timerListener;
    }

    /**
     * A non-positive _count keeps the previous count: 60 at first, or 0 after a finished run,
     * which makes the task cancel on its first tick. For example, start(3) reports 2, 1 and 0.
     */
    public void start(int _count) {
        if (_count > 0) {
            count = _count;
        }

        // 任务
        myTask = new TimerTask() {
            // Runs on the timer's own thread, so the listener is called off the main thread.
            public void run() {
                if (count <= 0) {
                    this.cancel();
                    return;
                }
                count--;

                if (mTimerListener != null) {
                    mTimerListener.onRunningTimer(count);
                }

                if(count == 0){
                    this.cancel();
                }
            }
        };

        mTimer.schedule(myTask, delay, period);
    }

    /**
     * Cancels the Timer itself, so a later start throws IllegalStateException.
     */
    public void finish() {
        mTimer.cancel();
        mTimer.purge();
    }

}
