/*
 * Describes one alias for a repository property and reaches its localized resources through a
 * back-reference to the owning RepositoryPropertyConfiguration. That reference is filled in by
 * PropertyAliasRegistry when the registry is linked to its parent.
 */
package atg.targeting.configuration;

import atg.beans.SerializableFeatureDescriptor;

import java.util.ResourceBundle;

/**
 * PropertyAlias defines optional aliases for the repository properties.
 *
 **/
public class PropertyAlias
  extends SerializableFeatureDescriptor
{
  //-------------------------------------
  // Class version string
  //-------------------------------------
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/targeting/configuration/PropertyAlias.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // Member variables
  //-------------------------------------
  private RepositoryPropertyConfiguration mParentRepositoryConfig;
  


  //-------------------------------------
  // Constructors
  //-------------------------------------
  public PropertyAlias()
  {
  }



  //-------------------------------------
  // Property accessors
  //-------------------------------------
  public RepositoryPropertyConfiguration getRepositoryPropertyConfiguration()
  {
    return mParentRepositoryConfig;
  }
  
  public void setRepositoryPropertyConfiguration(RepositoryPropertyConfiguration pConfig)
  {
    mParentRepositoryConfig = pConfig;
  }
  
  
  public ResourceBundle getResourceBundle()
  {
    // Returns null until the parent link is set; once linked, the bundle is whatever the parent
    // resolves for its current bundle name and locale, which may also be null.
    if(mParentRepositoryConfig != null) {
      return mParentRepositoryConfig.getResourceBundle();
    }
    
    return null;
  }
  
  
}   // end PropertyAlias
