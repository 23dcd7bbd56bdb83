// Stand-in for the platform's XML tools: parses XML into a DOM document.
package atg.xml.tools;

import java.io.IOException;
import java.io.InputStream;
import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.SAXException;

/** Parses XML into a DOM document. */
public interface XMLToDOMParser {
  /**
   * @param pValidate validate against the DTD the document declares
   * @param pEntityResolver resolves external entities (null: XMLFileEntityResolver)
   */
  Document parse(InputStream pIn, boolean pValidate, EntityResolver pEntityResolver) throws SAXException, IOException;
}
