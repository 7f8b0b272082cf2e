/*
 * Checked exception with an optional message and no other state.
 */
package unnamed;

public final class ErrorException extends Exception {
	public ErrorException() {
	}

	public ErrorException(String msg) {
		super(msg);
	}
}
