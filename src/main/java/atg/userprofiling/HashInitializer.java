package atg.userprofiling;

/**
 *  Implementations persistently maintain a hash key value.
 *  
 *  This interface is used to set and get the hash key value.
 **/
public interface HashInitializer {
   public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/HashInitializer.java#3 $$Change: 1174377 $";

  /**
   * Create a hash key value.
   * @return value updated hash key value.
   */
  public String updateHashKey();

  /**
   * Returns the hash key value.
   * @return value hash key value.
   */

  public String getHashKey();
 
}
