// Stand-in for the desktop client framework: the preferences of the editors.
package atg.ui.common;

import java.util.Properties;

/** Expert mode and editor options. */
public class DeveloperPreferences extends Preferences {
  /** Creates the preferences (file data/developer.properties). */
  public DeveloperPreferences() { super("data/developer.properties"); }

  public Properties getDefaults() {
    Properties p = new Properties();
    p.setProperty("expert", "false");
    p.setProperty("confirmAutoAddToProcess", "true");
    p.setProperty("pipelineEditorSaveMode", "all");
    p.setProperty("documentsByTitle", "false");
    return p;
  }

  /** Whether expert properties are shown. */
  public boolean isExpert() { return getBooleanProperty("expert"); }

  /** Sets expert mode. */
  public void setExpert(boolean pExpert) { firePropertyChange("expert", putProperty("expert", pExpert), pExpert); }

  /** Whether adding an item to a process asks first. */
  public boolean isConfirmAutoAddToProcess() { return getBooleanProperty("confirmAutoAddToProcess"); }

  /** Sets whether adding an item to a process asks first. */
  public void setConfirmAutoAddToProcess(boolean pConfirm) {
    firePropertyChange("confirmAutoAddToProcess", putProperty("confirmAutoAddToProcess", pConfirm), pConfirm);
  }

  /** The pipeline editor's save mode ("all" or "diffs"). */
  public String getPipelineEditorSaveMode() { return getProperty("pipelineEditorSaveMode"); }

  /** Sets the pipeline editor's save mode and stores it. */
  public void setPipelineEditorSaveMode(String pMode) {
    firePropertyChange("pipelineEditorSaveMode", putProperty("pipelineEditorSaveMode", pMode), pMode);
    save();
  }
}
