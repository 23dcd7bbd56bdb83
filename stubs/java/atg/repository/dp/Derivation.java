// Stand-in for the platform's derived properties: the sources and method of a derived property.
package atg.repository.dp;

import atg.repository.RepositoryPropertyDescriptor;

import java.util.ArrayList;
import java.util.List;

/** The expressions a derived property draws from, the method choosing among them, and an optional override property. */
public class Derivation implements java.io.Serializable {
  final List<PropertyExpression> mExpressions = new ArrayList<>();
  DerivationMethod mDerivationMethod = new FirstNonNull();
  RepositoryPropertyDescriptor mOverrideProperty;

  /** Returns the expressions. */
  public List<PropertyExpression> getExpressions() { return mExpressions; }
  /** Adds an expression. */
  public void addExpression(PropertyExpression pExpression) { mExpressions.add(pExpression); }
  /** Returns the derivation method. */
  public DerivationMethod getDerivationMethod() { return mDerivationMethod; }
  /** Sets the derivation method. */
  public void setDerivationMethod(DerivationMethod pMethod) { mDerivationMethod = pMethod; }
  /** Returns the property whose value, when set, wins over the derivation, or null. */
  public RepositoryPropertyDescriptor getOverrideProperty() { return mOverrideProperty; }
  /** Sets the override property. */
  public void setOverrideProperty(RepositoryPropertyDescriptor pProperty) { mOverrideProperty = pProperty; }

  /** Returns the derived value for a bean: the override property's value if set, else the method's choice. */
  public Object derive(Object pBean) {
    if (mOverrideProperty != null) {
      Object v = new PropertyExpression(mOverrideProperty.getName(), null, mOverrideProperty).evaluate(pBean);
      if (v != null) return v;
    }
    return mDerivationMethod.derive(this, pBean);
  }
}
