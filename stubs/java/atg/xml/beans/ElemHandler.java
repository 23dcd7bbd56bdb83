// Stand-in for the platform's XML-to-bean mapping: how one XML element maps to a value.
package atg.xml.beans;

import org.xml.sax.SAXException;

/** Maps one XML element name to a value (an atom, an enum code or a bean), both ways. */
public abstract class ElemHandler {
  final String mElementName;

  /** Creates the handler of an element name. */
  protected ElemHandler(String pElementName) { mElementName = pElementName; }

  /** @return the element name */
  public String getElementName() { return mElementName; }

  /** @return true if the element's value is built from its text (not from child elements) */
  abstract boolean isTextElement();

  /** @return a new bean for the element, or null for a text element */
  Object startValue() throws SAXException { return null; }

  /** @return the element's value, from its text (text elements) or its bean */
  abstract Object endValue(String pText, Object pBean) throws SAXException;

  /** @return true if pValue is printed by this handler */
  abstract boolean accepts(Object pValue);

  /** @return the text printed for an atom or enum value */
  String text(Object pValue) { return String.valueOf(pValue); }
}
