/*
 * Passes info messages to Logger at level 1 under one fixed tag.
 */
package unnamed;

public final class PlatformInfoLog
{
  private static String tag = "com.altero.oms.platforminfomanager";
  
  public static void info(String s)
  {
    Logger.log (1, tag, s);
  } // end info
  
} // end PlatformInfoLog
