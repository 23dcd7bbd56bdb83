package atg.security;

import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemImpl;
import atg.repository.RepositoryPropertyDescriptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

 /**
 * 
 * This class represents a property whose value is a collection of items that
 * represent any access rights that the representing item grants. Access rights
 * are obtained by considering all roles that are "attached" to the current item
 * through either roles properties or organization properties, including through
 * all ancestor organizations of the represented organizations.
 * <P>
 * In order to turn a repository property into an access rights property one has
 * to specify its property-type to be "accessRights".
 * <P>
 * An access rights property has the following configurable attributes:
 * <ul>
 *   <li>
 *     accessRightsProperty - name of the property listing granted access
 *       rights.
 *   </li> 
 *   <li>
 *     rolesProperty - name of the property listing assigned roles.
 *   </li> 
 *   <li>
 *     organizationRolesProperty - name of the property listing organization
 *       roles.
 *   </li>
 *   <li>
 *     parentOrganizationProperty - name of the property identifying a
 *       user's parent organization.
 *   </li> 
 *   <li>
 *     ancestorOrganizationsProperty - name of the property listing
 *       organizations that are directly reachable from an organization through
 *       a number of parent organizations properties.
 *   </li> 
 *   <li>
 *     secondaryOrganizationsProperty - name of the property listing a user's 
 *       secondary organizations.
 *   </li>
 *   <li>
 *     templateRolesProperty - name of the property listing template roles
 *       associated with a particular role.
 *   </li>
 * </ul>
 */
