/*
 * Tests a string for null or zero length; a string of only spaces counts as non-empty.
 */
package peace.org.tools;

public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
