package atg.ui.expreditor.dynamo;

import atg.ui.expreditor.ClassType;
import atg.ui.expreditor.ExpressionType;
import atg.ui.expreditor.SequenceExpression;

/**
 *
 * This expression allows one to specify an array expression. Its type
 * is taken from its list expression element.
 *
 */
public class ArrayExpression extends SequenceExpression
{
    //-------------------------------------
    // class members
    //-------------------------------------
    
    /**
     * Class version string
     */
    public static String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/dynamo/ArrayExpression.java#3 $$Change: 1174377 $";

    //-------------------------------------
    // interface members
    //-------------------------------------

    /**
     ** Returns the type of this expression.
     **/
    public ExpressionType getType() {
        // The type comes from the "list-expr" element, so this expression has no type of its own
        // and follows whatever that element currently holds.
        return getElement("list-expr").getType();
    }
    
        
    /**
     ** Coerces the type of this expression to the specified type.  Coercion
     ** has been successful if this method returns the type (it may be adjusted
     ** as necessary).  If the coercion was unsuccessful, then this method
     ** should return null, and the expression must remain unchanged.
     *   Only multi-valued class types are accepted; the "list-expr" element
     *   is coerced to their component type.
     **/
    public ExpressionType coerceType(ExpressionType pType) {
        // Only a ClassType can report whether it is multi-valued; any other type falls through to
        // null.
        if (pType instanceof ClassType) {
            ClassType ct = (ClassType)pType;
            if (ct.isMultiValued()) {
                // The list element is coerced to the component type, but the result returned is
                // the element's own coerced type, not the array type passed in.
                return getElement("list-expr").coerceType(ct.getComponentType());
            }
        }
        // A failed coercion leaves the element untouched and reports null.
        return null;
    }
}
