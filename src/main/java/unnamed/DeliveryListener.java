package unnamed;

/**
 * Receives the text of a message that has been delivered.
 */
public interface DeliveryListener
{
    void onDelivered(final String s);
}
