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
import atg.ui.component.model.ComponentTypeFilter;
import atg.ui.document.DefaultDocumentConstraints;
import atg.ui.document.DocumentConstraintConstants;
import atg.ui.document.DocumentConstraints;
import atg.ui.document.DocumentLayout;
import atg.ui.document.wizard.ComponentDropletInvocation;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

//--------------------------------------------------------------------------------
/**
 *  This class defines the wizard for the TargetingRandom
 *  droplet.  This wizard is implemented through a series of wizard pages which
 *  define the content of each page.
 */

public class
TargetingRandomDropletWizard
  extends TargetingDropletWizard
  implements DocumentConstraintConstants
{


  //----------------------------------------
  /**
   * This constant defines the version number for this class.
   */

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/TargetingRandomDropletWizard.java#3 $$Change: 1174377 $";

  /**
   * These are resource keys for the checkbox labels on CheckBoxPage, not the labels themselves.
   */
  final static String TARGETING_WIZARD_TRIGGER_EVENT =
         "TargetingTriggerEventText";

  final static String TARGETING_WIZARD_TRIGGER_TYPE =
         "TargetingTriggerEventTypeText";

  final static String TARGETING_WIZARD_TRIGGER_VIEW_ITEM =
         "TargetingTriggerViewItemEvent";

  /**
   * This is the resource key stem passed to every page of this wizard.
   */
  final static String WIZARD_STEM = "TargetingRandomWizard";

  //----------------------------------------

  public TargetingRandomDropletWizard ()
  {
    super ();
    String strTwo = DevApp.getResourceString ("TargetingRandomWizardTitle");
    setTitle (strTwo);
  }


  //----------------------------------------
  /**
   * This method adds the pages to the wizard.
   */

  public void
  addPages () 
  {
    // The invocation must be set before any page is built, because the page constructors write
    // default parameters into getInvocation() as they are created.
    setInvocation(new ComponentDropletInvocation(getComponentTreeObject()));
    // The pages are shown in the order they are added. The page name ("Page1" and so on) is also
    // appended to "TargetingRandomWizardText" to look up each page's explanatory text.
    addPage(new TargetingServicePage ("Page1"));
    addPage(new OutputPage ("Page2"));
    addPage(new OutputBeginPage ("Page3"));
    addPage(new OutputEndPage ("Page4"));
    addPage(new EmptyPage ("Page5"));
    addPage(new CheckBoxPage ("Page6"));
  }

  //----------------------------------------
  /**
   * This class defines the page which selects which targeting service to
   * use with this droplet instance.
   */

  class TargetingServicePage
    extends TargetingDropletWizardPage
  {
    public static final String CLASS_VERSION =
      "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/TargetingRandomDropletWizard.java#3 $$Change: 1174377 $";

    TargeterSelectionPanel tsp = null;
    //----------------------------------------
    /**
     * This is the constructor for this page.
     */
    public TargetingServicePage (String pStrPageName)
    {
      super(WIZARD_STEM, pStrPageName, 1, true);

      // Create a components layout
      DefaultDocumentConstraints defcon = ((DocumentLayout) getLayout()).getDefaultDocumentConstraints ();
      // This reserves the standard wizard spacer height above the targeter panel.
      defcon.getConstraintsForVerticalSpace (DEFAULT_WIZARD_SPACER_SIZE.height);

      // Create a panel which lists the targeting components in this project and allows someone
      // to select which one will "pick" the items which are to be added to the Random droplet instance.
      tsp = new TargeterSelectionPanel (mProjectModel, TARGETERS,  new ComponentTypeFilter (Targeter.class), true);
      tsp.addChangeListener (new ChangeListener() {
        public static final String CLASS_VERSION =
          "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/TargetingRandomDropletWizard.java#3 $$Change: 1174377 $";
        public void stateChanged(ChangeEvent e)
        {
            // Each change of selection recomputes the wizard buttons, so moving forward can follow
            // whether a targeter is currently chosen.
            updateButtons ();
        }
      });


      // Add this targeter chooser to the Wizard page.
      add(tsp, defcon.getConstraintsForOnRight(DocumentConstraints.size(16, 0, 16, 0), 0));

    }

    //----------------------------------------
    /**
     * This is the base method which is called when one presses the "forward" button
     * on the wizard itself.  If there is an error with the page, this method should
     * return false.  If it returns false no further processing of this input will occur
     * and the page will remain the current page for the wizard.
     */
    public boolean
    validatePage (boolean pFinish)
    {
      boolean bRet = true;
      String strTarget = tsp.getSelectedViewObjectPath (Targeter.class);
      if (null != strTarget) {
        // The targeter is passed as a bean reference, so the selected component path gets a
        // "bean:" prefix. For example, a path of /my/Targeter becomes bean:/my/Targeter.
        strTarget = "bean:" + strTarget;
        // The value is stored as a non-rendered parameter, while "output" on the next page is
        // stored with true.
        getInvocation ().putParameter ("targeter", new DropletInvocation.Parameter (strTarget, false));
      }
      else
        bRet = false;
      return bRet;
    }

  }

  //----------------------------------------
  /**
   * This class defines the page which determines how many items get "picked" by
   * the Random droplet.
   */

  class OutputPage
    extends TargetingDropletWizardPage
  {
    public static final String CLASS_VERSION =
      "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/TargetingRandomDropletWizard.java#3 $$Change: 1174377 $";

    //----------------------------------------
    /**
     * This is the constructor for this page.
     */

    public OutputPage (String pStrPageName)
    {
      super(WIZARD_STEM, pStrPageName, 1, false);
      DefaultDocumentConstraints defcon = ((DocumentLayout) getLayout()).getDefaultDocumentConstraints ();

      defcon.nextRow();
      defcon.getConstraintsForVerticalSpace (DEFAULT_WIZARD_SPACER_SIZE.height);
      // The numeric field is four columns wide, which sets the displayed width of the howMany
      // entry.
      JTextField jtf = new NumericField (4);

      addLabelledComponent(DevApp.getResourceString("pccTargetingRandomDisplayFirst"),
                           DevApp.getResourceString("pccTargetingRandomItemsDefault"), jtf, 0, 30);

      defcon.getConstraintsForVerticalSpace (DEFAULT_WIZARD_SPACER_SIZE.height);
      defcon.nextRow();
      addMultiLineLabelField(DevApp.getResourceString("TargetingRandomWizardText" + pStrPageName), 5);
      defcon.nextRow();

      String strParam1 = "howMany";
      String strParam2 = "output";  

      // Set the default for the howMany parameter.
      setTheParameter (strParam1, "1", false);

      // Setup the Param listener for the "howMany" numeric field.
      jtf.getDocument().addDocumentListener(new ParamTextListener (strParam1, false));

      JTextArea area1 = new DevTextArea();
      area1.getDocument().addDocumentListener(new ParamTextListener (strParam2, true));

      // Set the default for the output parameter
      area1.setText(getOutputParamDefault());

      // Add this text area to the Wizard page with an Insert button below it
      InsertValueButtonListener mylistener = new InsertValueButtonListener (strParam2, null, "", area1);

      JButton myTitleButton = new DevButton ("defaultInsertValueButtonText","defaultWizardInsertValueIcon", 50);
      myTitleButton.addActionListener (mylistener);
      addMaxSizeCmpWithPreferredSizeCmpBelow(area1, myTitleButton, 40);

      // Since the default is rendered in the area, make sure we set it.
      getInvocation ().putParameter (strParam2, new DropletInvocation.Parameter (getOutputParamDefault (), true));

      // Focus starts in the howMany field when this page is shown.
      setFirstField(jtf);
    }
  }

  //----------------------------------------
  /**
   * This page allows someone to set what the "outputStart" parameter is.
   */

  class OutputBeginPage
    extends TargetingDropletWizardPage
  {
    public static final String CLASS_VERSION =
      "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/TargetingRandomDropletWizard.java#3 $$Change: 1174377 $";

    //----------------------------------------
    /**
     * This is the constructor for this page.
     */

    public OutputBeginPage (String pStrPageName)
    {
      super(WIZARD_STEM, pStrPageName, 1, false);

      JCheckBox myCheck = new DevCheckBox ("pccTargetingRandomWizardIncludeText");
      addHeadingText("TargetingRandomWizardText" + pStrPageName, myCheck);

      String strParam = "outputStart";
      JTextArea area = new DevTextArea();
      addMaxSizeCmp(area);
      // A single listener follows both the text area and the include checkbox, so outputStart can
      // depend on the checkbox as well as the text.
      CheckboxOutputListener mylistener = new CheckboxOutputListener (strParam, myCheck, area);
      area.getDocument().addDocumentListener(mylistener);
      myCheck.addActionListener(mylistener);

      // Make sure we set the first field properly!
      setFirstField(area);
    }
  }

  //----------------------------------------
  /**
   * This page allows someone to set what the "outputEnd" parameter is.
   */

  class OutputEndPage
    extends TargetingDropletWizardPage
  {
    public static final String CLASS_VERSION =
      "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/TargetingRandomDropletWizard.java#3 $$Change: 1174377 $";
    //----------------------------------------
    /**
     * This is the constructor for this page.
     */

    public OutputEndPage (String pStrPageName)
    {
      super(WIZARD_STEM, pStrPageName, 1, false);

      JCheckBox myCheck = new DevCheckBox ("pccTargetingRandomWizardIncludeText");
      addHeadingText("TargetingRandomWizardText" + pStrPageName, myCheck);

      String strParam = "outputEnd";
      JTextArea area = new DevTextArea();
      addMaxSizeCmp(area);
      // This follows the same pattern as the outputStart page, applied to the outputEnd parameter.
      CheckboxOutputListener mylistener = new CheckboxOutputListener (strParam, myCheck, area);
      area.getDocument().addDocumentListener(mylistener);
      myCheck.addActionListener(mylistener);

      // Make sure we set the first field properly!
      setFirstField(area);
    }
  }

  //----------------------------------------
  /**
   * This page allows someone to set the "empty" parameter, used when there
   * are no results.
   */

  class EmptyPage
    extends TargetingDropletWizardPage
  {
    public static final String CLASS_VERSION =
      "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/TargetingRandomDropletWizard.java#3 $$Change: 1174377 $";

    //----------------------------------------
    /**
     * This is the constructor for this page.
     */

    public EmptyPage (String pStrPageName)
    {
      super(WIZARD_STEM, pStrPageName, 1, false);

      // Create a checkbox to set whether this options should be saved or not.
      JCheckBox myCheck = new DevCheckBox ("pccTargetingForEachWizardIncludeText");
      addHeadingText("TargetingRandomWizardText" + pStrPageName, myCheck);

      String strParam = "empty";
      JTextArea area = new DevTextArea();
      addMaxSizeCmp(area);
      CheckboxOutputListener mylistener = new CheckboxOutputListener (strParam, myCheck, area);
      area.getDocument().addDocumentListener(mylistener);
      myCheck.addActionListener(mylistener);

      // Make sure we set the first field properly!
      setFirstField(area);
    }
  }

  //----------------------------------------
  /**
   * This page selects values for the fireEvent properties on this droplet instance.
   */

  class CheckBoxPage
    extends TargetingDropletWizardPage
  {
    public static final String CLASS_VERSION =
      "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/TargetingRandomDropletWizard.java#3 $$Change: 1174377 $";

    //----------------------------------------
    /**
     * This is the constructor for this page.
     */

    public CheckBoxPage (String pStrPageName)
    {
      super(WIZARD_STEM, pStrPageName, 1, true);
      DefaultDocumentConstraints defcon = ((DocumentLayout) getLayout()).getDefaultDocumentConstraints ();
      // The extra vertical space, three spacer heights, pushes the checkbox group further down the
      // page than the other spacers do.
      defcon.getConstraintsForVerticalSpace (DEFAULT_WIZARD_SPACER_SIZE.height * 3);
      // All three event checkboxes are created already checked, which is the third constructor
      // argument.
      JCheckBox check1 = new DevCheckBox (TARGETING_WIZARD_TRIGGER_EVENT, null, true);
      add (check1, defcon.getConstraintsForOnRight(DocumentConstraints.size(14, 0, 14, 0), DEFAULT_WIZARD_INDENT_SIZE.width));

      defcon.getConstraintsForVerticalSpace (DEFAULT_WIZARD_SPACER_SIZE.height);
      JCheckBox check2 = new DevCheckBox (TARGETING_WIZARD_TRIGGER_TYPE, null, true);
      defcon.nextRow();
      add (check2, defcon.getConstraintsForOnRight(DocumentConstraints.size(14, 0, 14, 0), DEFAULT_WIZARD_INDENT_SIZE.width));

      defcon.getConstraintsForVerticalSpace (DEFAULT_WIZARD_SPACER_SIZE.height);
      JCheckBox check3 = new DevCheckBox (TARGETING_WIZARD_TRIGGER_VIEW_ITEM, null, true);
      defcon.nextRow();
      add (check3, defcon.getConstraintsForOnRight(DocumentConstraints.size(14, 0, 14, 0), DEFAULT_WIZARD_INDENT_SIZE.width));

      // Each checkbox writes "true" or "false" into its fire*Event parameter when it is toggled.
      check1.addActionListener (new CheckBoxListener ("fireContentEvent", false, "true", "false"));
      check2.addActionListener (new CheckBoxListener ("fireContentTypeEvent", false, "true", "false"));
      check3.addActionListener (new CheckBoxListener ("fireViewItemEvent", false, "true", "false"));
    }
  }

  //----------------------------------------
  /**
   * This sets the values for the sortProperties parameter for this droplet.
   */

  class SortingPage
    extends TargetingDropletWizardPage
  {
    public static final String CLASS_VERSION =
      "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/TargetingRandomDropletWizard.java#3 $$Change: 1174377 $";

    //----------------------------------------
    /**
     * This is the constructor for this page.
     */

    public SortingPage (String pStrPageName)
    {
      super(WIZARD_STEM, pStrPageName, 1, true);

      SortPanel  sp = new SortPanel ();

      // Create a components layout
      DefaultDocumentConstraints defcon = ((DocumentLayout) getLayout()).getDefaultDocumentConstraints ();
      
      add (sp, defcon.getConstraintsForOnRight(DocumentConstraints.size(16, 0, 16, 0), 0));
       // Set up a property change listener for the items which might be placed in the list
      getInvocation ().addPropertyChangeListener (new ListPropertyChangeListener (sp.getLeftListModel(), this, "output", "element", mCurrentElement, getInvocation ()));

      // This page is marked to be skipped, and addPages never adds SortingPage, so nothing here
      // takes effect unless the page is added elsewhere.
      setSkipPage (true);

      // And set up a listener for the sort panel itself, which
      // builds the sortProperties parameter from the selected elements.
      ChangeListener spcl = new ChangeListener()
      {
        public static final String CLASS_VERSION =
          "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/TargetingRandomDropletWizard.java#3 $$Change: 1174377 $";

        public void
        stateChanged (ChangeEvent e)
        {
          SortOrderElement [] soea = sp.getSelectedOrderElements ();
          // With no selected elements the loop never runs and sortProperties is set to an empty
          // string, not removed.
          String strParamString = new String ("");
          for (int iCount = 0; iCount < soea.length; iCount++)
          {
            // getOrder() is a boolean, so the else branch always adds "-"; every entry therefore
            // carries a sign.
            if (soea[iCount].getOrder ())
              strParamString += "+";
            else if (soea[iCount].getOrder () == false)
              strParamString += "-";
            // Each entry is written as a sign followed by the property name, for example "+price"
            // for a true order and "-name" for a false one. Entries are joined with ", ", so two
            // selections give "+price, -name" with no trailing separator.
            strParamString += soea[iCount].getName ();
            if (iCount < (soea.length - 1))
              strParamString += ", ";
          }
          // This replaces the whole sortProperties value on every change of the sort panel, so the
          // parameter always matches the current selection.
          getInvocation ().putParameter ("sortProperties", new DropletInvocation.Parameter (strParamString, false));
        }

      };
      sp.addChangeListener (spcl);
    }
  }
} // end of TargetingRandomDropletWizard
