package atg.userprofiling.ldap;

import atg.adapter.composite.CompositeItem;
import atg.adapter.gsa.GSAItemDescriptor;
import atg.adapter.gsa.GSARepository;
import atg.adapter.ldap.LDAPRepository;
import atg.nucleus.GenericService;
import atg.repository.Query;
import atg.repository.QueryBuilder;
import atg.repository.QueryExpression;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryView;
import atg.userprofiling.ProfileTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Reads users and their groups from LDAP and mirrors that group membership onto the organizations
 * of ATG profiles.
 */
public class LDAPProfileServices extends GenericService {
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/ldap/LDAPProfileServices.java#2 $$Change: 1174377 $";

  public LDAPProfileServices() {
  }

  //-------------------------------------
  //property: LDAPRepository
  //-------------------------------------
  LDAPRepository mLDAPRepository;
  /**
   * @beaninfo description: set the LDAP repository, used in locating the user item
   *
   * @param  pLDAPRepository  the LDAP repository, used in locating the user item
   * @see     #getLDAPRepository
   */
  public LDAPRepository getLDAPRepository() { return mLDAPRepository; }
  public void setLDAPRepository(LDAPRepository pLDAPRepository) {
    mLDAPRepository = pLDAPRepository;
  }

  //-------------------------------------
  // property: ProfileTools - The profiling tools
  protected ProfileTools mProfileTools;
  /**
   * @beaninfo description: set the ProfileTools helper class
   *
   * @param pProfileTools  the profile tools.
   * @see     #getProfileTools
   */
  public void setProfileTools(ProfileTools pProfileTools) {
    mProfileTools = pProfileTools;
  }

  /**
   * @return The profile tools helper class.
   */
  public ProfileTools getProfileTools() {
    return mProfileTools;
  }

  //-------------------------------------
  // The name of the groups item descriptor in the LDAP repository.
  String mGroupItemDescriptorName = "group";
  /**
   * @beaninfo description: set the name of the groups item descriptor in LDAP repository.
   *
   * @param   pGroupItemDescriptorName  the name of the groups item descriptor in LDAP repository.
   * @see     #getGroupItemDescriptorName
   */
  public void setGroupItemDescriptorName(String pGroupItemDescriptorName) {
    mGroupItemDescriptorName = pGroupItemDescriptorName;
  }
  public String getGroupItemDescriptorName() { return mGroupItemDescriptorName; }

  //-------------------------------------
  //-------------------------------------
  // The name of the group item members property name
  String mMembersPropertyName = "members";
  /**
   * @beaninfo description: set the group item member property name
   *
   * @param  pMembersPropertyName  the group item member property name
   * @see     #getMembersPropertyName
   */
  public void setMembersPropertyName(String pMembersPropertyName) {
    mMembersPropertyName = pMembersPropertyName;
  }
  public String getMembersPropertyName() { return mMembersPropertyName; }

  //-------------------------------------
  //-------------------------------------
  // The name of the group item descriptor's id property
  String mGroupIdPropertyName = "gid";
  /**
   * @beaninfo description: set the group item descriptor's id property
   *
   * @param  pGroupIdPropertyName  the group item descriptor's id property
   * @see     #getGroupIdPropertyName
   */
  public void setGroupIdPropertyName(String pGroupIdPropertyName) {
    mGroupIdPropertyName = pGroupIdPropertyName;
  }
  public String getGroupIdPropertyName() { return mGroupIdPropertyName; }

  //-------------------------------------
  // The name of the organization item descriptor's name property
  String mOrganizationNamePropertyName = "name";
  /**
   * @beaninfo description: set the organization item descriptor's name property
   *
   * @param  pOrganizationNamePropertyName  the organization item descriptor's name property
   * @see     #getOrganizationNamePropertyName
   */
  public void setOrganizationNamePropertyName(String pOrganizationNamePropertyName) {
    mOrganizationNamePropertyName = pOrganizationNamePropertyName;
  }
  public String getOrganizationNamePropertyName() { return mOrganizationNamePropertyName; }


