/*
 * Abstract assistant that offers one terminal as a single button, enabled only while that terminal
 * is selected. setExpression labels the button with the construct's description. selectTerminal
 * compares terminals by identity, enables or disables the button, and reports a match to the
 * container. A click on a mutable terminal stops the current editor, clears any open menu path and
 * passes the terminal to the subclass's editExpression. setAssistantContainer must be called
 * before the selection methods, and setEditor before a click, since both fields are used without
 * null checks.
 */
package atg.ui.expreditor;

import atg.ui.common.DevButton;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.MenuSelectionManager;

public abstract class ButtonAssistant extends JPanel implements TerminalAssistant, ExpressionSwingConstants
{
  public static String CLASS_VERSION = "$Id" + ": //product/DPS/version/11.2/Java/atg/ui/expreditor/ButtonAssistant.java#3 $$Change: 1174377 $";

  static final Insets BUTTON_MARGINS = new Insets (2, 2, 2, 2);

  private DevButton mButton;
  private AssistantContainer mContainer;
  private TerminalExpression mExpression;
  private TerminalExpressionEditor mEditor;

  //-----------------------------------------------------------------------------
  public ButtonAssistant()
  {
    setLayout (new BorderLayout (0, 0));
    setBackground (ASSISTANT_BACKGROUND_COLOR);
    setBorder (BorderFactory.createEmptyBorder (5, 5, 5, 5));
    mButton = new DevButton();
    // The button starts disabled until selectTerminal matches its terminal.
    mButton.setEnabled (false);
    mButton.setFocusPainted (false);
    mButton.setMargin (BUTTON_MARGINS);
    mButton.resetKeyboardActions();
    mButton.addActionListener (new ActionListener() {
      public static final String CLASS_VERSION = "$Id" + ": //product/DPS/version/11.2/Java/atg/ui/expreditor/ButtonAssistant.java#3 $$Change: 1174377 $";
      public void actionPerformed (ActionEvent e) {
        // Clicks go through the protected buttonClicked, so subclasses can change what a click
        // does.
        buttonClicked();
      }
    });
    add (mButton, BorderLayout.CENTER);
  }

  //-----------------------------------------------------------------------------
  public void setExpression (TerminalExpression pExpression)
  {
    mExpression = pExpression;
    // The button text also serves as the search key in matchSearchPrefix.
    mButton.setText (mExpression.getConstruct().getDescription());
  }

  //-----------------------------------------------------------------------------
  public void initialize()
  {
  }

  //-----------------------------------------------------------------------------
  abstract public void editExpression(MutableTerminalExpression pExpression);

  //-----------------------------------------------------------------------------
  protected void buttonClicked()
  {
    // Clicks on terminals that are not mutable do nothing.
    if (mExpression instanceof MutableTerminalExpression) {
      mEditor.stopEditing();
      // Clearing the default manager's selected path closes any open Swing menus before editing
      // starts.
      MenuSelectionManager.defaultManager().clearSelectedPath();
      editExpression ((MutableTerminalExpression)mExpression);
    }
  }

  //-----------------------------------------------------------------------------
  public void setAssistantContainer (AssistantContainer pContainer)
  {
    mContainer = pContainer;
    // The font is copied once here; later font changes on the container do not reach the button.
    mButton.setFont (mContainer.getFont());
  }

  //-----------------------------------------------------------------------------
  public boolean selectTerminal (TerminalExpression pExpression)
  {
    // Identity, not equals, decides the match; any other terminal disables the button.
    if (pExpression == mExpression) {
      mButton.setEnabled (true);
      mContainer.terminalSelected (this, mExpression);
      return true;
    } else {
      mButton.setEnabled (false);
      return false;
    }
  }

  //-----------------------------------------------------------------------------
  public void setEditor (TerminalExpressionEditor pEditor)
  {
    mEditor = pEditor;
  }

  //-----------------------------------------------------------------------------
  public boolean selectNext()
  {
    // With a single button there is nothing to move to, so both directions report no movement.
    return false;
  }

  //-----------------------------------------------------------------------------
  public boolean selectPrevious()
  {
    return false;
  }

  //-----------------------------------------------------------------------------
  public void selectFirst()
  {
    // Either end selects the one terminal.
    mContainer.terminalSelected (this, mExpression);
  }

  //-----------------------------------------------------------------------------
  public void selectLast()
  {
    mContainer.terminalSelected (this, mExpression);
  }

  //-----------------------------------------------------------------------------
  public boolean matchSearchPrefix (String pPrefix)
  {
    // Matching is case-sensitive against the button label, so 'Ed' matches 'Edit value' but 'ed'
    // does not.
    if (mButton.getText().startsWith (pPrefix)) {
      mContainer.terminalSelected (this, mExpression);
      return true;
    } else {
      return false;
    }
  }

}
