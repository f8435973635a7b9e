package unnamed;

import javax.microedition.lcdui.Command;

/**
 * Shared commands. BLANK has an empty label and is used as the default command to leave a softkey
 * empty.
 */
public final class Commands {
   public static final Command CANCEL;
   public static final Command OK;
   public static final Command MENU;
   public static final Command EXIT;
   public static final Command BLANK;

   static {
      CANCEL = new Command("Cancel", 3, 1);
      OK = new Command("OK", 4, 1);
      MENU = new Command("Menu", 2, 1);
      EXIT = new Command("Exit", 4, 1);
      BLANK = new Command("", 4, 1);
   }
}
