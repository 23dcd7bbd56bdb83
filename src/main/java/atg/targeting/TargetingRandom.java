package atg.targeting;

import atg.core.util.ResourceUtils;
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
* using the named parameter "output" to render up to "howMany" distinct items chosen randomly from
* the returned (i.e. targeted) collection.  It also fires a ViewPromotionContent service event for
* the random selected items (up to "howMany" of them, less if the returned collection is smaller
* than howMany) to render in Random order, passing the current request, the targeted
* ContentItem, the targeter, and the component ID of the profile component, if used.
*
*<p> <b>Input Parameters:</b>
*
*<dl>
*
*<dt>targeter
*<dd>An instance of TargeterWorker to perform the targeting operation.
*
*<dt>howmany
*<dd>Number of unique random targeted items desired as a result of the TargetingRandom operation. Defaults to 1.
*
*<dt>elementName
*<dd>The name of a parameter that contains the current element in the Collection/Array.
*<i>(optional parameter, default is "element")/<i>
*
*<dt>indexName
*<dd>The name of a parameter that contains the current index, starting with 0, in the Collection/Array.
*<i>(optional parameter, default is "index")<i>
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
*<p> <b>Dynamo Parameters:</b>
*
*<dl>
*
*<dt>output
*<dd>may appear any number of times and is rendered for each item in the array.  Parameters named in
*this parameter's "elementName" and "indexName" properties may be used within the output parameter to
*reference the current element in the array, and its index, respectively.
*
*<dt>empty
*<dd>rendered if the value returned by the targeting operation is empty
*
*<dt>outputStart
*<dd>rendered before anything else, if the collection of targeted items is non-empty.
*
*<dt>outputEnd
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
*<dt>atg.targeting.TargetingRandom.ELEMENT (<i>"element"</i>)
*<dd>The current element, before equal priority sorting
*
*<dt>atg.targeting.Targeting.INDEX (<i>"index"</i>)
*<dd>The current index, starting with 0
*
*</dl>
*
* @see TargetingWorker
* @see atg.service.dynamo.Context
*
* @version $Id: //product/DPS/version/11.2/Java/atg/targeting/TargetingRandom.java#3 $$Change: 1174377 $
*
*/


public class TargetingRandom extends TargetingArray {

