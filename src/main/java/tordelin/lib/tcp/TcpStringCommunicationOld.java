/*
 * Key/value messaging over two connections: each instance both connects out on mClientPort and
 * listens on mServerPort, so two peers with swapped ports get one link in each direction.
 * sendContent stores a key and content under mSendLock and blocks until the server thread has
 * written "key:content" with the echo-and-ok handshake and cleared the key. The client thread
 * acknowledges each incoming line and, when its key matches the one getContent is waiting on,
 * passes the content over under mRecvLock. dispose sets exit, closes every socket, wakes both
 * locks and joins both threads.
 */
package tordelin.lib.tcp;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;

import tordelin.lib.Common;
import tordelin.lib.Log;

public class TcpStringCommunicationOld {
	private final static String tag = "TcpStringCommunication";
	private final static int SERVER_PORT = 5000;
	private final static int CLIENT_PORT = 6000;
	private final static boolean DEBUG = false;

	private String mAddr = null;
	private int mClientPort = -1;
	private Socket mClientSocket = null;

	private int mServerPort = -1;
	private Socket mServerSocket = null;
	private volatile ServerSocket mListenSocket = null;

	private String mRecvKey = null;
	private String mRecvContent = null;
	private String mSendKey = null;
	private String mSendContent = null;
	private Object mRecvLock = new Object();
	private Object mSendLock = new Object();
	private volatile boolean exit = false;

	public TcpStringCommunicationOld(String address, int serverPort,
			int clientPort) {
		mAddr = address;
		mServerPort = serverPort;
		mClientPort = clientPort;
		mClientThd.start();
		mServerThd.start();
	}

	/**
	 * With isServer true it listens on 5000 and connects to 6000; with false the ports are
	 * swapped, so one instance of each kind pair up.
	 */
	public TcpStringCommunicationOld(String address, boolean isServer) {
		mAddr = address;
		if (isServer) {
			mServerPort = SERVER_PORT;
			mClientPort = CLIENT_PORT;
		} else {
			mServerPort = CLIENT_PORT;
			mClientPort = SERVER_PORT;
		}
		mClientThd.start();
		mServerThd.start();
		Log.i(tag, "mAddr:" + address + " mServerPort:" + mServerPort
				+ " mClientPort:" + mClientPort);
	}

	/**
	 * Registers the key, then waits until the client thread stores content for it or exit is set;
	 * returns null when woken by dispose with nothing received. Lines that arrive while no
	 * matching key is registered are acknowledged but dropped.
	 */
	public String getContent(String key) throws InterruptedException {
		String content = null;
		synchronized (mRecvLock) {
			mRecvKey = key;
			while (mRecvContent == null && !exit) {
				mRecvLock.wait();
			}
			content = mRecvContent;
			mRecvKey = null;
			mRecvContent = null;
		}
		return content;
	}

	/**
	 * Blocks until the server thread has sent the message and set mSendKey back to null, or until
	 * exit is set; wait releases the lock so the server thread can proceed.
	 */
	public void sendContent(String key, String content)
			throws InterruptedException {
		synchronized (mSendLock) {
			mSendKey = key;
			mSendContent = content;
			mSendLock.notifyAll();

			while (mSendKey != null && !exit) {
				mSendLock.wait();// wait for the consumer
			}
		}
	}

