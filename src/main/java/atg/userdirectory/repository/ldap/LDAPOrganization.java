/*
 * Resolves the organization hierarchy (parent, ancestors, child users, child organizations and all
 * descendants) for an organization whose local repository item may carry a link to an LDAP entry.
 * Each lookup runs inside a REQUIRED transaction demarcation and first reads the link item from
 * the local item. If there is no link, it falls back to the superclass behaviour. Otherwise it
 * queries an LDAP repository view by entry id or parent id, maps each LDAP result back to a local
 * item through a link finder, and turns that into a directory object by primary key. Ancestors and
 * all descendants are built by repeated calls to the parent and child-organization lookups. Errors
 * are logged through the directory and turned into null or empty results instead of being thrown.
 */
package atg.userdirectory.repository.ldap;

import atg.beans.DynamicBeans;
import atg.dtm.TransactionDemarcation;
import atg.dtm.TransactionDemarcationException;
import atg.repository.Query;
import atg.repository.QueryBuilder;
import atg.repository.QueryExpression;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryView;
import atg.userdirectory.Organization;
import atg.userdirectory.User;
import atg.userdirectory.repository.OrganizationImpl;
import atg.userdirectory.repository.RepositoryUserDirectoryImpl;
import atg.userprofiling.RepositoryLinkProfileItemFinder;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.transaction.TransactionManager;

/**
 * This is implementation of the Organization interface for an LDAP repository based user directory.
 * 
 */
public class LDAPOrganization extends OrganizationImpl {
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userdirectory/repository/ldap/LDAPOrganization.java#3 $$Change: 1174377 $";

  /**
   * Organization constructor.
   *
   * @param pOrganizationItem          local repository item representing organization
   * @param pUserDirectory             repository user directory that is managing this organization
   */
  public LDAPOrganization (RepositoryItem pOrganizationItem, RepositoryUserDirectoryImpl pUserDirectory) {
    super(pOrganizationItem, pUserDirectory);
  } 
  
  /**
   * @return List of existing parent Organizations or an empty List is 
   * no parent Organizations are defined.
   */ 
  public List getAncestorOrganizations() {
    Organization curOrg;
    // ret stays null until the first parent is found, so no list is allocated for a top-level
    // organization and the shared empty list is returned instead.
    List ret = null;    

    TransactionManager tm = mDirectory.getTransactionManager();
    TransactionDemarcation td = new TransactionDemarcation();
    try {
      // REQUIRED joins a transaction the caller already has or starts one, so every
      // getParentOrganization call in the loop, which opens its own REQUIRED demarcation, runs in
      // this same transaction.
      td.begin(tm, TransactionDemarcation.REQUIRED);
      curOrg = this;
      Organization parentOrg = curOrg.getParentOrganization();
      // Walks up until getParentOrganization returns null. Because that method also returns null
      // on any internal error, a failure part way up silently shortens the chain instead of
      // failing the call.
      while (parentOrg != null) {
        if (ret == null) {
          ret = new ArrayList();
        }
        // Nearest ancestor comes first: for C under B under A, calling this on C gives [B, A].
        ret.add(parentOrg);
        curOrg = parentOrg;
        parentOrg = curOrg.getParentOrganization();
      }

    } catch (TransactionDemarcationException tde) {
      if (mDirectory.isLoggingError()) {
        mDirectory.logError(tde);
      }
      // The finally block still ends the demarcation before this empty list reaches the caller.
      return Collections.EMPTY_LIST;
    }
    finally {
      try {
        td.end();
      }
      catch (TransactionDemarcationException e) {
      }
    }
    return ((ret != null) ? ret : Collections.EMPTY_LIST);
  }
  
