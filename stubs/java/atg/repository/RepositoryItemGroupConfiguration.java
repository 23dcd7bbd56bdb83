// Stand-in for the platform's repository API: the configuration of a new item group component.
package atg.repository;

import atg.nucleus.ConfigurationConstant;
import atg.nucleus.ConfigurationRef;
import atg.nucleus.ConfigurationState;

/**
 * Describes an item group component to create (class, description, repository, view) and
 * writes that into a ConfigurationState; subclasses add their own properties.
 */
public class RepositoryItemGroupConfiguration {
  String mRepositoryGroupDescription;
  String mRepositoryPath;
  String mRepositoryViewName;
  Class mRepositoryGroupClass;

  /** Makes an empty configuration. */
  public RepositoryItemGroupConfiguration() {}

  /** Makes a configuration of a group class over a repository's view. */
  public RepositoryItemGroupConfiguration(String pRepositoryGroupDescription, String pRepositoryPath,
      String pRepositoryViewName, Class pRepositoryGroupClass) {
    mRepositoryGroupDescription = pRepositoryGroupDescription;
    mRepositoryPath = pRepositoryPath;
    mRepositoryViewName = pRepositoryViewName;
    mRepositoryGroupClass = pRepositoryGroupClass;
  }

  /** Writes class, description, repository and view into the state. */
  protected void configureState(ConfigurationState pState) {
    if (mRepositoryGroupClass != null) pState.setComponentClass(mRepositoryGroupClass);
    if (mRepositoryGroupDescription != null) pState.setDescription(mRepositoryGroupDescription);
    if (mRepositoryPath != null) pState.setProperty("repository", new ConfigurationRef(mRepositoryPath));
    if (mRepositoryViewName != null) setPropertyConstant(pState, "repositoryViewName", mRepositoryViewName);
  }

  /** Sets a constant property value in the state. */
  protected void setPropertyConstant(ConfigurationState pState, String pName, Object pValue) {
    pState.setProperty(pName, new ConfigurationConstant(pValue));
  }
}
