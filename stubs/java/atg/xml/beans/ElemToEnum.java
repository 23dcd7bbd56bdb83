// Stand-in for the platform's XML-to-bean mapping: an element whose text names a code.
package atg.xml.beans;

import org.xml.sax.SAXException;

/** An element whose text is one of a list of names, each standing for a value. */
public class ElemToEnum extends ElemHandler {
  final String[] mNames;
  final Object[] mValues;

  /** Creates the handler: pNames[i] stands for pValues[i]. */
  public ElemToEnum(String pElementName, String[] pNames, Object[] pValues) {
    super(pElementName);
    mNames = pNames.clone();
    mValues = pValues.clone();
  }

  boolean isTextElement() { return true; }

  Object endValue(String pText, Object pBean) throws SAXException {
    String t = pText.trim();
    for (int i = 0; i < mNames.length; i++) if (mNames[i].equals(t)) return mValues[i];
    throw new SAXException("<" + getElementName() + "> must be one of " + String.join(", ", mNames) + ", not \"" + t + "\"");
  }

  boolean accepts(Object pValue) {
    for (Object v : mValues) if (v.equals(pValue)) return true;
    return false;
  }

  String text(Object pValue) {
    for (int i = 0; i < mValues.length; i++) if (mValues[i].equals(pValue)) return mNames[i];
    return String.valueOf(pValue);
  }
}
