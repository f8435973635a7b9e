/*
 * Shows a form inviting the user to sign up, with the URL from the SubscribeURL resource as a
 * hyperlink. Selecting the link opens it through the platform, and the form's Exit command ends
 * the midlet.
 */
package unnamed;

import com.altero.omsclient.midlet.OmsMainMidlet;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.Spacer;
import javax.microedition.lcdui.StringItem;

public final class SubscribePage extends BaseForm {
	
	private Command exitCommand = new Command("Exit", Command.BACK, 1);	
	
	private Command goCommand = new Command("Go", Command.OK, 1);
	private String subscribeUrl;	
	private StringItem signupText;

	public SubscribePage(OmsMainMidlet midlet, String applicationTitle) {
		
		super(midlet, applicationTitle);

		// The same URL is both shown in the link and passed to platformRequest.
		subscribeUrl = midlet.getOmsSystem().getResourceString("SubscribeURL");
		
        signupText = new StringItem(null, "Sign up for " + appTitle + " now. Go to: ");

        this.append(signupText);
        
        StringItem omsLink = new StringItem("", subscribeUrl, StringItem.HYPERLINK);
        
        omsLink.setDefaultCommand(goCommand);
        // Routes the link's Go command to commandAction(Command, Item).
        omsLink.setItemCommandListener(this);
        this.append(omsLink);
        
        this.append(new Spacer(spacerWidth, spacerHeight));
        
        this.append("\nYour photos can be sent " +
        		"automatically to the \"My Pictures\" folder on your computer, " +
        		"your email, Flickr, Photobucket, Snapfish, and Blogger.");
        
        this.addCommand(exitCommand);		
	}

	/**
	 * Every command delivered to the form exits, whichever command it is.
	 */
	public final void commandAction(Command cmd, Displayable d) {

		midlet.exit();
		
	}

	public final void commandAction(Command cmd, Item itm) {
        try {
        	// platformRequest returning true means the midlet must exit before the page is shown,
        	// so it exits here; false means the page is opened alongside the midlet.
        	if (midlet.platformRequest(subscribeUrl)) {
        		
				midlet.exit();
	
			}					
		} catch (ConnectionNotFoundException e) {
			
			// The midlet keeps running, and the error replaces the sign-up prompt above the link.
			signupText.setText("A problem occurred loading the web page, please check your plan.");
		}
	}
}
