/*
 * Stores a parameter's key, display name, description, data type name and attribute array as plain
 * bean properties. equals compares all five fields, treating two nulls as equal and walking the
 * attribute arrays slot by slot. hashCode folds in the same fields in the same order, so equal
 * elements hash alike.
 */
package atg.md.mdql;

public class ParameterExpressionElem
  extends MdqlTreeNode
{
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/md/mdql/ParameterExpressionElem.java#3 $$Change: 1174377 $";

  String mKey;
  public String getKey ()
  { return mKey; }
  public void setKey (String pKey)
  { if (mKey != pKey) mKey = pKey; }

  String mDisplayName;
  public String getDisplayName ()
  { return mDisplayName; }
  public void setDisplayName (String pDisplayName)
  { if (mDisplayName != pDisplayName) mDisplayName = pDisplayName; }

  String mDescription;
  public String getDescription ()
  { return mDescription; }
  public void setDescription (String pDescription)
  { if (mDescription != pDescription) mDescription = pDescription; }

  String mDataType;
  public String getDataType ()
  { return mDataType; }
  public void setDataType (String pDataType)
  { if (mDataType != pDataType) mDataType = pDataType; }

  /**
   * May be null. ParameterExpression then adds no attributes; equals tells null apart from an
   * empty array, while hashCode gives both the same hash.
   */
  Attribute[] mAttributes;
  public Attribute[] getAttributes ()
  { return mAttributes; }
  public void setAttributes (Attribute[] pAttributes)
  { if (mAttributes != pAttributes) mAttributes = pAttributes; }

  public ParameterExpressionElem ()
  {
  }
  public ParameterExpressionElem (String pKey, String pDisplayName, String pDescription, String pDataType, Attribute[] pAttributes)
  {
    mKey = pKey;
    mDisplayName = pDisplayName;
    mDescription = pDescription;
    mDataType = pDataType;
    mAttributes = pAttributes;
  }

  /**
   * The attribute array is shared, not cloned, so a change to one of its slots is seen through
   * both elements.
   */
  public void copyPropertiesTo (ParameterExpressionElem target)
  {
    target.setKey(getKey());
    target.setDisplayName(getDisplayName());
    target.setDescription(getDescription());
    target.setDataType(getDataType());
    target.setAttributes(getAttributes());
  }

  @Override
  public String toString ()
  {
    StringBuffer buf = new StringBuffer();
    buf.append(getClass().getName()).append("(");
    buf.append("key: " + getKey() + "  ");
    buf.append("displayName: " + getDisplayName() + "  ");
    buf.append("description: " + getDescription() + "  ");
    buf.append("dataType: " + getDataType() + "  ");
    buf.append("attributes: ");
    Attribute[] attrs = getAttributes();
    // A null array prints as null and an empty one as [], which keeps the two cases apart in the
    // text.
    if (attrs == null) {
      buf.append("null  ");
    } else {
      buf.append("[");
      for (int i = 0; i < attrs.length; i++) {
        if (i > 0) buf.append(",");
        buf.append(attrs[i]);
      }
      buf.append("]");
    }
    buf.append(")");
    return buf.toString();
  }

  @Override
  public boolean equals (Object pObj)
  {
    if (!(pObj instanceof ParameterExpressionElem))
      return false;

    ParameterExpressionElem obj = (ParameterExpressionElem)pObj;

    if (getKey() != obj.getKey() &&
        (getKey() == null || obj.getKey() == null ||
         !getKey().equals(obj.getKey())))
      return false;

    if (getDisplayName() != obj.getDisplayName() &&
        (getDisplayName() == null || obj.getDisplayName() == null ||
         !getDisplayName().equals(obj.getDisplayName())))
      return false;

    if (getDescription() != obj.getDescription() &&
        (getDescription() == null || obj.getDescription() == null ||
         !getDescription().equals(obj.getDescription())))
      return false;

    if (getDataType() != obj.getDataType() &&
        (getDataType() == null || obj.getDataType() == null ||
         !getDataType().equals(obj.getDataType())))
      return false;

    Attribute[] thisAttrs = getAttributes();
    Attribute[] otherAttrs = obj.getAttributes();
    // Arrays match when they are the same reference, or have the same length and each pair of
    // slots is the same reference or both non-null and equal. Order matters, so [a,b] differs from
    // [b,a].
    if (thisAttrs != otherAttrs) {
      if (thisAttrs == null || otherAttrs == null)
        return false;
      if (thisAttrs.length != otherAttrs.length)
        return false;
      for (int i = 0; i < thisAttrs.length; i++) {
        if (thisAttrs[i] != otherAttrs[i]) {
          if (thisAttrs[i] == null || otherAttrs[i] == null)
            return false;
          if (!thisAttrs[i].equals(otherAttrs[i]))
            return false;
        }
      }
    }

    return true;
  }

  @Override
  public int hashCode ()
  {
    int ret = 0;

    ret *= 29;
    if (getKey() != null)
      ret += getKey().hashCode();

    ret *= 29;
    if (getDisplayName() != null)
      ret += getDisplayName().hashCode();

    ret *= 29;
    if (getDescription() != null)
      ret += getDescription().hashCode();

    ret *= 29;
    if (getDataType() != null)
      ret += getDataType().hashCode();

    // Each attribute, null or not, adds one multiply by 29, so array length affects the hash. With
    // only a key hashing to 1 and every other field null, the result is 1*29*29*29 = 24389.
    Attribute[] attrs = getAttributes();
    if (attrs != null) {
      for (int i = 0; i < attrs.length; i++) {
        ret *= 29;
        if (attrs[i] != null)
          ret += attrs[i].hashCode();
      }
    }

    return ret;
  }
}


/**
 * @beaninfo
 *      description: References a parameter as a value in a builder expression
 */
