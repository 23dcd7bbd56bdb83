/*
 * Describes expressions holding a constant value: each constructor binds the construct to
 * LiteralExpression for building expressions and to LiteralEditor for editing them. Equality and
 * hashing use only the description, so two literal constructs with equal descriptions count as the
 * same key.
 */
package atg.ui.expreditor;

/**
 * A Construct for expressions that consist of a constant value.
 */

public class LiteralConstruct extends ConstructImpl
{
    
    public static String CLASS_VERSION = 
        "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/LiteralConstruct.java#3 $$Change: 1174377 $";

  public LiteralConstruct()
  {
    setExpressionClass(LiteralExpression.class);
    setEditorClass(LiteralEditor.class);
  }

  public LiteralConstruct(String pDescription)
  {
    super(pDescription);
    setExpressionClass(LiteralExpression.class);
    setEditorClass(LiteralEditor.class);
  }

  public LiteralConstruct(String pDescription, Object pValue)
  {
    super(pDescription, pValue);
    setExpressionClass(LiteralExpression.class);
    setEditorClass(LiteralEditor.class);
  }
  
  /**
   * Other construct attributes and the value passed to the constructor play no part in equality.
   */
  public boolean equals(Object pObject)
  {
    return pObject instanceof LiteralConstruct &&
        ((LiteralConstruct)pObject).getDescription().equals(getDescription());
  }
  

  public int hashCode()
  {
    return getDescription().hashCode();
  }

}
