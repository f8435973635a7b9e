package unnamed;

import com.altero.omsclient.midlet.OmsMainMidlet;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

/**
 * The first screen (state 100). It shows the application title and then hands over to the
 * midlet's setStartState, which chooses the first real screen: after the "SplashTimeout" setting
 * (ms), or at once on any command or FIRE.
 */
public final class SplashScreen extends ScrollableScreen {

    /** One-shot timer that leaves the splash. */
    private Timer timer = new Timer();

    public SplashScreen(OmsMainMidlet midlet, String screenTitle) {
        super(midlet, screenTitle);

        // setStartState acts only while the state is still 100, so the timer and a key press may
        // both reach it.
        timer.schedule(new TimerTask() {
            public final void run() {
                // Runs on the timer's own thread, not the UI thread.
                SplashScreen.this.midlet.setStartState();
            }
        }, midlet.getOmsSystem().getResourceInt("SplashTimeout"));
    }

    public final String getHeading() {
        return title;
    }

    /**
     * Any command leaves the splash.
     */
    public final void commandAction(Command command, Displayable displayable) {
        // Stops a timer that has not fired yet. If it already has, the state check in
        // setStartState keeps the second call harmless.
        timer.cancel();
        midlet.setStartState();
    }

    public final Command getDefaultCommand() {
        // With a blank default command, any command, the default one included, leaves the splash.
        return Commands.BLANK;
    }
}
