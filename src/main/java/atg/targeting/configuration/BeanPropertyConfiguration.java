/*
 * Holds the exclusion settings for one JavaBean referenced by a nucleus path. Each time the
 * comma-separated excluded string is set, it is kept as given and also parsed into a list, and
 * isPropertyExcluded checks names against that list. TargetingPropertyConfiguration finds an
 * instance by comparing its nucleus path.
 */
package atg.targeting.configuration;

import atg.beans.SerializableFeatureDescriptor;
import atg.core.util.StringUtils;

import java.util.ArrayList;

/**
 * Bean Property Configuration defines a set of configuration properties for
 * a nucleus-path reference to a JavaBean.
 *
 **/
public class BeanPropertyConfiguration extends SerializableFeatureDescriptor 
{
  //-------------------------------------
  // Class version string
  //-------------------------------------
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/targeting/configuration/BeanPropertyConfiguration.java#3 $$Change: 1174377 $";

  
  //-------------------------------------
  // Member variables
  //-------------------------------------
  private static final char PROPERTY_DELIMETER = ',';

  private String mNucleusPath;
  private String mExcludedPropertyString;
  
  /**
   * Stays null until setExcludedPropertyString runs; after that it is never null, only possibly
   * empty, because parsePropertyString always returns a new list.
   */
  private ArrayList mExcludedPropertyList = null;
  
  
  //-------------------------------------
  // Constructors
  //-------------------------------------
  public BeanPropertyConfiguration()
  {
  }
  
    
  //-------------------------------------
  // Properties
  //-------------------------------------
  public String getNucleusPath()
  {
    return mNucleusPath;
  }
  
  public void setNucleusPath (String pPath)
  {
    mNucleusPath = pPath;
  }
    
  
  public String getExcludedPropertyString()
  {
    return mExcludedPropertyString;
  }
  
  public void setExcludedPropertyString(String pExcludedPropertyString)
  {
    mExcludedPropertyString = pExcludedPropertyString;
    // Reparsing on each set keeps the list in step with the raw string; a null value or one
    // StringUtils.isBlank accepts yields an empty list, so nothing is excluded.
    mExcludedPropertyList   = parsePropertyString(mExcludedPropertyString);
  }
  
  
  //-------------------------------------
  // Property access methods
  //-------------------------------------
  public boolean isPropertyExcluded(String pPropertyName) 
  {
    if(mExcludedPropertyList != null) {
      // ArrayList.contains compares with equals, so the match is exact and case-sensitive.
      return mExcludedPropertyList.contains(pPropertyName);
    }
      
    return false;
  }
    
  
  //-------------------------------------
  // Protected methods
  //-------------------------------------
  protected ArrayList parsePropertyString (String pStr)
  {
    ArrayList result = new ArrayList();
    if( !StringUtils.isBlank(pStr) ) {
      int numCommas = StringUtils.numOccurrences(pStr, PROPERTY_DELIMETER);
      // With no comma the whole string is stored untouched, so " price" keeps its leading space;
      // with commas, "a, b" splits into two entries that each pass through
      // StringUtils.removeWhiteSpace.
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

}
