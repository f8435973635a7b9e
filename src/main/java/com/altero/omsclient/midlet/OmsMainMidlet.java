/*
 * Drives the client UI as a state machine keyed by the integer field state, where processState
 * builds the screen for each code and shows it. Only one screen timer runs at a time: processState
 * cancels the outgoing TimeoutScreen's timer and starts the incoming one's. The controller reports
 * progress through callbacks such as onMailCheckComplete, onAccountStatus, onScanMediaComplete and
 * onUploadMedia. Each acts only when state matches the screen it expects, then picks the next code
 * and calls processState. startApp must run first: it starts the controller, reads its settings
 * and shows the splash code 100. setStartState is honoured only in that code, and getOmsSystem
 * caches the controller on first use.
 */
package com.altero.omsclient.midlet;

import java.util.Enumeration;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.AboutScreen;
import unnamed.AppController;
import unnamed.AuthContext;
import unnamed.ButtonMenuScreen;
import unnamed.ChangeComputerScreen;
import unnamed.ConfigException;
import unnamed.CannotRunScreen;
import unnamed.ConnectingScreen;
import unnamed.ConnectingToComputerScreen;
import unnamed.EmailCorrectionScreen;
import unnamed.EmailEntryScreen;
import unnamed.EmailInstructionsScreen;
import unnamed.EmailScreen;
import unnamed.EmailVerificationScreen;
import unnamed.FileCounts;
import unnamed.FileLogSink;
import unnamed.HelpInfoScreen;
import unnamed.HelpScreen;
import unnamed.ImageLoader;
import unnamed.InactiveSubscriptionScreen;
import unnamed.ItemSelectionScreen;
import unnamed.LinkManager;
import unnamed.LookingForPhotosScreen;
import unnamed.Logger;
import unnamed.MidletLog;
import unnamed.MonitorScreen;
import unnamed.NetworkErrorScreen;
import unnamed.RetryFromMenuScreen;
import unnamed.ObjectList;
import unnamed.PhotoSentScreen;
import unnamed.PropertyManager;
import unnamed.ProblemScreen;
import unnamed.RegistrationScreen;
import unnamed.RetryErrorScreen;
import unnamed.SetupCancelledScreen;
import unnamed.SaveDailyScreen;
import unnamed.SavePhotosScreen;
import unnamed.SendCancelledScreen;
import unnamed.SendConfirmScreen;
import unnamed.SendDailyScreen;
import unnamed.SendPhotosPrompt;
import unnamed.SendingPhotoScreen;
import unnamed.SimChangedScreen;
import unnamed.SplashScreen;
import unnamed.StatusSource;
import unnamed.SubscribePage;
import unnamed.TimeoutScreen;
import unnamed.AllPhotosSentScreen;
import unnamed.UnsupportedPhoneScreen;
import unnamed.Dispatcher;

/**
 * The MIDlet which wraps the AppController. Info messages logged by this class
 * are prefixed with the string returned by the prefixLogMessage method in
 * order to help separate UI logging from the logging done by other objects.
 * 
 */
public class OmsMainMidlet extends MIDlet {
	/**
	 * Prompt timeouts from the resources; updatePromptTimeout copies one of them into
	 * promptTimeout, depending on how the app was started.
	 */
	private int manualTimeout;
	private int autoRunTimeout;
	private int promptTimeout;
	/**
	 * Send limit for the linkage screen; onNetworkSend compares the send count against it and
	 * re-reads it from resources on the first send.
	 */
	private int maxMessageTries = 0;
	// numeric screen state; processState shows the screen for each value
	private int state = 0;

	/**
	 * Set lazily by getOmsSystem; read it through that method, not directly.
	 */
	private AppController omsSystem;
	/**
	 * Screen references kept so that later callbacks can cancel their timers or update them in
	 * place.
	 */
	private SendingPhotoScreen mailCheckForm;
	private RegistrationScreen registrationForm;
	private ConnectingScreen proposedLinkForm;
	private ConnectingToComputerScreen linkageForm;
	private MonitorScreen confirmDestinationsForm;
	private SavePhotosScreen uploadMediaForm;
	private LookingForPhotosScreen scanMediaForm;
	private ItemSelectionScreen photoDestinationsForm;

