/*
 * Holds the single property name of a property reference, with equality and hashing based on that
 * name alone.
 */
package atg.md.mdql;

public class PropertyExpressionElem
  extends MdqlTreeNode
{
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/md/mdql/PropertyExpressionElem.java#3 $$Change: 1174377 $";

  String mPropertyName;
  public String getPropertyName ()
  { return mPropertyName; }
  public void setPropertyName (String pPropertyName)
  { if (mPropertyName != pPropertyName) mPropertyName = pPropertyName; }

  public PropertyExpressionElem ()
  {
  }
  public PropertyExpressionElem (String pPropertyName)
  {
    mPropertyName = pPropertyName;
  }

  /**
   * With only one field, the target ends up holding the same name reference.
   */
  public void copyPropertiesTo (PropertyExpressionElem target)
  {
    target.setPropertyName(getPropertyName());
  }

  @Override
  public String toString ()
  {
    StringBuffer buf = new StringBuffer();
    buf.append(getClass().getName()).append("(");
    buf.append("propertyName: " + getPropertyName() + "  ");
    buf.append(")");
    return buf.toString();
  }

  @Override
  public boolean equals (Object pObj)
  {
    if (!(pObj instanceof PropertyExpressionElem))
      return false;

    PropertyExpressionElem obj = (PropertyExpressionElem)pObj;

    // Null names on both sides match, and a null name never matches a non-null one.
    if (getPropertyName() != obj.getPropertyName() &&
        (getPropertyName() == null || obj.getPropertyName() == null ||
         !getPropertyName().equals(obj.getPropertyName())))
      return false;

    return true;
  }

  @Override
  public int hashCode ()
  {
    int ret = 0;

    // Multiplying zero by 29 changes nothing, so the result is the name's own hash, or 0 when
    // there is no name.
    ret *= 29;
    if (getPropertyName() != null)
      ret += getPropertyName().hashCode();

    return ret;
  }
}


/**
 * @beaninfo
 *      description: References a property in a builder expression
 */
