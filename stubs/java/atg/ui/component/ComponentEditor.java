// Stand-in for the desktop client framework's component editor: windows editing a component's
// configured properties.
package atg.ui.component;

import atg.nucleus.ConfigurationProperty;
import atg.nucleus.ConfigurationState;
import atg.ui.common.DevApp;
import atg.ui.common.DevErrorDialog;
import atg.ui.common.DevOptionPane;
import atg.ui.common.model.ProjectModel;
import atg.ui.component.model.ComponentTreeObject;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

/**
 * Opens one window per component: its configured properties as text (name, value); Save writes
 * the configuration (update layer) and applies it to the live component.
 */
public class ComponentEditor {
  private final ProjectModel mModel;
  private final Map<String, Window> mWindows = new LinkedHashMap<>();

  /** An editor for a project's components. */
  public ComponentEditor(ProjectModel pModel) { mModel = pModel; }

  /** One editing window. */
  class Window extends JFrame {
    final String mPath;
    final DefaultTableModel mTable = new DefaultTableModel(new Object[] { DevApp.getResourceString("propertyNameColumnText"), DevApp.getResourceString("propertyValueColumnText") }, 0) {
      public boolean isCellEditable(int r, int c) { return c == 1; }
    };
    ConfigurationState mState;
    boolean mDirty;

    Window(ComponentTreeObject pComponent) {
      super(pComponent.getPathname());
      mPath = pComponent.getPathname();
      setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      addWindowListener(new java.awt.event.WindowAdapter() {
        public void windowClosing(java.awt.event.WindowEvent e) { close(); }
      });
      load();
      mTable.addTableModelListener(e -> mDirty = true);
      JButton save = new JButton(DevApp.getResourceString("saveText"));
      save.addActionListener(e -> save());
      JButton close = new JButton(DevApp.getResourceString("closeText"));
      close.addActionListener(e -> close());
      JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      buttons.add(save);
      buttons.add(close);
      getContentPane().add(new JScrollPane(new JTable(mTable)), BorderLayout.CENTER);
      getContentPane().add(buttons, BorderLayout.SOUTH);
      setSize(560, 420);
      setLocationRelativeTo(DevApp.getMainFrame());
    }

    void load() {
      try { mState = mModel.getComponentClient().getConfigurationState(mPath); }
      catch (atg.security.SecurityException e) { mState = null; DevErrorDialog.reportAndLogException(e); }
      mTable.setRowCount(0);
      if (mState == null) return;
      for (String n : mState.getPropertyNames()) {
        ConfigurationProperty p = mState.getProperty(n);
        mTable.addRow(new Object[] { n, p == null ? "" : p.getValueText() });
      }
      mDirty = false;
    }

    boolean save() {
      if (mState == null) return true;
      try {
        for (int i = 0; i < mTable.getRowCount(); i++) {
          String name = (String) mTable.getValueAt(i, 0);
          String text = String.valueOf(mTable.getValueAt(i, 1));
          ConfigurationProperty old = mState.getProperty(name);
          if (old != null && text.equals(old.getValueText())) continue;
          mState.setProperty(name, new atg.nucleus.ConfigurationConstant(text));
        }
        mModel.getComponentClient().setConfigurationState(mPath, mState);
        mDirty = false;
        return true;
      } catch (RuntimeException | atg.nucleus.ConfigurationException | atg.security.SecurityException e) {
        DevErrorDialog.reportAndLogException(e);
        return false;
      }
    }

    boolean close() {
      if (mDirty) {
        int r = DevOptionPane.showConfirmDialog(this, DevApp.getResourceString("componentEditorSaveChanges"), mPath,
            DevOptionPane.YES_NO_CANCEL_OPTION);
        if (r == DevOptionPane.CANCEL_OPTION || r == DevOptionPane.CLOSED_OPTION) return false;
        if (r == DevOptionPane.YES_OPTION && !save()) return false;
      }
      mWindows.remove(mPath);
      dispose();
      return true;
    }
  }

  /** Opens (or brings to the front) the window of a component. */
  public void showComponentEditor(ComponentTreeObject pComponent) {
    if (pComponent == null) return;
    Window w = mWindows.get(pComponent.getPathname());
    if (w == null) {
      w = new Window(pComponent);
      mWindows.put(pComponent.getPathname(), w);
    }
    w.setVisible(true);
    w.toFront();
  }

  /** Closes every window (asking to save changes); false when one refused. */
  public boolean closeAll() {
    for (Window w : new ArrayList<>(mWindows.values())) if (!w.close()) return false;
    return true;
  }

  /** The paths being edited. */
  public List<String> getOpenComponents() { return new ArrayList<>(mWindows.keySet()); }
}
