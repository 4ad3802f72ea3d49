package tordelin.lib.utils;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tordelin.lib.Log;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.XPath;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

/**
 * XStream object serialization, plus dom4j helpers that take absolute paths like "/root/child".
 */
public class XmlUtils {
    /**
     * convert an object to a XML string.
     *
     * @param obj this object to be converted
     * @return the XML string which represents this object
     */
    public static String getXml(Object obj) {
        XStream xstream = new XStream(new DomDriver());
        return xstream.toXML(obj);
    }

    /**
     * convert XML to an object.
     *
     * @param xml the XML string representing the object
     * @return the recovered object
     */
    public static Object fromXml(String xml) {
        XStream xstream = new XStream(new DomDriver());
        // The classes to create are read from element names in the XML text.
        return xstream.fromXML(xml);
    }

    /**
     * save an object as XML to the file where indicated.
     *
     * @param obj      the object to save
     * @param fileName the path where the XML file locates.
     * @return false if the file could not be written
     */
    public static boolean save(Object obj, String fileName) {
        XStream xstream = new XStream(new DomDriver());
        String xml = xstream.toXML(obj);
        try {
            File fd = new File(fileName);
            // A bare file name has no parent, so it is written in the working directory.
            if (!fd.exists() && fd.getParentFile() != null)
                fd.getParentFile().mkdirs();
            // FileWriter writes with the platform default charset.
            try (Writer fw = new FileWriter(fileName)) {
                fw.write(xml);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * save an object to where the stream indicated.
     *
     * @param obj the object to save
     * @param out the output stream
     * @return false if the stream could not be written
     */
    public static boolean save(Object obj, FileOutputStream out) {
        XStream xstream = new XStream(new DomDriver());
        String xml = xstream.toXML(obj);
        try {
            // Encodes with the default charset. The stream is closed here only when the write
            // succeeds.
            out.write(xml.getBytes());
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * restore object from stream.
     *
     * @param in input stream of a file
     * @return an object
     */
    public static Object restore(FileInputStream in) {
        // Returns null on any read or parse failure. The stream is left open.
        XStream xstream = new XStream(new DomDriver());
        try {
            String xml = IOUtils.toString(in);
            return xstream.fromXML(xml);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * restore object of some class from an XML file.
     *
     * @param fileName path of the xml file
     * @return an object of some class, maybe you have to convert
     * it to the class type you expect.
     */
    public static Object restore(String fileName) {
        XStream xstream = new XStream(new DomDriver());
        try {
            String xml = FileUtils.readFileToString(new File(fileName));
            return xstream.fromXML(xml);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Replaces any existing file content. Closing the XMLWriter also closes fileWriter.
     */
    public static void createXml(String fileName, Document document) throws IOException {
        /** 将document中的内容写入文件中 */
        Writer fileWriter = new FileWriter(fileName);
        /** 实例化输出格式对象 */
        OutputFormat format = OutputFormat.createPrettyPrint();
        XMLWriter xmlWriter = new XMLWriter(fileWriter, format);

        try {
            xmlWriter.write(document);
        } finally {
            xmlWriter.close();
        }
    }

    public static Document getDoc(String fileName) throws DocumentException {
        File inputXml = new File(fileName);
        // A missing path or a directory yields a new empty document, so callers can build it and
        // save it later.
        if (inputXml.exists() && inputXml.isFile()) {        //判断是否存在或是否是一个文件
            SAXReader saxReader = new SAXReader();
            // do not resolve external entities or DTDs
            try {
                saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                saxReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            } catch (SAXException e) {
                e.printStackTrace();
            }
            return saxReader.read(inputXml);            // 获得document对象
        } else {
            return DocumentHelper.createDocument();
        }
    }

    public static Document createDoc() {
        return DocumentHelper.createDocument();
    }

    /**
     * booleanValueOf is false for an empty node set, so null means nothing matched. A path
     * selecting an attribute or text fails the cast.
     */
    public static Element getElement(Document doc, String xPath) {
        XPath path = doc.createXPath(xPath);
        if (!path.booleanValueOf(doc))
            return null;
        else
            return (Element) path.selectSingleNode(doc);
    }

    /**
     * Returns the children of the first match only, or an empty list when nothing matches.
     */
    public static List<Element> getElements(Document doc, String xPath) {
        Element e;
        if ((e = getElement(doc, xPath)) == null)
            return new ArrayList<Element>();
        else
            return e.elements();
    }

    // get all segments of a given absolute path.
    private static List<String> getPathSegments(String path) {
        ArrayList<String> segs = new ArrayList<String>();
        // Each non-empty run between slashes is one segment: "/a/b//c" gives [a, b, c].
        Matcher m = Pattern.compile("/([^/]+)").matcher(path);
        while (m.find()) {
            segs.add(m.group(1));
        }
        return segs;
    }

    /**
     * create all elements of the path if they do not exist; if the element
     * already exists, a new last element is added only when the parameter
     * 'createLastElement' is true.
     *
     * @param doc
     * @param absolutePath
     * @param createLastElement
     */
    public static Element createElements(Document doc, String absolutePath, boolean createLastElement) {
        Element e = getElement(doc, absolutePath);
        if (e != null) {
            if (!createLastElement)
                return e;
            List<String> segs = getPathSegments(absolutePath);
            return e.getParent().addElement(segs.get(segs.size() - 1));
        }
        e = doc.getRootElement();
        List<String> segs = getPathSegments(absolutePath);
        if (e == null)
            e = doc.addElement(segs.get(0));
        if (!e.getName().equals(segs.get(0)))
            return null;

        // Descends through the first child of each name, so repeated siblings are followed through
        // the first one.
        for (int i = 1; i < segs.size(); i++) {
            Element e1 = e.element(segs.get(i));
            if (e1 != null)
                e = e1;
            else
                e = e.addElement(segs.get(i));
        }
        return e;
    }

    /**
     * create element if it does not exists.
     *
     * @param doc
     * @param absolutePath
     * @param text
     */
    public static Element createElements(Document doc, String absolutePath, String text) {
        // The first segment must name the root, or e is null and setText throws
        // NullPointerException.
        Element e = createElements(doc, absolutePath, false);
        e.setText(text);
        return e;
    }
    
    /**
     * create all elements of the path if they do not exist; if the element
     * already exists, a new last element is added only when the parameter
     * 'createLastElement' is true.
     *
     * @param doc
     * @param absolutePath
     * @param text
     * @param createLastElement
     */
    public static Element createElements(Document doc, String absolutePath, String text, boolean createLastElement) {
        Element e = createElements(doc, absolutePath, createLastElement);
        e.setText(text);
        return e;
    }

    public static void main(String[] args) throws DocumentException {
        Map<String, String> map = new HashMap<String, String>();
        map.put("a", "b");
        map.put("c", "d");
        XmlUtils.save(map, "a.xml");
        Map m = (Map) XmlUtils.restore("a.xml");
        Log.i(m.get("a"));

    }
}
