/*
 * Reads a GBK-encoded local page through getHtml by its file URI and checks that the Chinese text
 * decodes correctly. For a missing file, the result only has to mention the file name. readLine
 * must return the text before the first newline.
 */
package tordelin.lib.io;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MIOutilsTest {
	@Test
	void getHtmlReadsThePageInItsEncoding(@TempDir Path dir) throws Exception {
		Path page = Files.write(dir.resolve("p.html"), "<p>中文</p>".getBytes("GBK"));
		assertEquals("<p>中文</p>", MIOutils.getHtml(page.toUri().toString(), "GBK"));
		String missing = dir.resolve("none.html").toUri().toString();
		assertTrue(MIOutils.getHtml(missing, "UTF-8").contains("none.html"));
	}

	@Test
	void readLineGivesTheFirstLine() {
		assertEquals("first", MIOutils.readLine(new ByteArrayInputStream("first\nsecond".getBytes())));
	}
}
