/*
 * A SendDailyScreen that differs only in showing the heading "Send cancelled".
 */
package unnamed;

import com.altero.omsclient.midlet.OmsMainMidlet;

public final class SendCancelledScreen extends SendDailyScreen {
	public SendCancelledScreen(final OmsMainMidlet midlet, String text) {
		super(midlet, text);
	}

	public String getHeading() {
		return "Send cancelled";
	}
}
