/*
 * A scrollable help page built as one string that includes the screen title. Any command returns
 * the midlet to state 6.
 */
package unnamed;

import com.altero.omsclient.midlet.OmsMainMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

public final class HelpScreen extends ScrollableScreen 
{
    private Command backCommand = new Command("Back", Command.CANCEL, 1);
    
    public HelpScreen(OmsMainMidlet midlet, String title) { 
        super(midlet, title);
        
        addCommand(backCommand);
    }
    
    /**
     * Builds the help text section by section. The title is placed in the navigation heading, the
     * usage question and answer, and both removal options. A resource string from OmsSystem is
     * inserted after the fixed FAQ entries and before the section on skipping a photo. Sections
     * are separated by blank lines made from "\n\n".
     */
    public final String getBody() { 
        StringBuffer body = new StringBuffer();
        
        body.append(new StringBuffer().append("Navigation through ")
            .append(title).toString());
        body.append("\n\nUp: scrolls upward when applicable");
        body.append("\nDown: scrolls downward when applicable");
        body.append("\nCenter key: selects current item");
        body.append("\nRight key: shows configuration screen for destination");

        body.append(new StringBuffer().append("\n\nHow do I use ")
            .append(title).append("?").toString());

        body.append(new StringBuffer().append(
            "\n\nTake pictures with your phone by starting the camera and " +
            "pressing \"Capture.\"  The photo is automatically saved to your " +
            "phone or media card.  ").append(title).append(" will remind you " +
            "daily to send these photos to your destinations.").toString());

        body.append("\n\nIs a data plan required?");
        body.append("\n\nYes, you need a data plan.  An unlimited data plan is recommended.");

        body.append("\n\nWhy am I getting prompted about letting pix2pc read data?");
        body.append("\n\nThe phone's security system is causing these prompts to " +
            "appear. In order to avoid these prompts, exit the application.");
        
        // The resource text is appended exactly as stored, so it must carry its own leading line
        // breaks to keep the section layout.
        body.append(midlet.getOmsSystem().getResourceString("HelpTextInstructions"));

        body.append(new StringBuffer().append(
            "\n\nWhat if I do not want to send a certain photo?").toString());

        body.append(new StringBuffer().append(
            "\n\nYou can:").toString());

        body.append(new StringBuffer().append("\n\n(1) Delete the photo " +
            "from your phone before ").append(title)
            .append(" starts, or").toString());

        body.append(new StringBuffer().append("\n\n(2) Start ").append(title)
            .append(", select Menu, then Photo destinations and uncheck everything. " +
            "From the Menu, choose Send photos now, and choose No when prompted.")
            .toString());

        return body.toString();
    }


    public final boolean isCentered() { 
        return false;
    }
    
    
    /**
     * Does not check which command arrived. Back, and any other command added to this screen, go
     * to state 6 and process it.
     */
    public final void commandAction(Command command, Displayable displayable) {
        midlet.setState(6);
        midlet.processState();
    }

    /**
     * Back is the default, and it leads to the same state 6 transition.
     */
    public final Command getDefaultCommand() {
        return backCommand;
    }
}
