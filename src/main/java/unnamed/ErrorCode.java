/*
 * Defines error codes as distinct instances of a class that only this class can construct, so
 * codes are compared by identity.
 */
package unnamed;

public class ErrorCode
{
	/**
	 * Only noError and networkFailure override toString; every other code prints Object's default
	 * form.
	 */
	public static final ErrorCode noError = new ErrorCode() {
		public final String toString() {
			return "NO_ERROR";
		}
	};
	/**
	 * genericError and networkFailure are assigned inside the static block, among the unnamed
	 * codes, so both are ready once the class is initialized.
	 */
	public static final ErrorCode genericError;
	public static final ErrorCode networkFailure;

	// The remaining codes are created without a named constant.
	static {
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		genericError = new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		networkFailure = new ErrorCode() {
			public final String toString() {
				return "NETWORK_FAILURE";
			}
		};
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
		new ErrorCode();
	}

	/**
	 * The private constructor keeps the creation of codes inside this class, including the
	 * anonymous subclasses above.
	 */
	private ErrorCode() {
	}
}
