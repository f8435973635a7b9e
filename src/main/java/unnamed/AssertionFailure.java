/*
 * Null checks that fail are logged through UtilLog and then thrown as an unchecked
 * AssertionFailure. assertNotNull passes through the private assertTrue, and the private
 * constructor means only these helpers create the exception.
 */
package unnamed;

public final class AssertionFailure extends RuntimeException
{
    private AssertionFailure(String message)
    {
        super(message);
    }

    private static void assertTrue(boolean condition, String message)
    {
        if (!condition)
        {
            UtilLog.log(new StringBuffer().append("Assertion failure, throwing.  Message:  ").append(message).toString());
            throw new AssertionFailure(new StringBuffer().append("Assertion failure.  Message: ").append(message).toString());
        }
    }

    public static void assertNotNull(Object obj, String message)
    {
        assertTrue(obj != null, message);
    }
}
