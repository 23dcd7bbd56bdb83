package atg.ui.repository;

import atg.repository.RepositoryException;
import atg.ui.repository.model.MaxQueryCountException;
import atg.ui.repository.model.RepositoryClient;
import atg.ui.repository.model.RepositoryDisplayNode;

/**
 * This class is used by the <code>RepositoryList</code> to display
 * items that belong to a particular group.
 */
public class RepositoryListGroupModel extends RepositoryListModel {
  /**
   * Class version string
   */
  public static String CLASS_VERSION =
      "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/RepositoryListGroupModel.java#3 $$Change: 1174377 $";

  /**
   * Constructor. Takes in a repository client and a repository name.
   */
  public RepositoryListGroupModel(RepositoryClient pModel,
                                  String pRepositoryName) {
    super(pModel, pRepositoryName);
  }

  /**
   * Refreshes data in repository list. If the repository list was
   * created with a group component, only the list of items in the
   * group are displayed by calling <code>listGroupItems</code>.
   * @param pQueryInfo  QueryDisplayComponent
   * @return always 0
   */
  public int refresh(QueryDisplayComponent pQueryInfo)
      throws RepositoryException, MaxQueryCountException {
    String groupName       = null;
    // Only a GroupDisplayComponent supplies a group name; any other query component lists the
    // whole repository view.
    if (pQueryInfo instanceof GroupDisplayComponent) {
      groupName = ((GroupDisplayComponent)pQueryInfo).getGroupName();
    }
    RepositoryDisplayNode[] listObjects = null;
    // With no repository client the list is cleared, because displayItems treats null as empty.
    if (mRepositoryClient != null) {
      if (groupName != null) {
        listObjects = mRepositoryClient.listGroupItems(mRepositoryName, groupName);
      } else {
        listObjects = mRepositoryClient.listRepositoryItemsByView(mRepositoryName, null);
      }
    }
    displayItems(listObjects);
    // Always 0, matching the base class; callers cannot use it as an item count.
    return 0;
  }
}
