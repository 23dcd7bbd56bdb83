package atg.targeting;

import atg.core.util.StringUtils;
import atg.nucleus.logging.ApplicationLogging;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryView;
import atg.repository.RepositoryViewContainer;
import atg.targeting.rules.RuleSet;
import atg.targeting.rules.RuleSetBuilder;
import atg.targeting.rules.RuleSetException;
import atg.targeting.rules.RulesFileParseException;

import java.io.StringReader;
import java.util.Random;

public class TargeterUtils {
    public static String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/targeting/TargeterUtils.java#3 $$Change: 1174377 $";
    public static final char VIEW_SEPARATOR_TOKEN = '.';

  /**
   * Return the RepositoryView from the repository for the given view name.
   * The view name may be a . separated path - 'view1.sub1.subsubview'.
   * Every intermediate view must support getView(), i.e. it must be an
   * instance of RepositoryViewContainer.
   * Returns null if the top level view or any of the named subviews is not found.
   **/
  public static RepositoryView getRepositoryView (Repository pRepository, String pViewName) 
    throws RepositoryException
   {
     // A null repository yields null rather than an exception, so callers must null-check the
     // result.
     if (pRepository == null)          return null;

     // A null view name falls back to the repository's default view, which is then looked up
     // directly.
     if (pViewName == null) pViewName = pRepository.getDefaultViewName();

     // try to find the view described simply by name string.
     //    if present return it, no error.
     RepositoryView view;
	  // A direct match wins, so a view whose name itself contains a dot is found before any path
	  // splitting.
	  if ((view = pRepository.getView(pViewName)) != null) return view;

	// hierarchical views resolution
     String [] names = StringUtils.splitStringAtCharacter(pViewName, VIEW_SEPARATOR_TOKEN);
     // need top level and one sub level
	if (names == null || names.length < 2) return null;

     // The first segment must be a top-level view of the repository; each later segment is looked
     // up inside the previous one.
     RepositoryView subview = pRepository.getView(names[0]);
     if (subview != null)
     {
        int len = names.length;
        // The loop stops as soon as a segment is missing, so "a.b.c" with no "b" returns null
        // without looking up "c".
        for (int c = 1; c < len && subview != null; c++)
        subview = getRepositorySubView (names[c], subview);
     }
     return subview;
  }

  /**
   *  Return the repository sub view with the given name
   *  view derived subviews are not supported
   */
  static RepositoryView getRepositorySubView (String pName, 
				 RepositoryView pView) 
    throws RepositoryException
   {

       // Only a RepositoryViewContainer can hold named subviews; any other view ends the path with
       // null.
       if (pName == null || !(pView instanceof RepositoryViewContainer))
         return null;
       
       return ((RepositoryViewContainer) pView).getView (pName);
  }

  /**
   * Creates an RuleBasedRepositoryItemGroup with a targeter initialized by the given rules.
   * If logger is not null, it is injected into the targeter
   * and the rule set service for the targeter.
   **/
  public static RuleBasedRepositoryItemGroup createGroup (
    String pRule,
    Repository pRepository,
    String pViewName,
    ApplicationLogging pLogger)
    throws RulesFileParseException
  {
    // The cast holds because the private overload returns the same instance it was given, or null.
    return (RuleBasedRepositoryItemGroup) 
      createTargeter (pRule, pRepository, pViewName, 
			  new RuleBasedRepositoryItemGroup(), pLogger);
  }

  /**
   * Creates an RuleBasedRepositoryTargeter initialized by the given rules.
   * If logger is not null, it is injected into the targeter
   * and the rule set service for the targeter.
   **/
  public static RuleBasedRepositoryTargeter createTargeter (
    String pRule,
    Repository pRepository,
    String pViewName,
    ApplicationLogging pLogger)
    throws RulesFileParseException
  {
    return (RuleBasedRepositoryTargeter) 
      createTargeter (pRule, pRepository, pViewName,
			     new RuleBasedRepositoryTargeter(), pLogger);
  }

  /**
   * randomizeIntegerArray
   * Returns an array of setSize integers in a random order
   * up to groupSize elements are randomized
   * If groupSize is set to setSize then the entire array is randomized.
   * @param pSetSize size of the array
   * @param pGroupSize number of leading positions that are filled with randomly chosen elements
   **/
  public static int[] randomizeIntegerArray(int pSetSize, int pGroupSize) {
    int tmp = 0;
    int[] inPlaceRandomArray = new int[pSetSize];
    Random ranNumGen = new Random();
    for (int i = 0;  i < pSetSize; i++) { 
      inPlaceRandomArray[i] = i;
    }
    
    // Swap a randomly selected element of the not yet randomized tail
    // with the element at currInd; the swap is skipped when both are the same.
    for (int currInd = 0; currInd < pGroupSize; currInd++, pSetSize--) {
      // nextInt(pSetSize) already returns 0..pSetSize-1, so the min below never changes k; adding
      // currInd maps it into the unshuffled tail. Example: size 5, currInd 1, remaining 4, k in
      // 0..3 becomes 1..4.
      int k = ranNumGen.nextInt(pSetSize);
      // pGroupSize must not exceed the original pSetSize, or nextInt receives zero and throws.
      k = Math.min(k, pSetSize-1) + currInd;
      if (k != currInd) {
        tmp = inPlaceRandomArray[currInd];
        inPlaceRandomArray[currInd] = inPlaceRandomArray[k];
        inPlaceRandomArray[k] = tmp;
      }
    }
    return inPlaceRandomArray;
  }

  // Configures and starts the given targeter; returns null if starting fails.
  private static RuleBasedRepositoryTargeter createTargeter (
    String pRule,
    Repository pRepository,
    String pViewName,
    RuleBasedRepositoryTargeter pTargeter,
    ApplicationLogging pLogger)
    throws RulesFileParseException
  {
    // create the rule set from the string
    RuleSetBuilder builder = new RuleSetBuilder();
    // Parsing happens before anything is configured, so a parse error propagates without touching
    // the targeter.
    RuleSet rs = builder.parseRuleSet (
      new StringReader (pRule), pLogger);

    // create the rule set service
    RuleSetService service = new RuleSetService();

    // inject the logger
    if (pLogger != null) {
      pTargeter.setLogger (pLogger);
      service.setLogger (pLogger);
    }

    // load rule based service
    service.setRuleSet (rs);

    pTargeter.setRepository (pRepository);
    pTargeter.setRepositoryViewName (pViewName);
    // Repository, view name and rule set service must all be set before start() below.
    pTargeter.setRuleSetService (service);

    // start rule set service
    try {
      // The service is started before the targeter so the targeter starts with a live rule set.
      service.start();
    } catch (RuleSetException rse) {
      if (pLogger != null && pLogger.isLoggingError())
        pLogger.logDebug (rse);
      // A start failure is reported by returning null, not by throwing; the error is only logged.
      return null;
    }

    // start targeter
    try {
      pTargeter.start();
    } catch (TargetingException te) {
      if (pLogger != null && pLogger.isLoggingError())
        pLogger.logDebug (te);
      return null;
    }

    return pTargeter;
  }
}
