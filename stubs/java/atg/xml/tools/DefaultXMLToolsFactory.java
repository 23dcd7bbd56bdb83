// Stand-in for the platform's XML tools: the JDK (JAXP) based factory.
package atg.xml.tools;

import atg.xml.XMLFileEntityResolver;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

/** XMLToolsFactory over the JDK's XML parsers and transformer. */
public class DefaultXMLToolsFactory implements XMLToolsFactory {
  static final DefaultXMLToolsFactory sInstance = new DefaultXMLToolsFactory();

  /** @return the shared factory */
  public static XMLToolsFactory getInstance() { return sInstance; }

  /** Error handler that fails on errors (e.g. validation errors), not only on fatal ones. */
  static final ErrorHandler STRICT = new ErrorHandler() {
    public void warning(SAXParseException e) {}
    public void error(SAXParseException e) throws SAXException { throw e; }
    public void fatalError(SAXParseException e) throws SAXException { throw e; }
  };

  public XMLToDOMParser createXMLToDOMParser() {
    return (pIn, pValidate, pResolver) -> {
      try {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setValidating(pValidate);
        f.setNamespaceAware(false);
        DocumentBuilder b = f.newDocumentBuilder();
        b.setEntityResolver(pResolver != null ? pResolver : new XMLFileEntityResolver());
        b.setErrorHandler(STRICT);
        return b.parse(pIn);
      } catch (ParserConfigurationException e) {
        throw new SAXException(e);
      }
    };
  }

  public DocumentFormatter createDocumentFormatter() {
    return (pDocument, pOut, pEncoding, pOmitDecl, pStandalone, pIndent, pPublicId, pSystemId) -> {
      try {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, pEncoding == null ? "UTF-8" : pEncoding);
        t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, pOmitDecl ? "yes" : "no");
        if (pStandalone) t.setOutputProperty(OutputKeys.STANDALONE, "yes");
        if (pIndent > 0) {
          t.setOutputProperty(OutputKeys.INDENT, "yes");
          t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", String.valueOf(pIndent));
        }
        if (pSystemId != null) t.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, pSystemId);
        if (pSystemId != null && pPublicId != null) t.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, pPublicId);
        t.transform(new DOMSource(pDocument), new StreamResult(pOut));
      } catch (TransformerException e) {
        throw new IOException(e.getMessage(), e);
      }
    };
  }

  public Document createDocument() {
    try {
      return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    } catch (ParserConfigurationException e) {
      throw new IllegalStateException(e);
    }
  }

  public XMLReader createXMLReader() throws SAXException {
    try {
      SAXParserFactory f = SAXParserFactory.newInstance();
      f.setNamespaceAware(false);
      XMLReader r = f.newSAXParser().getXMLReader();
      r.setEntityResolver(new XMLFileEntityResolver());
      r.setErrorHandler(STRICT);
      return r;
    } catch (ParserConfigurationException e) {
      throw new SAXException(e);
    }
  }
}
