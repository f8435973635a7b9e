package unnamed;

import com.altero.omsclient.midlet.OmsMainMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

public final class SimChangedScreen extends ScrollableScreen
{
    private Command sendCommand = new Command("Send", Command.OK, 1);

    public SimChangedScreen(final OmsMainMidlet omsMainMidlet, final String s) {
        super(omsMainMidlet, s);
        this.addCommand(Commands.EXIT);
        this.addCommand(this.sendCommand);
    }
    
    @Override
    public final String getBody() {
        final StringBuffer sb = new StringBuffer();
        // The body starts with the screen title, so the message names whatever the title passed to
        // the constructor was.
        sb.append(new StringBuffer().append(super.title).append(" was set up with a different phone number or SIM card.").toString());
        sb.append("\nTo send photos anyway, choose Send. You can also call 611 to sign up with the current phone number.");
        return sb.toString();
    }
    
    /**
     * Exit leaves the application and Send looks for photos to send; any other command added
     * elsewhere is ignored.
     */
    public final void commandAction(final Command command, final Displayable displayable) {
        if (command.equals(Commands.EXIT)) {
            this.midlet.exit();
        }
        else if (command.equals(this.sendCommand)) {
            this.midlet.setState(75);
            this.midlet.processState();
        }
    }
    
    @Override
    public final Command getDefaultCommand() {
        // Send, the action that the text offers, is the default.
        return this.sendCommand;
    }
}
