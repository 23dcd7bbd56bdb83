/*
 * Builds the popup panel for naming one placeholder: a check box says whether it has a name, and a
 * text field with completions holds that name. The constructor gathers the other named
 * placeholders in the panel's expression, plus the panel's external placeholders. It offers as
 * completions the names of those backed by the same construct. commit writes the trimmed name back
 * to the placeholder. It writes null instead when the box is cleared, the text is blank, or a
 * placeholder with a different construct already uses the name. Toggling the box adds or removes
 * the field and repacks the popup.
 */
package atg.ui.expreditor;

import atg.ui.common.AutocompletionTextField;
import atg.ui.common.DevCheckBox;
import atg.ui.common.DevOptionPane;
import atg.ui.common.DevTextField;
import atg.ui.common.UIUtilities;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * An editor for the properties of a placeholder.
 */
public class PlaceholderEditor extends JPanel implements ExpressionConstants {

  //-------------------------------------
  /**
   * Standard version property.
   */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/PlaceholderEditor.java#3 $$Change: 1174377 $";


  //-------------------------------------
  // State
  //-------------------------------------
  private ExpressionPanel mExpressionPanel;
  private JPopupMenu mPopupMenu;
  private Placeholder mPlaceholder;
  private List mPlaceholders;
  private JCheckBox mCheckBox;
  private AutocompletionTextField mNameField;

  //-------------------------------------
  /**
   * Constructor.
   */
  public PlaceholderEditor(ExpressionPanel pExpressionPanel,
                           JPopupMenu pPopupMenu, Placeholder pPlaceholder) {
    super(new BorderLayout());
    setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

    mExpressionPanel = pExpressionPanel;
    mPopupMenu = pPopupMenu;
    mPlaceholder = pPlaceholder;
    mPlaceholders = new ArrayList();

    PlaceholderFinder.findPlaceholders(pExpressionPanel.getExpression(),
                                       mPlaceholders);
    // The edited placeholder is excluded, so its own current name never counts as a clash in
    // commit.
    mPlaceholders.remove(pPlaceholder);
    List externals = pExpressionPanel.getExternalPlaceholders();
    if (externals != null)
      mPlaceholders.addAll(externals);
    
    Set names = new HashSet();
    Iterator entries = mPlaceholders.iterator();
    while (entries.hasNext()) {
      Placeholder p = (Placeholder) entries.next();
      // Completions are limited to names from placeholders on the identical construct object, the
      // only case in which commit lets a name be shared.
      if (p.getPlaceholderConstruct() == pPlaceholder.getPlaceholderConstruct())
        names.add(p.getPlaceholderName());
    }

    String name = pPlaceholder.getPlaceholderName();
    mCheckBox = new DevCheckBox();
    mCheckBox.setText(ExpressionUtils.getExpressionResourceBundle().getString("placeholderCheckBoxTitle"));
    mCheckBox.setFont(mExpressionPanel.getFont());
    // The box starts checked, and the name field is shown, only when the placeholder already has a
    // name.
    mCheckBox.setSelected(name != null);
    mCheckBox.addActionListener
      (new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            updateNameField();
          }
        });
    add(mCheckBox, BorderLayout.NORTH);

    mNameField = new AutocompletionTextField();
    mNameField.setFont(mExpressionPanel.getFont());
    mNameField.setCompletions(names);
    mNameField.setKeymap(DevTextField.NO_ENTER_KEYMAP);

    if (name != null) {
      mNameField.setText(name);
      add(mNameField);
    }
  }

  //-------------------------------------
  public void commit() {
    if (mCheckBox.isSelected()) {
      String newName = mNameField.getText().trim();
      if (newName.length() > 0) {
        // Make sure no other placeholders with the name exist
        Iterator i = mPlaceholders.iterator();
        while (i.hasNext()) {
          Placeholder p = (Placeholder) i.next();
          // A clash shows an error dialog and clears the placeholder's name rather than keeping
          // its previous one.
          if (p.getPlaceholderName().equals(newName)
              && p.getPlaceholderConstruct() !=
                   mPlaceholder.getPlaceholderConstruct()) {
            DevOptionPane.showMessageDialog(UIUtilities.getFrameAncestor(mExpressionPanel),
                                          MessageFormat.format(ExpressionUtils.getExpressionResourceBundle().getString("illegalPlaceholderNameError"), newName),
                                          ExpressionUtils.getExpressionResourceBundle().getString("illegalPlaceholderName"),
                                          0);
            mPlaceholder.setPlaceholderName(null);
            return;
          }
        }

        mPlaceholder.setPlaceholderName(newName);
        return;
      }
    }

    mPlaceholder.setPlaceholderName(null);
  }

  //-------------------------------------
  private void updateNameField() {
    if (mCheckBox.isSelected()) {
      add(mNameField, BorderLayout.CENTER);
      // Focus is requested after the current event has been handled, once the field has been added
      // to the panel.
      SwingUtilities.invokeLater
        (new Runnable() {
            public void run() {
              mNameField.requestFocus();
            }
          });
    }
    else if (getComponentCount() == 2) {
      remove(mNameField);
      mNameField.setText("");
    }

    revalidate();
    // The popup is repacked so it grows or shrinks to fit the field's presence.
    mPopupMenu.pack();
  }

}
