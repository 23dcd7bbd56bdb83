// Stand-in for the platform's repository API: a repository that can reload its items.
package atg.repository;

/** A repository that can reload its items from their source. */
public interface RefreshableRepository extends Repository {
  /** Reloads the items. */
  void refresh();
}
