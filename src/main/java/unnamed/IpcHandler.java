/*
 * Contract for one named IPC request: takes the request's string argument and extras and returns a
 * reply Bundle or null.
 */
package unnamed;

import android.os.Bundle;

public abstract class IpcHandler {
    public abstract Bundle handle(String method, Bundle extras);
}
