/*
 * Builds a seven-page wizard that fills in the parameters of a targeting for-each droplet
 * invocation. addPages creates one shared ComponentDropletInvocation, and each page writes into
 * it. The first page stores the chosen targeter, and the second seeds and edits the "output" text.
 * Three pages hold optional "outputStart", "outputEnd" and "empty" text, each switched on by its
 * own checkbox. The last two pages set three event-flag parameters and a "sortProperties" string
 * built from the sort panel. The invocation must exist before the pages are built, because several
 * page constructors already call getInvocation().
 */
package atg.ui.bizui.wizard;

import atg.droplet.DropletInvocation;
import atg.targeting.Targeter;
import atg.ui.bizui.TargeterSelectionPanel;
import atg.ui.common.DevApp;
import atg.ui.common.DevButton;
import atg.ui.common.DevCheckBox;
import atg.ui.common.DevTextArea;
import atg.ui.common.SortOrderElement;
import atg.ui.common.SortPanel;
import atg.ui.common.wizard.DefaultWizardPage;
import atg.ui.component.model.ComponentTypeFilter;
import atg.ui.document.DefaultDocumentConstraints;
import atg.ui.document.DocumentConstraintConstants;
import atg.ui.document.DocumentConstraints;
import atg.ui.document.DocumentLayout;
import atg.ui.document.wizard.ComponentDropletInvocation;
import atg.ui.document.wizard.DropletWizard;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTextArea;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 *
 *  TargetingForEachDropletWizard
 *  Wizard for targeting for-each droplets
 *
 *
 */
