package atg.ui.expreditor.dynamo;

import atg.core.util.RelativeDate;
import atg.ui.expreditor.ChoiceExpression;
import atg.ui.expreditor.ClassType;
import atg.ui.expreditor.ExpressionType;
import atg.ui.expreditor.ExpressionVisitor;
import atg.ui.expreditor.LiteralExpression;
import atg.ui.expreditor.SequenceExpression;
import atg.ui.expreditor.TerminalExpression;
import atg.ui.expreditor.dom.DocumentBuilder;
import atg.ui.expreditor.dom.DocumentParser;
import atg.ui.expreditor.dom.NodeTemplate;

import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * This expression is a concatenation of
 * a magnitude (in the form of a
 * LiteralExpression), a unit of time
 * (a ChoiceExpression of terminals whose
 * values name the units, such as
 * "minutes", "hours", "days"), and a tense
 * (a ChoiceExpression of two elements,
 * one representing the "past" tense and
 * the other one representing the "future"
 * tense).
 */

public class RelativeDateExpression
  extends SequenceExpression
  implements NodeTemplate, DynamoExpressionConstants
{
  //-------------------------------------
  // Class version string

  /** Class version string */

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/dynamo/RelativeDateExpression.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // Constants

  public static final String MAGNITUDE_TERM = "relative-date-magnitude";
  /**
   * These names are the element keys looked up in getDate and setDate and must match the
   * sequence's element names.
   */
  public static final String UNITS_TERM = "relative-date-units";
  public static final String TENSE_TERM = "relative-date-tense";

  //-------------------------------------
  // Other members

  static ExpressionType DATE_TYPE = new ClassType(Date.class);

  //-------------------------------------

  /**
   * Initializes any non-persistent members of the class
   */

  public void initialize () {
    super.initialize ();
  }

  /**
   * Returns the type of this expression.
   *
   * @return the date type
   */

  public ExpressionType getType() {
    return DATE_TYPE;
  }

  //=========================================

  // Coercions-related methods

  //=========================================

  /**
   * Coerces this expression to the given type if the given type is
   * a date type, since
   * this expression only returns dates.
   */

  public ExpressionType coerceType(ExpressionType pType)
  {
    // Any type that is a date type is accepted, and it is returned as passed rather than replaced
    // with DATE_TYPE.
    if (pType.isA(DATE_TYPE)) {

      return pType;
    }

    return null;
  }

  //=========================================

  public RelativeDate getDate()
  {
    // Get first element to get magnitude

    LiteralExpression magnitudeExpr = (LiteralExpression)getElement (MAGNITUDE_TERM);
    // The magnitude literal must hold an Integer; a null value fails at intValue.
    Integer magnitudeValue = (Integer)magnitudeExpr.getValue();

    int magnitude = magnitudeValue.intValue();

    // Get second element to get unit
    
    ChoiceExpression unitsExpr = (ChoiceExpression)getElement (UNITS_TERM);
    TerminalExpression unitsTerm = (TerminalExpression)unitsExpr.getCurrentChoice();

    String units = (String)unitsTerm.getValue();

    // Get third element to get tense: 1 for the future, -1 for the past

    ChoiceExpression tenseExpr = (ChoiceExpression)getElement (TENSE_TERM);
    // Choice index 0 is the past and anything above it is the future, matching the indices written
    // by setDate.
    int tense = (tenseExpr.getChoiceIndex() > 0) ? 1 : -1;

    return new RelativeDate(tense, magnitude, units);
  }

  public void setDate(RelativeDate pDate)
  {
    LiteralExpression magnitudeExpr =
      (LiteralExpression)getElement(MAGNITUDE_TERM);
    ChoiceExpression unitsExpr =
      (ChoiceExpression)getElement(UNITS_TERM);
    ChoiceExpression tenseExpr =
      (ChoiceExpression)getElement(TENSE_TERM);

    // These defaults are written back when the tense is 0, resetting the expression to magnitude
    // 0, the first unit and the past tense.
    Integer magnitude = new Integer(0);
    int unitsIndex = 0;
    int tenseIndex = 0;

    // A tense of 1 (future) selects choice index 1, any other
    // non-zero tense (past) selects choice index 0. A tense of 0
    // leaves the default values.

    int tense = pDate.getTense();

    if (tense != 0) {
      
      // Any tense other than 1, for example -1, selects the past choice at index 0.
      tenseIndex = (tense == 1) ? 1 : 0;
      
      Map offsets = pDate.getOffsets();
      Set keys = offsets.keySet();
      Iterator iter = keys.iterator();

      // Exactly one units entry is required: an empty offset map fails here and a second entry
      // fails after the match.
      if (!iter.hasNext()) {
        throw new IllegalArgumentException("No magnitude or units specified for relative date");
      }

      String units = (String)iter.next();

      magnitude = (Integer)offsets.get(units);

      boolean match = false;

      // Look for choice element matching given units

      for (int i = 0; i < unitsExpr.getNumElements(); i++) {

        TerminalExpression unitsTerm = (TerminalExpression)unitsExpr.getElement(i);

        // The units string must equal a terminal value exactly; for example "days" matches only a
        // terminal whose value is "days".
        if (unitsTerm.getValue().equals(units)) {

          unitsIndex = i;
          match = true;
          break;
        }
      }

      if (!match) {

        throw new IllegalArgumentException ("Unsupported relative date units \"" + units + "\"");
      }

      if (iter.hasNext()) {
        throw new IllegalArgumentException("Too many magnitude/units items for relative date");
      }
    }

    // All three elements are set only after every check has passed, so a rejected date leaves the
    // expression unchanged.
    magnitudeExpr.setValue(magnitude);
    unitsExpr.setChoiceIndex(unitsIndex);
    tenseExpr.setChoiceIndex(tenseIndex);
  }

  //-------------------------------------

  /**
   * This method is for building an XML node to represent this
   * object in the output XML tree. It sets an attribute to indicate
   * its real type of atg.core.util.RelativeDate, and then appends a text
   * node that has the output of the editor's getAsText()
   * method in it.
   *
   * @param pNode The node to write into
   * @param pBuilder The document builder that is being used to build this output
   * XML tree
   *
   * @return Returns the node
   */

  public Node buildNode(Node pNode, DocumentBuilder pBuilder)
  {
    // The editor registered for RelativeDate converts to and from the text body; parseNode uses
    // the same editor so the two round-trip.
    PropertyEditor editor = PropertyEditorManager.findEditor(RelativeDate.class);
    
    // Set the type attribute to indicate the actual type
    // of data that is stored in the text body
    
    ((Element)pNode).setAttribute("type", RelativeDate.class.getName());
    
    // Get the value and append a text node to the given node
    
    editor.setValue(this.getDate());
    
    pNode.appendChild(pNode.getOwnerDocument().createTextNode(editor.getAsText()));

    return pNode;
  }

  //-------------------------------------

  /* 
   * This method is for parsing an XML node which was previously output with
   * buildNode and setting this expression's relative date from it.
   * 
   * @param pNode The node to parse
   * @param pParser The parser used to parse this node
   * 
   * @return The node, if successful, otherwise null.
   */

  public Node parseNode(Node pNode, DocumentParser pParser)
  {
    Node textNode = pNode.getFirstChild();

    // A first child that is not a text node rejects the node, while an empty element is parsed
    // from an empty string.
    if (textNode != null && textNode.getNodeType() != Node.TEXT_NODE) return null;
    
    String text = (textNode != null) ? ((Text)textNode).getData() : "";
    
    String typeName = ((Element)pNode).getAttribute("type");

    // Only nodes marked with the RelativeDate type written by buildNode are accepted.
    if (typeName != null && typeName.equals(RelativeDate.class.getName())) {

      try { 
        
        PropertyEditor editor = PropertyEditorManager.findEditor(RelativeDate.class);
        
        editor.setAsText(text);
        
        this.setDate((RelativeDate)editor.getValue());
        
        return pNode;
        
      } catch (IllegalArgumentException exc) {

        // Text the editor rejects, as well as a parsed date that setDate rejects, turns into a
        // parse failure instead of an exception.
        return null;
      }

    } else {

      return null;
    }
  }

  //-------------------------------------

  /**
   * Method to handle incoming DocumentParser request (can also handle
   * incoming DocumentBuilder requests).
   */
  
  public boolean accept (ExpressionVisitor pVisitor, Object pParam) {
    
    if (pVisitor instanceof DocumentParser) {
      
      DocumentParser dp = (DocumentParser)pVisitor;
      
      // Parsing and building succeed when the visitor returns a non-null node; other visitors are
      // handled in the usual way.
      return (dp.parseNode(this, pParam) != null);
      
    } else if (pVisitor instanceof DocumentBuilder) {

      DocumentBuilder db = (DocumentBuilder)pVisitor;

      return (db.buildNode(this, pParam) != null);

    } else {

      return pVisitor.visit(this, pParam);
    }
  }
}
