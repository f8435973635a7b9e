package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

/** Signing up on the subscribe page registers the phone, and it stays registered. */
public class SignupTest {

  @Test
  public void signupSmsRegistersThePhoneForGood() throws Exception {
    Phone phone = Phone.create().launch(Phone.MAIN_MIDLET);
    // The sign-up page (59) must be up before signUp drives it.
    phone.waitForState(59, 20000);
    assertTrue(phone.text(), phone.text().contains("http://127.0.0.1:18080/subscribe"));

    phone.signUp("15550001", "me@example.com");
    // The server holds the key that signup3 gave and the endpoint declared with it.
    String server = phone.admin("/admin/state");
    // The key the server stored must equal the one kept in AuthContext after signup3.
    assertTrue(server, server.contains("mobileid=" + PropertyManager.getInstance().getMobileId()
        + " key=" + ByteUtil.toHex(AuthContext.getInstance().authKey, 32)));
    assertFalse(server, server.contains("endpoint null"));
    assertEquals("me@example.com", AppController.getInstance().getAccountEmail());
    assertTrue(AppController.getInstance().hasRegisteredAccount());

    // Registration must survive a restart: the phone comes back registered and not on the sign-up
    // page again.
    List<String> report = phone.restart(0);
    assertTrue(report.toString(), report.contains("registered=true"));
    assertFalse(report.toString(), report.contains("state=59"));
  }
}
