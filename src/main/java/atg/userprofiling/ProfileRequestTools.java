/*
 * Fills required properties of an anonymous profile item that are still null. initAnonymousProfile
 * collects every required property from the item's descriptor and passes each null one to
 * setTemporaryRequiredPropertyValue. That method handles only the login and password properties
 * named by the ProfileTools property manager, setting each to the item's repository id.
 */
package atg.userprofiling;

import atg.beans.DynamicBeans;
import atg.beans.DynamicPropertyDescriptor;
import atg.beans.PropertyNotFoundException;
import atg.nucleus.GenericService;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProfileRequestTools extends GenericService
{
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/ProfileRequestTools.java#3 $$Change: 1174377 $";

  public void initAnonymousProfile(MutableRepositoryItem pUser, ProfileTools profileTools)
    throws RepositoryException
  {
    if (isLoggingDebug()) {
      logDebug("Initializing anonymous profile: " + pUser);
    }

    // Checked after the debug log, so a null item is still logged before the method returns
    // without changes.
    if (pUser == null) {
      return;
    }

    DynamicPropertyDescriptor[] properties = pUser.getItemDescriptor().getPropertyDescriptors();

    List requiredProperties = new ArrayList(3);

    // A null descriptor array leaves the list empty, so nothing is set.
    if (properties != null) {
      for (int i = 0; i < properties.length; i++) {
        DynamicPropertyDescriptor property = properties[i];
        if (!(property.isRequired()))
        {
          continue;
        }
        requiredProperties.add(property);
      }

    }

    Iterator iter = requiredProperties.iterator();

    while (iter.hasNext()) {
      DynamicPropertyDescriptor requiredProperty = (DynamicPropertyDescriptor)iter.next();
      String propertyName = requiredProperty.getName();

      try
      {
        Object propertyValue = DynamicBeans.getSubPropertyValue(pUser, propertyName);

        // Only null values are replaced. A required property that already holds a value is left as
        // it is.
        if (propertyValue == null) {
          setTemporaryRequiredPropertyValue(pUser, requiredProperty, profileTools);
        }
      } catch (PropertyNotFoundException exc) {
        if (isLoggingError())
          logError(exc);
      }
    }
  }

  public void setTemporaryRequiredPropertyValue(MutableRepositoryItem pUser, DynamicPropertyDescriptor pPropertyDescriptor, ProfileTools profileTools)
    throws RepositoryException
  {
    // Without tools or a property manager there are no names to match, so the item is left
    // unchanged.
    if (profileTools == null) {
      return;
    }

    PropertyManager pmgr = profileTools.getPropertyManager();

    if (pmgr == null) {
      return;
    }

    String propertyName = pPropertyDescriptor.getName();

    String loginPropertyName = pmgr.getLoginPropertyName();
    String passwordPropertyName = pmgr.getPasswordPropertyName();

    // Case-insensitive match, so with a login name of login, a property named Login also
    // qualifies. A null name from the manager never matches, and every other required property
    // stays null.
    if ((propertyName.equalsIgnoreCase(loginPropertyName)) || (propertyName.equalsIgnoreCase(passwordPropertyName)))
    {
      try
      {
        // Login and password both receive the repository id. For example, an item with id 1234
        // gets 1234 in each.
        DynamicBeans.setSubPropertyValue(pUser, propertyName, pUser.getRepositoryId());
      } catch (PropertyNotFoundException exc) {
        if (isLoggingError())
          logError(exc);
      }
    }
  }
}
