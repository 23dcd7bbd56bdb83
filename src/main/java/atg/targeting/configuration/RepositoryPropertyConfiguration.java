/*
 * Holds the settings for one repository item descriptor, identified by the repository path and
 * item type pair that TargetingPropertyConfiguration matches on. Included and excluded properties
 * arrive as comma-separated strings and are parsed into lists each time they are set. A blank
 * included string makes getPropertiesFromBeaninfo return true. The configuration owns a
 * PropertyAliasRegistry and links itself back into it, so the aliases share its resource bundle.
 * That bundle is built on demand from the bundle name and a locale pushed down by the registries
 * above.
 */
package atg.targeting.configuration;

import atg.beans.SerializableFeatureDescriptor;
import atg.core.util.ResourceUtils;
import atg.core.util.StringUtils;

import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Repository Property Configuration defines a set of configuration properties for
 * a Repository Item Descriptor.
 *
 **/
public class RepositoryPropertyConfiguration extends SerializableFeatureDescriptor 
{
  //-------------------------------------
  // Class version string
  //-------------------------------------
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/targeting/configuration/RepositoryPropertyConfiguration.java#3 $$Change: 1174377 $";

  
  //-------------------------------------
  // Member variables
  //-------------------------------------
  private static final char PROPERTY_DELIMETER = ',';

  private String                      mRepositoryPath;
  private String                      mItemType;
  private String                      mResourceBundleName;
  private String                      mIncludedPropertyString;
  /**
   * Null until setIncludedPropertyString runs, then a possibly empty list; the excluded list below
   * follows the same rule.
   */
  private ArrayList                   mIncludedPropertyList = null;
  private String                      mExcludedPropertyString;
  private ArrayList                   mExcludedPropertyList = null;
  
  private PropertyAliasRegistry       mPropertyAliasRegistry;

  /**
   * These allow flags are only stored and returned here; nothing in this class reads them.
   */
  private boolean                     mAllowTransient;
  private boolean                     mAllowNonUIQueryable;
  private boolean                     mAllowComponentArrayType;
  private boolean                     mAllowGroup;
  private boolean                     mAllowDerived;
  
  /**
   * Set only through setLocale, which RepositoryPropertyConfigurationRegistry calls for each
   * configuration it holds; only getResourceBundle reads it.
   */
  private Locale                      mLocale;
  
  
  //-------------------------------------
  // Constructors
  //-------------------------------------
  public RepositoryPropertyConfiguration()
  {
  }
  
    
  //-------------------------------------
  // Properties
  //-------------------------------------
  public String getRepositoryPath()
  {
    return mRepositoryPath;
  }
  
  public void setRepositoryPath (String pPath)
  {
    mRepositoryPath = pPath;
  }
  
  
  public String getItemType()
  {
    return mItemType;
  }
  
  public void setItemType (String pItemType)
  {
    mItemType = pItemType;
  }

  
  public String getResourceBundleName()
  {
    return mResourceBundleName;
  }
  
  public void setResourceBundleName(String pResourceBundle)
  {
    mResourceBundleName = pResourceBundle;
  }
  
  
  public String getIncludedPropertyString()
  {
    return mIncludedPropertyString;
  }
  
  public void setIncludedPropertyString(String pIncludedPropertyString)
  {
    mIncludedPropertyString = pIncludedPropertyString;
    // Reparsing keeps the list in step with the raw string; see parsePropertyString for how "a, b"
    // and "a" are treated differently.
    mIncludedPropertyList   = parsePropertyString(mIncludedPropertyString);
  }
  
  
  public String getExcludedPropertyString()
  {
    return mExcludedPropertyString;
  }
  
