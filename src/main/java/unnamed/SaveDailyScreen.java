/*
 * Builds the form where the user turns the daily photo send on or off and picks its hour, and
 * saves both choices when a command arrives. The constructor reads the current autostart flag,
 * hour and minute from the app controller to preset the checkbox and the time popup. commandAction
 * writes the flag first and the hour second, shows the outcome in statusItem and hands control
 * back to the midlet's state machine.
 */
package unnamed;

import com.altero.omsclient.midlet.OmsMainMidlet;

import java.util.Hashtable;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Spacer;
import javax.microedition.lcdui.StringItem;

public final class SaveDailyScreen extends BaseForm {
  private ChoiceGroup timeChoice;
  private ChoiceGroup sendPhotosChoice;
  /**
   * Maps each time label to its 24-hour hour; it is filled once in the constructor with the same
   * minute text the popup uses.
   */
  private Hashtable timeIndexes = new Hashtable();
  /**
   * Reports the save result; starts empty and is written only by commandAction.
   */
  private StringItem statusItem = new StringItem("", "");

  public SaveDailyScreen(OmsMainMidlet midlet, String s) {
    super(midlet, s);

    sendPhotosChoice = new ChoiceGroup(null, ChoiceGroup.MULTIPLE);
    sendPhotosChoice.append("Send photos daily", null);

    // The box starts ticked only when the stored autostart flag is on.
    if (midlet.getOmsSystem().isUseAutostartTimer()) {
      sendPhotosChoice.setSelectedIndex(0, true);
    }

    append(sendPhotosChoice);

    final String s2;
    int autostartMinute;

    // Pads the stored minute to two digits so every label reads like a clock, e.g. minute 7 gives
    // "07" and minute 42 stays "42"; the minute cannot be chosen here, only shown.
    if ((autostartMinute = midlet.getOmsSystem().getAutostartMinute()) < 10) {
      s2 = new StringBuffer().append("0").append(autostartMinute).toString();
    } else {
      s2 = new StringBuffer().append("").append(autostartMinute).toString();
    }

    this.fillTimeIndexes(s2);

    append("Choose time: ");
    append(new Spacer(spacerWidth, spacerHeight));

    // The 24 entries are appended in hour order, so an entry's index equals its 24-hour hour:
    // index 0 is "12:MMam", index 12 is "12:MMpm", index 15 is "3:MMpm".
    timeChoice = new ChoiceGroup(null, ChoiceGroup.POPUP);

    timeChoice.append(new StringBuffer().append("12:").append(s2).append("am").toString(), null);
    timeChoice.append(new StringBuffer().append("1:").append(s2).append("am").toString(), null);
    timeChoice.append(new StringBuffer().append("2:").append(s2).append("am").toString(), null);
    timeChoice.append(new StringBuffer().append("3:").append(s2).append("am").toString(), null);
    timeChoice.append(new StringBuffer().append("4:").append(s2).append("am").toString(), null);
    timeChoice.append(new StringBuffer().append("5:").append(s2).append("am").toString(), null);
    timeChoice.append(new StringBuffer().append("6:").append(s2).append("am").toString(), null);
    timeChoice.append(new StringBuffer().append("7:").append(s2).append("am").toString(), null);
    timeChoice.append(new StringBuffer().append("8:").append(s2).append("am").toString(), null);
    timeChoice.append(new StringBuffer().append("9:").append(s2).append("am").toString(), null);
    timeChoice.append(new StringBuffer().append("10:").append(s2).append("am").toString(), null);
    timeChoice.append(new StringBuffer().append("11:").append(s2).append("am").toString(), null);

    timeChoice.append(new StringBuffer().append("12:").append(s2).append("pm").toString(), null);
    timeChoice.append(new StringBuffer().append("1:").append(s2).append("pm").toString(), null);
    timeChoice.append(new StringBuffer().append("2:").append(s2).append("pm").toString(), null);
    timeChoice.append(new StringBuffer().append("3:").append(s2).append("pm").toString(), null);
    timeChoice.append(new StringBuffer().append("4:").append(s2).append("pm").toString(), null);
    timeChoice.append(new StringBuffer().append("5:").append(s2).append("pm").toString(), null);
    timeChoice.append(new StringBuffer().append("6:").append(s2).append("pm").toString(), null);
    timeChoice.append(new StringBuffer().append("7:").append(s2).append("pm").toString(), null);
    timeChoice.append(new StringBuffer().append("8:").append(s2).append("pm").toString(), null);
    timeChoice.append(new StringBuffer().append("9:").append(s2).append("pm").toString(), null);
    timeChoice.append(new StringBuffer().append("10:").append(s2).append("pm").toString(), null);
    timeChoice.append(new StringBuffer().append("11:").append(s2).append("pm").toString(), null);

    // Relies on that index order to preselect the stored hour; the stored hour must lie in 0..23,
    // or ChoiceGroup throws IndexOutOfBoundsException.
    timeChoice.setSelectedIndex(midlet.getOmsSystem().getAutostartHour(), true);
    append(timeChoice);

    append(statusItem);

    addCommand(new Command("Done", Command.BACK, 1));
  }

