package atg.ui.bizui;

import atg.ui.common.DevApp;
import atg.ui.common.DevButton;
import atg.ui.xuill.Xuill;
import atg.xcl.XclContext;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * SimplePropertiesDialog - this class displays a component's properties:
 * name
 * type
 * description
 *
**/

public class SimplePropertiesDialog extends JDialog
{
  //-----------------------------------
  /**
   * Class version string
   */

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/SimplePropertiesDialog.java#3 $$Change: 1174377 $";


  //-----------------------------------
  // Constants
  //-----------------------------------

  static final String TITLE = DevApp.getResourceString( "propertiesDefaultTitle" );

  //-----------------------------------
  // Instance variables
  //-----------------------------------

  SimplePropertiesComponentPanel mSimpleProperties;
  /**
   * Only ok() sets this true. Closing the dialog any other way leaves it false unless ok() ran
   * before.
   */
  protected boolean mOk = false;

  //-----------------------------------
  /**
   * Creates a new SimplePropertiesDialog.
   *
   */
  public SimplePropertiesDialog( Frame pFrame, boolean pModal )
  {
    super( pFrame, pModal );

    // The panel and OK button come from the template context, not from code here.
    XclContext context =
      Xuill.getTemplate( "atg.ui.bizui.SimplePropertiesDialogTemplate").createContext();

    //publish the dialog
    context.putElement( "Dialog", this );

    //pick required components
    mSimpleProperties =
      (SimplePropertiesComponentPanel)context.getElement( "SimplePropertiesComponentPanel" );
    // The cast assumes the template supplies a SimplePropertiesComponentPanel under that name.
    getContentPane().add( mSimpleProperties );
    // Enter in the dialog then triggers the OK button.
    getRootPane().setDefaultButton( (DevButton) context.getElement( "OkButton" ) );
    
    setTitle( TITLE );
  }

  //-----------------------------------
  /**
   *  Sets 'Ok' option to be 'true' and closes dialog.
   */
  public void ok()
  {
    mOk = true;
    // dispose() returns control to the caller of a modal show(); isOk tells how it closed.
    dispose();
  }

  //-----------------------------------
  /**
   *  Sets 'Ok' option to be 'false' and closes dialog.
   */
  public void cancel()
  {
    mOk = false;
    dispose();
  }

  //-----------------------------------
  /**
   *  Returns whether the dialog has closed with the Ok option
   */
  public boolean isOk()
  {
    return mOk;
  }

  public void setComponentName( String pComponentName )
  {
    mSimpleProperties.setComponentName( pComponentName );
  }

  public void setComponentType( String pComponentType )
  {
    mSimpleProperties.setComponentType( pComponentType );
  }

  public void setComponentDescription( String pComponentDescription )
  {
    // Unlike the panel's default, the dialog does not preselect the description text.
    setComponentDescription(pComponentDescription, false);
  }
  /**
  * Sets the component description shown in this dialog.
  * Use the pSelect argument to specify whether or not all the text
  * should be initially selected or not.
  *
  * @param pComponentDescription the component description to be displayed
  * @param pSelect flag to indicate if all the text should be selected or not.
  *
  * @see #getComponentDescription
  */
  public void setComponentDescription( String pComponentDescription, boolean pSelect )
  {
    mSimpleProperties.setComponentDescription(pComponentDescription, pSelect);
  }
  
  public String getComponentDescription()
  {
    return mSimpleProperties.getComponentDescription();
  }

}
