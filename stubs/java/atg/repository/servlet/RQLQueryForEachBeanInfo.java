// Stand-in for the platform's repository servlet beans: the bean info of the RQL query for-each
// droplet, naming the droplet wizard the page editor runs.
package atg.repository.servlet;

import atg.droplet.DropletBeanInfo;
import atg.droplet.ParamDescriptor;
import atg.repository.RepositoryItem;
import atg.servlet.DynamoServlet;
import java.beans.BeanDescriptor;

/** Bean info of {@link RQLQueryForEach}. */
public class RQLQueryForEachBeanInfo extends DropletBeanInfo {
  private static final ParamDescriptor[] sOutputDescriptors = {
    new ParamDescriptor(RQLQueryForEach.INDEX, "loop index (0-based)", Integer.class, false, false),
    new ParamDescriptor(RQLQueryForEach.COUNT, "loop count (1-based)", Integer.class, false, false),
    new ParamDescriptor(RQLQueryForEach.ELEMENT, "the current item found by the query", RepositoryItem.class, false, false)
  };

  private static final ParamDescriptor[] sParamDescriptors = {
    new ParamDescriptor(RQLQueryForEach.REPOSITORY, "the repository queried, or its component path", Object.class, false, false),
    new ParamDescriptor(RQLQueryForEach.ITEM_DESCRIPTOR, "the item type queried", String.class, false, false),
    new ParamDescriptor(RQLQueryForEach.QUERY_RQL, "the RQL query", String.class, false, false),
    new ParamDescriptor(RQLQueryForEach.OUTPUT_START, "rendered before the items, if any are found", DynamoServlet.class, true, true),
    new ParamDescriptor(RQLQueryForEach.OUTPUT_END, "rendered after the items, if any are found", DynamoServlet.class, true, true),
    new ParamDescriptor(RQLQueryForEach.OUTPUT, "rendered once for each item found", DynamoServlet.class, false, true, sOutputDescriptors),
    new ParamDescriptor(RQLQueryForEach.EMPTY, "rendered if the query finds nothing", DynamoServlet.class, true, true)
  };

  private static final BeanDescriptor sBeanDescriptor =
    createBeanDescriptor(RQLQueryForEach.class, "atg.ui.bizui.wizard.RQLQueryForEachDropletWizard",
                         "Renders an output for each item an RQL query finds in a repository.", sParamDescriptors);

  public BeanDescriptor getBeanDescriptor() { return sBeanDescriptor; }
}
