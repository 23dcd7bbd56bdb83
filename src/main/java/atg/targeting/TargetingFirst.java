package atg.targeting;

import atg.core.util.ResourceUtils;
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
* This servlet is designed to perform a targeting operation using information about the targeting
* source (i.e., applicable personalization information), and then display a fragment of content
* using the named parameter "output" to render each item in the returned (i.e. targeted)
* collection.  It also fires a ViewPromotionContent service event for each ContentItem returned
* by the targeting operation, passing the current request, the targeted ContentItem, the targeter,
* and the component ID of the profile component, if used.
*
* <p>The servlet returns after processing the first howMany targets in the returned collection.
*
*<p> <b>Input Parameters:</b>
*
*<dl>
*
*<dt>targeter
*<dd>An instance of TargeterWorker to perform the targeting operation.
*<br><i>(required parameter)</i>
*
*<dt>howmany
*<dd>Number of targeted items desired as a result of the targeting operation. Defaults to 1.
*<br>
*<i>(optional parameter)</i>
*
*<dt>elementName
*<dd>The name of a parameter that contains the current element in the Collection/Array.
*<i>(optional parameter, default is "element")</i>
*
*<dt>indexName
*<dd>The name of a parameter that contains the current index, starting with 0, in the Collection/Array.
*<i>(optional parameter, default is "index")</i>
*
*<dt>sortProperties
*<dd>optionally specifies how elements are sorted.  If elements are Strings or Numbers, "+" is ascending,
*"-" is decending order.  If element is a bean, specify a list of properties to sort by for primary-sort,
*secondary-sort,... (e.g. +p1,+p2,-p3)
* <i>(optional parameter, default is set to null implying no sort)</i>
*
*<dt>fireViewPromotionEvent
*<br><i>(deprecated, use fireViewItemEvent, fireContentEvent and fireContentTypeEvent)</i>
*
*<dt>fireViewItemEvent
*<dd>indicates if the component should fire the ViewPromotionContent ServiceEvents.  This is maintained for
*backwards compatability, newer applications should use the finer-grained "fireContentEvent" and
*"fireContentTypeEvent" parameters.  If null (default), and the new attributes are also null, then both
*the Item and ItemType events are fired.  If not null, it should be either "true" (default) or "false".
* <i>(optional parameter)</i>
*
*<dt>fireContentEvent
*<dd>indicates if the component should fire the ViewPromotionContent ContentEvents.  If null (default), and the new attributes are also null, then both
*the Item and ItemType events are fired.  If not null, it should be either "true" (default) or "false".
* <i>(optional parameter)</i>
*
*<dt>fireContentTypeEvent
*<dd>indicates if the component should fire the ViewPromotionContent ContentTypeEvents.  If null (default), and the new attributes are also null, then both
*the Item and ItemType events are fired.  If not null, it should be either "true" (default) or "false".
* <i>(optional parameter)</i>
*
*</dl>
*
* <p><b>Dynamo Parameters:</b>
*
*<dl>
*
*<dt><i>output</i>
*<dd>may appear any number of times and is rendered for each item in the array.  Parameters named in
*this parameter's "elementName" and "indexName" properties may be used within the output parameter to
*reference the current element in the array, and its index, respectively.
*
*<dt><i>empty</i>
*<dd>rendered if the value returned by the targeting operation is empty
*
*<dt><i>outputStart</i>
*<dd>rendered before anything else, if the collection of targeted items is non-empty.
*
*<dt><i>outputEnd</i>
*<dd>rendered after everything else, if the array is non-empty.
*
*</dl>
*
*<p> <i>outputs:</i>
*
*<dl>
*<dt>count
*<dd>The current element number, starting with 1.
*
*<dt>atg.targeting.TargetingFirst.ELEMENT (<i>"element"</i>)
*<dd>The current element, before equal priority sorting
*
*<dt>atg.targeting.Targeting.INDEX (<i>"index"</i>)
*<dd>The current index, starting with 0
*
*</dl>
*
* @see TargetingWorker
* @see atg.service.dynamo.Context
* @beaninfo
*   description: This servlet performs a targeting operation and renders an
*      output for the first howMany elements in the targeting result set.
*
* @version $Id: //product/DPS/version/11.2/Java/atg/targeting/TargetingFirst.java#3 $$Change: 1174377 $
*
*/


public class TargetingFirst extends TargetingArray {

  /**
   * Version tag for this class. It is not read by the service logic below.
   */
  public static String CLASS_VERSION =
      "$Id: //product/DPS/version/11.2/Java/atg/targeting/TargetingFirst.java#3 $$Change: 1174377 $";

  /**
  * The name of the resource for this component
  **/
  static final String MY_RESOURCE_NAME = "atg.targeting.TargetingResources";

