package atg.targeting;

import atg.core.util.NumberTable;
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
*<p> <b>Input Parameters:</b>
*
*<dl>
*
*<dt>targeter
*<dd>An instance of TargeterWorker to perform the targeting operation.
*<br><i>(required parameter)</i>
*
*<dt>maxNumber
*<dd>Maximum number of targeted items desired in the array output by the TargeterWorker after the targeting operation. Default is -1.
*<i>(optional parameter)/<i>
*
*<dt>elementName
*<dd>The name of a parameter that contains the current element in the Collection/Array.
*<i>(optional parameter, default is "element")/<i>
*
*<dt>indexName
*<dd>The name of a parameter that contains the current index, starting with 0, in the Collection/Array.
*<i>(optional parameter, default is "index")<i>
*
*<dt>sortProperties
*<dd>optionally specifies how elements are sorted.  If elements are Strings or Numbers, "+" is ascending,
*"-" is decending order.  If element is a bean, specify a list of properties to sort by for primary-sort,
*secondary-sort,... (e.g. +p1,+p2,-p3)
* <i>(optional parameter, default is set to null implying no sort)</i>
*
*<dt>reverseOrder
*<dd>Allows reverse order of array that is input into droplet loop operation.
* <i>(optional parameter, default is set to false)</i>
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
*<dt>fireViewItemEvent
*<dd>indicates if the component should fire the ViewPromotionContent ServiceEvents.  This is maintained for
*backwards compatability, newer applications should use the finer-grained "fireContentEvent" and
*"fireContentTypeEvent" parameters.  If null (default), and the new attributes are also null, then both
*the Item and ItemType events are fired.  If not null, it should be either "true" (default) or "false".
* <i>(optional parameter)</i>
*
*</dl>
*
*<p> <b>Sporadic Inputs (do not cause service())</b>
*
*<dl>
*
*<dt>sourceMap
*<dd>An instance of TargetingSourceMap used by the targeter. This is used to copy values into the source object used
*by the targeter. Implicitly refreshed.
*<br><i>(sporadic parameter)</i>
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
*<dt>index
*<dd>The current element number, starting with 0.
*
*<dt>atg.targeting.TargetingForEach.ELEMENT (<i>"element"</i>)
*<dd>The current element, before equal priority sorting
*
*</dl>
*
* @see TargetingWorker
* @see atg.service.dynamo.Context
* @beaninfo
*   description: This servlet performs a targeting operation and renders an
*      output for each  element in the targeting result set.
*
* @version $Id: //product/DPS/version/11.2/Java/atg/targeting/TargetingForEach.java#3 $$Change: 1174377 $
*
*/


public class TargetingForEach extends TargetingArray {

