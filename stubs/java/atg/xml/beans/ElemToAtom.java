// Stand-in for the platform's XML-to-bean mapping: an element whose text is a simple value.
package atg.xml.beans;

import org.xml.sax.SAXException;

/** An element whose trimmed text is a value of a simple type (String, Boolean, numbers ...). */
public class ElemToAtom extends ElemHandler {
  final Class mType;

  /** Creates the handler of an element holding a value of pType. */
  public ElemToAtom(String pElementName, Class pType) {
    super(pElementName);
    mType = pType;
  }

  /** @return the value type */
  public Class getType() { return mType; }

  boolean isTextElement() { return true; }

  Object endValue(String pText, Object pBean) throws SAXException {
    String t = pText.trim();
    try {
      if (mType == String.class || mType == Object.class) return t;
      if (mType == Boolean.class || mType == boolean.class) return Boolean.valueOf(t);
      if (mType == Integer.class || mType == int.class) return Integer.valueOf(t);
      if (mType == Long.class || mType == long.class) return Long.valueOf(t);
      if (mType == Double.class || mType == double.class) return Double.valueOf(t);
      if (mType == Float.class || mType == float.class) return Float.valueOf(t);
      if (mType == Short.class || mType == short.class) return Short.valueOf(t);
      return mType.getConstructor(String.class).newInstance(t);
    } catch (Exception e) {
      throw new SAXException("bad value \"" + t + "\" in <" + getElementName() + "> for " + mType.getName(), e);
    }
  }

  boolean accepts(Object pValue) {
    return pValue != null && (mType.isInstance(pValue) || mType.isPrimitive() && ElemToBean.box(mType).isInstance(pValue));
  }
}
