package atg.ui.expreditor.dynamo;

import atg.ui.expreditor.ClassType;
import atg.ui.expreditor.ExpressionType;
import atg.ui.expreditor.ExpressionVisitor;
import atg.ui.expreditor.SequenceExpression;
import atg.ui.expreditor.dom.DocumentBuilder;
import atg.ui.expreditor.dom.DocumentParser;
import atg.ui.expreditor.dom.NodeTemplate;

import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 *
 * Handles a date expression.
 *
 */
public class DateExpression extends SequenceExpression
    implements NodeTemplate, DynamoExpressionConstants
{
    /**
     * Class version string
     */
    public static String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/dynamo/DateExpression.java#3 $$Change: 1174377 $";

    /**
     * This holds a single shared Date type. It is compared with isA, so subtypes of Date are also
     * accepted.
     */
    static ExpressionType DATE_TYPE=new ClassType(Date.class);
    

    /**
     ** Initializes a newly-created expression
     **/
    public void initialize() {
        // The superclass builds the child elements first; setDate needs the date-term and
        // time-of-day elements to exist.
        super.initialize();
        // The calendar starts at the current time in the default zone. Only hours, minutes and
        // seconds are cleared, so milliseconds remain.
        Calendar calendar = new GregorianCalendar();
        // zero out hours, minutes and seconds
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        setDate(calendar.getTime());
    }

    /**
     ** Returns the type of this expression.
     **/
    public ExpressionType getType() {
        return DATE_TYPE;
    }


    /**
     ** Coerces the type of this expression to the specified type.  Coercion
     ** has been successful if this method returns the type (it may be adjusted
     ** as necessary).  If the coercion was unsuccessful, then this method
     ** should return null, and the expression must remain unchanged.
     **/
    public ExpressionType coerceType(ExpressionType pType) {
        // Any type that is a Date is accepted and returned unchanged. All other types are refused,
        // and the expression stays as it is.
        if(pType.isA(DATE_TYPE)) {
            return pType;
        } else {
            return null;
        }
    }

    public Date getDate() {
        // The date term rebuilds a fresh Date from year, month and day. The optional time of day
        // is then applied onto that same object.
        Date d = ((DateTermExpression)getElement(DATE_TERM_CONSTRUCT)).getDate();
        TimeOfDayExpression timeExpression = (TimeOfDayExpression)getElement(TIME_OF_DAY_CONSTRUCT);
        if (timeExpression != null) {
            timeExpression.toDate(d);
        }
        return d;
    }

    public void setDate(Date pDate) {
        ((DateTermExpression)getElement(DATE_TERM_CONSTRUCT)).setDate(pDate);
        // The time-of-day element is optional, so it is set only when present; the date term is
        // always set.
        TimeOfDayExpression timeExpression = (TimeOfDayExpression)getElement(TIME_OF_DAY_CONSTRUCT);
        if (timeExpression != null) { 
            timeExpression.fromDate(pDate);
        }
    }

    //-------------------------------------
    // interface members, NodeTemplate
    //-------------------------------------

    /**
     ** Builds an XML node tree that fully represents pNode.
     **/
    public Node buildNode(Node pNode, DocumentBuilder pBuilder) {
        // The Date property editor does the text conversion, and it must match the one used in
        // parseNode for the text to round-trip.
        PropertyEditor editor = PropertyEditorManager.findEditor(Date.class);
        ((Element)pNode).setAttribute(TYPE_ATTR_NAME, "java.util.Date");
        editor.setValue(getDate());
        pNode.appendChild(pNode.getOwnerDocument().createTextNode(editor.getAsText()));
        return pNode;
    }

    /**
     ** Parses an XML node tree representation of a PTE.
     **/
    public Node parseNode(Node pNode, DocumentParser pParser) {
        // The content may be absent or a single text node. Any other first child counts as a parse
        // failure.
        Node textNode = pNode.getFirstChild();
        if(textNode != null && textNode.getNodeType() != Node.TEXT_NODE) {
            return null;
        } else {
            String text = (textNode != null) ? ((Text)textNode).getData() : "";
            String typeName = ((Element)pNode).getAttribute(TYPE_ATTR_NAME);
            // Only nodes whose type attribute is exactly "java.util.Date" are read; anything else
            // returns null and leaves the date unchanged.
            if(typeName != null && typeName.equals("java.util.Date")) {
                try {
                    PropertyEditor editor=
                        PropertyEditorManager.findEditor(Date.class);
                    editor.setAsText(text);
                    setDate((Date) editor.getValue());
                } catch(IllegalArgumentException exc) {
                    // Unparseable text returns null, and setDate has not been called, so the
                    // expression is left unchanged.
                    return null;
                }
                return pNode;
            } else {
                return null;
            }
        }
    }

    //-------------------------------------
    // interface members, ExpressionVisitor
    //-------------------------------------

    /**
     **  This will allow a DateExpression to be viewed and parsed as either
     ** a SequenceExpression or as a NodeTemplate, depending on the class of
     ** the visitor.
     **/
    public boolean accept(ExpressionVisitor pVisitor, Object pParam) {
        // The parser and builder treat this as a NodeTemplate, stored as a single text value. Any
        // other visitor walks it as a normal sequence.
        if (pVisitor instanceof DocumentParser) {
            DocumentParser dp  = (DocumentParser)pVisitor;
            return dp.parseNode(this, pParam) != null;
        } else if (pVisitor instanceof DocumentBuilder) {
            DocumentBuilder db = (DocumentBuilder)pVisitor;
            return db.buildNode(this, pParam) != null;
        } else {
            return pVisitor.visit(this, pParam);
        }
    }

}
