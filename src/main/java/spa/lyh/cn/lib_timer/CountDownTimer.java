package spa.lyh.cn.lib_timer;

/** A countdown on the main thread: onTick at start and every interval, then onFinish; start again restarts it. */
public abstract class CountDownTimer extends android.os.CountDownTimer {

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
