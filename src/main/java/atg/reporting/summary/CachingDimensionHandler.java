package atg.reporting.summary;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Extends SimpleDimensionHandler and provides caching support for dimension 
 * object / id pairs.
 */
public abstract class CachingDimensionHandler extends SimpleDimensionHandler
{
  //---------------------------------------------------------------------------
  // STATIC MEMBERS
  //---------------------------------------------------------------------------
  /**
   * Class version string
   */
  public static String CLASS_VERSION = 
     "$Id: //product/DPS/version/11.2/Java/atg/reporting/summary/CachingDimensionHandler.java#3 $$Change: 1174377 $";


  //---------------------------------------------------------------------------
  // PROPERTIES
  //---------------------------------------------------------------------------
  
  //---------------------------------------------------------------------------
  /**
   * Property: MaxDimensionCacheSize
   */
  protected int mMaxDimensionCacheSize = 100;
  /**
   * Property: MaxDimensionCacheSize
   * @return the maximum number of entries in the dimension cache
   */
  public int getMaxDimensionCacheSize()
  { return mMaxDimensionCacheSize; }
  /**
   * The value is read only when doStartService builds the cache, so a change after start has no
   * effect until the service restarts. A value of 0 or less evicts every entry right after it is
   * put.
   */
  public void setMaxDimensionCacheSize(int pSize)
  { mMaxDimensionCacheSize = pSize; }

  
  //---------------------------------------------------------------------------
  // MEMBERS
  //---------------------------------------------------------------------------
  /**
   * Container for cached dimension object / id values.
   */
  Map mDimensionCache = null;
  /**
   * Dimension cache hit count.
   */
  int mHitCount = 0;
  /**
   * Dimension cache access count.
   */
  int mAccessCount = 0;
  
  
  //---------------------------------------------------------------------------
  // METHODS
  //---------------------------------------------------------------------------
  
  //---------------------------------------------------------------------------
  /**
   * @see Service#doStartService()
   */
  public void doStartService()
  {
    // Create the dimension cache of a maximum size and initialise the 
    // dimension cache.
    mDimensionCache = new CachingDimensionHandler.FIFOHashMap(getMaxDimensionCacheSize());
  } // doStartService()

  //---------------------------------------------------------------------------
  /**
   * Get the cache entry for the input object
   */
  protected Object getCacheEntry(Object pKey)
  {
    // Update stats
    mAccessCount++;
    // Lookup value for input key
    Object value = mDimensionCache.get(pKey);
    // Only a non-null value counts as a hit, so a key cached with a null value is counted as a
    // miss every time.
    if(value != null)
    mHitCount++;
    // Return value
    return value;
  }//getCacheEntry(Object)

  //---------------------------------------------------------------------------
  /**
   * Add a new key / value pair to the cache.
   */
  protected Object putCacheEntry(Object pKey
                                ,Object pValue)
  {
    // Returns the value that was previously stored under the key, or null. When the map grows past
    // the limit, the oldest inserted key is evicted; this is insertion order, not access order.
    return mDimensionCache.put(pKey
                              ,pValue);
  }//putCacheEntry(Object, Object)
  
  //---------------------------------------------------------------------------
  /**
   * Get the number of entries currently in the cache.
   */
  public int getEntryCount()
  { return mDimensionCache.size(); }//getEntryCount()
  
  //---------------------------------------------------------------------------
  /**
   * Get the total number of cache accesses (hits / misses).
   */
  public int getAccessCount()
  { return mAccessCount; }//getAccessCount()

  //---------------------------------------------------------------------------
  /**
   * Get the total number of cache hits.
   */
  public int getHitCount()
  { return mHitCount; }//getHitCount()
  
  //---------------------------------------------------------------------------
  /**
   * Get the total number of cache misses.
   */
  public int getMissCount()
  { return mAccessCount - mHitCount; }//getMissCount()
  
  //---------------------------------------------------------------------------
  /**
   * @see SimpleDimensionHandler#release()
   */
  public void release()
  {
    // The parent resources are released first, then the entries are cleared. The hit and access
    // counters are not reset, so the statistics keep counting across releases.
    super.release();
    // Flush the cache
    mDimensionCache.clear();
  }//release()
  
  /**
   * This class is a map that maintains insertion order and limits overall entries to pMaxEntries, 
   * discarding the oldest if full.
   */
  @SuppressWarnings("serial")
  class FIFOHashMap extends LinkedHashMap
  {
    /**
     * Class version string.
     */
    public static final String CLASS_VERSION = 
      "$Id: //product/DPS/version/11.2/Java/atg/reporting/summary/CachingDimensionHandler.java#3 $$Change: 1174377 $";
    
    //-----------------------------------------------------------------------------------
    private int mMaxEntries;
    
    //-----------------------------------------------------------------------------------
    public FIFOHashMap(int pMaxEntries)
    {
      // The no-argument LinkedHashMap constructor keeps insertion order, so eviction is
      // first-in-first-out. A get never refreshes an entry's position.
      mMaxEntries = pMaxEntries;
    }
    
    //-----------------------------------------------------------------------------------  
    /**
     * @see java.util.LinkedHashMap#removeEldestEntry(java.util.Map.Entry)
     */
    @Override
    protected boolean removeEldestEntry(Map.Entry eldest)
    {
      // Determine if the entry set has expanded past the maximum entries limit.
      return size() > mMaxEntries;
    }//removeEldestEntry(Entry)
  }//FIFOHashMap{Class}
}