public class AccessRightsPropertyDescriptor
  extends RepositoryPropertyDescriptor
{
  /** Class version string */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/security/AccessRightsPropertyDescriptor.java#3 $$Change: 1174377 $";
 
  /** The type name of this descriptor */
  static final String TYPE_NAME = "accessRights";

  /** Name of the property descriptor's access rights property attribute */
  static final String ACCESS_RIGHTS_PROPERTY = "accessRightsProperty";

  /** Name of the property descriptor's organization roles property attribute */
  static final String ORGANIZATION_ROLES_PROPERTY = "organizationRolesProperty";

  /** Name of the property descriptor's ancestor organizations property attribute */
  static final String ANCESTOR_ORGANIZATIONS_PROPERTY = "ancestorOrganizationsProperty";

  /** Name of the property descriptor's parent organization attribute */
  static final String PARENT_ORGANIZATION_PROPERTY = "parentOrganizationProperty";

  /** Name of the property descriptor's roles property attribute */
  static final String ROLES_PROPERTY = "rolesProperty";

  /** Name of the property descriptor's secondary organizations property attribute */
  static final String SECONDARY_ORGANIZATIONS_PROPERTY = "secondaryOrganizationsProperty";

  /** Name of the property descriptor's template roles property attribute */
  static final String TEMPLATE_ROLES_PROPERTY = "templateRolesProperty";

  //----------------------------------------
  //  MEMBER VARIABLES
  //----------------------------------------

  /**
   * Stores the identifier of the property describing role-based access
   * rights.
   */
  String mAccessRightsProperty = null;

  /** Stores the name of the ancestor organizations property. */
  String mAncestorOrganizationsProperty = null;

  /**
   * Stores the identifier of the property listing an organization's
   * roles.
   */
  String mOrganizationRolesProperty = null;

  /** Stores the name of the parent organization property. */
  String mParentOrganizationProperty = null;

  /**
   * Stores the name of the property representing an item's direct list of 
   * roles.
   */
  String mRolesProperty = null;

  /**
   * Stores the identifier of the property listing any organizations that an 
   * item belongs to at a secondary level.
   */
  String mSecondaryOrganizationsProperty = null;
  
  /** Stores the name of the role's template roles property. */
  String mTemplateRolesProperty = null;
  
  //----------------------------------------
  //  STATIC INITIALIZATION
  //----------------------------------------

  static {
    // Runs on class load and maps property-type accessRights to this class.
    RepositoryPropertyDescriptor.registerPropertyDescriptorClass(
      TYPE_NAME, AccessRightsPropertyDescriptor.class);
  }

  //----------------------------------------
  //  CONSTRUCTORS
  //----------------------------------------

  /**
   * Zero-argument constructor for JavaBeans.
   */
  public AccessRightsPropertyDescriptor() {
    // The property type is Set even though the property is not queryable.
    setPropertyType(Set.class);
  }

  /**
   * Creates a new AccessRightsPropertyDescriptor.
   *
   * @param pPropertyName The name this property.
   **/
  public AccessRightsPropertyDescriptor(String pPropertyName) {
    super(pPropertyName);
    setPropertyType(Set.class);
  }

  /**
   * Creates a new AccessRightsPropertyDescriptor invoking the
   * RepositoryPropertyDescriptor constructor with similar arguments.
   *
   * @param pPropertyName the name this property
   * @param pPropertyType the type of this property
   * @param pShortDescription a short description of what the property represents
   */
  public AccessRightsPropertyDescriptor(String pPropertyName,
                                        Class  pPropertyType, 
                                        String pShortDescription) {
    super(pPropertyName, pPropertyType, pShortDescription);
    // The given type is overridden, so the value is always a Set.
    setPropertyType(Set.class);
  }
  
  //----------------------------------------
  //  ACCESSOR METHODS
  //----------------------------------------

  /**
   * Access rights properties are not queryable.
   *
   * @return Always <code>false</code>.
   */
  public boolean isQueryable() {
    return false;
  }

  /**
   * Access rights properties are not writable.
   *
   * @return Always <code>false</code>.
   */
  public boolean isWritable() {
    return false;
  }

  /**
   * Returns the access rights property of the given item.
   */
  public Object getPropertyValue(RepositoryItemImpl pItem, Object pValue) {
    // A value already present is returned unchanged. Rights are computed only when it is null.
    if (pValue != null) {
      return pValue;
    }
      
    // The result is the union of rights from direct roles, from the parent organization with its
    // ancestors, and from each secondary organization with its ancestors. Each source is skipped
    // when its attribute name is unset.
    Set accessRights = new HashSet();
    
    // Add any access directly granted by roles.
    if (mRolesProperty != null) {
      Collection directRoles = (Collection) pItem.getPropertyValue(mRolesProperty);
      Set directRolesAccessRights = getAccessRightsFromRoles(directRoles);
      accessRights.addAll(directRolesAccessRights);
    }

    // Add any access specified by the user's parent organization.
    if (mParentOrganizationProperty != null) {
      RepositoryItem parentOrganization = (RepositoryItem) pItem.getPropertyValue(mParentOrganizationProperty);
          
      if (parentOrganization != null) {
        // Each starting organization gets a fresh processed list. An organization reachable from
        // both the parent and a secondary organization is read twice, which the Set union makes
        // harmless.
        addAccessRightsFromOrganization(accessRights, parentOrganization, new ArrayList());
      }
    }
    
    // Add any access rights specified by the user's secondary organizations.
    if (mSecondaryOrganizationsProperty != null) {
      Collection secondaryOrganizations = (Collection) pItem.getPropertyValue(mSecondaryOrganizationsProperty);

      if (secondaryOrganizations != null) {
        Iterator orgIter = secondaryOrganizations.iterator();
        while (orgIter.hasNext()) {
          RepositoryItem secondaryOrg = (RepositoryItem) orgIter.next();
          addAccessRightsFromOrganization(accessRights, secondaryOrg, new ArrayList());
        }
      }
    }

    return accessRights;
  }
  
  /**
   * Adds an organization's rights to the given collection of access rights. It also
   * adds all of the rights of each of the ancestor organizations.
   * 
   * @param pAccessRights The set of access rights to add the organization's rights to.
   * @param pOrganization A particular organization to read the access rights
   * from. This organization's access rights as well as those of all of the ancestor
   * organizations will be added to the given set.
   * @param pProcessedOrganizations A list of organizations that have been processed
   * to avoid infinite recursion should there be a cycle in the organization graph.
   */
  private void addAccessRightsFromOrganization(Set pAccessRights, RepositoryItem pOrganization, Collection pProcessedOrganizations) {
    // Avoid processing a cycle in the organization parent relationship.
    if (pProcessedOrganizations.contains(pOrganization))
      return;
    
    // Mark that the organization has been processed.
    pProcessedOrganizations.add(pOrganization);
    
    // Add all access rights granted by all of the roles granted by this organization.
    Collection roles = (Collection) pOrganization.getPropertyValue(mOrganizationRolesProperty);
    // Each organization's roles get a fresh considered-role set, so roles shared with other
    // organizations are read again.
    Set accessRights = getAccessRightsFromRoles(roles);
    pAccessRights.addAll(accessRights);
    
    // Process each of the ancestor organizations. 
    Collection ancestorOrganizations = (Collection) pOrganization.getPropertyValue(mAncestorOrganizationsProperty);

    if (ancestorOrganizations != null) {
      Iterator orgIter = ancestorOrganizations.iterator();
      while (orgIter.hasNext()) {
        RepositoryItem ancestorOrg = (RepositoryItem) orgIter.next();
        // The shared processed list stops cycles and repeat visits within one starting
        // organization, so each organization is read once per chain. The contains check is a
        // linear scan over the list.
        addAccessRightsFromOrganization(pAccessRights, ancestorOrg, pProcessedOrganizations);
      }
    }
  }
  
  /**
   * Starts a fresh considered-role set for one top-level role collection.
   */
  private Set getAccessRightsFromRoles(Collection pRoles) {
    Collection consideredRoles = new HashSet(20);
    return getAccessRightsFromRoles(pRoles, consideredRoles);
  }
  
  /**
   * Returns the access rights that the given roles provide.
   * 
   * @param pRoles A collection of Repository Items that contains the roles 
   * to get the access rights from.
   * @param pConsideredRoles Roles already visited; each role is read only once.
   * 
   * @return The set of access rights that are provided by the given roles.
   * This set may be empty but it will not be <code>null</code>.
   */
  @SuppressWarnings("unchecked")
  private Set getAccessRightsFromRoles(Collection pRoles, Collection pConsideredRoles) {
    HashSet accessRights = new HashSet();
    
    // Consider each of the user's roles looking for roles or access rights property
    if (pRoles != null) {
      // A null role collection yields an empty set.
      Iterator roleIter = pRoles.iterator();
      while (roleIter.hasNext()) {
        RepositoryItem role = (RepositoryItem) roleIter.next();
        
        // A role already considered anywhere in this call tree is skipped, which ends
        // template-role cycles. Its rights are already in the result from an earlier branch.
        if (!pConsideredRoles.add(role)) {
          continue;
        }
        
        // Get the roles access rights and add them to the set of rights.
        Collection roleRights = (Collection) role.getPropertyValue(mAccessRightsProperty);
        // A role whose access rights property holds null contributes no direct rights.
        if (roleRights != null) {
          accessRights.addAll(roleRights);
        }
        
        // Get the roles template roles and read their access rights as well.
        if (mTemplateRolesProperty != null) {
          Collection templateRoles = (Collection) role.getPropertyValue(mTemplateRolesProperty);
          
          // Template roles are expanded recursively with the same considered set, so templates of
          // templates are included too.
          Collection templateRoleRights = getAccessRightsFromRoles(templateRoles, pConsideredRoles);
          accessRights.addAll(templateRoleRights);
        }
      }
    }

    return accessRights;
  }

  //----------------------------------------
  //  Utility methods
  //----------------------------------------  

  /**
   * Sets the value of the specified attribute of this
   * RepositoryPropertyDescriptor. Attribute names are case-insensitive.
   *
   * @param pAttributeName the name of the attribute to set
   * @param pValue the value of the attribute
   */
  public void setValue(String pAttributeName, Object pValue) {
    super.setValue(pAttributeName, pValue);

    // The superclass stores every attribute first. Known names are then cached here, matched
    // case-insensitively. A null name or value leaves any cached field as it was.
    if( (pValue != null) && (pAttributeName != null) ) {
      if ( pAttributeName.equalsIgnoreCase(ACCESS_RIGHTS_PROPERTY) ) {
          mAccessRightsProperty = pValue.toString();
      }

      if ( pAttributeName.equalsIgnoreCase(ORGANIZATION_ROLES_PROPERTY) ) {
          mOrganizationRolesProperty = pValue.toString();
      }

      if ( pAttributeName.equalsIgnoreCase(PARENT_ORGANIZATION_PROPERTY) ) {
          mParentOrganizationProperty = pValue.toString();
      }

      if ( pAttributeName.equalsIgnoreCase(ANCESTOR_ORGANIZATIONS_PROPERTY) ) {
          mAncestorOrganizationsProperty = pValue.toString();
      }

      if ( pAttributeName.equalsIgnoreCase(ROLES_PROPERTY) ) {
          mRolesProperty = pValue.toString();
      }

      if ( pAttributeName.equalsIgnoreCase(SECONDARY_ORGANIZATIONS_PROPERTY) ) {
          mSecondaryOrganizationsProperty = pValue.toString();
      }
      
      if ( pAttributeName.equalsIgnoreCase(TEMPLATE_ROLES_PROPERTY) ) {
          mTemplateRolesProperty = pValue.toString();
      }
    }
  }

  /**
   * Returns the name of this property's type.
   * 
   * @return The name of this property's type.
   */
  public String getTypeName() {
    return TYPE_NAME;
  }

}