  //-------------------------------------
  // The name of the 'is LDAP' flag
  String mIsLdapPropertyName = "isLdap";
  /**
   * @beaninfo description: set the 'is LDAP' flag property name
   *
   * @param  pIsLdapPropertyName  the 'is LDAP' flag property name
   * @see     #getIsLdapPropertyName
   */
  public void setIsLdapPropertyName(String pIsLdapPropertyName) {
    mIsLdapPropertyName = pIsLdapPropertyName;
  }
  public String getIsLdapPropertyName() { return mIsLdapPropertyName; }


    /**
     * Locates the user's repository item in the LDAP repository.
     *
     * @param pLogin the user's login.
     * @return the user's repository item in the LDAP repository.
     * @throws RepositoryException if an error occurred while locating the user's
     *   repository item
     */
  public RepositoryItem getLDAPUserRepositoryItem(String pLogin)
    throws RepositoryException {
    // Searches by login in the LDAP repository's default profile view.
    RepositoryView view = mLDAPRepository.getView(
                          getProfileTools().getDefaultProfileType());
    QueryBuilder builder = view.getQueryBuilder();
    Query query = builder.createComparisonQuery(
      builder.createPropertyQueryExpression(
      getProfileTools().getPropertyManager().getLoginPropertyName()),
      builder.createConstantQueryExpression(pLogin), QueryBuilder.EQUALS);
    RepositoryItem[] results = view.executeQuery(query);
    if (results != null && results.length>0)
    {
      // If several entries match the login, only the first is used.
      return results[0];
    }

    return null;
  }

  /**
   * Reads and returns the list of names of the groups the user belongs to.
   * @param pLogin the user name
   * @return the list of names of the groups the user belongs to
   * @throws RepositoryException if an error occurred while locating the
   *   LDAP repository.
   */
  public List<String> getLDAPUserGroupNames(String pLogin) throws RepositoryException
  {
    List<String> groupNames = new ArrayList<String>();
    
    RepositoryItem user = getLDAPUserRepositoryItem(pLogin);
    vlogDebug("LDAP user repository item: {0}", user);
    // A user unknown to LDAP gets an empty list, never null.
    if(user==null) return groupNames;
    
    RepositoryView view = mLDAPRepository.getView(mGroupItemDescriptorName);
    QueryBuilder builder = view.getQueryBuilder();
    // Matches groups whose members property includes the user's repository id.
    Query query = builder.createIncludesQuery(
                       builder.createPropertyQueryExpression(mMembersPropertyName),
                       builder.createConstantQueryExpression(
                         user.getRepositoryId()));

    RepositoryItem[] groups = view.executeQuery(query);
    if (groups != null && groups.length>0) {
      for (RepositoryItem group: groups)
      {
        groupNames.add(
          (String)group.getPropertyValue(mGroupIdPropertyName));
      }
    }

    return groupNames;
  }

  /**
   * Invalidates the profile in the cache.
   *
   * @param pUser The profile to be invalidated
   */
  public void invalidateProfile(RepositoryItem pUser) {
    // Only composite items backed by a GSA primary descriptor are invalidated; any other item is
    // left alone.
    if (pUser != null && pUser instanceof CompositeItem) {
      RepositoryItemDescriptor rid = ((CompositeItem)pUser).
                                      getCurrentPrimaryItemDescriptor();
      if (rid instanceof GSAItemDescriptor) { 
        //lets invalidate profile item first
        ((GSAItemDescriptor)rid).invalidateCachedItem(pUser.getRepositoryId());

        //now lets invalidate organization item, since groups settings have been
        //changed and groups cache may be stale
        GSARepository repository = (GSARepository)((GSAItemDescriptor)rid).getRepository();
        try {
          GSAItemDescriptor orgItemDescriptor = (GSAItemDescriptor)repository.
            getItemDescriptor(getProfileTools().getOrganizationItemType());
          if (orgItemDescriptor != null)
            orgItemDescriptor.invalidateCaches();
        }
        catch (RepositoryException e) {
          vlogError(e, "Unable to obtain {0} item descriptor", getProfileTools().getOrganizationItemType());
        }
      }
    }
  }

