package atg.multisite.session;

import atg.nucleus.GenericContext;
import atg.nucleus.GenericContext2;

/**
 * RealmContext is used to support realm based partitioning of components.
 * 
 * This is just a marker context so that realm contexts can be told apart
 * from the default GenericContext.
 * 
 */
public class RealmContext extends GenericContext2 {
  // -------------------------------------
  // Class version string
  
  public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/multisite/session/RealmContext.java#2 $$Change: 1180345 $";

  //-------------------------------------
  // Constructors
  //-------------------------------------
  public RealmContext(boolean pOptimizeForConcurrency) {
    // The flag is passed straight to GenericContext2; getRealmContext always passes false.
    super(pOptimizeForConcurrency);
  }
  
  public RealmContext() {
    super();
  }
  
  public RealmContext(GenericContext.ConcurrencyModel pConcurrencyModel) {
    super(pConcurrencyModel);
  }

}
