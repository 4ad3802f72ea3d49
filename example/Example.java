import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;

import tordelin.lib.tcp.TcpStringCommunicate;

/**
 * A client sends two lines to a server over loopback; the server prints
 * them as they arrive. After the build: java -cp target/classes example/Example.java
 */
public class Example {
	public static void main(String[] args) throws Exception {
		int port;
		try (ServerSocket ss = new ServerSocket(0)) {
			port = ss.getLocalPort();
		}
		CountDownLatch received = new CountDownLatch(2);
		TcpStringCommunicate server = TcpStringCommunicate.createServer(port);
		server.setRecvListener(line -> {
			System.out.println("server received: " + line);
			received.countDown();
		});
		TcpStringCommunicate client = TcpStringCommunicate.createClient("127.0.0.1", port);
		client.send("hello");
		client.send("world");
		received.await();
		client.dispose();
		server.dispose();
	}
}
