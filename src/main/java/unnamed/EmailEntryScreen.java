/*
 * Collects the account email. OK trims the typed address and checks it; a valid one is stored,
 * email destinations are retried with it, an install alert is sent if the setup email has not been
 * sent yet, and the midlet moves to state 75. An invalid one switches to a second form showing a
 * hint and the confirm field, and from then on OK reads that field. Cancel moves the midlet to
 * state 9.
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

/**
 * Form for entering the email address that photos are sent to.
 */
public final class EmailEntryScreen extends BaseForm {

  public TextField emailField;
  public TextField confirmEmailField;

  public StringItem hint =
      new StringItem("", "Correct your email address.");

  private Form confirmForm;
  /**
   * One listener serves this form and the confirm form, so the confirming flag, not the source
   * displayable, picks the field to read.
   */
  private CommandListener commandListener = new CommandListener() {
    public final void commandAction(Command command, Displayable displayable) {
      if (command.equals(Commands.OK)) {
        if (confirming) {
          email = confirmEmailField.getString().trim();
        } else {
          email = emailField.getString().trim();
        }
        if (midlet.getOmsSystem().isValidEmail(email)) {
          midlet.getOmsSystem().setAccountEmail(email);
          midlet.getOmsSystem().retryEmailDestinations(email);
          if (!PropertyManager.getInstance().getSetupEmailSent()) {
            midlet.getOmsSystem().sendInstallAlert(email);
          }
          midlet.setState(75);
          midlet.processState();
        } else {
          confirming = true;
          if (confirmForm == null) {
            // Built on the first invalid entry and reused afterwards; its initializer copies the
            // rejected address into the confirm field only then, so later rejections keep whatever
            // the user typed there.
            confirmForm = new Form("") {
              {
                deleteAll();
                addCommand(Commands.OK);
                addCommand(Commands.CANCEL);
                append(hint);
                confirmEmailField.setString(email);
                append(confirmEmailField);
                setCommandListener(commandListener);
              }
            };
          }
          Display.getDisplay(midlet).setCurrent(confirmForm);
        }
      } else if (command.equals(Commands.CANCEL)) {
        midlet.setState(9);
        midlet.processState();
      }
    }
  };

  public String email;
  public boolean confirming;

  public EmailEntryScreen(OmsMainMidlet midlet, String title) {
    super(midlet, title);
    deleteAll();

    email = midlet.getOmsSystem().getAccountEmail();
    // An account email of just "@" starts as an empty field, unless the email indicator property
    // is set.
    if (!PropertyManager.getInstance().getEmailIndicator() && email.equals("@")) {
      email = "";
    }
    addCommand(Commands.OK);
    addCommand(Commands.CANCEL);
    appendImage("EmailIcon", ImageItem.LAYOUT_CENTER);

    // Both fields share this limit; a getResourceInt result below 1 makes TextField reject the
    // value.
    int maxLength = midlet.getOmsSystem().getResourceInt("EmailMaxLength");
    emailField = new TextField("Email photos to:", email,
                               maxLength, TextField.EMAILADDR);
    confirmEmailField = new TextField("Email photos to:", email,
                                      maxLength, TextField.EMAILADDR);
    append(emailField);
  }

  public final void commandAction(Command command, Displayable displayable) {
    commandListener.commandAction(command, displayable);
  }

}
