/*
 * Builds two endpoints with their two port arguments swapped. A value sent under a key must be
 * read by a getContent already waiting for that key. The second test checks that dispose releases
 * the first port even though no peer ever connects.
 */
package tordelin.lib.tcp;

import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

class TcpStringCommunicationOldTest {
	@Test
	void contentSentUnderAKeyReachesThePeer() throws Exception {
		int p1 = TcpServerTest.freePort(), p2 = TcpServerTest.freePort();
		TcpStringCommunicationOld a = new TcpStringCommunicationOld("127.0.0.1", p1, p2);
		TcpStringCommunicationOld b = new TcpStringCommunicationOld("127.0.0.1", p2, p1);
		String[] got = new String[1];
		Thread reader = new Thread(() -> {
			try {
				got[0] = b.getContent("greeting");
			} catch (InterruptedException e) {
			}
		});
		reader.start();
		// content only reaches a getContent already waiting for its key
		while (reader.getState() != Thread.State.WAITING)
			Thread.sleep(10);
		a.sendContent("greeting", "hello world");
		reader.join(5000);
		assertEquals("hello world", got[0]);
		a.dispose();
		b.dispose();
	}

	@Test
	void disposeWithoutAPeerFreesThePort() throws Exception {
		int port = TcpServerTest.freePort();
		TcpStringCommunicationOld a = new TcpStringCommunicationOld("127.0.0.1", port, TcpServerTest.freePort());
		// The pause lets the endpoint start before dispose; binding the same port afterwards
		// throws if the port is still held.
		Thread.sleep(300);
		a.dispose();
		new ServerSocket(port).close();
	}
}
