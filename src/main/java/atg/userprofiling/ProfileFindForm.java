package atg.userprofiling;

import atg.beans.DynamicPropertyDescriptor;
import atg.core.util.ResourceUtils;
import atg.droplet.DropletFormException;
import atg.droplet.GenericFormHandler;
import atg.repository.Query;
import atg.repository.QueryBuilder;
import atg.repository.QueryExpression;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryView;
import atg.service.dynamo.LangLicense;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.beans.PropertyEditor;
import java.io.IOException;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ResourceBundle;

import javax.servlet.ServletException;

/**
 * <p>
 * This service implements the form handler for profile search by date, by
 * profile group, and by profile attribute.  The synchronous methods
 * `handleSearchByDate(..)' , `handleSearchByAttribute(..)', and
 * `handleSearchByProfileGroup(..)' set the query property.
 * <p>This component exports the following properties:
 * <ul>
 * <li>repository - The default repository used for forming search queries.
 * <li>profileTools - The master profile tools object.
 * <li>query - The actual query object.
 * <li>attributeName - The name of the searched attribute.
 * <li>attributeRelation - The relation between the searched attribute and value.
 * <li>attributeValue - The value of the searched attribute.
 * <li>dateValue - The time span of the date selection ("a year",
 *     "3 months", "a month" or "a week").
 * <li>sinceDate - The absolute date used if dateValue is none of the
 *     time spans.
 * <li>lastActivityPropertyName - The propertyName that represents
 *     the lastActivity Property.  Default is `lastActivity'.
 * <li>groupName - The name of profile grouping mechanism to use chosen from the
 *     profile types.
 * <li>searchType - A status parameter indicating which search has been
 *     chosen.
 * <li>successURL - The URL to get the browser request redirected to
 *     if no error occurs.
 * <li>errorURL - The URL to get the browser request redirected to if an error
 *     occurs.
 * </ul> */
public class ProfileFindForm extends GenericFormHandler {
  
  //----------------------------------------
  // STATIC VARIABLES
  public static String CLASS_VERSION =
  "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/ProfileFindForm.java#3 $$Change: 1174377 $";
  
  // Relation strings 
  public static final String EQUALS_STRING = "==";
  public static final String NOTEQUALS_STRING = "!=";
  public static final String LESS_STRING = "<";
  public static final String GREATER_STRING = ">";
  public static final String LESSTHANOREQUALS_STRING = "<=";
  public static final String GREATERTHANOREQUALS_STRING = ">=";
  
  // Default name for lastActivityProperty
  public static final String LASTACTIVITYPROPERTYNAME = "lastActivity";

  // Resource bundle name
  static final String PROFILEFINDFORMRESOURCES =
    "atg.repository.servlet.RepositoryServletResources";

  /**
   * Loaded once per class from the same bundle name as PROFILEFINDFORMRESOURCES.
   */
  static ResourceBundle sResourceBundle;

  static{
    sResourceBundle = ResourceBundle.getBundle
      ("atg.repository.servlet.RepositoryServletResources",
       LangLicense.getLicensedDefault ());
  }

  ///////////////////////////////////////////////////////////////////
  // Properties
  ///////////////////////////////////////////////////////////////////

  //-------------------------------------
  /**
   * repository - The default repository used for forming search queries.
   **/
  Repository mRepository;

  /**
   * Set Repository.
   * @beaninfo description: This property stores the repository on which
   *          the query is performed.
   **/
  public void setRepository (Repository pRepository) { 
    mRepository = pRepository; 
  }

  /**
   * Get Repository.
   **/
  public Repository getRepository () { return mRepository; }
  
  //-------------------------------------
  /**
   * ProfileTools - The master profile tools object.
   **/
  ProfileTools mProfileTools;

  /**
   * Set ProfileTools.
   **/
  public void setProfileTools (ProfileTools pProfileTools) { 
    mProfileTools = pProfileTools; 
  }

  /**
   * Get ProfileTools.
   **/
  public ProfileTools getProfileTools () { return mProfileTools; }
  
  //-------------------------------------
  /**
   * query - The query built by the last search.
   **/
  Query mQuery;

