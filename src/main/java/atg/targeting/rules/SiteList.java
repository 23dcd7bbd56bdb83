package atg.targeting.rules;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * This class is a simple POJO-type object for managing a list of site ids.
 * 
 *
 */
public class SiteList implements Iterable<String>
{
  
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/targeting/rules/SiteList.java#3 $$Change: 1174377 $";

  //=============================================================================
  // Properties
  //=============================================================================
  
  //-----------------------------------
  // sites
  //-----------------------------------
  
  private List<String> mSites;
  
  public List<String> getSites() {
    return mSites;
  }
  
  public void setSites(List<String> pSites) {
    mSites = pSites;
  }
  
  //=============================================================================
  // Constructors
  //=============================================================================
  public SiteList() { }
  public SiteList(List<String> pSites)
  {
    mSites = pSites;
  }
  
  //=============================================================================
  // Methods
  //=============================================================================
  
  /**
   * Adds a site id to the list.
   * @param pSite The site id to add to the list
   */
  public void addSite(String pSite)
  {
    if (null == mSites)
    {
      mSites = new ArrayList<String>();
    }
    
    // The list may have been supplied by setSites; a fixed-size one, such as a list from
    // Arrays.asList, throws UnsupportedOperationException here. fromString's list can grow.
    mSites.add(pSite);
  }
  
  /**
   * Checks to see if this object has been loaded with sites or not.
   * @return true if this object contains no site ids
   */
  public boolean isEmpty()
  {
    return (null == getSites() || getSites().isEmpty());
  }
  
  /**
   * Returns an iterator for the list of sites.
   * @return An iterator for this object's list of site ids
   */
  public Iterator<String> iterator()
  {
    // An unloaded SiteList iterates over no sites.
    return (getSites() != null ? getSites().iterator() : Collections.<String>emptyIterator());
  }
  
  /**
   * Returns the first site in the list.
   * @return The first site in the list, or null if the list is empty
   */
  public String getFirstSite()
  {
    return (!isEmpty() ? getSites().get(0) : null);
  }
  
  //=============================================================================
  // Utility Methods
  //=============================================================================
  
  /**
   * Return a string of delimited site ids.
   * @return A string containing the delimited list of site ids, or null if there are none
   */
  public String toString(String pDelim)
  {
    // A null list gives null, and an empty list gives "".
    if (null == getSites())
    {
      return null;
    }
    
    StringBuilder buf = new StringBuilder();
    List<String> sites = getSites();
    for (String site : sites)
    {
      // The delimiter goes only between entries. Since it is decided by buffer length, a leading
      // empty site id drops one delimiter.
      if (buf.length() > 0)
      {
        buf.append(pDelim);
      }

      buf.append(site);
    }
    
    return buf.toString();
  }
  
  /**
   * Creates a SiteList from a delimited string of site ids.
   */
  public static SiteList valueOf(String pValue, String pDelim) {
    SiteList list = new SiteList();
    return list.fromString(pValue, pDelim);
  }
  
  /**
   * Loads this SiteList from a delimited string of site ids.
   * @param pStr The delimited site ids, or null to clear the list
   * @param pDelim The delimiter pattern
   * @return This SiteList
   */
  public SiteList fromString(String pStr, String pDelim)
  {
    if (pStr != null) {
      // The delimiter is a regular expression for String.split, and trailing empty entries are
      // dropped. For example, "a,b,," split on "," gives [a, b].
      setSites(new ArrayList<String>(Arrays.asList(pStr.split(pDelim))));
    } else {
      setSites(null);
    }
    return this;
  }
}
