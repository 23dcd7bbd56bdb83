// Stand-in for the platform's derived properties: one source (property path) of a derivation.
package atg.repository.dp;

import atg.beans.DynamicBeans;
import atg.beans.PropertyNotFoundException;
import atg.repository.RepositoryPropertyDescriptor;

/** A property path a derived property draws a value from, with an optional key (e.g. a locale). */
public class PropertyExpression implements java.io.Serializable {
  final String mPropertyPath;
  final String mKey;
  final RepositoryPropertyDescriptor mPropertyDescriptor;

  /** Makes an expression for a property path (its first property's descriptor may be null). */
  public PropertyExpression(String pPropertyPath, String pKey, RepositoryPropertyDescriptor pPropertyDescriptor) {
    mPropertyPath = pPropertyPath;
    mKey = pKey;
    mPropertyDescriptor = pPropertyDescriptor;
  }

  /** Returns the property path. */
  public String getPropertyPath() { return mPropertyPath; }
  /** Returns the key, or null. */
  public String getKey() { return mKey; }
  /** Returns the descriptor of the (first) property of the path, or null. */
  public RepositoryPropertyDescriptor getPropertyDescriptor() { return mPropertyDescriptor; }

  /** Returns the value of the path on a bean (item, state, map...), or null. */
  public Object evaluate(Object pBean) {
    try {
      return DynamicBeans.getSubPropertyValue(pBean, mPropertyPath);
    }
    catch (PropertyNotFoundException e) {
      return null;
    }
  }

  public String toString() { return mPropertyPath; }
}