  /**
   * Runs for any command on the form, though only Done is added; both settings are written on
   * every call.
   */
  public final void commandAction(final Command command, final Displayable displayable) {
    boolean[] array = new boolean[1];
    // The group has one element, so a one-element array holds its only flag.
    sendPhotosChoice.getSelectedFlags(array);

    if (array[0]) {
      try {
        // Enabling first means the controller's flag is already on when setAutostartHour below
        // checks it, so the alarm is rescheduled with the new hour as well.
        midlet.getOmsSystem().setAutostartEnabled(true);
      } catch (Exception ex) {
        statusItem.setText("A problem may have occurred setting autosave");
      }
    } else {
      try {
        midlet.getOmsSystem().setAutostartEnabled(false);
      } catch (Exception ex3) {
        statusItem.setText("A problem may have occurred setting autosave");
      }
    }

    // The label is read before saving so the status line can echo the chosen time, e.g. "3:07pm".
    String string = this.timeChoice.getString(this.timeChoice.getSelectedIndex());

    try {
      // Passes the index as the hour, which holds only because of the append order above;
      // setAutostartHour stores it and reschedules only when the timer flag is on.
      midlet.getOmsSystem().setAutostartHour(this.timeChoice.getSelectedIndex());
      statusItem.setText(new StringBuffer().append("Successfully saved new time: ").append(string).toString());
    } catch (Exception ex4) {
      statusItem.setText(new StringBuffer().append("A problem may have occurred saving new time: ").append(string).toString());
    }

    midlet.setState(5);
    midlet.processState();
  }

  private void fillTimeIndexes(final String s) {
    this.timeIndexes.put(new StringBuffer().append("12:").append(s).append("am").toString(), new Integer(0));
    this.timeIndexes.put(new StringBuffer().append("1:").append(s).append("am").toString(), new Integer(1));
    this.timeIndexes.put(new StringBuffer().append("2:").append(s).append("am").toString(), new Integer(2));
    this.timeIndexes.put(new StringBuffer().append("3:").append(s).append("am").toString(), new Integer(3));
    this.timeIndexes.put(new StringBuffer().append("4:").append(s).append("am").toString(), new Integer(4));
    this.timeIndexes.put(new StringBuffer().append("5:").append(s).append("am").toString(), new Integer(5));
    this.timeIndexes.put(new StringBuffer().append("6:").append(s).append("am").toString(), new Integer(6));
    this.timeIndexes.put(new StringBuffer().append("7:").append(s).append("am").toString(), new Integer(7));
    this.timeIndexes.put(new StringBuffer().append("8:").append(s).append("am").toString(), new Integer(8));
    this.timeIndexes.put(new StringBuffer().append("9:").append(s).append("am").toString(), new Integer(9));
    this.timeIndexes.put(new StringBuffer().append("10:").append(s).append("am").toString(), new Integer(10));
    this.timeIndexes.put(new StringBuffer().append("11:").append(s).append("am").toString(), new Integer(11));
    this.timeIndexes.put(new StringBuffer().append("12:").append(s).append("pm").toString(), new Integer(12));
    this.timeIndexes.put(new StringBuffer().append("1:").append(s).append("pm").toString(), new Integer(13));
    this.timeIndexes.put(new StringBuffer().append("2:").append(s).append("pm").toString(), new Integer(14));
    this.timeIndexes.put(new StringBuffer().append("3:").append(s).append("pm").toString(), new Integer(15));
    this.timeIndexes.put(new StringBuffer().append("4:").append(s).append("pm").toString(), new Integer(16));
    this.timeIndexes.put(new StringBuffer().append("5:").append(s).append("pm").toString(), new Integer(17));
    this.timeIndexes.put(new StringBuffer().append("6:").append(s).append("pm").toString(), new Integer(18));
    this.timeIndexes.put(new StringBuffer().append("7:").append(s).append("pm").toString(), new Integer(19));
    this.timeIndexes.put(new StringBuffer().append("8:").append(s).append("pm").toString(), new Integer(20));
    this.timeIndexes.put(new StringBuffer().append("9:").append(s).append("pm").toString(), new Integer(21));
    this.timeIndexes.put(new StringBuffer().append("10:").append(s).append("pm").toString(), new Integer(22));
    this.timeIndexes.put(new StringBuffer().append("11:").append(s).append("pm").toString(), new Integer(23));
  }
}
