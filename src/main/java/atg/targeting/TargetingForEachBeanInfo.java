/*
 * Describes the TargetingForEach droplet's parameters to tools through the JavaBeans BeanInfo
 * mechanism, using static fields built once when the class loads. The OUTPUT entry carries the
 * nested index, count and element descriptors. The element descriptor takes its type from the
 * value passed as the targeter parameter. The input and rendered-parameter descriptors are then
 * bundled with the droplet class, a wizard class name and a description into one BeanDescriptor,
 * which getBeanDescriptor returns. Because static initializers run top to bottom,
 * sOutputDescriptors must precede sParamDescriptors and both must precede sBeanDescriptor, or a
 * later field would see null.
 */
package atg.targeting;

import atg.droplet.BeanTyperParamDescriptor;
import atg.droplet.DropletBeanInfo;
import atg.droplet.ParamDescriptor;
import atg.service.filter.ItemFilter;
import atg.servlet.DynamoServlet;

import java.beans.BeanDescriptor;

/**
 * @see TargetingForEach
 *
 */
public class TargetingForEachBeanInfo
         extends DropletBeanInfo {
  /**
   * Constructor
   **/
  public TargetingForEachBeanInfo(){}

  //-------------------------------------
  // constant declarations start here
  //-------------------------------------
  public static String CLASS_VERSION =
  "$Id: //product/DPS/version/11.2/Java/atg/targeting/TargetingForEachBeanInfo.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // member variables start here...
  //-------------------------------------
  // Set up the output and input parameter descriptors first...
  private static final ParamDescriptor[] sOutputDescriptors = {
    new ParamDescriptor(TargetingForEach.INDEX,
                        "loop index (0-based)",
                        Integer.class, false, false),
    new ParamDescriptor(TargetingForEach.COUNT,
                        "loop count (1-based)",
                        Integer.class, false, false),
    // The param type for "element" is taken from the targeter parameter
    new BeanTyperParamDescriptor(TargetingForEach.ELEMENT,
                        "The current bean returned as a result of the targeting operation",
                        Object.class, false, false, TargetingForEach.TARGETER)
  };

  /**
   * Unlike the TargetingFirst list, this one has no howMany entry and adds reverseOrder and
   * outputEnd. TargetingForEach.service reads maxNumber, which is not described here, and reads
   * neither reverseOrder nor sortProperties itself; it passes the request to
   * ForEach.getSortedArray. The three fire flags are typed String because service compares them
   * with equalsIgnoreCase("true"). An absent flag counts as true, and any other text such as "yes"
   * counts as false.
   */
  private static final ParamDescriptor sParamDescriptors[] = {
    new ParamDescriptor(TargetingForEach.TARGETER,
                        "an instance of Targeter to perform the targeting operation",
                        Targeter.class, false, false),

    new ParamDescriptor("filter",
                        "an instance of ItemFilter to filter the results of targeting operation",
                        ItemFilter.class, false, false),
    
    new ParamDescriptor(TargetingForEach.SOURCE_MAP,
                        "an instance of TargetingSourceMap used by the targeter",
                        TargetingSourceMap.class, true, false),

    new ParamDescriptor("sortProperties",
                        "Optionally specifies how elements are sorted.  If element is a String or Number, '+' is ascending, '-' is decending order.  If element is a bean, specify a list of properties to sort by for primary-sort,secondary-sort,... (e.g. '+p1,+p2,-p3')",
                        String.class, true, false),

   new ParamDescriptor("reverseOrder",
                        "if true will reverse the order of the input array.  Does not work with sortProperties",
                        Boolean.class, true, false),
                       
    new ParamDescriptor(TargetingForEach.FIRE_CONTENT_EVENT,
                        "whether or not to fire a content viewed event when content is rendered, default is true",
                        String.class, true, false),
                        
    new ParamDescriptor(TargetingForEach.FIRE_CONTENT_TYPE_EVENT,
                        "whether or not to fire a content-type viewed event when content is rendered, default is true",
                        String.class, true, false),

    new ParamDescriptor(TargetingForEach.FIRE_VIEW_ITEM_EVENT,
                        "whether or not to fire a ViewItem event when content is rendered, default is true",
                        String.class, true, false),

    new ParamDescriptor(TargetingForEach.OUTPUT_START,
                        "rendered before any output tags, if array is not empty",
                        DynamoServlet.class, true, true),

    new ParamDescriptor(TargetingForEach.OUTPUT_END,
                        "rendered after any output tags, if array is not empty",
                        DynamoServlet.class, true, true),


    new ParamDescriptor(TargetingForEach.OUTPUT,
                        "rendered once for each array element",
                        DynamoServlet.class, false, true,
                        sOutputDescriptors),

    new ParamDescriptor(TargetingForEach.EMPTY,
                        "rendered if targeting result set is empty",
                        DynamoServlet.class, true, true)
  };

  // Now set up the bean descriptor...
  private static final BeanDescriptor sBeanDescriptor =
  createBeanDescriptor (TargetingForEach.class,
                        "atg.ui.bizui.wizard.TargetingForEachDropletWizard",
                        "This servlet performs a targeting operation and renders an output for each element in the targeting result set.",
                        sParamDescriptors);

  /**
   * Hands back the one shared static descriptor rather than building a new one per call.
   */
  public BeanDescriptor getBeanDescriptor() {
    return sBeanDescriptor;
  }

}
