package atg.ui.expreditor.targeting;

import atg.beans.DynamicBeanInfo;
import atg.ui.common.model.ProjectModel;
import atg.ui.repository.model.RepositoryClient;
import atg.ui.repository.model.RepositoryNode;

import java.beans.IntrospectionException;

/**
 *
 * RepositoryExpressionContext provides Targeter-specific context
 * information for the Targeting Expression Editor, specifically
 * for editing repository-specific expressions.
 */
public class RepositoryExpressionContext extends TargetingExpressionContext {
  public static String CLASS_VERSION =
      "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/targeting/RepositoryExpressionContext.java#3 $$Change: 1174377 $";

  ProjectModel mModel;
  RepositoryClient mRepositoryClient;
  
  /**
   * The item repository must be set before getContentItemBeanInfo below, which looks it up by
   * name.
   */
  public RepositoryExpressionContext(ProjectModel pModel, String pRepositoryName) {
    mModel = pModel;
    // The model must supply a "repositoryClient" tool; it is cached here for the life of the
    // context.
    mRepositoryClient = (RepositoryClient)mModel.getTool("repositoryClient");

    setItemRepository(pRepositoryName);
    try {
      // An IntrospectionException is only printed, so the context can be built without supported
      // operators.
      setSupportedOperatorsFromBeanInfo(getContentItemBeanInfo());
    } catch (IntrospectionException exc) {
      exc.printStackTrace();
    }
  } // RepositoryExpressionContext

  // ---------------------------------------------------------

  /**
   *
   * @return the RepositoryClient for the project
   */
  public RepositoryClient getRepositoryClient () {
    return mRepositoryClient;
  } // getRepositoryClient


  /**
   *
   * This method fires off a property change event announcing
   * that the repository descriptors have changed.
   */
  public void repositoryDescriptorsChanged () {
    // Null old and new values mean listeners always receive the event.
    firePropertyChange ("repositoryDescriptors", null, null);
  } // repositoryDescriptorsChanged

  /**
   *
   * @return the bean info for the current item type.
   */
  public DynamicBeanInfo getContentItemBeanInfo () throws IntrospectionException {
    // Uses the repository and item type current at the time of the call.
    return mRepositoryClient.getRepositoryItemDescriptor (getItemRepository(), getItemType());
  } // getContentItemBeanInfo

  public ProjectModel getProjectModel() {
    return mModel;
  }

  protected RepositoryNode getRepositoryNode () {
    return mRepositoryClient.getRepository(getItemRepository());
  } // getRepositoryNode

} // RepositoryExpressionContext
