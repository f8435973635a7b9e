/*
 * Shared command instances, created once in a static block so screens can add them and compare the
 * same objects with equals.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public final class Commands {
   public static final Command CANCEL;
   public static final Command OK;
   public static final Command MENU;
   public static final Command EXIT;
   public static final Command BLANK;

   static {
      CANCEL = new Command("Cancel", Command.CANCEL, 1);
      OK = new Command("OK", Command.OK, 1);
      MENU = new Command("Menu", Command.BACK, 1);
      EXIT = new Command("Exit", Command.OK, 1);
      // BLANK has an empty label; the screens here return it as their default command.
      BLANK = new Command("", Command.OK, 1);
   }
}
