package unnamed;

/**
 * Hand-built enumeration of four singleton values; compare them by reference, since no other
 * instances can be created.
 * Its int value is stored as the "InstallState" property.
 */
public final class InstallState
{
	/**
	 * The private constructor makes the four constants the only instances, so the reference checks
	 * in toInt cover every value.
	 */
	private InstallState() { }
	
    /**
     * Maps each constant to 0 through 3 in declaration order; any other value, including null,
     * throws.
     */
    public static int toInt(InstallState e) {
        if (e == InstallState.NOT_INSTALLED) {
            return 0;
        }
        if (e == InstallState.SECOND) {
            return 1;
        }
        if (e == InstallState.INCOMPLETE) {
            return 2;
        }
        if (e == InstallState.COMPLETE) {
            return 3;
        }
        throw new RuntimeException();
    }

	/** The default of a new store: setup has not run yet. */
	public static final InstallState NOT_INSTALLED = new InstallState();

	public static final InstallState SECOND = new InstallState();

	/** Setup has run, but the phone's identity is not known yet. */
	public static final InstallState INCOMPLETE = new InstallState();

	public static final InstallState COMPLETE = new InstallState();

    /**
     * Inverse of toInt; only 0 through 3 are accepted and anything else throws.
     */
    public static InstallState fromInt(int i) {
        // These numbers are what is stored, so renumbering or reordering the cases changes the
        // meaning of values already saved.
        switch (i) {
            case 0:
                return NOT_INSTALLED;
            case 1:
                return SECOND;
            case 2:
                return INCOMPLETE;
            case 3:
                return COMPLETE;
        }
        throw new RuntimeException();
    }

}
