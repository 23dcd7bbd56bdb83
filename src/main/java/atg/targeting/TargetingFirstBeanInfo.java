/*
 * Describes the TargetingFirst droplet's parameters to tools through the JavaBeans BeanInfo
 * mechanism, built once in static fields that every instance shares. The index, count and element
 * loop descriptors are nested inside the OUTPUT entry. The element entry is a
 * BeanTyperParamDescriptor, so its type comes from whatever is passed as the targeter parameter.
 * The parameter list is wrapped, with the droplet class, a wizard class name and a description,
 * into one BeanDescriptor. Static fields initialize in textual order, so sOutputDescriptors must
 * stay above sParamDescriptors and both above sBeanDescriptor, or the later ones would capture
 * null.
 */
package atg.targeting;

import atg.droplet.BeanTyperParamDescriptor;
import atg.droplet.DropletBeanInfo;
import atg.droplet.ParamDescriptor;
import atg.service.filter.ItemFilter;
import atg.servlet.DynamoServlet;

import java.beans.BeanDescriptor;

/**
 * @see TargetingFirst
 *
 */
public class TargetingFirstBeanInfo extends DropletBeanInfo {
  /**
   * Constructor
   **/
  public TargetingFirstBeanInfo(){}

  //-------------------------------------
  // constant declarations start here
  //-------------------------------------
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/targeting/TargetingFirstBeanInfo.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // member variables start here...
  //-------------------------------------
  // Set up the output and input parameter descriptors first...
  private static final ParamDescriptor[] sOutputDescriptors = {
    new ParamDescriptor(TargetingFirst.INDEX,
                        "loop index (0-based)",
                        Integer.class, false, false),
    new ParamDescriptor(TargetingFirst.COUNT,
                        "loop count (1-based)",
                        Integer.class, false, false),
    // The param type for "element" is taken from the targeter parameter
    new BeanTyperParamDescriptor(TargetingFirst.ELEMENT,
                        "The current bean returned as a result of the targeting operation",
                        Object.class, false, false, TargetingFirst.TARGETER)
  };

  /**
   * Names come from TargetingFirst constants, so they stay in step with what service reads. The
   * names "filter" and "sortProperties" are literals because TargetingFirst declares no constant
   * for them, and service never reads them itself: it hands the request to getFilter and
   * ForEach.getSortedArray. HOW_MANY is typed String because service parses it with
   * Integer.parseInt and stops, logging an error, on a value that is not a number or is zero or
   * below. Only the "howMany" spelling is described, although service also falls back to
   * "howmany".
   */
  private static final ParamDescriptor sParamDescriptors[] = {
    new ParamDescriptor(TargetingFirst.TARGETER,
                        "an instance of Targeter to perform the targeting operation",
                        Targeter.class, false, false),

    new ParamDescriptor("filter",
                        "an instance of ItemFilter to filter the results of targeting operation",
                        ItemFilter.class, false, false),
    
    new ParamDescriptor(TargetingFirst.SOURCE_MAP,
                        "an instance of TargetingSourceMap used by the targeter",
                        TargetingSourceMap.class, true, false),
    
    new ParamDescriptor(TargetingFirst.HOW_MANY,
                        "number of items to display",
                        String.class, true, false),
    
    new ParamDescriptor("sortProperties",
                        "Optionally specifies how elements are sorted.  If element is a String or Number, '+' is ascending, '-' is decending order.  If element is a bean, specify a list of properties to sort by for primary-sort,secondary-sort,... (e.g. '+p1,+p2,-p3')",
                        String.class, true, false),

    new ParamDescriptor(TargetingFirst.OUTPUT_START,
                        "rendered before any output tags, if array is not empty",
                        DynamoServlet.class, true, true),

    new ParamDescriptor(TargetingFirst.FIRE_CONTENT_EVENT,
                        "whether or not to fire a content viewed event when content is rendered, default is true",
                        String.class, true, false),
                        
    new ParamDescriptor(TargetingFirst.FIRE_CONTENT_TYPE_EVENT,
                        "whether or not to fire a content-type viewed event when content is rendered, default is true",
                        String.class, true, false),

    new ParamDescriptor(TargetingFirst.FIRE_VIEW_ITEM_EVENT,
                        "whether or not to fire a ViewItem event when content is rendered, default is true",
                        String.class, true, false),

    new ParamDescriptor(TargetingFirst.OUTPUT,
                        "rendered once for each array element",
                        DynamoServlet.class, false, true,
                        sOutputDescriptors),

    new ParamDescriptor(TargetingFirst.EMPTY,
                        "rendered if targeting result set is empty",
                        DynamoServlet.class, true, true)

  };

  // Now set up the bean descriptor...
  private static final BeanDescriptor sBeanDescriptor = 
  createBeanDescriptor (TargetingFirst.class,
                        "atg.ui.bizui.wizard.TargetingFirstDropletWizard",
                        "This servlet performs a targeting operation and renders an output for the first howMany elements in the targeting result set.",
                        sParamDescriptors);

  /**
   * Returns the one static descriptor on every call, so all callers share the same object, built
   * from the arrays above when the class was loaded.
   */
  public BeanDescriptor getBeanDescriptor() {
    return sBeanDescriptor;
  }
    
}
