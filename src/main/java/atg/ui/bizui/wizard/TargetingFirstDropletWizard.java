/*
 * Builds a five-page wizard that configures one targeting droplet invocation: the targeter, how
 * many items to show and the output template, the output for an empty result, three event flags,
 * and the sort order. Every page writes its values as named parameters into the shared invocation
 * that addPages creates. Some page constructors read that invocation through getInvocation(), so
 * it must exist before they run. The sorting page listens to the invocation for changes to the
 * output parameter and is set to be skipped.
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
import atg.ui.component.model.ComponentTypeFilter;
import atg.ui.document.DefaultDocumentConstraints;
import atg.ui.document.DocumentConstraintConstants;
import atg.ui.document.DocumentConstraints;
import atg.ui.document.DocumentLayout;
import atg.ui.document.wizard.ComponentDropletInvocation;

import java.awt.GridBagConstraints;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

//--------------------------------------------------------------------------------
/**
 * This counts and displays the first n number of repeated items on a page.
 */
public class TargetingFirstDropletWizard extends TargetingDropletWizard
        implements DocumentConstraintConstants
{

  //-------------------------------------
  /** Class version string **/
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/TargetingFirstDropletWizard.java#3 $$Change: 1174377 $";


  //-------------------------------------
  //
  // Property variables
  //
  //-------------------------------------
  
  final static String TARGETING_WIZARD_TRIGGER_EVENT = "TargetingTriggerEventText";
  /**
   * These keys and TARGETING_WIZARD_TRIGGER_EVENT are passed as the first argument to the three
   * checkboxes built on CheckBoxPage.
   */
  final static String TARGETING_WIZARD_TRIGGER_TYPE = "TargetingTriggerEventTypeText";
  final static String TARGETING_WIZARD_TRIGGER_VIEW_ITEM = "TargetingTriggerViewItemEvent";

  /** The stem for resources (used for page titles.) **/
  static final String WIZARD_STEM = "TargetingFirstWizard";

  //-------------------------------------
  //
  // Constructor
  //
  //-------------------------------------

  //-------------------------------------
  /**
   *  Constructor
   *
   **/
  public TargetingFirstDropletWizard() {

    super();

    // The title is looked up under the key formed from the stem plus "Title", that is
    // "TargetingFirstWizardTitle".
    setTitle(DevApp.getResourceString(WIZARD_STEM + "Title"));

  }
  
  public void addPages() {
    // The invocation is set before any page is built because the OutputPage and SortingPage
    // constructors call getInvocation() and write into it at once. Reordering these lines would
    // leave them with no invocation to use.
    setInvocation(new ComponentDropletInvocation(getComponentTreeObject()));
    addPage(new TargetingServicePage("Page1"));
    addPage(new OutputPage("Page2"));
    addPage(new OutputBeginPage("Page3"));
    addPage(new CheckBoxPage("Page4"));
    addPage(new SortingPage("Page5"));
  }

  /**
   * First page: the user picks a Targeter component, and the choice becomes the droplet's targeter
   * parameter when the page is validated.
   */
  class TargetingServicePage extends TargetingDropletWizardPage {

    //---------------------------------------------
    /** class version string **/
    public static final String CLASS_VERSION =
      "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/TargetingFirstDropletWizard.java#3 $$Change: 1174377 $";

    TargeterSelectionPanel tsp = null;
    
    //---------------------------------------------
    /**
     *  Class Constructor
     *  @param title the page title
     */
    public TargetingServicePage(String title){
      super(WIZARD_STEM, title, GridBagConstraints.BOTH, true);
      DefaultDocumentConstraints defcon =
        ((DocumentLayout)getLayout()).getDefaultDocumentConstraints();

      // Reserves one default spacer height of vertical space above the selection panel.
      defcon.getConstraintsForVerticalSpace(DEFAULT_WIZARD_SPACER_SIZE.height);

      tsp = new TargeterSelectionPanel(mProjectModel, TARGETERS,
                                       new ComponentTypeFilter(Targeter.class),
                                       true);
      // Each change in the selection refreshes the wizard buttons, so their state follows whether
      // a targeter is now chosen.
      tsp.addChangeListener(new ChangeListener() {
          public void stateChanged(ChangeEvent e) {
            updateButtons();
          }
      });
      add(tsp,
        defcon.getConstraintsForOnRight(DocumentConstraints.size(16, 0, 16, 0), 0));
    }
    
    /**
     * Fails the page when no Targeter is selected and leaves the parameter unchanged. Otherwise it
     * stores the path with a "bean:" prefix, so "/my/Targeter" becomes "bean:/my/Targeter".
     * pFinish is not consulted.
     */
    public boolean validatePage(boolean pFinish) {
        boolean bRet = true;
        String strTarget = tsp.getSelectedViewObjectPath(Targeter.class);
        if(strTarget != null) {
            strTarget =  "bean:" + strTarget;
            getInvocation().putParameter("targeter", new DropletInvocation.Parameter(strTarget, false));
        } else {
            bRet = false;
        }
        return bRet;
    }
  }
    
  /**
   * Second page: sets howMany from a numeric field and output from an editable text area.
   */
  class OutputPage extends TargetingDropletWizardPage {

    //---------------------------------------------
    /** class version string **/
    public static final String CLASS_VERSION =
      "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/TargetingFirstDropletWizard.java#3 $$Change: 1174377 $";

    //---------------------------------------------
    /**
     *  Class Constructor
     *  @param title the page title
     */
    public OutputPage(String title){
      super(WIZARD_STEM, title, GridBagConstraints.BOTH, false);
      DefaultDocumentConstraints defcon =
        ((DocumentLayout)getLayout()).getDefaultDocumentConstraints();

      // add an empty row to the grid to create a space between our components
      defcon.nextRow();
      // Inserts a spacer row between the empty row above and the labelled count field.
      defcon.getConstraintsForVerticalSpace(DEFAULT_WIZARD_SPACER_SIZE.height);

      JTextField jtf = new NumericField(4);
      addLabelledComponent(DevApp.getResourceString("pccTargetingDisplayFirst"),
        DevApp.getResourceString("pccTargetingItemsDefault"),
        jtf, 0, 30);

      defcon.getConstraintsForVerticalSpace(DEFAULT_WIZARD_SPACER_SIZE.height);

      defcon.nextRow();

      addMultiLineLabelField(DevApp.getResourceString(WIZARD_STEM + "Text" + title), 5);

      defcon.nextRow();
      
      String strParam1 = "howMany";
      String strParam2 = "output";
      // howMany starts at "1" so the invocation has a count even if the field is never edited.
      setTheParameter(strParam1, "1", false);
      
      // From here on, each edit to the count field rewrites howMany.
      jtf.getDocument().addDocumentListener(new ParamTextListener(strParam1, false));
      
      JTextArea area1 = new DevTextArea();
      // The listener is attached before setText, so the default text placed in the area also goes
      // through it into the output parameter.
      area1.getDocument().addDocumentListener(new ParamTextListener(strParam2, true));
      area1.setText(getOutputParamDefault());

      
      // The insert button is tied to the output parameter and to area1, the same area whose edits
      // update output.
      InsertValueButtonListener mylistener = new InsertValueButtonListener(strParam2, null, "", area1);
      JButton myTitleButton = new DevButton("defaultInsertValueButtonText", 
          "defaultWizardInsertValueIcon", 
          50);
      
      myTitleButton.addActionListener(mylistener);
      
      addMaxSizeCmpWithPreferredSizeCmpBelow(area1, myTitleButton, 40);

      // Also writes the default output directly, so the parameter holds it whatever the text
      // listener does with the initial text.
      getInvocation().putParameter(strParam2, new DropletInvocation.Parameter(getOutputParamDefault(),true));

      setFirstField(jtf);
    }
    
  } // OutputPage

    /**
     * Third page: optional output for the "empty" parameter, controlled by a checkbox together
     * with a text area.
     */
    class OutputBeginPage extends TargetingDropletWizardPage {

        //---------------------------------------------
        /** class version string **/
        public static final String CLASS_VERSION =
          "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/TargetingFirstDropletWizard.java#3 $$Change: 1174377 $";

        //---------------------------------------------
        /**
         *  Class Constructor
         *  @param title the page title
         */
        public OutputBeginPage(String title){
          super(WIZARD_STEM, title, GridBagConstraints.BOTH, false);


          JCheckBox myCheck = new DevCheckBox("pccTargetingFirstWizardIncludeText");
          addHeadingText(WIZARD_STEM + "Text" + title, myCheck);

          String strParam = "empty";

          JTextArea area = new DevTextArea();
          addMaxSizeCmp(area);

          // One listener serves both controls, so it hears both text edits and checkbox toggles
          // for the "empty" parameter.
          CheckboxOutputListener mylistener = new CheckboxOutputListener(strParam, myCheck, area);
          area.getDocument().addDocumentListener(mylistener);
          myCheck.addActionListener(mylistener);
          setFirstField(area);

        }

      } // OutputBeginPage
      
  /**
   * Fourth page: three checkboxes that each set one fire*Event parameter on the invocation.
   */
  class CheckBoxPage extends TargetingDropletWizardPage {

    //---------------------------------------------
    /** class version string **/
    public static final String CLASS_VERSION =
      "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/TargetingFirstDropletWizard.java#3 $$Change: 1174377 $";
   
    
    //---------------------------------------------
    /**
     *  Class Constructor
     *  @param title the page title
     */
    public CheckBoxPage(String title){
      super(WIZARD_STEM, title, GridBagConstraints.BOTH, true);
      DefaultDocumentConstraints defcon =
        ((DocumentLayout)getLayout()).getDefaultDocumentConstraints();

      // A triple-height spacer sets the checkbox group further down than the single gaps between
      // boxes.
      defcon.getConstraintsForVerticalSpace(3 * DEFAULT_WIZARD_SPACER_SIZE.height);
      JCheckBox check1 = new DevCheckBox(TARGETING_WIZARD_TRIGGER_EVENT, null, true);
      add(check1,
        defcon.getConstraintsForOnRight(DocumentConstraints.size(14, 0, 14, 0),
        DEFAULT_WIZARD_INDENT_SIZE.width));
      defcon.getConstraintsForVerticalSpace(DEFAULT_WIZARD_SPACER_SIZE.height);
      JCheckBox check2 = new DevCheckBox(TARGETING_WIZARD_TRIGGER_TYPE, null, true);
      defcon.nextRow();
      add(check2,
        defcon.getConstraintsForOnRight(DocumentConstraints.size(14, 0, 14, 0),
        DEFAULT_WIZARD_INDENT_SIZE.width));
      defcon.getConstraintsForVerticalSpace(DEFAULT_WIZARD_SPACER_SIZE.height);
      JCheckBox check3 = new DevCheckBox(TARGETING_WIZARD_TRIGGER_VIEW_ITEM, null, true);
      defcon.nextRow();
      add(check3,
        defcon.getConstraintsForOnRight(DocumentConstraints.size(14, 0, 14, 0),
        DEFAULT_WIZARD_INDENT_SIZE.width));

      // Each listener writes "true" or "false" to its parameter when its box is actioned. No value
      // is written here at build time, so a box the user never touches sets nothing from this
      // page.
      check1.addActionListener(new CheckBoxListener("fireContentEvent", false, "true", "false"));
      check2.addActionListener(new CheckBoxListener("fireContentTypeEvent", false, "true", "false"));
      check3.addActionListener(new CheckBoxListener("fireViewItemEvent", false, "true", "false"));
    }
  }

  /**
   * Fifth page: lets the user order sort properties and turns the selection into the
   * sortProperties parameter.
   */
  class SortingPage extends TargetingDropletWizardPage {

    //---------------------------------------------
    /** class version string **/
    public static final String CLASS_VERSION =
      "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/TargetingFirstDropletWizard.java#3 $$Change: 1174377 $";


    //---------------------------------------------
    /**
     *  Class Constructor, add the SortPanel
     *  @param title the page title
     */
    public SortingPage(String title){
      super(WIZARD_STEM, title, GridBagConstraints.BOTH, true);
      // Declared final so the anonymous ChangeListener below can read the panel's selection.
      final SortPanel sp = new SortPanel();

      DefaultDocumentConstraints defcon =
        ((DocumentLayout)getLayout()).getDefaultDocumentConstraints();

      add(sp,
        defcon.getConstraintsForOnRight(DocumentConstraints.size(16, 0, 16, 0), 0));

      // Registers a listener on the invocation that is given the sort panel's left list model,
      // this page, the "output" and "element" names, mCurrentElement and the invocation itself.
      getInvocation().addPropertyChangeListener(
        new ListPropertyChangeListener(sp.getLeftListModel(), this,
            "output", "element", mCurrentElement, getInvocation()));

      // this page should already be filled out
      setSkipPage(true);

      // Rebuilds the whole sortProperties value on every panel change instead of editing the old
      // string, so removed or reordered entries never linger.
      ChangeListener spcl = new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
          SortOrderElement[] soea = sp.getSelectedOrderElements();
          String strParamString = new String("");
          // Each element is written as a sign plus its name, with "+" when getOrder() is true and
          // "-" when it is false. Ascending "name" then descending "date" gives "+name, -date".
          for (int iCount = 0; iCount < soea.length; iCount++) {
            if (soea[iCount].getOrder()) {
              strParamString += "+";
            } else if (!soea[iCount].getOrder()) {
              strParamString += "-";
            }
            strParamString += soea[iCount].getName();
            // The separator goes only between elements, so there is no trailing comma, and an
            // empty selection yields "".
            if (iCount < soea.length -1) {
              strParamString += ", ";
            }
          }
          // Overwrites any earlier sortProperties value with the string just built.
          getInvocation().putParameter("sortProperties", new DropletInvocation.Parameter(strParamString,false));
        }
      };
      sp.addChangeListener(spcl);

    }
  }
    
}
