package atg.targeting;

import atg.core.util.ArraySorter;
import atg.core.util.ResourceUtils;
import atg.naming.NameResolver;
import atg.nucleus.ServiceException;
import atg.nucleus.logging.ApplicationLogging;
import atg.repository.SortDirectives;
import atg.service.dynamo.LangLicense;
import atg.targeting.rules.RuleNode;
import atg.targeting.rules.RuleSet;
import atg.targeting.rules.RuleSetException;
import atg.targeting.rules.SortDirectivesReference;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

/** 
 ** A RuleBasedCollectionTargeter performs targeting based on an
 ** expression evaluation.  It extends the {@link RuleSetEvaluator} in
 ** order to allow users to create/edit the rules used for targeting.
 ** The rules must be set with a {@link atg.targeting.rules.RuleSetService}.  For each
 ** object in the collection of targets, the
 ** <code>RuleBasedCollectionTargeter</code> tests the rule for that
 ** target.  If the rule succeeds, the target is accepted; otherwise,
 ** it is rejected.  <code>RuleBasedCollectionTargeter</code> provides
 ** an implementation of {@link Targeter#target(NameResolver, int,
 ** int)} that calls testTarget on the {@link RuleBasedCollectionTargeter} for
 ** each element of the collection.  It passes the target and the
 ** given {@link NameResolver} as the values for testTarget's two parameters.
 ** If the target is accepted, it is added to the list of
 ** results.
 **/
