/*
 * A timed confirm screen that asks whether to send the photos that remain. Yes moves to state 18,
 * where destinations are chosen. No empties the destination list, starts the upload and moves to
 * the upload-end state for 70. After either, processState runs. A timeout exits unless the
 * application was autostarted manually.
 */
package unnamed;

import com.altero.omsclient.midlet.OmsMainMidlet;

import java.util.TimerTask;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public final class SendConfirmScreen extends TimeoutScreen
{
    private Command yesCommand;
    private Command noCommand;
    
    public SendConfirmScreen(final OmsMainMidlet omsMainMidlet, final String s) {
        super(omsMainMidlet, s);
        this.yesCommand = new Command("Yes", Command.OK, 1);
        this.noCommand = new Command("No", Command.BACK, 2);
        this.addCommand(this.yesCommand);
        this.addCommand(this.noCommand);
    }
    
    @Override
    public final String getHeading() {
        // For example, 1 remaining gives "Send this 1 photo?\nSelect Yes to choose where." and 3
        // gives "Send these 3 photos?...".
        final StringBuffer sb = new StringBuffer("Send ");
        final FileCounts counts = this.midlet.getOmsSystem().getUploadCounts();
        if (counts.remaining == 1) {
            sb.append("this ");
        }
        else {
            sb.append("these ");
        }
        sb.append(counts.remainingText());
        sb.append("?\nSelect Yes to choose where.");
        return sb.toString();
    }
    
    @Override
    public final Image getIcon() {
        return this.loadImage("MonitorFlowerIcon");
    }
    
    @Override
    public final void commandAction(final Command command, final Displayable displayable) {
        if (command.equals(this.yesCommand)) {
            this.midlet.setState(18);
        }
        else if (command.equals(this.noCommand)) {
            // With no destinations chosen, the upload starts with an empty list.
            this.midlet.getOmsSystem().setUploadDestinations(new ObjectList());
            this.midlet.getOmsSystem().startUpload();
            this.midlet.setState(this.midlet.getStateForUploadEnd(70));
        }
        // Runs for any command, even one that is neither Yes nor No, in which case the state is
        // not changed.
        this.midlet.processState();
    }
    
    @Override
    public final TimerTask createTimeoutTask() {
        return new TimerTask() {
            public final void run() {
                if (!midlet.getOmsSystem().isAutostartedManually()) {
                    midlet.exit();
                }
            }
        };
    }
    
    @Override
    public final Command getDefaultCommand() {
        return this.yesCommand;
    }
}