  /**
   * Set Query.
   **/
  public void setQuery (Query pQuery) { 
    mQuery = pQuery; 
  }

  /**
   * Get Query.
   **/
  public Query getQuery () { return mQuery; }
  
  //-------------------------------------
  /**
   * attributeName - The attribute to be queried.
   **/
  String mAttributeName;
  
  /**
   * Set AttributeName.
   **/
  public void setAttributeName (String pAttributeName) { 
    mAttributeName = pAttributeName; 
  }
  
  /**
   * Get AttributeName.
   **/
  public String getAttributeName () { return mAttributeName; }
  
  //-------------------------------------
  /**
   * attributeRelation - The relation between the property and value.
   **/
  String mAttributeRelation;
  
  /**
   * Set AttributeRelation.
   **/
  public void setAttributeRelation (String pAttributeRelation) { 
    mAttributeRelation = pAttributeRelation; 
  }
  
  /**
   * Get AttributeRelation.
   **/
  public String getAttributeRelation () { return mAttributeRelation; }

  //-------------------------------------
  /**
   * attributeValue - The value to be searched for.
   **/
  String mAttributeValue;
  
  /**
   * Set AttributeValue.
   **/
  public void setAttributeValue (String pAttributeValue) { 
    mAttributeValue = pAttributeValue; 
  }
  
  /**
   * Get AttributeValue.
   **/
  public String getAttributeValue () { return mAttributeValue; }
  
  //-------------------------------------
  /**
   * dateValue - The time span specification (for date selection).
   **/
  String mDateValue;
  
  /**
   * Set DateValue.
   **/
  public void setDateValue (String pDateValue) { 
    mDateValue = pDateValue; 
  }
  
  /**
   * Get DateValue.
   **/
  public String getDateValue () { return mDateValue; }
  
  //-------------------------------------
  /**
   * sinceDate - The `since date' for date selection.
   **/
  String mSinceDate;
  
  /**
   * Set SinceDate.
   **/
  public void setSinceDate (String pSinceDate) { 
    mSinceDate = pSinceDate; 
  }
  
  /**
   * Get SinceDate.
   **/
  public String getSinceDate () { return mSinceDate; }
  
  //-------------------------------------
  /**
   * lastActivityPropertyName - indicates which property should be
   * used to indicate the Last Activity time.  Default value is `lastActivity'.
   **/
  String mLastActivityPropertyName;
  
  /**
   * Set LastActivityPropertyName.
   **/
  public void setLastActivityPropertyName (String pLastActivityPropertyName) { 
    mLastActivityPropertyName = pLastActivityPropertyName; 
  }
  
  /**
   * Get LastActivityPropertyName.
   **/
  public String getLastActivityPropertyName () { return mLastActivityPropertyName; }
  
  //-------------------------------------
  /**
   * groupName - The designation of profile types (groups) to query for.
   **/
  String mGroupName;
  
  /**
   * Set GroupName.
   **/
  public void setGroupName (String pGroupName) { 
    mGroupName = pGroupName; 
  }
  
  /**
   * Get GroupName.
   **/
  public String getGroupName () { return mGroupName; }

  //-------------------------------------
  /**
   * searchType - Search type in progress.
   **/
  String mSearchType;
  
  /**
   * Set SearchType.
   **/
  public void setSearchType (String pSearchType) { 
    mSearchType = pSearchType; 
  }
  
  /**
   * Get SearchType.
   **/
  public String getSearchType () { return mSearchType; }
  
  //-------------------------------------
  /**
   * successURL - URL to redirect to on success
   **/
  String mSuccessURL;

  /**
   * Set SuccessURL.
   **/
  public void setSuccessURL (String pSuccessURL) { 
    mSuccessURL = pSuccessURL; 
  }

  /**
   * Get SuccessURL.
   **/
  public String getSuccessURL () { return mSuccessURL; }
  
  //-------------------------------------
  /**
   * errorURL - URL to redirect to on error
   **/
  String mErrorURL;

  /**
   * Set ErrorURL.
   **/
  public void setErrorURL (String pErrorURL) { 
    mErrorURL = pErrorURL; 
  }

