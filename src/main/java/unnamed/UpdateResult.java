/*
 * Holds two flags, changed and found, set once by the constructor.
 */
package unnamed;

public final class UpdateResult {
  public boolean changed = false;
  public boolean found = false;

  public UpdateResult(final boolean changed, final boolean found) {
    this.changed = changed;
    this.found = found;
  }
}
