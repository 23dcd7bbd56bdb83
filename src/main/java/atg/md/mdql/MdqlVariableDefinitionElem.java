/*
 * Holds the two bean properties of a variable definition, a name and an expression, with
 * value-based equality. Setters store the reference given, copyPropertiesTo moves both references
 * to another element, and equals and hashCode use the same two fields, so elements with equal
 * fields match and hash alike.
 */
package atg.md.mdql;

public class MdqlVariableDefinitionElem
  extends MdqlTreeNode
{
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/md/mdql/MdqlVariableDefinitionElem.java#3 $$Change: 1174377 $";

  String mName;
  public String getName ()
  { return mName; }
  /**
   * The reference check only skips a redundant store, so an equal but distinct string is still
   * assigned.
   */
  public void setName (String pName)
  { if (mName != pName) mName = pName; }

  MdqlExpression mExpression;
  public MdqlExpression getExpression ()
  { return mExpression; }
  public void setExpression (MdqlExpression pExpression)
  { if (mExpression != pExpression) mExpression = pExpression; }

  public MdqlVariableDefinitionElem ()
  {
  }
  public MdqlVariableDefinitionElem (String pName, MdqlExpression pExpression)
  {
    mName = pName;
    mExpression = pExpression;
  }

  /**
   * Copies references, so source and target then share the same expression object.
   */
  public void copyPropertiesTo (MdqlVariableDefinitionElem target)
  {
    target.setName(getName());
    target.setExpression(getExpression());
  }

  @Override
  public String toString ()
  {
    StringBuffer buf = new StringBuffer();
    buf.append(getClass().getName()).append("(");
    buf.append("name: " + getName() + "  ");
    buf.append("expression: " + getExpression() + "  ");
    buf.append(")");
    return buf.toString();
  }

  @Override
  public boolean equals (Object pObj)
  {
    if (!(pObj instanceof MdqlVariableDefinitionElem))
      return false;

    MdqlVariableDefinitionElem obj = (MdqlVariableDefinitionElem)pObj;

    // Two nulls or one shared reference count as equal, and otherwise both must be non-null and
    // equal. Because of instanceof, a subclass instance with the same name and expression also
    // matches.
    if (getName() != obj.getName() &&
        (getName() == null || obj.getName() == null ||
         !getName().equals(obj.getName())))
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

    // Yields the name hash times 29 plus the expression hash, with null counting as 0; a name
    // hashing to 3 and no expression give 87.
    ret *= 29;
    if (getName() != null)
      ret += getName().hashCode();

    ret *= 29;
    if (getExpression() != null)
      ret += getExpression().hashCode();

    return ret;
  }
}


/**
 * @beaninfo
 *      description: Binds a variable definition
 */