  /**
   * This is a parent organization associated with this organization. It is possible 
   * that an organization has no parent and in that case it would return null.
   *
   * @return Parent Organization or null if no parent Organization is defined.
   */
  @Override
  public Organization getParentOrganization() {
    
    Organization parentOrganization = null;
    if (isLoggingDebug()) {
      logDebug("getting parent org for org: " + getPrimaryKey());
    }
    
    TransactionManager tm = mDirectory.getTransactionManager();
    TransactionDemarcation td = new TransactionDemarcation();
    try {
      td.begin(tm, TransactionDemarcation.REQUIRED);
      // Both casts require the directory to be the LDAP variant. A ClassCastException here is
      // caught by the catch-all below and turned into a null parent.
      LDAPRepositoryUserDirectoryProperties properties = (LDAPRepositoryUserDirectoryProperties)mDirectory.getRepositoryUserDirectoryProperties();
      LDAPRepositoryUserDirectory directory = (LDAPRepositoryUserDirectory)mDirectory;
      RepositoryLinkProfileItemFinder linkFinder = (RepositoryLinkProfileItemFinder)directory.getProfileItemFinder();    
      
      // The link property name is resolved as a sub-property path on the local item and yields the
      // linked item, or null when the organization has no LDAP link.
      RepositoryItem linkItem = (RepositoryItem)DynamicBeans.getSubPropertyValue(getRepositoryItem(), properties.getOrganizationLinkPropertyName());
  
      if (linkItem == null) {

        if (isLoggingDebug()) {
          logDebug("no link item for item: " + getPrimaryKey());
        }
    
        // Unlinked organizations use the superclass's local-repository notion of a parent.
        parentOrganization = super.getParentOrganization();
        return parentOrganization;
      }
    
      // The parent id comes from the link item. It must be an Integer, or the cast fails and the
      // catch-all returns null.
      Integer parentId = (Integer)DynamicBeans.getSubPropertyValue(linkItem, properties.getLDAPOrganizationParentIdPropertyName());
    
      // A missing parent id means this organization has no LDAP parent, so null is returned
      // without querying LDAP.
      if (parentId == null || parentId.equals("")) {
        if (isLoggingDebug()) {
          logDebug("no parent id defined for org " + getPrimaryKey());
        }
        return null;
      }

      RepositoryView ldapView = directory.getLDAPRepository().getView(directory.getLDAPOrganizationViewName());
      QueryBuilder qb = ldapView.getQueryBuilder();
      QueryExpression exp1 = qb.createPropertyQueryExpression(properties.getLDAPOrganizationEntryIdPropertyName());
      QueryExpression exp2 = qb.createConstantQueryExpression(parentId);
      // Compares the LDAP organization entry-id property against this organization's parent id,
      // using comparison operator code 4.
      Query orgWithEntryIdQuery = qb.createComparisonQuery(exp1, exp2, 4);
      
      RepositoryItem[] items = ldapView.executeQuery(orgWithEntryIdQuery);

      if (items == null || items.length == 0) {

        if (isLoggingDebug()) {
          logDebug("no orgs with this org's defined parent id: " + parentId);
        }
        
        return null;
      }
    
      // An ambiguous parent is not resolved by picking one. The error is logged with this
      // organization's key and the parent id, and null is returned.
      if (items.length > 1) {
        if (isLoggingError()) {
          logError(MessageFormat.format(LDAPRepositoryUserDirectoryConstants.MULTIPLE_PARENT_ORGS,
                                        getPrimaryKey(), parentId));
        }
        return null;
      }
      RepositoryItem parentLDAPItem = items[0];

      if (parentLDAPItem == null) {
        return null;
      }

      RepositoryLinkProfileItemFinder orgLinkFinder = (RepositoryLinkProfileItemFinder)directory.getOrganizationItemFinder();
      // Maps the LDAP parent entry to its local organization item. Without a local counterpart,
      // there is no directory organization to return.
      RepositoryItem localOrg = orgLinkFinder.getLocalItem(parentLDAPItem, mDirectory.getOrganizationViewName());
      if (localOrg == null) {
        return null;
      }
      // 1 selects the organization descriptor
      Organization parentOrg = directory.findOrganizationByPrimaryKey(mDirectory.findPrimaryKey(localOrg,
                                                                                                1));

      return parentOrg;

    } catch (Exception tde) {
      if (mDirectory.isLoggingError()) {
        mDirectory.logError(tde);
      }
      return null;
    }
    finally {
      try {
        // Failures while ending the demarcation are ignored, so the result computed above is still
        // returned.
        td.end();
      }
      catch (TransactionDemarcationException e) {
      }
    }
  }

