/*
 * Orders repository display nodes for listing: nodes that allow children sort ahead of those that
 * do not, and within each group nodes sort by their lowercased toString text. The comparison keeps
 * no state, so createOrder hands out one shared instance instead of building new ones.
 */
package atg.ui.repository.model;

import atg.core.util.SortOrder;

public class RepositorySortOrder implements SortOrder {
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/model/RepositorySortOrder.java#3 $$Change: 1174377 $";
    
  //---------------------------------------------------------------------------
  // Member Variables
  //---------------------------------------------------------------------------
  static RepositorySortOrder REPOSITORY_ORDER = new RepositorySortOrder ();
  
  //---------------------------------------------------------------------------
  // Factory Methods
  //---------------------------------------------------------------------------
  public static RepositorySortOrder createOrder () {
    return REPOSITORY_ORDER;
  }

  //---------------------------------------------------------------------------
  // Methods
  //---------------------------------------------------------------------------
  public int order (Object pObject1, Object pObject2) {
    // Both arguments must be RepositoryDisplayNode instances, or these casts throw
    // ClassCastException.
    RepositoryDisplayNode rto1 = (RepositoryDisplayNode) pObject1;
    RepositoryDisplayNode rto2 = (RepositoryDisplayNode) pObject2;

    // The XOR is true only when exactly one node allows children; if rto1 does and rto2 does not,
    // the result is -1, so the container comes first.
    if (rto1.getAllowsChildren() ^ rto2.getAllowsChildren()) {
      return rto1.getAllowsChildren () ? -1 : 1;
    }
 
    return rto1.toString ().toLowerCase ().compareTo (rto2.toString ().toLowerCase ());
  }
}
