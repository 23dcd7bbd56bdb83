package atg.search.config.parser;

import atg.ui.expreditor.Expression;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Routes query, action and expression elements to one SearchConfigRuleParser, pointing it at the
 * query or action expression before each section starts. All other elements are skipped.
 */
public class SearchConfigRuleSourceParser extends DefaultHandler {

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/search/config/parser/SearchConfigRuleSourceParser.java#3 $$Change: 1174377 $";
  /**
   * Search Config Rule Parser
   */
  SearchConfigRuleParser mSearchConfigRuleParser;

  /**
   * SearchCongig action
   */
  private Expression mAction;

  /**
   * SearchConfig query
   */
  private Expression mQuery;

  /**
   * If expression tag is currently treated
   */
  private boolean isExpressionElementCurrentlyTreated;


  /**
   * Constructor
   * @param pQuery SearchCongig query
   * @param pAction SearchCongig action
   */
  public SearchConfigRuleSourceParser(Expression pQuery,Expression pAction){
    // The delegate's expression is replaced at every query or action start, before any record is
    // applied.
    mSearchConfigRuleParser = new SearchConfigRuleParser(mQuery);
    mQuery=pQuery;
    mAction=pAction;
  }


  /**
   * returns the action
   * @return the action
   */
  public Expression getAction() {
    return mAction;
  }

  /**
   * Sets the action
   * @param pAction the action
   */
  public void setAction(Expression pAction) {
    mAction = pAction;
  }

  /**
   * Gets the query action
   * @return the query action
   */
  public Expression getQuery() {
    return mQuery;
  }

  /**
   * Sets the query
   * @param pQuery the query
   */
  public void setQuery(Expression pQuery) {
    mQuery = pQuery;
  }

  /**
   * Start element
   * 
   * @param uri the uri
   * @param localName the local name
   * @param qName the name 
   * @param attributes the attributes 
   * @throws SAXException If parsing fails
   */
  public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {  
    
    if(localName.equals("query")){
      
      // The query expression is read here at section start, so a setQuery call takes effect from
      // the next query element on.
      mSearchConfigRuleParser.setExpression(mQuery);
      isExpressionElementCurrentlyTreated = false;
      mSearchConfigRuleParser.startElement(uri, localName, qName, attributes);
      
    } else if (localName.equals("action")){
 
      mSearchConfigRuleParser.setExpression(mAction);
      isExpressionElementCurrentlyTreated = false;
      mSearchConfigRuleParser.startElement(uri, localName, qName, attributes);
      
    } else if (localName.equals("expression")){
      
      isExpressionElementCurrentlyTreated = true;
      mSearchConfigRuleParser.startElement(uri, localName, qName, attributes);
    }
  }

  /**
   * end element
   * @param uri the uri 
   * @param localName the local name
   * @param qName the name
   * @throws SAXException If parsing fails 
   */
  public void endElement(String uri, String localName, String qName) throws SAXException {
    
    if(localName.equals("query") || localName.equals("action") || localName.equals("expression")){
 
      mSearchConfigRuleParser.endElement(uri, localName, qName);
    }
    
  }

 /**
  * Characters
   * @param ch the char
   * @param start the start
   * @param length the length
  * @throws SAXException If parsing fails
  */
  public void characters(char[] ch, int start, int length) throws SAXException {
      
    // The flag stays set after an expression ends, so text between expressions is forwarded too.
    // The delegate drops it because its own collecting stops at each expression end tag.
    if(isExpressionElementCurrentlyTreated){
      mSearchConfigRuleParser.characters(ch, start, length);
    }
  }

}
