package atg.userprofiling;

import atg.nucleus.GenericService;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * 
 * This component allows programmatic, per request management of profile properties. The ProfilePropertySetter
 * framework provides the means for easily constructing modules that gather and update profile properties. The logic
 * for loading profile properties can be written in Java and it therefore has the same capabilities of any custom
 * programming code.
 * 
 */
public abstract class ProfilePropertySetter extends GenericService {

  // -------------------------------------
  /** Class version string */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/ProfilePropertySetter.java#3 $$Change: 1174377 $";

  /**
   * This method runs to possibly gather data and set properties on the Profile object. Returns true if any
   * property was changed; this default implementation changes nothing.
   */
  public boolean setProperties(Profile pProfile, DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
      throws IOException, ServletException, RepositoryException {
    // The default reports no change. A subclass that leaves this unchanged never causes
    // ProfilePropertyServlet to commit.
    return false;
  }

  /**
   * This method sets the property on the profile object if its value differs from the new value.
   */
  protected boolean setProfileProperty(Profile pProfile, String pPropertyName, Object pPropertyValue) {
    // The current value is compared before writing, so an unchanged value returns false and does
    // not push the servlet toward a commit.
    Object profilePropertyValue = pProfile.getPropertyValue(pPropertyName);
    // A missing current value is replaced only by a non-null one. If both are null nothing is
    // written.
    if (profilePropertyValue == null) {
      if (pPropertyValue != null) {
        pProfile.setPropertyValue(pPropertyName, pPropertyValue);
        if (isLoggingDebug()) {
          logDebug("Updated profile property: " + pPropertyName);
        }
        return true;
      }
      else {
        if (isLoggingDebug()) {
          logDebug("Not Updating profile property: " + pPropertyName + ". Property is already set to new value.");
        }
      }
    }
    else {
      // The current value's equals decides. A null new value over a non-null one is written.
      // Integer 1 against Long 1 is unequal, so it is written and returns true.
      if (!profilePropertyValue.equals(pPropertyValue)) {
        pProfile.setPropertyValue(pPropertyName, pPropertyValue);
        if (isLoggingDebug()) {
          logDebug("Updated profile property: " + pPropertyName);
        }
        return true;
      }
      else {
        if (isLoggingDebug()) {
          logDebug("Not Updating profile property: " + pPropertyName + ". Property is already set to new value.");
        }
      }
    }
    return false;
  }

  /**
   * Checks the item descriptor of the repository item to see if the property exists.
   */
  protected boolean hasProperty(String pPropertyName, RepositoryItem pRepositoryItem) throws RepositoryException {
    // The item's descriptor is used without a null check, so the item must have one.
    return pRepositoryItem.getItemDescriptor().hasProperty(pPropertyName);
  }

}
