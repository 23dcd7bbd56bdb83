/*
 * Builds a seven-page wizard that fills in the parameters of a single shared droplet invocation
 * for a repeating targeted-content droplet. addPages creates the invocation first and then the
 * pages, whose constructors and listeners write into it through getInvocation(). The parameters
 * written are targeter, howMany, output, outputStart, outputEnd, empty, the three fire*Event flags
 * and sortProperties. Most pages keep their parameter current through document, action or change
 * listeners rather than reading their fields at finish time. The targeter page's validatePage is
 * the only check shown that can block progress.
 */
package atg.ui.bizui.wizard;

import atg.droplet.DropletInvocation;
import atg.targeting.Targeter;
import atg.ui.bizui.TargeterSelectionPanel;
import atg.ui.common.DevApp;
import atg.ui.common.DevButton;
import atg.ui.common.DevCheckBox;
import atg.ui.common.DevTextArea;
import atg.ui.common.NumericField;
import atg.ui.common.SortOrderElement;
import atg.ui.common.SortPanel;
import atg.ui.common.wizard.DefaultWizardPage;
import atg.ui.component.model.ComponentTypeFilter;
import atg.ui.document.DefaultDocumentConstraints;
import atg.ui.document.DocumentConstraintConstants;
import atg.ui.document.DocumentConstraints;
import atg.ui.document.DocumentLayout;
import atg.ui.document.sgmleditor.DynamoPageEditorFrame;
import atg.ui.document.wizard.ComponentDropletInvocation;
import atg.ui.document.wizard.DropletWizard;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class contains the logic for the Repeating Targeted Component wizard.  It
 * extends TargetingDropletWizard.
 */
