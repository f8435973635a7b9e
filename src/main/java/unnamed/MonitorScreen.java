package unnamed;

import com.altero.omsclient.midlet.OmsMainMidlet;

import java.util.TimerTask;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

/**
 * Confirms where files will be sent. With no input before the timeout, it saves the recipients and
 * moves on just as OK does.
 */
public final class MonitorScreen extends TimeoutScreen {

    private Command changeCommand = new Command("Change", Command.ITEM, 1);

    private ObjectList recipients;

    public MonitorScreen(OmsMainMidlet midlet, String appTitle) {
        super(midlet, appTitle);

        if (midlet.getOmsSystem().isRegistered()) {
            addCommand(changeCommand);
        }

        addCommand(Commands.OK);
        addCommand(Commands.CANCEL);
    }

    public final String getHeading() {
        FileCounts counts = midlet.getOmsSystem().getUploadCounts();

        return counts.remainingText() + " found.";
    }

    public final String getBody() {
        StringBuffer body = new StringBuffer();

        body.append("Send to:\n");

        // Refreshed every time the body is built. The OK and timeout paths save whatever list was
        // fetched last, so the body must be built before either runs.
        recipients = midlet.getOmsSystem().getEnabledDestinations();

        for (int i = 0; i < recipients.size(); i++) {
            if (i != 0) {
                body.append(", ");
            }

            body.append(((StatusSource)recipients.elementAt(i)).getLabel());
        }

        // An empty list shows "Your email" only when email can be a destination; otherwise the body
        // ends after "Send to:".
        if (recipients.size() == 0 && midlet.getOmsSystem().isEmailAvailableForDestination()) {
            body.append("Your email");
        }

        return body.toString();
    }

    public final Image getIcon() {
        return loadImage("MonitorFlowerIcon");
    }

    public final void commandAction(Command command, Displayable displayable) {
        // The timeout is cancelled first so the timer task cannot also save and change state.
        cancelTimeout();

        if (command.equals(Commands.OK)) {
            midlet.getOmsSystem().setUploadDestinations(recipients);
            midlet.setState(midlet.getStateForSave());
        } else if (command.equals(changeCommand)) {
            midlet.setState(18);
        } else if (command.equals(Commands.CANCEL)) {
            midlet.setState(82);
        }

        midlet.processState();
    }

    public final Command getDefaultCommand() {
        return Commands.OK;
    }

    /**
     * Runs on timeout and does the same steps as OK.
     */
    public final TimerTask createTimeoutTask() {
        return new TimerTask() {
            private final MonitorScreen screen;
             {
                 screen = MonitorScreen.this;
             }

            public final void run() {
                screen.midlet.getOmsSystem().setUploadDestinations(screen.recipients);
                screen.midlet.setState(screen.midlet.getStateForSave());
                screen.midlet.processState();
            }
        };
    }

    public final long getTimeout() {
        // The "ManualTimeout" setting, widened to long.
        return midlet.getOmsSystem().getResourceInt("ManualTimeout");
    }

}
