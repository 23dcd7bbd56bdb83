/*
 * Root of the targeting property configuration, holding one registry of repository configurations
 * and one of bean configurations, with a lookup into each. findRepositoryConfiguration returns the
 * first entry whose repository path and item type both match, while findBeanPropertyConfiguration
 * matches on nucleus path alone. A locale set here goes only to the repository configurations,
 * where it selects their resource bundles.
 */
package atg.targeting.configuration;

import java.io.Serializable;
import java.util.Locale;

/**
 * TargetingPropertyConfiguration manages configuration of properties for
 * different targeters.
 */
public class TargetingPropertyConfiguration 
  implements Serializable 
{
  //-------------------------------------
  // Class version string
  //-------------------------------------
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/targeting/configuration/TargetingPropertyConfiguration.java#3 $$Change: 1174377 $";
  

  //-------------------------------------
  //
  // Member variables
  //
  //-------------------------------------
  private RepositoryPropertyConfigurationRegistry    mRepositoryPropertyConfigurationRegistry;
  private BeanPropertyConfigurationRegistry          mBeanPropertyConfigurationRegistry;

  

  //-------------------------------------
  //
  // Constructors
  //
  //-------------------------------------
  /**
   * Constructor
   */
  public TargetingPropertyConfiguration()
  {
  }



  //-------------------------------------
  //
  // Properties
  //
  //-------------------------------------
  /**
   * Get repository configurations
   */
  public RepositoryPropertyConfigurationRegistry getRepositoryPropertyConfigurationRegistry()
  {
    return mRepositoryPropertyConfigurationRegistry;
  }
  
  /**
   * Set repository configurations
   */
  public void setRepositoryPropertyConfigurationRegistry(RepositoryPropertyConfigurationRegistry pRegistry)
  {
    mRepositoryPropertyConfigurationRegistry = pRegistry;
  }
  
  
  /**
   * Get bean configurations
   */
  public BeanPropertyConfigurationRegistry getBeanPropertyConfigurationRegistry()
  {
    return mBeanPropertyConfigurationRegistry;
  }
  
  /**
   * Set bean property configurations
   */
  public void setBeanPropertyConfigurationRegistry(BeanPropertyConfigurationRegistry pRegistry)
  {
    mBeanPropertyConfigurationRegistry = pRegistry;
  }
  


  /**
   * Sets resource bundle Locale
   */
  public void setLocale(Locale pLocale)
  {
    // Bean configurations have no locale, so only the repository side receives it; with no
    // repository registry yet the call does nothing and the locale is lost.
    if(mRepositoryPropertyConfigurationRegistry != null) {
      mRepositoryPropertyConfigurationRegistry.setLocale(pLocale);
    }
  }


  //-------------------------------------
  //
  // Public methods
  //
  //-------------------------------------  
  public RepositoryPropertyConfiguration findRepositoryConfiguration(String pRepository, String pItemType)
  {
    if(mRepositoryPropertyConfigurationRegistry != null) {
      RepositoryPropertyConfiguration [] cfgs = mRepositoryPropertyConfigurationRegistry.getRepositoryPropertyConfigurations();
      if(cfgs != null) {
	for (int i = 0; i < cfgs.length; i++) {
	  String rep = cfgs[i].getRepositoryPath();
	  String type = cfgs[i].getItemType();
	  // Each field matches when both sides are the same reference (so both null) or equal strings;
	  // for example an entry with item type null matches only a null pItemType, and the first
	  // match in array order wins.
	  if( (rep == pRepository || (rep != null && rep.equals(pRepository))) &&
	      (type == pItemType  || (type != null && type.equals(pItemType))) ) {
	    return cfgs[i];
	  }
	}
      }
    }
    
    // Null when there is no registry, no array or no matching entry.
    return null;
  }


  public BeanPropertyConfiguration findBeanPropertyConfiguration(String pNucleusPath)
  {
    if(mBeanPropertyConfigurationRegistry != null) {
      BeanPropertyConfiguration [] cfgs = mBeanPropertyConfigurationRegistry.getBeanPropertyConfigurations();
      if(cfgs != null) {
	for (int i = 0; i < cfgs.length; i++) {
	  String path = cfgs[i].getNucleusPath();
	  // Unlike the repository lookup, a null pNucleusPath never matches, even an entry whose path
	  // is also null.
	  if( (pNucleusPath != null && pNucleusPath.equals(path)) ) {
	    return cfgs[i];
	  }
	}
      }
    }
    
    return null;
  }


}   // end TargetingPropertyConfiguration
