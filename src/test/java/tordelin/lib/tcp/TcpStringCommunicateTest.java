/*
 * Connects a string server and client on loopback. Lines sent in either direction must reach the
 * other side's listener in order, and dispose must stop the threads behind both sides. In the
 * second test the peer accepts and closes at once, so send must report false.
 */
package tordelin.lib.tcp;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class TcpStringCommunicateTest {
	@Test
	void linesReachThePeersListener() throws Exception {
		int port = TcpServerTest.freePort();
		TcpStringCommunicate server = TcpStringCommunicate.createServer(port);
		TcpStringCommunicate client = TcpStringCommunicate.createClient("127.0.0.1", port);
		BlockingQueue<String> atServer = new LinkedBlockingQueue<String>();
		BlockingQueue<String> atClient = new LinkedBlockingQueue<String>();
		// The listeners are set before any send, so no line can arrive before a listener is in
		// place.
		server.setRecvListener(atServer::add);
		client.setRecvListener(atClient::add);

		client.send("one");
		client.send("two");
		assertEquals("one", atServer.poll(5, TimeUnit.SECONDS));
		assertEquals("two", atServer.poll(5, TimeUnit.SECONDS));
		server.send("back");
		assertEquals("back", atClient.poll(5, TimeUnit.SECONDS));

		client.dispose();
		server.dispose();
		assertFalse(client.ts.getThread().isAlive());
		assertFalse(server.ts.getThread().isAlive());
	}

	@Test
	void sendFailsWhenThePeerHangsUp() throws Exception {
		try (ServerSocket ss = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			TcpStringCommunicate client = TcpStringCommunicate.createClient("127.0.0.1", ss.getLocalPort());
			ss.accept().close();
			// The accepted socket is already closed, so the write fails and send returns false
			// instead of throwing.
			assertFalse(client.send("lost"));
			client.dispose();
		}
	}
}
