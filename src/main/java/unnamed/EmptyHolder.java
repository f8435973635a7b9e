package unnamed;

/**
 * Singleton class without state.
 */
public final class EmptyHolder
{
  public static final EmptyHolder INSTANCE = new EmptyHolder();

  static
  {
    // This makes a second instance that is thrown away; only INSTANCE is kept.
    new EmptyHolder();
  }

  private EmptyHolder()
  {
  }
} // end EmptyHolder
