// Stand-in for the platform's repository API: sort direction names shared by sort descriptions.
package atg.repository;

/** Names of sort directions. */
public interface SortingConstants {
  /** Ascending. */
  String ASCENDING = "ascending";
  /** Descending. */
  String DESCENDING = "descending";
}
