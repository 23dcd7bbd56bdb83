// Stand-in for the platform's file-based content repositories: XML files whose elements are the properties.
package atg.adapter.xml;

import atg.adapter.html.DataStore;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Reads the child elements of an XML file's root element (name to text) as properties. */
public class XMLDataStore extends DataStore {
  /** Makes a store of .xml files. */
  public XMLDataStore() { setFilenameFilter(".xml"); }

  public Map<String, String> readProperties(File pFile) throws IOException {
    Map<String, String> out = new LinkedHashMap<>();
    try {
      DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
      f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      Element root = f.newDocumentBuilder().parse(pFile).getDocumentElement();
      for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
        if (n instanceof Element) out.put(((Element) n).getTagName(), n.getTextContent().trim());
    }
    catch (Exception e) {
      throw new IOException("Cannot read " + pFile + ": " + e.getMessage(), e);
    }
    return out;
  }
}
