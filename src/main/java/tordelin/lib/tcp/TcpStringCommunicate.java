/*
 * Sends and receives lines of text over one TCP connection, acting as server or client by wrapping
 * a TcpServer or TcpClient whose handleStream calls back here. The connection thread builds the
 * reader and writer, sets inited, then polls every 10 ms for incoming lines. Each message uses a
 * handshake: the sender writes the line, the receiver echoes it, the sender repeats until the echo
 * matches and then writes "ok". Only after that "ok" is the listener called. mUpDownLock keeps a
 * send and a receive from interleaving on the shared reader and writer.
 */
package tordelin.lib.tcp;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import tordelin.lib.Common;
import tordelin.lib.Log;

public class TcpStringCommunicate {
	public static interface RecvListener {
		public void onReceive(String content);
	}

	private TcpStringCommunicate(String address, int port) {
		ts = new TcpClient(address, port) {
			@Override
			public void handleStream(InputStream is, OutputStream os)
					throws IOException {
				TcpStringCommunicate.this.handleStream(is, os);
			}
		};
	}

	private TcpStringCommunicate(int port) {
		ts = new TcpServer(port) {
			@Override
			public void handleStream(InputStream is, OutputStream os)
					throws IOException {
				TcpStringCommunicate.this.handleStream(is, os);
			}
		};
	}

	public static TcpStringCommunicate createServer(int port) {
		return new TcpStringCommunicate(port);
	}

	public static TcpStringCommunicate createClient(String address, int port) {
		return new TcpStringCommunicate(address, port);
	}

	private final static boolean DEBUG = false;
	Object mUpDownLock = new Object();
	BufferedWriter bw = null;
	BufferedReader br = null;
	TcpSocket ts = null;
	private RecvListener mLsnr = null;
	private volatile boolean exit = false;
	private volatile boolean inited = false;

	private void handleStream(InputStream is, OutputStream os)
			throws IOException {
		br = new BufferedReader(new InputStreamReader(is));
		bw = new BufferedWriter(new OutputStreamWriter(os));
		// Set only after br and bw exist, so send, which waits on this flag, finds both streams
		// built.
		inited = true;

		while (!exit) {
			boolean confirm = false;
			String data = null;
			synchronized (mUpDownLock) {
				// ready() avoids a blocking readLine while the lock is held, so send can take the
				// lock between polls.
				if (br.ready()) {
					data = br.readLine();
					confirm = confirm(data);
				}
			}
			// Only lines the peer acknowledged with "ok" reach the listener, which runs on the
			// connection thread.
			if (confirm && mLsnr != null) {
				mLsnr.onReceive(data);
			}
			Common.sleep(10);
		}
	}

	/**
	 * You can just set=null
	 * 
	 * @param lsnr
	 */
	public void setRecvListener(RecvListener lsnr) {
		mLsnr = lsnr;
	}

	/**
	 * @return false if the content could not be delivered
	 */
	public boolean send(String content) {
		try {
			waitForInit();
			synchronized (mUpDownLock) {
				// resend until the peer echoes the content back
				while (true) {
					if (exit) {
						return false;
					}
					// Drop anything already buffered so the next readLine is the reply to this
					// write.
					clear(br);
					bw.append(content + "\n");
					bw.flush();
					String resp = br.readLine();
					if (resp == null) {
						throw new IOException("connection closed");
					}
					// Any reply other than the exact content makes the loop write the content
					// again.
					if (resp.equals(content)) {
						break;
					}
				}

				bw.append("ok\n");
				bw.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Receiver side of the handshake: echoes the line, reads one reply, and returns true only when
	 * that reply is exactly "ok".
	 */
	private boolean confirm(String content) throws IOException {
		clear(br);

		bw.append(content + "\n");
		bw.flush();
		String resp = br.readLine();
		if (resp == null) {
			throw new IOException("connection closed");
		}
		if (resp.equals("ok")) {
			return true;
		}
		Log.e("client", "confirm fail:" + content + " resp:" + resp);
		return false;
	}

	/**
	 * Reads only while ready() reports buffered input, so it never blocks.
	 */
	private void clear(BufferedReader br) throws IOException {
		while (br.ready()) {
			br.read();
		}
	}

	public void dispose() throws Exception {
		// exit is set first so the polling loop in handleStream ends and the connection thread can
		// be joined.
		exit = true;
		ts.dispose();
	}

	/**
	 * Runs dispose on a new thread, so it can be called from the listener; dispose on the
	 * connection thread itself makes ts.dispose throw.
	 */
	public void asynDispose() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					TcpStringCommunicate.this.dispose();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void waitForInit() {
		while (true) {
			if (inited || exit) {
				return;
			}
			Common.sleep(100);
		}
	}
}
