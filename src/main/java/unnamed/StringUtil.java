/*
 * Splits a string at each separator and keeps empty tokens, so n separators always give n + 1
 * tokens.
 */
package unnamed;

import java.util.Vector;

final class StringUtil {
    /**
     * Returns the tokens between separators: "a,,b" gives "a", "" and "b".
     */
    static String[] split(String value, char separator) {
        Vector tokens = new Vector();
        int start = 0;
        int end;
        while ((end = value.indexOf(separator, start)) != -1) {
            tokens.addElement(value.substring(start, end));
            start = end + 1;
        }
        // The rest after the last separator is always added, so "a," gives "a" and "".
        tokens.addElement(value.substring(start));
        String[] result = new String[tokens.size()];
        tokens.copyInto(result);
        return result;
    }
}
