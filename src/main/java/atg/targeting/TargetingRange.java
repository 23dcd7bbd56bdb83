package atg.targeting;

import atg.core.util.ResourceUtils;
import atg.core.util.StringUtils;
import atg.droplet.ForEach;
import atg.repository.RepositoryItem;
import atg.service.dynamo.LangLicense;
import atg.service.filter.ItemFilter;
import atg.service.filter.ItemHistory;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.transaction.Transaction;

/**
 * This servlet invokes a Targeter component and renders an output for
 * a range of the elements in the resulting array.
 *
 * <dl>
 * <dt><b>Input Parameters:</b>
 * <dd>
 * <dl>
 * <dt>targeter
 * <dd>The Targeter component to invoke.
 *
 * <dt>sourceMap
 * <dd>A TargetingSourceMap bean which contains information about where
 * to look for user information.  The sourceMap can also be specified by
 * adding a TargetingSourceMap property to the Targeter itself; however,
 * the value of that property gets overwritten if a TargetingSourceMap
 * is provided with the attributes of the tag.
 *
 * <dt>filter
 * <dd>An item filter.  All items will be run through the filter and only
 * items passing through the filter will be displayed. Also, if the filter 
 * is a history, the items displayed will be recorded.
 *
 * <dt>start
 * <dd>The index (starting from 1) of the first expected element in the
 * targeting array.  Optional - defaults to 1.
 *
 * <dt>howMany 
 * <dd>The number of elements to display.  If unknown as a literal,
 * ie, "2", it should be resolved when the servlet is processed via a 
 * DynamicValue or DynamicValuePageContext.   If this parameter is not
 * provided, the <i>end</i> parameter is used instead for compatibility.
 *
 * <dt>output
 * <dd>A request-relative URL for output.  This URL is serviced once 
 * for each element which is output.  Within the servicing of the output
 * URL, elements can be accessed using the ElementParam, CountParam, 
 * HasPrevParam, HasNextParam, PrevStartParam, PrevEndParam, 
 * PrevHowManyParam, NextStartParam, NextEndParam, and NextHowManyParam
 * parameters (using the param servlet)
 *
 * <dt>empty
 * <dd>A request-relative URL for output if the targeting result array is empty.
 *
 * <dt>fireContentEvent
 * <dd>Should a ViewContentEvent be fired for all the elements returned?
 *
 * <dt>fireContentTypeEvent
 * <dd>Should a ViewContentTypeEvent be fired for all the elements returned?
 *
 * <dt>fireViewItemEvent
 * <dd>Should a ViewItemEvent be fired for all the elements returned?
 * </dl>
 * </dl>
 * 
 * <dt><b>Output Parameters:</b>
 * <dd>
 *
 * The output parameter is rendered once for each displayed element. The following Servlet 
 * parameters may be used within the output parameter to access the current array 
 * element (for the indicated index):
 * <br> IndexParam - The index of the displayed element in the array (from zero to n - 1)
 * <br> CountParam - The 1-based cardinality of the displayed element (from 1 to n)
 * <br> ElementParam - The current displayed element
 * <br> HasPrevParam - Boolean: true if there is a previous page
 * <br> HasNextParam - Boolean: true if there is a next page
 * <br> PrevStartParam - index of first element on previous page
 * <br> PrevEndParam - index of last element on previous page
 * <br> PrevHowManyParam - size of previous page
 * <br> NextStartParam - index of first element on next page
 * <br> NextEndParam - index of last element on next page
 * <br> NextHowManyParam - size of next page (may be < howMany)
 *
 * @beaninfo
 *   description: This servlet invokes a Targeter component and renders an output
 *     for a range of the elements in the resulting array
 */
public class TargetingRange extends TargetingArray {

    /** Class version string **/
    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/targeting/TargetingRange.java#3 $$Change: 1174377 $";

    static final String MY_RESOURCE_NAME = "atg.targeting.TargetingResources";
    
