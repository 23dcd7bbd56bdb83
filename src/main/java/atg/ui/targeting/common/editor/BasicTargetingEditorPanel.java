/*
 * Abstract Swing panel that lays out an item panel built by a subclass and reports selection
 * changes back to its owning editor task. The constructor stores the models, the editable flag and
 * the task, then runs init. init has subclasses create, initialize and enable the item panel. It
 * also registers a selection listener that makes the task recompute its action states, and shows a
 * warning if the content model carries multisite properties. Subclasses supply the selection model
 * and the rule labels, plus the delete and select operations that BasicTargetingEditorTask
 * forwards to.
 */
package atg.ui.targeting.common.editor;

import atg.targeting.rules.RuleSet;
import atg.targeting.rules.RuleTree;
import atg.ui.bizui.dcteditor.DCTSelectionModel;
import atg.ui.bizui.dcteditor.DynamicContentModel;
import atg.ui.bizui.dcteditor.ShowsSelectionColors;
import atg.ui.bizui.dcteditor.SourceMapModel;
import atg.ui.bizui.dcteditor.event.DCTSelectionEvent;
import atg.ui.bizui.dcteditor.event.DCTSelectionListener;
import atg.ui.common.DevOptionPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * This is the basic editor panel for targeting tools. It provides the
 * basic panel layout and implementation of common UI.
 */

public abstract class BasicTargetingEditorPanel extends JPanel {
  public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/ui/targeting/common/editor/BasicTargetingEditorPanel.java#3 $$Change: 1174377 $";

  private SourceMapModel mSourceModel;
  private DynamicContentModel mContentModel;
  private boolean mEditable;
  private BasicTargetingEditorTask mEditorTask;

  /**
   * init is called from this constructor after the four fields are set. Subclass overrides that
   * init calls can read these fields, but not fields the subclass sets in its own constructor,
   * which has not run yet.
   */
  public BasicTargetingEditorPanel(SourceMapModel pSourceModel, DynamicContentModel pContentModel,
                                boolean pEditable, BasicTargetingEditorTask pEditorTask)
  {
    super();
    mSourceModel = pSourceModel;
    mContentModel = pContentModel;
    mEditable = pEditable;
    mEditorTask = pEditorTask;
    init();
  }

  protected void init() {
    setLayout(new BorderLayout());
    // Order matters: the item panel is created and added first, then initialized, then enabled or
    // disabled by the editable flag.
    add(createItemPanel(), BorderLayout.CENTER);
    initializeItemPanel();
    enableItemPanel(mEditable);
    // The selection model may be null; then no listener is added, and isAnythingSelected and
    // isRuleSelected both return false.
    DCTSelectionModel selection = getSelectionModel();
    if (selection != null)
      selection.addDCTSelectionListener(new DCTSelectionListener() {
        public void selectionChanged(DCTSelectionEvent e) {
          // Every selection change recomputes the task's Delete, SelectRule and SelectRuleSet
          // states, which all depend on the current selection.
          getEditorTask().updateActionStatus();
      }});

    // The text comes from the task's resources, so the task's bundle must define multisiteWarning
    // and multisiteWarningTitle.
    if (doesContainMultisiteProperties())
      DevOptionPane.showMessageDialog(this, mEditorTask.getResourceString("multisiteWarning"),
                                mEditorTask.getResourceString("multisiteWarningTitle"),
                                DevOptionPane.WARNING_MESSAGE);
  }
  
  abstract protected JPanel createItemPanel();
  
  abstract protected void initializeItemPanel();
  
  abstract protected void enableItemPanel(boolean pEnabled);
  
  abstract protected DCTSelectionModel getSelectionModel();
  
  public boolean isAnythingSelected() {
    DCTSelectionModel selection = getSelectionModel();
    // Any non-null selection counts as selected.
    return (selection != null)?selection.getSelection() != null:false;
  }
  
  public boolean isRuleSelected() {
    DCTSelectionModel selection = getSelectionModel();
    // True only when the selection is a RuleTree; a null selection also fails the instanceof test.
    return (selection != null)?selection.getSelection() instanceof RuleTree:false;
  }
  
  /**
   * Recursively sets the enabled state on the component and every JComponent below it. A
   * ShowsSelectionColors component is enabled when pEnabled is true but left unchanged when it is
   * false, and its children are still visited either way.
   */
  protected void enableAll(JComponent pComponent, boolean pEnabled) {
    if (pEnabled || !(pComponent instanceof ShowsSelectionColors))
      pComponent.setEnabled(pEnabled);
    
    int childComponentCount = pComponent.getComponentCount();
    for (int cc=0; cc<childComponentCount; cc++) {
      Component child = pComponent.getComponent(cc);
      if (child instanceof JComponent)
        enableAll((JComponent)child, pEnabled);
    }
  }
  
  /**
   * The task calls this at the start of a save, before checkValid runs and before the
   * configuration is gathered.
   */
  abstract public void deleteIncompleteCondition();

  abstract public void deleteSelection();

  abstract public void selectRule();

  abstract public void selectRuleSet();
  
  /**
   * Each element must be a JLabel: doSaveItem casts the elements to read their text for
   * ruleStrings, and printRules hands the vector to PrintRules.
   */
  abstract public Vector getRuleLabels();

 protected SourceMapModel getSourceModel() {
    return mSourceModel;
  }
  
  protected DynamicContentModel getContentModel() {
    return mContentModel;
  }
  
  protected BasicTargetingEditorTask getEditorTask() {
    return mEditorTask;
  }

  /**
   * @return true if the content model has site override rules or any rule set with a site filter
   */
  protected boolean doesContainMultisiteProperties() {
    // Returns at the first match: site override rules are checked first, then each rule set for a
    // non-null site filter. A null model or a null rule set array gives false.
    DynamicContentModel contentModel = getContentModel();
    if (contentModel != null) {
      if (contentModel.hasSiteOverrideRules())
        return true;

      RuleSet[] ruleSets = contentModel.getRuleSets();
      if (ruleSets != null) {
        for (RuleSet ruleSet : ruleSets)
          if (ruleSet.getSiteFilter() != null)
            return true;
      }
    }
    return false;
  }
}
