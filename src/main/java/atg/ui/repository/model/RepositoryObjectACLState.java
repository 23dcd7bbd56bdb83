package atg.ui.repository.model;

import atg.security.AccessRight;
import atg.security.SecuredObject;
import atg.ui.security.acl.ACLStateImpl;

import java.io.Serializable;

/**
 * This holds data about a repository object's ACL.
 */
public class RepositoryObjectACLState extends ACLStateImpl implements Serializable {
  //---------------------------------------------------------------------------
  //---------------------------------------------------------------------------

  static final long serialVersionUID = 5098559114986789220L;
  
  /**
   * Rights, the display name and the secured object are all kept by ACLStateImpl; this class adds
   * only the item link.
   */
  public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/model/RepositoryObjectACLState.java#3 $$Change: 1174377 $";
  //---------------------------------------------------------------------------
  // member variables
  //---------------------------------------------------------------------------
  
  /**
   * The repository item whose ACL state we are representing.
   */
  ClientRepositoryItem mRepositoryItem;


  //---------------------------------------------------------------------------
  // constructors
  //---------------------------------------------------------------------------
  /**
   * Constructor for an ACL state model of a local repository item.
   * 
   * @param pDisplayName the name of the item being represented
   * @param pRights the rights of this ACL state.
   */
  public RepositoryObjectACLState(String pDisplayName, AccessRight [] pRights) {
    // This form takes an explicit rights list and no secured object.
    super(pDisplayName, pRights);
  }

  /**
   * Constructor for an ACL state model of a secured object.
   * 
   * @param pDisplayName the name of the item being represented
   * @param pObj the secured object that has the ACL state to model, this
   *             secured object must be a remote object or one that can serialize
   *             the ACL properly.
   */
  public RepositoryObjectACLState(String pDisplayName, SecuredObject pObj) {
    // The secured object must be remote or serialize its ACL, because this state is itself
    // Serializable.
    super(pDisplayName, pObj);
  }

  //----------------------------------------
  // property methods
  //----------------------------------------
  /**
   * Gets the repository item whose ACL state we are representing.
   * 
   * @return Repository item whose ACL state we are representing.
   */
  public ClientRepositoryItem getRepositoryItem() {
    return mRepositoryItem;
  }

  //----------------------------------------
  /**
   * Sets the repository item whose ACL state we are representing.
   * 
   * @param pItem Item to represent the ACL state of
   */
  public void setRepositoryItem(ClientRepositoryItem pItem) {
    // Not set by either constructor; stays null until a caller sets it.
    mRepositoryItem = pItem;
  }

}