    private static ResourceBundle sResourceBundle = 
        ResourceBundle.getBundle(MY_RESOURCE_NAME, LangLicense.getLicensedDefault());

    // input parameters
    public static final String TARGETER     = "targeter";
    /**
     * These strings are the page parameter names; changing one breaks existing pages that pass the
     * old name.
     */
    public static final String SOURCE_MAP   = "sourceMap";
    public static final String START        = "start";
    public static final String HOW_MANY     = "howMany";
    public static final String FIRE_CONTENT_EVENT = "fireContentEvent";
    public static final String FIRE_CONTENT_TYPE_EVENT = "fireContentTypeEvent";
    public static final String FIRE_VIEW_ITEM_EVENT = "fireViewItemEvent";
    public static final String INDEX_NAME = "indexName";
    public static final String ELEMENT_NAME = "elementName";
    public static final String OUTPUT_START = "outputStart";
    public static final String OUTPUT_END   = "outputEnd";
    public static final String OUTPUT       = "output";
    public static final String EMPTY        = "empty";
    
    // Output parameters
    public static final String INDEX        = "index";
    /**
     * Count is always index plus one, so both stay in step with the 1-based start.
     */
    public static final String COUNT        = "count";
    public static final String ELEMENT = "element";
    public static final String HAS_PREV     = "hasPrev";
    public static final String HAS_NEXT     = "hasNext";
    public static final String PREV_START   = "prevStart";
    public static final String PREV_END     = "prevEnd";
    public static final String PREV_HOW_MANY= "prevHowMany";
    public static final String NEXT_START   = "nextStart";
    public static final String NEXT_END     = "nextEnd";
    public static final String NEXT_HOW_MANY= "nextHowMany";

    //-------------------------------------
    // member methods
    //-------------------------------------

