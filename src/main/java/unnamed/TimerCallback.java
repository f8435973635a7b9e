package unnamed;

/**
 * Called on the control queue each time a RepeatingTimerTask fires.
 */
public interface TimerCallback
{
    void onTimer();
}
