// Stand-in for the platform's naming API: an element bound into / unbound from a context.
package atg.naming;

import java.util.EventObject;

/** Describes an element bound into or unbound from a name context. */
public class NameContextBindingEvent extends EventObject {
  String mName;
  Object mElement;
  NameContext mNameContext;

  /** Creates the event. */
  public NameContextBindingEvent(Object pSource, String pName, Object pElement, NameContext pNameContext) {
    super(pSource);
    mName = pName;
    mElement = pElement;
    mNameContext = pNameContext;
  }
  /** @return the bound name */
  public String getName() { return mName; }
  /** @return the element */
  public Object getElement() { return mElement; }
  /** @return the context */
  public NameContext getNameContext() { return mNameContext; }
}
