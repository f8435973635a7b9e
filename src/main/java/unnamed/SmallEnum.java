package unnamed;

/**
 * Hand-built enumeration of four singleton values; compare them by reference, since no other
 * instances can be created.
 */
public final class SmallEnum
{
	private SmallEnum() { }
	
    /**
     * Maps each constant to 0 through 3 in declaration order; any other value, including null,
     * throws.
     */
    public static int toInt(SmallEnum e) {
        if (e == SmallEnum.FIRST) {
            return 0;
        }
        if (e == SmallEnum.SECOND) {
            return 1;
        }
        if (e == SmallEnum.THIRD) {
            return 2;
        }
        if (e == SmallEnum.FOURTH) {
            return 3;
        }
        throw new RuntimeException();
    }

	public static final SmallEnum FIRST = new SmallEnum();

	public static final SmallEnum SECOND = new SmallEnum();

	public static final SmallEnum THIRD = new SmallEnum();

	public static final SmallEnum FOURTH = new SmallEnum();

    /**
     * Inverse of toInt; only 0 through 3 are accepted and anything else throws.
     */
    public static SmallEnum fromInt(int i) {
        switch (i) {
            case 0:
                return FIRST;
            case 1:
                return SECOND;
            case 2:
                return THIRD;
            case 3:
                return FOURTH;
        }
        throw new RuntimeException();
    }

}
