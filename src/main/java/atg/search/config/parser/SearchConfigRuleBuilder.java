package atg.search.config.parser;

import atg.ui.expreditor.DefaultExpressionVisitor;
import atg.ui.expreditor.Expression;
import atg.ui.expreditor.LiteralExpression;
import atg.ui.expreditor.TerminalChoice;
import atg.ui.expreditor.TerminalExpression;
import atg.ui.expreditor.TerminalSet;

import java.util.Enumeration;

/**
 * SearchConfigRuleBuilder object writes expressions out as rule XML.
 */
public class SearchConfigRuleBuilder extends DefaultExpressionVisitor {

  //----------------------------------------
  // constants
  //----------------------------------------

  /**
   * class version string
   */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/search/config/parser/SearchConfigRuleBuilder.java#3 $$Change: 1174377 $";

  /**
   * entity name
   */
  protected static final String AMPERSAND_ENTITY_NAME = "amp";

  /**
   * rule builder
   */
  protected static SearchConfigRuleBuilder builder;

  //----------------------------------------

  /**
   * gets the rule builder
   */
  public static SearchConfigRuleBuilder getInstance() {
    // The builder is created lazily and shared. It keeps no per-call state, because output goes
    // only to the buffer passed as the visit parameter.
    if (builder == null) {
      synchronized (SearchConfigRuleBuilder.class) {
        if (builder == null) {
          builder = new SearchConfigRuleBuilder();
        }  // end of if ()
      }  // end of synchronized block
    }  // end of if ()

    return builder;
  }

  //----------------------------------------

  /**
   * converts an expression to a String
   * @param pExpression expression passed in
   * @param pXml the buffer to hold the output
   * @param root root element
   */
  public static void expressionToString(Expression pExpression, StringBuffer pXml,String root) {
    // This wraps the expression in the root element. With root "rule" the output is "<rule>\n",
    // then one line per terminal, then "</rule>\n".
    pXml.append('<').append(root).append(">\n");
    pExpression.accept(getInstance(), pXml);
    pXml.append("</").append(root).append(">\n");
  }

  //----------------------------------------

  /**
   * appends the terminal expression as XML to the buffer passed as parameter; always returns true
   */
  @Override
  public boolean visit(TerminalExpression pExpression, Object pParam) {
    Object oValue = pExpression.getValue();
    String choice = null;

    TerminalChoice terminalChoice = new TerminalChoice(pExpression);
    TerminalSet terminalSet = terminalChoice.getTerminals();

    // determine choice options index
    int i = 0;
    // The choice is the zero-based position of this terminal among its construct's terminals. It
    // stays null, and the attribute is omitted, when no identifier matches.
    for (Enumeration en = terminalSet.terminals(); en.hasMoreElements(); i++) {
          Expression e = (Expression) (en.nextElement());

      if (e.getIdentifier().equals(pExpression.getIdentifier())) {
        choice = String.valueOf(i);

        break;
      }
    }  // end of for ()

    // A null value is written as empty element text, because appendExpression would otherwise
    // append the text "null".
    String val = (oValue == null) ? "" : oValue.toString();
    String text;

    if (pExpression instanceof LiteralExpression) {
      text = ((LiteralExpression) pExpression).getValueAsText();
    } else {
      text = pExpression.getText();
    }

    appendExpression(pExpression.getIdentifier(),
                     pExpression.getConstruct().getName(),
                     val,
                     choice,
                     text,
                     ((StringBuffer) pParam));

    return true;
  }

  //----------------------------------------

  /**
   * appends an expression element to the xml buffer
   *
   * @param pId     the id
   * @param pName   the entity name
   * @param pValue  the value
   * @param pChoice the choice
   * @param pText   the text
   * @param xml     the xml
   */
  public static void appendExpression(String pId,
                                      String pName,
                                      String pValue,
                                      String pChoice,
                                      String pText,
                                      StringBuffer xml) {
    xml.append("  <expression id=\"");
    xml.append(SearchConfigRuleBuilder.escape(pId));
    xml.append('\"');

    xml.append(" name=\"");
    xml.append(SearchConfigRuleBuilder.escape(pName));

    // Each attribute's closing quote is written only when another attribute follows, and the final
    // quote is written together with ">" below. For example: id="a" name="b" choice="0"
    // text="x">v</expression>.
    if (pChoice != null) {
      xml.append('\"');
      xml.append(" choice=\"");
      xml.append(SearchConfigRuleBuilder.escape(pChoice));
    }  // end of if ()

    if (pText != null) {
      xml.append('\"');
      xml.append(" text=\"");
      xml.append(SearchConfigRuleBuilder.escape(pText));
    }  // end of if ()

    xml.append("\">");
    // pValue must be non-null. escape returns null for null, and StringBuffer appends that as the
    // text "null".
    xml.append(SearchConfigRuleBuilder.escape(pValue));
    xml.append("</expression>\n");
  }

  //-----------------------------------------

  /**
   * escapes charaters
   *
   * @param str the String to be escaped
   */
  private static String escape(String str) {
    if (str == null) {
      return null;
    }

    // The capacity is only a size hint, and the buffer grows as needed.
    StringBuffer buf = new StringBuffer(str.length() * 2);

    for (int i = 0; i < str.length(); i++) {
      char ch = str.charAt(i);
      String entityName = SearchConfigRuleBuilder.entityName(ch);

      if (entityName == null) {
        // Characters above 0x7F become decimal references, so 'é' is written as "&#233;". The
        // string is read per UTF-16 unit, so a surrogate pair becomes two references.
        if (ch > 0x7F) {
          buf.append("&#");
          buf.append((int) ch);
          buf.append(';');
        } else {
          buf.append(ch);
        }  // end of else
      } else {
        // don't re-escape existing entities
        if (entityName.equals(AMPERSAND_ENTITY_NAME)) {
          String subString = str.substring(i);

          // An ampersand that already starts an entity is copied as is, so "&quot;" and "&#233;"
          // are unchanged. Only three-digit numeric references are recognised, so "&#12;" becomes
          // "&amp;#12;". A lone "&" becomes "&amp;".
          if (subString.matches("&#\\d{3};.*") || subString.matches("&\\w{2,4};.*")) {
            buf.append(ch);

            continue;
          }
        }  // end of if ()

        buf.append('&');
        buf.append(entityName);
        buf.append(';');
      }  // end of else
    }  // end of for ()

    return buf.toString();
  }

  //-----------------------------------------

  /**
   * gets the entity name
   */
  private static String entityName(int value) {
    switch (value) {
    case '<':
      return "lt";

    case '>':
      return "gt";

    case '&':
      return "amp";

    case '\"':
      return "quot";

    case '\'':
      return "apos";

    default:
      return null;

    }  // end of switch ()
  }

  //-----------------------------------------

  /**
   * main method
   */
  public static void main(String[] pArgs) {
    // This demonstrates the pass-through case: an existing "&quot;" is printed back unchanged.
    String test = "&quot;";
    System.out.print("test = " + test + " : escape output = " + escape(test));
  }

  //-----------------------------------------
}
