// Stand-in for the platform's repository API: a view that holds named sub-views.
package atg.repository;

/** A view holding named sub-views. */
public interface RepositoryViewContainer {
  /** Returns a sub-view. */
  RepositoryView getView(String pName) throws RepositoryException;
  /** Returns the sub-view names. */
  String[] getViewNames();
}
