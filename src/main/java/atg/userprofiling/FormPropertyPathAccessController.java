package atg.userprofiling;

import atg.droplet.DropletEventServlet;
import atg.servlet.DynamoHttpServletRequest;

import java.util.Hashtable;

/**
 * This extension of Nontransient access controller adds the
 * option to allow a request based upon whether or not it contains a form handler
 * property path in a given list of property paths that are allowed to
 * be handled.
 * 
 */

public class FormPropertyPathAccessController
  extends NonTransientAccessController
  implements AccessController
{
  //---------------------------------------------------------
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/FormPropertyPathAccessController.java#3 $$Change: 1174377 $";
  
  /**
   * Keys are _DARGS strings and values are Boolean results. Hashtable allows neither null keys nor
   * null values.
   */
  Hashtable mDargsToAllowedCache = new Hashtable ();
  
  //---------------------------------------------
  // property: CacheAllowedDargs
  boolean mCacheAllowedDargs = true;
  public void setCacheAllowedDargs (boolean pCacheAllowedDargs) {
    mCacheAllowedDargs = pCacheAllowedDargs;
  }

  public boolean isCacheAllowedDargs () {
    return mCacheAllowedDargs;
  }

  //--------------------------------------------------------------------------
  // property: CacheDisallowedDargs
  // This is a very dangerous property (to Dynamo's memory) to turn on since it will
  // cache bogus Dargs if a hacker did a denial of service attack
  //   The benefit of caching dargs is to not have to do redundant 
  // look-ups to figure out if we're allowed to send the dargs. If the form
  // has a list of 100 properties, this gets very time consuming.
  
  private boolean mCacheDisallowedDargs;
  public void setCacheDisallowedDargs (boolean pCacheDisallowedDargs) {
    mCacheDisallowedDargs = pCacheDisallowedDargs;
  }
  
  public boolean isCacheDisallowedDargs () {
    return mCacheDisallowedDargs;
  }

  //----------------------------------------
  // property: DropletEventServlet
  DropletEventServlet mDropletEventServlet;
  public void setDropletEventServlet (DropletEventServlet pDropletEventServlet) {
    mDropletEventServlet = pDropletEventServlet;
  }

  public DropletEventServlet getDropletEventServlet () {
    return mDropletEventServlet;
  }

  
  //---------------------------------------------
  // property: FormHandlerPropertyPathPrefixesAllowed

  /** 
   * The array of form handler property path prefixes that we allow access to.
   * The form handler paths are those property paths that you configure
   * on your form elements.  For example, since you might not allow
   * access to   /atg/userprofiling/ProfileFormhandler.createUser, you do
   * not configure this as an allowed property path. However,
   * since you might allow access to /atg/userprofiling/Profile.blah property
   * you would configure /atg/userprofiling/Profile.blah as a property path
   *
   * <p>The nature of this access controller is that it will allow a test
   * when it sees a property path that starts with one of the prefixes in
   * the allowed list. For example, if the allowed list contains
   * /atg/userprofiling/Profile, then both
   * /atg/userprofiling/Profile  and /atg/userprofiling/Profile.autologin
   * property paths are both allowed!
   *
   * You will therefore configure shorter property paths only when absolutely
   * necessary.
   * 
   */
  
  String[] mFormHandlerPropertyPathPrefixesAllowed;
  
  /**
   * Sets the allowed prefixes and clears the cache of already evaluated dargs.
   */
  
  public void setFormHandlerPropertyPathPrefixesAllowed (String[] pFormHandlerPropertyPathPrefixesAllowed) {
    // Cached results were computed against the old prefixes, so the cache is cleared before the
    // new list is applied.
    mDargsToAllowedCache.clear();

    mFormHandlerPropertyPathPrefixesAllowed = pFormHandlerPropertyPathPrefixesAllowed;
    
  }
  public String[] getFormHandlerPropertyPathPrefixesAllowed () {
    return mFormHandlerPropertyPathPrefixesAllowed;
  }

  //----------------------------------------
  /*
   * This property, when set to true, allows all requests which carry no
   * _DARGS, i.e. which are not form handler submissions, without any further
   * check. Never deliver the site with this as true unless it is used in
   * conjunction with another server-based authorization check.
   */
  boolean mAllowAllNonFormHandlerRequests;
  public void setAllowAllNonFormHandlerRequests (boolean pAllowAllNonFormHandlerRequests) {
    mAllowAllNonFormHandlerRequests = pAllowAllNonFormHandlerRequests;
  }

  public boolean isAllowAllNonFormHandlerRequests () {
    return mAllowAllNonFormHandlerRequests;
  }

  //----------------------------------------------------
  /**
   * @return whether the given user is allowed to access the requested dynamo
   * resource.  'Requested' resource means that the property paths of the
   * dargs of the request are compared against allowed property paths.
   */
  
  @Override
  public boolean allowAccess(Profile pProfile, DynamoHttpServletRequest pRequest)
  {
    // The _DARGS query parameter marks a form handler submission; a null value means the request
    // carries no form.
    String strDargs = pRequest.getQueryParameter ("_DARGS");

    boolean bAllowed = false;

    // Skipping every check is allowed only when both conditions hold; a request with _DARGS always
    // goes through the checks below.
    if (strDargs == null && isAllowAllNonFormHandlerRequests()) {
      if (isLoggingDebug()) {
        logDebug ("Allowing because not a form handler request, and no DARGS.");
      }
      bAllowed = true;
    }
  
    // then check whether the profile based access controller allows it
    if (!bAllowed) {
      if (isLoggingDebug()) {
        logDebug("Calling super.allowAccess.");
      }
      // The profile based check of the superclass comes first, and the property path check is only
      // the fallback when it denies.
      bAllowed = super.allowAccess(pProfile,pRequest);
    }
    
    // a request without a form has no property paths (and no key in the cache)
    if (!bAllowed && strDargs != null) {
      bAllowed = allowBasedOnPropertyPaths (strDargs);
    }

    return bAllowed;
  } // allowAccess
  //----------------------------------------------------------
  
  protected boolean allowBasedOnPropertyPaths (String pDargs) {
    
    // first see if we've done this operation before. The reason
    // for the check is to improve performance

    if (isCacheAllowedDargs() || isCacheDisallowedDargs()) {
      // Hashtable.get throws a NullPointerException on a null key. This is reached when _DARGS is
      // missing and the superclass denies access.
      Boolean boolCached = (Boolean) mDargsToAllowedCache.get(pDargs);
      if (boolCached != null) {
        if (isLoggingDebug() && boolCached.booleanValue())
          logDebug("Allowing because of cached value.");
        return boolCached.booleanValue();
      }
    }
    
    String[] prefixes = getFormHandlerPropertyPathPrefixesAllowed();

    // The droplet event servlet must be set, or this call throws a NullPointerException on a cache
    // miss.
    String[] propertyPaths = getDropletEventServlet().getPropertyPathsForForm (pDargs);

    // Determine whether the prefixes allow access to any 
    // of the property paths of the form
    boolean bAllowed = false;
    
    if (propertyPaths != null  && prefixes != null) {
      for (int j = 0; j < propertyPaths.length; j++) {
        if (isLoggingDebug())
          logDebug("Examining propertyPaths[" + j + "]=" + propertyPaths[j]);
        for (int i = 0; i < prefixes.length; i++) { 
          // The prefix must end at a separator in the path. For example, a prefix of
          // /atg/userprofiling/Profile does not match /atg/userprofiling/ProfileFormHandler.create.
          if (propertyPaths[j].startsWith(prefixes[i])
              && (propertyPaths[j].length() == prefixes[i].length()
                  || prefixes[i].endsWith("/") || prefixes[i].endsWith(".")
                  || "./[".indexOf(propertyPaths[j].charAt(prefixes[i].length())) >= 0)) {
            if (isLoggingDebug()) {
              logDebug("Allowing because property path " + propertyPaths[j] + " matches prefix " + prefixes[i]);
            }
            // One matching path is enough to allow the whole form, even when its other paths match
            // no prefix.
            bAllowed = true;
            break;
          }
        } // for i
        if (bAllowed)
          break;
      } // for
    } // if
    
    // Denials are cached only when caching disallowed dargs is on, because every distinct bogus
    // _DARGS value would otherwise add an entry that is never removed.
    if (bAllowed && isCacheAllowedDargs()) {
      mDargsToAllowedCache.put (pDargs, Boolean.TRUE);
    } else if (!bAllowed && isCacheDisallowedDargs ()) {
      mDargsToAllowedCache.put (pDargs, Boolean.FALSE);
    }

    return bAllowed;
  }

} // FormPropertyPathAccessController
