/*
 * Form that asks for an email address, pre-filled with the account email, and sends install
 * instructions to it. On OK the trimmed text is validated. A valid address is saved as the account
 * email, an install alert is sent to it, and the midlet moves to state 16. An invalid address
 * switches the display to a correction form, built once, that holds a message and a second text
 * field. Both forms use the same listener, and the confirmShown flag tells it which field to read.
 * Cancel moves to state 9.
 */
package unnamed;

import com.altero.omsclient.midlet.OmsMainMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Spacer;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public final class EmailInstructionsScreen extends BaseForm {

    /**
     * Field on the main form, read only while the correction form has not been shown.
     */
    public TextField emailField;
    /**
     * Field on the correction form; it is read in place of emailField once confirmShown is set.
     */
    public TextField confirmEmailField;
    public StringItem messageItem =
        new StringItem("",
                       "Correct your email address.");
    public Form confirmForm;
    /**
     * Shared by this form and the correction form, so an OK pressed on either one comes back here.
     */
    public CommandListener commandListener = new CommandListener() {
        public final void commandAction(final Command command, final Displayable displayable) {
            // Commands other than OK and CANCEL fall through and do nothing.
            if (command.equals(Commands.OK)) {
                // Check if email address is valid
                if (confirmShown) {
                    // Use the confirm field
                    email = confirmEmailField.getString().trim();
                } else {
                    // Use the email field
                    email = emailField.getString().trim();
                }

                // Nothing is saved until the address passes validation. The save then comes before
                // the alert, so the stored account email matches the address the alert is sent to.
                if (getValidationMidlet(EmailInstructionsScreen.this).getOmsSystem().
                            isValidEmail(email)) {
                    // Save the email address and send the instructions
                    getSaveMidlet(EmailInstructionsScreen.this).getOmsSystem().setAccountEmail(email);
                    getPostSaveMidlet(EmailInstructionsScreen.this).getOmsSystem().sendInstallAlert(email);
                    getStateMidlet(EmailInstructionsScreen.this).setState(16);
                    getProcessMidlet(EmailInstructionsScreen.this).processState();
                } else {
                    // Let the user correct the email address
                    confirmShown = true;
                    // The instance initializer runs only when the form is first built, so the
                    // field is given the rejected address once; on later failures the form is
                    // reused and the field keeps whatever the user typed.
                    if (confirmForm == null) {
                        confirmForm = new Form("") {{
                            deleteAll();
                            addCommand(Commands.OK);
                            addCommand(Commands.CANCEL);
                            append(messageItem);
                            // The field is filled before it is appended, so the form shows the
                            // rejected text ready to edit.
                            confirmEmailField.setString(email);
                            append(confirmEmailField);
                            setCommandListener(commandListener);
                        }};
                    }

                    // Display the correction form
                    final Form form = confirmForm;
                    Display.getDisplay(getDisplayMidlet(
                            EmailInstructionsScreen.this)).setCurrent(form);
                }
            } else if (command.equals(Commands.CANCEL)) {
                // Go back
                getCancelMidlet(
                    EmailInstructionsScreen.this).setState(9);
                getCancelProcessMidlet(EmailInstructionsScreen.this).processState();
            }
        }
    };
    /**
     * Holds the most recently submitted trimmed address; the constructor starts it with the stored
     * account email.
     */
    public String email;
    public boolean confirmShown;

    public EmailInstructionsScreen(final OmsMainMidlet midlet, final String title) {
        super (midlet, title);

        // Remove all items from this form
        this.deleteAll();

        this.email = midlet.getOmsSystem().
                getAccountEmail();

        // Add done command
        this.addCommand(Commands.OK);

        // Add cancel command (back to previous screen)
        this.addCommand(Commands.CANCEL);

        // Instructions
        this.append("To send photos to a web album, follow the " +
                "instructions in the email.");

        // Add a line spacer between text and user input fields
        this.append(new Spacer(spacerWidth, spacerHeight));

        // Set the maximum length of the email field
        final int emailMaxLength =
                midlet.getOmsSystem().getResourceInt(
                    "EmailMaxLength");

        // Email field
        this.emailField = new TextField("Email instructions to:",
                                email,
                                emailMaxLength,
                                TextField.EMAILADDR);
        // Built with the same label, initial text, length limit and EMAILADDR constraint as
        // emailField, so switching forms keeps the same input rules.
        this.confirmEmailField = new TextField("Email instructions to:",
                                email,
                                emailMaxLength,
                                TextField.EMAILADDR);

        // Display field for user input
        this.append(emailField);
    }

    /**
     * Forwards to the shared listener, so commands on this form follow the same path as those on
     * the correction form.
     */
    public final void commandAction(final Command command, final Displayable displayable) {
        this.commandListener.commandAction(command, displayable);
    }

    /**
     * This accessor and the seven below it all return the same midlet field.
     */
    public static OmsMainMidlet getValidationMidlet(final EmailInstructionsScreen frm) {
        return frm.midlet;
    }

    public static OmsMainMidlet getSaveMidlet(final EmailInstructionsScreen frm) {
        return frm.midlet;
    }

    public static OmsMainMidlet getPostSaveMidlet(final EmailInstructionsScreen frm) {
        return frm.midlet;
    }

    public static OmsMainMidlet getStateMidlet(final EmailInstructionsScreen frm) {
        return frm.midlet;
    }

    public static OmsMainMidlet getProcessMidlet(final EmailInstructionsScreen frm) {
        return frm.midlet;
    }

    public static OmsMainMidlet getDisplayMidlet(final EmailInstructionsScreen frm) {
        return frm.midlet;
    }

    public static OmsMainMidlet getCancelMidlet(final EmailInstructionsScreen frm) {
        return frm.midlet;
    }

    public static OmsMainMidlet getCancelProcessMidlet(final EmailInstructionsScreen frm) {
        return frm.midlet;
    }
} // class EmailInstructionsScreen