public class TargetingRangeDropletWizard
  extends TargetingDropletWizard
  implements DocumentConstraintConstants
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/TargetingRangeDropletWizard.java#3 $$Change: 1174377 $";

  /**
   * Constant string that represents the Targeting Wizard Trigger Event Key.
   */
  static final String TARGETING_WIZARD_TRIGGER_EVENT =
    "TargetingTriggerEventText";

  /**
   * Constant string that represents the Targeting Wizard Trigger Event Type Key.
   */
  static final String TARGETING_WIZARD_TRIGGER_TYPE =
    "TargetingTriggerEventTypeText";

  /**
   * Constant string that represents the Targeting Wizard Trigger View Item Event Key.
   */
  static final String TARGETING_WIZARD_TRIGGER_VIEW_ITEM =
    "TargetingTriggerViewItemEvent";

  /**
   * Constant string that represents the Wizard Stem key.
   */
  static final String WIZARD_STEM = "TargetingRangeWizard";

  /**
   * The constructor for a TargetingRangeDropletWizard instance.
   */
  public TargetingRangeDropletWizard()
  {
    setTitle(DevApp.getResourceString("TargetingRangeWizardTitle"));
  }

  /**
   * This method adds seven pages to the wizard:
   * <ul>
   * <li>TargetingServicePage - Lets the user choose a targeter
   * <li>OutputPage - Indicates how output will be generated
   * <li>OutputBeginPage
   * <li>OutputEndPage
   * <li>EmptyPage
   * <li>CheckBoxPage
   * <li>SortingPage
   * </ul>
   */
  public void addPages()
  {
    // The invocation has to exist before any page is constructed, because the OutputPage and
    // SortingPage constructors call getInvocation() and register listeners against it.
    setInvocation(new ComponentDropletInvocation(getComponentTreeObject()));

    // Each title string ("Page1" to "Page7") is also appended to "TargetingRangeWizardText" by
    // several pages to pick their heading resource, so "Page3" looks up
    // "TargetingRangeWizardTextPage3"; renaming a title changes which resource is loaded.
    addPage(new TargetingServicePage("Page1"));
    addPage(new OutputPage("Page2"));
    addPage(new OutputBeginPage("Page3"));
    addPage(new OutputEndPage("Page4"));
    addPage(new EmptyPage("Page5"));
    addPage(new CheckBoxPage("Page6"));
    addPage(new SortingPage("Page7"));

  }

  /**
   * This is the wizard page that displays a list of targeters.
   **/

  class TargetingServicePage
    extends TargetingDropletWizardPage
  {
    public static final String CLASS_VERSION =
      "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/TargetingRangeDropletWizard.java#3 $$Change: 1174377 $";

    /**
     * The Targeter selection panel.
     */
    TargeterSelectionPanel tsp = null;

    /**
     * The constructor for the TargetingServicePage instance.
     *
     * @param title The title of the wizard page.
     */
    public TargetingServicePage(String title)
    {
      super(WIZARD_STEM, title, 1, true);
      DocumentLayout lay = (DocumentLayout)this.getLayout();
      DefaultDocumentConstraints defcon = lay.getDefaultDocumentConstraints();
      // Adds a standard vertical gap above the selection panel in the page's document layout.
      defcon.getConstraintsForVerticalSpace(
        DefaultWizardPage.DEFAULT_WIZARD_SPACER_SIZE.height);
      // The panel lists project components filtered to the Targeter type, using the project model
      // and TARGETERS inherited from the superclass.
      tsp =
        new TargeterSelectionPanel(
          mProjectModel,
          TARGETERS,
          new ComponentTypeFilter(Targeter.class),
          true);
      // Refreshes the outer wizard's buttons on every selection change so that navigation reflects
      // whether a targeter is currently chosen, which is what validatePage checks.
      tsp.addChangeListener(
        new ChangeListener()
        {
          public static final String CLASS_VERSION =
            "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/TargetingRangeDropletWizard.java#3 $$Change: 1174377 $";

          public void stateChanged(ChangeEvent e)
          {
            TargetingRangeDropletWizard.this.updateButtons();
          }
        });

      add(
        tsp,
        defcon.getConstraintsForOnRight(
          DocumentConstraints.size(16, 0, 16, 0),
          0));

    }

    /**
     * Validate the inputs for this page.
     *
     * @param pFinish true if the wizard is finishing and all pages are to be
     *          validated
     */
    public boolean validatePage(boolean pFinish)
    {

      boolean bRet = true;
      // Asks the panel for the path of the selected Targeter; null means nothing suitable is
      // selected.
      String strTarget = tsp.getSelectedViewObjectPath(Targeter.class);

      if (strTarget != null)
      {
        // Prefixes the component path so the droplet receives a bean reference, for example a
        // selected path /a/b/MyTargeter becomes "bean:/a/b/MyTargeter".
        strTarget = "bean:" + strTarget;
        getInvocation().putParameter(
          "targeter",
          new DropletInvocation.Parameter(strTarget, false));
      }
      else
        bRet = false;

      return bRet;
    }
  }

  /**
   * This is the wizard page that lets the user define the main output of the
   * routine.
   */
  class OutputPage extends TargetingDropletWizardPage
  {
    public static final String CLASS_VERSION =
      "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/TargetingRangeDropletWizard.java#3 $$Change: 1174377 $";

    public OutputPage(String strTitle)
    {
      super(WIZARD_STEM, strTitle, 1, false);
      DocumentLayout lay = (DocumentLayout)this.getLayout();
      DefaultDocumentConstraints defcon = lay.getDefaultDocumentConstraints();
      defcon.nextRow();
      defcon.getConstraintsForVerticalSpace(
        DefaultWizardPage.DEFAULT_WIZARD_SPACER_SIZE.height);
      // A four-column numeric field supplies the howMany parameter.
      JTextField jtf = new NumericField(4);
      addLabelledComponent(DevApp.getResourceString("pccTargetingDisplay"), "", jtf, 0, 30);
      defcon.getConstraintsForVerticalSpace(DefaultWizardPage.DEFAULT_WIZARD_SPACER_SIZE.height);
      defcon.nextRow();
      addMultiLineLabelField(DevApp.getResourceString(
         "TargetingRangeWizardText" + strTitle), 5);
      defcon.nextRow();

      String strParam1 = "howMany";
      String strParam2 = "output";

      // Seeds howMany with "1" before the listener is attached, so the invocation already has a
      // count even if the user never edits the field.
      setTheParameter(strParam1, "1", false);
      // From here on every edit to the field is copied into howMany.
      jtf.getDocument().addDocumentListener(
        new ParamTextListener(strParam1, false));
      JTextArea area1 = new DevTextArea();
      area1.getDocument().addDocumentListener(
        new ParamTextListener(strParam2, true));
      // The text is set after the document listener is attached, so the default output text also
      // passes through the listener.
      area1.setText(getOutputParamDefault());

      // The insert-value button inserts a value into area1, the editor for the output parameter.
      InsertValueButtonListener mylistener =
        new InsertValueButtonListener(strParam2, null, "", area1);
      JButton myTitleButton =
        new DevButton(
          "defaultInsertValueButtonText",
          "defaultWizardInsertValueIcon",
          50);
      myTitleButton.addActionListener(mylistener);
      addMaxSizeCmpWithPreferredSizeCmpBelow(area1, myTitleButton, 40);
      // Stores the default output text directly as well, so the parameter holds it whether or not
      // the listener reacted to setText.
      getInvocation().putParameter(
        strParam2,
        new DropletInvocation.Parameter(getOutputParamDefault(), true));

      // Makes the numeric count field the page's first field.
      setFirstField(jtf);
    }
  }

  /**
   * This class is the wizard page in which the user can define what the logic
   * should do before the first targeted content is produced.
   */
  class OutputBeginPage extends DropletWizardPage
  {
    public static final String CLASS_VERSION =
      "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/TargetingRangeDropletWizard.java#3 $$Change: 1174377 $";

    public OutputBeginPage(String strTitle)
    {
      // Unlike the TargetingDropletWizardPage subclasses, this page extends DropletWizardPage and
      // must be given the enclosing wizard explicitly.
      super(TargetingRangeDropletWizard.this, WIZARD_STEM, strTitle, 1, false);
      JCheckBox myCheck =
        new DevCheckBox("pccTargetingForEachWizardIncludeText");
      addHeadingText(
        "TargetingRangeWizardText" + strTitle,
        myCheck);
      String strParam = "outputStart";
      JTextArea area = new DevTextArea();
      addMaxSizeCmp(area);

      // One listener watches both the text area and the checkbox, so typing or toggling either one
      // updates the outputStart parameter.
      CheckboxOutputListener mylistener =
        new CheckboxOutputListener(strParam, myCheck, area);
      area.getDocument().addDocumentListener(mylistener);
      myCheck.addActionListener(mylistener);
      setFirstField(area);
    }
  }

  /**
   * This class is the wizard page in which the user can define what the logic
   * should do after the last targeted content is produced.
   */
  class OutputEndPage extends DropletWizardPage
  {
    public static final String CLASS_VERSION =
      "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/TargetingRangeDropletWizard.java#3 $$Change: 1174377 $";

    public OutputEndPage(String strTitle)
    {
      super(TargetingRangeDropletWizard.this, WIZARD_STEM, strTitle, 1, false);
      JCheckBox myCheck =
        new DevCheckBox("pccTargetingForEachWizardIncludeText");
      addHeadingText(
        "TargetingRangeWizardText" + strTitle,
        myCheck);
      String strParam = "outputEnd";
      JTextArea area = new DevTextArea();
      addMaxSizeCmp(area);

      // As on the begin page, a single listener ties outputEnd to both the text and the checkbox.
      CheckboxOutputListener mylistener =
        new CheckboxOutputListener(strParam, myCheck, area);
      area.getDocument().addDocumentListener(mylistener);
      myCheck.addActionListener(mylistener);
      setFirstField(area);

      // The default text names the document open in the page editor frame.
      DynamoPageEditorFrame dpef = getPageEditorFrame();
      String strName = dpef.getDocumentName();
      // The text is assembled from four resource fragments around the document name as A + name +
      // B, a newline, then C + name + D.
      String strText1 =
        DevApp.getResourceString("pccTargetingRangeDropletWizardOutputEndTextA")
          + strName
          + DevApp.getResourceString("pccTargetingRangeDropletWizardOutputEndTextB");
      String strText2 =
        DevApp.getResourceString("pccTargetingRangeDropletWizardOutputEndTextC")
          + strName
          + DevApp.getResourceString("pccTargetingRangeDropletWizardOutputEndTextD");
      // Setting the text after the listener is registered lets the listener see the prefilled
      // content.
      area.setText((strText1 + "\n") + strText2);
    }
  }

  /**
   * This is the wizard page in which the user can define the output of the
   * targeting if no targeted content is available.
   */
  class EmptyPage extends TargetingDropletWizardPage
  {
    public static final String CLASS_VERSION =
      "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/TargetingRangeDropletWizard.java#3 $$Change: 1174377 $";

    public EmptyPage(String strTitle)
    {
      super(WIZARD_STEM, strTitle, 1, false);
      JCheckBox myCheck =
        new DevCheckBox("pccTargetingForEachWizardIncludeText");
      addHeadingText(
        "TargetingRangeWizardText" + strTitle,
        myCheck);
      // The text entered on this page becomes the "empty" parameter, the output used when no
      // targeted content is available.
      String strParam = "empty";
      JTextArea area = new DevTextArea();
      addMaxSizeCmp(area);

      CheckboxOutputListener mylistener =
        new CheckboxOutputListener(strParam, myCheck, area);
      area.getDocument().addDocumentListener(mylistener);
      myCheck.addActionListener(mylistener);
      setFirstField(area);
    }
  }

  /**
   * This is the wizard page in which the user chooses what targeting
   * events the droplet will fire.
   */
  class CheckBoxPage extends TargetingDropletWizardPage
  {
    public static final String CLASS_VERSION =
      "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/TargetingRangeDropletWizard.java#3 $$Change: 1174377 $";

    public CheckBoxPage(String strTitle)
    {
      super(WIZARD_STEM, strTitle, 1, true);
      DocumentLayout lay = (DocumentLayout)this.getLayout();
      DefaultDocumentConstraints defcon = lay.getDefaultDocumentConstraints();
      // Triple spacing places the three checkboxes lower on the page than the other gaps do.
      defcon.getConstraintsForVerticalSpace(
        DefaultWizardPage.DEFAULT_WIZARD_SPACER_SIZE.height * 3);
      JCheckBox check1 =
        new DevCheckBox(TARGETING_WIZARD_TRIGGER_EVENT, null, true);
      add(
        check1,
        defcon.getConstraintsForOnRight(
          DocumentConstraints.size(14, 0, 14, 0),
          DEFAULT_WIZARD_INDENT_SIZE.width));

      defcon.getConstraintsForVerticalSpace(DefaultWizardPage.DEFAULT_WIZARD_SPACER_SIZE.height);
      JCheckBox check2 =
        new DevCheckBox(TARGETING_WIZARD_TRIGGER_TYPE, null, true);
      defcon.nextRow();
      add(
        check2,
        defcon.getConstraintsForOnRight(
          DocumentConstraints.size(14, 0, 14, 0),
          DEFAULT_WIZARD_INDENT_SIZE.width));

      defcon.getConstraintsForVerticalSpace(DefaultWizardPage.DEFAULT_WIZARD_SPACER_SIZE.height);
      JCheckBox check3 =
        new DevCheckBox(TARGETING_WIZARD_TRIGGER_VIEW_ITEM, null, true);
      defcon.nextRow();
      add(
        check3,
        defcon.getConstraintsForOnRight(
          DocumentConstraints.size(14, 0, 14, 0),
          DEFAULT_WIZARD_INDENT_SIZE.width));
      // Each checkbox drives its own droplet flag, writing the string "true" or "false" into
      // fireContentEvent, fireContentTypeEvent or fireViewItemEvent when it is toggled.
      check1.addActionListener(
        new CheckBoxListener("fireContentEvent", false, "true", "false"));
      check2.addActionListener(
        new CheckBoxListener("fireContentTypeEvent", false, "true", "false"));
      check3.addActionListener(
        new CheckBoxListener("fireViewItemEvent", false, "true", "false"));

    }
  }

  /**
   * Wizard page that manages sorting order.
   */

  class SortingPage extends TargetingDropletWizardPage
  {
    public static final String CLASS_VERSION =
      "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/TargetingRangeDropletWizard.java#3 $$Change: 1174377 $";

    /**
     * Constructs the wizard page.
     *
     * @param strTitle The title of the wizard page.
     */
    public SortingPage(String strTitle)
    {
      super(WIZARD_STEM, strTitle, 1, true);
      // Declared final so the anonymous change listener below can read the panel's selection.
      final SortPanel sp = new SortPanel();
      DocumentLayout lay = (DocumentLayout)this.getLayout();
      DefaultDocumentConstraints defcon = lay.getDefaultDocumentConstraints();
      add(
        sp,
        defcon.getConstraintsForOnRight(
          DocumentConstraints.size(16, 0, 16, 0),
          0));

      // The listener is registered on the shared invocation, so changes made on earlier pages,
      // identified by the "output" parameter and "element" names, can update the sort panel's left
      // list model.
      getInvocation().addPropertyChangeListener(
        new ListPropertyChangeListener(
          sp.getLeftListModel(), this,
          "output",
          "element",
          mCurrentElement,
          getInvocation()));

      // Marks this page as skippable.
      setSkipPage(true);

      // Builds the sortProperties parameter as "+name" / "-name" entries
      ChangeListener spcl =  new ChangeListener()
        {
          public static final String CLASS_VERSION =
            "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/TargetingRangeDropletWizard.java#3 $$Change: 1174377 $";

          public void stateChanged(ChangeEvent e)
          {
            // Rebuilds the whole value from the current selection on every change, for example
            // name ascending and price descending give "+name, -price".
            SortOrderElement[] soea = sp.getSelectedOrderElements();
            String strParamString = new String("");
            int iCount = 0;
            // A separator is added only between entries, so there is never a trailing comma; with
            // nothing selected the loop is skipped and the empty string is stored.
            for (iCount = 0; iCount < soea.length; iCount++) {
              if (soea [iCount].getOrder()) {
                strParamString += "+";
              } else if (!soea [iCount].getOrder()) {
                strParamString += "-";
              }
              strParamString += soea [iCount].getName();
              if (iCount < (soea.length-1)) {
                strParamString += ", ";
              }
            }
            // Replaces any earlier sortProperties value instead of adding to it.
            getInvocation().putParameter(
              "sortProperties",
              new DropletInvocation.Parameter(strParamString, false));
          }
        };
      sp.addChangeListener(spcl);
    }


  }

}
