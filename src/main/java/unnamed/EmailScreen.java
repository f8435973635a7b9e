/*
 * Asks for the account email address and acts on it through OmsSystem. On OK a valid address is
 * saved, the email destinations are retried, an install alert is sent if no setup email has gone
 * out yet, and the midlet moves to state 9. An invalid address switches the display to a second
 * form with a hint and confirmField. From then on, because editing is true, OK reads confirmField
 * rather than emailField. Cancel on either form moves to state 9 without saving anything.
 */
package unnamed;

import com.altero.omsclient.midlet.OmsMainMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public final class EmailScreen extends BaseForm {

    public boolean editing;
    public String email;
    public TextField emailField;
    public TextField confirmField;
    public StringItem hintItem = new StringItem("", "Correct your email address."); //$NON-NLS-1$ //$NON-NLS-2$
    public Form editForm;

    /**
     * This one listener serves both this form and the edit form, so both forms behave the same on
     * OK and Cancel.
     */
    public CommandListener commandListener = new CommandListener() {
        public final void commandAction(Command command, Displayable displayable) {
            if (command.equals(Commands.OK)) {
                if (editing) {
                    EmailScreen.this.email = confirmField.getString().trim();
                } else {
                    EmailScreen.this.email = emailField.getString().trim();
                }
                
                if (midlet.getOmsSystem().isValidEmail(EmailScreen.this.email)) {
                    midlet.getOmsSystem().setAccountEmail(EmailScreen.this.email);
                    midlet.getOmsSystem().retryEmailDestinations(EmailScreen.this.email);
                    
                    // The setup email is requested only while none has been sent; the address is
                    // saved and written to the own-email destination on every valid entry.
                    if (!PropertyManager.getInstance().getSetupEmailSent()) {
                        midlet.getOmsSystem().sendInstallAlert(email);
                    }

                    midlet.setState(9);
                    midlet.processState();
                } else {
                    // Once set, editing is never cleared, so every later OK reads confirmField.
                    editing = true;

                    if (editForm == null) {
                        // The edit form is built once, in an instance initializer. confirmField is
                        // pre-filled with the rejected address only at that point. On later
                        // failures it already holds what the user typed.
                        editForm = new Form("") { //$NON-NLS-1$
                            {
                                deleteAll();
                                addCommand(Commands.OK);
                                addCommand(Commands.CANCEL);

                                // field setup
                                append(hintItem);

                                confirmField.setString(EmailScreen.this.email);                                
                                append(confirmField);                                

                                setCommandListener(commandListener);
                            }
                        };
                    }
                    Display.getDisplay(midlet).setCurrent(editForm);
                }
            } else if (command.equals(Commands.CANCEL)) {
                midlet.setState(9);
                midlet.processState();
            }
        }
    };

    public EmailScreen(OmsMainMidlet midlet, String title) {
        super(midlet, title);

        deleteAll();

        // The stored account email pre-fills both text fields.
        email = midlet.getOmsSystem().getAccountEmail();

        addCommand(Commands.OK);
        addCommand(Commands.CANCEL);

        appendImage("EmailIcon", ImageItem.LAYOUT_CENTER); //$NON-NLS-1$

        // The same resource-defined maximum length limits both fields.
        int maxLength = midlet.getOmsSystem().getResourceInt("EmailMaxLength");
        
        // field setup
        emailField = new TextField("Email photos to:", this.email, maxLength,
            TextField.EMAILADDR);

        confirmField = new TextField("Email photos to:", this.email, maxLength,
                TextField.EMAILADDR);

        append(emailField);
    }

    public final void commandAction(Command command, Displayable displayable) {
        commandListener.commandAction(command, displayable);
    }
}
