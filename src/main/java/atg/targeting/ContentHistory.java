package atg.targeting;

import atg.core.util.MutableInteger;
import atg.repository.Repository;
import atg.repository.RepositoryItem;

import java.util.Hashtable;

//--------------------------------------------------------------------------------
/**
 * A class for tracking how often content items are displayed.
 *
 * Content items are specified by item type  and id in a repository.
 **/

public class ContentHistory {

  //-------------------------------------
  /** Class version string **/

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/targeting/ContentHistory.java#3 $$Change: 1174377 $";

  /**
   * Substituted for a null context, so every call made without a context shares one count per
   * item.
   */
  Object mGlobalContext = new String("ContentHistory.GlobalContext");

  Hashtable mRegistry = new Hashtable();

  public ContentHistory () {
  }
  
  /**
   * Indicate that a content type was displayed.
   *
   * @param pContext The context in which we show the item.
   * @param pItem The repository item to register
   **/
  public void registerContentShown (Object pContext, RepositoryItem pItem) {
    // Keys by repository and id rather than by the item object, so two instances of the same item
    // share one count. pItem must not be null.
    ItemKey key = new ItemKey(pContext, pItem);
    MutableInteger value;

    // Check if we've previously shown the item.
    if( (value = (MutableInteger) mRegistry.get(key)) == null) {
      // Checked again under the lock so two threads seeing the item for the first time store only
      // one counter.
      synchronized(mRegistry) {
        if( (value = (MutableInteger) mRegistry.get(key)) == null) {
          // A first display stores 1 and leaves value null, so the increment below is skipped.
          mRegistry.put(key, new MutableInteger(1));
        }
      }
    }

    if ( value != null) {
      // If not first time, grab lock on MutableInteger and increment.
      synchronized(value) {
	// Each counter is locked on its own, so increments of different items do not contend.
	value.setValue(value.intValue() + 1);
      }
    }
  }

  /** Check if we've previously registered showing this content **/

  public boolean isContentShown (Object pContext, RepositoryItem pItem) {
    return (countContentShown(pContext, pItem) > 0);
  }

  /**
   * Return how many times we've previously registered showing this content
   * @param pContext The context in which we show the item.
   * @param pItem The repository item.
   * @return number of times this item has been shown
   **/
  public int countContentShown (Object pContext, RepositoryItem pItem) {

    ItemKey key = new ItemKey(pContext, pItem);
    MutableInteger value;

    if( (value = (MutableInteger) mRegistry.get(key)) != null)
      return value.intValue();
    else
      return 0;
  }

  //--------------------------------------------------------------------------------
  // Maps a context/item to object used as key in mRegistry.

  class ItemKey {

    //-------------------------------------
    /** Class version string **/

    public static final String CLASS_VERSION =
      "$Id: //product/DPS/version/11.2/Java/atg/targeting/ContentHistory.java#3 $$Change: 1174377 $";

    private Object mContext;
    private Repository mRepository;
    private Object mItemId;


    // declare a hashcode variable and use this to see
		// if we have hashed value already
		private int mHashCode;
		private boolean mHashed=false;
    
    ItemKey (Object pContext, RepositoryItem pItem) {

      if (pContext == null) {
        mContext = mGlobalContext;
      } else
        mContext = pContext;
      mRepository = pItem.getRepository();
      mItemId = pItem.getRepositoryId();

    }

    /**
     * Should this hashcode method rely on the hashcode of the
     * repository and repository item, instead?
     **/

    public int hashCode() {

			// See if we have already computed the hashCode()
			// If so, save some time by re-using it. 
		        if(!mHashed) {
				// hasn't been hashed before, so figure out hashcode value and save it
				mHashed=true;
					
				// For example, hashes 1, 2 and 3 give 1 + 3098 + 4467 = 7566. Larger values wrap
				// around silently in int arithmetic. Caching works because all three fields are
				// fixed after construction.
				mHashCode = 
	  mContext.hashCode() +  
		1549 * mRepository.hashCode() +
		1489 * mItemId.hashCode();
	}
			return this.mHashCode;
    }

    public boolean equals(Object pObject) {

      ItemKey other;
      if (pObject instanceof ItemKey) {
        other = (ItemKey) pObject;
      } else
        return false;

      // Contexts are compared with equals, so distinct but equal context objects share counts.
      return mContext.equals(other.mContext) &&
	mRepository.equals(other.mRepository) &&
	mItemId.equals(other.mItemId);
    }

  }

}
