// Stand-in for the platform's XML-to-bean mapping: an atom element that must not be empty.
package atg.xml.beans;

import org.xml.sax.SAXException;

/** An ElemToAtom whose text must not be empty (an empty value is not printed either). */
public class NonEmptyElemToAtom extends ElemToAtom {
  /** Creates the handler. */
  public NonEmptyElemToAtom(String pElementName, Class pType) { super(pElementName, pType); }

  Object endValue(String pText, Object pBean) throws SAXException {
    if (pText.trim().isEmpty()) throw new SAXException("<" + getElementName() + "> must not be empty");
    return super.endValue(pText, pBean);
  }

  boolean accepts(Object pValue) { return super.accepts(pValue) && !pValue.toString().isEmpty(); }
}
