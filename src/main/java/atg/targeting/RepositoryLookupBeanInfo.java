/*
 * Describes the RepositoryLookup servlet bean to tools. Static arrays declare its input parameters
 * and open parameters, and one bean descriptor is built from them when the class loads. Static
 * fields initialize in textual order, so the output descriptors feed the parameter list, and the
 * parameter list feeds the bean descriptor; reordering them would pass null arrays along. The type
 * of the "element" output is taken from the "repository" parameter through the bean typer
 * descriptor.
 */
package atg.targeting;

import atg.droplet.BeanTyperParamDescriptor;
import atg.droplet.DropletBeanInfo;
import atg.droplet.ParamDescriptor;
import atg.repository.Repository;
import atg.servlet.DynamoServlet;

import java.beans.BeanDescriptor;

/** RepositoryLookupBeanInfo
 ** bean descriptor for the repository lookup servlet bean
 **/

public class RepositoryLookupBeanInfo extends DropletBeanInfo {
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/targeting/RepositoryLookupBeanInfo.java#3 $$Change: 1174377 $";

  // IMPORTANT:  all ParamDescriptors must be declared before bean
  // descripter is created.

  private final static ParamDescriptor sOutputDescriptors[] = {
    new BeanTyperParamDescriptor("element", "The current bean returned as a result of the targeting operation",
                                 Object.class, false, false, "repository"),
  };

  /**
   * Only the "output" entry nests the element descriptor, so sOutputDescriptors must stay declared
   * above this array.
   */
  private final static ParamDescriptor sParamDescriptors[] = {
    new ParamDescriptor("repository", "an instance of Repository in which to look up an item",
			Repository.class, false, false),
    new ParamDescriptor("id", "The id of the repository item to be looked up.",
			String.class, false, false),
    new ParamDescriptor("itemDescriptor", "The name of the item descriptor under which the item lives, default is " +
			"the default item descriptor for the repository",
			String.class, true, false),
    new ParamDescriptor("fireContentEvent", "whether or not to fire a content viewed event when content is " +
			"rendered, default is true",
			String.class, true, false),
    new ParamDescriptor("fireContentTypeEvent", "whether or not to fire a content-type viewed event when content is " +
			"rendered, default is true",
			String.class, true, false),
    new ParamDescriptor("fireViewItemEvent", "whether or not to fire a ViewItem event when content is " +
			"rendered, default is true",
			String.class, true, false),
    new ParamDescriptor("fireContentEventItemDescriptor", "indicates the item type of event that is " +
			"fired for elements of this droplet, so that developers have control over the event's item " +
			"type property e.g. if this parameter is \"user\", then events fired for items that are " +
			"subtypes of \"user\" will have \"user\" as the event's item type, and not the specific subtype " +
			"of the item",
			String.class, true, false),

    new ParamDescriptor("output", "rendered for the retrieved item",
			DynamoServlet.class, false, true,
			sOutputDescriptors),

    new ParamDescriptor("empty", "rendered if the item could not be found",
			DynamoServlet.class, true, true),

  };

  /**
   * Built once, at class load, from sParamDescriptors, which must already be set by the time this
   * initializer runs.
   */
  private final static BeanDescriptor sBeanDescriptor =
    createBeanDescriptor(RepositoryLookup.class,
			 "atg.ui.bizui.wizard.RepositoryLookupDropletWizard",
			 "This servlet looks up a repository item by id and renders an oparam for it.",
			 sParamDescriptors);

  /**
   * Returns the same shared descriptor on every call rather than building a new one.
   */
  public BeanDescriptor getBeanDescriptor() {
    return sBeanDescriptor;
  }

}
