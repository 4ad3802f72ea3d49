/*
 * Builds log lines tagged with level, calling file, method and line number, sending info to stdout
 * and errors to stderr; p and print write raw text, and format finds the caller by walking a fresh
 * stack trace.
 */
package tordelin.lib;

import java.util.Arrays;

/**
 * Log lines in the format LogView reads:
 * <level><File.method(line): ><tag>message
 */
public class Log {
    private static final String TAG = "System";

    public static void p(String msg) {
        System.out.println(msg);
    }

    public static void print(String msg) {
        System.out.print(msg);
    }

    public static void i(Object obj) {
        // Object arrays print their elements; primitive arrays are not Object[] and go through
        // String.valueOf.
        i(TAG, obj instanceof Object[] ? Arrays.toString((Object[]) obj) : String.valueOf(obj));
    }

    public static void i(String tag, String msg) {
        System.out.println(format("I", tag, msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        System.err.println(format("E", tag, msg));
    }

    private static String format(String level, String tag, String msg) {
        // the first frame outside this class is the caller
        StackTraceElement caller = null;
        for (StackTraceElement el : new Throwable().getStackTrace()) {
            caller = el;
            if (!el.getClassName().equals(Log.class.getName()))
                break;
        }
        // A missing file name becomes "null"; "Foo.java" becomes "Foo".
        String file = String.valueOf(caller.getFileName()).replaceFirst("\\.java$", "");
        return "<" + level + "><" + file + "." + caller.getMethodName() + "("
                + caller.getLineNumber() + "): ><" + tag + ">" + msg;
    }
}
