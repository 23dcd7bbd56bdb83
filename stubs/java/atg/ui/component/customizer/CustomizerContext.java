// Stand-in for the desktop client framework's component editor: what a customizer tab edits.
package atg.ui.component.customizer;

import atg.nucleus.ConfigurationState;
import atg.ui.common.model.ProjectModel;
import atg.ui.component.model.ComponentTreeObject;

/** The component a customizer tab works on, its configuration and the project model. */
public class CustomizerContext {
  private final ProjectModel mProjectModel;
  private final ComponentTreeObject mComponent;
  private ConfigurationState mState;

  /** A context for a component. */
  public CustomizerContext(ProjectModel pProjectModel, ComponentTreeObject pComponent, ConfigurationState pState) {
    mProjectModel = pProjectModel;
    mComponent = pComponent;
    mState = pState;
  }

  /** The project model. */
  public ProjectModel getProjectModel() { return mProjectModel; }

  /** The component. */
  public ComponentTreeObject getComponentTreeObject() { return mComponent; }

  /** The component's configuration being edited. */
  public ConfigurationState getConfigurationState() { return mState; }

  /** The component's configuration being edited (same as {@link #getConfigurationState}). */
  public ConfigurationState getComponentState() { return mState; }

  /** Sets the configuration being edited. */
  public void setConfigurationState(ConfigurationState pState) { mState = pState; }
}
