package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;

import org.junit.Test;

/**
 * PropertyManager's stored properties: on a new install every getter reads its resource default
 * without a cast failure, and what sign-up stores is there when the program starts again.
 */
public class StoredPropertiesTest {

  @Test
  public void defaultsReadAndSignUpSurvivesRestart() throws Exception {
    final Phone phone = Phone.create().launch(Phone.MAIN_MIDLET);
    phone.leftSplash();
    // Each getter casts the default that initRecords stored (Integer or String) to its own type.
    final PropertyManager pm = PropertyManager.getInstance();
    for (Method m : PropertyManager.class.getDeclaredMethods()) {
      if (m.getName().startsWith("get") && m.getParameterTypes().length == 0
          && Modifier.isPublic(m.getModifiers()) && !Modifier.isStatic(m.getModifiers())) {
        try {
          m.invoke(pm);
        } catch (InvocationTargetException e) {
          throw new AssertionError(m.getName() + " on the default: " + e.getCause(), e);
        }
      }
    }
    assertFalse(AppController.getInstance().isRegistered());

    phone.signUp("5550123", "me@example.com");
    // The email arrives after registration, and the install alert's answer is stored last.
    Phone.waitFor("the install alert", new Phone.Check() {
      public boolean ok() {
        return pm.getSetupEmailSent();
      }
    }, 20000);
    List<String> report = phone.restart();
    // Registered (AuthenticationState), a valid email (UserEmail) and a known identity
    // (SharedSecret) lead a restarted program straight to its main screen (75).
    assertTrue(report.toString(), report.contains("registered=true"));
    assertTrue(report.toString(), report.contains("state=75"));
  }
}