	/**
	 * State that was current when the main menu (1) was entered, recorded by setState.
	 */
	private int previousStateBeforeMainMenu = 0;
	/**
	 * Origin of the destinations list, 1 or 72, set by setState and read by processState for code
	 * 10.
	 */
	private int previousStateBeforeDestinations = 0;
	private int networkSendCount = 0;

	private boolean mailCheckComplete;
	/**
	 * Both start true, so before any check the account counts as checked and active;
	 * startAccountCheck clears them and onAccountStatus sets them.
	 */
	private boolean accountStatusCheckComplete = true;
	private boolean accountStatusActive = true;
	private boolean uploadStarted = false;

	/**
	 * Reads timeouts and retry limit only after start succeeds, since a ConfigException ends
	 * the MIDlet before any setting is read. On a resume after pauseApp the state is already set,
	 * and the current screen is kept.
	 */
	public void startApp() {
		if (state != 0) {
			return;
		}

		try {
			getOmsSystem().start(this);
		} catch (ConfigException ce) {
			MidletLog.logException("Invalid timer caught, exiting: ", ce);
			notifyDestroyed();
			return;
		}

		
		manualTimeout = getOmsSystem().getResourceInt("ManualTimeout");
		autoRunTimeout = getOmsSystem().getResourceInt("AutoRunTimeout");
		maxMessageTries = getOmsSystem().getResourceInt("MaximumMessageTries");

		// When the system is not ready, no midlet is attached and logging is not prepared; only
		// the cannot-run screen (103) is shown.
		if (getOmsSystem().isSystemReady()) {
			getOmsSystem().setStateListener(this);
			prepLogging();

			ImageLoader.setMidlet(this);
			// Splash code 100; the next screen is chosen only when setStartState is called.
			state = 100;
		} else {
			state = 103;
		}

		processState();
	}

	/**
	 * Picks the first real screen after the splash. Example: registered, valid email, identity
	 * known and no mail waiting leads to the scan screen 75; registered with an invalid email
	 * leads to correction 30.
	 */
	public synchronized void setStartState() {
		if (state != 100) {
			MidletLog.info(prefixLogMessage("Skipping initialize, not in splash state!"));
			return;
		}
			
		String emailAddress = getOmsSystem().getAccountEmail();
		
		if (getOmsSystem().isRegistered()) {
			if (getOmsSystem().isValidEmail(emailAddress)) {
				// The install alert goes out only while the setup-email flag is unset.
				if (!PropertyManager.getInstance().getSetupEmailSent()) {
					getOmsSystem().sendInstallAlert(emailAddress);
				}
				
				// With the identity known and mail waiting, getStateForUploadEnd chooses, so
				// linkage (92) or the send prompt (91) take priority over the connecting screen
				// (90).
				if (getOmsSystem().isIdentityKnown()) {
					if (getOmsSystem().isMailWaiting()) {
						state = getStateForUploadEnd(90);
					} else {					
						state = 75;
					}
				} else {
					state = 57;
				}
			} else {
				state = 30;
			}
		} else if (getOmsSystem().isSignupComplete() && !PropertyManager.getInstance().getSetupEmailSent()) {
			getOmsSystem().requestSync();
			
			if (getOmsSystem().isLinked()) {
				state = 75;
			} else {
				if (getOmsSystem().isValidEmail(emailAddress)) {
					state = 75;
				} else {
					state = 30;
				}
			}
		} else if (PropertyManager.getInstance().getSetupEmailSent()) {
			if (getOmsSystem().isLinked()) {
				state = 75;
			} else {
				if (getOmsSystem().isValidEmail(emailAddress)) {
					MidletLog
							.info(prefixLogMessage("We have a valid email address locally, yet shouldn't have one. It's: "
									+ emailAddress));
					state = 75;
				} else {
					state = 30;
				}
			}
		} else {
			// Neither registered nor signed up, and no setup mail sent: the subscribe page.
			state = 59;
		}
		
		// promptTimeout is chosen before processState builds the next screen.
		updatePromptTimeout();
		processState();
	}

