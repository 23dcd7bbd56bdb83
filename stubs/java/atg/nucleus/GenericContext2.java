// Stand-in for the platform's component container: a GenericContext variant for partitioned
// (e.g. per-realm) session components.
package atg.nucleus;

/** A GenericContext; kept as its own type so subclasses can be told apart. */
public class GenericContext2 extends GenericContext {
  /** Creates an empty context. */
  public GenericContext2() { super(); }
  /** Creates an empty context. */
  public GenericContext2(boolean pOptimizeForConcurrency) { super(pOptimizeForConcurrency); }
  /** Creates an empty context. */
  public GenericContext2(GenericContext.ConcurrencyModel pConcurrencyModel) { super(pConcurrencyModel); }
}
