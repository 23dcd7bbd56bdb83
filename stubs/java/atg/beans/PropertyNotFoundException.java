// Stand-in for the platform's dynamic beans: a bean has no such property.
package atg.beans;

import java.beans.IntrospectionException;

/** Thrown when a property name is not a property of a bean. */
public class PropertyNotFoundException extends IntrospectionException {
  /** Creates the exception. */
  public PropertyNotFoundException(String pMessage) { super(pMessage); }
}
