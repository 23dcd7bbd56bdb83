package atg.ui.repository;

import atg.repository.ItemDescriptorImpl;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItemDescriptor;
import atg.ui.repository.model.MaxQueryCountException;
import atg.ui.repository.model.RepositoryClient;
import atg.ui.repository.model.RepositoryDisplayNode;
import atg.ui.repository.model.RepositoryItemNode;
import atg.ui.repository.model.RepositoryItemState;

import javax.swing.DefaultListModel;

/**
 * This class is used to display a list of repository items in a
 * <code>RepositoryListPanel</code>. It is responsible for retrieving
 * the items from the Repository that are to be displayed.
 */
public class RepositoryListModel extends DefaultListModel {
  /**
   * Class version
   */
  public static String CLASS_VERSION =
      "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/RepositoryListModel.java#3 $$Change: 1174377 $";

  /**
   * Reference to the repository client
   */
  protected RepositoryClient mRepositoryClient;

  /**
   * Reference to the repository name
   */
  protected String mRepositoryName;

  /**
   * Starting index of the items in <code>RepositoryList</code>.
   */
  protected int mStartIndex;

  /**
   * Ending index of the items in <code>RepositoryList</code>.
   */
  protected int mEndIndex;

  /**
   * Constructor.  Takes in a repository client and repository name.
   */
  public RepositoryListModel(RepositoryClient pModel,
                             String pRepositoryName) {
    mRepositoryClient = pModel;
    mRepositoryName = pRepositoryName;
  }


  /**
   * Called when a repository property changes.
   * <p>
   * If the property change is for the display name, then the
   * list node matching the repository item is updated with the new name.
   * @param pState   RepositoryItemState
   * @param pPropertyName  property name
   */
  public void propertyChanged(RepositoryItemState pState, String pPropertyName) {
    // Assumes the state's bean info is a RepositoryItemDescriptor; otherwise this cast throws.
    RepositoryItemDescriptor itemDesc = (RepositoryItemDescriptor) pState.getBeanInfo();
    String displayNamePropName = null;
    if (itemDesc instanceof ItemDescriptorImpl)
      displayNamePropName = ((ItemDescriptorImpl) itemDesc).getItemDisplayNameProperty();
    // the generic display name notification also triggers an update
    if (((displayNamePropName != null) && (displayNamePropName.equals(pPropertyName))) ||
                 "ITEM_DISPLAY_NAME".equals(pPropertyName)) {
      // Lookup relies on RepositoryItemNode equality to find the list entry wrapping the same item
      // state; -1 means the item is not shown.
      int index = indexOf(new RepositoryItemNode(pState));
      if (index != -1) {
        Object obj = elementAt(index);
        if (obj instanceof RepositoryItemNode) {
          String displayName = null;
          if (displayNamePropName != null)
            displayName = String.valueOf(pState.getPropertyValue(displayNamePropName));
          else
            displayName = pState.getName();
          ((RepositoryItemNode) obj).setName(displayName);
        }
      }
    }
  }

  /**
   * Reloads the list with all items of the repository view.
   * @param pQueryInfo  QueryDisplayComponent
   * @return always 0
   * @exception RepositoryException  any indicated repository problem.
   * @exception MaxQueryCountException  contains the max number of items this query
   * can return as a result, and the query used.
   */
  public int refresh(QueryDisplayComponent pQueryInfo)
      throws RepositoryException, MaxQueryCountException {
    RepositoryDisplayNode[] listObjects = mRepositoryClient.listRepositoryItemsByView(mRepositoryName, null);
    displayItems(listObjects);
    return 0;
  }

  /**
   * Reloads the list with all items of the repository view.
   * The paging and batch size arguments are not used here.
   * @param pQueryInfo  QueryDisplayComponent
   * @param pPaging  paging direction
   * @param pBatchSize  batch size
   * @return always 0
   * @exception RepositoryException  any indicated repository problem.
   * @exception MaxQueryCountException  contains the max number of items this query
   * can return as a result, and the query used.
   */
  public int refresh(QueryDisplayComponent pQueryInfo, int pPaging, int pBatchSize)
      throws RepositoryException, MaxQueryCountException {
    // Paging and batch size are ignored, so both prev and next reload the same full view.
    RepositoryDisplayNode[] listObjects = mRepositoryClient.listRepositoryItemsByView(mRepositoryName, null);
    displayItems(listObjects);
    return 0;
  }

  /**
   * Display items in the repository list panel.
   */
  public void displayItems(RepositoryDisplayNode[] pListObjects) {
    // Clears first, so a null or empty array leaves an empty list.
    removeAllElements();
    for (int i = 0; (pListObjects != null) && (i < pListObjects.length); i++) {
      addElement(pListObjects[i]);
    }
  }
}