  /**
   * @return all child user defined in this organization or an empty Collection if
   * no child users are defined.
   */
  @Override
  public Collection getChildUsers() {
    // Allocated lazily on the first resolvable user. If none resolve, the shared empty set is
    // returned.
    Set ret = null;
    if (isLoggingDebug()) {
      logDebug("getting child users for org: " + getPrimaryKey());
    }
    
    TransactionManager tm = mDirectory.getTransactionManager();
    TransactionDemarcation td = new TransactionDemarcation();

    try {
      td.begin(tm, TransactionDemarcation.REQUIRED);
    
      LDAPRepositoryUserDirectoryProperties properties = (LDAPRepositoryUserDirectoryProperties)mDirectory.getRepositoryUserDirectoryProperties();
      LDAPRepositoryUserDirectory directory = (LDAPRepositoryUserDirectory)mDirectory;
      RepositoryLinkProfileItemFinder linkFinder = (RepositoryLinkProfileItemFinder)directory.getProfileItemFinder();    
      
      RepositoryItem linkItem = (RepositoryItem)DynamicBeans.getSubPropertyValue(getRepositoryItem(), properties.getOrganizationLinkPropertyName());
  
      if (linkItem == null) {
        if (isLoggingDebug()) {
          logDebug("no linked item");
        }
    
        // Unlinked organizations delegate child-user lookup to the superclass.
        return super.getChildUsers();
      }

      // This organization's own LDAP entry id. Child users are the LDAP users whose parent-id
      // property compares to it.
      Integer ldapEntryId = (Integer)DynamicBeans.getSubPropertyValue(linkItem, properties.getLDAPOrganizationEntryIdPropertyName());
      
      RepositoryView ldapUserView = directory.getLDAPRepository().getView(directory.getLDAPUserViewName());
      String userParentIdPropName = properties.getLDAPUserParentIdPropertyName();

      QueryBuilder qb = ldapUserView.getQueryBuilder();
      QueryExpression exp1 = qb.createPropertyQueryExpression(userParentIdPropName);
      QueryExpression exp2 = qb.createConstantQueryExpression(ldapEntryId);
     
      // Same comparison operator code as in the parent lookup, applied to the users' parent-id
      // property.
      Query userHasParentQuery = qb.createComparisonQuery(exp1, exp2, 4);

      RepositoryItem[] items = ldapUserView.executeQuery(userHasParentQuery);

      if (items == null || items.length == 0) {

        if (isLoggingDebug()) {
          logDebug("no child users of org " + getPrimaryKey());
        }
        return Collections.EMPTY_SET;
      }

      // Each LDAP user is mapped to a local user and then to a directory user. Users with no local
      // item are skipped with a debug message, and users not found by primary key are skipped
      // silently. The result can therefore hold fewer members than items; for example, 3 LDAP
      // matches with one unlinked user give a set of 2.
      for (int i = 0; i < items.length; i++) {

        RepositoryItem gsaUser = linkFinder.getLocalItem(items[i], mDirectory.getUserViewName());
        if (gsaUser == null) {
          if (isLoggingDebug()) {
            logDebug("failed to obtain local user for ldap user: " + items[i].getRepositoryId());
          }
        }
        else {

          //get a repository user directory user from the gsa user item (0 selects the user descriptor)
          User user = directory.findUserByPrimaryKey(mDirectory.findPrimaryKey(gsaUser, 0));
          if (user != null) {
            if (ret == null) {
              // Sized to the number of LDAP matches, the upper bound on members. Duplicates
              // collapse according to the User objects' equals.
              ret = new HashSet(items.length);
            }
            ret.add(user);
          }
        }
      }

      return ((ret != null) ? ret : Collections.EMPTY_SET);
      
    } catch (Exception e) {
      if (mDirectory.isLoggingError()) {
        mDirectory.logError(e);
      }
      // Any exception during the lookup yields an empty set rather than propagating to the caller.
      return Collections.EMPTY_SET;
      }
    finally {
      try {
        td.end();
      } catch (TransactionDemarcationException e) {
        // A return inside finally replaces whatever the try block returned, so a failure to end
        // the demarcation discards the computed users and gives an empty set.
        return Collections.EMPTY_SET;
      }
    }
  }

