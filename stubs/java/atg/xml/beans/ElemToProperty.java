// Stand-in for the platform's XML-to-bean mapping: a child element that sets a bean property.
package atg.xml.beans;

/** Maps a child element to the bean property its value is put into. */
public class ElemToProperty {
  final String mElementName;
  final String mPropertyName;

  /** Creates the mapping. */
  public ElemToProperty(String pElementName, String pPropertyName) {
    mElementName = pElementName;
    mPropertyName = pPropertyName;
  }

  /** @return the child element's name */
  public String getElementName() { return mElementName; }
  /** @return the property's name */
  public String getPropertyName() { return mPropertyName; }
}
