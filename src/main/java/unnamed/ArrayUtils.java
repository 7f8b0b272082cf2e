/*
 * Null-safe check for whether an object array has no elements.
 */
package unnamed;

public final class ArrayUtils {

	public static boolean isEmpty(Object[] array) {
		return (array == null || array.length == 0);
	}
}
