/*
 * Holds the repository configurations that TargetingPropertyConfiguration searches by repository
 * path and item type, and passes a locale on to each of them.
 */
package atg.targeting.configuration;

import java.io.Serializable;
import java.util.Locale;

/**
 * Defines a set of configurations for Repository Item Descriptors.
 *
 **/
public class RepositoryPropertyConfigurationRegistry
  implements Serializable
{
  //-------------------------------------
  // Class version string
  //-------------------------------------
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/targeting/configuration/RepositoryPropertyConfigurationRegistry.java#3 $$Change: 1174377 $";
  
  //-------------------------------------
  // Member variables
  //-------------------------------------
  private RepositoryPropertyConfiguration[]  mRepositoryPropertyConfigurations;
    
  //-------------------------------------
  // Constructors
  //-------------------------------------
  public RepositoryPropertyConfigurationRegistry()
  {
  }

  //-------------------------------------
  // Properties
  //-------------------------------------
  public RepositoryPropertyConfiguration[] getRepositoryPropertyConfigurations() 
  {
    return mRepositoryPropertyConfigurations;
  }
  
  public void setRepositoryPropertyConfigurations(RepositoryPropertyConfiguration [] pConfigs)
  {
    // Array order matters because lookups return the first matching configuration.
    mRepositoryPropertyConfigurations = pConfigs;
  }
  
  public void setLocale(Locale pLocale)
  {
    // The locale is not kept here, only copied into the configurations present now, so
    // setRepositoryPropertyConfigurations must come first; a later array gets no locale. Null
    // elements would fail on dereference.
    if(mRepositoryPropertyConfigurations != null) {
      for (int i = 0; i < mRepositoryPropertyConfigurations.length; i++) 
        mRepositoryPropertyConfigurations[i].setLocale(pLocale);
    }
  }
  
}
