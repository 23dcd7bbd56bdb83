// Stand-in for the desktop client framework's component editor: windows editing a component's
// configured properties, with the customizer tab its bean info names.
package atg.ui.component;

import atg.nucleus.ConfigurationProperty;
import atg.nucleus.ConfigurationState;
import atg.ui.common.DevApp;
import atg.ui.common.DevErrorDialog;
import atg.ui.common.DevOptionPane;
import atg.ui.common.model.ProjectModel;
import atg.ui.component.customizer.CustomizerContext;
import atg.ui.component.customizer.CustomizerTabImpl;
import atg.ui.component.model.ComponentTreeObject;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

/**
 * Opens one window per component: its configured properties as text (name, value) and, as a
 * second tab, the customizer that the bean info of the component's class names under
 * "componentCustomizer" (when it is active). Save writes the changed configuration (update layer),
 * applies it to the live component and saves the tab.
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
    CustomizerTabImpl mTab;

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
      java.awt.Component center = new JScrollPane(new JTable(mTable));
      mTab = customizer(pComponent);
      if (mTab != null) {
        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab(DevApp.getResourceString("componentEditorPropertiesTab"), center);
        tabs.addTab(mTab.getTabName(), mTab.getComponent());
        tabs.setSelectedIndex(1);
        center = tabs;
        if (mTab.getActionSet() != null) {
          JMenuBar bar = new JMenuBar();
          mTab.getActionSet().addToMenuBar(bar);
          setJMenuBar(bar);
        }
      }
      getContentPane().add(center, BorderLayout.CENTER);
      getContentPane().add(buttons, BorderLayout.SOUTH);
      setSize(560, 420);
      setLocationRelativeTo(DevApp.getMainFrame());
    }

    /** The active customizer tab the bean info of the component's class names, or null. */
    CustomizerTabImpl customizer(ComponentTreeObject pComponent) {
      java.beans.BeanInfo info = pComponent.getCachedBeanInfo();
      Object name = (info == null || info.getBeanDescriptor() == null) ? null : info.getBeanDescriptor().getValue("componentCustomizer");
      if (!(name instanceof String) || mState == null) return null;
      try {
        CustomizerTabImpl tab = (CustomizerTabImpl) Class.forName((String) name).getDeclaredConstructor().newInstance();
        tab.setCustomizerContext(new CustomizerContext(mModel, pComponent, mState));
        return tab.isActive() ? tab : null;
      } catch (ReflectiveOperationException | RuntimeException e) {
        DevErrorDialog.reportAndLogException(e);
        return null;
      }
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
        if (mTab != null) mTab.commit();
        if (mDirty) mModel.getComponentClient().setConfigurationState(mPath, mState);
        if (mTab != null && !mTab.save()) return false;
        mDirty = false;
        return true;
      } catch (RuntimeException | atg.nucleus.ConfigurationException | atg.security.SecurityException e) {
        DevErrorDialog.reportAndLogException(e);
        return false;
      }
    }

    boolean close() {
      if (mDirty || (mTab != null && mTab.isDirty())) {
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
