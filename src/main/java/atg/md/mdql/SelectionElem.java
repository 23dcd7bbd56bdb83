/*
 * Holds a selection's value string and its optional expression as bean properties, with equality
 * and hashing over both fields. A null expression can be stored here; whether it is accepted is
 * decided when Selection initializes.
 */
package atg.md.mdql;

public class SelectionElem
  extends MdqlTreeNode
{
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/md/mdql/SelectionElem.java#3 $$Change: 1174377 $";

  String mValue;
  public String getValue ()
  { return mValue; }
  public void setValue (String pValue)
  { if (mValue != pValue) mValue = pValue; }

  MdqlExpression mExpression;
  public MdqlExpression getExpression ()
  { return mExpression; }
  public void setExpression (MdqlExpression pExpression)
  { if (mExpression != pExpression) mExpression = pExpression; }

  public SelectionElem ()
  {
  }
  public SelectionElem (String pValue, MdqlExpression pExpression)
  {
    mValue = pValue;
    mExpression = pExpression;
  }

  /**
   * Shares the expression reference with the target instead of building a new one.
   */
  public void copyPropertiesTo (SelectionElem target)
  {
    target.setValue(getValue());
    target.setExpression(getExpression());
  }

  @Override
  public String toString ()
  {
    StringBuffer buf = new StringBuffer();
    buf.append(getClass().getName()).append("(");
    buf.append("value: " + getValue() + "  ");
    buf.append("expression: " + getExpression() + "  ");
    buf.append(")");
    return buf.toString();
  }

  @Override
  public boolean equals (Object pObj)
  {
    if (!(pObj instanceof SelectionElem))
      return false;

    SelectionElem obj = (SelectionElem)pObj;

    // Two nulls match, so two selections with the same value and no expression are equal.
    if (getValue() != obj.getValue() &&
        (getValue() == null || obj.getValue() == null ||
         !getValue().equals(obj.getValue())))
      return false;

    if (getExpression() != obj.getExpression() &&
        (getExpression() == null || obj.getExpression() == null ||
         !getExpression().equals(obj.getExpression())))
      return false;

    return true;
  }

  @Override
  public int hashCode ()
  {
    int ret = 0;

    // Gives the value hash times 29 plus the expression hash; a value hashing to 2 with no
    // expression gives 58.
    ret *= 29;
    if (getValue() != null)
      ret += getValue().hashCode();

    ret *= 29;
    if (getExpression() != null)
      ret += getExpression().hashCode();

    return ret;
  }
}


/**
 * @beaninfo
 *      description: Binds a selection
 */