	public void prepLogging() {
		// Creates the log file only when logging is enabled.
		if (Logger.isLoggingEnabled()) {
			FileLogSink.createLogFile();
		}
	}

	/**
	 * Codes 1, 4, 5, 6, 7 and 10 count as menu states; onProposedLink uses this test.
	 */
	private boolean isMenuState() {
		if ((state == 1) || (state == 4)
				|| (state == 7) || (state == 5)
				|| (state == 6)
				|| (state == 10)) {
			return true;
		} else
			return false;
	}

	/**
	 * Codes 9, 11 and 18 all show the ItemSelectionScreen held in photoDestinationsForm.
	 */
	private boolean isDestinationState() {
		if ((state == 9)
				|| (state == 11)
				|| (state == 18)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Builds a new screen object on every call, even when state is unchanged. Any code without a
	 * case calls exit, and the block below then runs with current still null.
	 */
	public void processState() {
		Displayable current = null;

		switch (state) {
		case 49:
			registrationForm = new RegistrationScreen(this, getOmsSystem()
					.getResourceString("AppTitle"));
			current = registrationForm;
			break;

		case 90:
			proposedLinkForm = new ConnectingScreen(this, getOmsSystem()
					.getResourceString("AppTitle"));
			current = proposedLinkForm;
			break;

		case 92:
			linkageForm = new ConnectingToComputerScreen(this, getOmsSystem()
					.getResourceString("AppTitle"));
			current = linkageForm;
			break;

		case 1:
		case 4:
		case 5:
		case 6:
		case 7:
			current = new ButtonMenuScreen(this, getOmsSystem()
					.getResourceString("Menu"));
			break;

		case 14:
			current = new ChangeComputerScreen(this, getOmsSystem()
					.getResourceString("ComputerSettings"));
			break;

		case 9:
		case 11:
		case 18:
			photoDestinationsForm = new ItemSelectionScreen(this,
					getOmsSystem().getResourceString("PhotoDestinations"));
			current = photoDestinationsForm;
			break;

		case 101:
			current = new HelpScreen(this, getOmsSystem().getResourceString(
					"Help"));
			break;

		case 102:
			current = new AboutScreen(this, getOmsSystem().getResourceString(
					"About"));
			break;

		case 150:
			current = new HelpInfoScreen(this, "");
			break;

		// State 10 returns to wherever the destinations list was opened from, as recorded by
		// setState; any other origin shows the main menu.
		case 10:
			switch (previousStateBeforeDestinations) {
			case 1:
			default:
				current = new ButtonMenuScreen(this, getOmsSystem()
						.getResourceString("Menu"));
				break;

			case 72:
				if (hasEnabledDestinations()) {
					current = new MonitorScreen(this, getOmsSystem()
							.getResourceString("AppTitle"));
				} else {
					current = new SendConfirmScreen(this, getOmsSystem()
							.getResourceString("AppTitle"));
				}
				break;
			}
			break;

		case 103:
			current = new CannotRunScreen(this, getOmsSystem()
					.getResourceString("AppTitle"));
			break;

		case 72:
			confirmDestinationsForm = new MonitorScreen(this,
					getOmsSystem().getResourceString("AppTitle"));
			current = confirmDestinationsForm;
			break;

		case 2:
			current = new SaveDailyScreen(this, getOmsSystem()
					.getResourceString("SaveDaily"));
			break;

		case 57:
			current = new SendDailyScreen(this, getOmsSystem()
					.getResourceString("AppTitle"));
			break;

		case 91:
			current = new SendPhotosPrompt(this, getOmsSystem()
					.getResourceString("AppTitle"));
			break;

		case 15:
			current = new EmailScreen(this, getOmsSystem().getResourceString(
					"AppTitle"));
			break;

		case 12:
			current = new EmailEntryScreen(this, getOmsSystem()
					.getResourceString("AppTitle"));
			break;

		case 30:
			current = new EmailCorrectionScreen(this, getOmsSystem()
					.getResourceString("AppTitle"));
			break;

		case 16:
			current = new EmailVerificationScreen(this, getOmsSystem()
					.getResourceString("EmailSent"));
			break;

		case 70:
			current = new SetupCancelledScreen(this, getOmsSystem()
					.getResourceString("AppTitle"));
			break;

		case 48:
			mailCheckForm = new SendingPhotoScreen(this, getOmsSystem()
					.getResourceString("AppTitle"));
			current = mailCheckForm;
			break;

		case 77:
			// The upload starts (or resumes) before the screen reads its counts for the heading.
			uploadMediaForm = new SavePhotosScreen(this, getOmsSystem()
					.startUpload(), getOmsSystem().getResourceString("AppTitle"));
			current = uploadMediaForm;
			break;

		case 93:
			current = new NetworkErrorScreen(this, getOmsSystem()
					.getResourceString("AppTitle"));
			break;

		case 94:
			current = new RetryErrorScreen(this, getOmsSystem()
					.getResourceString("AppTitle"));
			break;

		case 75:
			scanMediaForm = new LookingForPhotosScreen(this, getOmsSystem()
					.getResourceString("AppTitle"));
			current = scanMediaForm;
			break;

		case 60:
			current = new InactiveSubscriptionScreen(this, getOmsSystem()
					.getResourceString("AppTitle"));
			break;

		case 61:
			current = new UnsupportedPhoneScreen(this, getOmsSystem()
					.getResourceString("AppTitle"));
			break;

		case 58:
			current = new SimChangedScreen(this, getOmsSystem()
					.getResourceString("AppTitle"));
			break;

		case 71:
			current = new SendConfirmScreen(this, getOmsSystem()
					.getResourceString("AppTitle"));
			break;

		case 59:
			current = new SubscribePage(this, getOmsSystem().getResourceString(
					"AppTitle"));
			break;

		case 76:
			current = new SendCancelledScreen(this, getOmsSystem()
					.getResourceString("AppTitle"));
			break;
		case 79:
		case 82:
			current = new SendCancelledScreen(this, getOmsSystem()
					.getResourceString("AppTitle"));
			break;
		case 81:
			current = new AllPhotosSentScreen(this, getOmsSystem()
					.getResourceString("AppTitle"));
			break;

		case 80:
			current = new PhotoSentScreen(this, getOmsSystem()
					.getResourceString("AppTitle"));
			break;

		case 95:
			current = new RetryFromMenuScreen(this, getOmsSystem()
					.getResourceString("AppTitle"));
			break;

		case 100:
			current = new SplashScreen(this, getOmsSystem()
					.getResourceString("AppTitle"));
			break;

		case 17:
			current = new EmailInstructionsScreen(this, "");
			break;

		case 104:
			current = new ProblemScreen(this, getOmsSystem()
					.getResourceString("AppTitle"));
			break;

		default:
			exit();
			break;
		}

		// Cancelling the outgoing screen's timer before starting the new one stops a hidden screen
		// from firing its timeout.
		synchronized (this) {
			Displayable d = null;

			if ((d = Display.getDisplay(this).getCurrent()) instanceof TimeoutScreen) {
				((TimeoutScreen) d).cancelTimeout();
			}

			if (current instanceof TimeoutScreen) {
				((TimeoutScreen) current).startTimeout();
			}

			// Switch screen
			Display.getDisplay(this).setCurrent(current);
		}
	}

	/**
	 * Only records the state and its origin; the caller must call processState to show it.
	 * Example: setState(18) called from confirm destinations stores 72, so code 10 later returns
	 * to 72.
	 */
	public void setState(int nextState) {
		if (nextState == 1) {
			previousStateBeforeMainMenu = state;
		} else if (nextState == 11) {
			previousStateBeforeDestinations = 1;
		} else if (nextState == 18) {
			previousStateBeforeDestinations = 72;
		}

		state = nextState;
	}

	/**
	 * Returns the screen to show when saving photos, without changing state. Example: registered
	 * with a valid email, checks complete, account active, destinations enabled and 4 files
	 * remaining gives 77. With 0 remaining it gives getStateForUploadEnd(80). An incomplete mail
	 * or account check gives 48, and unregistered gives 49.
	 */
	public int getStateForSave() {
		if (getOmsSystem().isRegistered() && getOmsSystem().isValidEmail(getOmsSystem().getAccountEmail())) {
			if (isAccountStatusCheckComplete()) {
				if (isAccountStatusActive()) {
					if (isMailCheckComplete()) {
						// Send-confirm (71) is offered only when no destination is enabled and no
						// upload is already under way.
						if (!hasEnabledDestinations() && !uploadStarted) {
							return 71;
						} else {
							if (getOmsSystem().getUploadCounts().remaining == 0) {
								return getStateForUploadEnd(80);
							} else {
								return 77;
							}
						}
					} else {
						return 48;
					}
				} else {
					return 59;
				}
			} else {
				return 48;
			}
		} else if (getOmsSystem().isRegistered() && !getOmsSystem().isValidEmail(getOmsSystem().getAccountEmail())) {
			return 30;
		} else {
			return 49;
		}
	}

	public int getPreviousStateBeforeMainMenu() {
		return previousStateBeforeMainMenu;
	}

	public int getPreviousStateBeforeDestinations() {
		return previousStateBeforeDestinations;
	}

	/**
	 * Sends the install alert if still owed, then moves on only while the registration screen (49)
	 * is showing. Example: valid email with 0 files remaining leads to 81; with files remaining,
	 * an active account and a completed mail check, it leads to 77.
	 */
	public void onCompleteRegistration() {
		FileCounts counts = null;
		String emailAddress = getOmsSystem().getAccountEmail();

		if (!PropertyManager.getInstance().getSetupEmailSent()
				&& getOmsSystem().isValidEmail(emailAddress)) {
			getOmsSystem().sendInstallAlert(emailAddress);
		}

		if (registrationForm != null && state == 49) {
			registrationForm.cancelTimeout();

			if (getOmsSystem().isValidEmail(emailAddress)) {
				counts = getOmsSystem().getUploadCounts();

				if (counts.remaining > 0) {
					if (isAccountStatusCheckComplete()) {
						if (isAccountStatusActive()) {
							if (isMailCheckComplete()) {
								state = 77;
							} else {
								state = 48;
							}
						} else {
							state = 59;
						}
					} else {
						state = 48;
					}
				} else {
					state = 81;
				}
			} else {
				state = 30;
			}

			processState();
		}
	}

	/**
	 * Acts only while the linkage screen (92) is showing; the next step is the scan screen 75.
	 */
	public void onCompleteLinkage() {
		if (state == 92 && linkageForm != null) {
			linkageForm.cancelTimeout();
			setState(75);
			processState();
		}
	}

	/**
	 * Switches to the send prompt 91 from the connecting screen 90 or from any menu or destination
	 * state, and is ignored everywhere else.
	 */
	public void onProposedLink() {
		if (state == 90 && proposedLinkForm != null) {
			proposedLinkForm.cancelTimeout();
		} else {
			if ((!isDestinationState()) && (!isMenuState())) {
				return;
			}
		}

		setState(91);
		processState();
	}

	/**
	 * On confirm destinations (72), processState rebuilds the same screen with state unchanged; on
	 * a destinations list, the items are reloaded in place instead.
	 */
	public void onDestinationChange() {
		if (state == 72 && confirmDestinationsForm != null) {
			confirmDestinationsForm.cancelTimeout();
			processState();
		} else {
			if (isDestinationState()) {
				photoDestinationsForm.reloadItems();
			}
		}
	}

	public void onMailCheckComplete() {
		// Set even when another screen is showing, so later calls to getStateForSave and
		// onAccountStatus see the check as done.
		mailCheckComplete = true;

		if (state == 48 && mailCheckForm != null) {
			// If the account check is still running, the mail-check screen stays and
			// onAccountStatus completes the step.
			if (isAccountStatusCheckComplete()) {
				mailCheckForm.cancelTimeout();
				if (isAccountStatusActive()) {
					setState(77);
				} else {
					setState(60);
				}
				processState();
			}
		} else if (state == 92 && linkageForm != null) {
			linkageForm.onMailCheckComplete();
		}
	}

	public boolean isMailCheckComplete() {
		return mailCheckComplete;
	}

	public void setUploadStarted(boolean started) {
		uploadStarted = started;
	}

	/**
	 * An active result moves 48 to 77 only once the mail check is also done. An inactive result
	 * sends any state to 60, cancelling the timer of the mail-check or confirm screen first.
	 */
	public void onAccountStatus(boolean active) {
		accountStatusCheckComplete = true;
		accountStatusActive = active;

		if (active) {
			if (state == 48 && mailCheckForm != null
					&& isMailCheckComplete()) {
				mailCheckForm.cancelTimeout();
				setState(77);
				processState();
			}
		} else {
			if (state == 48 && mailCheckForm != null) {
				mailCheckForm.cancelTimeout();
			} else if(state == 72) {
				MidletLog.debug("onAccountStatus: they're on the confirm destinations form now, cancelling timer due to inactive status");
				confirmDestinationsForm.cancelTimeout();
			}

			setState(60);

			processState();
		}
	}

	public boolean isAccountStatusCheckComplete() {
		return this.accountStatusCheckComplete;
	}

	public boolean isAccountStatusActive() {
		return this.accountStatusActive;
	}

	/**
	 * Clearing both flags makes getStateForSave and the callbacks wait at 48 until onAccountStatus
	 * reports the result of the queued sync.
	 */
	public void startAccountCheck() {
		accountStatusCheckComplete = false;
		accountStatusActive = false;
		getOmsSystem().enqueueSync();
	}

	/**
	 * Ignored unless the scan screen is showing. For example, 3 remaining files with an enabled
	 * destination go to confirm destinations (72); 0 files go to getStateForUploadEnd(81).
	 */
	public void onScanMediaComplete() {
		FileCounts fileCounts = getOmsSystem().getUploadCounts();
		int nextState = 81;

		if (state == 75) {
			scanMediaForm.stopAnimation();

			if (fileCounts.remaining > 0) {
				if (hasEnabledDestinations()) {
					// The account and media checks are queued only for a registered user; their
					// results arrive later through onAccountStatus and onMailCheckComplete.
					if (getOmsSystem().isRegistered()) {
						startAccountCheck();
						getOmsSystem().enqueueMediaCheck();
					}
					
					nextState = 72;
				} else {
					// An unregistered user still goes to confirm destinations; a registered user
					// with no enabled destination goes to send-confirm 71.
					if (!getOmsSystem().isRegistered()) {
						nextState = 72;
					} else {
						nextState = 71;
					}
				}
			} else {
				nextState = getStateForUploadEnd(nextState);
			}

			state = nextState;
			processState();
		}
	}

	private boolean hasEnabledDestinations() {
		if (getOmsSystem().getEnabledDestinations().size() > 0) {
			return true;
		}

		return false;
	}

	/**
	 * A pending global link takes priority over a new link, and either one replaces the caller's
	 * default. Example: getStateForUploadEnd(80) with neither link returns 80.
	 */
	public int getStateForUploadEnd(int defaultState) {
		if (LinkManager.hasGlobal(AuthContext.getInstance())) {
			return 92;
		} else if(LinkManager.hasNew(AuthContext.getInstance())) {
			return 91;
		} else {
			return defaultState;
		}
	}

	public void onUploadMediaComplete() {
		// Clearing the flag lets getStateForSave offer send-confirm again when no destination is
		// enabled.
		uploadStarted = false;
		getOmsSystem().getUploadCounts();

		if (state == 77 && uploadMediaForm != null) {
			uploadMediaForm.cancelUploadTimeout();
			state = getStateForUploadEnd(80);
			processState();
		}
	}

	/**
	 * While files remain, code 77 is rebuilt, and its case in processState calls startUpload
	 * again. When 0 remain, only the timer is cancelled and onUploadMediaComplete chooses the next
	 * screen.
	 */
	public void onUploadMedia(int processed, int remaining) {
		if (state == 77 && uploadMediaForm != null) {
			uploadMediaForm.cancelUploadTimeout();

			if (remaining != 0) {
				state = 77;
				processState();
			}
		}
	}

	/**
	 * Shows the problem screen 104 whatever state is current.
	 */
	public void onShutdown() {
		state = 104;
		processState();
	}

	/**
	 * Acts only on the linkage screen. Example: with maxMessageTries 3, the third send (count 3)
	 * shows the retry error 94.
	 */
	public void onNetworkSend(int number) {
		networkSendCount = number;

		if (state == 92 && linkageForm != null) {
			if (networkSendCount >= maxMessageTries) {
				linkageForm.cancelTimeout();
				setState(94);
				processState();
			} else {
				// Re-reading on the first send replaces any value passed to setMaxMessageTries.
				if (networkSendCount == 1) {
					maxMessageTries = getOmsSystem().getResourceInt(
							"MaximumMessageTries");
				}
			}
		}
	}

	/**
	 * Returns the label of the first added link in list order, or "your PC" when no link is added.
	 */
	public String getPCName() {
		ObjectList computers = null;
		StatusSource computer = null;
		Enumeration e = null;
		String name = null;

		name = "your PC";
		computers = AuthContext.getInstance().getLinks();
		e = computers.elements();

		while (e.hasMoreElements()) {
			computer = (StatusSource) e.nextElement();

			if (computer.isAdded()) {
				name = computer.getLabel();
				break;
			}
		}

		return name;
	}

	public long getPromptTimeout() {
		return promptTimeout;
	}
	
	private void updatePromptTimeout() {
		if(getOmsSystem().isAutostartedManually()) {
			promptTimeout = manualTimeout;
		} else {
			promptTimeout = autoRunTimeout;
		}
	}

	/**
	 * Clears the screen before the MIDlet is destroyed.
	 */
	public void exit() {
		clearDisplay();

		destroyApp(true);
	}

	public void pauseApp() {
		super.notifyPaused();
	}

	public void destroyApp(boolean flag) {
		// Detaches the listener only when the system is ready, matching startApp, which attaches
		// it only in that case.
		if (getOmsSystem().isSystemReady()) {
			getOmsSystem().clearStateListener(this);
		}

		super.notifyDestroyed();
	}

	/**
	 * Dispatcher.getInstance is called before getController, the same order OmsChecker uses.
	 */
	public AppController getOmsSystem() {
		if (omsSystem == null) {
			Dispatcher.getInstance();
			omsSystem = Dispatcher.getController();
		}

		return omsSystem;
	}

	public void setMaxMessageTries(int number) {
		maxMessageTries = number;
	}

	public int getMaxMessageTries() {
		return maxMessageTries;
	}

	/**
	 * Marks UI messages so they can be told apart from other objects' logging.
	 */
	private String prefixLogMessage(String msg) {
		return "*****UI CODE*******" + getClass().getName() + ": " + msg;
	}

	private void clearDisplay() {
		Display.getDisplay(this).setCurrent(null);
	}

}
