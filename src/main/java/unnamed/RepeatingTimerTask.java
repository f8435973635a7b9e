package unnamed;

import java.util.Timer;
import java.util.TimerTask;

public final class RepeatingTimerTask extends TimerTask implements Task
{
    private Timer timer;
    private TimerCallback callback;
    
    public RepeatingTimerTask(final TimerCallback callback, final int delay, final boolean repeat) {
        this.timer = new Timer();
        this.callback = callback;
        // A repeating timer fires first after the delay and then every delay milliseconds after
        // that; a one-shot timer fires once.
        if (repeat) {
            this.timer.schedule(this, delay, delay);
        }
        else {
            this.timer.schedule(this, delay);
        }
    }
    
    public final void runTask() {
        this.callback.onTimer();
    }
    
    public final void run() {
        // The timer thread does not call back directly; it queues this task so that runTask runs
        // from the control queue.
        Dispatcher.getInstance().controlQueue.handle(this);
    }
    
    public final void stopTimer() {
        // Cancels the timer that this task owns, which ends all later runs.
        this.timer.cancel();
    }
}