  /** Default resource bundle **/
  //---------------------------------------------------------------------------
  private static ResourceBundle sResourceBundle =
    ResourceBundle.getBundle(MY_RESOURCE_NAME, LangLicense.getLicensedDefault());

  //---------------------------------------------------------------------------
  // Standard input parameter names
  //---------------------------------------------------------------------------

  /**
   * parameter name for optional parameter targeter.
   */
  public static final String TARGETER = "targeter";

  /**
   * parameter name for optional parameter source map.
   */
  public static final String SOURCE_MAP = "sourceMap";

  /**
   * parameter name for optional parameter howmany.
   */
  public static final String HOW_MANY = "howMany";

  /**
   * parameter name for optional parameter firecontentevent.
   */
  public static final String FIRE_CONTENT_EVENT = "fireContentEvent";

  /**
   * parameter name for optional parameter firecontenttypeevent.
   */
  public static final String FIRE_CONTENT_TYPE_EVENT = "fireContentTypeEvent";

  /**
   * parameter name for optional parameter fireviewitemevent.
   */
  public static final String FIRE_VIEW_ITEM_EVENT = "fireViewItemEvent";

  /**
   * parameter name for optional parameter howmany (to maintain backwards compatability).
   */
  public static final String HOW_MANY_OLD = "howmany";
  
  //---------------------------------------------------------------------------
  // Param names for setting runtime outputs
  //---------------------------------------------------------------------------

  /**
   * parameter name for optional runtime output parameter indexName.
   */
  public static final String INDEX_NAME = "indexName";

  /**
   * parameter name for optional runtime output parameter elementName.
   */
  public static final String ELEMENT_NAME = "elementName";

  //---------------------------------------------------------------------------
  // Param names and defaults for standard input parameters
  //---------------------------------------------------------------------------

  /**
  * Output paramName - for standard output parameter
  **/
  public static final String OUTPUT_START = "outputStart";

  /**
  * Output paramName - for standard output parameter
  **/
  public static final String OUTPUT_END = "outputEnd";

  /**
  * Output paramName - for standard output parameter
  **/
  public static final String OUTPUT = "output";

  /**
  * Output paramName - for standard output parameter
  **/
  public static final String EMPTY = "empty";

  /**
   * Parameter name for optional output parameter INDEX
   */
  public static final String INDEX = "index";

  /**
   * Parameter name for count starting at 1
   */
  public static final String COUNT = "count";

  /**
   * Parameter name for optional output parameter ELEMENT
   */
  public static final String ELEMENT = "element";

