package unnamed;

/**
 * Lifecycle listener a Crouton may carry. The queue only tests and clears the reference, so it
 * declares no callbacks.
 */
public interface CroutonLifecycleCallback {
}
