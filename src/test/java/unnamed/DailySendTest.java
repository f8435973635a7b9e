package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import javax.microedition.io.PushRegistry;

import org.junit.Test;

/** Daily sending: the run that the alarm starts sends the new photos by itself. */
public class DailySendTest {

  @Test
  public void alarmRunSendsNewPhotosAndSetsTheNextAlarm() throws Exception {
    PhotoSendTest.registeredPhone();
    Phone phone = PhotoSendTest.phone;
    AppController app = AppController.getInstance();
    app.setAutostartEnabled(true);

    // Launched while the alarm is still pending: a manual start.
    List<String> report = phone.restart(0);
    assertTrue(report.toString(), report.contains("manual=true"));

    // The alarm's time has passed (a minute ago, which the program stored too): the alarm's run.
    long past = System.currentTimeMillis() - 60000;
    PushRegistry.registerAlarm(Phone.MAIN_MIDLET, past);
    PropertyManager.getInstance().setLastAutostartTime(past);
    File photo = phone.addPhoto("daily.jpg", 90);
    report = phone.restart(80);
    assertTrue(report.toString(), report.contains("manual=false"));
    PhotoSendTest.assertDelivered(photo);
    // Registered again, for the next day at the daily time.
    Calendar at = Calendar.getInstance();
    // The third report line is "alarm=" and then the alarm time in epoch milliseconds; the prefix
    // is cut before parsing.
    at.setTimeInMillis(Long.parseLong(report.get(2).substring("alarm=".length())));
    assertTrue(at.getTimeInMillis() > System.currentTimeMillis());
    // The next alarm lies ahead of now, but no more than 24 hours ahead.
    assertTrue(at.getTimeInMillis() < System.currentTimeMillis() + 24 * 3600 * 1000L);
    // Only the hour is compared; the minute is not checked here.
    assertEquals(app.getAutostartHour(), at.get(Calendar.HOUR_OF_DAY));
  }
}