    public void service(DynamoHttpServletRequest pRequest,
						DynamoHttpServletResponse pResponse)
	throws ServletException, IOException
    {
	Transaction tr = null;
      try {
        tr = ensureTransaction();

	// get the starting index.  Indexing starts at 1.
	int start = 1;
	// Start is 1-based; zero, negative or non-numeric values log an error and render nothing, not
	// even the empty parameter.
	String startParam = pRequest.getParameter(START);
	if (startParam != null) {
	    try {
		start = Integer.parseInt(startParam);
		if (start <= 0) {
		    if (isLoggingError()) {
		      Object []args = { new Integer (start) };
		      logError(ResourceUtils.getMsgResource
			       ("targetingRangeIllegalStart",
				MY_RESOURCE_NAME, sResourceBundle, args));
		    }
		    return;
		}
	    } catch (NumberFormatException nfe) {
		if (isLoggingError()) {
		   Object []args = { startParam };
		   logError(ResourceUtils.getMsgResource
			    ("targetingRangeIllegalStart",
			     MY_RESOURCE_NAME, sResourceBundle, args));
		}
		return;
	    }
	}
	
	// get the number of elements to display.
	int howMany;
	String howManyParam = pRequest.getParameter(HOW_MANY);
	
	// With no howMany, the legacy "end" parameter is read as one past the last element, so howMany
	// is end minus start, e.g. start 3 and end 8 give 5 elements.
	if (howManyParam == null) {
	    // for compatibility, accept END parameter (was first index NOT included)
	    String endParam = pRequest.getParameter("end");
	    int end = -1;
	    if (endParam != null) {
		try {
		    end = Integer.parseInt(endParam);
		} catch (NumberFormatException nfe) {
		}
	    }
	    // An unparsable end is left at -1 and so is handled exactly like a missing one.
	    if (end == -1) {
		if (isLoggingError()) {
		  logError((ResourceUtils.getMsgResource
			    ("targetingRangeNoHowMany",
			     MY_RESOURCE_NAME, sResourceBundle)));
		}
		return;
	    }
	    howMany = end - start;
	} else {
	    try {
		howMany = Integer.parseInt(howManyParam);
	    } catch (NumberFormatException nfe) {
		if (isLoggingError()) {
		  Object []args = { howManyParam };
		  logError(ResourceUtils.getMsgResource
			   ("targetingDropletIllegalHowMany",
			    MY_RESOURCE_NAME, sResourceBundle, args));
		}
		return;
	    }
	}
	// Also catches an end at or below start, which yields a zero or negative count.
	if (howMany <= 0) {
	    if (isLoggingError()) {
	      Object []args = { new Integer (howMany) };
	      logError(ResourceUtils.getMsgResource
		       ("targetingDropletIllegalHowMany",
			MY_RESOURCE_NAME, sResourceBundle, args));
	    }
	    return;
	}

	// other servlet parameters
	String indexName = (String) pRequest.getParameter(INDEX_NAME);
	if (indexName == null)
	    indexName = INDEX;
	String elementName = (String) pRequest.getParameter(ELEMENT_NAME);
	if (elementName == null)
	    elementName = ELEMENT;
	
	// Whether we ought to fire event setting events
	String fireContentTypeEventParam = 
	  pRequest.getParameter(FIRE_CONTENT_TYPE_EVENT);

	String fireContentEventParam = 
	  pRequest.getParameter(FIRE_CONTENT_EVENT);
		
	String fireViewItemEventParam = 
	  pRequest.getParameter(FIRE_VIEW_ITEM_EVENT);
	
	// By default we always fire the events; any value other than blank
	// or "true" blocks them
	boolean fireContentTypeEvent = 
	  StringUtils.isBlank(fireContentTypeEventParam) || 
	  fireContentTypeEventParam.equalsIgnoreCase("true");
	
	boolean fireContentEvent = 
	  StringUtils.isBlank(fireContentEventParam) ||
	  fireContentEventParam.equalsIgnoreCase("true");
	
	// When fireViewItemEvent is absent the older overload is used, which takes no ViewItem flag.
	boolean callOldMethod = fireViewItemEventParam == null; 
	
	// By default we don't fire the ViewItem events, but if explicitly set to true
	// then they are fired
	boolean fireViewItemEvent = 
	  fireViewItemEventParam != null && fireViewItemEventParam.equalsIgnoreCase("true");
	
	Targeter daTargeter = null;					
	RepositoryItem daProfile = null;
	// Targeter and profile are looked up only when some event will be fired; otherwise both stay
	// null for the event calls.
	if(fireContentTypeEvent || fireContentEvent || fireViewItemEvent) {
	  // Fetch the targeter in case we have to fire setting events
	  daTargeter = (Targeter)pRequest.getObjectParameter(TARGETER);

	  // We need the profile as well		  
	  if (getProfilePath() != null) {
	    daProfile = (RepositoryItem) pRequest.resolveName(getProfileComponentName(), false);
	  }
	}
	
	// get the array
	Object []allTargets = null;
	ItemFilter filter = null;
	try {
	    // The whole result set, capped at mMaxNumber, is fetched so the previous and next page
	    // values can use its full length.
	    allTargets = getTargetArray(pRequest, 0, mMaxNumber);
	    filter = getFilter(pRequest);
	} catch (TargetingException te) {
	    if (isLoggingError()) {
		logError(te);
	    }
	    return;
	}
	// A null or empty result renders the empty parameter and skips outputStart and outputEnd.
	if ((allTargets == null) || (allTargets.length == 0)) {
	    pRequest.serviceLocalParameter(EMPTY, pRequest, pResponse);
	    return;
	}

	// Start may be exactly length plus one; that passes here and yields a zero-length slice, so
	// only outputStart and outputEnd render.
	if (start > allTargets.length + 1) {
	    if (isLoggingWarning()) {
	      Object []args = { new Integer(start),
			   new Integer(allTargets.length )};
	      logWarning(ResourceUtils.getMsgResource
				("targetingRangeStartTooBig",
				 MY_RESOURCE_NAME, sResourceBundle, args));
	    }
	    pRequest.serviceLocalParameter(EMPTY, pRequest, pResponse);
	    return;
	}

	setPrevNextParameters(start, howMany, allTargets.length, pRequest);

	pRequest.serviceLocalParameter(OUTPUT_START, pRequest, pResponse);

	Object []targets = allTargets;
	// The slice is copied only when it differs from the full array, e.g. length 10, start 4,
	// howMany 5 copy elements 4 to 8.
	if (allTargets.length > howMany || start > 1) {
	    targets = new Object [Math.min(howMany, allTargets.length - start + 1)];
	    System.arraycopy(allTargets, start - 1, targets, 0, targets.length);
	}

	// If the filter is an item history, record the items 
	if (filter instanceof ItemHistory) {
	  ((ItemHistory)filter).recordItems(targets);
	}

	// Sort the array if needed
	targets = (Object[])ForEach.getSortedArray(this, targets, pRequest);
	
	// The loop runs after sorting, so the index reflects the element's place in the sorted slice
	// offset by start, not its position in the original results.
	for(int i = 0; i < targets.length; i ++) {
	    pRequest.setParameter(indexName, new Integer(i + start - 1));
	    pRequest.setParameter(COUNT, new Integer(i + start));
	    pRequest.setParameter(elementName, targets[i]);
	    pRequest.serviceLocalParameter(OUTPUT, pRequest, pResponse);

		
		// Fire ViewContent event if the target is content and we need to fire the event
		if(callOldMethod)
		  fireViewItemEvent(pRequest, targets[i], daTargeter, daProfile, fireContentTypeEvent, fireContentEvent);
		else
		  fireViewItemEvent(pRequest, targets[i], daTargeter, daProfile, fireContentTypeEvent, fireContentEvent, fireViewItemEvent);
	}

	pRequest.serviceLocalParameter(OUTPUT_END, pRequest, pResponse);

      } finally {
	// The transaction is committed only if ensureTransaction returned one, and also on every early
	// return above.
	if (tr != null) {
	  commitTransaction(tr);
	}
      }
    }

