package unnamed;

import com.altero.omsclient.midlet.OmsMainMidlet;

import java.util.TimerTask;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

/**
 * Shown on unsupported phones. The user can only exit, and the timeout exits only in a run that
 * the user did not start.
 */
public final class UnsupportedPhoneScreen extends TimeoutScreen {

    public UnsupportedPhoneScreen(OmsMainMidlet midlet, String appTitle) {
        super(midlet, appTitle);

        addCommand(Commands.EXIT);
    }

    public final String getBody() {
        return "Sorry.\nYour phone is not supported at this time.";
    }

    public final void commandAction(Command command, Displayable displayable) {
        cancelTimeout();

        if (command.equals(Commands.EXIT)) {
            midlet.exit();
        }
    }

    public final Command getDefaultCommand() {
        return Commands.EXIT;
    }

    public final TimerTask createTimeoutTask() {
        return new TimerTask() {

            private final UnsupportedPhoneScreen screen;

            {
                screen = UnsupportedPhoneScreen.this;
            }

            // In a run the user started, the screen stays up until EXIT is chosen.
            public final void run() {
                if (!screen.midlet.getOmsSystem().isAutostartedManually()) {
                    screen.midlet.exit();
                }
            }
        };
    }
}
