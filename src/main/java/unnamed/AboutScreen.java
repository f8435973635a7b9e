/*
 * Builds a scrollable text from the screen title and the MIDlet-Version application property, with
 * a single Back command. Any command moves the midlet to state 7 and processes that state.
 */
package unnamed;

import com.altero.omsclient.midlet.OmsMainMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

public final class AboutScreen extends  ScrollableScreen { 
	private Command backCommand;
	
	public AboutScreen(final OmsMainMidlet midlet, String text) {
		super(midlet, text);
		backCommand = new Command("Back", Command.CANCEL, 1);
		addCommand(backCommand);
		
	}
	
	public String getBody() {
		StringBuffer text = new StringBuffer();
		text.append(new StringBuffer().append("Example Wireless ").append(title).toString());
		// getAppProperty returns null when the attribute is absent, and StringBuffer then appends
		// the text "null".
		text.append(new StringBuffer().append("\nVersion ").append(this.midlet.getAppProperty("MIDlet-Version")).toString());
		text.append("\nSupport: call 611");
		text.append("\n\nCopyright Acmesoft 2008");
		return text.toString();
	}

	public void commandAction(Command c, Displayable d) {
		this.midlet.setState(7);
		this.midlet.processState();
	}

	public Command getDefaultCommand() {
		return backCommand;
	}
}
