/*
 * Wizard page that collects a name from a caller-supplied field and a description from a
 * caller-supplied text area. setField must run before pageShown, validatePage or getName, because
 * all three use mName. Each key release refreshes the wizard buttons, so they follow the name as
 * it is typed. Showing the page selects the current name, queues a focus request, and makes Next
 * the default button.
 */
package atg.ui.bizui.wizard;

import atg.ui.common.DevTextArea;
import atg.ui.common.DevTextField;
import atg.ui.common.VirtualFilenameField;
import atg.ui.common.wizard.DefaultWizardPage50;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;

/**
 * Wizard page for entering a name and a description.
 */
public class NameWizardPage extends DefaultWizardPage50
{
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/NameWizardPage.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // member variables
  //-------------------------------------
  VirtualFilenameField mName;
  DevTextArea mDescription;

  //-------------------------------------
  public NameWizardPage ()
  {
    super ("namePage");
  }

  //-------------------------------------
  public void setField (VirtualFilenameField pName)
  {
    mName = pName;
    // Refreshing on key release rather than key press means the button state is computed after the
    // typed character is already in the field.
    mName.addKeyListener (new KeyAdapter ()
    {
      public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/NameWizardPage.java#3 $$Change: 1174377 $";
      public void keyReleased (KeyEvent pEvent)
      {
        mContentPanel.updateButtons ();
      }
    });
    mName.setKeymap (DevTextField.NO_ENTER_KEYMAP);

    // Marks the name field as the page's first field.
    setFirstField (mName);

  } // setField ()

  //-------------------------------------
  public void setTextArea (DevTextArea pDescription)
  {
    mDescription = pDescription;
    mDescription.setFont ("defaultFont");
  } // setTextArea ()


  //-------------------------------------
  public void pageShown ()
  {
    // Selecting all the text lets new typing replace a name left from an earlier visit.
    mName.selectAll();

    // defer the focus request to the event queue
    SwingUtilities.invokeLater (new Runnable ()
    {
      public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/NameWizardPage.java#3 $$Change: 1174377 $";
      public void run ()
      {
        mName.requestFocus ();
      }
    });

    // The root pane's default button is set each time the page appears, so it points at this
    // panel's Next button.
    mWizard50.getRootPane().setDefaultButton (mContentPanel.getNextButton ());
    mContentPanel.updateButtons ();
  }

  //-------------------------------------
  public boolean validatePage(boolean pFinish)
  {
    // The empty-name check runs only when not finishing. A blank name blocks Next, but with
    // pFinish true it passes.
    if (!pFinish)
    {
      String name = mName.getText ();

      // For example, "" has length 0 and is rejected, while "a" is accepted.
      if (name.length () < 1)
      {
        return (false);
      }
    }

    return(true);
  }

  //-------------------------------------
  public String getName ()
  {
    return (mName.getText ());
  }

  //-------------------------------------
  public String getDescription ()
  {
    // Returns the text area's current contents; setTextArea must have been called first.
    return (mDescription.getText ());
  }

} // class NameWizardPage