public class TargetingForEachDropletWizard extends TargetingDropletWizard
  implements DocumentConstraintConstants
{
  /**
   * $Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/TargetingForEachDropletWizard.java#3 $$Change: 1174377 $
   */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/TargetingForEachDropletWizard.java#3 $$Change: 1174377 $";

  /**
   * Resource key passed to DevCheckBox for the first of the three event checkboxes on
   * CheckBoxPage; the next two constants play the same role for the other two checkboxes.
   */
  final static String TARGETING_WIZARD_TRIGGER_EVENT = "TargetingTriggerEventText";

  final static String TARGETING_WIZARD_TRIGGER_TYPE = "TargetingTriggerEventTypeText";

  final static String TARGETING_WIZARD_TRIGGER_VIEW_ITEM = "TargetingTriggerViewItemEvent";

  /**
   * Passed as the first super-constructor argument by every page below, and also used as the
   * prefix of the heading keys on the optional-text pages.
   */
  final static String WIZARD_STEM = "TargetingForEachWizard";

  /**
   *  Create a new wizard with the localized title.
   */
  public TargetingForEachDropletWizard()
  {
    setTitle (DevApp.getResourceString ("TargetingForEachWizardTitle"));
  }

  /**
   * Create the pages for the wizard. Called before showing the wizard.
   */
  public void addPages ()
  {
    // Must run before any addPage call, since the OutputPage and SortingPage constructors call
    // getInvocation() to put parameters and add listeners.
    setInvocation(new ComponentDropletInvocation(getComponentTreeObject()));

    // Pages are added in display order, so the names "Page1" to "Page7" match the order the user
    // steps through.
    addPage (new TargetingServicePage ("Page1"));
    addPage (new OutputPage ("Page2"));
    addPage (new OutputBeginPage ("Page3"));
    addPage (new OutputEndPage ("Page4"));
    addPage (new EmptyPage ("Page5"));
    addPage (new CheckBoxPage ("Page6"));
    addPage (new SortingPage("Page7"));
  } // addPages()

  //-------------------------------------
  class TargetingServicePage
    extends TargetingDropletWizard.TargetingDropletWizardPage
  {
    public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/TargetingForEachDropletWizard.java#3 $$Change: 1174377 $";

    /**
     * Built in the constructor and read again in validatePage to find which targeter the user
     * selected.
     */
    TargeterSelectionPanel tsp = null;

    public TargetingServicePage (String title)
    {
      super (WIZARD_STEM, title, 1, true);
      DefaultDocumentConstraints defcon = 
        ((DocumentLayout)getLayout()).getDefaultDocumentConstraints();
      defcon.getConstraintsForVerticalSpace
        (DefaultWizardPage.DEFAULT_WIZARD_SPACER_SIZE.height);
      tsp = new TargeterSelectionPanel(mProjectModel, TargetingDropletWizard.TARGETERS,
                                       new ComponentTypeFilter(Targeter.class),
                                       true);
      // Refreshes the wizard buttons on every selection change, so their state follows whether a
      // targeter is currently chosen.
      tsp.addChangeListener (new javax.swing.event.ChangeListener()
        {
          public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/TargetingForEachDropletWizard.java#3 $$Change: 1174377 $";

          public void stateChanged (ChangeEvent e)
          {
            updateButtons();
          }
        });

      add (tsp, defcon.getConstraintsForOnRight 
            (DocumentConstraints.size (16,0,16,0), 0));
    }

    /**
     * Succeeds only when a Targeter path is selected; pFinish is not consulted. When nothing is
     * selected it returns false and leaves any "targeter" parameter stored earlier unchanged.
     */
    public boolean validatePage (boolean pFinish)
    {
      //start off optimistic... this will get set to false if it all fails
      boolean bRet = true;
      
      // OK we have all passed so far.  Its time to figure out what is
      // what. Paramters are in order
      // 1 - targeter - required
      // look at the targeter lv
      String strTarget = tsp.getSelectedViewObjectPath (Targeter.class);
      if (strTarget != null)
      {
        // For example, a selected path "/my/Targeter" is stored as "bean:/my/Targeter" under the
        // "targeter" parameter.
        strTarget = "bean:" + strTarget;
        getInvocation().putParameter ("targeter", 
          new DropletInvocation.Parameter (strTarget, false));
      }
      else
      {
        bRet = false;
      }
      return bRet;
    } // validatePage
  }

  //-------------------------------------
  class OutputPage
     extends TargetingDropletWizard.TargetingDropletWizardPage
  {
    public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/TargetingForEachDropletWizard.java#3 $$Change: 1174377 $";

    public OutputPage (String strTitle)
    {
      super (WIZARD_STEM, strTitle, 1, true);

      String strParam = "output";

      JTextArea area = new DevTextArea ();

      // Registered before setText, so the default text inserted just below already passes through
      // this listener for the "output" parameter.
      area.getDocument().addDocumentListener
        (new DropletWizard.ParamTextListener 
          (TargetingForEachDropletWizard.this, strParam, true));

      area.setText (TargetingForEachDropletWizard.this.getOutputParamDefault());

      // The insert-value button acts on the same text area and the same "output" parameter as the
      // document listener above.
      DropletWizard.InsertValueButtonListener mylistener =
           new DropletWizard.InsertValueButtonListener 
            (TargetingForEachDropletWizard.this, strParam, null, "", area); 

      JButton myTitleButton =
        new DevButton ("defaultInsertValueButtonText",
                       "defaultWizardInsertValueIcon", 50);

      myTitleButton.addActionListener (mylistener);

      // The text area takes the free space, and the button sits below it.
      addMaxSizeCmpWithPreferredSizeCmpBelow (area, myTitleButton, 40);

      // Seeds "output" with the default text directly, so the invocation holds a value even if the
      // user never edits the area.
      getInvocation().putParameter (strParam, new DropletInvocation.Parameter 
                      (TargetingForEachDropletWizard.this.getOutputParamDefault(), true));

      setFirstField (area);

    } // OutputPage constructor

    
  } // OutputPage
  
  //-------------------------------------
  class OutputBeginPage 
      extends TargetingDropletWizard.TargetingDropletWizardPage 
  {
    public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/TargetingForEachDropletWizard.java#3 $$Change: 1174377 $";

    public OutputBeginPage (String strTitle)
    {
      super (WIZARD_STEM, strTitle, 1, false);

      // The include checkbox decides whether this page's text is used; it is handed to the
      // listener below along with the area.
      JCheckBox myCheck = new DevCheckBox ("pccTargetingForEachWizardIncludeText");

      // The heading key joins the stem and the page name: for "Page3" the key is
      // "TargetingForEachWizardTextPage3".
      addHeadingText ("TargetingForEachWizardText" + strTitle, myCheck);

      String strParam = "outputStart";

      JTextArea area = new DevTextArea ();

      addMaxSizeCmp (area);

      // One listener serves both the checkbox and the text area, so "outputStart" reacts to
      // toggling the box as well as to typing.
      DropletWizard.CheckboxOutputListener mylistener =
        new DropletWizard.CheckboxOutputListener 
          (TargetingForEachDropletWizard.this, strParam, myCheck, area);

      area.getDocument ().addDocumentListener (mylistener);

      myCheck.addActionListener (mylistener);

      setFirstField (area);
    }
  } // OutputBeginPage


  //-------------------------------------
  class OutputEndPage 
      extends TargetingDropletWizard.TargetingDropletWizardPage 
  {
    public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/TargetingForEachDropletWizard.java#3 $$Change: 1174377 $";

    public OutputEndPage (String strTitle)
    {
      super (WIZARD_STEM, strTitle, 1, false);

      JCheckBox myCheck = new DevCheckBox ("pccTargetingForEachWizardIncludeText");

      // For "Page4" the heading key is "TargetingForEachWizardTextPage4".
      addHeadingText ("TargetingForEachWizardText" + strTitle, myCheck);

      String strParam = "outputEnd";

      JTextArea area = new DevTextArea ();

      addMaxSizeCmp (area);

      // Same checkbox-plus-text pairing as OutputBeginPage, bound to "outputEnd" instead.
      DropletWizard.CheckboxOutputListener mylistener = 
        new DropletWizard.CheckboxOutputListener 
            (TargetingForEachDropletWizard.this, strParam, myCheck, area);

      area.getDocument ().addDocumentListener (mylistener);

      myCheck.addActionListener (mylistener);

      setFirstField (area);
    }
  }


  //-------------------------------------
  class EmptyPage
    extends TargetingDropletWizard.TargetingDropletWizardPage
  {
    public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/TargetingForEachDropletWizard.java#3 $$Change: 1174377 $";

    public EmptyPage (String strTitle)
    {
      super (WIZARD_STEM, strTitle, 1, false);

      JCheckBox myCheck = new DevCheckBox ("pccTargetingForEachWizardIncludeText");

      // For "Page5" the heading key is "TargetingForEachWizardTextPage5".
      addHeadingText ("TargetingForEachWizardText" + strTitle, myCheck);

      String strParam = "empty";

      JTextArea area = new DevTextArea ();

      addMaxSizeCmp (area);

      // Binds the include checkbox and the text area to the "empty" parameter.
      DropletWizard.CheckboxOutputListener mylistener = 
        new DropletWizard.CheckboxOutputListener 
            (TargetingForEachDropletWizard.this, strParam, myCheck, area);

      area.getDocument ().addDocumentListener (mylistener);

      myCheck.addActionListener (mylistener);

      setFirstField (area);
    }
  }

  class CheckBoxPage
    extends TargetingDropletWizard.TargetingDropletWizardPage
  {

    public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/TargetingForEachDropletWizard.java#3 $$Change: 1174377 $";

    public CheckBoxPage (String pTitle)
    {
      super (WIZARD_STEM, pTitle, 1, true);
      DefaultDocumentConstraints defcon =
        ((DocumentLayout)getLayout()).getDefaultDocumentConstraints();
      // The gap before the first checkbox is twice the default spacer height; the later checkboxes
      // get a single spacer each.
      defcon.getConstraintsForVerticalSpace
        (DefaultWizardPage.DEFAULT_WIZARD_SPACER_SIZE.height * 2);
      JCheckBox check1 = new DevCheckBox(TARGETING_WIZARD_TRIGGER_EVENT,
          null, true);
      add (check1, defcon.getConstraintsForOnRight
              (DocumentConstraints.size (14,0,14,0),
               DEFAULT_WIZARD_INDENT_SIZE.width));
      defcon.getConstraintsForVerticalSpace
        (DefaultWizardPage.DEFAULT_WIZARD_SPACER_SIZE.height);
      JCheckBox check2 = new DevCheckBox(TARGETING_WIZARD_TRIGGER_TYPE,
                                         null, true);
      // Moves to a new row so each checkbox sits on its own line at the same indent.
      defcon.nextRow();
      add (check2, defcon.getConstraintsForOnRight
              (DocumentConstraints.size (14,0,14,0),
               DEFAULT_WIZARD_INDENT_SIZE.width));
      defcon.getConstraintsForVerticalSpace
        (DefaultWizardPage.DEFAULT_WIZARD_SPACER_SIZE.height);
      JCheckBox check3 = new DevCheckBox(TARGETING_WIZARD_TRIGGER_VIEW_ITEM,
                                         null, true);
      defcon.nextRow();
      add (check3, defcon.getConstraintsForOnRight
              (DocumentConstraints.size (14,0,14,0),
               DEFAULT_WIZARD_INDENT_SIZE.width));

      // Each checkbox is tied to its own event parameter, with the strings "true" and "false" as
      // its two values; the three listeners differ only in the parameter name.
      check1.addActionListener (new CheckBoxListener("fireContentEvent", 
                                                     false,
                                                     "true", "false"));
      check2.addActionListener (new CheckBoxListener("fireContentTypeEvent", 
                                                     false,
                                                     "true", "false"));
      check3.addActionListener (new CheckBoxListener("fireViewItemEvent", 
                                                     false,
                                                     "true", "false"));
    }
  }

  class SortingPage extends TargetingDropletWizard.TargetingDropletWizardPage
  {
    public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/TargetingForEachDropletWizard.java#3 $$Change: 1174377 $";

    public SortingPage (String strTitle)
    {
      super (WIZARD_STEM, strTitle, 1, true);
      SortPanel sp = new SortPanel();
      DefaultDocumentConstraints defcon = 
        ((DocumentLayout)getLayout()).getDefaultDocumentConstraints();
      add(sp,
          defcon.getConstraintsForOnRight(DocumentConstraints.size(16, 0, 16, 0), 0));
      // Listens for property changes on the shared invocation, linking the sort panel's left list
      // model to the "output" parameter and "element" with the current element.
      getInvocation().addPropertyChangeListener
        (new DropletWizard.ListPropertyChangeListener
         (TargetingForEachDropletWizard.this,
          sp.getLeftListModel(), this, "output", "element",
          mCurrentElement, getInvocation()));
      setSkipPage (true);
      // Rebuilds the whole "sortProperties" value from the panel's current selection on every
      // change, not just the element that changed.
      ChangeListener spcl = new ChangeListener() {
          public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/TargetingForEachDropletWizard.java#3 $$Change: 1174377 $";

          public void stateChanged(ChangeEvent e) {
            SortOrderElement[] soea = sp.getSelectedOrderElements();
            String strParamString = new String("");
            for (int iCount = 0; iCount < soea.length; iCount++) {
              // A true order gives a "+" prefix and false gives "-". For example, price set true
              // and name set false gives "+price, -name".
              if (soea[iCount].getOrder()) {
                strParamString += "+";
              } else if (soea[iCount].getOrder() == false) {
                strParamString += "-";
              }
              strParamString += soea[iCount].getName();
              // The ", " separator is added only between entries, so there is none after the last
              // one.
              if (iCount < soea.length-1)
                strParamString += ", ";
            }
            // An empty selection still stores the empty string. This overwrites any earlier sort
            // value.
            getInvocation().putParameter
              ("sortProperties", 
               new DropletInvocation.Parameter(strParamString, false));
          }
        };
      sp.addChangeListener(spcl);
    }
  }

}
