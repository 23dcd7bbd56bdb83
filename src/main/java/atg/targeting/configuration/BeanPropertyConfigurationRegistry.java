/*
 * Holds the array of bean configurations that TargetingPropertyConfiguration scans when looking up
 * a nucleus path; the array reference is stored and returned as is, not copied.
 */
package atg.targeting.configuration;

import java.io.Serializable;

/**
 * Defines a set of configurations for JavaBeans.
 *
 **/
public class BeanPropertyConfigurationRegistry implements Serializable 
{
  //-------------------------------------
  // Class version string
  //-------------------------------------
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/targeting/configuration/BeanPropertyConfigurationRegistry.java#3 $$Change: 1174377 $";
  
  //-------------------------------------
  // Member variables
  //-------------------------------------
  private BeanPropertyConfiguration[]  mBeanPropertyConfigurations;
    
  //-------------------------------------
  // Constructors
  //-------------------------------------
  public BeanPropertyConfigurationRegistry()
  {
  }

  //-------------------------------------
  // Properties
  //-------------------------------------
  public BeanPropertyConfiguration[] getBeanPropertyConfigurations() 
  {
    return mBeanPropertyConfigurations;
  }
  
  public void setBeanPropertyConfigurations(BeanPropertyConfiguration [] pConfigs)
  {
    // Array order matters: the lookup returns the first entry whose nucleus path matches, so a
    // later duplicate path is never reached.
    mBeanPropertyConfigurations = pConfigs;
  }
  
}
