// Stand-in for the platform's derived properties: how a derived value is chosen from its sources.
package atg.repository.dp;

/** Chooses a derived property's value from the values of its expressions. */
public abstract class DerivationMethod implements java.io.Serializable {
  /** Returns the derived value of a bean. */
  public abstract Object derive(Derivation pDerivation, Object pBean);
}
