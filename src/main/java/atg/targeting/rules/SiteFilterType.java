package atg.targeting.rules;

import java.util.HashMap;
import java.util.Map;

/**
 * This is an enumeration of all possible site filter types. It provides convenience methods for converting between
 * string and strongly-typed enumeration values.
 * 
 *
 */
public enum SiteFilterType {
  
  //=============================================================================
  // Values
  //=============================================================================
  
  // Current Site
  CURRENT,
  
  // Any Site
  ANY_ALL("any"),
  
  // Any Site in List
  ANY_LIST("any"),
  
  // Shareable Property
  SHAREABLE,
  
  // Shareable Property, Current Site
  SHAREABLE_CURRENT_SITE("shareable"),
  
  // Shareable Property, List of Sites
  SHAREABLE_OTHER_SITE("shareable");
  
  public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/targeting/rules/SiteFilterType.java#3 $$Change: 1174377 $$DateTime: 2015/06/18 05:27:02 $$Author: builder $";
  //=============================================================================
  // Constants
  //=============================================================================
  public static final String STRING_VALUE_TYPE_ANY = "any";
  public static final String STRING_VALUE_TYPE_SHAREABLE = "shareable";
  
  //=============================================================================
  // Properties
  //=============================================================================
  private String mValue;
  /**
   * Types constructed with an explicit value return it, for example "any" for ANY_LIST. Others
   * return their lower-cased constant name, such as "current".
   */
  public String getValue() { return ((mValue != null) ? mValue : super.toString().toLowerCase()); }
  
  //=============================================================================
  // Constructors
  //=============================================================================
  private SiteFilterType() { }
  private SiteFilterType(String pValue) { mValue = pValue; }
  
  //=============================================================================
  // Utility Methods
  //=============================================================================
  private static Map<String, SiteFilterType> sInstances = new HashMap<String, SiteFilterType>();
  
  static {
    // Keys are the lower-cased names from toString(), which is why fromString lower-cases its
    // input.
    sInstances.put(CURRENT.toString(), CURRENT);
    sInstances.put(ANY_ALL.toString(), ANY_ALL);
    sInstances.put(ANY_LIST.toString(), ANY_LIST);
    // "shareable" resolves to SHAREABLE_CURRENT_SITE, so fromString never returns SHAREABLE.
    sInstances.put(SHAREABLE.toString(), SHAREABLE_CURRENT_SITE);
    sInstances.put(SHAREABLE_CURRENT_SITE.toString(), SHAREABLE_CURRENT_SITE);
    sInstances.put(SHAREABLE_OTHER_SITE.toString(), SHAREABLE_OTHER_SITE);
  }
  
  /**
   * Converts the passed-in string value of a SiteFilterType to the associated strongly-typed enumeration value.
   * @param pValue The string value of the SiteFilterType to be returned. This is case insensitive.
   * @return A SiteFilterType object matching the specified value
   */
  public static SiteFilterType fromString(String pValue)
  {
    if (null == pValue)
    {
      return null;
    }
    
    // Unknown names return null rather than throwing. The shared value "any" is not a key here.
    return sInstances.get(pValue.toLowerCase());
  }
  
  /**
   * 	Default implementation of toString.
   * @return the string value of the enum.
   */
  public String toString () {
	  // Lower-cased name, used as the lookup key in sInstances.
	  return super.toString().toLowerCase();  
  }  
}
