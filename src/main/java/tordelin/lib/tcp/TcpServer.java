/*
 * Runs a background thread that opens a listening socket on the given port, accepts one client,
 * and passes its streams to the subclass's handleStream. When the handler returns or fails, the
 * thread closes both the client and the listener and opens a new listener half a second later.
 * dispose sets exit, then repeatedly closes both sockets and joins with a timeout until the thread
 * ends.
 */
package tordelin.lib.tcp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import tordelin.lib.Common;
import tordelin.lib.Log;

public abstract class TcpServer implements TcpSocket {
	public TcpServer(int port) {
		mPort = port;
		thd.start();
	}

	private int mPort;
	ServerSocket server = null;
	private Socket s = null;

	volatile boolean exit = false;

	abstract public void handleStream(InputStream is, OutputStream os)
			throws IOException;

	Thread thd = new Thread(new Runnable() {
		@Override
		public void run() {
			while (true) {// server loop
				if (exit) {
					break;
				}
				try {
					// A new listener is made each cycle and closed in the finally block, so only
					// one client is accepted per listener.
					server = new ServerSocket(mPort);
					s = server.accept();

					s.setKeepAlive(true);
					Log.i("Get a client");

					handleStream(s.getInputStream(), s.getOutputStream());
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						s.close();
						server.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				Common.sleep(500);
			}
		}
	}, "tcp_server");

	@Override
	public Thread getThread() {
		return thd;
	}

	@Override
	public void dispose() throws Exception {
		if (thd == Thread.currentThread()) {
			throw new Exception(
					"call dispose in the tcp thread will lead to dead lock!!");
		}
		exit = true;
		// server.close() makes a pending accept() throw
		// "java.net.SocketException: socket closed"
		while (thd.isAlive()) {
			try {
				if (server != null) {
					server.close();
				}
				if (s != null) {
					s.close();
				}
				// The loop repeats because the thread may open a new ServerSocket after the closes
				// above; each pass closes the latest one and waits at most 500 ms.
				thd.join(500);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
