/*
 * Treats a null Boolean as false when testing its value.
 */
package unnamed;

public final class BooleanUtils {

	public static boolean isTrue(Boolean b) {
		return (b != null && b.booleanValue());
	}
}
