// Stand-in for the platform's derived properties: a read-mostly property computed from other
// properties of the item (e.g. first non-null of several).
package atg.repository.dp;

import atg.beans.DynamicBeans;
import atg.beans.PropertyNotFoundException;
import atg.repository.RepositoryItemImpl;
import atg.repository.RepositoryPropertyDescriptor;

/**
 * A property whose value is derived from other properties ({@link Derivation}). Writing it writes
 * the override property (or, without one, the first expression's property).
 */
public class DerivedPropertyDescriptor extends RepositoryPropertyDescriptor {
  private static final long serialVersionUID = 1L;
  Derivation mDerivation;

  /** Makes an empty descriptor. */
  public DerivedPropertyDescriptor() {}
  /** Makes a named descriptor. */
  public DerivedPropertyDescriptor(String pName) { super(pName); }

  /** Returns the derivation. */
  public Derivation getDerivation() { return mDerivation; }
  /** Sets the derivation. */
  public void setDerivation(Derivation pDerivation) { mDerivation = pDerivation; }

  public boolean isCacheable() { return false; }

  /** The derived value of an item (the stored value is not used). */
  public Object getPropertyValue(RepositoryItemImpl pItem, Object pValue) {
    return mDerivation == null ? pValue : mDerivation.derive(pItem);
  }

  /** The derived value for any bean (item, item state, map). */
  public Object getPropertyValue(Object pBean) {
    return mDerivation == null ? null : mDerivation.derive(pBean);
  }

  /**
   * Writes the override property (or the first expression's property) of a bean; an
   * IllegalArgumentException when the property cannot be set (callers, e.g. item states, do not
   * expect a checked exception here).
   */
  public void setPropertyValue(Object pBean, Object pValue) {
    String target = target();
    if (target == null) throw new IllegalArgumentException(getName() + " is derived and cannot be set");
    try {
      DynamicBeans.setSubPropertyValue(pBean, target, pValue);
    } catch (PropertyNotFoundException e) {
      throw new IllegalArgumentException(e.getMessage(), e);
    }
  }

  String target() {
    if (mDerivation == null) return null;
    if (mDerivation.getOverrideProperty() != null) return mDerivation.getOverrideProperty().getName();
    return mDerivation.getExpressions().isEmpty() ? null : mDerivation.getExpressions().get(0).getPropertyPath();
  }
}
