/*
 * Declares a label getter and four flags: checked, added, link, email account.
 */
package unnamed;

public interface StatusSource
{
  public abstract String getLabel();
  
  public abstract boolean isChecked();
  
  public abstract boolean isAdded();
  
  public abstract boolean isLink();
  
  public abstract boolean isEmailAccount();
} // end StatusSource
