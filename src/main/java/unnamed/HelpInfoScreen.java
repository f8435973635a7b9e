/*
 * A scrollable screen whose commands do nothing here. It reports MENU as its default command.
 */
package unnamed;

import com.altero.omsclient.midlet.OmsMainMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

public final class HelpInfoScreen extends ScrollableScreen {
    
    public HelpInfoScreen(OmsMainMidlet midlet, String title) { 
        super(midlet, title);
    }
    
    /**
     * Ignores every command, so any action has to come from ScrollableScreen or the default
     * command.
     */
    public final void commandAction(Command command, Displayable displayable) {
    }
    
    public final Command getDefaultCommand() {
        return Commands.MENU;
    }
    
}
