package unnamed;

/**
 * A lightweight wrapper class to provide synchronized access to the user 
 * agent / serialNumber string.
 */

public final class DeviceValueCache extends OmsSystemTask
{
  /**
   * The cached value, set by execute().
   */
  private String value;
  
  public final void execute()
  {
    // The value is stored on the task's run; getValue() waits for it.
    value = AppController.getPrimaryEmail();
  } // end execute
 
  /**
   * Provides access to the string representation of the 
   * device serial number.
   * <p>
   * Waits for the task to complete before reading the value.
   *
   * @return A string containing the device value.
   */
  public final String getValue()
  {
    // Until execute() has finished, the value is not read, so callers block here.
    this.awaitCompletion();
    return value;
  } // end getValue

} // end DeviceValueCache
