package unnamed;

import android.net.ConnectivityManager;

/**
 * Both callbacks ignore the outcome, so starting tethering reports nothing back.
 */
public final class TetheringStartCallback extends ConnectivityManager.OnStartTetheringCallback {
    @Override
    public final void onTetheringFailed() {
    }

    @Override
    public final void onTetheringStarted() {
    }
}