  /**
   * @return all child org defined in this organization or an empty Collection if
   * no child orgs are defined.
   */
  @Override
  public Collection getChildOrganizations() {
    // Same lazy allocation as in getChildUsers: null until the first child organization resolves.
    Set ret = null;
    if (isLoggingDebug()) {
      logDebug("getting child orgs of org " + getPrimaryKey());
    }
    
    TransactionManager tm = mDirectory.getTransactionManager();
    TransactionDemarcation td = new TransactionDemarcation();

    try {
      td.begin(tm, TransactionDemarcation.REQUIRED);
      LDAPRepositoryUserDirectoryProperties properties = (LDAPRepositoryUserDirectoryProperties)mDirectory.getRepositoryUserDirectoryProperties();
      LDAPRepositoryUserDirectory directory = (LDAPRepositoryUserDirectory)mDirectory;
      // Unlike getChildUsers, this uses the organization item finder, because the LDAP results
      // here are organization entries.
      RepositoryLinkProfileItemFinder linkFinder = (RepositoryLinkProfileItemFinder)directory.getOrganizationItemFinder();    
      
      RepositoryItem linkItem = (RepositoryItem)DynamicBeans.getSubPropertyValue(getRepositoryItem(), properties.getOrganizationLinkPropertyName());
  
      if (linkItem == null) {
        if (isLoggingDebug()) {
          logDebug("no linked item");
        }
        // Unlinked organizations delegate child-organization lookup to the superclass.
        return super.getChildOrganizations();
      }

      // Children are the LDAP organizations whose parent-id property compares to this
      // organization's entry id. This is the reverse of the lookup in getParentOrganization.
      Integer ldapEntryId = (Integer)DynamicBeans.getSubPropertyValue(linkItem, properties.getLDAPOrganizationEntryIdPropertyName());
      RepositoryView ldapOrgView = directory.getLDAPRepository().getView(directory.getLDAPOrganizationViewName());
      String orgParentIdPropName = properties.getLDAPOrganizationParentIdPropertyName();

      QueryBuilder qb = ldapOrgView.getQueryBuilder();
      QueryExpression exp1 = qb.createPropertyQueryExpression(orgParentIdPropName);
      QueryExpression exp2 = qb.createConstantQueryExpression(ldapEntryId);
     
      Query orgHasParentQuery = qb.createComparisonQuery(exp1, exp2, 4);

      RepositoryItem[] items = ldapOrgView.executeQuery(orgHasParentQuery);

      if (items == null || items.length == 0) {
        if (isLoggingDebug()) {
          logDebug("no child orgs of org " + getPrimaryKey());
        }
        return Collections.EMPTY_SET;
      }

      // LDAP organizations without a local item, or not found by primary key, are left out of the
      // result. Only debug logging marks the first case.
      for (int i = 0; i < items.length; i++) {

        RepositoryItem gsaOrg = linkFinder.getLocalItem(items[i], mDirectory.getOrganizationViewName());
        if (gsaOrg == null) {
          if (isLoggingDebug()) {
            logDebug("failed to obtain local org for ldap org: " + items[i].getRepositoryId());
          }
        }
        else {

          //get a repository user directory org from the gsa org item (1 selects the organization descriptor)
          Organization org = directory.findOrganizationByPrimaryKey(mDirectory.findPrimaryKey(gsaOrg, 
                                                                                    1));
          if (org != null) {
            if (ret == null) {
              ret = new HashSet(items.length);
            }
            // If the directory returns LDAPOrganization instances, duplicates collapse by primary
            // key through the equals and hashCode below.
            ret.add(org);
          }
        }
      }
      return ((ret != null) ? ret : Collections.EMPTY_SET);
    } catch (Exception e) {
      if (mDirectory.isLoggingError()) {
        mDirectory.logError(e);
      }
      return Collections.EMPTY_SET;
    }
    finally {
      try {
        td.end();
      } catch (TransactionDemarcationException e) {
        // As in getChildUsers, returning from finally overrides the try block's result when ending
        // the demarcation fails.
        return Collections.EMPTY_SET;
      }
    }
  }

