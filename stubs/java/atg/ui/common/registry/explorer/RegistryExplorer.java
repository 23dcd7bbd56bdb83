// Stand-in for the desktop client framework's registry tools: a registry's folders (tree) and the
// items of the selected folder (table).
package atg.ui.common.registry.explorer;

import atg.service.registry.RegistryException;
import atg.service.registry.RegistryTreeObject;
import atg.ui.common.DevLabel;
import atg.ui.common.DevSplitPane;
import atg.ui.common.model.ProjectModel;
import java.awt.BorderLayout;
import java.text.MessageFormat;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** Folder tree on the left, the selected folder's items on the right. */
public class RegistryExplorer extends JPanel {
  private final ProjectModel mModel;
  private final String mRegistryName;
  private final RegistryExplorerTree mTree = new RegistryExplorerTree();
  private final RegistryExplorerTable mTable;
  private final DevLabel mTableLabel = new DevLabel(" ");
  private String mTableLabelFormat = "{0}";

  /** An explorer of a registry. */
  public RegistryExplorer(ProjectModel pModel, String pRegistryName) {
    super(new BorderLayout());
    mModel = pModel;
    mRegistryName = pRegistryName;
    mTable = new RegistryExplorerTable(createTableModel());
    JPanel right = new JPanel(new BorderLayout(0, 4));
    right.add(mTableLabel, BorderLayout.NORTH);
    right.add(new JScrollPane(mTable), BorderLayout.CENTER);
    DevSplitPane split = new DevSplitPane(DevSplitPane.HORIZONTAL_SPLIT, new JScrollPane(mTree), right);
    split.setDividerProportion(0.3);
    add(split, BorderLayout.CENTER);
    mTree.addTreeSelectionListener(e -> refreshTable());
    mTree.initialize(pModel, pRegistryName);
    refreshTable();
  }

  /** The table model (subclasses add columns). */
  protected RegistryExplorerTableModel createTableModel() { return new RegistryExplorerTableModel(); }

  /** The project model. */
  public ProjectModel getProjectModel() { return mModel; }

  /** The registry. */
  public String getRegistryName() { return mRegistryName; }

  /** The folder tree. */
  public RegistryExplorerTree getTree() { return mTree; }

  /** The item table. */
  public RegistryExplorerTable getTable() { return mTable; }

  /** Sets the table heading ({0} is the folder path). */
  public void setTableLabelFormat(String pFormat) {
    mTableLabelFormat = (pFormat == null) ? "{0}" : pFormat;
    updateLabel();
  }

  void updateLabel() {
    String f = mTableLabelFormat.contains("{0}") ? mTableLabelFormat : mTableLabelFormat + " {0}";
    mTableLabel.setText(MessageFormat.format(f.replace("'", "''"), mTree.getSelectedPath()));
  }

  /** Reloads the items of the selected folder. */
  public void refreshTable() {
    updateLabel();
    RegistryTreeObject[] items = null;
    try {
      if (mModel != null) items = mModel.getRegistryClient().listItems(mRegistryName, mTree.getSelectedPath());
    } catch (RegistryException | RuntimeException e) {
      System.err.println("RegistryExplorer: " + mRegistryName + ": " + e);
    }
    ((RegistryExplorerTableModel) mTable.getModel()).setItems(items);
  }

  /** Reloads folders and items. */
  public void refresh() {
    mTree.refresh();
    refreshTable();
  }
}
