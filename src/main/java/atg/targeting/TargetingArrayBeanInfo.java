/*
 * Describes the parameters of the TargetingArray servlet bean for tools that inspect it, using
 * three static fields built when the class loads. The output descriptors are nested inside the
 * descriptor of the "output" parameter, and the full parameter array is handed to
 * createBeanDescriptor together with the bean class. Static initializers run in textual order, so
 * each array must stay declared above the field that uses it; moving one below its user would pass
 * a null instead of the descriptors.
 */
package atg.targeting;

import atg.droplet.ArrayOfBeanTyperParamDescriptor;
import atg.droplet.DropletBeanInfo;
import atg.droplet.ParamDescriptor;
import atg.service.filter.ItemFilter;
import atg.servlet.DynamoServlet;

import java.beans.BeanDescriptor;

/**
 * BeanInfo class for TargetingArray.
 * 
 */

public class TargetingArrayBeanInfo extends DropletBeanInfo {
    
    public static String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/targeting/TargetingArrayBeanInfo.java#3 $$Change: 1174377 $";

  //-------------------------------------
  private static final ParamDescriptor sOutputDescriptors[] = {
    new ParamDescriptor ("size", "size of array of results from the " +
                         "targeting operation", Integer.class, false, false),
    new ArrayOfBeanTyperParamDescriptor ("elements", "Contains the array of results " +
                                         "from the targeting operation", Object[].class,
                                         false, false, "targeter")
  };

  /**
   * The names here must match the string constants TargetingArray uses with getObjectParameter and
   * serviceLocalParameter, such as "targeter", "filter", "sourceMap", "output" and "empty".
   * Renaming only one side leaves a descriptor for a parameter the servlet never reads.
   */
  private static final ParamDescriptor sParamDescriptors[] = {
    new ParamDescriptor ("targeter", "an instance of Targeter to perform " +
                         "the targeting operation", Targeter.class, false, false),
    new ParamDescriptor ("filter", "an instance of ItemFilter to filter the " + 
                         "results of targeting operation", ItemFilter.class, false, false),
    new ParamDescriptor ("sourceMap", "an instance of TargetingSourceMap used " +
                         "by the targeter", TargetingSourceMap.class, true, false),
    new ParamDescriptor ("sortProperties",
                         "Optionally specifies how elements are sorted.  If element is a " +
                         "String or Number, '+' is ascending, '-' is decending order.  " +
                         "If element is a bean, specify a list of properties to sort by " +
                         "for primary-sort,secondary-sort,... (e.g. '+p1,+p2,-p3')",
                         String.class, true, false),
    new ParamDescriptor ("reverseOrder", "if true will reverse the order of the input " + 
                         "array.  Does not work with sortProperties", Boolean.class, true, false),
    new ParamDescriptor ("output", "rendered if targeting result set is not empty", DynamoServlet.class,
                         false, true, sOutputDescriptors),
    new ParamDescriptor ("empty", "rendered if targeting result set is empty", DynamoServlet.class,
                         true, true)
  };

  /**
   * This is built once, and getBeanDescriptor hands back this same shared object every time
   * instead of creating a new one.
   */
  private static final BeanDescriptor sBeanDescriptor =
    createBeanDescriptor (TargetingArray.class,
                          "atg.ui.bizui.wizard.TargetingArrayDropletWizard",
                          "This servlet performs a targeting operation and " +
                          "renders an output for the array of targeting results.",
                          sParamDescriptors);

  public BeanDescriptor getBeanDescriptor () { return sBeanDescriptor; }

}
