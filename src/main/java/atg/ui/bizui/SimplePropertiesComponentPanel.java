package atg.ui.bizui;

import atg.ui.common.DevTextArea;
import atg.ui.common.DevTextField;

import javax.swing.JPanel;

/**
 * This class is used to display a Basic set of properties:
 * name, type and description.
 */
//--------------------------------------------------
public class SimplePropertiesComponentPanel extends JPanel {
  //-----------------------------------
  /**
   * Class version string
   */

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/SimplePropertiesComponentPanel.java#3 $$Change: 1174377 $";

  //----------------------------------------------------
  protected String mComponentName;
  /**
   * These values are kept even when no widget is attached, so the getters work before the fields
   * are set.
   */
  protected String mComponentType;
  protected String mComponentDescription;

  //-------------------------------------
  // Member variables
  //-------------------------------------
  DevTextField mName;
  /**
   * The widgets are injected by the setters and may be null until then; each setter checks for
   * that.
   */
  DevTextField mType;
  DevTextArea mDescription;

  /**
   * Set the widget to use for the component name field.
   *
   * @param pName
   * @see DevTextField
   */
  public void setNameField( DevTextField pName )
  {
    mName = pName;
  }
  /**
   * Set the widget to use for the type field.
   *
   * @param pType
   */
  public void setType( DevTextField pType )
  {
    mType = pType;
  }
  /**
   * Set the widget to use for the description panel.
   *
   * @param pTextArea
   */
  public void setDescription( DevTextArea pTextArea )
  {
    // pTextArea must not be null: its font is set at once.
    mDescription = pTextArea;
    mDescription.setFont( "defaultFont" );
  }
  /**
  * Sets the component name associated with this panel.
  * This displays it in the specified TextField.
  *
  * @param pComponentName the component name to be displayed
  *
  * @see #getComponentName
  */
  public void setComponentName( String pComponentName )
  {
    mComponentName = pComponentName;
    // If the name field isn't attached yet, the value is only stored, and a later setNameField
    // won't display it.
    if( mName != null )
    {
      mName.setText( mComponentName );
    }
  }
  /**
  * Returns the component name associated with this panel.
  *
  * @see #setComponentName
  */
  public String getComponentName()
  {
    return mComponentName;
  }
  /**
  * Sets the component type associated with this panel.
  * This displays it in the specified TextField.
  *
  * @param pComponentType the component type to be displayed
  *
  * @see #getComponentType
  */
  public void setComponentType( String pComponentType )
  {
    mComponentType = pComponentType;
    if( mType != null )
    {
      mType.setText( mComponentType );
    }
  }
  /**
  * Returns the component type associated with this panel.
  *
  * @see #setComponentType
  */
  public String getComponentType()
  {
    return mComponentType;
  }
  
  /**
  * Sets the component description associated with this panel.
  * This displays it in the specified TextArea.
  * This version automatically selects all the text in the TextArea
  * so the user can instantly delete it.
  *
  * @param pComponentDescription the component description to be displayed
  *
  * @see #getComponentDescription
  */
  public void setComponentDescription( String pComponentDescription )
  {
    // This overload selects all the text by default, so typing replaces it.
    setComponentDescription(pComponentDescription, true);
  }
  /**
  * Sets the component description associated with this panel.
  * This displays it in the specified TextArea.
  * Use the selectAll argument to specify whether or not all the text
  * should be initially selected or not.
  *
  * @param pComponentDescription the component description to be displayed
  * @param pSelect flag to indicate if all the text should be selected or not.
  *
  * @see #getComponentDescription
  */
  public void setComponentDescription( String pComponentDescription, boolean pSelect )
  {
    mComponentDescription = pComponentDescription;
    if( mDescription != null )
    {
      mDescription.setText( mComponentDescription );
      // selectAll runs after setText, since it selects whatever text is present at that moment.
      if(pSelect)
      {
        mDescription.selectAll();
      }
    }
  }
  /**
  * Gets the component description associated with this panel.
  * This gets whatever is in the text area.
  *
  * @see #setComponentDescription
  */
  public String getComponentDescription()
  {
    // The text area is read back so the user's edits win over the value last set. With no area,
    // the stored value is returned.
    if( mDescription != null )
    {
      mComponentDescription = mDescription.getText();
    }
    return mComponentDescription;
  }
}
