/*
 * Unchecked wrapper that rethrows a checked exception with a fixed message.
 */
package unnamed;

public final class ExecutorException extends RuntimeException {

	public ExecutorException(final Exception cause) {
		super("An exception was thrown by an Executor", cause);
	}
}
