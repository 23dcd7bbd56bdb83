package atg.web;

import atg.adapter.gsa.GSAPropertyDescriptor;
import atg.adapter.secure.WrappedRepositoryPropertyDescriptor;
import atg.beans.DynamicPropertyDescriptor;
import atg.core.util.StringUtils;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryPropertyDescriptor;
import atg.repository.RepositoryUtils;

import java.util.ArrayList;

/**
 * Helpers that look up display and id property names and unwrap wrapped repository descriptors.
 */
public class Utils {

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/web/Utils.java#3 $$Change: 1174377 $";


  /**
   * Returns the property name representing a user displayable name for the given
   * asset.
   * @param pAsset The asset of interest
   */
  public static String getItemDisplayNameProperty(Object pAsset)
    throws RepositoryException
  {
    // Stays null when the asset is not a RepositoryItem.
    String displayNameProp = null;

    if (pAsset instanceof RepositoryItem) {
      RepositoryItemDescriptor desc = ((RepositoryItem)pAsset).getItemDescriptor();
      // Passes false, so the display property does not have to be queryable here, unlike the
      // one-argument overload.
      displayNameProp = getItemDisplayPropertyName(desc, false);
    }
    return displayNameProp;
  }

  /**
   * Returns the path of the display property for the given item descriptor.
   * @param pDesc The item descriptor
   */
  public static String getItemDisplayPropertyPath(RepositoryItemDescriptor pDesc)
    throws RepositoryException
  {
    return RepositoryUtils.getItemDisplayPropertyPath(pDesc);
  }

  /**
   * Returns the name of the property used as a display name.  Wrappers are guaranteed to be
   * unwrapped.  If there is no default "displayName" property, then the id property will be used
   * as a default.  Note that if there are multiple id properties, only the first one will be
   * returned from this method.  Any nesting in the returned path will be resolved to the first
   * property name, and so this method should not be used if the display property is nested.
   * Use <code>getItemDisplayPropertyPath(RepositoryItemDescriptor)</code> instead.
   * @param pDesc The repository item descriptor
   */
  public static String getItemDisplayPropertyName(RepositoryItemDescriptor pDesc)
    throws RepositoryException
  {
    // Demands a queryable property; use the two-argument overload to drop that check.
    return RepositoryUtils.getItemDisplayPropertyName(pDesc, true);
  }

  /**
   * Returns the name of the property used as a display name.  Wrappers are guaranteed to be
   * unwrapped.  If there is no default "displayName" property, then the id property will be used
   * as a default.  Note that if there are multiple id properties, only the first one will be
   * returned from this method.  Any nesting in the returned path will be resolved to the first
   * property name, and so this method should not be used if the display property is nested.
   * Use <code>getItemDisplayPropertyPath(RepositoryItemDescriptor)</code> instead.
   * @param pDesc The repository item descriptor
   * @param pMustBeQueryable If true, then the return value will be looked up in the descriptor
   *                         to ensure that it represents a queryable property.
   */
  public static String getItemDisplayPropertyName(RepositoryItemDescriptor pDesc,
                                                  boolean pMustBeQueryable)
    throws RepositoryException
  {
    return RepositoryUtils.getItemDisplayPropertyName(pDesc, pMustBeQueryable);
  }

  /**
   * Returns the descriptor of the given (possibly nested and possibly wrapped) property.
   * @param pDesc The descriptor of the item that contains the property
   * @param pName The (possibly nested) property name
   */
  public static RepositoryPropertyDescriptor getSubPropertyDescriptor(RepositoryItemDescriptor pDesc,
                                                                      String pName)
    throws RepositoryException
  {
    RepositoryPropertyDescriptor propDesc = null;

    // For example, "a.b.c" resolves a in pDesc, b in a's item type and c in b's item type.
    String[] components = StringUtils.splitStringAtCharacter(pName, '.');
    for (int i = 0; i < components.length; ++i) {
      propDesc = (RepositoryPropertyDescriptor)pDesc.getPropertyDescriptor(components[i]);
      // An unknown component ends the walk and returns null.
      if (propDesc == null)
        break;

      // Only non-final components move into a nested item type; the last one is the result.
      if (i < (components.length - 1)) {
        pDesc = propDesc.getPropertyItemDescriptor();
        // Stops with the descriptor of a non-item property when the path goes further than it can,
        // so the result can be that intermediate property and not null.
        if (pDesc == null)
          break;
      }
    }
    return propDesc;
  }

  /**
   * Returns an array of id property names for the given descriptor.  If the repository item
   * created by the given descriptor does not have a primary key, null is returned.
   * @param pDesc The item descriptor
   */
  public static String[] getItemIdPropertyNames(RepositoryItemDescriptor pDesc)
    throws RepositoryException
  {
    ArrayList propNames = new ArrayList();
    // Properties are read from the unwrapped descriptor, so wrappers do not hide id flags.
    RepositoryItemDescriptor repItemDesc = unwrapItemDescriptor(pDesc);
    DynamicPropertyDescriptor[] dpds = repItemDesc.getPropertyDescriptors();
    for (int i = 0; i < dpds.length; i++) {
      DynamicPropertyDescriptor dpd = dpds[i];
      if (dpd instanceof RepositoryPropertyDescriptor) {
        RepositoryPropertyDescriptor rpd = (RepositoryPropertyDescriptor)dpd;
        int[] idindices = null;
        // For GSA properties, holding id part indices also marks the property as part of the id.
        if (rpd instanceof GSAPropertyDescriptor) {
          GSAPropertyDescriptor gpd = (GSAPropertyDescriptor) rpd;
          idindices = gpd.getIdPartIndices();
        }
        if (rpd.isIdProperty() || idindices != null) {
          propNames.add(rpd.getName());
        }
      }
    }
    // Returns null, not an empty array, when no id property is found.
    if (propNames.isEmpty()) {
      return null;
    } else {
      String[] propArray = new String[propNames.size()]; 
      propNames.toArray(propArray);
      return propArray;
    }
  }

  /**
   * Unwraps the given descriptor and returns the wrapped descriptor.  If the given descriptor
   * is not wrapped, then it is simply returned.
   * @param pDesc The descriptor to be unwrapped
   */
  public static RepositoryItemDescriptor unwrapItemDescriptor(RepositoryItemDescriptor pDesc)
    throws RepositoryException
  {
    return RepositoryUtils.unwrapItemDescriptor(pDesc);
  }

  /**
   * Unwraps the given property descriptor and returns the wrapped property descriptor.
   * If the given descriptor is not wrapped, then it is simply returned.
   * @param pDesc The descriptor to be unwrapped
   */
  public static RepositoryPropertyDescriptor unwrapPropertyDescriptor(RepositoryPropertyDescriptor pDesc)
  {
    // Unwraps one level only; a wrapper inside a wrapper comes back still wrapped.
    if (!(pDesc instanceof WrappedRepositoryPropertyDescriptor))
      return pDesc;
    else
      return ((WrappedRepositoryPropertyDescriptor)pDesc).getRepositoryPropertyDescriptor();
  }
}
