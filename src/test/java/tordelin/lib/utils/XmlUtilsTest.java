/*
 * Round-trips a map through XmlUtils by file name, by stream and by XML string, then builds dom4j
 * element paths, saves the document and reads it back.
 */
package tordelin.lib.utils;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XmlUtilsTest {
    @Test
    void savesAndRestoresObjects(@TempDir Path dir) throws Exception {
        Map<String, Integer> map = new HashMap<String, Integer>(Map.of("a", 1, "b", 2));
        // The sub folder does not exist yet, yet save is expected to succeed.
        String name = dir.resolve("sub/map.xml").toString();
        assertTrue(XmlUtils.save(map, name));
        // Saving to a path that is a directory is expected to return false.
        assertFalse(XmlUtils.save(map, dir.toString()));
        assertEquals(map, XmlUtils.restore(name));
        File file = dir.resolve("s.xml").toFile();
        XmlUtils.save(map, new FileOutputStream(file));
        assertEquals(map, XmlUtils.restore(new FileInputStream(file)));
        assertEquals(map, XmlUtils.fromXml(XmlUtils.getXml(map)));
        // A missing file restores as null rather than throwing.
        assertNull(XmlUtils.restore(dir.resolve("none.xml").toString()));
    }

    @Test
    void buildsAndFindsElements(@TempDir Path dir) throws Exception {
        // getDoc on a missing file gives an empty document with no root element.
        Document doc = XmlUtils.getDoc(dir.resolve("none.xml").toString());
        assertNull(doc.getRootElement());
        Element host = XmlUtils.createElements(doc, "/cfg/db/host", "h1");
        // With false, the existing host is returned instead of a new one being made.
        assertSame(host, XmlUtils.createElements(doc, "/cfg/db/host", false));
        // With true, another element is forced along the path, after which getElements for /cfg/db
        // is expected to return 2.
        XmlUtils.createElements(doc, "/cfg/db/host", "h2", true);
        assertEquals(2, XmlUtils.getElements(doc, "/cfg/db").size());
        assertNull(XmlUtils.getElement(doc, "/cfg/none"));
        // A path whose root differs from the existing cfg root gives null when false is passed.
        assertNull(XmlUtils.createElements(doc, "/other/x", false));

        String name = dir.resolve("c.xml").toString();
        XmlUtils.createXml(name, doc);
        // The reloaded file yields h1, the first host along the path.
        assertEquals("h1", XmlUtils.getElement(XmlUtils.getDoc(name), "/cfg/db/host").getText());
    }
}