  //-----------------------------------------------
  // service
  // See documentation above.
  //-----------------------------------------------
  public void service( DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse )
       throws ServletException, IOException
  {
    // Stays null unless ensureTransaction returns a transaction, so the finally block only commits
    // a transaction that this call obtained.
    Transaction tr = null;
    // Every exit path below, including the early returns on bad parameters or a
    // TargetingException, passes through the finally block.
    try {
      tr = ensureTransaction ();

      //----------------------------
      // Get the runtime parameters.
      //----------------------------
      int howMany = 1;

      // The "howMany" spelling wins. The lowercase "howmany" is read only when "howMany" is
      // absent. For example, with both set to 2 and 5, 2 is used.
      String howManyParam = pRequest.getParameter(HOW_MANY);      
      if(howManyParam == null) {
        // try the old howmany parameter:
        howManyParam = pRequest.getParameter(HOW_MANY_OLD);
      }
      
      // When neither parameter is given, howMany keeps its default of 1.
      try {
        if (howManyParam != null)
          howMany = Integer.parseInt(howManyParam);
        // Zero or a negative count renders nothing, not even "empty". The value is only logged.
        if (howMany <= 0) {
          if (isLoggingError())
            logError(ResourceUtils.getMsgResource("targetingDropletIllegalHowMany", MY_RESOURCE_NAME,
                                                  sResourceBundle, new Object[] { new Integer(howMany) }));
          
          // Returning here skips outputStart, output, outputEnd and empty alike.
          return;
        }
      }
      catch (NumberFormatException e) {
        // Non-numeric text such as "abc" is logged as the raw string, since no int was parsed.
        if (isLoggingError())
          logError(ResourceUtils.getMsgResource("targetingDropletIllegalHowMany", MY_RESOURCE_NAME,
                                                sResourceBundle, new Object[] { howManyParam }));

        return;
      }
 
      // Pages can rename the index and element parameters. Without a name they fall back to
      // "index" and "element".
      String indexName = pRequest.getParameter(INDEX_NAME);
      if (indexName == null) indexName = INDEX;

      String elementName = pRequest.getParameter(ELEMENT_NAME);
      if (elementName == null) elementName = ELEMENT;

      String fireContentTypeEventParam = pRequest.getParameter(FIRE_CONTENT_TYPE_EVENT);
      String fireContentEventParam = pRequest.getParameter(FIRE_CONTENT_EVENT);
      String fireViewItemEventParam = pRequest.getParameter(FIRE_VIEW_ITEM_EVENT);

      // A missing flag means true. Any text other than "true" (case ignored) means false. For
      // example, "TRUE" gives true and "yes" gives false.
      boolean fireContentTypeEvent =
          (fireContentTypeEventParam == null) ||
          fireContentTypeEventParam.equalsIgnoreCase("true");

      boolean fireContentEvent =
          (fireContentEventParam == null) ||
          fireContentEventParam.equalsIgnoreCase("true");

      // Without a fireViewItemEvent parameter the older event method is used.
      boolean callOldMethod = (fireViewItemEventParam == null);

      // This attribute is meaningless if CallOldMethod is true
      boolean fireViewItemEvent =
          (fireViewItemEventParam != null) &&
          fireViewItemEventParam.equalsIgnoreCase("true");

      // The targeter and profile are only looked up when at least one event may fire. Otherwise
      // both stay null and are passed as null to fireViewItemEvent.
      Targeter daTargeter = null;
      RepositoryItem daProfile = null;
      if(fireContentTypeEvent || fireContentEvent || fireViewItemEvent){
        daTargeter = (Targeter) pRequest.getObjectParameter(TARGETER);
        // The profile is resolved only when a profile path is configured. Otherwise daProfile
        // stays null.
        if (getProfilePath() != null) {
          //Use the profile defined for this component
          daProfile = (RepositoryItem) pRequest.resolveName(getProfileComponentName(), false);
        }
      }

      Object[] targets = null;
      try {
        // Targeting is capped by the component's mMaxNumber, not by howMany. Trimming to howMany
        // happens after sorting, so the first howMany items are taken from the sorted order.
        targets = getTargetArray(pRequest, mMaxNumber);

        // targets will be sorted if necessary
        targets = (Object[])ForEach.getSortedArray(this, targets, pRequest);

        // Keep only the first howMany targets
        if(targets != null && targets.length > howMany){
          // Only the head of the array is kept. For example, with 7 targets and howMany 3,
          // elements 0 to 2 are copied and 3 to 6 are dropped.
          Object[] allTargets = targets;
          targets = new Object[howMany];
          System.arraycopy(allTargets,0,targets,0,howMany);
        }

        // Save the target items in the filter
        ItemFilter filter = getFilter(pRequest);
        // The trimmed array is recorded, so only rendered items enter the history. Recording
        // happens before the empty check below, so it also runs when targets is empty.
        if (filter instanceof ItemHistory) {
          ((ItemHistory)filter).recordItems(targets);
        }
      }
      catch (TargetingException e) {
        // A targeting failure renders no open parameter at all, not even "empty".
        if (isLoggingError())
          logError(e);
        return;
      }

      //-------------------------
      // If nothing to return, then exit
      //-------------------------
      if ((targets == null) || (targets.length == 0)) {
        // A null result and an empty result are treated the same way. Only "empty" is rendered.
        pRequest.serviceLocalParameter(EMPTY, pRequest, pResponse);

        return;
      }

      //-------------------------
      // Render the content items
      //-------------------------
      pRequest.serviceLocalParameter(OUTPUT_START, pRequest, pResponse);
      // For each item, the output parameters are set before "output" is rendered, and the view
      // event fires after rendering.
      for (int i = 0; i < targets.length; i++) {        
        // The index is 0-based and count is 1-based. For example, the third item gets index 2 and
        // count 3.
        pRequest.setParameter(indexName, new Integer(i));
        pRequest.setParameter(COUNT, new Integer(i+1));
        pRequest.setParameter(elementName, targets[i]);
        pRequest.serviceLocalParameter(OUTPUT, pRequest, pResponse);
        // Without a fireViewItemEvent parameter, the six-argument form is used. Otherwise the
        // seven-argument form also receives the parsed fireViewItemEvent flag.
        if (callOldMethod) {
          fireViewItemEvent(pRequest, targets[i], daTargeter, daProfile,
                            fireContentTypeEvent, fireContentEvent);
        } else {
          fireViewItemEvent(pRequest, targets[i], daTargeter, daProfile,
                            fireContentTypeEvent, fireContentEvent,
                            fireViewItemEvent);
        }
      }
      // outputEnd is rendered only on the non-empty path, after the last item's event.
      pRequest.serviceLocalParameter(OUTPUT_END, pRequest, pResponse);

    } finally {
      // Runs on normal completion, on the early returns, and when an exception is thrown.
      if (tr != null) commitTransaction (tr);
    }

  } // service()

} // class atg.targeting.TargetingFirst
