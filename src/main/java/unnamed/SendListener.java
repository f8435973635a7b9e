package unnamed;

/**
 * Receives an ErrorCode when an HTTP send completes.
 */
public interface SendListener {

    /**
     * The outcome reaches the listener only as the ErrorCode.
     */
    void onSendComplete(ErrorCode errorCode);
}
