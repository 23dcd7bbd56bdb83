// Stand-in for the platform's XML tools: makes parsers, formatters and documents.
package atg.xml.tools;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/** Makes XML parsers, formatters and empty documents. */
public interface XMLToolsFactory {
  /** @return a new DOM parser */
  XMLToDOMParser createXMLToDOMParser();
  /** @return a new document formatter */
  DocumentFormatter createDocumentFormatter();
  /** @return a new empty document */
  Document createDocument();
  /** @return a new SAX reader (namespace-unaware, not validating until told so) */
  XMLReader createXMLReader() throws SAXException;
}
