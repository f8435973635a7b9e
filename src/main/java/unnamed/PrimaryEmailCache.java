package unnamed;

/**
 * A lightweight wrapper class to provide synchronized access to the primary
 * email address.
 */

public final class PrimaryEmailCache extends OmsSystemTask
{
  /**
   * The cached value, set by execute().
   */
  private String value;
  
  public final void execute()
  {
    // The value is stored on the task's run; getValue() waits for it.
    value = AppController.findPrimaryEmail();
  } // end execute
 
  /**
   * Provides access to the primary email address.
   * <p>
   * Waits for the task to complete before reading the value.
   *
   * @return A string containing the email address.
   */
  public final String getValue()
  {
    // Until execute() has finished, the value is not read, so callers block here.
    this.awaitCompletion();
    // Only execute writes the value, so every call returns what that run found, null included.
    return value;
  } // end getValue

} // end PrimaryEmailCache
