// Stand-in for the desktop client framework's property editors: supplies detail editors for
// property types.
package atg.ui.common.propeditor;

import atg.beans.DynamicPropertyDescriptor;
import atg.ui.common.DevApp;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.beans.PropertyEditor;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Gives the detail editor of a property, or null when it has none. The default managers edit
 * multi-valued properties of simple values (one value per line) and maps.
 */
public class PropertyDetailEditorManager {
  /** The default managers. */
  public static List defaultManagers() {
    List l = new ArrayList();
    l.add(new PropertyDetailEditorManager());
    return l;
  }

  /** The editor for a property, or null. */
  public PropertyDetailEditor createEditor(DynamicPropertyDescriptor pDescriptor, PropertyEditor pPropertyEditor) {
    Class type = pDescriptor.getPropertyType();
    if (type == null) return null;
    if (Map.class.isAssignableFrom(type)) return new MapDetailEditor(pDescriptor);
    if (type.isArray() || Collection.class.isAssignableFrom(type)) return new LinesDetailEditor(pDescriptor, pPropertyEditor);
    return null;
  }

  /** A modal dialog with OK/Cancel around a component; returns whether OK was pressed. */
  static boolean showDialog(Component pParent, String pTitle, Component pBody) {
    JDialog d = new JDialog(atg.ui.common.UIUtilities.getFrameAncestor(pParent), pTitle, true);
    boolean[] ok = new boolean[1];
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    JButton okb = new JButton(DevApp.getResourceString("okText"));
    okb.addActionListener(e -> { ok[0] = true; d.dispose(); });
    JButton cancel = new JButton(DevApp.getResourceString("cancelText"));
    cancel.addActionListener(e -> d.dispose());
    buttons.add(okb);
    buttons.add(cancel);
    d.getContentPane().add(pBody, BorderLayout.CENTER);
    d.getContentPane().add(buttons, BorderLayout.SOUTH);
    d.setSize(420, 320);
    atg.ui.common.UIUtilities.positionDialog(pParent, d);
    d.setVisible(true);
    return ok[0];
  }

  /** Edits the values of an array or collection, one per line. */
  static class LinesDetailEditor implements PropertyDetailEditor {
    final DynamicPropertyDescriptor mDescriptor;
    final PropertyEditor mEditor;
    Object mResult;
    LinesDetailEditor(DynamicPropertyDescriptor pDescriptor, PropertyEditor pEditor) { mDescriptor = pDescriptor; mEditor = pEditor; }

    public void editDetails(Component pParent, Object pValue, PropertyTableConfiguration pConfig, Handler pOnClose) {
      StringBuilder sb = new StringBuilder();
      for (Object o : items(pValue)) sb.append(o == null ? "" : o.toString()).append('\n');
      JTextArea ta = new JTextArea(sb.toString());
      boolean ok = showDialog(pParent, mDescriptor.getDisplayName(), new JScrollPane(ta));
      if (ok) mResult = build(ta.getText());
      if (pOnClose != null) pOnClose.editDone(ok);
    }

    List items(Object pValue) {
      List l = new ArrayList();
      if (pValue == null) return l;
      if (pValue.getClass().isArray()) for (int i = 0; i < Array.getLength(pValue); i++) l.add(Array.get(pValue, i));
      else if (pValue instanceof Collection) l.addAll((Collection) pValue);
      return l;
    }

    Object build(String pText) {
      Class type = mDescriptor.getPropertyType();
      Class comp = mDescriptor.getComponentPropertyType();
      if (comp == null) comp = type.isArray() ? type.getComponentType() : String.class;
      List vals = new ArrayList();
      for (String line : pText.split("\n")) {
        if (line.trim().isEmpty()) continue;
        try { vals.add(PropertyUtils.convertFromString(line.trim(), null, comp)); }
        catch (RuntimeException e) { vals.add(line.trim()); }
      }
      if (type.isArray()) {
        Object arr = Array.newInstance(type.getComponentType(), vals.size());
        for (int i = 0; i < vals.size(); i++) Array.set(arr, i, vals.get(i));
        return arr;
      }
      if (Set.class.isAssignableFrom(type)) return new LinkedHashSet(vals);
      return vals;
    }

    public Object getEditResult() { return mResult; }
  }

  /** Edits a map in a {@link MapEditor}. */
  static class MapDetailEditor implements PropertyDetailEditor {
    final DynamicPropertyDescriptor mDescriptor;
    Map mResult;
    MapDetailEditor(DynamicPropertyDescriptor pDescriptor) { mDescriptor = pDescriptor; }

    public void editDetails(Component pParent, Object pValue, PropertyTableConfiguration pConfig, Handler pOnClose) {
      Class comp = mDescriptor.getComponentPropertyType();
      MapTableModel model = new MapTableModel(comp == null ? String.class : comp, null, mDescriptor.getDisplayName(),
          pValue instanceof Map ? new LinkedHashMap((Map) pValue) : new LinkedHashMap());
      MapEditor ed = new MapEditor(pConfig, model);
      boolean ok = showDialog(pParent, mDescriptor.getDisplayName(), ed);
      if (ok) mResult = ed.getContents();
      if (pOnClose != null) pOnClose.editDone(ok);
    }

    public Object getEditResult() { return mResult; }
  }
}
