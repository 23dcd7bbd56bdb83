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
import atg.userdirectory.OrganizationalEntity;
import atg.userdirectory.repository.RepositoryUserDirectoryImpl;
import atg.userdirectory.repository.UserImpl;
import atg.userprofiling.RepositoryLinkProfileItemFinder;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.transaction.TransactionManager;

/**
 * 
 * Wraps a user that was created locally. 
 * 
 */
public class LDAPUser extends atg.userdirectory.repository.UserImpl
{
  //-------------------------------------
  // Class version string
    
  public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/userdirectory/repository/ldap/LDAPUser.java#3 $$Change: 1174377 $"; 


  //-------------------------------------
  /**
   * Constructor.  
   */

  public LDAPUser(RepositoryItem pUserItem, 
		  RepositoryUserDirectoryImpl pUserDirectory)
  {
    super(pUserItem, pUserDirectory);
  }

  /**
   * Will get the list of organizations that are ancestors of this user.  This
   * implementation does no caching.
   *
   * @returns list of organizations (may be empty)
   */

  public List getAncestorOrganizations()
  {
    // the parent org id is in the LDAP user, so walk the parents through
    // this class's getParentOrganization()
    
    List ret = null;
    // The walk asks each entity in turn for its parent, starting with this user, so it uses this
    // class's LDAP-based lookup for the first step. It stops at the first entity that reports no
    // parent.
    OrganizationalEntity curEnt = this;
    Organization parentOrg = curEnt.getParentOrganization();
    while (parentOrg != null)
    {
      // The list is only created once a parent exists. A user with no parent gets the shared
      // Collections.EMPTY_LIST, which is immutable, so callers must not add to the result.
      if (ret == null)
	   ret = new ArrayList();
      // The order is the nearest parent first and the top-level organization last.
      ret.add(parentOrg);
      //next iteration.
      curEnt = parentOrg;
      parentOrg = curEnt.getParentOrganization();
    }
    
    if (ret == null)
	 return Collections.EMPTY_LIST;
    else
      return ret;
  }
  
  /**
   *
   * Gets user's parent organization.
   *
   * We will get the parent by looking for the organization whose entry id
   * matches the parent id of the linked LDAP user.
   *
   * @returns Organization 
   *
   */

  @Override
  public Organization getParentOrganization()
  {
    if (isLoggingDebug())
      logDebug("getting parent org for user: " + getPrimaryKey());
    
    TransactionManager tm = mDirectory.getTransactionManager();
    TransactionDemarcation td = new TransactionDemarcation();

    Organization ret = null;
    
    try
      {
	// Every exit path ends this demarcation in the finally block, including the early null
	// results.
	td.begin(tm, TransactionDemarcation.REQUIRED);

	LDAPRepositoryUserDirectoryProperties properties =
	  (LDAPRepositoryUserDirectoryProperties)mDirectory.getRepositoryUserDirectoryProperties();
	LDAPRepositoryUserDirectory directory = (LDAPRepositoryUserDirectory)mDirectory;
	
	// first get the link property value
	RepositoryItem linkItem = 
	  (RepositoryItem)DynamicBeans.getSubPropertyValue(getRepositoryItem(), 
							   properties.getUserLinkPropertyName());

	// A user with no linked LDAP item falls back to the inherited lookup instead of the LDAP
	// parent-id search.
	if (linkItem == null)
	  {
	    if (isLoggingDebug())
	      logDebug("no link item for item: " + getPrimaryKey());
	    ret = super.getParentOrganization();
	  }
	else
	  {
	    //we have the link item.  Now get the parent id.
	    Integer parentId = 
	      (Integer)DynamicBeans.getSubPropertyValue(linkItem, 
							properties.getLDAPUserParentIdPropertyName());
	    // If the linked item has no parent id, the method returns null without running a query.
	    if (parentId == null || parentId.equals(""))
	      {
		if (isLoggingDebug())
		  logDebug("no parent id defined for user " + getPrimaryKey());
	      }
	    else
	      {
		//ok.  now we can query on org entry id

		RepositoryView ldapView = 
		  directory.getLDAPRepository().getView(directory.getLDAPOrganizationViewName());
		QueryBuilder qb = ldapView.getQueryBuilder();

		QueryExpression exp1 = qb.createPropertyQueryExpression(properties.getLDAPOrganizationEntryIdPropertyName());
		QueryExpression exp2 = qb.createConstantQueryExpression(parentId);
		// This builds a single comparison between the organization entry-id property and the
		// user's parentId.
		Query orgWithEntryIdQuery = qb.createComparisonQuery(exp1, exp2, 4);
		
		// execute query
		RepositoryItem[] items = ldapView.executeQuery(orgWithEntryIdQuery);

		// Only exactly one match yields a parent. Zero matches and several matches both leave the
		// result null; several are logged as an error rather than one being picked.
		if (items == null || items.length == 0)
		  {
		    if (isLoggingDebug())
		      logDebug("no orgs with this user's defined parent id: " + parentId);
		  }
		else if (items.length > 1)
		  {
		    if (isLoggingError())
		      logError(MessageFormat.format(LDAPRepositoryUserDirectoryConstants.MULTIPLE_PARENT_ORGS,
						    getPrimaryKey(),
						    parentId));
		  }
		else
		  {
		    RepositoryItem parentLDAPItem = items[0];

		    if (parentLDAPItem == null)
		      {
		      }
		    else
		      {
			//ok.  finally.  We have the parent LDAP organization.
			//get the gsa item...
			
			RepositoryLinkProfileItemFinder orgLinkFinder = 
			  (RepositoryLinkProfileItemFinder)directory.getOrganizationItemFinder();
			// The link finder maps the LDAP organization to its local item. An LDAP organization
			// with no local counterpart gives a null parent.
			RepositoryItem localOrgItem = 
			  orgLinkFinder.getLocalItem(parentLDAPItem, directory.getOrganizationViewName());
			
			if (localOrgItem == null)
			  {
			  }
			else
			  {
			    Organization parentOrg = 
			      directory.findOrganizationByPrimaryKey(localOrgItem.getRepositoryId());
			    ret = parentOrg;
			  }
		      }
		  }
	      }
	  }
      
      }
    catch (Exception tde)
      {
	// Any failure in the lookup is logged on the directory and the method returns null, because
	// ret is only assigned at the end of a successful path.
	if (mDirectory.isLoggingError())
	  mDirectory.logError(tde);
      }
    finally
      {
	try
	{
	  // A failure to end the transaction is ignored, so it never replaces the computed result.
	  td.end();
	}
	catch (TransactionDemarcationException tdEnd)
	  {
	  }
      }
    return ret;

  }

  //-------------------------------------
  //	Standard object methods
  //-------------------------------------
  
  /**
   * Object.hashCode().  Translates to user.getPrimaryKey().hashCode().
   **/

  @Override
  public int hashCode()
    {
      // This is consistent with equals, since both depend only on the primary key.
      return getPrimaryKey().hashCode();
    }
  
  /**
   * Object.equals().  returns true if the other object is a UserImpl
   * and their primary keys are equal. 
   */

  @Override
  public boolean equals(Object pOtherObject)
  {
    // Any UserImpl with the same primary key counts as equal, not only another LDAPUser.
    if (! (pOtherObject instanceof UserImpl))
      return false;
    return getPrimaryKey().equals(((UserImpl)pOtherObject).getPrimaryKey());
  }

}
