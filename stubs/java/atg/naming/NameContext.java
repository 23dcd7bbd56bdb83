// Stand-in for the platform's naming API: a folder of named elements.
package atg.naming;

import java.util.Enumeration;

/** A container of named elements. */
public interface NameContext extends NameContextElement {
  /** @return the element with that name or null */
  Object getElement(String pName);
  /** Binds an element. */
  void putElement(String pName, Object pElement);
  /** Unbinds an element. */
  void removeElement(String pName);
  /** @return true if an element of that name is bound */
  boolean isElementBound(String pName);
  /** @return the names bound here */
  Enumeration listElementNames();
  /** @return the elements bound here */
  Enumeration listElements();
}
