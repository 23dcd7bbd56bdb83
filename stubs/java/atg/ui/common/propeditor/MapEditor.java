// Stand-in for the desktop client framework's property editors: edits a map (add, remove entries).
package atg.ui.common.propeditor;

import atg.ui.common.DevApp;
import atg.ui.common.DevButton;
import atg.ui.common.DevOptionPane;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.Map;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** A map table with Add and Remove buttons; {@link #addNewElement} asks for a key by default. */
public class MapEditor extends JPanel {
  protected MapTable mMapTable;

  /** An editor of a map model. */
  public MapEditor(PropertyTableConfiguration pConfiguration, MapTableModel pModel) {
    super(new BorderLayout(4, 4));
    mMapTable = new MapTable(pConfiguration, pModel);
    add(new JScrollPane(mMapTable), BorderLayout.CENTER);
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
    JButton add = new DevButton("dictAddText");
    add.addActionListener(e -> addNewElement());
    JButton remove = new DevButton("dictRemoveText");
    remove.addActionListener(e -> removeSelectedElement());
    buttons.add(add);
    buttons.add(remove);
    add(buttons, BorderLayout.SOUTH);
  }

  /** The table. */
  public MapTable getMapTable() { return mMapTable; }

  /** The map now (ends any cell edit first). */
  public Map getContents() {
    mMapTable.stopEditing();
    return mMapTable.getMapTableModel().getContents();
  }

  /** Adds an entry: asks for a new key. */
  protected void addNewElement() {
    String key = (String) DevOptionPane.showInputDialog(this, DevApp.getResourceString("dictNewElementPrompt"),
        DevApp.getResourceString("dictNewElementTitle"), DevOptionPane.QUESTION_MESSAGE, null, null, "");
    if (key == null || key.trim().isEmpty()) return;
    if (mMapTable.getMapTableModel().addKey(key.trim()) < 0)
      DevOptionPane.showMessageDialog(this, DevApp.getResourceString("dictNameAlreadyPresent"));
  }

  /** Removes the selected entry. */
  protected void removeSelectedElement() {
    int r = mMapTable.getSelectedRow();
    if (r >= 0) {
      mMapTable.stopEditing();
      mMapTable.getMapTableModel().removeRow(mMapTable.convertRowIndexToModel(r));
    }
  }
}
