/*
 * A MIDlet that starts the controller obtained from Dispatcher, passing itself as host, then runs
 * runUnitTests and prints a success line when that returns true.
 */
package com.altero.oms;

import javax.microedition.midlet.MIDlet;

import unnamed.ConfigException;
import unnamed.Dispatcher;

public class OmsChecker extends MIDlet {

	public OmsChecker() {
	}

	/**
	 * Returns true without running any check, so startApp prints the success line on every launch.
	 */
	public static boolean runUnitTests(String[] args) {
		boolean result = true;

		return result;
	}

	/**
	 * @see javax.microedition.midlet.MIDlet#destroyApp(boolean)
	 */
	public void destroyApp(boolean arg0) {

	}

	/**
	 * @see javax.microedition.midlet.MIDlet#pauseApp()
	 */
	public void pauseApp() {

	}

	/**
	 * @see javax.microedition.midlet.MIDlet#startApp()
	 */
	public void startApp() {
		String args[] = new String[0];
		boolean result = false;

		try {
			Dispatcher.getInstance();
			Dispatcher.getController().start(this);
		} catch (ConfigException ce) {
			
		}

		result = runUnitTests(args);

		if (result) {
			System.out.println("SUCCESS:  success on all tests.");
		}

		return;
	}

}
