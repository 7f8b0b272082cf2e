/*
 * Unchecked exception that carries any given Throwable as its cause.
 */
package unnamed;

public final class WrappedException extends RuntimeException {
    public WrappedException(Throwable cause) {
        super(cause);
    }
}
