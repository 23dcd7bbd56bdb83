/*
 * Describes the filter droplet to page tools through static descriptors built once when the class
 * loads. It declares three parameters: inputItems of any object type, repositoryItemGroup of the
 * group type, and an output open parameter that carries an outputItems descriptor referring to
 * inputItems. The bean descriptor is created from these parameters, together with a fixed
 * description string, and every getBeanDescriptor call returns it unchanged.
 */
package atg.targeting;

import atg.droplet.DropletBeanInfo;
import atg.droplet.IdentityParamDescriptor;
import atg.droplet.ParamDescriptor;
import atg.servlet.DynamoServlet;

import java.beans.BeanDescriptor;
import java.lang.reflect.Array;

//----------------------------------------------------------------------------
/** 
 * Droplet BeanInfo for RuleBasedRepositoryItemGroupFilter droplet. 
 * @see atg.targeting.RuleBasedRepositoryItemGroupFilter
 * @see atg.droplet.DropletBeanInfo
 **/


public class RuleBasedRepositoryItemGroupFilterBeanInfo extends DropletBeanInfo {
    /** Class Version string */
    public static String CLASS_VERSION =
	"$Id: //product/DPS/version/11.2/Java/atg/targeting/RuleBasedRepositoryItemGroupFilterBeanInfo.java#3 $$Change: 1174377 $";

    

    //----------------------------------------
    //    static member variables
    //----------------------------------------
    
    // Output parameters descriptors.
    private static final ParamDescriptor[] smOutputDescriptors = {
	new IdentityParamDescriptor("outputItems", "Filtered Repsotitory Items",
				    Array.class, false, true,"inputItems")};

    //----------------------------------------
    // Parameters Descriptors
    //----------------------------------------
    private static final ParamDescriptor[] smParamDescriptors = {
	new ParamDescriptor("inputItems",
			    "Repository Items to Filter",
			    Object.class,
			    false, false),
	new ParamDescriptor("repositoryItemGroup",
			    "RuleBasedRepositoryItemGroup",
			    RuleBasedRepositoryItemGroup.class,
			    false, false),
	new ParamDescriptor("output",
			    "Renders filtered items",
			    DynamoServlet.class,
			    false, true, smOutputDescriptors)};

    //----------------------------------------
    //    Bean Descriptor Definition
    //----------------------------------------
    private static final BeanDescriptor sBeanDescriptor = 
    createBeanDescriptor(RuleBasedRepositoryItemGroupFilter.class,
			 null, "This servlet renders a collection of RepositoryItems" + 
			 " that belong to the specified RuleBasedRepositoryItemGroup.",
			 smParamDescriptors);

    //----------------------------------------
    //    Method implementations
    //----------------------------------------
    public BeanDescriptor getBeanDescriptor() {
	// Returns the descriptor built in the static initializer and computes nothing per call, so the
	// parameter list changes only by editing the static arrays above.
	return sBeanDescriptor;
    }
}