  public void setExcludedPropertyString(String pExcludedPropertyString)
  {
    mExcludedPropertyString = pExcludedPropertyString;
    mExcludedPropertyList   = parsePropertyString(mExcludedPropertyString);
  }

  
  public void setLocale(Locale pLocale)
  {
    mLocale = pLocale;
  }

  
  public void setPropertyAliasRegistry(PropertyAliasRegistry pRegistry)
  {
    mPropertyAliasRegistry = pRegistry;
    if(mPropertyAliasRegistry != null) {
      // Linking back lets the registry hand this object to each of its aliases; aliases it does
      // not yet hold at this point are left unlinked.
      mPropertyAliasRegistry.setRepositoryPropertyConfiguration(this);
    }
  }
  
  public PropertyAliasRegistry getPropertyAliasRegistry()
  {
    return mPropertyAliasRegistry;
  }
  
  
  
  public boolean isAllowTransient()
  {
    return mAllowTransient;
  }
  
  public void setAllowTransient(boolean pAllowTransient)
  {
    mAllowTransient = pAllowTransient;
  }
   
  
  public boolean isAllowNonUIQueryable()
  {
    return mAllowNonUIQueryable;
  }
  
  public void setAllowNonUIQueryable(boolean pAllowNonUIQueryable)
  {
    mAllowNonUIQueryable = pAllowNonUIQueryable;
  }


  public boolean isAllowComponentArrayType()
  {
    return mAllowComponentArrayType;
  }
  
  public void setAllowComponentArrayType(boolean pAllowComponentArrayType)
  {
    mAllowComponentArrayType = pAllowComponentArrayType;
  }

  
  public boolean isAllowGroup()
  {
    return mAllowGroup;
  }
  
  public void setAllowGroup(boolean pAllowGroup)
  {
    mAllowGroup = pAllowGroup;
  }

   
  public boolean isAllowDerived()
  {
    return mAllowDerived;
  }
  
  public void setAllowDerived(boolean pAllowDerived)
  {
    mAllowDerived = pAllowDerived;
  }

   
  
  //-------------------------------------
  // Property access methods
  //-------------------------------------
  public boolean isPropertyExcluded(String pPropertyName) 
  {
    if(mExcludedPropertyList != null) {
      // Exact, case-sensitive match via ArrayList.contains; if no excluded string was ever set the
      // answer is false.
      return mExcludedPropertyList.contains(pPropertyName);
    }
      
    return false;
  }
  
  public boolean getPropertiesFromBeaninfo()
  {
    // True whenever StringUtils.isBlank accepts the included string, the same test that makes
    // parsePropertyString leave the included list empty, or when the setter never ran and the list
    // is still null.
    return StringUtils.isBlank( getIncludedPropertyString() );
  }
  
  public ArrayList getIncludedPropertyList()
  {
    // Returns the internal list itself, so any change a caller makes to it changes this
    // configuration.
    return mIncludedPropertyList;
  }
    
  
  //-------------------------------------
  // Protected methods
  //-------------------------------------
  protected ArrayList parsePropertyString (String pStr)
  {
    ArrayList result = new ArrayList();
    if( !StringUtils.isBlank(pStr) ) {
      int numCommas = StringUtils.numOccurrences(pStr, PROPERTY_DELIMETER);
      // No comma: the whole string becomes one entry, untouched; with commas, "name, age" becomes
      // two entries, each passed through StringUtils.removeWhiteSpace. Blank input leaves the list
      // empty.
      if(numCommas == 0) {
	result.add(pStr);
      }
      else {
	String [] array = StringUtils.splitStringAtCharacter(pStr, PROPERTY_DELIMETER);
	
	for (int i = 0; i < array.length; i++) {  
          result.add( StringUtils.removeWhiteSpace(array[i]) );
	}
      }
    }

    return result;
  }


  public ResourceBundle getResourceBundle()
  {
    String rname = getResourceBundleName();
    // Without a bundle name there is nothing to load, so null is returned and
    // PropertyAlias.getResourceBundle passes that null on.
    if(rname == null) {
      return null;
    }
    
    // The bundle is looked up anew on every call, using whatever locale was last set, which may
    // still be null.
    ResourceBundle result = ResourceUtils.getBundle(rname, mLocale);
    
    return result;
  }
    

  
}