  /**
   * Synchronizes organizations profile in ATG with the organizations in the LDAP server.
   *
   * @param pUser the ATG profile
   * @param pUserLdapGroupsInLdapServer the list of the LDAP groups profile belongs
   *    in the LDAP server
   * @throws RepositoryException if an error occurrs
   */
  public void syncUserGroupMembership(
    RepositoryItem pUser, List<String> pUserLdapGroupsInLdapServer) throws RepositoryException
  {
    vlogDebug("synchronize user's organization membership", new Object[] {});

    // Working copy: each LDAP group that already has a matching organization is removed from it,
    // so whatever remains still needs to be added.
    List<String> userGroups = new ArrayList<String>(pUserLdapGroupsInLdapServer);

    //remove the organizations user no longer belongs to
    Set<RepositoryItem> organizations = (Set<RepositoryItem>)pUser.getPropertyValue(
                      getProfileTools().getPropertyManager().
                      getSecondaryOrganizationsPropertyName());

    // Walks the profile's live organization set, which is changed in place.
    Iterator<RepositoryItem> i = organizations.iterator();
    while (i.hasNext())
    {
      RepositoryItem organization = i.next();
      String name = (String)organization.getPropertyValue(
                              mOrganizationNamePropertyName);
      Boolean isLdap = (Boolean)organization.getPropertyValue(
                             mIsLdapPropertyName);

      // Organizations not flagged isLdap are never removed or matched, so memberships managed
      // outside LDAP are kept.
      if(isLdap!=null && isLdap)
      {
        // The removal matches the organization name against LDAP group ids. If duplicate names
        // exist in the list, only one is consumed per organization.
        if(!userGroups.remove(name))
        {
          vlogDebug("removing organization: {0}", new Object[] {name});
          // Removes from the set through its open iterator.
          i.remove();
        }
      }
    }

    vlogDebug("groups to add: {0}", new Object[] {userGroups});
    // Nothing is queried when there is nothing left to add.
    if (userGroups.size() > 0) {
      //add organizations not previously added
      Query[] queries = new Query[userGroups.size()];
      Repository repository =
        getProfileTools().getProfileItemFinder().getProfileRepository();
      RepositoryView view = repository.getView(getProfileTools().getOrganizationItemType());
      QueryBuilder qb = view.getQueryBuilder();
      QueryExpression nameExpression = qb.createPropertyQueryExpression(mOrganizationNamePropertyName);
      QueryExpression isLdapExpression = qb.createPropertyQueryExpression(mIsLdapPropertyName);
      Query isLdapQuery =
        qb.createComparisonQuery(isLdapExpression, qb.createConstantQueryExpression(Boolean.TRUE), 
                                 QueryBuilder.EQUALS);
      int i1=0;
      for (String userGroup : userGroups) {
        // Each remaining group becomes the condition name equals group AND isLdap is true; these
        // are then joined with OR into one query.
        queries[i1++] = qb.createAndQuery(new Query[] {
          qb.createComparisonQuery(nameExpression,
        qb.createConstantQueryExpression(userGroup), QueryBuilder.EQUALS),
          isLdapQuery});
      }
      
      Query orgsQuery = qb.createOrQuery(queries);
      vlogDebug("executing query: {0}", new Object[] {orgsQuery});

      RepositoryItem[] items = view.executeQuery(orgsQuery);
      if (items != null && items.length>0) {
        // Adds the matches directly to the profile's organization set. Groups with no matching
        // organization are silently skipped.
        Collections.addAll(organizations, items);
        
        //log added organizations
        if(isLoggingDebug())
          for (RepositoryItem repositoryItem : items)
            vlogDebug("adding organization: {0}", 
                      new Object[] {repositoryItem});
      }
    }
  }
}
