package unnamed;

/**
 * Used to detect unobserved exceptions inside of a task.
 */
final class UnobservedErrorNotifier {

    /**
     * When this object is finalized, a task still held while a default handler exists has its
     * error wrapped.
     */
    public UnobservedErrorNotifier(Task<?> task) {
        this.task = task;
    }

    /**
     * super.finalize runs even if reading the error throws.
     */
    @Override
    @SuppressWarnings("deprecation, ThrowableInstanceNeverThrown")
    protected void finalize() throws Throwable {
        try {
            Task<?> task = this.task;
            if (task != null && Task.getDefaultHandler() != null) {
                new WrappedException(task.getError());
            }
        } finally {
            super.finalize();
        }
    }

    Task<?> task;
}