  public static String CLASS_VERSION =
      "$Id: //product/DPS/version/11.2/Java/atg/targeting/TargetingForEach.java#3 $$Change: 1174377 $";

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
   * parameter name for optional parameter max_number.
   */
  public static final String MAX_NUMBER = "maxNumber";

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
  public void service ( DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse )
       throws ServletException, IOException
  {
    // Stays null unless ensureTransaction returns a transaction, so the finally block only commits
    // a transaction obtained here.
    Transaction tr = null;
    try {
      tr = ensureTransaction ();

      // The loop counter is declared here and reused by the render loop below.
      int i;

      //----------------------------
      // Get the runtime parameters.
      //----------------------------
      String indexName = pRequest.getParameter(INDEX_NAME);
      // When the page gives no name, the default "index" is used. The same applies to "element"
      // below.
      if (indexName == null) indexName = INDEX;

      String elementName = pRequest.getParameter(ELEMENT_NAME);
      if (elementName == null) elementName = ELEMENT;

      String maxNumberParam = pRequest.getParameter(MAX_NUMBER);
      // The value -1 stands for no limit and is passed as-is to getTargetArray. Unlike howMany in
      // the sibling droplets, a bad value here does not stop rendering.
      int maxNumber = -1;

      try {
        if(maxNumberParam != null) {
          maxNumber= Integer.parseInt(maxNumberParam);
          // Zero or a negative value is logged as a warning and then treated as -1. For example,
          // "0" or "-5" both behave as if the parameter were absent.
          if(maxNumber<=0){
            if (isLoggingWarning()){
              logWarning(ResourceUtils.getMsgResource("targetingDropletInvalidMaxNumber", MY_RESOURCE_NAME,
                                                      sResourceBundle, new Object[] { maxNumberParam }));
            }
            maxNumber = -1; //ignore if weird value
          }
        }
      } catch (NumberFormatException exc) {
        // Non-numeric text is logged as a warning and falls back to -1. Rendering still goes
        // ahead.
        if (isLoggingWarning()){
          logWarning(ResourceUtils.getMsgResource("targetingDropletInvalidMaxNumber", MY_RESOURCE_NAME,
                                                  sResourceBundle, new Object[] { maxNumberParam }));
        }
        maxNumber = -1; //ignore if weird value
      }

      String fireContentTypeEventParam = pRequest.getParameter(FIRE_CONTENT_TYPE_EVENT);
      String fireContentEventParam = pRequest.getParameter(FIRE_CONTENT_EVENT);
      String fireViewItemEventParam = pRequest.getParameter(FIRE_VIEW_ITEM_EVENT);

      // A missing flag means true. Only the text "true", with case ignored, keeps a present flag
      // true.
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

      // The targeter and profile are only looked up when some event may fire. Otherwise null is
      // passed to fireViewItemEvent.
      Targeter daTargeter = null;
      RepositoryItem daProfile = null;
      if(fireContentTypeEvent || fireContentEvent || fireViewItemEvent){
        daTargeter = (Targeter) pRequest.getObjectParameter(TARGETER);
        // A profile is only resolved when a profile path is configured.
        if (getProfilePath() != null) {
          //Use the profile defined for this component
          daProfile = (RepositoryItem) pRequest.resolveName(getProfileComponentName(), false);
        }
      }


      //######################
      // Do the targeting now
      //######################
      Object[] targets = null;
      // The filter is fetched inside the try block, so a TargetingException from either call ends
      // the request with only a log entry.
      ItemFilter filter = null;

      try {
        // The maxNumber cap is applied by the targeting call itself. Sorting then works on the
        // capped array, not on the full result.
        targets = getTargetArray(pRequest, maxNumber);
        filter = getFilter(pRequest);
        // targets will be sorted if necessary
        targets = (Object[])ForEach.getSortedArray(this, targets, pRequest);
      } catch (TargetingException e) {
        // On failure, nothing is rendered, not even "empty".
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

        // Save the target items in the filter
        if (filter instanceof ItemHistory)
          ((ItemHistory)filter).recordItems(targets);

        //-------------------------
        // Render the content items
        //-------------------------
        pRequest.serviceLocalParameter(OUTPUT_START, pRequest, pResponse);

        // Index is 0-based and count is 1-based. For example, the first item gets index 0 and
        // count 1.
        for(i=0;i<targets.length;i++) {
          // NumberTable supplies the Integer objects for the index and count parameters.
          pRequest.setParameter(indexName, NumberTable.getInteger(i));
          pRequest.setParameter(COUNT, NumberTable.getInteger(i+1));
          pRequest.setParameter(elementName, targets[i]);
          // Rendering comes before the view event for each item.
          pRequest.serviceLocalParameter(OUTPUT, pRequest, pResponse);
          // The presence of fireViewItemEvent chooses between the six-argument and seven-argument
          // event forms.
          if (callOldMethod) {
            fireViewItemEvent(pRequest, targets[i], daTargeter, daProfile,
                              fireContentTypeEvent, fireContentEvent);
          } else {
            fireViewItemEvent(pRequest, targets[i], daTargeter, daProfile,
                              fireContentTypeEvent, fireContentEvent,
                              fireViewItemEvent);
          }
        }
        // Only reached on the non-empty path. "empty" and outputEnd are never both rendered.
        pRequest.serviceLocalParameter(OUTPUT_END, pRequest, pResponse);
      }    
    } finally {
      // Commits only a transaction obtained by this call, on every exit path.
      if (tr != null) commitTransaction (tr);
    }
    
  } // service()


} // class atg.targeting.TargetingForEach
