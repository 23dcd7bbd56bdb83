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
 * @beaninfo
 *      description: Description of a content-type event
 **/
public class ContentTypeEvent
  extends GenericEvent
  implements RepositoryUpdateEvent
{
  //---------------------------------------------------------------------------
  static final long serialVersionUID = 4308066443766764806L;

  /**
   * Class version string
   */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/ContentTypeEvent.java#3 $$Change: 1174377 $";

  /**
   * Message type constants
   */
  public static final int TYPE_VIEW = 0x1;

  /**
   * An array of all valid type constants.
   */
  public static int[] ALL_TYPES = {
    TYPE_VIEW
  };

  
  /**
  * The prefix for the channel id of a content type
  */
 public static final String CONTENT_PREFIX = "/content-type/";
 
 /**
  * The prefix for the channel id of a content type, without the trailing slash
  */
 public static final String CONTENT_PREFIX_NO_SLASH = "/content-type";
  

  /**
  * A map of repository name + view name -> event channel so we do not need to recompute
  * the channel every time we need to send an event
  */
  static Dictionary sChannelCache = new Hashtable(89);

  /**
   * Instance variables
   */
  //associated request object
  protected DynamoHttpServletRequest mRequest;
  // viewed or purchased content
  ContentRepositoryItem mContent;
  // viewer or purchaser
  RepositoryItem mProfile;
  // the Targeter, if any, which is performing the current selection
  Targeter mTargeter;
  // possibly updated item (profile item, cart, ...)
  RepositoryItem mUpdatedItem;

  //---------------------------------------------------------------------------

  public ContentTypeEvent (Object pSource)
  {
    super (pSource);
  }

  public ContentTypeEvent (Object pSource, int pEventType)
  {
    super (pSource, pEventType);
  }


  /**
   *
   * @beaninfo
   *   description: request being handled
   */
  public void setRequest(DynamoHttpServletRequest pValue)
  {
    mRequest = pValue;
  }
  public DynamoHttpServletRequest getRequest()
  {
    return mRequest;
  }

  /**
   *
   * @beaninfo
   *   description: content we are deciding to view
   */
  public void setContent(ContentRepositoryItem pValue)
  {
    mContent = pValue;
  }
  public ContentRepositoryItem getContent()
  {
    return mContent;
  }

  /**
   *
   * @beaninfo
   *   description: user's profile (usually the current user's profile, if any)
   */
  public void setProfile(RepositoryItem pValue)
  {
    mProfile = pValue;
  }
  public RepositoryItem getProfile()
  {
    return mProfile;
  }

  /**
   *
   * @beaninfo
   *   description: Targeter, if any, performing the current selection
   */
  public void setTargeter(Targeter pValue)
  {
    mTargeter = pValue;
  }
  public Targeter getTargeter()
  {
    return mTargeter;
  }

  /**
   *
   * @beaninfo
   *   description: RepositoryItem that should be updated
   */
  public void setUpdatedItem(RepositoryItem pValue)
  {
    mUpdatedItem = pValue;
  }
  public RepositoryItem getUpdatedItem()
  {
    // A null updated item falls back to the profile, so callers get the profile unless something
    // else was set explicitly.
    if (mUpdatedItem != null) return mUpdatedItem;

    // default is profile
    return getProfile();
  }

  /**
   * Creates a channel name for an event.
   * @param pRepositoryName the name of the repository
   * @param pRepositoryViewName the name of the repository view
   **/
  public static String buildEventChannel (String pRepositoryName, String pRepositoryViewName)
  {
    // With no repository name, every event shares the bare prefix channel, whatever the view name
    // is.
    if (pRepositoryName == null) return CONTENT_PREFIX;
    // view name is null
    if (pRepositoryViewName == null) return CONTENT_PREFIX + pRepositoryName + "/";
    // compute the channel, but optimize by caching computed channels in our map/cache
    // we will assume repositoryName and viewName are valid and, thus, never null and just
    // add them together in a string to use as our key
    String channelString = null;
    // The cache key is the repository name directly followed by the view name, with no separator.
    channelString = (String)sChannelCache.get(pRepositoryName + pRepositoryViewName);

    // we got a channel back
    if (channelString != null) {
      return channelString;
    }

    // no channel found, need to compute
    // check leading and trailing slashes for a little cleanliness
    if ((pRepositoryViewName.charAt(0) != '/') && (pRepositoryViewName.charAt(pRepositoryViewName.length()-1) != '/')) {
      channelString = CONTENT_PREFIX + pRepositoryName + "/" + pRepositoryViewName + "/";
    }
    else if ((pRepositoryViewName.charAt(0) != '/') && (pRepositoryViewName.charAt(pRepositoryViewName.length()-1) == '/')) {
      channelString = CONTENT_PREFIX + pRepositoryName + "/" + pRepositoryViewName;
    }
    else if ((pRepositoryViewName.charAt(0) == '/') && (pRepositoryViewName.charAt(pRepositoryViewName.length()-1) != '/')) {
      channelString = CONTENT_PREFIX + pRepositoryName + pRepositoryViewName + "/";
    }
    else if ((pRepositoryViewName.charAt(0) == '/') && (pRepositoryViewName.charAt(pRepositoryViewName.length()-1) == '/')) {
      channelString = CONTENT_PREFIX + pRepositoryName + pRepositoryViewName;
    }
    else {
      channelString = CONTENT_PREFIX;
    } // if

    // add this to the cache
    sChannelCache.put(pRepositoryName + pRepositoryViewName, channelString);

    return channelString;
  } // buildEventChannel

  /**
   * Clears the event channel cache
   **/
  public static void clearEventChannelCache ()
  {
    // Replaces the map instead of emptying it, so a caller still holding the old table keeps its
    // entries.
    sChannelCache = new Hashtable (89);
  } // clearEventChannelCache


  /**
   * Returns the size of the event channel cache
   **/
  public static int getEventChannelCacheSize ()
  {
    return sChannelCache.size ();
  } // getEventChannelCacheSize
 
} // ContentTypeEvent
