// Stand-in for the desktop client framework's component editor: a tab of extra editing for a
// component.
package atg.ui.component.customizer;

import atg.nucleus.ConfigurationState;
import atg.ui.common.DevActionSet;
import java.awt.Component;

/** A tab of the component editor. Subclasses give the tab component and the save. */
public abstract class CustomizerTabImpl {
  protected CustomizerContext context;

  /** Sets what the tab edits. */
  public void setCustomizerContext(CustomizerContext pContext) { context = pContext; }

  /** What the tab edits. */
  public CustomizerContext getCustomizerContext() { return context; }

  /** The configuration of the component edited, or null. */
  public ConfigurationState getComponentState() { return (context == null) ? null : context.getConfigurationState(); }

  /** The configuration being edited (same as {@link #getComponentState}), or null. */
  public ConfigurationState getConfigurationState() { return getComponentState(); }

  /** The project model, or null. */
  public atg.ui.common.model.ProjectModel getProjectModel() { return (context == null) ? null : context.getProjectModel(); }

  private final java.util.List<javax.swing.event.ChangeListener> mDirtyListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

  /** Adds a listener told when the tab's edits make the component dirty. */
  public void addChangeListener(javax.swing.event.ChangeListener pListener) { mDirtyListeners.add(pListener); }

  /** Tells the listeners that the tab's edits made the component dirty. */
  protected void fireComponentDirty() {
    javax.swing.event.ChangeEvent e = new javax.swing.event.ChangeEvent(this);
    for (javax.swing.event.ChangeListener l : mDirtyListeners) l.stateChanged(e);
  }

  /** The tab's title. */
  public abstract String getTabName();

  /** The tab's component (the same one each call). */
  public abstract Component getComponent();

  /** Whether the tab applies to the component. */
  public boolean isActive() { return true; }

  /** Actions the tab adds to the editor, or null. */
  public DevActionSet getActionSet() { return null; }

  /** Whether the tab has unsaved changes. */
  public boolean isDirty() { return false; }

  /** Shows the component again. */
  public void refresh() {}

  /** Applies the edits to the configuration (before saving). */
  public void commit() {}

  /** Saves the tab's own data; false on failure. */
  public boolean save() { return true; }
}
