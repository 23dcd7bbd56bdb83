package atg.ui.expreditor;

/**
 * An expression containing a mutable single value.
 * 
 */
public interface MutableTerminalExpression extends TerminalExpression
{
    
    /**
     * LiteralExpression implements setValue so that it fires a change event only when the value
     * actually differs.
     */
    public static String CLASS_VERSION = 
        "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/MutableTerminalExpression.java#3 $$Change: 1174377 $";

    /**
     * Sets the expression's value.
     */
    public void setValue(Object pValue);
}
