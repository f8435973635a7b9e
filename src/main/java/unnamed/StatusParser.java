/*
 * Maps a status word to a number.
 */
package unnamed;

public final class StatusParser
{
    /**
     * "ok" gives 1, "busy" 2, "fail" 3 and "nyet" 4. Any other text gives 0, and the match is
     * case-sensitive. A null argument throws NullPointerException.
     */
    public static int parseStatus(final String s) {
        int n = 0;
        if (s.compareTo("ok") == 0) {
            n = 1;
        }
        else if (s.compareTo("busy") == 0) {
            n = 2;
        }
        else if (s.compareTo("fail") == 0) {
            n = 3;
        }
        else if (s.compareTo("nyet") == 0) {
            n = 4;
        }
        return n;
    }
}
