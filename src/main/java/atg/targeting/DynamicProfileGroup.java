package atg.targeting;

import atg.nucleus.ConfigurationState;
import atg.nucleus.SimpleConfigurationState;

import java.beans.IntrospectionException;

/**
 * A DynamicContentGroup whose only addition is a configuration factory bound to this class.
 */
public class DynamicProfileGroup extends DynamicContentGroup {

  //-------------------------------------
  // class constants
  //-------------------------------------
  
  /**
   * <b>ClassVersionID</b> <br>
   * Identifies the class version and revision for version control systems.
   */
  public static String CLASS_VERSION =
      "$Id: //product/DPS/version/11.2/Java/atg/targeting/DynamicProfileGroup.java#3 $$Change: 1174377 $";
  
  //-------------------------------------
  // method: createGroupConfiguration()
  // purpose: Utility for Nucleus to access this
  //   class's bean properties.
  //-------------------------------------
  
  public static ConfigurationState createGroupConfiguration
        ()
        throws IntrospectionException {
        // Bound to this class rather than the parent, so Nucleus sees this subclass's bean
        // properties.
        return new SimpleConfigurationState (DynamicProfileGroup.class);
    } 
} // end of class
