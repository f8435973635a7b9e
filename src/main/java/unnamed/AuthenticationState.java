package unnamed;

/**
 * Hand-built enumeration of six singleton values; compare them by reference only.
 * The phone's sign-up progress; its int value is stored as the "AuthenticationState" property.
 */
public final class AuthenticationState
{
	private AuthenticationState() { }
	
    /**
     * Maps each constant to 0 through 5 in declaration order; any other value, including null,
     * throws.
     */
    public static int toInt(AuthenticationState e) {
        if (e == AuthenticationState.FIRST) {
            return 0;
        }
        if (e == AuthenticationState.DECLARE_REFUSED) {
            return 1;
        }
        if (e == AuthenticationState.AWAITING_SIGNUP) {
            return 2;
        }
        if (e == AuthenticationState.FOURTH) {
            return 3;
        }
        if (e == AuthenticationState.DECLARE_SENT) {
            return 4;
        }
        if (e == AuthenticationState.REGISTERED) {
            return 5;
        }
        throw new RuntimeException();
    }

	/**
	 * The numbers are stored as a property, so reordering or renumbering these constants changes
	 * what stored states mean.
	 */
	public static final AuthenticationState FIRST = new AuthenticationState();

	/** The server refused the endpoint declare. */
	public static final AuthenticationState DECLARE_REFUSED = new AuthenticationState();

	/** The default of a new store: waiting for the signup3 response. */
	public static final AuthenticationState AWAITING_SIGNUP = new AuthenticationState();

	public static final AuthenticationState FOURTH = new AuthenticationState();

	/** The endpoint declare has been sent. */
	public static final AuthenticationState DECLARE_SENT = new AuthenticationState();

	/** The server accepted the endpoint declare: the phone is registered. */
	public static final AuthenticationState REGISTERED = new AuthenticationState();

    /**
     * Inverse of toInt; only 0 through 5 are accepted, and anything else throws.
     */
    public static AuthenticationState fromInt(int i) {
        // fromInt(toInt(x)) returns x for every constant.
        switch (i) {
            case 0:
                return FIRST;
            case 1:
                return DECLARE_REFUSED;
            case 2:
                return AWAITING_SIGNUP;
            case 3:
                return FOURTH;
            case 4:
                return DECLARE_SENT;
            case 5:
                return REGISTERED;
        }
        throw new RuntimeException();
    }

}
