/*
 * Common contract for TcpClient and TcpServer: a stream handler, the background thread that runs
 * it, and shutdown.
 */
package tordelin.lib.tcp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface TcpSocket {
	public void dispose() throws Exception;

	public void handleStream(InputStream is, OutputStream os)
			throws IOException;

	public Thread getThread();
}
