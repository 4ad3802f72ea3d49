/*
 * Stand-in for the search engine NetUtils.getGoogleSearchResult asks:
 * serves /search?q=WORD on a loopback port and answers the count of the
 * files of a folder whose text contains WORD.
 * Run: java stubs/SearchStandIn.java PORT FOLDER
 */
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

import com.sun.net.httpserver.HttpServer;

public class SearchStandIn {
	public static void main(String[] args) throws IOException {
		final File folder = new File(args[1]);
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/search", exchange -> {
			String query = exchange.getRequestURI().getRawQuery();
			// Only a leading q= is stripped, so other parameters stay in the word.
			String word = query == null ? "" : URLDecoder.decode(query.replaceFirst("^q=", ""), StandardCharsets.UTF_8);
			long count = 0;
			File[] files = folder.listFiles();
			for (File f : files == null ? new File[0] : files) {
				if (f.isFile() && Files.readString(f.toPath()).contains(word))
					count++;
			}
			byte[] page = String.format(Locale.ROOT, "<html><body><div id=\"resultStats\">About %,d results</div></body></html>",
					count).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			exchange.sendResponseHeaders(200, page.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(page);
			}
		});
		server.start();
	}
}
