package unnamed;

import java.util.Hashtable;

/**
 * Singleton class to keep a registry of saved errors.
 */

public final class ErrorRegistry
{
  /**
   * Singleton instance of this class.
   */
  private static ErrorRegistry instance = null;
  
  /**
   * Hashtable of errors, keyed by request class.
   */
  private Hashtable errors = new Hashtable();
  
  /**
   * Singleton accessor.
   */
  public static ErrorRegistry getInstance()
  {
    // Lazy creation is not synchronized, so two threads calling at once can each build an
    // instance.
    if (instance == null)
    {
      instance = new ErrorRegistry();
    }
    return instance;
  } //end getInstance
  
  /**
   * Constructor. Singleton class.
   */
  private ErrorRegistry()
  {
    super();
  } // end constructor
   
  /**
   * Check if an error has previously been saved for the request class.
   * If such an error exists, the error is thrown.
   * <p>
   * @param requestClass the key to look up.
   * @throws Throwable the previously saved error.
   */
  public synchronized void checkError(String requestClass) throws Throwable
  {
    // A missing key leaves error null, and the method returns without throwing.
    Throwable error = (Throwable)errors.get(requestClass);
    if (error != null)
    {
      // The stored error stays in the table, so every later check for the same class throws it
      // again.
      throw error;
    }
  } // end checkError
  
} // end ErrorRegistry
