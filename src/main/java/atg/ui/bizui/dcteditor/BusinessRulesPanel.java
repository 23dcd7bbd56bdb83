/*
 * Builds the rule-editing pane for a targeter: a header with Show and Hide buttons sits above a
 * TargeterView, with a RuleEditorPanel below it. The view and the editor share one
 * DCTSelectionModel, so a selection made in either is seen by the other, and this panel's own
 * actions select whatever they add. setTargeter passes a new DynamicContentModel to the editor and
 * the view and rebuilds the view's components. The add actions change that model first and then
 * select the result. The Show and Hide buttons start disabled and change state only through
 * setShowHideEnabled.
 */
package atg.ui.bizui.dcteditor;

import atg.targeting.rules.RuleSet;
import atg.targeting.rules.RuleSetReference;
import atg.ui.bizui.SimpleTextButton;
import atg.ui.bizui.ruleeditor.RuleEditorPanel;
import atg.ui.common.DevApp;
import atg.ui.common.DevLabel;
import atg.ui.common.DevOptionPane;
import atg.ui.common.EtchedLine;
import atg.ui.common.UIUtilities;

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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

/**
 * This is a view for editing business rules in a DynamicContentModel.
 **/

public class BusinessRulesPanel
extends JPanel
{
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/BusinessRulesPanel.java#3 $$Change: 1174377 $";
  //-------------------------------------
  // Member Variables
  //-------------------------------------
  protected DynamicContentModel mTargeter;
  /**
   * The constructor hands this same instance to both the view and the rule editor. Replacing it
   * afterwards would leave them out of step with this panel and with each other.
   */
  protected DCTSelectionModel mSelectionModel = new DCTSelectionModel();
  protected TargeterView mTargeterView;
  protected RuleEditorPanel mRuleEditor;
  /**
   * This buffer is filled by getRuleLabels, which returns this same Vector to every caller, so a
   * caller's contents change on the next call.
   */
  protected Vector mRuleLabels;

  protected SimpleTextButton showButton;
  protected SimpleTextButton hideButton;

  //-------------------------------------
  /**
   * Creates the BusinessRulesPanel.
   **/

  public BusinessRulesPanel ()
    //-------------------------------------
    {
      setLayout(new BorderLayout());
      setDoubleBuffered(true);

      mTargeterView = new TargeterView();
      mTargeterView.setBorder(new BevelBorder(BevelBorder.LOWERED));
      mTargeterView.setForeground(ViewColors.FG_COLOR);
      mTargeterView.setBackground(ViewColors.BG_COLOR);
      mTargeterView.setSelectionModel(mSelectionModel);

      mRuleEditor = new RuleEditorPanel();
      mRuleEditor.setSelectionModel(mSelectionModel);

      // The capacity of 100 is only a starting size; the Vector grows as more labels are found.
      mRuleLabels = new Vector(100);

      // The header goes on top, the targeter display fills the centre and the editor sits at the
      // bottom. makeViewHeader also creates showButton and hideButton, so setShowHideEnabled can
      // only work once it has run.
      add(makeViewHeader(), BorderLayout.NORTH);
      add(mTargeterView, BorderLayout.CENTER);
      add(mRuleEditor, BorderLayout.SOUTH);
    }

  //-------------------------------------
  protected JPanel makeViewHeader ()
    //-------------------------------------
    {
      // Read some things from the property file.
      Dimension buttonMargin = DevApp.getResourceSize("pccRuleButtonMargin");

      JPanel buttons = new JPanel();
      buttons.setLayout(new BoxLayout(buttons, BoxLayout.X_AXIS));
      buttons.setAlignmentX(Component.LEFT_ALIGNMENT);

      DevLabel label = new DevLabel(DevApp.getResourceString("pccTargeterRuleLabel"));
      label.setAlignmentY(Component.CENTER_ALIGNMENT);
      buttons.add(label);

      // Separate the title text from the button row by inserting an adjustable
      // strut.
      int width;
      // The assignment inside the test reads the spacer width once. A zero or negative value adds
      // no strut, so the label sits directly against the buttons.
      if ((width = DevApp.getResourceInt("pccRuleLabelSpacer")) > 0)
        buttons.add(Box.createHorizontalStrut(width));

      showButton = new SimpleTextButton(Strings.SHOW_BUTTON);
      showButton.setAlignmentY(Component.CENTER_ALIGNMENT);
      showButton.addActionListener
        (new ActionListener()
          {
            public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/BusinessRulesPanel.java#3 $$Change: 1174377 $";

            public void actionPerformed (ActionEvent evt)
              {
                mRuleEditor.createShowRule();
              }
          });

      hideButton = new SimpleTextButton(Strings.HIDE_BUTTON);
      hideButton.setAlignmentY(Component.CENTER_ALIGNMENT);
      hideButton.addActionListener
        (new ActionListener()
          {
            public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/BusinessRulesPanel.java#3 $$Change: 1174377 $";

            public void actionPerformed (ActionEvent evt)
              {
                mRuleEditor.createHideRule();
              }
          });

      // The resource's height becomes the top and bottom margin and its width the left and right
      // margin. For a size of width 4 and height 2, each button gets Insets(2, 4, 2, 4). With no
      // such resource the buttons keep their default margins.
      if (buttonMargin != null)
        {
          Insets margin = new Insets (buttonMargin.height,
                                      buttonMargin.width,
                                      buttonMargin.height,
                                      buttonMargin.width);
          showButton.setMargin(margin);
          hideButton.setMargin(margin);
        }

      // The buttons are initially disabled.
      setShowHideEnabled(false);

      buttons.add(showButton);
      buttons.add(hideButton);

      // The header stacks an etched separator line above the row that holds the label and the
      // buttons.
      JPanel panel = new JPanel();
      panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
      panel.add(EtchedLine.createHorizontalLine());
      panel.add(buttons);

      return panel;
    }

  //-------------------------------------
  public void initialize (SourceMapModel pSourceModel)
    //-------------------------------------
    {
      mRuleEditor.initialize(pSourceModel);
    }

  //-------------------------------------
  public void setTargeter (DynamicContentModel pTargeter)
    throws DCTNotEditableException, atg.security.SecurityException
    //-------------------------------------
    {
      try
        {
          // Passing the model that is already set skips the rebuild, but the finally block still
          // repaints the view.
          if (mTargeter != pTargeter)
            {
              // The selection is cleared first, so no selection still points into the previous
              // model while the editor and the view switch over.
              mSelectionModel.clearSelection("internal");
              mRuleEditor.setTargeterModel(pTargeter);
              mTargeterView.setTargeter(pTargeter);
              // Components are rebuilt only after the view holds the new model. mTargeter is
              // assigned last, so if any earlier call throws, the field keeps the old model and a
              // later call with the same argument tries the whole change again.
              mTargeterView.createComponents();
              mTargeter = pTargeter;
            }
        }
      finally
        {
          // This runs whether or not the switch threw, so the view is redrawn even after a failed
          // change.
          mTargeterView.repaint();
        }
    }

  //-------------------------------------
  public DynamicContentModel getTargeter ()
    //-------------------------------------
    {
      return mTargeter;
    }

  //-------------------------------------
  /**
   * Returns a Vector of JLabels used to display rules in the targeter view.
   * @return Vector
   **/

  public Vector getRuleLabels ()
    //-------------------------------------
    {
      // The buffer is emptied on each call so that labels from an earlier scan are not returned
      // twice.
      mRuleLabels.clear();

      findRuleLabels(mTargeterView.getContentPane());

      return mRuleLabels;
    }

  //-------------------------------------
  private void findRuleLabels (Component pComponent)
    //-------------------------------------
    {
      // The method walks the whole component tree depth-first and collects each JLabel in the
      // order it is reached. The recursion also continues into a label's own children.
      if (pComponent instanceof JLabel)
        mRuleLabels.add(pComponent);

      Component[] comps = ((JComponent) pComponent).getComponents();

      for (int i = 0; i < comps.length; i++)
        findRuleLabels (comps[i]);
    }

  //-------------------------------------
  public DCTSelectionModel getSelectionModel ()
    //-------------------------------------
    {
      return mSelectionModel;
    }

  //-------------------------------------
  /**
   * Remove the displayed incomplete condition from the rule editor.
   **/

  public void deleteIncompleteCondition ()
    //-------------------------------------
    {
      mRuleEditor.deleteIncompleteCondition();
    }

  //-------------------------------------
  public void addRuleBreak (int pPosition)
    //-------------------------------------
    {
      RuleSet ruleSet = new RuleSet();
      // An empty RuleSet is inserted at the given position in the model and then selected through
      // the shared selection model.
      mTargeter.addRuleSet(ruleSet, pPosition);
      mSelectionModel.selectRuleSet(ruleSet);
    }

  //-------------------------------------
  /**
   * Add a RuleSetReference to the currently selected RuleSet or adds
   * a new one.
   **/

  public void addRuleSetReference ()
    //-------------------------------------
    {
      // With no targeter loaded there is nothing to add a reference to.
      if (mTargeter == null)
        return;

      // Prompt the user for an item to reference.
      RuleMacroPicker picker;

      // A busy indicator covers the picker's construction, and the finally block ends it even if
      // construction throws.
      UIUtilities.startBusyOperation(this);

      try
        {
          picker = new RuleMacroPicker(DevApp.getMainFrame(), mTargeter);
        }
      finally
        {
          UIUtilities.endBusyOperation(this);
        }

      RuleMacroItem item;

      // A null item means nothing was picked. The information message appears only when the
      // picker's list was empty; otherwise the method returns without a message.
      if ((item = picker.pickRuleMacro()) == null)
        {
          if (picker.getListSize() == 0)
            DevOptionPane.showMessageDialog
              (DevApp.getMainFrame(),
               DevApp.getResourceString("pccNoRuleMacros"),
               picker.getTitle(),
               JOptionPane.INFORMATION_MESSAGE);

          return;
        }

      RuleSet dest = null;
      RuleSetReference ref;
      int n;
      boolean newRuleSet = false;
      RuleSet[] rulesets;

      // With nothing selected, reuse the last RuleSet if it is empty.
      if ((dest = mSelectionModel.getSelectionRuleSet()) == null &&
          (rulesets = mTargeter.getRuleSets()) != null &&
          rulesets.length > 0 &&
          RuleUtils.isRuleSetEmpty(rulesets[rulesets.length - 1]))
        dest = rulesets[rulesets.length - 1];

      // If we cannot find an existing RuleSet then create a new one
      // and add the reference to that one.
      if (dest == null)
        {
          dest = new RuleSet();
          // This flag marks dest as not yet part of the model, so further down it is added whole
          // rather than through addInclude.
          newRuleSet = true;
        }

      // Now see if there is already a reference to the same item in
      // the destination RuleSet.
      ref = null;

      // An existing include counts as a duplicate when its reference name equals this path.
      String itemPath = item.getPropertyPath();

      // Loop over the includes of the destination RuleSet and see if it
      // contains an equivalent reference already.
      for (n= 0; ref == null && n < dest.getNumIncludes(); n++)
        {
          RuleSetReference r;
          String path;

          // Null includes and null names are skipped, and the loop stops at the first match. A
          // newly created RuleSet has no includes, so for it the loop does nothing.
          if ((r = dest.getInclude(n)) != null &&
              (path = r.getReferenceName()) != null &&
              path.equals(itemPath))
            ref = r;
        }

      // There are three outcomes. A new RuleSet gets the reference and is then appended to the
      // model. An existing RuleSet with no match gets a new reference through the model. An
      // existing match is reused unchanged. For example, if the selected RuleSet already includes
      // the same path, nothing is added and that existing reference is selected.
      if (newRuleSet)
        {
          ref = new RuleSetReference(itemPath);
          dest.addInclude(ref);
          mTargeter.addRuleSet(dest);
        }
      else if (ref == null)
        {
          ref = new RuleSetReference(itemPath);
          mTargeter.addInclude(dest, ref);
        }

      // dest and ref are selected in every case, so the user sees where the reference lives,
      // whether it was added now or found.
      mSelectionModel.selectReference(dest, ref);
    }

  //-------------------------------------
  /**
   * Select the entire rule in the rule editor.
   **/

  public void selectEntireRule ()
    //-------------------------------------
    {
      mRuleEditor.selectEntireRule();
    }

  //-------------------------------------
  public void selectEntireRuleSet ()
    //-------------------------------------
    {
      mRuleEditor.selectEntireRuleSet();
    }

  //-------------------------------------
  /**
   * Delete the currently selected item.
   **/

  public void deleteSelection ()
    //-------------------------------------
    {
      mRuleEditor.deleteSelection();
    }

  //-------------------------------------
  /**
   * Clear the selection and reset the targeter view.
   **/

  public void resetTargeterView ()
    //-------------------------------------
    {
      // The clear uses the same "internal" argument that setTargeter passes.
      mSelectionModel.clearSelection("internal");
      mTargeterView.resetView();
    }

  //-------------------------------------
  public void editProperties ()
    //-------------------------------------
    {
      // Without a targeter there are no properties to edit.
      if (mTargeter == null)
        return;

      ContentModelPropertiesDialog.editProperties
        (DevApp.getMainFrame(), mTargeter, true);
    }

  //-------------------------------------
  public void setShowHideEnabled (boolean flag)
    //-------------------------------------
    {
      // Both buttons always share one enabled state.
      showButton.setEnabled(flag);
      hideButton.setEnabled(flag);
    }

}
