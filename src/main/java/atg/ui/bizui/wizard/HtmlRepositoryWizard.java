/*
 * Sets up a repository wizard for HTML-backed repositories. initialize() fills inherited fields
 * with resource keys, the descriptor folder, the data store, repository and item descriptor
 * classes, a file filter path and the descriptor tag and name. addPages() adds four pages in a
 * fixed order. AsciiOptiPage shows two exclusive radio buttons that flip the inherited
 * mSetAsciiOptimize flag. Its validatePage writes the encoding typer and ASCII optimization
 * settings into mDataStore.
 */
package atg.ui.bizui.wizard;

import atg.adapter.html.HTMLMetaDataStore;
import atg.adapter.html.SimpleRepository;
import atg.adapter.html.SimpleRepositoryItemDescriptor;
import atg.nucleus.ConfigurationConstant;
import atg.nucleus.ConfigurationRef;
import atg.ui.common.DevLabel;
import atg.ui.common.DevRadioButton;
import atg.ui.component.wizard.ComponentWizard;
import atg.ui.document.DefaultDocumentConstraints;
import atg.ui.document.DocumentConstraints;
import atg.ui.document.DocumentLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class HtmlRepositoryWizard
  extends RepositoryWizard
{
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/HtmlRepositoryWizard.java#3 $$Change: 1174377 $";

  //-------------------------------------
  public HtmlRepositoryWizard()
  {
    super();
  } // HtmlRepositoryWizard()

  //-------------------------------------
  public void initialize()
  {

    // initialize variables
    mValidateErrorText = "RepositoryWizardDuplicateErrorText";
    mValidateErrorTitle = "RepositoryWizardDuplicateErrorTitle";

    mFreeName = "pccRepositoryWizardSimpleRepositoryName";
    mReposName = "pccReposWizardRepositoryName";

    mDescriptorsLocation = "/atg/adapter/html/descriptors/";

    mDataStoreClass = HTMLMetaDataStore.class;
    mRepositoryClass = SimpleRepository.class;
    mItemDescriptorClass = SimpleRepositoryItemDescriptor.class;

    mFilenameFilter = "/atg/adapter/html/HTMLFileFilter";
    mItemDescriptorTag = "HTML";
    mItemDescriptorName = "HTMLItemDescriptor";
    // validatePage checks that the shared stem equals exactly this value before it writes any data
    // store property.
    WIZARD_STEM = "RepositoryWizard";

  } // initialize()

  //-------------------------------------
  public void setInitialProperties()
  {
  } // setInitialProperties()

  //-------------------------------------
  public void addPages()
  {
    // add them in the order that they should happen
    addPage(new OutputPage1("Page1"));
    addPage(new AsciiOptiPage("Page2"));
    addPage(new OutputPage2("Page3"));
    // The save-name page is also kept in the inherited snp field, so the wizard can reach it after
    // the pages are built.
    addPage(snp = new SaveNamePage("Page4"));
  } // addPages()

  //-------------------------------------
  class AsciiOptiPage
    extends ComponentWizard.DefaultComponentWizardPage
  {
    public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/HtmlRepositoryWizard.java#3 $$Change: 1174377 $";
    public DevLabel lab = null;

    //------------------
    public AsciiOptiPage(String strTitle)
    {
      super(HtmlRepositoryWizard.this,
            RepositoryWizard.WIZARD_STEM,strTitle,1,true);

      String strParam = "array";
      DefaultDocumentConstraints defcon =
        ((DocumentLayout)getLayout()).getDefaultDocumentConstraints();

      // a bit of extra space between the text and the boxes
      defcon.getConstraintsForVerticalSpace
        (DEFAULT_WIZARD_SPACER_SIZE.height * 2);

      // The group keeps at most one of the two buttons selected, so the flag cannot take
      // contradicting values.
      ButtonGroup aButtonGroup = new ButtonGroup();
      // The Optimize button starts selected. The flag changes only when a button fires an action,
      // so the starting state comes from whatever the inherited field already holds.
      JRadioButton buttonOptimize = new DevRadioButton("RepositoryWizardButtonOptimizeText", true);
      buttonOptimize.setActionCommand("Optimize");
      aButtonGroup.add(buttonOptimize);

      JRadioButton buttonDontOptimize = new DevRadioButton("RepositoryWizardButtonDefaultText", false);
      buttonDontOptimize.setActionCommand("DontOptimize");
      aButtonGroup.add(buttonDontOptimize);

      // Both buttons use the same height and indent, and nextRow puts them on separate rows.
      add(buttonOptimize, defcon.getConstraintsForOnRight
        (DocumentConstraints.size(14,0,14,0),10));

      defcon.nextRow();

      add(buttonDontOptimize, defcon.getConstraintsForOnRight
        (DocumentConstraints.size(14,0,14,0),10));


      // One listener serves both buttons and picks the case from the action command. The strings
      // checked here must match those set on the buttons.
      ActionListener addaction = new ActionListener()
      {
        public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/HtmlRepositoryWizard.java#3 $$Change: 1174377 $";
        public void actionPerformed(ActionEvent e)
        {
          Object theSource = e.getSource();
          String strOption = e.getActionCommand();

          if (strOption.equals("Optimize"))
          {
            mSetAsciiOptimize = true;
          }

          if (strOption.equals("DontOptimize"))
          {
            mSetAsciiOptimize = false;
          }

        }
      };

      buttonOptimize.addActionListener(addaction);
      buttonDontOptimize.addActionListener(addaction);
    }

    //------------------
    public boolean validatePage(boolean pFinish)
    {

      // The properties are written only when the static stem still equals the value that
      // initialize assigns. If anything changes the stem, this page writes nothing but still
      // validates.
      if (RepositoryWizard.WIZARD_STEM.equals("RepositoryWizard"))
      {
        // The encoding typer is always set as a reference to a component path, whichever button is
        // chosen.
        mDataStore.setProperty("encodingTyper",
        new ConfigurationRef("/atg/dynamo/servlet/pagecompile/EncodingTyper"));

        // The flag becomes a configuration constant string, so true gives "true" and false gives
        // "false".
        if (mSetAsciiOptimize == true)
        {
          mDataStore.setProperty("ASCIIOptimization",
          new ConfigurationConstant("true"));
        }
        else
        {
          mDataStore.setProperty("ASCIIOptimization",
          new ConfigurationConstant("false"));
        }
      }

      // This page never blocks the user from moving on.
      return(true);
    } // validatePage()-----------------
  } // class AsciiOptiPage----------------------------

} // end of class HtmlRepositoryWizard
