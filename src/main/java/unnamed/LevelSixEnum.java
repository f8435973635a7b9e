package unnamed;

/**
 * Hand-built enumeration of six singleton values; compare them by reference only.
 */
public final class LevelSixEnum
{
	private LevelSixEnum() { }
	
    /**
     * Maps each constant to 0 through 5 in declaration order; any other value, including null,
     * throws.
     */
    public static int toInt(LevelSixEnum e) {
        if (e == LevelSixEnum.FIRST) {
            return 0;
        }
        if (e == LevelSixEnum.SECOND) {
            return 1;
        }
        if (e == LevelSixEnum.THIRD) {
            return 2;
        }
        if (e == LevelSixEnum.FOURTH) {
            return 3;
        }
        if (e == LevelSixEnum.FIFTH) {
            return 4;
        }
        if (e == LevelSixEnum.SIXTH) {
            return 5;
        }
        throw new RuntimeException();
    }

	public static final LevelSixEnum FIRST = new LevelSixEnum();

	public static final LevelSixEnum SECOND = new LevelSixEnum();

	public static final LevelSixEnum THIRD = new LevelSixEnum();

	public static final LevelSixEnum FOURTH = new LevelSixEnum();

	public static final LevelSixEnum FIFTH = new LevelSixEnum();

	public static final LevelSixEnum SIXTH = new LevelSixEnum();

    /**
     * Inverse of toInt; only 0 through 5 are accepted, and anything else throws.
     */
    public static LevelSixEnum fromInt(int i) {
        switch (i) {
            case 0:
                return FIRST;
            case 1:
                return SECOND;
            case 2:
                return THIRD;
            case 3:
                return FOURTH;
            case 4:
                return FIFTH;
            case 5:
                return SIXTH;
        }
        throw new RuntimeException();
    }

}
