/*
 * Groups the aliases of one repository configuration and passes the parent reference down to them.
 * RepositoryPropertyConfiguration.setPropertyAliasRegistry calls
 * setRepositoryPropertyConfiguration on this registry, which then writes the same parent into
 * every alias present at that moment.
 */
package atg.targeting.configuration;

import java.io.Serializable;

/**
 * Contains a set of JavaBeans representing property aliases.
 *
 **/
public class PropertyAliasRegistry
  implements Serializable
{
  //-------------------------------------
  // Class version string
  //-------------------------------------
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/targeting/configuration/PropertyAliasRegistry.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // Member variables
  //-------------------------------------
  private PropertyAlias[]                   mPropertyAliases;
  private RepositoryPropertyConfiguration   mParentRepositoryConfig;


  //-------------------------------------
  // Constructors
  //-------------------------------------
  public PropertyAliasRegistry()
  {
  }



  //-------------------------------------
  // Property accessors
  //-------------------------------------
  public PropertyAlias[] getPropertyAliases()
  {
    return mPropertyAliases;
  }

  public void setPropertyAliases(PropertyAlias[] pPropertyAliases)
  {
    // Aliases assigned after the parent was set are not linked to it, so setPropertyAliases must
    // run before setRepositoryPropertyConfiguration for their getResourceBundle to reach the
    // parent.
    mPropertyAliases = pPropertyAliases;
  }


  public RepositoryPropertyConfiguration getRepositoryPropertyConfiguration()
  {
    return mParentRepositoryConfig;
  }
  
  public void setRepositoryPropertyConfiguration(RepositoryPropertyConfiguration pConfig)
  {
    mParentRepositoryConfig = pConfig;
    // A null parent or null alias array skips the loop; each array element is dereferenced, so the
    // array must not hold null entries.
    if( (mPropertyAliases != null) && (mParentRepositoryConfig != null) ) {
      for (int i = 0; i < mPropertyAliases.length; i++) 
	mPropertyAliases[i].setRepositoryPropertyConfiguration(mParentRepositoryConfig);
    }
    
  }

}   // end PropertyAliasRegistry
