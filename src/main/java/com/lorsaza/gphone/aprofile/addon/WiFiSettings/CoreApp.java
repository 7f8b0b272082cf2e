package com.lorsaza.gphone.aprofile.addon.WiFiSettings;

import unnamed.AppContext;
import unnamed.CrashHandlerInstaller;
import unnamed.ErrorLog;
import unnamed.Logger;

/**
 * The add-on's Application: sets the log backend, installs the crash filter and then reports
 * the app ready for IPC calls.
 */
public final class CoreApp extends AppContext {

	public static CoreApp getInstance() {
		return (CoreApp) AppContext.getInstance();
	}

	@Override
	public final void onCreate() {
		super.onCreate();
		Logger.setBackend(new ErrorLog.MainLogger());
		CrashHandlerInstaller.install();
		ready.set(true);
	}
}
