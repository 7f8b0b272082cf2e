/*
 * Exposes named handlers to other processes through ContentProvider.call. The table-style methods
 * (query, insert, update, delete) do nothing and return null or 0. Subclasses register one
 * IpcHandler per method name after onCreate has built the map. call blocks until the application
 * context is ready, then looks the name up and runs the handler. It tags the returned Bundle with
 * a ':rs' flag that tells the caller whether the handler produced a result.
 */
package unnamed;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.collection.ArrayMap;

abstract class BaseIpcProvider extends ContentProvider {
    private boolean initialized;
    private ArrayMap<String, IpcHandler> handlers;

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
    }

    @Override
    public final Bundle call(String method, String arg, Bundle extras) {
        final AppContext app = AppContext.getInstance();
        // Busy-waits in 10 ms steps until ready, then sleeps a further 100 ms, or 500 ms on a slow
        // startup. When no AppContext instance exists, it dispatches at once without waiting.
        if (null != app && !app.ready.get()) {
            while (!app.ready.get()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException ex) {
                }
            }
            final long sleep = app.slowStartup ? 500 : 100;
            try {
                Thread.sleep(sleep);
            } catch (InterruptedException ex) {
            }
        }

        Bundle result = null;
        if (null != handlers) {
            final IpcHandler handler = handlers.get(method);
            if (null != handler) {
                result = handler.handle(arg, extras);
                if (null != result) {
                    result.putBoolean(":rs", true);
                } else {
                    result = new Bundle();
                    result.putBoolean(":rs", false);
                }
            }
        }
        // An unknown method, a map not yet built or a handler that returns null each end here as a
        // Bundle with ':rs' set to false.
        if (null == result) {
            result = new Bundle();
            result.putBoolean(":rs", false);
        }
        return result;
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public final String getType(Uri uri) {
        return "ipc_provider/*";
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        initialized = ProcessUtils.isMainProcess(getContext());
        handlers = new ArrayMap<String, IpcHandler>();
        return false;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Returns false and keeps the handler already registered when the name is taken. It must run
     * after onCreate, because the map is null until then.
     */
    public boolean registerHandler(String method, IpcHandler handler) {
        if (handlers.containsKey(method)) return false;
        handlers.put(method, handler);
        return true;
    }
}
