/*
 * Runs an initialization check when the provider is created, which Android does at process start
 * before the Application's onCreate, and caches the outcome in a static flag. The check passes
 * when a context with resources and a configuration exists and the string resource bl_disagree
 * reads as non-empty. When the check fails on the initialize or onCreate path, the process is
 * killed. The ContentProvider data methods are inert stubs that return 0 or null.
 */
package com.lorsaza.gphone.base.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import unnamed.ProcessUtils;
import unnamed.R;

/** Initialize when application created. */
public final class blAppInitProvider extends ContentProvider {

	/**
	 * Null until the first check. Every write to it happens under the class lock.
	 */
	private static Boolean initialized;

	public static synchronized boolean isInitialized(Context ctx) {
		// A null or true flag is re-checked with restart false, so the process is never killed
		// here. Once the flag is false, it is returned without a new check.
		if (initialized == null || initialized) {
			// still not init or the previous state is initialization succeeded,
			// should update state.
			updateInitState(ctx, false);
		}
		return initialized;
	}

	private static boolean updateInitState(Context ctx, boolean restart) {
		// The check itself runs outside the lock; only storing the result is synchronized.
		final boolean state = checkInitialized(ctx, restart);
		synchronized (blAppInitProvider.class) {
			initialized = state;
			return state;
		}
	}

	/** Update initialized state.
	 * @return The new initialized state. */
	public static boolean initialize(Context ctx){
		return updateInitState(ctx, true);
	}

	private static boolean checkInitialized(Context ctx, boolean restart){
		boolean inited = false;
		if (ctx != null
				&& ctx.getResources() != null
				&& ctx.getResources().getConfiguration() != null) {
			inited = true;
		}
		if (inited) {
			try {
				// An empty or failing lookup of this string counts as not initialized. The
				// exception is thrown so that both cases share the catch path below.
				if (TextUtils.isEmpty(ctx.getString(R.string.bl_disagree))) {
					throw new Exception("failed to get R.string.bl_disagree!");
				}
			} catch (Exception ex) {
				inited = false;
			}
		}
		if (!inited) {
			if (restart) {
				// kill the current process.
				ProcessUtils.killProcess();
			}
		}
		return inited;
	}

	@Override
	public final int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public final String getType(Uri uri) {
		return null;
	}

	@Override
	public final Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public final boolean onCreate() {
		// restart is true here, so a check that fails at provider creation ends the process.
		updateInitState(getContext(), true);
		return false;
	}

	@Override
	public final Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public final int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}

	@Override
	public final void attachInfo(Context context, ProviderInfo info) {
		super.attachInfo(context, info);
	}
}
