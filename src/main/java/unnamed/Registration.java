package unnamed;

import java.io.Closeable;

public final class Registration implements Closeable {

    private Registry owner;
    Object lock;
    Runnable onClose;
    boolean closed;

    /** Unregisters this from its owner. Does nothing if it is already closed. */
    public void close() {
        // Locks are taken in order: this registration's lock, then the registry's lock. A second
        // close returns early.
        synchronized (lock) {
            if (closed) {
                return;
            }
            closed = true;
            Registry registry = owner;
            synchronized (registry.lock) {
                // If the registry is already closed this throws, after closed has been set.
                registry.throwIfClosed();
                registry.registrations.remove(this);
            }
            owner = null;
            onClose = null;
        }
    }
}
