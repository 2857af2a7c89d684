/*
 * Pads or truncates a string to exactly N characters, and null stays null. padRight("ab", '.', 4)
 * gives "ab..", and padRight("abcdef", '.', 4) gives "abcd".
 */
package app.util2;

public class StringPadding {

    public static String padRight(String str, char pad, int N) {
        if (str == null) {
            return null;
        }
        if (str.length() == N) {
            return str;
        }
        if (str.length() > N) {
            return str.substring(0, N);
        }
        char[] s = new char[N];
        for (int i = 0; i < str.length(); i++) {
            s[i] = str.charAt(i);
        }
        for (int i = str.length(); i < N; i++) {
            s[i] = pad;
        }
        return new String(s);
    }
}
