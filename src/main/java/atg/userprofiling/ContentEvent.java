package atg.userprofiling;

import atg.repository.RepositoryItem;
import atg.repository.content.ContentRepositoryItem;
import atg.service.event.GenericEvent;
import atg.servlet.DynamoHttpServletRequest;
import atg.targeting.Targeter;

import java.util.Dictionary;
import java.util.Hashtable;

/**
 *
 * This class serves both as a base class for events that
 * describe activities that would occur on content items, and as
 * a concrete event for describing views of content items.
 *
 * <p> Extends {@link GenericEvent GenericEvent}.
 *
 *
 * @beaninfo
 * description: An event that provides basic information about
 * an application user's viewing of content.
 */
public class ContentEvent
  extends    GenericEvent
  implements RepositoryUpdateEvent

{
  static final long serialVersionUID = -267510615635798251L;
  /** Class version string. */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/ContentEvent.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // Constants: Stock event types 
  //-------------------------------------

  /** Event type for content views. */
  public static final int TYPE_VIEW = 1;


  //-------------------------------------
  /** Array of all valid event types */
  public static int[] ALL_TYPES =
    {TYPE_VIEW};
    
  /** Common prefix for subscriptions. */
  public static final String CONTENT_PREFIX = "/content/";

  /** Common prefix without slash. */
  public static final String CONTENT_PREFIX_NO_SLASH = "/content";

  /** Cache of built event channels, keyed by repository name plus item path. */
  static Dictionary sChannelCache = new Hashtable(89);

  /**
   * The web request object that is being served when this event occurs. 
   * This may be set if this event is thrown as a result of a web-based request.
   */
  protected DynamoHttpServletRequest mRequest;

  /**
   * Content item this event refers to.
   */
  ContentRepositoryItem mContent;

  /**
   * Profile for which this activity occurred
   */
  RepositoryItem mProfile;
  
  /**
   * The targeter associated with this event.
   */
  Targeter mTargeter;

  /**
   * If set, then the item that was updated as a result of this
   * event.
   */
  RepositoryItem mUpdatedItem;
  
  //-------------------------------------
  // Construction/destruction
  //-------------------------------------

  /**
   * Class constructor with the source of this event.
   */
  public ContentEvent (Object pSource)
  {
    super (pSource);
  }
  
  /**
   * Class constructor with the source and type of this event.
   */
  public ContentEvent (Object pSource, int pEventType)
  {
    super (pSource, pEventType);
  }
  
  public void setRequest(DynamoHttpServletRequest pValue)
  {
    mRequest = pValue;
  }

  public DynamoHttpServletRequest getRequest()
  {
    return mRequest;
  }
  
  public void setContent (ContentRepositoryItem pValue)
  {
    mContent = pValue;
  }

  public ContentRepositoryItem getContent ()
  {
    return mContent;      
  }

  public void setProfile (RepositoryItem pValue)
  {
    mProfile = pValue;
  }

  public RepositoryItem getProfile ()
  {
    return mProfile;      
  }

  public void setTargeter (Targeter pValue)
  {
    mTargeter = pValue;
  }

  public Targeter getTargeter ()
  {
    return mTargeter;
  }

  @Override
  public void setUpdatedItem (RepositoryItem pValue)
  {
    mUpdatedItem = pValue;
  }

  // Falls back to the profile when no updated item was set
  @Override
  public RepositoryItem getUpdatedItem ()
  {
    // When no updated item was set, the profile is reported as the updated item, so callers see
    // null only when both are unset.
    return ((mUpdatedItem==null)?getProfile():mUpdatedItem);
  }

  public static String buildEventChannel (String pRepositoryName,
                                          String pContentItemPath)
  {
    // A null repository name yields the bare prefix and skips the cache, regardless of the path.
    if (pRepositoryName == null)
    {
      return CONTENT_PREFIX;
    }
    // A null path yields the repository-level channel, e.g. "repo" gives "/content/repo/", and is
    // never cached.
    if (pContentItemPath == null)      
    {
      return CONTENT_PREFIX + pRepositoryName + "/";
    }
    String channelString = null;
    // The cache key is a plain concatenation with no separator, so ("ab", "c") and ("a", "bc")
    // share a key and return whichever channel was cached first.
    channelString = (String)sChannelCache.get(pRepositoryName + pContentItemPath);
                                            
    if(channelString != null)
    {
      return channelString;
    }

    // The four branches normalize the path to exactly one slash on each side of it. For example
    // "docs", "/docs", "docs/" and "/docs/" all give "/content/repo/docs/". An empty path throws
    // StringIndexOutOfBoundsException from charAt(0).
    if ((pContentItemPath.charAt(0) == '/') && 
        (pContentItemPath.charAt(pContentItemPath.length() - 1) == '/'))
    {
      channelString = CONTENT_PREFIX + pRepositoryName + pContentItemPath;
    }
    else if ((pContentItemPath.charAt(0) == '/') && 
      (pContentItemPath.charAt(pContentItemPath.length() - 1) != '/'))
    {
      channelString = CONTENT_PREFIX + pRepositoryName + pContentItemPath + "/";
    }
    else if ((pContentItemPath.charAt(0) != '/') && 
      (pContentItemPath.charAt(pContentItemPath.length() - 1) == '/'))
    {
      channelString = CONTENT_PREFIX + pRepositoryName + "/" + pContentItemPath;
    }
    else if ((pContentItemPath.charAt(0) != '/') && 
      (pContentItemPath.charAt(pContentItemPath.length() - 1) != '/'))
    {
      channelString = CONTENT_PREFIX + pRepositoryName + "/" + pContentItemPath + "/";
    }
    else
    {
      //default
      channelString = CONTENT_PREFIX;
    }
    // The cache is a synchronized table that grows with every distinct key and has no eviction;
    // only clearEventChannelCache empties it.
    sChannelCache.put(pRepositoryName + pContentItemPath, channelString);
    return channelString;    
  }
  
  public static void clearEventChannelCache()
  {
    // The table is replaced rather than cleared, so a caller still reading the old table is not
    // affected by the reset.
    sChannelCache = new Hashtable(89);
  }
  
  public static int getEventChannelCacheSize()
  {
    return sChannelCache.size();
  }
}
