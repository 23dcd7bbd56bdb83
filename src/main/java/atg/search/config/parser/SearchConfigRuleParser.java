package atg.search.config.parser;

import atg.nucleus.logging.ApplicationLogging;
import atg.nucleus.logging.ClassLoggingFactory;
import atg.ui.expreditor.DefaultExpressionVisitor;
import atg.ui.expreditor.Expression;
import atg.ui.expreditor.LiteralExpression;
import atg.ui.expreditor.MutableTokenExpression;
import atg.ui.expreditor.TerminalChoice;
import atg.ui.expreditor.TerminalExpression;
import atg.ui.expreditor.TerminalMatcher;
import atg.ui.expreditor.TerminalSet;
import atg.ui.expreditor.TokenExpression;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that reads expression elements inside a query or action element and applies their
 * values, in id order, to the terminals of the current expression tree. Elements are matched by
 * localName, which SAX fills only when the parser is namespace-aware.
 */
public class SearchConfigRuleParser extends DefaultHandler {

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/search/config/parser/SearchConfigRuleParser.java#3 $$Change: 1174377 $";
  /**
   * Logger
   */
  private static final ApplicationLogging log = ClassLoggingFactory.getFactory().getLoggerForClass(SearchConfigRuleParser.class);

  /**
   * Values
   */
  protected final StringBuilder mValue = new StringBuilder();

  /**
   * needCollectChars
   */
  protected boolean mNeedCollectChars;

  /**
   * Id
   */
  protected String mId;

  /**
   * Name
   */
  protected String mName;

  /**
   * Choice
   */
  protected String mChoice;

  /**
   * Parsed expression rows
   */
  protected final List<ExpressionRecord> mRecords = new ArrayList<ExpressionRecord>();

  /**
   * Expression that is reparsed
   */
  private Expression mExpression;

  /**
   * returns the expression
   * @return the expression
   */
  public Expression getExpression() {
    return mExpression;
  }

  /**
   * Sets the expression
   * @param pExpression the expression
   */
  public void setExpression(Expression pExpression) {
    if (log.isLoggingDebug()) {
      // With debug logging on, a null expression throws NullPointerException here.
      log.logDebug("New expression: " + pExpression.toString());
    }
    mExpression = pExpression;
  }

  /**
   * Constructor
   * @param pExpression Expression that is reparsed
   */
  public SearchConfigRuleParser(Expression pExpression) {
    this.mExpression = pExpression;
  }

  /**
   * Characters
   * @param ch the char
   * @param start the start
   * @param length the length
   * @throws SAXException If parsing fails
   */
  public void characters(char[] ch, int start, int length) throws SAXException {
    if (mNeedCollectChars) {
      mValue.append(ch, start, length);
    }
  }

  /**
   * Start element
   * @param uri the uri
   * @param localName the local name
   * @param qName the name
   * @param attributes the attributes
   * @throws SAXException If parsing fails
   */
  public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
    if ("expression".equals(localName)) {
      mId = attributes.getValue("id");
      mName = attributes.getValue("name");
      mChoice = attributes.getValue("choice");
      // The buffer is reset for each expression element, so each record holds only its own text.
      // Collecting stays on only until the matching end tag.
      mValue.setLength(0);
      mNeedCollectChars = true;
    } else if ("query".equals(localName) || "action".equals(localName)) {
      // Records belong to one section: a query or action start discards any left over from the
      // previous section.
      mRecords.clear();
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
    if ("expression".equals(localName)) {
      // collect value
      mNeedCollectChars = false;
      // Name and choice are stored, but only id and value drive processing.
      mRecords.add(new ExpressionRecord(mId, mName, mChoice, mValue.toString()));
    } else if ("query".equals(localName) || "action".equals(localName)) {
      // Ids compare as strings, so "10" sorts before "2". A record without an id attribute makes
      // this sort throw NullPointerException.
      Collections.sort(mRecords, new Comparator<ExpressionRecord>() {
        public int compare(ExpressionRecord o1, ExpressionRecord o2) {
          return o1.getId().compareTo(o2.getId());
        }
      });
      processExpression();
    }
  }

