/*
 * Builds a seven-page wizard that fills in the parameters of a droplet invocation tied to the
 * current component. The user picks a repository component, then an item descriptor, and enters an
 * RQL statement. Next come the output text and three optional blocks, each gated by a checkbox.
 * Each page stores its value through setTheParameter under a fixed name: repository,
 * itemDescriptor, queryRQL, output, outputStart, outputEnd or empty. The item descriptor page
 * reads back the stored repository path. It then calls getItemDescriptorNames on that component
 * through the project's component client, so the pages depend on their order.
 */
package atg.ui.bizui.wizard;

import atg.droplet.DropletInvocation;
import atg.ui.common.DevApp;
import atg.ui.common.DevButton;
import atg.ui.common.DevCheckBox;
import atg.ui.common.DevComboBox;
import atg.ui.common.DevLabel;
import atg.ui.common.DevTextArea;
import atg.ui.common.UIUtilities;
import atg.ui.component.ComponentPicker;
import atg.ui.component.model.ComponentTreeObject;
import atg.ui.document.DefaultDocumentConstraints;
import atg.ui.document.DocumentConstraintConstants;
import atg.ui.document.DocumentConstraints;
import atg.ui.document.DocumentLayout;
import atg.ui.document.wizard.ComponentDropletInvocation;
import atg.ui.document.wizard.rql.RQLDropletWizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class RQLQueryForEachDropletWizard extends RQLDropletWizard
  implements DocumentConstraintConstants
{
  //-------------------------------------
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/RQLQueryForEachDropletWizard.java#3 $$Change: 1174377 $";

  //-------------------------------------
  RepositoryParamFilter FILTER = new RepositoryParamFilter (this);

  //-------------------------------------
  static final String WIZARD_STEM = "rqlQueryForEachWizard";

  //-------------------------------------
  public RQLQueryForEachDropletWizard ()
  {
    setTitle(DevApp.getResourceString(WIZARD_STEM + "Title"));
  } // RQLQueryForEachDropletWizard()

  //-------------------------------------
  public void addPages ()
  {
    // The invocation is installed before any page is built, because some page constructors already
    // store parameter values.
    setInvocation(new ComponentDropletInvocation(getComponentTreeObject()));

    // The order matters: Page2 looks up the repository parameter that Page1 stores.
    addPage (new SelectRepositoryPage        ("Page1"));
    addPage (new SelectItemDescriptorPage    ("Page2"));
    addPage (new EnterRQLQueryPage           ("Page3"));
    addPage (new OutputPage                  ("Page4"));
    addPage (new OutputBeginPage             ("Page5"));
    addPage (new OutputEndPage               ("Page6"));
    addPage (new EmptyPage                   ("Page7"));
  } // addPages()

  class SelectRepositoryPage
    extends DropletWizardPage
  {
    public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/RQLQueryForEachDropletWizard.java#3 $$Change: 1174377 $";
    /**
     * This flag starts false, so the page blocks until a repository has been picked. Nothing
     * resets it once it is set.
     */
    boolean validPage = false;

    public SelectRepositoryPage (String title)
    {
      super(RQLQueryForEachDropletWizard.this,WIZARD_STEM,title,1,true);
      DefaultDocumentConstraints defcon =
        ((DocumentLayout)getLayout()).getDefaultDocumentConstraints();

      defcon.getConstraintsForVerticalSpace
        (DEFAULT_WIZARD_SPACER_SIZE.height * 3);

      // indent the message
      add(new DevLabel(DevApp.getResourceString("rqlQueryForEachWizardSelectRepository")),
          defcon.getConstraintsForOnRight
        (DocumentConstraints.size(14,0,14,0),
         DEFAULT_WIZARD_INDENT_SIZE.width));

      defcon.nextRow();

      defcon.getConstraintsForVerticalSpace ( DEFAULT_WIZARD_SPACER_SIZE.height );

      // The bevelled label only displays the chosen path; the user cannot type into it.
      DevLabel lab = new DevLabel();
      lab.setBackground (getBackground ());
      lab.setBorder (BorderFactory.createLoweredBevelBorder ());
      add(lab, defcon.getConstraintsForOnRight
          (DocumentConstraints.size(18,DEFAULT_WIZARD_ENTRY_SIZE.height+10,1,DEFAULT_WIZARD_ENTRY_SIZE.height),
        DEFAULT_WIZARD_INDENT_SIZE.width));

      JButton myButton = new DevButton ("...", 2);
      add(myButton, defcon.getConstraintsForOnRight
        (DocumentConstraints.size(1,DEFAULT_WIZARD_ENTRY_SIZE.height,1,DEFAULT_WIZARD_ENTRY_SIZE.height),10));

      defcon.nextRow();

      defcon.getConstraintsForVerticalSpace
        (DEFAULT_WIZARD_SPACER_SIZE.height * 3);

      // set up action listeners to handle input from the buttons
      final JLabel mylabel = lab;
      final JButton mybutton = myButton;

      // the act of picking sets it
      ActionListener buttpick = new ActionListener()
      {
        public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/RQLQueryForEachDropletWizard.java#3 $$Change: 1174377 $";
        public void actionPerformed (ActionEvent e)
        {
          // The picker opens over the button's frame and is limited by FILTER.
          ComponentTreeObject cto = ComponentPicker.getComponentInCategory
            (UIUtilities.getFrameAncestor (mybutton),
             DevApp.getResourceString ("rqlQueryForEachWizardSelectRepository"),
             mProjectModel, FILTER, null,
             DevApp.getResourceString ("rqlQueryForEachWizardRepositories"));

          // A null result or an empty path leaves the label, the parameter and validPage
          // unchanged.
          if (cto != null)
          {
            String repositoryPath = cto.getPathname ();
            if (repositoryPath.length () > 0 )
            {
              mylabel.setText(repositoryPath);

              // set up the parameter
              setTheParameter("repository", repositoryPath, false);
              validPage = true;
              enableNext (true);
            }
          }
        }
      };

      mybutton.addActionListener(buttpick);
    } // SelectRepositoryPage()

    public boolean validatePage (boolean pFinish)
    {
      return (validPage);

    } // validatePage()

  } // class SelectRepositoryPage


  class SelectItemDescriptorPage
    extends DropletWizardPage
  {
    public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/RQLQueryForEachDropletWizard.java#3 $$Change: 1174377 $";

    DevComboBox mDescriptorsComboBox = new DevComboBox();

    public SelectItemDescriptorPage(String title)
    {
      super(RQLQueryForEachDropletWizard.this,WIZARD_STEM,title,1,true);
      mDescriptorsComboBox.setEditable(false);
      add(mDescriptorsComboBox);
    }

    public void pageShown()
    {
      // Empty type and argument arrays describe a call to a method with no parameters.
      Class[] paramTypes = new Class[0];
      Object[] args  = new Object[0];

      DropletInvocation.Parameter param =
                (DropletInvocation.Parameter)getInvocation().getParameter("repository");

      // With no repository stored yet, no remote call is made and the combo box keeps its old
      // contents.
      if(param != null)
      {
         try
         {
            // Calls getItemDescriptorNames on the component at the stored path and casts the
            // result to a String array.
            String[] descriptorNames = (String[])mProjectModel.getComponentClient().
                    invokeComponentMethod(param.getValue(), "getItemDescriptorNames",
                                                                 paramTypes, args, false);

            // The box is cleared before refilling, so coming back after choosing another
            // repository shows only the new names, with no duplicates.
            mDescriptorsComboBox.removeAllItems();
            for(int index=0; index<descriptorNames.length; index++)
            {
              mDescriptorsComboBox.addItem(descriptorNames[index]);
            }
         }

         catch(Exception e)
         {
           // If the call fails, the error is only printed; the page stays usable and still
           // validates.
           e.printStackTrace();
         }
      }

    }

    /**
     * Always returns true. Whatever is currently selected is stored as "itemDescriptor", even if
     * the box is empty.
     */
    public boolean validatePage (boolean pFinish)
    {
      String itemDescriptor = mDescriptorsComboBox.getSelectedString();
      setTheParameter("itemDescriptor", itemDescriptor, false);
      return true;
    }
  } //class SelectItemDescriptorPage


  class EnterRQLQueryPage
    extends DropletWizardPage
  {
    public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/RQLQueryForEachDropletWizard.java#3 $$Change: 1174377 $";

    // the textarea for storing the RQL statement
    DevTextArea rqlStatementTextArea = new DevTextArea();

    public EnterRQLQueryPage(String title)
    {
      super(RQLQueryForEachDropletWizard.this,WIZARD_STEM,title,1,true);

      addMaxSizeCmp(rqlStatementTextArea);
      setFirstField(rqlStatementTextArea);

      Document doc = rqlStatementTextArea.getDocument();
      // Next is enabled only while the statement is non-empty. changedUpdate is ignored because
      // attribute changes do not alter the length.
      doc.addDocumentListener(new DocumentListener()
      {
        public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/RQLQueryForEachDropletWizard.java#3 $$Change: 1174377 $";
        public void insertUpdate(DocumentEvent e)
        {
          enableNext(doc.getLength() > 0);
        }
        public void removeUpdate(DocumentEvent e)
        {
          enableNext(doc.getLength() > 0);
        }
        public void changedUpdate(DocumentEvent e) {}
      });
    }

    /**
     * The statement is stored only when the document is non-empty. An empty statement, or a failed
     * read, returns false and stores nothing.
     */
    public boolean validatePage (boolean pFinish)
    {
      boolean validPage = false;
      try
      {
        int length = rqlStatementTextArea.getDocument().getLength();
        if (length > 0) {
          // The whole document is read, from offset 0 to its length.
          String  rqlStatement =
              rqlStatementTextArea.getDocument().getText(0,length);

          setTheParameter("queryRQL", rqlStatement, false);

          validPage = true;
        }
      }
      catch(BadLocationException ble)
      {
        ble.printStackTrace();
      }
      return validPage;
    }

  } //class EnterRQLQueryPage


  class OutputPage
    extends DropletWizardPage
  {
    public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/RQLQueryForEachDropletWizard.java#3 $$Change: 1174377 $";

    public OutputPage(String title)
    {
      super(RQLQueryForEachDropletWizard.this,WIZARD_STEM,title,1,true);
      String strParam = "output";

      JTextArea area = new DevTextArea();

      // The listener is attached before setText, so assigning the default text already goes
      // through it.
      area.getDocument().addDocumentListener
        (new ParamTextListener(RQLQueryForEachDropletWizard.this,strParam,true));

      area.setText(getOutputParamDefault());

      InsertValueButtonListener mylistener =
        new InsertValueButtonListener(RQLQueryForEachDropletWizard.this,strParam,
                                      null,"",area);

      JButton myTitleButton = new DevButton ("defaultInsertValueButtonText","defaultWizardInsertValueIcon", 50);
      myTitleButton.addActionListener (mylistener);

      // The text area takes the free space and the insert-value button sits below it.
      addMaxSizeCmpWithPreferredSizeCmpBelow(area,myTitleButton,40);

      // set the default value of the parameter up front
      setTheParameter(strParam,getOutputParamDefault(),false);

      setFirstField(area);

    }
  } //class OutputPage

  class OutputBeginPage extends DropletWizardPage
  {
    public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/RQLQueryForEachDropletWizard.java#3 $$Change: 1174377 $";

    //---------------------------------------------------------------
    public OutputBeginPage(String title)
    {
      super(RQLQueryForEachDropletWizard.this,WIZARD_STEM,title,1,false);

      // The checkbox decides whether this optional block goes into the invocation.
      JCheckBox myCheck =
        new DevCheckBox(WIZARD_STEM + "IncludeParameter");

      // The heading key includes the page title, giving for example
      // "rqlQueryForEachWizardTextPage5".
      addHeadingText (WIZARD_STEM + "Text" + title,myCheck);

      String strParam = "outputStart";

      JTextArea area = new DevTextArea();
      addMaxSizeCmp(area);
      // One listener is registered on both the document and the checkbox, so typing and toggling
      // both notify it for "outputStart".
      CheckboxOutputListener mylistener =
        new CheckboxOutputListener(RQLQueryForEachDropletWizard.this,strParam,myCheck,area);

      area.getDocument().addDocumentListener(mylistener);
      myCheck.addActionListener(mylistener);

      setFirstField(area);
    } // OutputBeginPage()

  } // class OutputBeginPage

  class OutputEndPage extends DropletWizardPage
  {
    public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/RQLQueryForEachDropletWizard.java#3 $$Change: 1174377 $";

    public OutputEndPage(String title)
    {
      super(RQLQueryForEachDropletWizard.this,WIZARD_STEM,title,1,false);

      JCheckBox myCheck =
        new DevCheckBox(WIZARD_STEM + "IncludeParameter");

      addHeadingText (WIZARD_STEM + "Text" + title,myCheck);

      // Same pattern as the begin page, but stored under "outputEnd".
      String strParam = "outputEnd";

      JTextArea area = new DevTextArea();
      addMaxSizeCmp(area);
      CheckboxOutputListener mylistener =
        new CheckboxOutputListener(RQLQueryForEachDropletWizard.this,strParam,myCheck,area);

      // Text edits and checkbox toggles both go to the same listener.
      area.getDocument().addDocumentListener(mylistener);
      myCheck.addActionListener(mylistener);

      setFirstField(area);

    }
  } // class OutputEndPage

  class EmptyPage extends DropletWizardPage
  {
    public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/RQLQueryForEachDropletWizard.java#3 $$Change: 1174377 $";

    public EmptyPage(String title )
    {
      super(RQLQueryForEachDropletWizard.this,WIZARD_STEM,title,1,false);

      JCheckBox myCheck =
        new DevCheckBox(WIZARD_STEM + "IncludeParameter");

      addHeadingText (WIZARD_STEM + "Text" + title,myCheck);

      // Stored under "empty", with the heading key "rqlQueryForEachWizardTextPage7" for the title
      // "Page7".
      String strParam = "empty";

      JTextArea area = new DevTextArea();
      addMaxSizeCmp(area);
      CheckboxOutputListener mylistener =
        new CheckboxOutputListener(RQLQueryForEachDropletWizard.this,strParam,myCheck,area);

      // As on the other optional pages, either kind of input notifies the listener.
      area.getDocument().addDocumentListener(mylistener);
      myCheck.addActionListener(mylistener);

      setFirstField(area);

    }
  } // class EmptyPage

}//class RQLQueryForEachDropletWizard
