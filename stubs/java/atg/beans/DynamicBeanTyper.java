// Stand-in for the platform's dynamic beans: finds the bean info that an object stands for as a
// type (e.g. a targeter stands for the type of the items it returns).
package atg.beans;

import java.beans.IntrospectionException;

/** Gives the bean info described by a "type" object of a registered class. */
public interface DynamicBeanTyper {
  /** @return the bean info pType describes */
  DynamicBeanInfo getBeanInfoFromType(Object pType) throws IntrospectionException;
}