	public void dispose() {
		exit = true;

		try {
			// no peer may have connected yet
			if (mListenSocket != null)
				mListenSocket.close();
			if (mServerSocket != null)
				mServerSocket.close();
			if (mClientSocket != null)
				mClientSocket.close();
			// Wake threads blocked in getContent, sendContent or the server thread's wait so they
			// notice exit.
			synchronized (mSendLock) {
				mSendLock.notifyAll();
			}
			synchronized (mRecvLock) {
				mRecvLock.notifyAll();
			}
			mClientThd.join();
			mServerThd.join();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Thread mClientThd = new Thread(new Runnable() {

		@Override
		public void run() {
			while (true) { // keep trying to connect server
				if (exit) {
					Log.i("client thread exit!");
					break;
				}
				try {

					mClientSocket = new Socket(mAddr, mClientPort);
					while (true) {
						if (mClientSocket.isConnected() || exit) {
							break;
						}
						Common.sleep(300);
					}

					// exit may have been set while connecting; leave without handling the stream.
					if (exit) {
						break;
					}
					Log.i("client", "Connected to server");

					mClientSocket.setKeepAlive(true);

					handleClientStream(mClientSocket.getInputStream(),
							mClientSocket.getOutputStream());
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (mClientSocket != null) {
							mClientSocket.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				Common.sleep(500);
			}
		}
	});

	private void handleClientStream(InputStream is, OutputStream os)
			throws IOException {
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os));
		String line = null;
		boolean isOk = false;
		// The first acknowledged line is the peer's "are you ok" greeting and only marks the link
		// ready; later acknowledged lines are parsed as key:content.
		while ((line = br.readLine()) != null) {
			if (!isOk) {
				if (confirm(br, bw, line)) {
					isOk = true;
					Log.i("client", "isok");
				}
			} else if (isOk && confirm(br, bw, line)) {
				// Splits at the first colon, e.g. "hello:world1" gives key "hello" and content
				// "world1"; a line with no colon or a leading colon (idx <= 0) is ignored.
				int idx = line.indexOf(':');
				String key = null;
				String content = null;
				if (idx > 0) {
					key = line.substring(0, idx);
					content = line.substring(idx + 1);
					synchronized (mRecvLock) {
						if (key.equals(mRecvKey)) {
							mRecvContent = content;
							mRecvLock.notifyAll();

						}
					}
				}
			}
		}

	}

	private Thread mServerThd = new Thread(new Runnable() {

		@Override
		public void run() {
			while (true) {// server loop
				ServerSocket server = null;
				if (exit) {
					Log.i("server", "server thread exit!");
					break;
				}
				try {
					// Kept in mListenSocket so dispose can close it and end a blocked accept.
					server = mListenSocket = new ServerSocket(mServerPort);
					if (exit) { // dispose came before there was a socket to close
						break;
					}
					mServerSocket = server.accept();
					Log.i("server", "Get a client");

					mServerSocket.setKeepAlive(true);

					handleServerStream(mServerSocket.getInputStream(),
							mServerSocket.getOutputStream());
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (mServerSocket != null) {
							mServerSocket.close();
						}
						if (server != null) {
							server.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				Common.sleep(500);
			}
		}
	});

	private void handleServerStream(InputStream is, OutputStream os)
			throws IOException {
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os));
		boolean isOk = false;

		while (true) {
			if (exit) {
				break;
			}
			if (!isOk) {
				// The greeting is sent once per connection, before any queued message.
				send(br, bw, "are you ok");
				isOk = true;
				Log.i("server", "isok");
			} else {
				synchronized (mSendLock) {
					if (mSendKey == null) { // none request,
						try {
							// Sleeps until sendContent or dispose calls notifyAll.
							mSendLock.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						send(br, bw, mSendKey + ":" + mSendContent);
						// Clearing the key and notifying ends the wait in sendContent.
						mSendKey = null;
						mSendContent = null;
						mSendLock.notifyAll();
					}
				}
			}
		}
	}

	/**
	 * Writes the line, expects it echoed back, repeats on any other reply, then writes "ok", which
	 * the peer's confirm reads.
	 */
	private void send(BufferedReader br, BufferedWriter bw, String content)
			throws IOException {
		// resend until the peer echoes the content back
		while (true) {
			if (exit) {
				return;
			}
			clear(br);

			bw.append(content + "\n");
			bw.flush();
			String resp = br.readLine();
			if (resp.equals(content)) {
				break;
			}
		}

		bw.append("ok\n");
		bw.flush();
	}

	private boolean confirm(BufferedReader br, BufferedWriter bw, String content)
			throws IOException {
		clear(br);

		bw.append(content + "\n");
		bw.flush();
		String resp = br.readLine();
		if (resp.equals("ok")) {
			return true;
		}
		Log.e("client", "confirm fail:" + content + " resp:" + resp);
		return false;
	}

	private void clear(BufferedReader br) throws IOException {
		while (br.ready()) {
			br.read();
		}
	}

	/**
	 * Runs two instances on the local host with swapped ports: tsc sends "hello" ten times about
	 * 100 ms apart, while a thread keeps calling tsc1.getContent("hello") and logging the result
	 * until tsc1 is disposed.
	 */
	public static void main(String[] args) throws UnknownHostException {
		final TcpStringCommunicationOld tsc = new TcpStringCommunicationOld(
				InetAddress.getLocalHost().getHostAddress(), true);
		final TcpStringCommunicationOld tsc1 = new TcpStringCommunicationOld(
				InetAddress.getLocalHost().getHostAddress(), false);

		new Thread(new Runnable() {

			@Override
			public void run() {
				while (true) {
					if (tsc1.exit) {
						break;
					}
					try {
						Log.e("get:" + tsc1.getContent("hello"));
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				Log.i("thd exit");
			}
		}).start();
		try {
			for (int i = 0; i < 10; i++) {
				tsc.sendContent("hello", "world" + i);
				Common.sleep(100);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		tsc.dispose();
		tsc1.dispose();
		Log.i("exit");

	}
}
