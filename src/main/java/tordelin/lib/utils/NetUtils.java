/*
 * Fetches a search page for the URL-encoded keyword, taking the base URL from the
 * tordelin.search.url property when set, and returns its hit count.
 */
package tordelin.lib.utils;

import java.io.IOException;
import java.net.URLEncoder;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class NetUtils {
	public static long getGoogleSearchResult(String keyword) throws IOException {
		Document doc = Jsoup.connect(System.getProperty("tordelin.search.url", "https://www.google.com.hk/search?q=") + URLEncoder.encode(keyword, "UTF-8"))
				.userAgent("").get();
		// The count is the second space-separated word, with commas removed.
		return Long.valueOf(doc.getElementById("resultStats").text().replace(",", "").split(" ")[1]);
	}
}
