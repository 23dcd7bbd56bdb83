package atg.search.config.parser;

import atg.ui.expreditor.dom.DOMUtils;
import atg.xml.tools.DefaultXMLToolsFactory;
import atg.xml.tools.XMLToDOMParser;
import atg.xml.tools.XMLToolsFactory;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Validation Utility class 
 *
 */
public class ValidationUtils {
  /**
   * Class version string
   *
   */
  public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/search/config/parser/ValidationUtils.java#3 $$Change: 1174377 $";

  /**
   * XML Tools Factory
   */
  private static XMLToolsFactory sToolsFactory = DefaultXMLToolsFactory.getInstance();

  /**
   * Validate search patterns
   * @param pXml the XML
   * @return If the validation succeeded
   * @throws Exception If the XML could not be read
   */
  public static boolean validateSearchPatterns(String pXml) throws Exception{
    InputStream stream = new ByteArrayInputStream(pXml.getBytes("UTF-8"));

    XMLToDOMParser parser = sToolsFactory.createXMLToDOMParser();

    Document doc = parser.parse(stream, false, null);

    Element queryElement = DOMUtils.getChildElement(doc, "query");

    Iterator expressions =  DOMUtils.getChildElements(queryElement);
    Set expressionNames = new HashSet(4);
    expressionNames.add("all");
    expressionNames.add("atleast");
    expressionNames.add("exact");
    expressionNames.add("equal");    

    // Elements are read in pairs. When an element's text is all, atleast, exact or equal, the next
    // element's text is checked. Such a name as the last element is not checked.
    while(expressions.hasNext()){
      Element expression = (Element) expressions.next();
      String expText = DOMUtils.getElementText(expression);
      if(expressionNames.contains(expText) && expressions.hasNext()){
        Element exp = (Element) expressions.next();
        String elemText = DOMUtils.getElementText(exp);
        if(hasSpecificCharacters(elemText)){
          return false;
        }
      }
    }

    // Also reached when the query element has no children.
    return true;
  }
  
  /**
   * Checks if the string provided has specific character combinations.
   * @param pValue the string to check
   * @return  true if it does
   */
  private static boolean hasSpecificCharacters( String pValue ){
    // True when the value holds two percent signs or two double quotes, such as a%b%, but not 50%.
    // The match must cover the whole string, and the dot does not cross line breaks.
    return pValue.matches(".*%[^%]*%.*") || pValue.matches(".*\"[^\"]*\".*");
  }
}
