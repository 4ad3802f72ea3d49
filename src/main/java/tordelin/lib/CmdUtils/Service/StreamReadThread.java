package tordelin.lib.CmdUtils.Service;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Appends a stream's text to a buffer as it arrives; at the end of the
 * stream wakes the threads waiting on the lock.
 */
public class StreamReadThread extends Thread {
    private InputStream in;
    private StringBuffer out;
    private Object lock;

    public StreamReadThread(String name, InputStream in, StringBuffer out, Object lock) {
        super(name);
        this.in = in;
        this.out = out;
        this.lock = lock;
    }

    @Override
    public void run() {
        Reader reader = new InputStreamReader(in);
        char[] buf = new char[1024];
        int n;
        try {
            while ((n = reader.read(buf)) != -1)
                out.append(buf, 0, n);
        } catch (IOException e) {
            e.printStackTrace();
        }
        synchronized (lock) {
            lock.notifyAll();
        }
    }
}
