package atg.ui.repository.model;

import atg.security.AccessRight;
import atg.security.ClientSecuredObject;

/**
 * Extends ClientSecuredObject to support the notion of security at the 
 * property level.
 */
public interface SecuredClientRepositoryItem 
  extends ClientSecuredObject {
  
  /**
   * Both overloads delegate the check to the remote object under the caller's current identity,
   * one by AccessRight object and one by right name.
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/model/SecuredClientRepositoryItem.java#3 $$Change: 1174377 $";
    
  /**
   * Passes the current access identity down to the remote object, which
   * checks the validity of the access and returns true for allowed, false
   * otherwise.
   */
  public boolean hasPropertyAccess(String pPropertyName, 
                                   AccessRight pAccessRight);  
  
  /**
   * Passes the current access identity down to the remote object, which
   * checks the validity of the access and returns true for allowed, false
   * otherwise.  Resolves the AccessRight with the specified right name on the
   * remote.
   */
  public boolean hasPropertyAccess(String pPropertyName, 
                                   String pRightName);  
}