  /**
   * Get ErrorURL.
   **/
  public String getErrorURL () { return mErrorURL; }
  
  ///////////////////////////////////////////////////////////////////
  // METHODS
  ///////////////////////////////////////////////////////////////////

  //-------------------------------------
  /**
   * Check the success and error URL's after verifying 
   * that no form errors exist.  This should always
   * be called in the end of any handler that was successfully
   * processed.
   **/
  boolean checkFormError (String pErrorURL, String pSuccessURL,
                          DynamoHttpServletRequest pRequest,
                          DynamoHttpServletResponse pResponse)
    throws ServletException, IOException {

    // Returns false whenever a redirect was sent so the caller stops further page processing; with
    // no URL for the outcome it returns true and the page goes on.
    if (getFormError ()) {
      String redirectURL = pErrorURL;
      if (redirectURL != null) {
        if(isLoggingDebug ()){
          logDebug ("error - redirecting to: " + redirectURL);
        }

        pResponse.sendLocalRedirect (redirectURL, pRequest);
        return false;
      }
    }
    else {
      String redirectURL = pSuccessURL;
      if (redirectURL != null) {
        pResponse.sendLocalRedirect (redirectURL, pRequest);
        return false;
      }
    }

    return true;
  }
     
  //---------------------------------------
  // Convenience Methods

  //-------------------------------------
  /**
   * Returns the name of the repository view used for accessing repository elements.
   **/
  String getRepositoryViewName () {
    Repository repository = null;
    String viewName = null;

    // A missing repository yields null and is only logged; callers must handle null.
    if ((repository = getRepository()) == null) {
      if(isLoggingError()){
        logError(ResourceUtils.getMsgResource
	        ("nullRepository",PROFILEFINDFORMRESOURCES, sResourceBundle));
      }
      return viewName;
    }
    viewName = repository.getDefaultViewName ();

    return viewName;
  }

  //-------------------------------------  
  /**
   * Returns the repository view used for accessing repository elements.
   **/
  RepositoryView getRepositoryView () {
    Repository repository = null;
    String viewName = null;
    RepositoryView view = null;

    if ((repository = getRepository()) == null) {
      if(isLoggingError()){
        logError(ResourceUtils.getMsgResource("nullRepository",
                                 PROFILEFINDFORMRESOURCES,sResourceBundle));
      }
      return view;
    }
    
    // getRepositoryViewName already returns the default view name, so the fallback below only
    // repeats it.
    viewName = getRepositoryViewName();

    if (viewName == null)
      // try default view name
      viewName = repository.getDefaultViewName ();
    try {
      view =
        repository.getView (viewName);
    }
    catch (RepositoryException e) {
      if(isLoggingError()){
        logError(e);
      }
    }
    
    return view;
  }
  
  //-------------------------------------
  /**
   * Returns the repository item descriptor.
   **/
  RepositoryItemDescriptor getRepositoryItemDescriptor () {
    RepositoryItemDescriptor iDesc = null;
    RepositoryView view = null;

    if ((view = getRepositoryView()) == null) {
      if(isLoggingError()){
        logError(ResourceUtils.getMsgResource
	        ("nullRepositoryItemDescriptor",PROFILEFINDFORMRESOURCES, sResourceBundle));
      }
      return iDesc;
    }
    try {
      iDesc = view.getItemDescriptor ();
    }
    catch (RepositoryException e) {
      if(isLoggingError()){
        logError(e);
      }
    }

    return iDesc;
  }

  //-------------------------------------
  /**
   * Returns the query builder for a request specific view.
   **/
  QueryBuilder getQueryBuilder () {
    // Null here makes the handlers leave the query null without adding a form error.
    RepositoryView view = null;
    QueryBuilder queryBuilder = null;

    view = getRepositoryView();
    if (view == null) {
      if(isLoggingError()){
        logError(ResourceUtils.getMsgResource
	        ("nullRepositoryView",PROFILEFINDFORMRESOURCES, sResourceBundle));
      }
      return queryBuilder;
    }
    queryBuilder = view.getQueryBuilder ();

    return queryBuilder;
  }

