package unnamed;

/**
 * Receives an ErrorCode when a message completes.
 */
public interface MessageListener2 {

    void onMessage(ErrorCode errorCode);
}