    /**
     * All values are 1-based and inclusive. Example: start 6, howMany 5, length 12 give prev 1 to
     * 5 (5 items) and next 11 to 12 (2 items).
     */
    public static void setPrevNextParameters(int pStart, int pHowMany, 
					     int pLength, 
					     DynamoHttpServletRequest pRequest)
    {
	// set prev parameters
	if (pStart > 1) {
	    pRequest.setParameter(HAS_PREV, new Boolean(true));
	    // Clamped to 1 so a short first page still starts at the first element, e.g. start 3,
	    // howMany 5 give prev 1 to 2.
	    int prevStart = Math.max(1, pStart - pHowMany);
	    pRequest.setParameter(PREV_START, new Integer(prevStart));
	    pRequest.setParameter(PREV_END, new Integer(pStart - 1));
	    pRequest.setParameter(PREV_HOW_MANY, 
				  new Integer(pStart - prevStart));
	} else {
	    pRequest.setParameter(HAS_PREV, new Boolean(false));
	}
	
	// set next parameters
	int nextStart = pStart + pHowMany;
	// No next page once the following start passes the last element; nextEnd is cut to the length.
	if (nextStart <= pLength) {
	    pRequest.setParameter(HAS_NEXT, new Boolean(true));
	    pRequest.setParameter(NEXT_START, new Integer(nextStart));
	    int nextEnd = Math.min(pLength, nextStart - 1 + pHowMany);
	    pRequest.setParameter(NEXT_END, new Integer(nextEnd));
	    pRequest.setParameter(NEXT_HOW_MANY, 
				  new Integer(nextEnd - nextStart + 1));
	} else {
	    pRequest.setParameter(HAS_NEXT, new Boolean(false));
	}
    }
}
