package tordelin.lib;

import java.util.LinkedList;

/**
 * Runs posted runnables in order on one background daemon thread.
 */
public class Handler {
    /**
     * Shared by post, remove and the worker thread; every access holds this list's monitor.
     */
    private static final LinkedList<Runnable> queue = new LinkedList<Runnable>();

    static {
        Thread thd = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    Runnable r;
                    synchronized (queue) {
                        // A loop rather than an if, since wait can return without a post; an
                        // interrupt is ignored and the thread goes back to waiting.
                        while (queue.isEmpty()) {
                            try {
                                queue.wait();
                            } catch (InterruptedException e) {
                            }
                        }
                        r = queue.removeFirst();
                    }
                    try {
                        // Runs outside the lock, so a long runnable never blocks post or remove.
                        r.run();
                    } catch (RuntimeException e) {
                        // a failing runnable must not end the handler thread
                        e.printStackTrace();
                    }
                }
            }
        }, "handler");
        // Daemon, so this thread never keeps the JVM alive; posts still queued at exit may never
        // run.
        thd.setDaemon(true);
        thd.start();
    }

    /**
     * Posts run one at a time, in the order posted.
     */
    public static void post(Runnable r) {
        synchronized (queue) {
            queue.add(r);
            queue.notifyAll();
        }
    }

    // drops the posts of r that have not run yet
    public static void remove(Runnable r) {
        synchronized (queue) {
            // List.remove drops only the first match, so loop until every queued copy is gone; a
            // copy already running is not affected.
            while (queue.remove(r))
                ;
        }
    }
}
