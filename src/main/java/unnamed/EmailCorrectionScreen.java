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

/**
 * Asks for the email address. An invalid entry switches to a second form with its own field, and
 * from then on that field is the one read.
 */
public final class EmailCorrectionScreen extends BaseForm {

    public TextField emailField;
    public TextField confirmEmailField;

    public StringItem instructions = new StringItem("", "Correct your email address.");

    public Form confirmForm;

    /**
     * Handles commands from both this form and the confirm form, since both register this
     * listener.
     */
    public CommandListener listener = new CommandListener() {
        private final EmailCorrectionScreen screen;
        {
            screen = EmailCorrectionScreen.this;
        }

        public final void commandAction(Command command, Displayable displayable) {
            if (command.equals(Commands.OK)) {
                // After the first invalid entry, confirming stays true, so the first field is
                // never read again.
                if (screen.confirming) {
                    screen.email = screen.confirmEmailField.getString().trim();
                } else {
                    screen.email = screen.emailField.getString().trim();
                }

                // A valid address is saved, then applied, then the midlet goes to state 16. This
                // order runs the same way from either form.
                if (screen.midlet.getOmsSystem().isValidEmail(screen.email)) {
                    screen.midlet.getOmsSystem().setAccountEmail(screen.email);
                    screen.midlet.getOmsSystem().sendInstallAlert(screen.email);
                    screen.midlet.setState(16);
                    screen.midlet.processState();
                } else {
                    // Invalid address: show the correction form
                    screen.confirming = true;

                    // Built only once. Later invalid entries reuse it without refreshing the
                    // field, so it still shows what the user last typed.
                    if (screen.confirmForm == null) {
                        screen.confirmForm = new Form("") {
                            {
                                deleteAll();
                                addCommand(Commands.OK);
                                addCommand(Commands.CANCEL);
                                append(screen.instructions);
                                // Pre-filled with the invalid address so the user can edit it.
                                screen.confirmEmailField.setString(screen.email);
                                append(screen.confirmEmailField);
                                setCommandListener(screen.listener);
                            }
                        };
                    }

                    Form form = screen.confirmForm;

                    Display.getDisplay(screen.midlet).setCurrent(form);
                }
            } else if (command.equals(Commands.CANCEL)) {
                // Cancel from either form goes to state 9 without saving.
                screen.midlet.setState(9);
                screen.midlet.processState();
            }
        }
    };

    /**
     * Holds the last value read from a field, trimmed, and starts as the system's current email.
     */
    public String email;
    public boolean confirming;

    public EmailCorrectionScreen(OmsMainMidlet midlet, String appTitle) {
        super(midlet, appTitle);

        // Clears anything the superclass added before building this form's items.
        deleteAll();

        email = midlet.getOmsSystem().getAccountEmail();

        addCommand(Commands.OK);
        addCommand(Commands.CANCEL);

        appendImage("ComputerIcon", ImageItem.LAYOUT_CENTER);

        int emailMaxLength = midlet.getOmsSystem().getResourceInt("EmailMaxLength");

        emailField = new TextField("Email instructions to:", email, emailMaxLength, TextField.EMAILADDR);
        // Both fields use the same length limit and the EMAILADDR constraint, so the confirm form
        // accepts the same input.
        confirmEmailField = new TextField("Email instructions to:", email, emailMaxLength, TextField.EMAILADDR);

        append(emailField);
    }

    public final void commandAction(Command command, Displayable displayable) {
        listener.commandAction(command, displayable);
    }

}
