package atg.ui.bizui;

import atg.ui.common.Preferences;

import java.util.Properties;

//----------------------------------------------------------------------------
// class
//----------------------------------------------------------------------------

/**
 This Class provides helper methods for accessing preferences settings for
 user interface properties that are specific to the behavior of the Business UI
 module.
 */

public class ManagerPreferences extends Preferences
{
  //--------------------------------------------------------------------------
  // classwide definitions/constants
  //--------------------------------------------------------------------------

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ManagerPreferences.java#3 $$Change: 1174377 $";

  //--------------------------------------------------------------------------
  // fields
  //--------------------------------------------------------------------------
  private static final String
    PREFS_FILE_NAME = "data/manager.properties";

  //--------------------------------------------------------------------------
  // Keys.
  //--------------------------------------------------------------------------

  private static final String
    BIZUI_WIDTH_KEY = "initSize.width",
    BIZUI_HEIGHT_KEY = "initSize.height",
    BIZUI_X_KEY = "initPos.x",
    BIZUI_Y_KEY = "initPos.y",
    BIZUI_HIDE_HELP = "hideIntroText",
    BIZUI_TARGET_BY_PAGE = "targetByPage";

  private static final String
    CONFIRM_CONTENT_TARGETER_DELETE_KEY = "confirmContentTargeterDelete",
    CONFIRM_CONTENT_GROUP_DELETE_KEY = "confirmContentGroupDelete",
    CONFIRM_RULE_MACRO_DELETE_KEY = "confirmRuleMacroDelete",
    CONFIRM_CONTENT_TARGETER_RENAME_KEY = "confirmContentTargeterRename",
    CONFIRM_CONTENT_GROUP_RENAME_KEY = "confirmContentGroupRename",
    CONFIRM_RULE_MACRO_RENAME_KEY = "confirmRuleMacroRename",
    CONFIRM_CONTENT_TARGETER_SAVE_KEY = "confirmContentTargeterSave",
    CONFIRM_CONTENT_GROUP_SAVE_KEY = "confirmContentGroupSave",
    CONFIRM_RULE_MACRO_SAVE_KEY = "confirmRuleMacroSave",
    CONFIRM_SAVE_KEY = "confirmSave";

  private static final String EXPERT_MODE_KEY = "expert";
  
  //--------------------------------------------------------------------------
  // constructors
  //--------------------------------------------------------------------------
  /*
   * Create a bizui Prefs object backed by the manager properties file.
   */
   public ManagerPreferences()
   {
     // Every instance reads and writes the same relative path, data/manager.properties.
     super(PREFS_FILE_NAME);
   }

  //--------------------------------------------------------------------------
  // properties
  //--------------------------------------------------------------------------

  // BIZUI window height. The initial height of the BizUI window.
  //
  public void setHeight (int pHeight)
  {
    putProperty(BIZUI_HEIGHT_KEY, pHeight);
  }

  /**
   * Read with no default given here, so the value for a missing key comes from getIntProperty.
   */
  public int getHeight()
  {
    return getIntProperty(BIZUI_HEIGHT_KEY);
  }

  // BIZUI Window width. The initial width of the BizUI window.
  //
  public void setWidth (int pWidth)
  {
    putProperty(BIZUI_WIDTH_KEY, pWidth);
  }

  public int getWidth()
  {
    return getIntProperty(BIZUI_WIDTH_KEY);
  }

  // BIZUI Window X. The initial X position of the BizUI window (if > 0).
  //
  public void setX (int pX)
  {
    // Zero and negative positions are ignored and any stored x is kept, so a position at 0 can
    // never be saved through this setter.
    if (pX > 0)
    {
      putProperty(BIZUI_X_KEY, pX);
    }
  }

  public int getX()
  {
    return getIntProperty(BIZUI_X_KEY);
  }

  // BIZUI Window Y. The initial Y position of the BizUI window (if > 0).
  //
  public void setY (int pY)
  {
    // Same rule as setX: values of 0 or less leave the stored y unchanged.
    if (pY > 0)
    {
      putProperty(BIZUI_Y_KEY, pY);
    }
  }

  public int getY()
  {
    return getIntProperty(BIZUI_Y_KEY);
  }

  // Help text. Whether to hide the help text for Business editors.
  //
  public boolean getHideHelpText()
  {
    // No default is given here, unlike the confirm flags.
    return getBooleanProperty(BIZUI_HIDE_HELP);
  }

