/*
 * Describes the TargetingRange droplet to tools: its input parameters, the open parameters it
 * renders, the parameters OUTPUT receives for each element, and the wizard class the page editor
 * runs. Every descriptor is built once, in static fields, and getBeanDescriptor hands back that
 * same object. As the descriptions state, index is 0-based, while count and start are 1-based.
 * Start and howMany are passed as strings, and the three fire-event flags default to true.
 */
package atg.targeting;

import atg.droplet.BeanTyperParamDescriptor;
import atg.droplet.DropletBeanInfo;
import atg.droplet.ParamDescriptor;
import atg.servlet.DynamoServlet;

import java.beans.BeanDescriptor;

/**
 * BeanInfo class for the TargetingRange servlet; it names the droplet wizard the page editor runs.
 * @see TargetingRange
 */
public class TargetingRangeBeanInfo extends DropletBeanInfo {
  //-------------------------------------
  // output params
  //-------------------------------------
  private static final ParamDescriptor[] sOutputDescriptors = {
    new ParamDescriptor(TargetingRange.INDEX, "loop index (0-based)", Integer.class, false, false),
    new ParamDescriptor(TargetingRange.COUNT, "loop count (1-based)", Integer.class, false, false),
    new BeanTyperParamDescriptor(TargetingRange.ELEMENT,
                                 "The current bean returned as a result of the targeting operation",
                                 Object.class, false, false, TargetingRange.TARGETER)
  };

  //-------------------------------------
  // parameters
  //-------------------------------------
  private static final ParamDescriptor[] sParamDescriptors = {
    new ParamDescriptor(TargetingRange.TARGETER, "an instance of Targeter to perform the targeting operation",
                        Targeter.class, false, false),
    new ParamDescriptor(TargetingRange.SOURCE_MAP, "an instance of TargetingSourceMap used by the targeter",
                        TargetingSourceMap.class, true, false),
    new ParamDescriptor(TargetingRange.START, "index of the first element shown (1-based)", String.class, true, false),
    new ParamDescriptor(TargetingRange.HOW_MANY, "number of items to display", String.class, true, false),
    new ParamDescriptor(TargetingRange.FIRE_CONTENT_EVENT,
                        "whether or not to fire a content viewed event when content is rendered, default is true",
                        String.class, true, false),
    new ParamDescriptor(TargetingRange.FIRE_CONTENT_TYPE_EVENT,
                        "whether or not to fire a content-type viewed event when content is rendered, default is true",
                        String.class, true, false),
    new ParamDescriptor(TargetingRange.FIRE_VIEW_ITEM_EVENT,
                        "whether or not to fire a ViewItem event when content is rendered, default is true",
                        String.class, true, false),
    new ParamDescriptor(TargetingRange.OUTPUT_START, "rendered before any output tags, if array is not empty",
                        DynamoServlet.class, true, true),
    new ParamDescriptor(TargetingRange.OUTPUT_END, "rendered after any output tags, if array is not empty",
                        DynamoServlet.class, true, true),
    new ParamDescriptor(TargetingRange.OUTPUT, "rendered once for each element in the range",
                        DynamoServlet.class, false, true, sOutputDescriptors),
    new ParamDescriptor(TargetingRange.EMPTY, "rendered if targeting result set is empty",
                        DynamoServlet.class, true, true)
  };

  /**
   * Static fields initialize in textual order, so sOutputDescriptors and sParamDescriptors already
   * exist here; declared below this field, they would still be null when passed in. The output
   * descriptors reach the bean descriptor only through OUTPUT's entry, and the wizard is named by
   * a class name string.
   */
  private static final BeanDescriptor sBeanDescriptor =
    createBeanDescriptor(TargetingRange.class,
                         "atg.ui.bizui.wizard.TargetingRangeDropletWizard",
                         "This servlet performs a targeting operation and renders an output for each element "
                         + "in a range of the targeting result set.", sParamDescriptors);

  /**
   * Returns the shared descriptor built at class initialization, not a new one per call, so every
   * caller sees the same instance.
   */
  public BeanDescriptor getBeanDescriptor() {
    return sBeanDescriptor;
  }
}
