/*
 * Small string helpers for file names, SQL quote escaping and printing byte and float arrays as
 * bracketed lists.
 */
package tordelin.lib.utils;

import tordelin.lib.Log;

public class StringUtils {
    public static String removeSuffix(String inString, String suffix) {
        // Cuts at the last occurrence anywhere in the string, not only at the end: "a.txt.bak"
        // with ".txt" gives "a".
        int idx = inString.lastIndexOf(suffix);
        return idx < 0 ? inString : inString.substring(0, idx);
    }

    /**
     * return a String which indicate the suffix of the file.
     *
     * @param s the name of the path of the file
     * @return the suffix
     */
    public static String getSuffix(String s) {
        // The returned suffix keeps the dot: "a/b.tar.gz" gives ".gz".
        if (s.lastIndexOf('.') < 0)
            return "";
        else
            return s.substring(s.lastIndexOf('.'));
    }

    public static String getDefault(String src, String defaultString) {
        return src == null ? defaultString : src;
    }

    public static String trimPath(String path, char replace) {
        char[] buf = new char[path.length()];
        path.getChars(0, path.length(), buf, 0);
        // Keeps the length, replacing each tab, line break and each of \/:"?*<>| with replace.
        for (int i = 0; i < buf.length; i++) {
            if ("\t\r\n\\/:\"?*<>|".indexOf(buf[i]) != -1)
                buf[i] = replace;
        }
        return new String(buf);
    }

    public static String encodeDbString(String in) {
        // Doubles each single quote, as SQL string literals need; decodeDbString turns each pair
        // back into one.
        return in.replaceAll("'", "''");
    }

    public static String decodeDbString(String in) {
        return in.replaceAll("''", "'");
    }

    public static String toString(byte[] buffer) {
        StringBuilder sb = new StringBuilder();
        sb.append('[');
        for (byte b : buffer) {
            // Masking gives the unsigned value, so byte -1 prints as 255.
            sb.append(b & 0xFF);
            sb.append(", ");
        }
        sb.append(']');
        // Drops the trailing ", " before the bracket: "[1, 2, ]" becomes "[1, 2]", while "[]" from
        // an empty array stays as is since max(1, -1) gives an empty range.
        sb.delete(Math.max(1, sb.length() - 3), sb.length() - 1);
        return sb.toString();
    }

    public static String toString(float[] buffer) {
        StringBuilder sb = new StringBuilder();
        sb.append('[');
        for (float b : buffer) {
            sb.append(b);
            sb.append(", ");
        }
        sb.append(']');
        sb.delete(Math.max(1, sb.length() - 3), sb.length() - 1);
        return sb.toString();
    }

    public static String toHexString(byte[] buffer) {
        StringBuilder sb = new StringBuilder();
        sb.append('[');
        for (byte b : buffer) {
            // Digits are not zero-padded, so 0x0A prints as a.
            sb.append(Integer.toHexString(b & 0xFF));
            sb.append(", ");
        }
        sb.append(']');
        sb.delete(Math.max(1, sb.length() - 3), sb.length() - 1);
        return sb.toString();
    }

    public static void main(String[] args) {
        // Each pair of quotes becomes one, so this logs hell''o.
        Log.i(decodeDbString("hell''''o"));

    }
}
