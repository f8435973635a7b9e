package unnamed;

/**
 * Read-only view of a status item's label and flags.
 */
public interface StatusSource
{
  public abstract String getLabel();
  
  public abstract boolean isEnabled();
  
  public abstract boolean isVisible();
  
  public abstract boolean isReady();
  
  public abstract boolean isActive();
} // end StatusSource
