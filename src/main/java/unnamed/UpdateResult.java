package unnamed;

/**
 * Two independent flags, set on construction and read as public fields.
 */
public final class UpdateResult {
  public boolean flagFirst = false;
  public boolean flagSecond = false;

  public UpdateResult(final boolean flagFirst, final boolean flagSecond) {
    this.flagFirst = flagFirst;
    this.flagSecond = flagSecond;
  }
}
