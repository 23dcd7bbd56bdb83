// Stand-in for the desktop client framework's component tools: saves several new component
// configurations together (e.g. a repository and its parts).
package atg.ui.component;

import atg.nucleus.ConfigurationState;
import atg.ui.common.DevApp;
import atg.ui.common.DevOptionPane;
import atg.ui.common.model.ProjectModel;
import atg.ui.component.model.ComponentTreeObject;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Configuration states to save side by side in a folder: the default one under the default file
 * name, the others under their names. {@link #save} writes them all through the component client.
 */
public class MultipleConfigurationStateSaver {
  private final Map<String, ConfigurationState> mStates = new LinkedHashMap<>();
  private String mDefaultName;
  private ConfigurationState mDefaultState;
  private final List<String> mSaved = new ArrayList<>();

  /** An empty saver. */
  public MultipleConfigurationStateSaver() {}

  /** Adds a state saved under a name (relative to the folder, or absolute). */
  public void addConfigurationState(ConfigurationState pState, String pName) { mStates.put(pName, pState); }

  /** Sets the main state and its name. */
  public void addDefaultConfigurationState(ConfigurationState pState, String pName) {
    mDefaultState = pState;
    mDefaultName = pName;
  }

  /** Sets the main state's file name. */
  public void setDefaultFileName(String pName) { mDefaultName = pName; }

  /** The main state's file name. */
  public String getDefaultFileName() { return mDefaultName; }

  private boolean mDisplayFileNames = true;
  private String mFolderPickerTitle;

  /** Sets whether the saved paths are shown to the user after a save. */
  public void setDisplayFileNames(boolean pDisplay) { mDisplayFileNames = pDisplay; }

  /** Whether the saved paths are shown to the user after a save. */
  public boolean isDisplayFileNames() { return mDisplayFileNames; }

  /** Sets the title of the dialog choosing the target folder. */
  public void setFolderPickerTitle(String pTitle) { mFolderPickerTitle = pTitle; }

  /** The title of the dialog choosing the target folder, or null. */
  public String getFolderPickerTitle() { return mFolderPickerTitle; }

  /** The paths saved by the last {@link #save}. */
  public List<String> getSavedFileNames() { return mSaved; }

  static String join(String pFolder, String pName) {
    if (pName.startsWith("/")) return pName;
    String f = (pFolder == null || pFolder.isEmpty()) ? "/" : pFolder;
    return f.endsWith("/") ? f + pName : f + "/" + pName;
  }

  /**
   * Saves all states in a folder; returns the main component, or null when nothing was saved.
   * A state that cannot be written throws IllegalStateException.
   */
  public ComponentTreeObject save(Frame pParent, ProjectModel pModel, ComponentTreeObject pFolder) throws atg.security.SecurityException {
    try { return saveStates(pModel, pFolder); }
    catch (atg.nucleus.ConfigurationException e) { throw new IllegalStateException(e.getMessage(), e); }
  }

  ComponentTreeObject saveStates(ProjectModel pModel, ComponentTreeObject pFolder)
      throws atg.security.SecurityException, atg.nucleus.ConfigurationException {
    mSaved.clear();
    String folder = (pFolder == null) ? "/" : pFolder.getPathname();
    for (Map.Entry<String, ConfigurationState> e : mStates.entrySet()) {
      String path = join(folder, e.getKey());
      pModel.getComponentClient().setConfigurationState(path, e.getValue());
      mSaved.add(path);
    }
    if (mDefaultState == null || mDefaultName == null) return null;
    String path = join(folder, mDefaultName);
    pModel.getComponentClient().setConfigurationState(path, mDefaultState);
    mSaved.add(path);
    return pModel.getComponentClient().getComponent(path);
  }

  /** Tells the user which components were saved. */
  public void displaySavedFileNames() {
    DevOptionPane.showMessageDialog(DevApp.getMainFrame(), String.join("\n", mSaved),
        DevApp.getResourceString("stateSaverFilesSavedTitle"), DevOptionPane.INFORMATION_MESSAGE);
  }
}
