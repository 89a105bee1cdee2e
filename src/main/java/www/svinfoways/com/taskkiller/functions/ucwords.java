/*
 * Upper-cases only the first character of a string, leaving the rest as is; null or empty input
 * comes back unchanged.
 */
package www.svinfoways.com.taskkiller.functions;

public class ucwords {
    public static String capitalize(String s) {
        if (s == null || s.length() <= 0) {
            return s;
        }
        char[] arr = new char[1];
        s.getChars(0, 1, arr, 0);
        // An already upper-case start returns the same instance without copying.
        if (Character.isUpperCase(arr[0])) {
            return s;
        }
        StringBuilder sb = new StringBuilder(s.length());
        sb.append(Character.toUpperCase(arr[0]));
        sb.append(s.toCharArray(), 1, s.length() - 1);
        return sb.toString();
    }
}
