/*
 * Fetches a named property from a Nucleus ConfigurationState and checks that it is the expected
 * kind, either a constant or a reference. Both methods throw DCTModelException with a localized
 * message built from DevApp resource strings, either when the property is missing or when it has a
 * different ConfigurationProperty subtype. Neither returns null.
 */
package atg.ui.bizui.dcteditor;

import atg.nucleus.ConfigurationConstant;
import atg.nucleus.ConfigurationProperty;
import atg.nucleus.ConfigurationRef;
import atg.nucleus.ConfigurationState;
import atg.ui.common.DevApp;

import java.text.MessageFormat;

/**
 * Utilities for reading properties from ConfigurationStates.
 */

public class ConfigUtils {

  //-------------------------------------
  /**
   * Class version string
   */

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/ConfigUtils.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // ==== ConfigurationState / Property access ====
  //-------------------------------------

  //---------------------------------------------------------------------------
  
  public static ConfigurationConstant getConstant(ConfigurationState pConfig,
                                                  String pName)
    throws DCTModelException
  {
    ConfigurationProperty prop = pConfig.getProperty(pName);

    // A missing property fails with the pccConfigUtilsMissingRequired message, which gets the
    // property name as its only argument.
    if (prop == null) {
      Object[] args = new Object[1];
      args[0] = pName;
      String message =
        MessageFormat.format(DevApp.getResourceString("pccConfigUtilsMissingRequired"), args);
      throw new DCTModelException(message);
    }

    if (prop instanceof ConfigurationConstant) {
      return (ConfigurationConstant) prop;
    }
    else {
      // Any other property kind fails; the message gets the actual class name as argument 0 and
      // the property name as argument 1.
      Object[] args = new Object[2];
      args[0] = prop.getClass().getName();
      args[1] = pName;
      String message =
        MessageFormat.format(DevApp.getResourceString("pccConfigUtilsGotMessage"), args);
      throw new DCTModelException(message);
    }
  }

  //---------------------------------------------------------------------------
  
  public static ConfigurationRef getReference(ConfigurationState pConfig,
                                              String pName)
    throws DCTModelException
  {
    ConfigurationProperty prop = pConfig.getProperty(pName);

    if (prop == null) {
      Object[] args = new Object[1];
      args[0] = pName;
      String message =
        MessageFormat.format(DevApp.getResourceString("pccConfigUtilsMissingRequired"), args);
      throw new DCTModelException(message);
    }

    // Same checks as getConstant, but the wrong-kind case uses its own pccConfigUtilsGotMessageRef
    // resource.
    if (prop instanceof ConfigurationRef) {
      return (ConfigurationRef) prop;
    }
    else {
      Object[] args = new Object[2];
      args[0] = prop.getClass().getName();
      args[1] = pName;
      String message =
        MessageFormat.format
          (DevApp.getResourceString("pccConfigUtilsGotMessageRef"), args);
      throw new DCTModelException(message);
    }
  }
}
