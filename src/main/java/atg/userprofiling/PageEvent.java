package atg.userprofiling;

import atg.core.net.URLUtils;
import atg.repository.RepositoryItem;
import atg.service.event.GenericEvent;
import atg.servlet.DynamoHttpServletRequest;

import java.util.Dictionary;
import java.util.Hashtable;

import javax.servlet.http.HttpSession;

//-------------------------------------
/**
 * <p/>
 * A request being serviced by a registered DynamHandler object
 * causes a PageEvent to be routed to all pages submitted for
 * this type of event.
 * <p/>
 * A PageEvent is associated with a HttpServletRequest, a HttpSession,
 * and an optional user Profile object.  The event type is used top
 * identify the type of User activity being performed.
 */

public class PageEvent
  extends GenericEvent
  implements RepositoryUpdateEvent
{
  //-------------------------------------

  static final long serialVersionUID = -2640383413247253803L;

  //-------------------------------------
  /** Class version string **/
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/PageEvent.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // static variables

  //-------------------------------------
  /** 
    * Denotes a viewing of a particular page
   **/
  public static final int TYPE_VIEW = 1;

  //-------------------------------------
  /** Array of all valid event types **/
  public static int[] ALL_TYPES = {PageEvent.TYPE_VIEW};

  //-------------------------------------
  // common event channel strings
  public static final String PAGE_PREFIX = "/page/";
  /**
   * Used when the path already starts with '/', so the result does not contain a double slash.
   */
  public static final String PAGE_PREFIX_NO_SLASH = "/page";

  //-------------------------------------
  // properties

  // Request object associated with the event 
  protected DynamoHttpServletRequest mRequest; 
  public void setRequest(DynamoHttpServletRequest pValue) { mRequest=pValue; } 
  public DynamoHttpServletRequest getRequest() { return mRequest; } 

  // Session object associated with the event
  HttpSession mSession; 
  public void setSession(HttpSession pValue) { mSession=pValue; } 
  public HttpSession getSession() { return mSession; } 

  // Profile object associated with the event 
  RepositoryItem mProfile; 
  public void setProfile(RepositoryItem pValue) { mProfile=pValue; } 
  public RepositoryItem getProfile() { return mProfile; } 

  // Path object associated with the request
  String mPath; 
  public void setPath(String pValue) { mPath=pValue; } 
  public String getPath() { return mPath; } 

  //-------------------------------------
  // public constructors

  /**
   * Constructs a PageEvent with the given source.
   *
   * @param pSource the source of PageEvent
   */

  public PageEvent(Object pSource)
  {
    super(pSource);
  }

  /**
   * Constructs a PageEvent with a specified event type and the given source.
   *
   * @param pSource the source of PageEvent
   * @param pEventType the type of PageEvent
   */

  public PageEvent(Object pSource,int pEventType)
  {
    super(pSource,pEventType);
  }

  //-------------------------------------
  // updated item

  RepositoryItem mUpdatedItem;

  /**
   * Called by service to set the updated item associated with this event.
   * @param pItem an updated item
   */
  @Override
  public void setUpdatedItem(RepositoryItem pItem)
  { mUpdatedItem=pItem; }
  /**
   * Called by client to retrieve the updated item associated with
   * this event; falls back to the profile if no item was set.
   * @return RepositoryItem that was updated 
   */
  @Override
  public RepositoryItem getUpdatedItem()
  { return mUpdatedItem == null ? getProfile() : mUpdatedItem; }

  /** A cache for page event channel strings */
  static Dictionary sChannelCache = new Hashtable(89);

  /**
   * Builds event channel for this page path.
   */
  public static String buildEventChannel(String pPath)
  {
    // A null path maps to the bare prefix "/page/" and is not cached.
    if (pPath == null)
      return PAGE_PREFIX;

    // Query arguments are removed first, so "/a/b.jsp?x=1" and "/a/b.jsp" share one cache entry
    // and channel.
    pPath = URLUtils.stripURIArgs(pPath);

    String channelString = null;

    channelString = (String) sChannelCache.get(pPath);

    if (channelString != null)
      return channelString;

    // The result always begins with "/page/" and ends with '/'. For example "/a.jsp" becomes
    // "/page/a.jsp/" and "a/" becomes "/page/a/". An empty path after stripping throws
    // StringIndexOutOfBoundsException.
    if (pPath.charAt(0) == '/' && pPath.charAt(pPath.length() - 1) == '/')
      channelString = PAGE_PREFIX_NO_SLASH + pPath;
    else if (pPath.charAt(0) == '/' && pPath.charAt(pPath.length() - 1) != '/') 
      channelString = PAGE_PREFIX_NO_SLASH + pPath + '/';
    else if (pPath.charAt(0) != '/' && pPath.charAt(pPath.length() - 1) == '/') 
      channelString = PAGE_PREFIX + pPath;
    else if (pPath.charAt(0) != '/' && pPath.charAt(pPath.length() - 1) != '/') 
      channelString = PAGE_PREFIX + pPath + '/';
    else
      channelString = PAGE_PREFIX;

    // The cache is synchronized and unbounded; each distinct
    // path adds one entry until clearEventChannelCache replaces the table.
    sChannelCache.put(pPath,channelString);
    return channelString;
  }

  /**
   * Clears the cached event channel strings associated with page paths.
   */
  public static void clearEventChannelCache() 
    { sChannelCache = new Hashtable(89); }

  /**
   * Returns the current size of the cache.
   */
  public static int getEventChannelCacheSize() 
    { return sChannelCache.size(); }

  //-------------------------------------
} // end of class
//-------------------------------------