public class RuleBasedCollectionTargeter
  extends RuleSetEvaluator
  implements atg.targeting.Targeter
{
  //---------------------------------------
  // class variables
  
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/targeting/RuleBasedCollectionTargeter.java#3 $$Change: 1174377 $";

  // this is the name of the resource file where strings are 
  // kept for internationalization.
  static final String MY_RESOURCE_NAME = "atg.targeting.TargetingResources";
  
  /** Targeting error message strings. */
  private static ResourceBundle sResourceBundle = ResourceBundle.getBundle
    (MY_RESOURCE_NAME, LangLicense.getLicensedDefault());
  
  //---------------------------------------
  // member variables
  
  private java.util.Collection mCollection = null;

  /**
   * When set, every logging query and log call below is delegated to this logger instead of the
   * inherited logging.
   */
  private atg.nucleus.logging.ApplicationLogging mLogger = null;

  /**
   * When true, target() holds the collection's monitor while iterating, so other code that
   * modifies the collection must synchronize on the same object.
   */
  private boolean mSyncCollectionAccess = false;

  //---------------------------------------------------------------------

  //-------------------------------------
  /**
   *  returns the collection of target objects this Targeter is working
   *  over, or <code>null</code> if none has been set.
   */
  public Collection getCollection ()
    {
      // May be null; target() then returns an empty result rather than failing.
      return mCollection;
    }

  //-------------------------------------
  /** 
   *  Sets the collection of target objects.
   */
  public void setCollection (Collection pCollection)
    {
      // The collection is stored by reference, not copied, so later changes to it affect later
      // targeting.
      mCollection = pCollection;
    }

  //-------------------------------------
  /**
   *  sets this objects collection of components from
   *  an array of objects.
   **/
  public void setCollectionComponents (Object[] pComponents)
    {
      // A fresh list is built on every call; a null array yields an empty collection instead of
      // null.
      LinkedList coll =
        new LinkedList();
      if (pComponents!=null){
        for (int ii=0; ii<pComponents.length; ii++) {
          coll.add(pComponents[ii]);
        }
      }
      setCollection(coll);
    }
  
  //-------------------------------------
  /**
   * The logger for this component.  Delegates messages to the
   * logger.
   **/
  
  public ApplicationLogging getLogger () { return mLogger; }
  /**
   * Setting this also redirects the setLogging* flags to the delegate, so flags set before it stay
   * on the inherited logging.
   */
  public void setLogger (ApplicationLogging pLogger) { mLogger = pLogger; }

  //-------------------------------------
  /**
   * This method starts the RuleBasedCollectionTargeter.
   *
   * This method checks to see that the target collection has been set and that
   * it has a rule set service to get the rules from.
   * 
   * This is called from {@link #doStartService}, which is the standard
   * <code>start</code>
   * lifecycle method.
   *
   * @exception atg.targeting.TargetingException Thrown if problems with the
   *  <code>RuleSet</code>.
   **/
  public void start() throws TargetingException {
    // A missing collection or rule set service only logs a warning, so the service still starts
    // and target() later returns an empty array.
    if (getCollection() == null && isLoggingWarning()) {
      logWarning(ResourceUtils.getMsgResource
                  ("targeterNoCollection", 
                    MY_RESOURCE_NAME, sResourceBundle));
    }
    if (getRuleSetService() == null &&
        isLoggingWarning()) {
        logWarning
          (ResourceUtils.getMsgResource
            ("targeterNoRuleSetService", MY_RESOURCE_NAME, sResourceBundle));
        }

    // log the ruleset when in debug mode
    if (isLoggingDebug()) {
      if (getRuleSetService() != null) {
        try {
          RuleSet rules = getRuleSetService().getRuleSet();
          logDebug("ruleset:" + 
                   ((rules == null) ? " null" : "\n" + rules.toString("  ")));
        } catch (RuleSetException rse) {
          // Only a debug-mode read of the rule set can fail startup here; with debug off, a broken
          // rule set surfaces only when targeting.
          throw new TargetingException(rse.toString(), rse);
        }
      }
    }
  }

  //---------------------------------------
  /** 
   ** See {@link Targeter#target(NameResolver)}.
   **/

  public Object[] target(NameResolver pNameResolver)
    throws TargetingException
  {
    // Start index 0 and max -1 mean the whole result, unsliced.
    return target(pNameResolver, 0, -1);
  }

  //---------------------------------------
  /** 
   ** See {@link Targeter#target(NameResolver, int)}.
   **/

  public Object[] target(NameResolver pNameResolver, int pMaxNumber)
    throws TargetingException
  {
    // Start index 0 with a limit of pMaxNumber; -1 means no limit.
    return target(pNameResolver, 0, pMaxNumber);
  }

  //---------------------------------------
  /** 
   ** Tests each object in the target collection against the rules.
   ** See {@link atg.targeting.Targeter#target(NameResolver, int, int)}.
   **/
  public Object[] target(NameResolver pNameResolver,
                         int pStartIndex,
                         int pMaxNumber)
    throws TargetingException
  {
    List results = null;
    
    if (getRuleSetService() != null) {

      // Read before the collection is scanned, so a null rule set or rules fails with
      // TargetingException before any target is tested.
      SortDirectives sortby =
        getSortDirectives(pNameResolver);
      try {

        Collection targets = getCollection();
        if (targets != null) { 
          if (isSynchronizeCollectionAccess()) {
            // The monitor is held for the whole scan, so a concurrent writer that also
            // synchronizes on the collection cannot cause a ConcurrentModificationException
            // mid-iteration.
            synchronized(targets) {
              results = targetCollection(targets, pNameResolver);
            }
          }
          else {
            results = targetCollection(targets, pNameResolver);
          }
        }
        
        // A null collection leaves results null; an empty list keeps the size log and toArray
        // below safe.
        if (results == null) {
          results = new LinkedList();
        }
      
        if (isLoggingDebug()) {
          logDebug("targeting returned " + results.size() + " elements");
        }
        
      } catch (RuleSetException rse) {
        throw
          new TargetingException(rse.toString());
      }

      // Sorting happens on the full match set before slicing, so the start index and limit apply
      // to the sorted order.
      Object res[] = results.toArray();
      if (sortby != null) 
        res = ArraySorter.sort(res, sortby);

      // Example: 10 matches, start 2, max 3 returns matches at sorted positions 2, 3 and 4.
      return makeSubset(res, pStartIndex, pMaxNumber);
    }
    else {

      if (isLoggingWarning()) {
        logWarning("No RuleSetService specified");
      }
      
      // Without a rule set service the result is an empty array, never null.
      return new Object[0];
    }
  }

  //-------------------------------------
  /** 
   * this method returns a subset of the array passed in based on the
   * size and start index supplied
   * @param pArray the array to obtain a subset from
   * @param pStart the starting index (zero based)
   * @param pMax the maximum number of objects to return
   * @return an array containing the objects within the specified subset
   */
  public Object[] makeSubset(Object pArray[], int pStart, int pMax) {
    Object[] result = pArray;
    
    // Start 0 with max -1 returns the input array itself, not a copy.
    if (pStart != 0 || pMax != -1) {
      int start = (pStart == 0) ? 0 : Math.min(pStart, pArray.length);
      // A start past the array length is clamped to the length, so the result is then an empty
      // array.
      int length = pArray.length - start;
      // Example: 5 elements, start 1, max 10 gives length min(10, 4) = 4. A max below -1 gives a
      // negative length and fails.
      if (pMax != -1) length = Math.min(pMax, length);
      
      // The copy keeps the input's component type, so a typed array such as RepositoryItem[] stays
      // castable after slicing.
      Object[] sub = 
	(Object[]) Array.newInstance(pArray.getClass().getComponentType(),
				     length);
      System.arraycopy(pArray, start, sub, 0, length);
      result = sub;
    }

    return result;
  }

  //-------------------------------------
  /**
   * this method calculates the targets by testing each from the collection
   * @param pTargets the collection of potential targets
   * @param pNameResolver the NameResolver to resolve the names
   * @return a List of objects from the collection of targets
   * @exception RuleSetException if a catastrophic error occurs and
   * evaluation cannot continue
   */
  protected List targetCollection(Collection pTargets,
                                         NameResolver pNameResolver)
    throws RuleSetException
  {
    LinkedList results = new LinkedList();
    
    // Keeps the collection's iteration order; for a List that order is the result order when no
    // sort is given.
    for (Iterator ii = pTargets.iterator();
         ii.hasNext(); ) {
      Object subject = ii.next();
        
      // A RuleSetException from any single target aborts the whole pass; there is no per-item
      // skipping.
      if (testTarget(subject, pNameResolver)) {
        results.add(subject);
        if (isLoggingDebug()) {
          logDebug("Accepted: " + subject);
        }
      }
    }
    return results;
  }
  
  //-------------------------------------
  /**
   * This method gets a sortby object (an instance of SortDirectives or
   * SortDirectivesReference) from the ruleset, if one is specified.
   * If there is a SortDirectivesReference, it is resolved to a
   * real SortDirectives object.
   *
   * @param pNameResolver the NameResolver to resolve the sort
   * directive name
   * @return a SortDirectives object denoting how the target
   *  collection should be sorted
   * @exception TargetingException if the rule set or its rules are
   *  missing or cannot be read.
   */
  protected SortDirectives getSortDirectives
    (NameResolver pNameResolver)
    throws TargetingException
  {
    SortDirectives sortby = null;
    
    try {
      RuleSet ruleSet = getRuleSetService().getRuleSet();

      // Unlike isGroupMember, a missing rule set or rules here is an error, not an empty result.
      if (ruleSet == null) {
        throw new TargetingException(ResourceUtils.getMsgResource
                                     ("targeterNullRuleSet", MY_RESOURCE_NAME, sResourceBundle));
      }
      
      RuleNode rules = ruleSet.getRules();

      if (rules == null) {
        throw new TargetingException(ResourceUtils.getMsgResource
                                     ("targeterNullRules",
                                      MY_RESOURCE_NAME, sResourceBundle));
      }

      if (isLoggingDebug()) {
        logDebug("unevaluated rules:\n" +  rules.toString("  "));
      }
      
      Object sortbyObject = ruleSet.getSortby();
      
      if (sortbyObject != null) {
        if (sortbyObject instanceof SortDirectives) {
          sortby = (SortDirectives) sortbyObject;
        } else {
          // Any non-null sortby that is not a SortDirectives is assumed to be a reference; another
          // type throws ClassCastException, which is not caught.
          SortDirectivesReference ref =
            (SortDirectivesReference) sortbyObject;
          // The reference is resolved per call with the caller's resolver, so different resolvers
          // may give different orderings.
          sortby = ref.resolveReference(pNameResolver);
        }
      }
    }
    catch (RuleSetException rse) {
      throw new TargetingException(rse.toString());
    }
    
    return sortby;
  }
  
  //-------------------------------------
  public void setSynchronizeCollectionAccess (boolean pSync)
    {
      mSyncCollectionAccess = pSync;
    }

  public boolean isSynchronizeCollectionAccess ()
    {
      return mSyncCollectionAccess;
    }

  //---------------------------------------------------------------------
  // ServiceStatus methods

  public void doStartService ()
       throws ServiceException
  {
    // Parent startup runs first, so the rule set service and logging are configured before start()
    // checks them.
    super.doStartService();
    try {
      if (isLoggingDebug ())
        logDebug ("Starting up " + getName ());
      start ();
      if (isLoggingDebug ())
        logDebug (getName () + " started");
    }
    catch (TargetingException e) {
      // The TargetingException is kept as the cause so the original rule set failure stays
      // visible.
      throw new ServiceException (e.toString(), e);
    }
  }

  //---------------------------------------------------------------------

  //---------------------------------------
  // methods for the ApplicationLogging interface

  public boolean isLoggingInfo() {
    // The same pattern repeats below: with a delegate logger set, the inherited logging state is
    // neither read nor changed.
    if (getLogger() != null) {
      return getLogger().isLoggingInfo();
    } else {
      return super.isLoggingInfo();
    }
  }

  public void setLoggingInfo(boolean pLogging) {
    if (getLogger() != null) {
      getLogger().setLoggingInfo(pLogging);
    } else {
      super.setLoggingInfo(pLogging);
    }
  }

  public boolean isLoggingWarning() {
    if (getLogger() != null) {
      return getLogger().isLoggingWarning();
    } else {
      return super.isLoggingWarning();
    }
  }

  public void setLoggingWarning(boolean pLogging) {
    if (getLogger() != null) {
      getLogger().setLoggingWarning(pLogging);
    } else {
      super.setLoggingWarning(pLogging);
    }
  }

  public boolean isLoggingError() {
    if (getLogger() != null) {
      return getLogger().isLoggingError();
    } else {
      return super.isLoggingError();
    }
  }

  public void setLoggingError(boolean pLogging) {
    if (getLogger() != null) {
      getLogger().setLoggingError(pLogging);
    } else {
      super.setLoggingError(pLogging);
    }
  }

  public boolean isLoggingDebug() {
    if (getLogger() != null) {
      return getLogger().isLoggingDebug();
    } else {
      return super.isLoggingDebug();
    }
  }

  public void setLoggingDebug(boolean pLogging) {
    if (getLogger() != null) {
      getLogger().setLoggingDebug(pLogging);
    } else {
      super.setLoggingDebug(pLogging);
    }
  }

  public void logInfo(String pMessage) {
    if (getLogger() != null) {
      getLogger().logInfo(pMessage);
    } else {
      super.logInfo(pMessage);
    }
  }

  public void logInfo(Throwable pThrowable) {
    if (getLogger() != null) {
      getLogger().logInfo(pThrowable);
    } else {
      super.logInfo(pThrowable);
    }
  }

  public void logInfo(String pMessage, Throwable pThrowable) {
    if (getLogger() != null) {
      getLogger().logInfo(pMessage, pThrowable);
    } else {
      super.logInfo(pMessage, pThrowable);
    }
  }

  public void logWarning(String pMessage) {
    if (getLogger() != null) {
      getLogger().logWarning(pMessage);
    } else {
      super.logWarning(pMessage);
    }
  }

  public void logWarning(Throwable pThrowable) {
    if (getLogger() != null) {
      getLogger().logWarning(pThrowable);
    } else {
      super.logWarning(pThrowable);
    }
  }

  public void logWarning(String pMessage, Throwable pThrowable) {
    if (getLogger() != null) {
      getLogger().logWarning(pMessage, pThrowable);
    } else {
      super.logWarning(pMessage, pThrowable);
    }
  }

  public void logError(String pMessage) {
    if (getLogger() != null) {
      getLogger().logError(pMessage);
    } else {
      super.logError(pMessage);
    }
  }

  public void logError(Throwable pThrowable) {
    if (getLogger() != null) {
      getLogger().logError(pThrowable);
    } else {
      super.logError(pThrowable);
    }
  }

  public void logError(String pMessage, Throwable pThrowable) {
    if (getLogger() != null) {
      getLogger().logError(pMessage, pThrowable);
    } else {
      super.logError(pMessage, pThrowable);
    }
  }

  public void logDebug(String pMessage) {
    if (getLogger() != null) {
      getLogger().logDebug(pMessage);
    } else {
      super.logDebug(pMessage);
    }
  }

  public void logDebug(Throwable pThrowable) {
    if (getLogger() != null) {
      getLogger().logDebug(pThrowable);
    } else {
      super.logDebug(pThrowable);
    }
  }

  public void logDebug(String pMessage, Throwable pThrowable) {
    if (getLogger() != null) {
      getLogger().logDebug(pMessage, pThrowable);
    } else {
      super.logDebug(pMessage, pThrowable);
    }
  }

}
