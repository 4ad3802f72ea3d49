/*
 * Pairs an anonymous TcpServer and TcpClient on a free port. The client writes 41, the server
 * answers with one more, and the client queues the reply. Receiving 42 twice shows that both sides
 * connect again after handleStream returns, and dispose must then end both threads.
 */
package tordelin.lib.tcp;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class TcpServerTest {
	/**
	 * Asks the OS for an unused port by binding port 0, then closes the socket so that the port
	 * can be bound again.
	 */
	static int freePort() throws IOException {
		try (ServerSocket ss = new ServerSocket(0)) {
			return ss.getLocalPort();
		}
	}

	@Test
	void handsOverStreamsAndReconnects() throws Exception {
		int port = freePort();
		TcpServer server = new TcpServer(port) {
			@Override
			public void handleStream(InputStream is, OutputStream os) throws IOException {
				os.write(is.read() + 1);
				os.flush();
			}
		};
		BlockingQueue<Integer> answers = new LinkedBlockingQueue<Integer>();
		TcpClient client = new TcpClient("127.0.0.1", port) {
			@Override
			public void handleStream(InputStream is, OutputStream os) throws IOException {
				os.write(41);
				os.flush();
				answers.add(is.read());
			}
		};
		assertEquals(42, answers.poll(10, TimeUnit.SECONDS));
		// both loop back and connect again
		assertEquals(42, answers.poll(10, TimeUnit.SECONDS));
		client.dispose();
		server.dispose();
		assertFalse(client.getThread().isAlive());
		assertFalse(server.getThread().isAlive());
	}
}