  public void setHideHelpText(boolean pBool)
  {
    putProperty(BIZUI_HIDE_HELP, pBool);
  }

  // Whether to enable Business Content Targeting By Page UI.
  //
  public boolean getTargetByPage()
  {
    return getBooleanProperty(BIZUI_TARGET_BY_PAGE);
  }

  public void setTargetByPage(boolean pBool)
  {
    putProperty(BIZUI_TARGET_BY_PAGE, pBool);
  }

  // Whether or not expert mode is enabled. Changes fire a property change.
  //
  public boolean isExpert()
  {
    // Read with no default, so a missing key gives whatever getBooleanProperty returns.
    return getBooleanProperty(EXPERT_MODE_KEY);
  }

  public void setExpert(boolean pFlag)
  {
    // putProperty runs before firePropertyChange, so the new value is stored before listeners hear
    // of it. Its result is passed as the old value and a fresh Boolean as the new one.
    firePropertyChange(EXPERT_MODE_KEY,
      putProperty(EXPERT_MODE_KEY, pFlag), new Boolean(pFlag));
  }
    
  
  /**
   * Defaults to true, so save confirmations stay on until the user turns them off. The literal key
   * must match the one setConfirmContentTargeterSave writes.
   */
  public boolean isConfirmContentTargeterSave()
  {
    return(getBooleanProperty("confirmContentTargeterSave", true));
  }

  public boolean isConfirmContentGroupSave()
  {
    return(getBooleanProperty("confirmContentGroupSave", true));
  }

  public boolean isConfirmRuleMacroSave()
  {
    return(getBooleanProperty("confirmRuleMacroSave", true));
  }

  public void setConfirmContentTargeterSave(boolean pFlag)
  {
    putProperty("confirmContentTargeterSave", pFlag);
  }

  public void setConfirmContentGroupSave(boolean pFlag)
  {
    putProperty("confirmContentGroupSave", pFlag);
  }

  public void setConfirmRuleMacroSave(boolean pFlag)
  {
    putProperty("confirmRuleMacroSave", pFlag);
  }

  //--------------------------------------------------------------------------
  // Properties for each component: rename
  //--------------------------------------------------------------------------

  public boolean isConfirmContentTargeterRename()
  {
    // Rename confirmations default to true when the key is absent. Each literal must stay equal to
    // the key its setter writes.
    return(getBooleanProperty("confirmContentTargeterRename", true));
  }

  public boolean isConfirmContentGroupRename()
  {
    return(getBooleanProperty("confirmContentGroupRename", true));
  }

  public boolean isConfirmRuleMacroRename()
  {
    return(getBooleanProperty("confirmRuleMacroRename", true));
  }

  public void setConfirmContentTargeterRename(boolean pFlag)
  {
    putProperty("confirmContentTargeterRename", pFlag);
  }

  public void setConfirmContentGroupRename(boolean pFlag)
  {
    putProperty("confirmContentGroupRename", pFlag);
  }

  public void setConfirmRuleMacroRename(boolean pFlag)
  {
    putProperty("confirmRuleMacroRename", pFlag);
  }


  //--------------------------------------------------------------------------
  // Properties for each component: Delete
  //--------------------------------------------------------------------------

  public boolean isConfirmContentTargeterDelete()
  {
    // Delete confirmations also default to true when unset. The getter and setter literals must
    // match, or a stored false is never read back.
    return(getBooleanProperty("confirmContentTargeterDelete", true));
  }

  public boolean isConfirmContentGroupDelete()
  {
    return(getBooleanProperty("confirmContentGroupDelete", true));
  }

  public boolean isConfirmRuleMacroDelete()
  {
    return(getBooleanProperty("confirmRuleMacroDelete", true));
  }

  public void setConfirmContentTargeterDelete(boolean pFlag)
  {
    putProperty("confirmContentTargeterDelete", pFlag);
  }

  public void setConfirmContentGroupDelete(boolean pFlag)
  {
    putProperty("confirmContentGroupDelete", pFlag);
  }

  public void setConfirmRuleMacroDelete(boolean pFlag)
  {
    putProperty("confirmRuleMacroDelete", pFlag);
  }

  /**
   * Builds a new, empty Properties on every call, so callers get no defaults from here and changes
   * to the result are not kept.
   */
  public Properties getDefaults()
  {
    Properties defaults = new Properties();
    return (defaults);
  }
} // end of class