  /**
   * Processes the expression
   */
  protected void processExpression() {
    List<TerminalExpression> results = new ArrayList<TerminalExpression>();
    for (int i = 0; i < mRecords.size(); i++) {
      ExpressionRecord exr = mRecords.get(i);
      if (log.isLoggingDebug()) {
        log.logDebug("Expression id: " + exr.getId());
        log.logDebug("Expression value: " + exr.getValue());
        log.logDebug("Expression name: " + exr.getName());
        log.logDebug("Expression choice: " + exr.getChoice());
      }
      results.clear();
      // Terminals are collected anew for every record, so record i meets the tree as it stands
      // after the earlier records were applied.
      getExpression().accept(new DefaultExpressionVisitor() {
        public boolean visit(TerminalExpression pExpression, Object pParam) {
          if (log.isLoggingDebug()) {
            log.logDebug("visit terminal expression: " + pExpression.toString());
          }
          ((List<TerminalExpression>) pParam).add(pExpression);
          return true;
        }
      }, results);


      // Record i is paired with the i-th terminal in visit order. Once records outnumber
      // terminals, the remaining records are ignored.
      if (i >= results.size()) {
        break;
      }

      TerminalExpression ex = results.get(i);
      boolean match = false;
      // A value is written directly only when the terminal's identifier equals the record id.
      // Otherwise a token terminal still goes on to choice matching below.
      if (ex.getIdentifier().equals(exr.getId())) {
        if (log.isLoggingDebug()) {
          log.logDebug("Try to set value [" + exr.getValue() + "] to the expression");
        }
        if (ex instanceof LiteralExpression) {
          ((LiteralExpression)ex).setValueAsText(exr.getValue());
          continue;
        } else if (ex instanceof MutableTokenExpression) {
          ((MutableTokenExpression)ex).setValue(exr.getValue());
          continue;
        }
      }

      // A token terminal is matched first by a choice whose String value equals the record value,
      // then by a choice whose identifier equals the record id.
      if (ex instanceof TokenExpression) {
        TerminalChoice choice = new TerminalChoice(ex);
        TerminalSet terminalSet = choice.getTerminals();
        if (exr.getValue() != null) {
          for (Enumeration en = terminalSet.getTerminals(); en.hasMoreElements();) {
            TerminalExpression exp = (TerminalExpression) en.nextElement();
            String valueStr = null;

            Object value = exp.getValue();
            if (value != null && value instanceof String) {
              valueStr = (String) value;
            }
            if (valueStr != null && valueStr.equals(exr.getValue())) {
              TerminalMatcher.match(exp);
              match = true;
              break;
            }
          }
        }
        if (!match) {
          for (Enumeration en = terminalSet.getTerminals(); en.hasMoreElements();) {
            TerminalExpression exp = (TerminalExpression) en.nextElement();
            if (exp.getIdentifier().equals(exr.getId())) {
              TerminalMatcher.match(exp);
              match = true;
              break;
            }
          }
        }
        // One unmatched record ends processing, and no later record is applied.
        if (!match) {
          return;
        }
        continue;
      }

      // A terminal that neither took the value nor is a token also ends processing.
      return;
    }
  }

  /**
   * Expressions
   */
  protected static class ExpressionRecord {

    public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/search/config/parser/SearchConfigRuleParser.java#3 $$Change: 1174377 $";
    /**
     * Id
     */
    protected String mId;

    /**
     * Name
     */
    protected String mName;

    /**
     * Choice
     */
    protected String mChoice;

    /**
     * Value
     */
    protected String mValue;

    /**
     * Constructor
     * @param pId the id
     * @param pName the name
     * @param pChoice the choice
     * @param pValue the value
     */
    protected ExpressionRecord(String pId, String pName, String pChoice, String pValue) {
      mChoice = pChoice;
      mId = pId;
      mName = pName;
      mValue = pValue;
    }

    /**
     * Gets the choice
     * @return the choice
     */
    public String getChoice() {
      return mChoice;
    }

    /**
     * Sets the choice
     * @param pChoice the choice
     */
    public void setChoice(String pChoice) {
      mChoice = pChoice;
    }

    /**
     * Gets the id
     * @return the id
     */
    public String getId() {
      return mId;
    }

    /**
     * Sets the id
     * @param pId the id
     */
    public void setId(String pId) {
      mId = pId;
    }

    /**
     * Gets the name
     * @return the name
     */
    public String getName() {
      return mName;
    }

    /**
     * Sets the name
     * @param pName the name
     */
    public void setName(String pName) {
      mName = pName;
    }

    /**
     * Gets the value
     * @return the value
     */
    public String getValue() {
      return mValue;
    }

    /**
     * Sets the value
     * @param pValue the value
     */
    public void setValue(String pValue) {
      mValue = pValue;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      ExpressionRecord that = (ExpressionRecord) o;

      if (mChoice != null ? !mChoice.equals(that.mChoice) : that.mChoice != null) return false;
      if (mId != null ? !mId.equals(that.mId) : that.mId != null) return false;
      if (mName != null ? !mName.equals(that.mName) : that.mName != null) return false;
      if (mValue != null ? !mValue.equals(that.mValue) : that.mValue != null) return false;

      return true;
    }

    @Override
    public int hashCode() {
      // The hash uses only the id, which stays consistent with equals because equal records have
      // equal ids.
      return mId != null ? mId.hashCode() : 0;
    }
  }
}
