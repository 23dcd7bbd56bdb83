package atg.targeting;

import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryView;

/**
 * Supplies the <code>Repository</code> and <code>RepositoryView</code>
 * holding the items that are to be targeted.
 **/
public interface RepositoryTargeter
{
  /**
   * Interface constant, implicitly final here, so implementers inherit it as a fixed value.
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/targeting/RepositoryTargeter.java#3 $$Change: 1174377 $";
  
  //-------------------------------------
  /**
   * This method returns a <code>Repository</code> object for the
   * repository containing the items that are to be targeted.
   * @return a <code>Repository</code> object for the repository
   * containing the items that are to be targeted.
   */
  public Repository getRepository();

  //-------------------------------------

  /**
   * This method returns a <code>RepositoryView</code> object on the
   * repository containing the items that are to be targeted.
   * @return a <code>RepositoryView</code> object on the repository
   * containing the items that are to be targeted.
   */
  public RepositoryView getRepositoryView() throws RepositoryException;
  
} // RepositoryTargeter
