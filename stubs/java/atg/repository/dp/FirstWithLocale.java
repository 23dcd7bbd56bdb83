// Stand-in for the platform's derived properties: the value for the current locale.
package atg.repository.dp;

import java.util.Locale;

/**
 * Expressions are keyed by locale names; the value is that of the expression keyed by the
 * default locale (language_country, then language), else that of the expression keyed
 * "default" or, failing that, the first non-null one.
 */
public class FirstWithLocale extends DerivationMethod {
  PropertyExpression mExpressionUsingKey;

  /** Returns the expression whose value is chosen when no locale matches. */
  public PropertyExpression getExpressionUsingKey() { return mExpressionUsingKey; }
  /** Sets the expression whose value is chosen when no locale matches. */
  public void setExpressionUsingKey(PropertyExpression pExpression) { mExpressionUsingKey = pExpression; }

  public Object derive(Derivation pDerivation, Object pBean) {
    Locale l = Locale.getDefault();
    for (String key : new String[] { l.toString(), l.getLanguage() })
      for (PropertyExpression e : pDerivation.getExpressions())
        if (key.equals(e.getKey())) {
          Object v = e.evaluate(pBean);
          if (v != null) return v;
        }
    if (mExpressionUsingKey != null) {
      Object v = mExpressionUsingKey.evaluate(pBean);
      if (v != null) return v;
    }
    return new FirstNonNull().derive(pDerivation, pBean);
  }
}
