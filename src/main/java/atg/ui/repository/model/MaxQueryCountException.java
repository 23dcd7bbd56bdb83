/*
 * Checked exception that carries a query count and the maximum it was checked against. The
 * no-argument constructor leaves both counts at zero.
 */
package atg.ui.repository.model;

public class MaxQueryCountException extends Exception
{
  public static String CLASS_VERSION =
  "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/model/MaxQueryCountException.java#3 $$Change: 1174377 $";

  int mMaxQueryCount;
  int mQueryCount;

  /**
   * Default Constructor.
   */
  public MaxQueryCountException ()
  {

  }
  
  /**
   * The arguments come in this order: the actual count first, then the maximum.
   */
  public MaxQueryCountException (int pCount, int pMaxCount)
  {
    mQueryCount      = pCount;
    mMaxQueryCount   = pMaxCount;
  }
  
  public int getMaxQueryCount ()
  {
    return mMaxQueryCount;
  }
  
  public int getQueryCount ()
  {
    return mQueryCount;
  }

}
