/*
 * Runs a background thread that keeps connecting to a fixed address and port, hands each connected
 * socket's streams to the subclass's handleStream, then closes the socket and retries after half a
 * second. The constructor starts the thread at once. dispose sets exit, closes the current socket
 * and joins the thread.
 */
package tordelin.lib.tcp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import tordelin.lib.Common;
import tordelin.lib.Log;

public abstract class TcpClient implements TcpSocket {
	public TcpClient(String address, int port) {
		mPort = port;
		mAddr = address;
		thd.start();
	}

	private int mPort;
	private Socket s = null;
	volatile boolean exit = false;

	private String mAddr = null;

	Thread thd = new Thread(new Runnable() {
		@Override
		public void run() {
			while (true) { // keep trying to connect server
				if (exit) {
					break;
				}
				try {
					// The Socket constructor blocks until connected or throws, so the isConnected
					// poll below normally ends on its first check.
					s = new Socket(mAddr, mPort);
					while (true) {
						if (s.isConnected()) {
							break;
						}
						Common.sleep(300);
					}
					Log.i("Connected to server");

					s.setKeepAlive(true);

					handleStream(s.getInputStream(), s.getOutputStream());
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						s.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Pause before reconnecting so a refused or dropped connection does not make the
				// loop spin.
				Common.sleep(500);
			}
		}
	}, "tcp_client");

	@Override
	public Thread getThread() {
		return thd;
	}

	abstract public void handleStream(InputStream is, OutputStream os)
			throws IOException;

	@Override
	public void dispose() throws Exception {
		if (thd == Thread.currentThread()) {
			throw new Exception(
					"call dispose in the tcp thread will lead to dead lock!!");
		}
		exit = true;
		try {
			if (s != null) {
				s.close();
			}
			// Closing the socket first makes a blocked read in handleStream fail, so the loop can
			// reach the exit check and the join can return.
			thd.join();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
