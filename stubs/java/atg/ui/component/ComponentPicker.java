// Stand-in for the desktop client framework's component browser: a dialog choosing a component.
package atg.ui.component;

import atg.ui.common.DevApp;
import atg.ui.common.model.ProjectModel;
import atg.ui.component.model.ComponentTreeObject;
import atg.ui.component.model.ComponentFilter;
import java.awt.Dimension;
import java.awt.Frame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/** Asks for a component. */
public class ComponentPicker {
  /**
   * Shows the components a filter accepts (with a heading) starting at a path; the component
   * chosen, or null.
   */
  public static ComponentTreeObject getComponentInCategory(Frame pFrame, String pTitle, ProjectModel pModel,
                                                           ComponentFilter pFilter, String pStartPath, String pCategoryTitle) {
    ProjectModel model = (pModel != null) ? pModel : DevApp.getGlobalApp().getProjectModel();
    ComponentTree tree = new ComponentTree(model, pFilter);
    if (pStartPath != null) tree.selectComponent(pStartPath);
    JScrollPane sp = new JScrollPane(tree);
    if (pCategoryTitle != null) sp.setColumnHeaderView(new javax.swing.JLabel(pCategoryTitle));
    sp.setPreferredSize(new Dimension(360, 400));
    int r = JOptionPane.showConfirmDialog(pFrame != null ? pFrame : DevApp.getMainFrame(), sp, pTitle,
        JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
    if (r != JOptionPane.OK_OPTION) return null;
    ComponentTreeObject c = tree.getSelectedComponent();
    return (c == null || c.isNameContext()) ? null : c;
  }
}
