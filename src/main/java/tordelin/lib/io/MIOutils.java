package tordelin.lib.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.URL;

import tordelin.lib.io.Monitor.ProgressMonitor;

import org.apache.commons.io.IOUtils;

public class MIOutils {
	public static String readLine(InputStream in){
		try {
			return new BufferedReader(new InputStreamReader(in)).readLine();
		} catch (IOException e) {
			return null;
		}
	}
    /**
     * Copy bytes from a large (over 2GB) <code>InputStream</code> to an
     * <code>OutputStream</code>.
     * <p>
     * This method uses an internal buffer, so there is no need to use a
     * <code>BufferedInputStream</code>.
     * 
     * @param input the <code>InputStream</code> to read from
     * @param output the <code>OutputStream</code> to write to
     * @param monitor the monitor notified of each chunk copied
     * @return the number of bytes copied
     * @throws NullPointerException if the input or output is null
     * @throws IOException if an I/O error occurs
     */
	public static long copy(InputStream input, OutputStream output, ProgressMonitor monitor) throws IOException {
		byte[] buffer = new byte[4096];
		long count = 0;
		int n = 0;
        while (-1 != (n = input.read(buffer))) {
        	output.write(buffer, 0, n);
        	count += n;
        	monitor.addProgress(n);
        }
        return count;
    }
	public static String getHtml(String typeUrl, String encoding) {
		StringWriter sw = new StringWriter();
		
		try {	
			try (InputStream in = new URL(typeUrl).openStream()) {
				IOUtils.copy(in, sw, encoding);
			}
		} catch (IOException e) {
			sw.append(e.getMessage());
			e.printStackTrace();
		}
		return sw.toString();
	}
}
