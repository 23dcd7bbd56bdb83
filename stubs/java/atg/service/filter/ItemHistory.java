// Stand-in for the platform's item filter API: a filter told which items were shown.
package atg.service.filter;

/** Is told about the items finally shown, so later filtering can take them into account. */
public interface ItemHistory {
  /** Records the items shown. */
  void recordItems(Object[] pItems);
}
