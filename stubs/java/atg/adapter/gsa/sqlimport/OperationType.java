// Stand-in for the platform's SQL repository import: the kind of change an imported item makes.
package atg.adapter.gsa.sqlimport;

/** What an imported item does to its row(s). */
public enum OperationType {
  /** Inserts a new item. */
  ADD,
  /** Updates an existing item. */
  UPDATE,
  /** Removes an item. */
  REMOVE
}
