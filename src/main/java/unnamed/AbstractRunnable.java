package unnamed;

/**
 * Abstract type with no members; subclasses supply run().
 */
public abstract class AbstractRunnable implements Runnable {
}
