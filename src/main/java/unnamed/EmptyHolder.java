package unnamed;

/**
 * Two instances without state: INSTANCE marks a request, which is wrapped in an envelope, and
 * RESPONSE marks a response.
 */
public final class EmptyHolder
{
  public static final EmptyHolder INSTANCE = new EmptyHolder();

  public static final EmptyHolder RESPONSE;

  static
  {
    RESPONSE = new EmptyHolder();
  }

  private EmptyHolder()
  {
  }
} // end EmptyHolder
