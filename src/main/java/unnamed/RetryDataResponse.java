/*
 * A retry-data message giving a minimum and a maximum delay in seconds. Both are read as integers
 * from element attributes.
 */
package unnamed;

import org.xml.sax.Attributes;

public final class RetryDataResponse extends ResponseControlMsg
{
    /**
     * Both stay 0 when their attributes are absent. No check makes min at most max.
     */
    public int delaySecondsMin;
    public int delaySecondsMax;
    
    public static String getTagName() {
        return "retrydata";
    }
    
    public RetryDataResponse(final Attributes attributes) {
        super(ElementConstants.RETRY_DATA, ElementConstants.NONE, false);
        this.delaySecondsMin = 0;
        this.delaySecondsMax = 0;
        for (int i = 0; i < attributes.getLength(); ++i) {
            if (0 == attributes.getQName(i).compareTo("delaysecondsmin")) {
                // A value that is not a number throws NumberFormatException.
                this.delaySecondsMin = Integer.parseInt(attributes.getValue(i));
            }
            else if (0 == attributes.getQName(i).compareTo("delaysecondsmax")) {
                this.delaySecondsMax = Integer.parseInt(attributes.getValue(i));
            }
            else {
                ControlMsgLog.log(new StringBuffer().append("Unknown attribute: ").append(attributes.getQName(i)).append(" = ").append(attributes.getValue(i)).toString());
            }
        }
    }
}
