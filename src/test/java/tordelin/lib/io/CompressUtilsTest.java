/*
 * Writes small tar archives, plain or gzipped, and checks how CompressUtils handles them. It must
 * unpack them into the given folder, creating nested paths. It must reject entries whose path
 * climbs out of that folder, and unGz must write the file without its .gz suffix.
 */
package tordelin.lib.io;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPOutputStream;

import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarOutputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CompressUtilsTest {
	// writes a tar of name, content pairs
	static File tar(OutputStream os, File file, String... entries) throws IOException {
		try (TarOutputStream tos = new TarOutputStream(os)) {
			for (int i = 0; i < entries.length; i += 2) {
				TarEntry e = new TarEntry(entries[i]);
				e.setSize(entries[i + 1].length());
				tos.putNextEntry(e);
				tos.write(entries[i + 1].getBytes());
				tos.closeEntry();
			}
		}
		return file;
	}

	static String read(Path p) throws IOException {
		return new String(Files.readAllBytes(p));
	}

	@Test
	void unpacksTarAndTarGz(@TempDir Path dir) throws Exception {
		File t = dir.resolve("a.tar").toFile();
		// The sub/deep folders don't exist beforehand, so unTar has to create them under out.
		CompressUtils.unTar(tar(new FileOutputStream(t), t, "a.txt", "A", "sub/deep/b.txt", "B"), dir + "/out/");
		assertEquals("A", read(dir.resolve("out/a.txt")));
		assertEquals("B", read(dir.resolve("out/sub/deep/b.txt")));

		File tgz = dir.resolve("a.tar.gz").toFile();
		tar(new GZIPOutputStream(new FileOutputStream(tgz)), tgz, "c.txt", "C", "sub/d.txt", "D");
		CompressUtils.unTarGz(tgz, dir + "/gz/", false);
		assertEquals("C", read(dir.resolve("gz/c.txt")));
		assertEquals("D", read(dir.resolve("gz/sub/d.txt")));
	}

	@Test
	void refusesEntriesOutsideTheOutputFolder(@TempDir Path dir) throws Exception {
		File t = dir.resolve("evil.tar").toFile();
		tar(new FileOutputStream(t), t, "ok.txt", "1", "../evil.txt", "2");
		// The safe entry comes first, yet the call must still throw once it meets ../evil.txt, and
		// nothing may be written into dir itself.
		assertThrows(IOException.class, () -> CompressUtils.unTar(t, dir + "/out/"));
		assertFalse(Files.exists(dir.resolve("evil.txt")));
		File tgz = dir.resolve("evil.tar.gz").toFile();
		tar(new GZIPOutputStream(new FileOutputStream(tgz)), tgz, "../evil.txt", "2");
		assertThrows(IOException.class, () -> CompressUtils.unTarGz(tgz, dir + "/out/", true));
		assertFalse(Files.exists(dir.resolve("evil.txt")));
	}

	@Test
	void unGzDropsTheSuffix(@TempDir Path dir) throws Exception {
		try (OutputStream os = new GZIPOutputStream(new FileOutputStream(dir.resolve("a.txt.gz").toFile()))) {
			os.write("text".getBytes());
		}
		// unGz returns the file it wrote, expected to be a.txt in the given folder.
		File out = CompressUtils.unGz(dir.resolve("a.txt.gz").toFile(), dir + "/");
		assertEquals(dir.resolve("a.txt").toFile(), out);
		assertEquals("text", read(out.toPath()));
	}
}
