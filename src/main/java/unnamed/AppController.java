package unnamed;

import com.altero.oms.resourcemanager.ResourceManager;
import com.altero.omsclient.midlet.OmsMainMidlet;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.PushRegistry;
import javax.microedition.midlet.MIDlet;

/**
 * Central entry point of the client.  Keeps the persisted install and
 * autostart state, schedules the autostart alarm, forwards requests to the
 * dispatcher queue (or runs them directly when already on it) and notifies
 * the registered midlet of state changes.
 */
public final class AppController
  implements ResponseHandler {
  /**
   * Singleton instance
   */
  private static AppController instance = null;

  private boolean autostartedManually;
  private boolean linkReported = false;
  private boolean mediaCheckPending = false;
  /**
   * processPendingActions refreshes this list only when it has already been set to a non-null
   * value.
   */
  private ObjectList uploadDestinations = null;
  private boolean syncPending = false;
  private boolean installAlertPending = false;
  private String pendingAlertEmail = null;
  /**
   * Set when a pending push connection matches the SMS port. start() then waits for a link report,
   * and hasNetworkLinkOnPushLaunch and hasSmsLinkOnPushLaunch can only be true after this is set.
   */
  private boolean pushLaunched;
  private boolean alarmLaunched;
  private boolean hasNetworkLink;
  private boolean hasSmsLink;
  /**
   * Set as the last step of start(); stays false when start() returns early because no push
   * connection could be registered.
   */
  private boolean systemReady = false;
  /**
   * Set from the first message received after the launch: true when it was a signup3.
   */
  private boolean signupComplete;
  /**
   * Set from the first message received after the launch: true when it was a checkmail with r
   * equal to 1.
   */
  private boolean checkMailStatus;
  private TimerTask autostartTimerTask = null;
  private OmsMainMidlet stateListener = null;


  public static AppController getInstance() {
    if (instance == null) {
      instance = new AppController();
    }

    return instance;
  }

  private AppController() {
  }

  private static PropertyManager getStateStore() {
    return PropertyManager.getInstance();
  }

  public final void requestMediaCheck() {
    mediaCheckPending = true;
  }

  public final void requestSync() {
    syncPending = true;
  }

  /**
   * Starts the OMS client application.
   *
   * @throws ConfigException when the application must be shut down during
   * start-up.
   */
  public final void start(final MIDlet midlet)
    throws ConfigException {
    // Initialize platform with the MIDlet
    Platform.initialize(midlet);

    // Must run before checkManualStart, which schedules the alarm from the hour, minute and second
    // stored here.
    if (!isInstallComplete()) {
      initializeState();
    }

    if (!checkAutostartEnabled()) {
      setAutostartEnabled(false);
    }

    // If a push connection cannot be registered on the probe port, start returns before the launch
    // check and before AppContext is initialised.
    if (!canRegisterSmsPort()) {
      return;
    }

    // The two checked platform exceptions are turned into RuntimeException. A ConfigException from
    // checkManualStart passes on to the caller.
    try {
      autostartedManually = checkManualStart();
    } catch (ClassNotFoundException ex) {
      OmsLogger.logError("OmsSystem: ClassNotFoundException while checking for ManuallyStarted", ex);
      throw new RuntimeException("OmsSystem: ClassNotFoundException while checking for ManuallyStarted");
    } catch (ConnectionNotFoundException ex) {
      OmsLogger.logError("OmsSystem: ConnectionNotFoundException while checking for ManuallyStarted", ex);
      throw new RuntimeException("OmsSystem: ConnectionNotFoundException while checking for ManuallyStarted");
    }

    AppContext.initialize();

    // Started by a push connection; wait until a link state has been reported.
    if (pushLaunched) {
      try {
        // Waits at most 30 s for setNetworkLink or setSmsLink. Both set linkReported under
        // this same lock before notifyAll, so a report that arrives before the wait is not lost. A
        // timeout or an interrupt simply lets start continue.
        synchronized (this) {
          if (!linkReported) {
            wait(30 * 1000);
          }
        }
      } catch (InterruptedException ex2) {
        // Do nothing.
      }
    }

    // If we haven't marked the "InstallComplete" state yet, then do so now.
    if (!isInstallComplete() && isIdentityKnown()) {
      // Until the identity is known, the install is not marked complete. initializeState therefore
      // runs again on the next start and picks a new random minute and second.
      markInstallComplete();
    }

    systemReady = true;
  }

  /**
   * Returns true once start() has gone through; false when it returned early or has not run.
   */
  public final boolean isSystemReady() {
    return systemReady;
  }

  private void initializeState() {
    String imsi;

    // Without an IMSI nothing is stored, and a change of SIM cannot be detected.
    if ((imsi = Platform.getImsi()) == null) {
      OmsLogger.logInfo(new StringBuffer().append("WARNING WARNING WARNING!!!! Platform \"").append(Platform.getPlatformName()).append("\" did NOT return an IMSI!  ").append("Can't tell if user switched SIMs!").toString());
    } else {
      getStateStore().setImsi(imsi);
    }

    int defaultHour = Platform.getDefaultAutostartHour();

    // Set the autostart time for hour, minutes, and seconds.
    getStateStore().setAutostartHour(defaultHour);
    // The minute and second are random in 0 to 59, so alarm times differ between installs that
    // share a default hour.
    getStateStore().setAutostartMinutes(new Random().nextInt(60));
    getStateStore().setAutostartSeconds(new Random().nextInt(60));

    // Set the install state to not-yet-complete.
    getStateStore().setInstallState(InstallState.INCOMPLETE);
  }

  private void markInstallComplete() {
    getStateStore().setInstallState(InstallState.COMPLETE);
  }

  private boolean isInstallComplete() {
    if (getStateStore().getInstallState() == InstallState.COMPLETE) {
      return true;
    }
    return false;
  }

  public final boolean isAutostartedManually() {
    return autostartedManually;
  }

  public final boolean checkAutostartEnabled() {
    Platform.getImsi();
    return true;
  }

  /**
   * Checks that an SMS push connection can be registered, using the port
   * after the application's own SMS port.
   */
  private static boolean canRegisterSmsPort() {
    String url = new StringBuffer().append("sms://:").append(PropertyManager.getInstance().getSmsPortNumber() + 1).toString();

    try {
      PushRegistry.registerConnection(url, Platform.getMidletName(), "*");
    } catch (Throwable ex) {
      return false;
    }

    PushRegistry.unregisterConnection(url);
    return true;
  }

  /**
   * Determines whether the application was started by the user rather than
   * by a push connection or the autostart alarm, rescheduling the alarm
   * where it is enabled.
   */
  private boolean checkManualStart()
    throws ClassNotFoundException, ConnectionNotFoundException, ConfigException {

    String smsPort = String.valueOf(getStateStore().getSmsPortNumber());
    String[] connections;

    // listConnections(true) returns only connections with input waiting. A waiting message on the
    // SMS port means a push launch, not a manual start.
    if ((connections = PushRegistry.listConnections(true)) != null) {
      for (int i = 0; i < connections.length; ++i) {
        // This is a substring match of the port number within each connection string.
        if (connections[i].indexOf(smsPort) != -1) {
          pushLaunched = true;

          if (isUseAutostartTimer()) {
            scheduleAutostartAlarm(getAutostartHour(), getAutostartMinute(), getAutostartSecond());
          }

          return false;
        }
      }
    }

    // On an incomplete install a start always counts as manual. The alarm is scheduled only when
    // the identity is known, the timer is enabled and the "AutomationState" resource is not empty.
    if (!isInstallComplete()) {
      if (isIdentityKnown()) {
        if (isUseAutostartTimer() && ByteUtil.isNonZero(ResourceManager.getInstance().getInt("AutomationState"))) {
          scheduleAutostartAlarm(getAutostartHour(), getAutostartMinute(), getAutostartSecond());
        }
      }

      return true;
    } else {
      // The window starts 65 minutes before the last scheduled alarm. It must be read before
      // scheduleAutostartAlarm below overwrites that stored time. Example: last alarm 03:17 gives
      // a window from 02:12.
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(new Date(PropertyManager.getInstance().getLastAutostartTime() - 65L * 60L * 1000L));

      // Reschedule the daily push reminder
      if (isUseAutostartTimer() && 0 == scheduleAutostartAlarm(getAutostartHour(), getAutostartMinute(), getAutostartSecond())) {
        // registerAlarm returned 0, so no alarm was still pending. A launch inside the window
        // counts as alarm-started; one before it ends start-up with ConfigException.
        if (Calendar.getInstance().after(calendar)) {
          alarmLaunched = true;
          return false;
        }

        throw new ConfigException("Scheduled timer occurs in the future, exiting app");
      }

      return true;
    }
  }

  public final boolean hasNetworkLinkOnPushLaunch() {
    return pushLaunched && hasNetworkLink;
  }

  public final boolean isPushLaunched() {
    return pushLaunched;
  }

  public final boolean hasSmsLinkOnPushLaunch() {
    return pushLaunched && hasSmsLink;
  }

  public final boolean isAlarmLaunched() {
    return alarmLaunched;
  }

  public final boolean isWifiAvailable() {
    return Platform.isWifiAvailable();
  }

  public final boolean isBluetoothAvailable() {
    return Platform.isBluetoothSupported();
  }

  public final boolean isSetupEmailSent() {
    return getStateStore().getSetupEmailSent();
  }

  public final boolean isRegistered() {
    if (getStateStore().getAuthenticationState() == AuthenticationState.REGISTERED) {
      return true;
    }
    return false;
  }

  public final boolean isAuthenticated() {
    return AuthContext.getInstance().isAuthenticated();
  }

  public final boolean isLinked() {
    return AuthContext.getInstance().isLinked();
  }

  public final boolean hasRegisteredAccount() {
    return AuthContext.getInstance().isRegistered();
  }

  public final boolean isSmsAvailable() {
    return Platform.isSmsSupported();
  }

  public final void sendInstallAlert(final String email) {
    Dispatcher.getInstance().controlQueue.enqueue(new SendMessageTask(email));
  }

  /**
   * Returns the OMS account email.
   *
   * @return the account name.
   */
  public final String getAccountEmail() {
    return getStateStore().getUserEmail();
  }

  /**
   * Stores the OMS account email.
   *
   * @param accountEmail The account email address.
   */
  public final void setAccountEmail(final String accountEmail) {
    getStateStore().setUserEmail(accountEmail);
  }

  /**
   * Sets the state of the OMS auto-save feature.
   *
   * @param autosaveEnabled The state for the auto-save feature.
   */
  public static void setAutosave(boolean autosaveEnabled) {
    if (autosaveEnabled) {
      AuthContext.getInstance().enableAutosave();
    } else {
      AuthContext.getInstance().disableAutosave();
    }
  }

  /**
   * When isOnControlQueue is true the call runs directly. Otherwise a task is enqueued and
   * finish() is called on it. The same split is used by the getters and by sendPhotos below.
   */
  public final void enableAutosave() {
    if (Dispatcher.getInstance().isOnControlQueue()) {
      setAutosave(true);
    } else {
      AutosaveTask task = new AutosaveTask(true);
      Dispatcher.getInstance().controlQueue.enqueue(task);
      task.finish();
    }
  }

  public final void disableAutosave() {
    if (Dispatcher.getInstance().isOnControlQueue()) {
      setAutosave(false);
    } else {
      AutosaveTask task = new AutosaveTask(false);
      Dispatcher.getInstance().controlQueue.enqueue(task);
      task.finish();
    }
  }

  /**
   * Returns the authentication token.
   */
  public final String getAuthToken() {
    if (Dispatcher.getInstance().isOnControlQueue()) {
      return AuthContext.getInstance().getAuthToken();
    } else {
      AuthTokenCache task = new AuthTokenCache();
      Dispatcher.getInstance().controlQueue.enqueue(task);
      return task.getCachedValue();
    }
  }

  public final void enqueueScheduledTask() {
    Dispatcher.getInstance().controlQueue.enqueue(new ScheduledTask());
  }

  public final void setSourceEnabled(final StatusSource source, final boolean enabled) {
    Dispatcher.getInstance().controlQueue.enqueue(new SetDestinationEnabledTask(source, enabled));
  }

  /**
   * Links come first, followed by the email destinations.
   */
  public static ObjectList buildDestinationList() {
    ObjectList allDestinations = AuthContext.getInstance().getLinks();
    allDestinations.appendAll(AuthContext.getInstance().getEmailDestinations());
    return allDestinations;
  }

  public static ObjectList buildEnabledDestinationList() {
    ObjectList allDomains = AuthContext.getInstance().getLinksByStatus(EndpointLink.statusPaired);
    allDomains.appendAll(AuthContext.getInstance().getDomainsByState(EmailDomain.STATE_VERIFIED));
    return allDomains;
  }

  public final String getPrimaryEmail() {
    if (Dispatcher.getInstance().isOnControlQueue()) {
      return findPrimaryEmail();
    } else {
      PrimaryEmailCache task = new PrimaryEmailCache();
      Dispatcher.getInstance().controlQueue.enqueue(task);
      return task.getValue();
    }
  }

  /**
   * Returns the email of the first destination whose domainType is "3", or "" when there is none.
   */
  public static String findPrimaryEmail() {
    String primaryEmail = "";

    ObjectList emailDestinations = AuthContext.getInstance().getEmailDestinations();

    for (int i = 0; i < emailDestinations.size(); i++) {
      EmailDomain domain = (EmailDomain) emailDestinations.elementAt(i);
      if (0 == domain.domainType.compareTo("3")) {
        primaryEmail = domain.email;
        break;
      }
    }

    return primaryEmail;
  }

  public final ObjectList getDestinations() {
    if (Dispatcher.getInstance().isOnControlQueue()) {
      return buildDestinationList();
    } else {
      ProposedLinkCache task = new ProposedLinkCache();
      Dispatcher.getInstance().controlQueue.enqueue(task);
      return task.getLinks();
    }
  }

  public final ObjectList getEnabledDestinations() {
    if (Dispatcher.getInstance().isOnControlQueue()) {
      return buildEnabledDestinationList();
    } else {
      EnabledDestinationCache task = new EnabledDestinationCache();
      Dispatcher.getInstance().controlQueue.enqueue(task);
      return task.getDestinations();
    }
  }

  public final void retryEmailDestinations(String email) {
    Dispatcher.getInstance().controlQueue.enqueue(new RetryEmailDestsTask(email));
  }

  public final void sendPhotos() {
    if (Dispatcher.getInstance().isOnControlQueue()) {
      AuthContext.getInstance().flush();
    } else {
      SendPhotosTask task = new SendPhotosTask();
      Dispatcher.getInstance().controlQueue.enqueue(task);
      task.finish();
    }
  }

  public final void enqueueFlush() {
    Dispatcher.getInstance().controlQueue.enqueue(new FlushTask());
  }

  public final int startUpload() {
    if (Dispatcher.getInstance().isOnControlQueue()) {
      return MediaUploader.getInstance().startUpload(uploadDestinations);
    } else {
      StartUploadTask task = new StartUploadTask(uploadDestinations);
      Dispatcher.getInstance().controlQueue.enqueue(task);
      return task.getTimeout();
    }
  }

  public final void pauseUpload() {
    Dispatcher.getInstance().controlQueue.enqueue(new PauseNetworkTask());
  }

  public final FileCounts getUploadCounts() {
    if (Dispatcher.getInstance().isOnControlQueue()) {
      return MediaUploader.getInstance().getUploadStatus();
    } else {
      PhotoSummaryCache task = new PhotoSummaryCache();
      Dispatcher.getInstance().controlQueue.enqueue(task);
      return task.getSummary();
    }
  }

  public final void enqueueMediaCheck() {
    Dispatcher.getInstance().controlQueue.enqueue(new MediaCheckTask());
  }

  public final void enqueueSync() {
    Dispatcher.getInstance().controlQueue.enqueue(new SendSyncTask());
  }

  /**
   * Starts a new scan of the media folders from the stored database; the scan ends in
   * notifyScanMediaComplete().
   */
  public final void resetScanState() {
    new DbInitTask();
  }

  /**
   * Asks to unpair the computer that the UI names, the first paired or unpairing link.
   */
  public final void unpairComputer() {
    Dispatcher.getInstance().controlQueue.enqueue(new ItemRemovalTask(0));
  }

  /**
   * Sets the paired or unpairing link at the given position among those links to the
   * unpair-requested status (pairing); the next link sync sends it as disconnected.
   *
   * @param index position among the paired and unpairing links, in link order.
   */
  public final void requestUnpair(int index) {
    ObjectList links = AuthContext.getInstance().getLinks();

    for (int i = 0; i < links.size(); i++) {
      EndpointLink link = (EndpointLink) links.elementAt(i);

      if (EndpointLink.statusPaired.equals(link.status) || EndpointLink.statusUnpairing.equals(link.status)) {
        if (index == 0) {
          AuthContext.getInstance().dataStore.updateLinkStatus(link.status, link.linkId, link.tailData.displayName, EndpointLink.statusPairing);
          return;
        }
        index--;
      }
    }
  }

  /**
   * Callback for server responses returned to the application.
   */
  public final void handleResponse(ResponseControlMsg message) {
    if (message instanceof InstallAlertResponse) {
      handleInstallAlert((InstallAlertResponse) message);
    } else if (message instanceof AccountStatusResponse) {
      handleAccountStatus((AccountStatusResponse) message);
    } else {
      OmsLogger.logInfo("OmsSystem.OnServerResponse: Unknown message.");
    }
  }

  private void handleInstallAlert(final InstallAlertResponse m) {
    // Only status 1 is recorded. Any other status leaves the setup-email flag unchanged.
    if (1 == m.status) {
      getStateStore().setSetupEmailSent(true);
    }
  }

  private void handleAccountStatus(final AccountStatusResponse m) {
    if (stateListener != null) {
      // The listener receives the inverse of the active status.
      stateListener.onAccountStatus(!m.isStatusActive());
    }
  }

  /**
   * Set the autostart timer.
   *
   * @param autostartTimerEnabled true if autostart timer is enabled, false
   * otherwise
   */
  public final void setAutostartEnabled(final boolean autostartTimerEnabled) {
    // The flag is persisted first and then read back to choose between scheduling and cancelling.
    // Platform exceptions are logged here, not thrown.
    getStateStore().setUseAutostartTimer(autostartTimerEnabled);

    if (isUseAutostartTimer()) {
      // Reschedule the daily push reminder

      try {
        scheduleAutostartAlarm(getAutostartHour(), getAutostartMinute(), getAutostartSecond());
      } catch (ClassNotFoundException ex) {
        OmsLogger.logError("setUseAutostartTimer: failed to schedule autostart timer due to ClassNotFoundException.", ex);
      } catch (ConnectionNotFoundException ex2) {
        OmsLogger.logError("setUseAutostartTimer: failed to schedule autostart timer due to ConnectionNotFoundException.", ex2);
      }
    } else {
      // Cancel existing autostart timer task

      try {
        cancelAutostartAlarm();
      } catch (ClassNotFoundException ex3) {
        OmsLogger.logError("setUseAutostartTimer: failed to schedule autostart timer due to ClassNotFoundException.", ex3);
      } catch (ConnectionNotFoundException ex4) {
        OmsLogger.logError("setUseAutostartTimer: failed to schedule autostart timer due to ConnectionNotFoundException.", ex4);
      }
    }
  }

  public final boolean isUseAutostartTimer() {
    return getStateStore().getUseAutostartTimer();
  }

  /**
   * Schedules the autostart alarm at the given time of day, moving it to a
   * following day when it is not at least 65 minutes in the future.
   *
   * @param autostartHour hour of the day.
   * @param autostartMinute minute of the hour.
   * @param autostartSecond second of the minute.
   *
   * @return the time of the previously registered alarm, or 0 if there was none.
   */
  public final long scheduleAutostartAlarm(int autostartHour, int autostartMinute, int autostartSecond)
    throws ClassNotFoundException, ConnectionNotFoundException {

    // Set Calendar object to autostart time

    Calendar cal = Calendar.getInstance();
    // MILLISECOND keeps the current value from getInstance.
    cal.set(Calendar.HOUR_OF_DAY, autostartHour);
    cal.set(Calendar.MINUTE, autostartMinute);
    cal.set(Calendar.SECOND, autostartSecond);

    // Compare against the current time plus 65 minutes; move to the next day
    // until the alarm lies after it.

    Calendar now = Calendar.getInstance();
    Date date = now.getTime();
    // The alarm must be at least 65 minutes ahead (3,900,000 ms, which fits in int).
    date.setTime(date.getTime() + 65 * 60 * 1000);
    now.setTime(date);

    // Example: at 10:00 the threshold is 11:05, so an alarm time of 03:17:42 or 11:00 moves to the
    // next day. HOUR_OF_DAY is set again after each 24 h step so that a daylight-saving shift does
    // not move the hour.
    while (now.after(cal)) {
      date = cal.getTime();
      date.setTime(date.getTime() + 24 * 60 * 60 * 1000);
      cal.setTime(date);
      cal.set(Calendar.HOUR_OF_DAY, autostartHour);
    }

    // Watchdog first, then the stored last time, then the platform alarm. registerAlarm returns
    // the previously registered time, or 0 if there was none.
    scheduleWatchdog(cal.getTime());
    PropertyManager.getInstance().setLastAutostartTime(cal.getTime().getTime());
    return PushRegistry.registerAlarm(Platform.getMidletName(), cal.getTime().getTime());
  }

  /**
   * Any earlier task is cancelled. A replacement is created only without a native alarm; when it
   * fires it schedules the following day's alarm.
   */
  private void scheduleWatchdog(final Date when) {
    // Without a native alarm, a timer reschedules the alarm when it fires.

    if (autostartTimerTask != null) {
      autostartTimerTask.cancel();
    }

    if (!Platform.hasNativeAlarm()) {
      autostartTimerTask = new TimerTask() {
        private Timer timer;
        private final AppController controller;

        {
          this.controller = AppController.this;
          timer = new Timer();
          // The task owns its Timer and schedules itself as it is constructed. cancel() stops that
          // Timer as well.
          timer.schedule(this, when);
        }

        public final void run() {
          try {
            if (controller.isUseAutostartTimer()) {
              controller.scheduleAutostartAlarm(controller.getAutostartHour(), controller.getAutostartMinute(), controller.getAutostartSecond());
            }
          } catch (Throwable ex) {
            OmsLogger.logError("AutostartWatchdogTimerTask caught an unhandled exception in the top-level exception handler: ", ex);
          }
        }

        public final boolean cancel() {
          timer.cancel();
          return super.cancel();
        }
      };
    }
  }

  private void cancelAutostartAlarm()
    throws ClassNotFoundException, ConnectionNotFoundException {
    if (autostartTimerTask != null) {
      autostartTimerTask.cancel();
      autostartTimerTask = null;
    }

    // Replaces any registered alarm with time 0.
    PushRegistry.registerAlarm(Platform.getMidletName(), 0);
  }

  /**
   * Notifies the stateListener that the application is shutting down.
   */
  public final void notifyShutdown() {
    if (stateListener != null) {
      stateListener.onShutdown();
    }
  }

  /**
   * Records the state of the network link and wakes a waiting start().
   *
   * @param linkOk is a <code>boolean</code> of true for a good link, false
   * otherwise.
   */
  public final void setNetworkLink(boolean linkOk) {
    // The flag is written outside the lock. Either link report is enough to release a waiting
    // start().
    hasNetworkLink = linkOk;
    synchronized (this) {
      linkReported = true;
      notifyAll();
    }
  }

  /**
   * Records the state of the SMS link and wakes a waiting start().
   *
   * @param linkOk is a <code>boolean</code> of true for a good link, false
   * otherwise.
   */
  public final void setSmsLink(boolean linkOk) {
    hasSmsLink = linkOk;
    synchronized (this) {
      linkReported = true;
      notifyAll();
    }
  }

  /**
   * Records whether the first message received after the launch was a signup3.
   *
   * @param complete true when the first message was a signup3.
   */
  public final void setSignupComplete(boolean complete) {
    signupComplete = complete;
  }

  /**
   * Records whether the first message received after the launch was a checkmail with r equal
   * to 1.
   *
   * @param status true when the server reported mail for this phone.
   */
  public final void setCheckMailStatus(boolean status) {
    checkMailStatus = status;
  }

  /**
   * Returns true when the first message of this run was a signup3: the signup SMS has arrived
   * (and usually launched the application).
   */
  public final boolean isSignupComplete() {
    return signupComplete;
  }

  /**
   * Returns true when the first message of this run was a checkmail with r equal to 1: mail,
   * such as a computer's link proposal, is waiting (the check-mail SMS usually launched the
   * application).
   */
  public final boolean isMailWaiting() {
    return checkMailStatus;
  }

  /**
   * Set the autostart hour and reschedule the alarm if the autostart timer
   * is enabled.
   *
   * @param hour autostart hour of the day.
   */
  public final void setAutostartHour(int hour)
    throws ClassNotFoundException, ConnectionNotFoundException {
    // The hour is stored before rescheduling, and platform exceptions reach the caller.
    getStateStore().setAutostartHour(hour);

    if (isUseAutostartTimer()) {
      scheduleAutostartAlarm(getAutostartHour(), getAutostartMinute(), getAutostartSecond());
    }
  }

  public final int getAutostartHour() {
    return getStateStore().getAutostartHour();
  }

  public final int getAutostartMinute() {
    return getStateStore().getAutostartMinutes();
  }

  public final int getAutostartSecond() {
    return getStateStore().getAutostartSeconds();
  }

  /**
   * Registers an observer
   *
   * @param stateListener
   */
  public final void setStateListener(final OmsMainMidlet stateListener) {
    // Only one listener at a time; a second call throws, even with the same object.
    if (this.stateListener == null) {
      this.stateListener = stateListener;
    } else {
      throw new RuntimeException("There is already a link listener.  Only one UA state listener at a time is currently allowed.");
    }
  }

  /**
   * Un-Registers an observer
   *
   * @param stateListener
   */
  public final void clearStateListener(final OmsMainMidlet stateListener) {
    // The listener is matched by identity, and any other object throws.
    if (this.stateListener == stateListener) {
      this.stateListener = null;
    } else {
      throw new RuntimeException("Link listener not found.");
    }
  }

  public final void processPendingActions() {
    // The identity is known once the endpoint is declared; marking the install complete now keeps
    // the next start from choosing the autostart time again (the user may have set it meanwhile).
    if (!isInstallComplete() && isIdentityKnown()) {
      markInstallComplete();
    }

    // Each flag is cleared before its work is enqueued, so one request runs once.
    if (syncPending) {
      syncPending = false;
      enqueueSync();
    }

    if (mediaCheckPending) {
      mediaCheckPending = false;
      enqueueMediaCheck();
    }

    if (installAlertPending) {
      installAlertPending = false;
      sendInstallAlert(pendingAlertEmail);
    }

    if (uploadDestinations != null) {
      uploadDestinations = getEnabledDestinations();
    }

    if (stateListener != null) {
      stateListener.onCompleteRegistration();
    }
  }

  public final void notifyLinkageComplete() {
    if (stateListener != null) {
      stateListener.onCompleteLinkage();
    }
  }

  public final void notifyProposedLink() {
    if (stateListener != null) {
      stateListener.onProposedLink();
    }
  }

  public final void notifyNetworkSend(int tries) {
    if (stateListener != null) {
      stateListener.onNetworkSend(tries);
    }
  }

  public final void notifyDestinationChange() {
    if (stateListener != null) {
      stateListener.onDestinationChange();
    }
  }

  public final void notifyUploadMediaComplete() {
    if (stateListener != null) {
      stateListener.onUploadMediaComplete();
    }
  }

  public final void notifyScanMediaComplete() {
    if (stateListener != null) {
      stateListener.onScanMediaComplete();
    }
  }

  public final boolean isEmailAvailableForDestination() {
    if (!getStateStore().getEmailIndicator()) {
      return Platform.isEmailSupported();
    }
    return true;
  }

  public final boolean isIdentityKnown() {
    if (Platform.getDeviceId() == null
        && PropertyManager.getInstance().getSharedSecret().length() <= 0
        && !hasNetworkLink) {
      // Returns false only when there is no device id, the shared secret is empty and there is no
      // network link.
      return false;
    }
    return true;
  }

  public final void notifyUploadMedia(int processed, int remaining) {
    if (stateListener != null) {
      stateListener.onUploadMedia(processed, remaining);
    }
  }

  public final void notifyMailCheckComplete() {
    if (stateListener != null) {
      stateListener.onMailCheckComplete();
    }
  }

  public final void setUploadDestinations(final ObjectList uploadDestinations) {
    this.uploadDestinations = uploadDestinations;
  }

  public final String getDeviceModel() {
    return Platform.getDeviceModel();
  }

  public final String getResourceString(String stringName) {
    return ResourceManager.getInstance().getString(stringName);
  }

  public final int getResourceInt(String stringName) {
    return ResourceManager.getInstance().getInt(stringName);
  }

  public final boolean hasNativeAlarm() {
    return Platform.hasNativeAlarm();
  }

  private static boolean isAlpha(final char ch) {
    if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z')) {
      return true;
    }
    return false;
  }

  private static boolean isEmailLocalChar(final char ch) {
    if (isAlpha(ch)
        || (ch >= '0' && ch <= '9')
        || ch == '.'
        || ch == '_'
        || ch == '%'
        || ch == '+'
        || ch == '-') {
      return true;
    }
    return false;
  }

  private static boolean isEmailDomainChar(final char ch) {
    if (isAlpha(ch)
        || (ch >= '0' && ch <= '9')
        || ch == '.'
        || ch == '-') {
      return true;
    }
    return false;
  }

  /**
   * Checks that the email address is syntactically plausible.
   * This is not a complete validation.
   */
  public final boolean isValidEmail(String email) {
    boolean hasDot = false;

    boolean hasAt = false;
    boolean hasUserChar = false;
    boolean hasDomainChar = false;

    // Track the length of the TLD.
    int tldLen = 0;

    // Iterate through the string and check the characters as they come along.
    char[] emailChars = email.toCharArray();
    char ch;

    for (int index = 0; index < emailChars.length; ++index) {
      ch = emailChars[index];

      if (!hasAt) {
        // We haven't seen the @ yet, so this is userpart still.
        if (hasUserChar && ch == '@') {
          // '@' ends the local part only after at least one character. A leading '@' falls through
          // to the local-part check and fails.
          hasAt = true;
        } else if (!isEmailLocalChar(ch)) {
          return false;
        }

        // A dot in the local part does not set hasDot; only dots after '@' count.
        hasUserChar = true;
      } else {
        // This is domain part.  Checking is not strict on this.

        if (!isEmailDomainChar(ch)) {
          // A second '@' fails here because it is not a domain character.
          return false;
        } else if (ch == '.') {
          // Rejects a dot directly after '@', as in "a@.com".
          if (!hasDomainChar) {
            return false;
          }

          hasDot = true;
          tldLen = 0;
        } else if (!isAlpha(ch)) {
          // A non-letter after the last dot disqualifies the TLD.
          tldLen = -1;
        }

        // Counts letters since the last dot. Once a digit or '-' has set -1, the count stays there
        // until the next dot.
        if (isAlpha(ch) && tldLen >= 0) {
          // Count letters of the part after the last dot.
          ++tldLen;
        }

        hasDomainChar = true;
      }
    }

    // The domain needs a dot, and the part after the last one must be 2 to 4 letters.
    if (!hasDot || !hasAt || !hasUserChar || !hasDomainChar || tldLen < 2 || tldLen > 4) {
      return false;
    } else {
      return true;
    }
  }
}