  /**
   * This returns all child Organizations associated with this Organization. Unlike
   * the <code>getChildOrganizations()</code> methods which returns a Set of 
   * Organizations that are a direct descendants of this Organization, this method
   * returns all descendants starting from this one.
   *
   * @return Collection of Organizations or null if none found.
   * @see #getChildOrganizations   
   */  
  @Override
  public Collection findAllMemberOrganizations() {
    // Stays null when there are no descendants, so this method returns null rather than an empty
    // collection in that case, and also on a demarcation error.
    Set ret = null;
    
    TransactionManager tm = mDirectory.getTransactionManager();
    TransactionDemarcation td = new TransactionDemarcation();
    try {
      // Opens one outer transaction that the nested getChildOrganizations and recursive calls join
      // through REQUIRED.
      td.begin(tm, TransactionDemarcation.REQUIRED);
      Collection memberOrgs = getChildOrganizations();
      if (memberOrgs != null && memberOrgs.size() > 0) {
        for (Iterator it = memberOrgs.iterator(); it.hasNext();) {
          // Only TransactionDemarcationException is caught in this method, so a child that is not
          // an OrganizationImpl makes the ClassCastException propagate to the caller.
          OrganizationImpl org = (OrganizationImpl) it.next();
          if (ret == null) {
            ret = new HashSet(memberOrgs.size());
          }
          ret.add(org);
          // Recursion is depth-first. If A has child B and B has child C, A's call adds B, then
          // B's result {C}, giving {B, C}. A null result from a leaf is skipped by the check
          // below.
          Collection curOrgMembers = org.findAllMemberOrganizations();
          if ((curOrgMembers != null) && (curOrgMembers.size() > 0)) {
            ret.addAll(curOrgMembers);
          }
        }
      }
    } catch (TransactionDemarcationException tde) {
      if (isLoggingError()) {
        logError(tde);
      }
      return null;
    }
    finally {
      try {
        td.end();
      }
      catch (TransactionDemarcationException e) {
      }
    }
    return ret;
  }

  /**
   * The hashcode for two organizatons is equal if their primary keys are equal.
   *
   * @return a int based on the primary key of an organization.
   * @see #equals(Object)
   */
  @Override
  public int hashCode () {
    // Matches equals by hashing the primary key. The key must be non-null, or both methods throw
    // NullPointerException.
    return getPrimaryKey().hashCode();
  }
  
  /**
   * Organizations are equal if their primary keys are equal.
   *
   * @param pOtherObject other object to be compared with this organization.
   *
   * @return true if other object is equal to this organization.
   */
  @Override
  public boolean equals (Object pOtherObject) {                           
    // Any OrganizationImpl is accepted, so an LDAPOrganization can equal a plain OrganizationImpl
    // that has the same primary key.
    if (!(pOtherObject instanceof OrganizationImpl))
      return false;

    return getPrimaryKey().equals(((OrganizationImpl)pOtherObject).getPrimaryKey());
  } 
  
}