  //-------------------------------------
  /**
   * Builds and returns the query constant for dates 
   **/
  Date buildSearchByDateConstant () {
    // Uses deprecated java.util.Date field methods, where getYear counts from 1900 and the
    // constructor normalises out-of-range months and days; e.g. 15 Feb minus 3 months gives 15 Nov
    // of the year before.
    Date today = new Date (System.currentTimeMillis());
    
    // getDateValue must not be null, or compareTo throws NullPointerException.
    if (getDateValue().compareTo("a year") == 0 ) 
      // Year
      return  new Date (today.getYear()-1, today.getMonth(), 
			today.getDate());
    else if (getDateValue().compareTo("3 months")== 0 )
      //Month
      return new Date (today.getYear (), today.getMonth ()-3, 
		         today.getDate());
    else if ( getDateValue().compareTo("a month")== 0 )
      //Month
      return new Date (today.getYear (), today.getMonth ()-1, 
		         today.getDate());
    else if (getDateValue().compareTo("a week") == 0 ) 
      //Week
      return new Date (today.getYear (), today.getMonth (), 
		         today.getDate()-7);
    // else use the date given in property sinceDate
    String date = getSinceDate ();
    // An empty or missing since date means no date search: the query stays null with no form
    // error.
    if (date == null || date.equals(""))
      return null;
    try {
      // Short date style follows the JVM default locale, not the request's locale; lenient parsing
      // rolls over values like month 13.
      DateFormat df = DateFormat.getDateInstance (DateFormat.SHORT);
      df.setLenient (true);
      java.util.Date sd = df.parse (date);
      // Drops the time of day so the comparison starts at midnight.
      return new Date (sd.getYear (), sd.getMonth (), sd.getDate ());
    }   
    catch (ParseException e) {
      addFormException (new DropletFormException
	      ("Parse Exception", e, "parseException"));
      if(isLoggingDebug ()){
        logDebug (e);
      }
    }

    return null;
  }
  

  //-------------------------------------
  /**
   * Builds and returns the query for a search by date 
   **/
  Query buildSearchByDateQuery (QueryBuilder queryBuilder) {
    Query query = null;

    String lastActivityPropertyName = getLastActivityPropertyName ();
    // Falls back to "lastActivity" when no property name is configured.
    if (lastActivityPropertyName == null)
     lastActivityPropertyName = LASTACTIVITYPROPERTYNAME;

    try {
      QueryExpression expr1 = queryBuilder.createPropertyQueryExpression
                                (lastActivityPropertyName);
      Date d = buildSearchByDateConstant();
      if (d != null) {
        QueryExpression expr2 =  queryBuilder.createConstantQueryExpression (d);
        // Relation 9 is the same code used for ">=" in buildSearchByAttributeRelation.
        query = queryBuilder.createComparisonQuery (expr1, expr2, 9);
      }
    }
    catch (RepositoryException e) {
      addFormException (new DropletFormException
	      ("Cannot build query", e, "cannotBuildQuery"));
      if(isLoggingError()){
        logError(e);
      }
    }

    return query;
  }

  //-------------------------------------
  /**
   * Returns the property name for a given display name
   **/
  String getPropertyName (String displayName) {

    // The display name itself is returned when no descriptor matches, so callers may pass a real
    // property name too.
    String propertyName = displayName;
    RepositoryItemDescriptor rDesc = getRepositoryItemDescriptor();

    if (rDesc != null) {
      String [] propertyNames = rDesc.getPropertyNames();

      if (propertyNames != null) {
        DynamicPropertyDescriptor pDesc = null;
        
        for (int i = 0; i < propertyNames.length; i++) { 
          pDesc = rDesc.getPropertyDescriptor (propertyNames [i]);

          if (pDesc != null) {
            // First exact, case-sensitive match wins; displayName must not be null.
            if (displayName.compareTo (pDesc.getDisplayName ()) == 0)
             return pDesc.getName();
          }
        }
      }
    }

    return propertyName;
  }

