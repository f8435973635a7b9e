/*
 * A timed screen that reports a problem, using the application title. Its only command is Exit.
 */
package unnamed;

import com.altero.omsclient.midlet.OmsMainMidlet;

import java.util.TimerTask;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

public final class ProblemScreen extends TimeoutScreen
{
    public ProblemScreen(final OmsMainMidlet omsMainMidlet, final String s) {
        super(omsMainMidlet, s);
        this.addCommand(Commands.EXIT);
    }
    
    @Override
    public final String getBody() {
        // For example, the title "App" gives "App has encountered a problem. Please try again
        // later."
        return new StringBuffer().append(super.title).append(" has encountered a problem. Please try again later.").toString();
    }
    
    @Override
    public final void commandAction(final Command command, final Displayable displayable) {
        // Any command exits, and the timeout is cancelled first so the timer does not exit a
        // second time.
        this.cancelTimeout();
        this.midlet.exit();
    }
    
    @Override
    public final Command getDefaultCommand() {
        return Commands.EXIT;
    }
    
    @Override
    public final TimerTask createTimeoutTask() {
        return new TimerTask() {
            public final void run() {
                // When the timeout fires, the application exits only if it was not autostarted
                // manually. Otherwise the screen stays.
                if (!ProblemScreen.this.midlet.getOmsSystem().isAutostartedManually()) {
                    ProblemScreen.this.midlet.exit();
                }
            }
        };
    }
}
