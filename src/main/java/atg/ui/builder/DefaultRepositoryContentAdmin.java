package atg.ui.builder;

import atg.ui.repository.RepositoryFolderTree;
import atg.ui.repository.RepositoryItemEditor;
import atg.ui.repository.model.RepositoryClient;
import atg.ui.xuill.Xuill;
import atg.xcl.XclContext;

import java.util.Map;

/**
 * The admin panel of a content repository without a panel of its own: the query and list view of
 * {@link DefaultRepositoryAdmin}, and a second view browsing the folder tree with its own item
 * editor. The views are the cards "list" and "folder" of the card set "view" (template
 * <code>atg.ui.builder.DefaultRepositoryContentAdminTemplate</code>, controllers
 * <code>atg/devtools/defaultcontrollersContent.xml</code>: keys "itemList", "itemEditor",
 * "folderTree", "folderItemEditor").
 */
public class DefaultRepositoryContentAdmin extends DefaultRepositoryAdmin {
  static final long serialVersionUID = 1L;

  /** Card set of the two views. */
  public static final String VIEW_CARDS = "view";

  protected RepositoryFolderTree mFolderTree;
  protected RepositoryItemEditor mFolderEditor;
  protected Map mStandardBeanDisplays2;

  /** Builds the panel from its template. */
  public DefaultRepositoryContentAdmin() {
    // super() already built mContext from this class's getContext, so the folder elements are
    // looked up in the content template.
    super();
    Object t = mContext.getElement("folderTree");
    if (t instanceof RepositoryFolderTree) mFolderTree = (RepositoryFolderTree) t;
    Object e = mContext.getElement("folderItemEditor");
    if (e instanceof RepositoryItemEditor) mFolderEditor = (RepositoryItemEditor) e;
  }

  protected XclContext getContext() {
    return Xuill.getTemplate("atg.ui.builder.DefaultRepositoryContentAdminTemplate").createContext();
  }

  public void setRepositoryClient(RepositoryClient pClient) {
    super.setRepositoryClient(pClient);
    // The folder editor is null when the template has no "folderItemEditor"; then only the list
    // editor gets the client.
    if (mFolderEditor != null) mFolderEditor.setRepositoryClient(pClient);
  }

  public void setRepositoryName(String pName) {
    super.setRepositoryName(pName);
    if (mFolderEditor != null) mFolderEditor.setRepositoryName(pName);
  }

  /** Sets the displays of the folder view's editor by item type. */
  public void setStandardBeanDisplays2(Map pDisplays) {
    mStandardBeanDisplays2 = pDisplays;
    // A null map is stored but not passed on, so the editor keeps its previous displays;
    // setStandardBeanDisplays does the same.
    if (mFolderEditor != null && pDisplays != null) mFolderEditor.setStandardBeanDisplays(pDisplays);
  }

  /** The folder tree. */
  public RepositoryFolderTree getFolderTree() { return mFolderTree; }

  /** Shows the folder view. */
  public void viewByFolderTree(RepositoryAdminTask pTask) {
    // This only fires the selection. The view changes only if controllers listening for the "view"
    // card set show it.
    fireCardSelectionEvent(VIEW_CARDS, "folder");
  }

  /** Shows the query and list view. */
  public void viewByList(RepositoryAdminTask pTask) {
    fireCardSelectionEvent(VIEW_CARDS, "list");
  }
}
