package atg.ui.bizui;

import atg.ui.common.DevAction;
import atg.ui.common.DevApp;
import atg.ui.common.TextButton;

import javax.swing.Icon;

/**
 * SimpleTextButton: a text button with default and rollover icons.
 */
public class SimpleTextButton extends TextButton {

  //-----------------------------------
  /**
   * Class version string
   */

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/SimpleTextButton.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // Constants
  //-------------------------------------

  protected static Icon ICON =
       DevApp.getResourceIcon( "textButtonDefaultIcon" );
  /**
   * Both icons load once and are shared by every button.
   */
  protected static Icon ROLLOVER_ICON =
       DevApp.getResourceIcon( "textButtonRolloverIcon" );

  //-----------------------------------
  /**
   * Constructs the SimpleTextButton.
   */
  public SimpleTextButton()
  {
    super(null, ICON);
    setRolloverIcon(ROLLOVER_ICON);
  }

  //-----------------------------------
  /**
   * Constructs the SimpleTextButton.
   * 
   * @param text - the text to use in the button
   */
  public SimpleTextButton(String text)
  {
    super(text, ICON);
    setRolloverIcon(ROLLOVER_ICON);
  }

  //-----------------------------------
  /**
   * Constructs the SimpleTextButton from an action.
   * 
   * @param pDevAction - the action to use to construct the button.
   * @see atg.ui.common.DevAction 
   */
  public SimpleTextButton( DevAction pDevAction )
  {
    // The label comes from the action's "Name" value. pDevAction must not be null.
    super( (String)pDevAction.getValue( "Name" ), ICON );
    setRolloverIcon(ROLLOVER_ICON);
    // Clicking the button runs the action.
    addActionListener( pDevAction );
  }
  
}
