/*
 * Describes the TargetingRandom droplet to bean tools. The index, count and element output
 * parameters are nested inside the "output" entry of the input table, and both tables feed one
 * BeanDescriptor that is built once when the class loads. The element entry also names the
 * "targeter" parameter, and its declared type is Object. getBeanDescriptor hands back that single
 * prebuilt descriptor rather than building a new one.
 */
package atg.targeting;

import atg.droplet.BeanTyperParamDescriptor;
import atg.droplet.DropletBeanInfo;
import atg.droplet.ParamDescriptor;
import atg.service.filter.ItemFilter;
import atg.servlet.DynamoServlet;

import java.beans.BeanDescriptor;

/**
 * BeanInfo class for TargetingRandom servlet.
 *
 */

public class TargetingRandomBeanInfo extends DropletBeanInfo {
    /** Class version string **/
    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/targeting/TargetingRandomBeanInfo.java#3 $$Change: 1174377 $";

    //-------------------------------------
    // output params
    //-------------------------------------
    private static final ParamDescriptor sOutputDescriptors[] = {
        new ParamDescriptor ("index", "loop index (0-based)",
                             Integer.class, false, false),
        new ParamDescriptor ("count", "loop count (1-based)",
                             Integer.class, false, false),
        new BeanTyperParamDescriptor("element",
                             "The current bean returned as a result of the targeting operation", 
                             Object.class, false, false, "targeter"),
    };

    //-------------------------------------
    // parameters
    //-------------------------------------
    private static final ParamDescriptor sParamDescriptors[] = {
    
        new ParamDescriptor ("targeter", 
                             "an instance of Targeter to perform the targeting operation", 
                              Targeter.class, false, false),
        
        new ParamDescriptor ("filter",
                             "an instance of ItemFilter to filter the results of targeting operation", 
                             ItemFilter.class, false, false),
        
        new ParamDescriptor ("sourceMap",
                             "an instance of TargetingSourceMap used by the targeter",
                             TargetingSourceMap.class, true, false),
        
        new ParamDescriptor ("howMany",
                              "number of items to display", String.class, 
                              true, false),
                      
        new ParamDescriptor ("fireContentEvent", 
                             "whether or not to fire a content viewed event when content is rendered, default is true", 
                             String.class, true, false),
                             
        new ParamDescriptor ("fireContentTypeEvent",
                            "whether or not to fire a content-type viewed event when content is rendered, default is true", 
                            String.class, true, false),
                   
        new ParamDescriptor("fireViewItemEvent",
                            "whether or not to fire a ViewItem event when content is rendered, default is true", 
                             String.class, true, false),
                           
        new ParamDescriptor ("output", "rendered once for each array element",
                             DynamoServlet.class, false, true, sOutputDescriptors),

        new ParamDescriptor ("empty", "rendered if targeting result set is empty",
                             DynamoServlet.class, true, true),
    };

    /**
     * Static initializers run in source order, so both parameter tables above already hold their
     * entries when createBeanDescriptor runs. Moving this field above them would pass null arrays.
     * The wizard is named only by a class-name string, so a wrong or moved class cannot be caught
     * when this file compiles.
     */
    private static final BeanDescriptor sBeanDescriptor =
        createBeanDescriptor 
            (atg.targeting.TargetingRandom.class,
             "atg.ui.bizui.wizard.TargetingRandomDropletWizard", 
             "This servlet performs a targeting operation and renders an output " 
             + "for howMany random elements in the targeting result set." , sParamDescriptors);

    /**
     * Overrides the inherited method so introspection gets the descriptor built for
     * TargetingRandom and its parameter tables.
     */
    @Override
    public BeanDescriptor getBeanDescriptor() {
        // Every call returns the same shared instance, so a change that one caller makes to the
        // descriptor is seen by all later callers.
        return sBeanDescriptor;
    }
}
