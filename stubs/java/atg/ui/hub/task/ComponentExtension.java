// Stand-in for the desktop client framework's task hub: add-ons that extend a framework component.
package atg.ui.hub.task;

import atg.ui.common.model.ProjectModel;
import java.awt.Component;

/**
 * A class registered under an extension key (see
 * {@link atg.ui.common.model.ComponentExtensionRegistry}); the component whose key matches
 * creates one, calls {@link #init} and asks it for named extensions (e.g. "MENUBAR", "TOOLBAR").
 */
public interface ComponentExtension {
  /** The key of the component this extends. */
  String getComponentKey();
  /** Attaches the extension to a component instance. */
  void init(Component pComponent, ProjectModel pProjectModel);
  /** Detaches the extension. */
  void destroy();
  /** Returns a named extension object, or null. */
  Object getExtension(String pExtensionName);
}
