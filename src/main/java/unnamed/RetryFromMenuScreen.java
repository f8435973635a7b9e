/*
 * The send-daily screen, but with a heading and body that tell the user to retry from the menu.
 */
package unnamed;

import com.altero.omsclient.midlet.OmsMainMidlet;

public final class RetryFromMenuScreen extends SendDailyScreen
{
    public RetryFromMenuScreen(final OmsMainMidlet omsMainMidlet, final String s) {
        super(omsMainMidlet, s);
    }
    
    @Override
    public final String getHeading() {
        // Overrides only the text. Commands and behaviour come from SendDailyScreen.
        return "Network issues";
    }
    
    @Override
    public final String getBody() {
        return "Select Menu, then Retry.";
    }
}
