// Stand-in for the platform's repository API: context filters that match regardless of context.
package atg.repository;

/** Context filters that are not tied to one context (site). */
public enum GlobalContextType {
  /** Matches items of any context, and items of none. */
  ANY
}
