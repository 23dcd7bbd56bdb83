// Stand-in for the platform's dynamic beans: a bean has no such property.
package atg.beans;


/** Thrown when a property name is not a property of a bean. */
public class PropertyNotFoundException extends Exception {
  /** Creates the exception. */
  public PropertyNotFoundException(String pMessage) { super(pMessage); }
}
