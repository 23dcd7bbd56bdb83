package atg.targeting;

import atg.naming.NameResolver;

/**
 * A Targeter can select any number of objects from among a set of candidate
 * objects, based on attributes of a Profile.  <P>Optionally a Targeter can 
 * select up to a certain number of objects, and select different numbers of 
 * objects at a time.  If a given Targeter does not support a certain operation,
 * it should throw an UnsupportedOperationException.</P> <P>Targeters can 
 * optionally keep track of impressions, the number of times a given object has
 * been selected, and can use this information to modify the rankings of 
 * candidate objects.</P> <P><I>Note:  The 
 * targeters assume that the candidate objects are compared by identity and so
 * do not check for duplicates or null values in the list of candidates.  Null
 * values in the list of candidate objects will cause a NullPointerException.
 * </I></P> 
 **/

public interface Targeter
{
  //-------------------------------------
  /** Class version string */
  public static String CLASS_VERSION = 
                          "$Id: //product/DPS/version/11.2/Java/atg/targeting/Targeter.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // Targeter literal values
  //-------------------------------------
  
  /** No start index */ 
  public static final int NO_START_INDEX = 0;
  /** No maximum number to target */
  public static final int NO_MAX_NUMBER = -1;

  //-------------------------------------
  // Syntactic sugar for target() method
  //-------------------------------------
  
  //-------------------------------------
  /**
   * Returns the best choices for a given request. The same as calling
   * target(pRequest, 0, -1);
   **/
  public Object[] target (NameResolver pRequest) throws TargetingException;
 
  //-------------------------------------
  /**
   * Limited best choices for a given request. The same as calling
   * target(pRequest, pStartIndex, -1);
   **/
  public Object[] target (NameResolver pRequest, int pStartIndex) throws TargetingException;


  //-------------------------------------
  // Complex 3-argument target() method
  //-------------------------------------

  //-------------------------------------
  /**
   * Returns the best choices for a given request.
   * Try to return pMaxNumber worth of best candidates (or return all the 
   * candidates if their number is less than pMaxNumber).  Thus:
   * <UL>
   * <LI>If there are more than pStartIndex + pMaxNumber objects, return 
   *   pMaxNumber best objects
   * <LI>If there are between pStartIndex and pStartIndex+pMaxNumber objects,
   *   return the best from pStartIndex to the end
   * <LI>Otherwise, return an empty list
   * </UL>
   * If pMaxNumber is -1 then the targeter should use the value of its 
   * pMaxNumber property, if that
   * has been set.  pStartIndex is an zero-based index with pStartIndex=0
   * referring to the best candidate.
   * 
   * @param pRequest NameResolver necessary for selection
   * @param pStartIndex starting point for choices; choice list starts with the 
   *  best; 0 is the top choice
   * @param  pMaxNumber max number of choices to return
   * @return best choices for pRequest
   */
   public Object[] target (NameResolver pRequest, int pStartIndex, int pMaxNumber)
     throws TargetingException;

}
