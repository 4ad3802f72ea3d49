package tordelin.lib;

public class Common {
    // callers loop on their own flags, so an interruption is swallowed
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }
}
