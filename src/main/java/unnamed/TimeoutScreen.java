package unnamed;

import com.altero.omsclient.midlet.OmsMainMidlet;

import java.util.Timer;
import java.util.TimerTask;

/**
 * This class extends the ScrollableScreen abstract class to display
 * this screen for a maximum period of time before automatically
 * running a screen-specific timer task.
 */
public abstract class TimeoutScreen extends ScrollableScreen
{
  /**
   * Timer that runs the timeout task.
   */
  private Timer timer;
  
  /**
   * The task run when the timeout expires.
   */
  private TimerTask timerTask;

  /**
   *  Constructor for TimeoutScreen. Sets the default screen
   *  properties.
   */
  public TimeoutScreen(final OmsMainMidlet midlet, final String title)
  {
    super (midlet, title);
  } // end TimeoutScreen

  /**
   * Creates a Timer and a timer task, and schedules the 
   * timer task with the current timeout period.
   */
  public final void startTimeout()
  {
    // When prompts are suppressed no timer is created, and cancelTimeout() skips the cancel calls
    // to match.
    if (midlet.getOmsSystem().getResourceInt("PromptSuppressed") == 0)
    {
      timer = new Timer();
      timerTask = createTimeoutTask();
      // The task runs once, after getTimeout() milliseconds, on the Timer's own thread.
      timer.schedule(timerTask, getTimeout());
    } // if prompt is not suppressed
  } // end startTimeout

  /**
   * Cancels the timer and timer task.
   */
  public void cancelTimeout()
  {
    stopAnimation();
    // This check must match startTimeout(): cancelling before startTimeout() has run with prompts
    // shown would hit null fields.
    if (midlet.getOmsSystem().getResourceInt("PromptSuppressed") == 0)
    {
      timer.cancel();
      timerTask.cancel();
    } // if prompt is not suppressed
  } // end cancelTimeout

  /**
   * Gets the timeout value, which is specific to this
   * screen.
   *
   * @return The specific maximum time to display the screen.
   */
  public long getTimeout()
  {
    return midlet.getPromptTimeout();
  } // end getTimeout

  /**
   * Creates the TimerTask to run when the timeout expires.
   *
   * @return a TimerTask to run when the timeout expires.
   */
  public abstract TimerTask createTimeoutTask();

} //end TimeoutScreen