  /**
   * Version tag for this class. It is not read by the service logic below.
   */
  public static String CLASS_VERSION =
      "$Id: //product/DPS/version/11.2/Java/atg/targeting/TargetingRandom.java#3 $$Change: 1174377 $";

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
    // Stays null unless ensureTransaction returns a transaction. Only such a transaction is
    // committed in the finally block.
    Transaction tr = null;
    try {
      tr = ensureTransaction ();

      //----------------------------
      // Get the runtime parameters.
      //----------------------------
      int howMany = 1;

      // "howMany" takes priority. The legacy lowercase "howmany" is only consulted when "howMany"
      // is absent.
      String howManyParam = pRequest.getParameter(HOW_MANY);
      if(howManyParam == null) {
        // try the old howmany parameter:
        howManyParam = pRequest.getParameter(HOW_MANY_OLD);
      }
      // With neither parameter present, one random item is picked.
      try {
        if (howManyParam != null)
          howMany = Integer.parseInt(howManyParam);
        // Zero or negative values are logged and the request ends with nothing rendered, not even
        // "empty".
        if (howMany <= 0) {
          if (isLoggingError())
            logError(ResourceUtils.getMsgResource("targetingDropletIllegalHowMany", MY_RESOURCE_NAME,
                                                  sResourceBundle, new Object[] { new Integer(howMany) }));
          
          return;
        }
      }
      catch (NumberFormatException e) {
        // Unparseable text is logged verbatim and nothing is rendered.
        if (isLoggingError())
          logError(ResourceUtils.getMsgResource("targetingDropletIllegalHowMany", MY_RESOURCE_NAME,
                                                sResourceBundle, new Object[] { howManyParam }));
        
        return;
      }

      // The index and element parameter names default to "index" and "element".
      String indexName = pRequest.getParameter(INDEX_NAME);
      if (indexName == null) indexName = INDEX;

      String elementName = pRequest.getParameter(ELEMENT_NAME);
      if (elementName == null) elementName = ELEMENT;

      String fireContentTypeEventParam = pRequest.getParameter(FIRE_CONTENT_TYPE_EVENT);
      String fireContentEventParam = pRequest.getParameter(FIRE_CONTENT_EVENT);
      String fireViewItemEventParam = pRequest.getParameter(FIRE_VIEW_ITEM_EVENT);

      // An absent flag counts as true. Present text counts as true only if it equals "true",
      // ignoring case.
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

      // The targeter and profile are only fetched when an event may fire. Otherwise they stay
      // null.
      Targeter daTargeter = null;
      RepositoryItem daProfile = null;
      if(fireContentTypeEvent || fireContentEvent || fireViewItemEvent){
        daTargeter = (Targeter) pRequest.getObjectParameter(TARGETER);
        // The profile is resolved only when a profile path is configured.
        if (getProfilePath() != null) {
          //Use the profile defined for this component
          daProfile = (RepositoryItem) pRequest.resolveName(getProfileComponentName(), false);
        }
      }

      // Do the targeting
      Object[] targets = null;
      ItemFilter filter = null;

      try {
        // The -1 value is passed through unchanged. Any other cap is raised to at least howMany,
        // so the random pick can reach the requested count. For example, mMaxNumber 2 with howMany
        // 5 gives 5, and mMaxNumber 10 with howMany 3 gives 10.
        int maxNumber = (mMaxNumber == -1) ? mMaxNumber : Math.max(mMaxNumber, howMany);
        targets = getTargetArray(pRequest, maxNumber);
        filter = getFilter(pRequest);
      } catch (TargetingException e) {
        // A failure in either targeting or getting the filter logs the error and renders nothing.
        if (isLoggingError())
          logError(e);
        return;
      }

      //-------------------------
      // If nothing to return, then exit
      //-------------------------
      if ((targets == null) || (targets.length == 0))
        pRequest.serviceLocalParameter(EMPTY, pRequest, pResponse);

      else {
        //-------------------------
        // Pick howMany random elements and render them
        //-------------------------
        pRequest.serviceLocalParameter(OUTPUT_START, pRequest, pResponse);

        // Adjust in case we got less elements that were requested
        howMany = Math.min(targets.length, howMany);
        // The returned indices are used directly to index allTargets. Each must lie within 0 to
        // targets.length-1, and at least howMany of them must be returned.
        int[] randomIntegerArray = TargeterUtils.randomizeIntegerArray(targets.length, howMany);

        // Keep only the randomly chosen elements
        Object[] allTargets = targets;
        // howMany has already been lowered to the number of targets. For example, 3 targets with
        // howMany 5 gives an array of 3.
        targets = new Object[howMany];

        // The order of the picked items follows the order of the random index array, not the order
        // of the targeting result.
        for(int i=0;i<howMany;i++)
        {
          int index = randomIntegerArray[i];
          targets[i] = allTargets[index];
        }
        
        // Only the chosen items are recorded in the history, not the whole targeting result.
        if (filter instanceof ItemHistory)
          ((ItemHistory)filter).recordItems(targets);

        for(int index=0; index < targets.length; index++) {
          //-------------------------
          // Render the content items
          //-------------------------
          pRequest.setParameter(indexName, new Integer(index));
          // Count is index plus one. For example, index 0 is count 1.
          pRequest.setParameter(COUNT, new Integer(index+1));
          pRequest.setParameter(elementName, targets[index]);
          // The item is rendered before its view event fires.
          pRequest.serviceLocalParameter(OUTPUT, pRequest, pResponse);

          // Without a fireViewItemEvent parameter, the six-argument event form is used. Otherwise
          // the parsed flag is passed as well.
          if (callOldMethod) {
            fireViewItemEvent(pRequest, targets[index], daTargeter, daProfile,
                              fireContentTypeEvent, fireContentEvent);
          } else {
            fireViewItemEvent(pRequest, targets[index], daTargeter, daProfile,
                              fireContentTypeEvent, fireContentEvent,
                              fireViewItemEvent);
          }
        }
        // Only rendered when at least one item was picked.
        pRequest.serviceLocalParameter(OUTPUT_END, pRequest, pResponse);
      }
    } finally {
      // Commits only a transaction obtained by this call, including on the early returns.
      if (tr != null) commitTransaction (tr);
    }

  } // service()


} // class TargetingRandom
