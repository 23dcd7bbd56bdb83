// Stand-in for the platform's derived properties: the first expression value that is not null.
package atg.repository.dp;

/** The value of the first expression that is not null. */
public class FirstNonNull extends DerivationMethod {
  public Object derive(Derivation pDerivation, Object pBean) {
    for (PropertyExpression e : pDerivation.getExpressions()) {
      Object v = e.evaluate(pBean);
      if (v != null) return v;
    }
    return null;
  }
}