  //-------------------------------------
  /**
   * Builds and returns the attribute name for searching by attribute 
   **/
  String buildSearchByAttributeProperty () {
    String propertyName = null;

    // Find the property with the right display name
    propertyName = getPropertyName (getAttributeName ());    

    return propertyName;
  }

  //-------------------------------------
  /**
   * Builds and returns the correct relation number 
   **/
  int buildSearchByAttributeRelation () {
    // Any unknown relation string falls back to 4, the "==" code; a null relation throws
    // NullPointerException.
    int relation = 4;

    if (getAttributeRelation ().compareTo (EQUALS_STRING ) == 0)
      relation = 4;	     
    else if (getAttributeRelation ().compareTo (NOTEQUALS_STRING) == 0)
      relation = 5;
    else if (getAttributeRelation ().compareTo (LESS_STRING) == 0)
      relation = 6;
    else if (getAttributeRelation ().compareTo (GREATER_STRING) == 0)
      relation = 7;
    else if (getAttributeRelation ().compareTo (LESSTHANOREQUALS_STRING) == 0)
      relation = 8;
    else if (getAttributeRelation ().compareTo (GREATERTHANOREQUALS_STRING) == 0)
      relation = 9;

    return relation;
  }

  //-------------------------------------
  /**
   * Builds and returns the attribute value 
   **/
  Object buildSearchByAttributeValue () throws IllegalArgumentException, ParseException 
  {
    Object value = null;
    RepositoryItemDescriptor iDesc = null;
    DynamicPropertyDescriptor pDesc = null;
    PropertyEditor pEditor = null;
    // ProfileTools must be set, or this throws NullPointerException.
    ProfileTools ptools = getProfileTools ();
    ptools.getPropertyManager ();

    if ((getAttributeValue() == null) || getAttributeValue().equals(""))
      return value;

    value = getAttributeValue();
    // Whitespace-only input is treated like no value, so the caller builds an is-null query.
    if (((String)value).trim().length() == 0)
      return null;

    // Convert the text to the type of the property if possible
    iDesc = getRepositoryItemDescriptor();
    if (iDesc != null) {
      pDesc = iDesc.getPropertyDescriptor(getPropertyName(getAttributeName()));
      // Unknown property: the raw string is compared unconverted.
      if (pDesc == null)
        return value;

      if ( (pDesc.getPropertyType() == java.util.Date.class) ||
          (pDesc.getPropertyType() == Timestamp.class) ||
          (pDesc.getPropertyType() == Date.class) ){
        DateFormat df = DateFormat.getDateInstance (DateFormat.SHORT);
        df.setLenient (true);
        java.util.Date sd = df.parse (getAttributeValue());
        // Date-typed properties are parsed like sinceDate and cut to the day; ParseException
        // reaches the caller.
        return new Date (sd.getYear(), sd.getMonth(), sd.getDate());
      }

      pEditor = pDesc.createPropertyEditor ();
      if (pEditor != null) {
        // setAsText may throw IllegalArgumentException for text the editor rejects; the caller
        // turns it into a form exception.
        pEditor.setAsText(getAttributeValue());
        value = pEditor.getValue ();
      }
    }

    return value;    
  }

