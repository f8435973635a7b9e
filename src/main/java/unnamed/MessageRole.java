package unnamed;

/**
 * Two instances without state: REQUEST marks a request, which is wrapped in an envelope, and
 * RESPONSE marks a response.
 */
public final class MessageRole
{
  public static final MessageRole REQUEST = new MessageRole();

  public static final MessageRole RESPONSE;

  static
  {
    RESPONSE = new MessageRole();
  }

  /**
   * Private so that REQUEST and RESPONSE stay the only instances; roles are compared with ==.
   */
  private MessageRole()
  {
  }
} // end MessageRole
