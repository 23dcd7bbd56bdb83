package atg.web.expreditor.util;

import atg.ui.expreditor.Expression;
import atg.ui.expreditor.dom.DocumentBuilder;
import atg.ui.expreditor.dom.DocumentParser;
import atg.xml.tools.DefaultXMLToolsFactory;
import atg.xml.tools.DocumentFormatter;
import atg.xml.tools.XMLToDOMParser;
import atg.xml.tools.XMLToolsFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class provides utility methods for converting an expression (an
 * <code>atg.ui.expreditor.Expression</code> instance) to an equivalent
 * string representation of XML. It also provides an inverse conversion:
 * converting an XML string describing an expression to the corresponding set
 * of expression objects.
 *
 */
public class ExpressionEditorUtils {

  // Version string embedded in the class file.
  public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/web/expreditor/util/ExpressionEditorUtils.java#3 $ $Change: 1174377 $";

  //-------------------------------------
  /** Single instance of the XML tools factory **/
  static private XMLToolsFactory sToolsFactory = null;

  //-------------------------------------
  /**
   * Retrieves XMLToolsFactory instance to create XML elements and parsers. 
   **/
  public static XMLToolsFactory getXMLToolsFactory() {
    // Lazy initialization without synchronization: concurrent first calls may each fetch the
    // instance, and the last assignment wins.
    if (sToolsFactory == null) {
      sToolsFactory = DefaultXMLToolsFactory.getInstance();
    }
    return sToolsFactory;
  }
  
  //-------------------------------------
  /**
   * Converts an <code>Expression</code> instance, an object representing the
   * structure of an expression, to the equivalent XML tree describing that
   * expression.
   * @param pExpression The expression object to be transformed
   * @param pRootElementName The tag name to be used as the root element of the XML
   * description
   * @return An XML tree, in the form of text (a string), describing the
   * contents of the given <code>Expression</code> instance
   */
  public static String getExpressionText ( Expression pExpression,
                                           String pRootElementName )
    throws Exception
  {
    // Create the XML document in which we will express the expression tree.
    Document xmldoc = getXMLToolsFactory().createDocument();  
    
    // Create the root element and add it to the document.
    Element rootElement = xmldoc.createElement(pRootElementName);
    // The root must be attached before building, so DocumentBuilder works on an element already
    // owned by xmldoc.
    xmldoc.appendChild(rootElement);
    
    // Build XML definition from Expression instance.
    DocumentBuilder.buildElements(pExpression, rootElement);
    
    // Now output document to a string.
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    // A new formatter is created on every call rather than shared.
    DocumentFormatter formatter = getXMLToolsFactory().createDocumentFormatter();
    // Indentation of 2 spaces; the output is meant to be readable as well as parseable by
    // setExpressionText.
    formatter.formatToXML(xmldoc, stream, "UTF-8", true, false, 2, null, null);

    // Decode with the same charset passed to formatToXML, so non-ASCII text survives the
    // byte-to-string round trip.
    return stream.toString("UTF-8");
  }

  //-------------------------------------
  /**
   * Converts the given XML description of an expression to the equivalent
   * <code>atg.ui.expreditor.Expression</code> instance actually describing the
   * structure of that expression.
   * @param pExpression The expression object to be loaded with the value
   * described by the XML text.
   * @param pExpressionText A string containing the XML form describing an
   * expression structure to be used to initialize the given
   * <code>Expression</code> instance
   */
  public static void setExpressionText ( Expression pExpression,
                                         String pExpressionText )
    throws Exception
  {
    // Encode as UTF-8 to match the charset getExpressionText writes with. A null pExpressionText
    // throws NullPointerException here.
    ByteArrayInputStream bais =
      new ByteArrayInputStream(pExpressionText.getBytes("UTF-8"));
    XMLToDOMParser parser = getXMLToolsFactory().createXMLToDOMParser();

    // An empty or malformed string makes the parser throw, and the exception propagates to the
    // caller.
    Document doc = parser.parse(bais, false, null);
    // getFirstChild assumes the expression element is the first node of the document; a leading
    // comment or processing instruction would make the cast below fail with a ClassCastException.
    Node node = doc.getFirstChild();

    DocumentParser.parseElements(pExpression, (Element)node);
  }
  
}
