package atg.ui.expreditor.targeting;

import atg.ui.common.model.ProjectModel;
import atg.ui.repository.model.RepositoryClient;

/**
 *
 * The ProfileSetExpression is a set of profile items.
 *
 */
public class ProfileSetExpression extends RepositoryItemSetExpression {
    public static String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/targeting/ProfileSetExpression.java#3 $$Change: 1174377 $";

  /**
   *
   * @return the RepositoryClient for the project
   */
  private RepositoryClient getRepositoryClient () {
    // Needs a TargetingExpressionContext with a project model that provides a "repositoryClient"
    // tool.
    ProjectModel model = ((TargetingExpressionContext) 
                            getContext()).getProjectModel();
    return (RepositoryClient) model.getTool ("repositoryClient");
  } // getRepositoryClient


  /**
   *
   * @return the repository from which to retrieve item descriptors.
   */
  public String getItemRepository() {
    // Always uses the project's profile repository, not the repository set on the context.
    return getRepositoryClient().getProfileRepository().getRepositoryName();
  } // getItemRepository


  /**
   *
   * @return the item type to which the expressions apply
   */
  public String getBaseItemType () {
    // The base item type is the profile repository's default view.
    return getRepositoryClient().getProfileRepository().getDefaultView();
  } // getBaseItemType

} // ProfileSetExpression
