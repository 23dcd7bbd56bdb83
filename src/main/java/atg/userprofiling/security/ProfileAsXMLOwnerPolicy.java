package atg.userprofiling.security;

import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.xml.GetService;
import atg.repository.xml.MatchException;
import atg.repository.xml.XMLSchemaConstants;
import atg.security.Persona;

/**
 * Persona policy used to determine what user owns a profile.
 * By default, the policy uses the RepositoryItem object as the parameter.
 * The policy can also use the XML representation of the item.
 * The "xmlGetService" and its subcomponents need to be set before this
 * policy is used.
 */
public class ProfileAsXMLOwnerPolicy extends ProfileOwnerPolicy {

  /**
   * Constants of class
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/security/ProfileAsXMLOwnerPolicy.java#3 $$Change: 1174377 $";


  //---------------------------------------
  // Property: xmlGetService
  //---------------------------------------
  GetService mXmlGetService;

  /**
   * Sets property XmlGetService
   **/
  public void setXmlGetService(GetService pXmlGetService) {
    mXmlGetService = pXmlGetService;
  }

  /**
   * Returns property XmlGetService
   **/
  public GetService getXmlGetService() {
    return mXmlGetService;
  }
 
  //---------------------------------------
  /**
   * Returns the user persona for the item.
   *
   * @param pItem The XML representation or the id of the profile item
   * @return The persona for the item passed in.
   */
  @Override
  protected Persona getPersonaFromProfile(String pItem) {
    RepositoryItem item = null;
    try {
      // Parsing failures are swallowed so that a plain profile id still resolves through the
      // superclass lookup.
      item = getRepositoryItemFromXML(pItem);
    }
    catch (RepositoryException exc) { // Nothing to do, fall back to the id lookup below
    }
    if (item != null) {
      return getPersonaFromProfile(item);
    } else {
      return super.getPersonaFromProfile(pItem);
    }
  }

  /**
   * Returns a repository item from the xml representation of the item
   *
   * @param pItemAsXML The XML representation of the profile item
   * @return The repository item passed in via XML.
   */
  RepositoryItem getRepositoryItemFromXML(String pItemAsXML)
    throws RepositoryException {
    RepositoryItem[] foundItems = null;
    try {
      String[] props = new String[] {XMLSchemaConstants.REPOSITORY_ID};
      // Only the repository id is requested from the XML; the service must be set beforehand or
      // this call fails.
      foundItems = mXmlGetService.getRepositoryXMLTools().getRepositoryItemsFromXML(pItemAsXML, props);
    }
    catch (MatchException exc) {
      // Wrapped so callers deal with a single exception type.
      throw new RepositoryException(exc);
    }

    // Only the first matching item is used.
    if ( (foundItems != null) &&
         (foundItems.length > 0) ) {
      // Only the first matching item is used; any further matches are ignored.
      return foundItems[0];
    }
    else {
      return null;
    }
  }
  
}
