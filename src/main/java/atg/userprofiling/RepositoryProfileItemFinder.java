package atg.userprofiling;

import atg.multisite.ProfileRealmManager;
import atg.nucleus.GenericService;
import atg.repository.MutableRepository;
import atg.repository.Query;
import atg.repository.QueryBuilder;
import atg.repository.QueryExpression;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryView;

import java.util.Arrays;

/**
 *
 * atg.userprofiling.RepositoryProfileItemFinder provides an easy way to locate profiles based on the values of specific profile properties.  Properties can be used in isolation to find single users, or in conjunction to find specific users.
 *
 *
 *
 * @version $Id: //product/DPS/version/11.2/Java/atg/userprofiling/RepositoryProfileItemFinder.java#3 $
 */
public
class RepositoryProfileItemFinder
  extends GenericService
{
  // ---------------------------------------------------------------------------

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/RepositoryProfileItemFinder.java#3 $$Change: 1174377 $";


  //-------------------------------------
  // 	Member Variables 
  //-------------------------------------

  // this is the repository that contains our users
  MutableRepository mProfileRepository;

  // this is the component that acts as a registry of profile type information
  ProfileTools mProfileTools;
  
  // this is a component that materializes all known properties from the profile repository
  PropertyManager mPropertyManager;

  // the manager used to restrict queries to the current profile realm
  private ProfileRealmManager mProfileRealmManager;

  //-------------------------------------
  // 	The Mall 
  //-------------------------------------

  /**
   * This is a reference to the repository which contains profiles to be found.
   * @beaninfo
   *         description: this is a reference to the repository which contains the profiles 
   */  
  public MutableRepository getProfileRepository() 
  { 
    // The repository is taken lazily from the profile tools only when none was set directly, so an
    // explicitly set repository always wins; the result is cached in the field on first use.
    if (mProfileRepository == null && getProfileTools() != null) {
      mProfileRepository = getProfileTools().getProfileRepository();
    }
    // May still be null when neither a repository nor profile tools are configured, and the public
    // finders then fail on the null repository.
    return mProfileRepository; 
  }


  public void setProfileRepository(MutableRepository pProfileRepository) 
  { 
    mProfileRepository = pProfileRepository; 
  }

  /**
   * This is a component that provides information about existing profile types 
   * @beaninfo
   *         description: this is a reference to the profile type registry  
   */  
  public ProfileTools getProfileTools() 
  { 
    return mProfileTools; 
  }


  public void setProfileTools(ProfileTools pProfileTools) 
  { 
    mProfileTools = pProfileTools; 
  }

  /**
   * A component which maintains information about the available properties on the profiles
   * @beaninfo
   *         description: this is a reference to the profile property manager
   */  
  public PropertyManager getPropertyManager() 
  { 
    return mPropertyManager; 
  }


  public void setPropertyManager(PropertyManager pPropertyManager) 
  { 
    mPropertyManager = pPropertyManager; 
  }
  
  
  //-------------------------------------
  // 	Profile realms
  //-------------------------------------
  /**
   * The profile realm manager
   */
  public void setProfileRealmManager(ProfileRealmManager pProfileRealmManager)
  {
    mProfileRealmManager = pProfileRealmManager;
  }

  /**
   * @return the profile realm manager
   */
  public ProfileRealmManager getProfileRealmManager()
  {
    return mProfileRealmManager;
  }
  //-------------------------------------
  // 	The Party 
  //-------------------------------------

  /**
   * Finds the user with the given login.
   *
   * @param pLogin the name of the login to find
   *
   * @return the user item with the given login
   */
  public RepositoryItem findByLogin(String pLogin, String pPassword,
                                    String pProfileType)
  {
    if(isLoggingDebug())
      logDebug("findByLogin login=" + pLogin + "; type=" + pProfileType);

    // must supply login
    if(pLogin == null)
      return null;

    // Only the null login is screened here; an empty string still runs a query.
    return findByLogin(pLogin, pPassword, pProfileType, getProfileRepository());
  }


  /**
   * Finds the user with the given login and repository.
   *
   * @param pLogin the name of the login to find
   *
   * @return the user item with the given login
   */
  public RepositoryItem findByLogin(String pLogin, String pPassword,
                                    String pProfileType,
                                    Repository pRepository)
  {
    try {
      RepositoryView view;
      if (pProfileType==null)  {
      	// With no profile type, the repository's default view is searched; otherwise the item
      	// descriptor named by the type must exist or a RepositoryException is logged and null
      	// returned.
      	view = pRepository.getView(pRepository.getDefaultViewName());
      }
      else  {
        RepositoryItemDescriptor d = pRepository.getItemDescriptor (pProfileType);
        view = d.getRepositoryView();
      }  
      QueryBuilder qb = view.getQueryBuilder ();
      
      // The login query already carries the realm restriction and, when a password is given, the
      // hashed password match.
      Query query = generateLoginQuery(pLogin, pPassword, qb);
      
      // Only the first matching row is fetched (start 0, end 1), so if several profiles share a
      // login the one returned depends on the repository's ordering.
      RepositoryItem [] items = view.executeQuery (query, 0, 1);
      
      if(isLoggingDebug()) {
        if(items != null) {
          logDebug("findByLogin resultSet=" + Arrays.asList(items) + "; length=" + items.length + "; type=" + pProfileType);
        }
        else{
          logDebug("findByLogin resultSet=null; type=" + pProfileType);
        }
      }
      
      // Both a null array and an empty array mean "not found", and the caller sees null in either
      // case, never an empty array.
      if( (items != null) && (items.length > 0) ) {
        RepositoryItem currentUser = items[0];
        if(isLoggingDebug())
          logDebug("findByLogin found profile from login (" 
                   + pLogin + "): " + currentUser + "; type=" + pProfileType);
        return currentUser;
      }      
      
      // if we didn't find one, return null
      return null;
    }
    // if something went wrong with the repository, return null
    catch (RepositoryException exc) {
      // Repository failures are swallowed and reported as null, so callers cannot tell an error
      // from a missing user.
      if(isLoggingError())
        logError(exc);
      return null;
    }
  }

  /**
   * Finds all users with the given first and last names; results are returned as an array of RepositoryItems (state information is
   * not provided).
   *
   * @param pFirstName the first name to find
   * @param pLastName the last name to find
   *
   * @return the user items with the given name
   */
  public RepositoryItem[] findByName(String pFirstName, String pLastName,
                                    String pProfileType)
  {
    if(isLoggingDebug())
      logDebug("findByName firstName=" + pFirstName + 
               ", lastName=" + pLastName +
               "; type=" + pProfileType);

    // we must have at least some part of the name
    if((pFirstName == null) && (pLastName == null))
      return null;

    // At least one name part must be non-null; otherwise the query builder would receive a null
    // query.
    return findByName(pFirstName, pLastName, pProfileType, getProfileRepository());
  }


  /**
   * Finds all users with the given first and last names.  Results are provided as an array of RepositoryItems (state information is not provided).
   *
   * @param pFirstName the first name to find
   * @param pLastName the last name to find
   *
   * @return the user items with the given name
   */
  protected RepositoryItem[] findByName(String pFirstName, String pLastName,
                                        String pProfileType,
                                        Repository pRepository)
  {
    try {
      RepositoryView view;
      if (pProfileType==null)  {
      	view = pRepository.getView(pRepository.getDefaultViewName());
      }
      else  {
        RepositoryItemDescriptor d = pRepository.getItemDescriptor (pProfileType);
        view = d.getRepositoryView();
      }  
      QueryBuilder qb = view.getQueryBuilder ();
     
      // Like the login and email queries, the name query is restricted to the current profile
      // realm, if any.
      Query query = generateNameQuery(pFirstName, pLastName, qb);
      
      if(isLoggingDebug())
        logDebug("findByName query=" + query); 
        
      // All matches are fetched with no range limit, so a common name can return many items.
      RepositoryItem [] items = view.executeQuery (query);
      
      if(isLoggingDebug()) {
        if(items != null) {
          logDebug("findByName resultSet=" + Arrays.asList(items) + "; length=" + items.length + "; type=" + pProfileType);
        }
        else{
          logDebug("findByName resultSet=null; type=" + pProfileType);
        }
      }
      
      if( (items != null) && (items.length > 0) ) {
        RepositoryItem currentUser = items[0];
        if(isLoggingDebug())
          logDebug("findByName found profile from firstName (" 
                   + pFirstName + ") " 
                   + " and lastName(" + pLastName + ") "
                   + currentUser + "; type=" + pProfileType);
        // The whole array is returned; items[0] is taken only for the debug message.
        return items;
      }
      
      // if we didn't find one, return null
      return null;
    }
    // if something went wrong with the repository, return null
    catch (RepositoryException exc) {
      if(isLoggingError())
        logError(exc);
      return null;
    }
  }


  /**
   * Finds the user(s) with the given email.  Results are provided as an array of RepositoryItems (state information is not provided).
   *
   * @param pEmail the email to find
   *
   * @return the user items with the given email  
   */
  public RepositoryItem[] findByEmail(String pEmail, String pProfileType)
  {
    if(isLoggingDebug())
      logDebug("findByEmail email=" + pEmail + "; type=" + pProfileType);

    // must supply email
    if(pEmail == null)
      return null;

    // A null email returns null before any repository access.
    return findByEmail(pEmail, pProfileType, getProfileRepository());
  }


  /**
   * Finds the user with the given email.  
   *
   * @param pEmail the email to find
   *
   * @return the user item with the given email
   */
  protected RepositoryItem[] findByEmail(String pEmail, String pProfileType,
                                        Repository pRepository)
  {
    try {
      RepositoryView view;
      if (pProfileType==null)  {
      	view = pRepository.getView(pRepository.getDefaultViewName());
      }
      else  {
        RepositoryItemDescriptor d = pRepository.getItemDescriptor (pProfileType);
        view = d.getRepositoryView();
      }  
      QueryBuilder qb = view.getQueryBuilder ();
      
      Query query = generateEmailQuery(pEmail, qb);
      
      if(isLoggingDebug())
        logDebug("findByEmail query=" + query); 

      // Several profiles may share an address, so all matches are returned rather than just the
      // first.
      RepositoryItem [] items = view.executeQuery (query);
      
      if(isLoggingDebug()) {
        if(items != null) {
          logDebug("findByEmail resultSet=" + Arrays.asList(items) + "; length=" + items.length + "; type=" + pProfileType);
        }
        else{
          logDebug("findByEmail resultSet=null; type=" + pProfileType);
        }
      }
      
      if( (items != null) && (items.length > 0) ) {
        RepositoryItem currentUser = items[0];
        if(isLoggingDebug())
          logDebug("findByEmail found profile from email (" 
                   + pEmail + "): " + currentUser + "; type=" + pProfileType);
        return items;
      }
      
      // if we didn't find one, return null
      return null;
    }
    // if something went wrong with the repository, return null
    catch (RepositoryException exc) {
      if(isLoggingError())
        logError(exc);
      return null;
    }
  }




  /**
   * Generates a query based the login and password and the supplied repository.
   * This is used by the findByLogin method.
   *
   * @param pLogin the login value
   * @param pPassword the password value
   * @param pQueryBuilder the QueryBuilder object to use for generation
   *
   * @return the Query object that represents this login/password combination.
   *
   * @exception RepositoryException if an error occurred while accessing the repository
   */
  public Query generateLoginQuery(String pLogin, String pPassword,
                                  QueryBuilder pQueryBuilder) 
    throws RepositoryException
  {
    Query query;
    
    if(isLoggingDebug())
      logDebug("Generating login query for login: " + pLogin);
    
    // this is the property used as the login
    String loginProperty = getLoginPropertyName();
    
    // create an expression referring to the property specified
    QueryExpression qe1 = pQueryBuilder.createPropertyQueryExpression(loginProperty);
    // create an expression with the constant value
    QueryExpression qe2 = pQueryBuilder.createConstantQueryExpression(pLogin);
    // test equivalence
    query = pQueryBuilder.createComparisonQuery(qe1, qe2, QueryBuilder.EQUALS);
  
    // With a null password the query matches on login alone, which lets callers look a user up
    // without credentials; an empty password is still hashed and compared.
    if(pPassword != null)  {
      // this is the property used as the password
      String passwordProperty = getPasswordPropertyName();
  
      // create an expression referring to the property specified
      QueryExpression qe3 = pQueryBuilder.createPropertyQueryExpression(passwordProperty);
      // get the salt
      String salt = getProfileTools().passwordSaltForLogin(pLogin);
      // if we didn't find one, use the login
      if(salt == null)
        salt = pLogin;
      // hash the salted password
      String encryptedPassword = getPropertyManager().generatePassword(salt, pPassword);
      // create an expression with the constant value
      QueryExpression qe4 = pQueryBuilder.createConstantQueryExpression(encryptedPassword);
      // test equivalence
      Query passwordQuery = pQueryBuilder.createComparisonQuery(qe3, qe4, QueryBuilder.EQUALS);
      // assemble the two AND'ed together
      query = pQueryBuilder.createAndQuery(new Query[]{query, passwordQuery});
    }
    // restrict to the current profile realm, if any
    Query rQ = createRealmQuery(pQueryBuilder);
    if(null != rQ) {
      // Wrapping in another AND keeps the login (and password) conditions intact while also
      // requiring the realm match.
      query = pQueryBuilder.createAndQuery(new Query[]{query, rQ});
    }
    return query;
  }

  /**
   * Creates a query restricting results to the current profile realm.
   *
   * @param pQueryBuilder the QueryBuilder object to use for generation
   *
   * @return the realm query, or null if the item type has no realm property
   * or profile realms are not enabled
   *
   * @exception RepositoryException if an error occurred while accessing the repository
   */
  public Query createRealmQuery(QueryBuilder pQueryBuilder) throws RepositoryException {
    // Returns null, meaning no realm restriction, whenever the builder, its view or the view's
    // item descriptor is missing.
    if(null != pQueryBuilder) {
      if(null != pQueryBuilder.getRepositoryView() &&
         null != pQueryBuilder.getRepositoryView().getItemDescriptor()) {
        RepositoryItemDescriptor rID = pQueryBuilder.getRepositoryView().getItemDescriptor();
        // Item types without a realmId property are never restricted by realm.
        if(!rID.hasProperty("realmId"))
          return null; //no realm issues

        //-------------------------------
        // Testing for profile realms
        //-------------------------------
        ProfileRealmManager lPrm = null;
        // Realm filtering applies only when a realm manager is configured and reports realms as
        // enabled.
        if (null != (lPrm = getProfileRealmManager())) {
          //-------------------------------
          // Skip realm checks if profile realms are disabled
          //-------------------------------
          if (! lPrm.isProfileRealmsEnabled()) {
            return null;
          }
        } else {
          return null;
        }
        Query rQ = null;

        QueryExpression qE1 = null,qE2 = null;
        String rPN = "realmId";
        // The current realm comes from a static lookup, so the restriction reflects whatever realm
        // is current on the calling thread or request context.
        String rV = ProfileRealmManager.getCurrentRealmId();

        qE1 = pQueryBuilder.createPropertyQueryExpression(rPN);

        // With no current realm the query matches only profiles whose realmId is null, keeping
        // realm-less lookups from seeing profiles that belong to any realm.
        if(null == rV) {
          rQ = pQueryBuilder.createIsNullQuery(qE1);
        }
        else {
          qE2 = pQueryBuilder.createConstantQueryExpression(rV);
          rQ = pQueryBuilder.createComparisonQuery(qE1,qE2,QueryBuilder.EQUALS);
        }
        return rQ;
      }
    }
    return null;
  }
  /**
   * Generates a query based the first name and last nameand the supplied repository.
   * This is used by the findByName method.
   *
   * @param pFirstName the first name value
   * @param pLastName the last name value
   * @param pQueryBuilder the QueryBuilder object to use for generation
   *
   * @return the Query object that represents this name combination.
   *
   * @exception RepositoryException if an error occurred while accessing the repository
   */
  public Query generateNameQuery(String pFirstName, String pLastName,
                                  QueryBuilder pQueryBuilder) 
    throws RepositoryException
  {
    Query lastNameQuery = null;
    Query firstNameQuery = null;

    // make the last name query, if we have one
    if(pLastName != null)  {
      // this is the property used as the last name
      String lastNameProperty = getLastNamePropertyName();
  
      // create an expression referring to the property
      QueryExpression qe1 = pQueryBuilder.createPropertyQueryExpression(lastNameProperty);
      // create an expression with the constant value
      QueryExpression qe2 = pQueryBuilder.createConstantQueryExpression(pLastName);
      // equivalence test
      lastNameQuery = pQueryBuilder.createComparisonQuery(qe1, qe2, QueryBuilder.EQUALS);
    }

    // make the first name query, if we have one
    if(pFirstName != null)  {
      // this is the property used as the first name
      String firstNameProperty = getFirstNamePropertyName();
  
      // create an expression referring to the property
      QueryExpression qe3 = pQueryBuilder.createPropertyQueryExpression(firstNameProperty);
      // create an expression with the constant value
      QueryExpression qe4 = pQueryBuilder.createConstantQueryExpression(pFirstName);
      // equivalence test
      firstNameQuery = pQueryBuilder.createComparisonQuery(qe3, qe4, QueryBuilder.EQUALS);
    }

    // if we have both first and last name, make an AND query with the two
    if(firstNameQuery != null && lastNameQuery != null)  {
      // Both names given means both must match; a single name matches on that property alone.
      Query query = pQueryBuilder.createAndQuery(new Query[]{firstNameQuery, lastNameQuery});
      return restrictToCurrentRealm(query, pQueryBuilder);
    }
    // if we have only a first name, return that
    else if(firstNameQuery != null) {
      return restrictToCurrentRealm(firstNameQuery, pQueryBuilder);
    }
    // if we have only a last name, return that
    else {
      // Null only when both names are null, a case the public findByName screens out.
      return restrictToCurrentRealm(lastNameQuery, pQueryBuilder);
    }
  }

  /**
   * ANDs the given query with the current profile realm query, if any.
   */
  private Query restrictToCurrentRealm(Query pQuery, QueryBuilder pQueryBuilder)
    throws RepositoryException
  {
    Query rQ = createRealmQuery(pQueryBuilder);
    if(null == pQuery || null == rQ)
      return pQuery;
    return pQueryBuilder.createAndQuery(new Query[]{pQuery, rQ});
  }

  /**
   * Generates a query for the given email address.  Used by the findByEmail method.
   * 
   * @param pEmail  the email address being searched for
   * @param pQueryBuilder  a QueryBuilder used to construct the query
   *
   * @return the Query object that represents this email address
   *
   * @exception RepositoryException if an error occurred while accessing the repository
   */
  public Query generateEmailQuery(String pEmail, QueryBuilder pQueryBuilder) 
    throws RepositoryException
  {
    // The email comparison is exact equality; no case folding is applied here.
    Query query = null;
    
    // this is the property used as the email address
    String emailProperty = getEmailPropertyName();
  
    // create an expression referring to the property specified
    QueryExpression qe1 = pQueryBuilder.createPropertyQueryExpression(emailProperty);
    // create an expression with the constant value
    QueryExpression qe2 = pQueryBuilder.createConstantQueryExpression(pEmail);
    // test equivalence
    query = pQueryBuilder.createComparisonQuery(qe1, qe2, QueryBuilder.EQUALS);

    // restrict to the current profile realm, if any
    Query rQ = createRealmQuery(pQueryBuilder);
    if(null != rQ) {
      query = pQueryBuilder.createAndQuery(new Query[]{query, rQ});
    }
    return query;
  }

//-------------------------------------
// 	The Truth
//-------------------------------------

  /**
   * Returns the name of the profile property that is storing the login.
   * @return a <code>java.lang.String</code> that contains the name of the property.  
   */
  protected String getLoginPropertyName()
  {
    // All property-name getters depend on a configured property manager and throw
    // NullPointerException without one.
    return getPropertyManager().getLoginPropertyName();
  }


  /**
   * Returns the name of the profile property that is storing the password.  
   * @return a <code>java.lang.String</code> that contains the name of the property.
   */
  protected String getPasswordPropertyName()
  {
    return getPropertyManager().getPasswordPropertyName();
  }

  /**
   * Returns the name of the profile property that is storing the first name.  
   * @return a <code>java.lang.String</code> that contains the name of the property.
   */
  protected String getFirstNamePropertyName()
  {
    return getPropertyManager().getFirstNamePropertyName();
  }

  /**
   * Returns the name of the profile property that is storing the last name.  
   * @return a <code>java.lang.String</code> that contains the name of the property.
   */
  protected String getLastNamePropertyName()
  {
    return getPropertyManager().getLastNamePropertyName();

  }
  /**
   * Returns the name of the profile property that is storing the email address.
   * @return a <code>java.lang.String</code> that contains the name of the property.
   */
  protected String getEmailPropertyName()
  {
    return getPropertyManager().getEmailAddressPropertyName();
  }
}
