/*
 * Routes messages to Logger under one fixed tag, info at level 1 and errors with their throwable.
 */
package unnamed;

public final class AuthManagerLog
{
  private static String tag = "com.altero.oms.authmanager";
  
  public static void info(String s)
  {
    Logger.log (1, tag, s);
  } // end info
  
  public static void error (String s, Throwable t)
  {
    Logger.logException (tag, s, t);
  } //end error
} // end AuthManagerLog
