package unnamed;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

/**
 * The source of a cancellation: it holds the registrations made against it, and once cancelled
 * its tokens report the request. A closed source rejects further use.
 */
final class Registry implements Closeable {
    final Object lock = new Object();
    final List<Registration> registrations = new ArrayList<>();
    private boolean cancellationRequested;
    private boolean closed;

    boolean isCancellationRequested() {
        synchronized (lock) {
            throwIfClosed();
            return cancellationRequested;
        }
    }

    void cancel() {
        synchronized (lock) {
            throwIfClosed();
            cancellationRequested = true;
        }
    }

    void throwIfClosed() {
        if (closed) {
            throw new IllegalStateException("Object already closed");
        }
    }

    @Override
    public void close() {
        synchronized (lock) {
            closed = true;
            registrations.clear();
        }
    }
}
