// Stand-in for the platform's repository registry API: components registered per repository and view.
package atg.repository.nucleus;

import atg.nucleus.ConfigurationState;

/** Components (e.g. groups, targeters) registered under a folder per repository. */
public interface RepositoryContainer {
  /** Returns the component folder of a repository. */
  String getContextPath(String pRepositoryName);
  /** Returns the names of the components registered for a repository. */
  String[] listContents(String pRepositoryName);
  /** Returns the components registered for a view of a repository (pDefaultView: the repository's default view). */
  Entry[] listViewEntries(String pRepositoryName, String pViewName, boolean pDefaultView);

  /** A registered component. */
  interface Entry {
    /** Returns the component's path. */
    String getAbsoluteName();
    /** Returns the component's configuration. */
    ConfigurationState getConfigurationState();
  }
}