  //-------------------------------------
  /**
   * Builds and returns the query for a search by attribute 
   **/
  Query buildSearchByAttributeQuery (QueryBuilder queryBuilder) {
    Query query = null;

    try {
      QueryExpression expr1 = null;
      QueryExpression expr2 = null;
      Object value = null;
      
      String property = buildSearchByAttributeProperty ();
      expr1 = queryBuilder.createPropertyQueryExpression(property);
      value = buildSearchByAttributeValue ();
      // An empty value becomes an is-null test, except on group properties, where no query is
      // built and only an error is logged.
      if (value == null) {
        // see if this is a group property descriptor.  If it is, we cannot
        // support a query on that property.
        if (isGroup(property)) {
          // No form exception is added here, so checkFormError follows the success URL with a null
          // query.
          query = null;  
          String[] msgArgs = new String[]{property};
          if(isLoggingError()){
            logError(ResourceUtils.getMsgResource("nullQueryOnGroupProperty", 
                                                  PROFILEFINDFORMRESOURCES,
                                                  sResourceBundle, 
			                          msgArgs));
          }
        }
        else 
          query = queryBuilder.createIsNullQuery(expr1);
      }
      else {
        expr2 =  queryBuilder.createConstantQueryExpression (value);
        query = queryBuilder.createComparisonQuery (expr1, expr2, 
                                                  buildSearchByAttributeRelation());
      }
    }
    catch (RepositoryException e) {
      addFormException (new DropletFormException
		("Cannot build query ", e, "cannotBuildQuery"));
      if(isLoggingError()){
        logError(e);
      }
    }
    catch (IllegalArgumentException e) {
      addFormException (new DropletFormException
		("Illegal argument", e, "illegalArgument"));
      if(isLoggingDebug ()){
        logDebug (e);
      }
    }
    catch (ParseException pe) {
      addFormException (new DropletFormException
		("Parse Exception", pe, "parseException"));
      if(isLoggingDebug ()){
        logDebug (pe);
      }
    }

    return query;
  }

  //---------------------------------------
  // HANDLE METHODS

  //-------------------------------------
  /**
   * This is the implementation of the search by date functionality.
   * The dateValue property gives the time span to subtract from the
   * current date.  If it is none of the known time spans, the
   * property `sinceDate' is used to pick up the search-by-date value.
   **/
  public synchronized boolean handleSearchByDate 
    (DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) 
    throws ServletException, IOException {
    QueryBuilder queryBuilder = null;
    Query query = null;

    // Clearing groupName marks this as an attribute or date search rather than a group search.
    setGroupName (null);
    if ((queryBuilder = getQueryBuilder()) != null)
      query = buildSearchByDateQuery (queryBuilder);
    // A null query is stored even on failure, replacing any earlier result.
    setQuery(query);
    // synchronized because one form handler instance holds the search state across these
    // properties.
    return checkFormError (getErrorURL(), getSuccessURL (), pRequest, pResponse);
  }

  //-------------------------------------
  /**
   * This is the implementation of the search by attribute functionality.
   * The attributeName property gives the display name of the searched
   * property, attributeRelation the relation and attributeValue the value.
   **/
  public synchronized boolean handleSearchByAttribute 
    (DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) 
    throws ServletException, IOException{
    QueryBuilder queryBuilder = null;
    Query query = null;

    setGroupName (null);
    if ((queryBuilder = getQueryBuilder()) != null)
      query = buildSearchByAttributeQuery (queryBuilder);
    if(isLoggingDebug ()){
      logDebug ("Query = " + query);
    }
    setQuery(query);
    return checkFormError (getErrorURL(), getSuccessURL(), pRequest, pResponse);
  }

  //-------------------------------------
  /**
   * This is the implementation of the search by profile group functionality.
   * The query is cleared; the groupName property names the group.
   **/
  public synchronized boolean handleSearchByProfileGroup 
    (DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) 
    throws ServletException, IOException {

    // Group searches clear the query and rely only on groupName as set from the form.
    setQuery(null);
    return checkFormError (getErrorURL(), getSuccessURL(), pRequest,
		    pResponse);
  }


  //-------------------------------------
  /**
   * Returns true if a given property is a group  
   **/
  boolean isGroup (String pProperty) {
    DynamicPropertyDescriptor propertyDescriptor = null;
    RepositoryView view = getRepositoryView();

    if (view != null) {
      try {
        // A property with no descriptor in the view is not a group.
        propertyDescriptor = view.getItemDescriptor ().
          getPropertyDescriptor(pProperty);
        // A property counts as a group when its descriptor carries a "GroupName" attribute.
        if (propertyDescriptor == null || propertyDescriptor.getValue("GroupName")==null)
          return false;
        else
          return true;
      }
      catch (RepositoryException r) {
        addFormException (new DropletFormException
		     ("Cannot access property descriptor.", r, 
		      "cannotBuildQuery"));
        if(isLoggingError()){
          logError(r);
        }
        return false;
      }
    }
    else {
      return false;
    }
  }
} // end of class
