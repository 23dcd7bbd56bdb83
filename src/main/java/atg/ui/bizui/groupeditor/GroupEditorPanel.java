/*
 * Builds a group editor with a header row (a label and show/hide buttons), a GroupView in the
 * center and a subclass-supplied RuleEditorPanel at the bottom. The view and the rule editor share
 * one DCTSelectionModel, so a selection made in either is seen by both. setGroup hands one
 * GroupModel to both the rule editor and the view. The header buttons forward to the rule editor's
 * createShowRule and createHideRule and start disabled until setShowHideEnabled(true) is called.
 * The remaining commands delegate to the rule editor, clear the selection or open the properties
 * dialog.
 */
package atg.ui.bizui.groupeditor;

import atg.ui.bizui.SimpleTextButton;
import atg.ui.bizui.dcteditor.ContentModelPropertiesDialog;
import atg.ui.bizui.dcteditor.DCTNotEditableException;
import atg.ui.bizui.dcteditor.DCTSelectionModel;
import atg.ui.bizui.dcteditor.ViewColors;
import atg.ui.bizui.ruleeditor.RuleEditorPanel;
import atg.ui.common.DevApp;
import atg.ui.common.DevLabel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

/**
 * This panel contains the rule editor.
 * 
 */
public abstract 
class GroupEditorPanel 
  extends JPanel
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/groupeditor/GroupEditorPanel.java#3 $$Change: 1174377 $";

  protected GroupModel          mGroup;
  protected GroupView           mGroupView;
  protected JPanel mGroupViewHeader;
  /**
   * Field initializers run before the constructor body, so this model already exists when it is
   * handed to the view and the rule editor.
   */
  protected DCTSelectionModel   mSelectionModel =
    new DCTSelectionModel();
  protected RuleEditorPanel     mRuleEditor;

  protected SimpleTextButton    showButton;
  protected SimpleTextButton    hideButton;

  /**
   * Create a GroupEditorPanel instance.
   */
  public GroupEditorPanel()
  {
    setLayout(new BorderLayout());
    setDoubleBuffered(true);

    mGroupView = new GroupView();
    mGroupView.setBorder(new BevelBorder(BevelBorder.LOWERED));
    mGroupView.setForeground(ViewColors.FG_COLOR);
    mGroupView.setBackground(ViewColors.BG_COLOR);
    mGroupView.setSelectionModel(mSelectionModel);

    // These abstract calls run inside the superclass constructor, so subclass fields are not yet
    // initialized when createRuleEditor and the header text methods execute.
    mRuleEditor = createRuleEditor();
    mRuleEditor.setSelectionModel(mSelectionModel);
    // makeGroupViewHeader also assigns showButton and hideButton, so setShowHideEnabled cannot be
    // called until this line has run.
    mGroupViewHeader = makeGroupViewHeader();
    add(mGroupViewHeader, BorderLayout.NORTH);
    add(mGroupView, BorderLayout.CENTER);
    add(mRuleEditor, BorderLayout.SOUTH);
  }
  
  protected JPanel makeGroupViewHeader() {
    // May be null, in which case the buttons keep their default margins.
    final Dimension buttonMargin =
      DevApp.getResourceSize("pccRuleButtonMargin");
    
    JPanel header = new JPanel();
    BoxLayout boxLayout = new BoxLayout(header, BoxLayout.X_AXIS);
    header.setLayout(boxLayout);
    
    int labelSupportSpacer = 0;

    labelSupportSpacer =
      DevApp.getResourceInt("pccRuleLabelSpacer");
    // A zero or negative resource value adds no gap; a positive one adds a fixed strut of that
    // many pixels.
    if (labelSupportSpacer > 0) {
      header.add(Box.createHorizontalStrut(labelSupportSpacer));
    }
    DevLabel label = new DevLabel(getRuleDisplayLabel());
    label.setAlignmentY(.5f);
    header.add(label);
    
    // The same resource is read again so the gap after the label matches the gap before it.
    labelSupportSpacer =
      DevApp.getResourceInt("pccRuleLabelSpacer");
    if (labelSupportSpacer > 0) {
      header.add(Box.createHorizontalStrut(labelSupportSpacer));
    }

    showButton = new SimpleTextButton(getShowButtonText());
    showButton.setAlignmentY(.5f);
    showButton.addActionListener(new ActionListener() {
        public static final String CLASS_VERSION =
          "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/groupeditor/GroupEditorPanel.java#3 $$Change: 1174377 $";

        public void actionPerformed(ActionEvent e) {
          // mRuleEditor is read when the button is clicked, not when the listener is registered.
          mRuleEditor.createShowRule();
        }
      });
    hideButton = new SimpleTextButton(getHideButtonText());
    hideButton.setAlignmentY(.5f);
    hideButton.addActionListener(new ActionListener() {
        public static final String CLASS_VERSION =
          "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/groupeditor/GroupEditorPanel.java#3 $$Change: 1174377 $";

        public void actionPerformed(ActionEvent e) {
          mRuleEditor.createHideRule();
        }
      });

    if (buttonMargin != null) {
      // Width becomes the left and right insets and height the top and bottom ones; for example, a
      // 4x2 margin gives Insets(2, 4, 2, 4).
      Insets gutter = new Insets(buttonMargin.height, buttonMargin.width, 
                                 buttonMargin.height, buttonMargin.width);
      showButton.setMargin(gutter);
      hideButton.setMargin(gutter);
    }

    // Both buttons start disabled; a caller must call setShowHideEnabled(true) to make them
    // usable.
    setShowHideEnabled(false);
    header.add(showButton);
    header.add(hideButton);
    return header;
  }

  /**
   * Only valid after makeGroupViewHeader has created both buttons.
   */
  public void setShowHideEnabled(boolean pEnableFlag) {
    showButton.setEnabled(pEnableFlag);
    hideButton.setEnabled(pEnableFlag);
  }

  public RuleEditorPanel getRuleEditorPanel() {
    return mRuleEditor;
  }
  
  /**
   * create the RuleEditor for this panel
   * @return panel editor
   */
  public abstract RuleEditorPanel createRuleEditor ();
  /**
   * Text of the header label shown to the left of the show and hide buttons.
   */
  public abstract String getRuleDisplayLabel();
  
  public abstract String getShowButtonText();
  public abstract String getHideButtonText();

  /**
   * Set the GroupModel to be edited.
   */
  public void setGroup(GroupModel pGroup)
    throws DCTNotEditableException, atg.security.SecurityException 
  {
    // The finally block repaints the view even if the rule editor or the view throws while
    // switching groups.
    try
    {
      // If we are changing groups, then reset the selection model,
      // which will cancel any active selections.
      //
      if (mGroup != pGroup)
      {
        mSelectionModel.clearSelection("internal");
        // The rule editor is updated first, then the view, and mGroup is assigned last. If any
        // step throws, mGroup still names the old group, so a later call with the same model
        // passes the identity check and tries again.
        mRuleEditor.setTargeterModel(pGroup);
        mGroupView.setGroup(pGroup);
        mGroupView.createComponents();
        mGroup = pGroup;
      }
    }
    finally
    {
      mGroupView.repaint();
    }
  }

  /**
   * Get the current group.
   *
   * @return currently selected group.
   */
  public GroupModel getGroup()
  {
    return mGroup;
  }

  /**
   * Get the selection model.
   */
  public DCTSelectionModel getSelectionModel()
  {
    return mSelectionModel;
  }

  /**
   * Utility methods to support command interfaces for the GroupView
   * and its associated RuleEditor.
   */
  public void deleteIncompleteCondition()
  {
    mRuleEditor.deleteIncompleteCondition();
  }

  public void selectEntireRule()
  {
    mRuleEditor.selectEntireRule();
  }

  public void selectEntireRuleSet()
  {
    mRuleEditor.selectEntireRuleSet();
  }

  public void deleteSelection()
  {
    mRuleEditor.deleteSelection();
  }

  public void resetGroupView()
  {
    // Uses the same "internal" tag as setGroup, clearing the selection before the view is reset.
    mSelectionModel.clearSelection("internal");
    mGroupView.resetView();
  }

  public void editProperties()
  {
    // Without a loaded group, there is nothing to edit and the dialog is not shown.
    if (mGroup == null) 
      return;

    ContentModelPropertiesDialog.editProperties(
         DevApp.getMainFrame(), mGroup, true);
  }

  /**
   * Get a vector of all the rule labels in this group view
   */
  public Vector getRuleLabels() {
    // A new Vector is built on each call, so callers may modify it freely.
    Vector v = new Vector();
    if (mGroupView != null) {
      findRuleLabels(mGroupView.getContentPane(), v);
    }
    return v;
  }

  /**
   * Compile a list of Label objects that are explicity used
   * as rule elements.
   */
  private void findRuleLabels(Component pComp, Vector pLabelList) {
    // Search is depth-first in pre-order: a JLabel is added, and its own children are still
    // searched.
    if (pComp instanceof JLabel) {
      pLabelList.add(pComp);
    }
    // Every component reached must be a JComponent, because each one is cast before its children
    // are read.
    Component[] children = ((JComponent)pComp).getComponents();
    for (int i=0; i<children.length; i++) {
      findRuleLabels(children[i], pLabelList);
    }
  }
}
