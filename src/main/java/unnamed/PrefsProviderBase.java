/*
 * Content provider base that records, once per process, this package's preferences provider
 * authority and whether that provider runs in the main process.
 */
package unnamed;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.text.TextUtils;

public abstract class PrefsProviderBase extends ContentProvider {

	private static String authority;

	private static boolean isMainProcess = true;

	/**
	 * Registers the preferences provider authority of this package and whether the provider runs in the package's main process.
	 */
	public static synchronized void init(Context context) {
		String packageName = context.getPackageName();
		if (packageName == null) {
			return;
		}

		// The authority is built from the package name, so each package resolves its own provider.
		String authority = packageName + ".MultiProcessPreferencesProvider";

		PackageManager packageManager = context.getPackageManager();
		if (packageManager == null) {
			return;
		}

		ProviderInfo providerInfo = packageManager.resolveContentProvider(authority, 0);

		// An unresolved provider counts as main-process; otherwise its process name must equal the
		// package name.
		boolean isMainProcess = (providerInfo == null || providerInfo.processName.equals(packageName));

		registerAuthority(authority, isMainProcess);

		return;
	}

	private static synchronized void registerAuthority(String authority, boolean isMainProcess) {
		if (TextUtils.isEmpty(authority)) {
			return;
		}

		// The first registered authority wins: a different later one is ignored, and registering
		// the same one again keeps the original isMainProcess.
		if (PrefsProviderBase.authority != null && !authority.equals(PrefsProviderBase.authority)) {
			return;
		}

		if (PrefsProviderBase.authority == null) {
			PrefsProviderBase.authority = authority;
			PrefsProviderBase.isMainProcess = isMainProcess;
		}

		return;
	}
}
