package atg.ui.builder;

import atg.ui.common.propeditor.SingleBeanDisplayComponent;
import atg.ui.repository.QueryExpressionPanel;
import atg.ui.repository.RepositoryItemEditor;
import atg.ui.repository.RepositoryList;
import atg.ui.repository.RepositoryListPanel;
import atg.ui.repository.RuleSetDisplayComponent;
import atg.ui.repository.model.RepositoryClient;
import atg.ui.repository.model.RepositoryItemNode;
import atg.ui.repository.model.RepositoryNode;
import atg.ui.xuill.Xuill;
import atg.xcl.XclContext;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The admin panel of a repository without a panel of its own: a query over one item type (or,
 * when browsing, every item of the repository's default view), the list of items found, and an
 * editor of the selected item. Laid out by the template
 * <code>atg.ui.builder.DefaultRepositoryAdminTemplate</code> (see {@link #getContext}); its
 * controllers (<code>atg/devtools/defaultcontrollers.xml</code>) bind the list (key "itemList")
 * and the editor (key "itemEditor").
 *
 * <p>Template elements: "Panel" (added to this panel), "QueryPanel" (hidden when browsing),
 * "QueryExpressionPanel" (the query), "ListButton" (runs the query), "ListPanelPanel" (receives
 * the list), "itemEditor" (a {@link RepositoryItemEditor}).
 */
public class DefaultRepositoryAdmin extends OuterAdminPanel {
  static final long serialVersionUID = 1L;

  /** Key of the item list. */
  public static final String LIST_KEY = "itemList";

  protected XclContext mContext;
  protected RepositoryList mList;
  protected RepositoryListPanel mListPanel;
  protected SingleBeanDisplayComponent mEditor;
  protected RuleSetDisplayComponent mQuery;
  protected JComponent mQueryPanel;
  protected RepositoryClient mRepositoryClient;
  protected String mRepositoryName;
  protected String mItemType;
  protected boolean mBrowse;
  protected Map mStandardBeanDisplays;

  /** Builds the panel from its template. */
  public DefaultRepositoryAdmin() {
    setLayout(new BorderLayout());
    // Calls the overridable getContext from the constructor, so an override runs before the
    // subclass's own constructor and must not rely on its fields. This is how
    // DefaultRepositoryContentAdmin swaps in its template.
    mContext = getContext();
    mContext.putElement("Admin", this);

    mList = new RepositoryList();
    // The list panel, not the bare list, is put under the same key, so controllers bound to
    // "itemList" get the panel.
    mList.setKey(LIST_KEY);
    mListPanel = new RepositoryListPanel(mList);
    Object listParent = mContext.getElement("ListPanelPanel");
    // If "ListPanelPanel" is missing or not a JPanel, the list is still created but never shown.
    if (listParent instanceof JPanel) ((JPanel) listParent).add(mListPanel, BorderLayout.CENTER);
    mContext.putElement(LIST_KEY, mListPanel);

    Object q = mContext.getElement("QueryExpressionPanel");
    // Without a RuleSetDisplayComponent here, mQuery stays null: listing runs with no query, and
    // both the view-name step and openItem's expression step are skipped.
    if (q instanceof RuleSetDisplayComponent) {
      mQuery = (RuleSetDisplayComponent) q;
      mList.setRuleSetComponent(mQuery);
    }
    Object qp = mContext.getElement("QueryPanel");
    if (qp instanceof JComponent) mQueryPanel = (JComponent) qp;

    Object b = mContext.getElement("ListButton");
    if (b instanceof AbstractButton) {
      ((AbstractButton) b).addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) { listItems(); }
      });
    }

    Object ed = mContext.getElement("itemEditor");
    if (ed instanceof SingleBeanDisplayComponent) mEditor = (SingleBeanDisplayComponent) ed;

    // "Panel" must be present and a Component. A missing element adds null, which Container
    // rejects with a NullPointerException; a wrong type throws ClassCastException.
    add((Component) mContext.getElement("Panel"), BorderLayout.CENTER);
  }

  /** The template context the panel is laid out from. */
  protected XclContext getContext() {
    return Xuill.getTemplate("atg.ui.builder.DefaultRepositoryAdminTemplate").createContext();
  }

  //-------------------------------------------------------------- configuration

  /** Browses every item (true) or searches with a query (false). */
  public void setBrowse(boolean pBrowse) {
    mBrowse = pBrowse;
    // Browsing detaches the query. Switching back reattaches it only if the template supplied one.
    if (pBrowse) mList.setRuleSetComponent(null);
    else if (mQuery != null) mList.setRuleSetComponent(mQuery);
    if (mQueryPanel != null) mQueryPanel.setVisible(!pBrowse);
  }

  /** Whether every item is browsed. */
  public boolean getBrowse() { return mBrowse; }

  /** Limits the query to one item type (null: the repository's default item type). */
  public void setItemType(String pItemType) { mItemType = pItemType; applyItemType(); }

  /** The item type queried. */
  public String getItemType() { return mItemType; }

  /** Sets the repository. */
  public void setRepositoryName(String pName) {
    mRepositoryName = pName;
    applyItemType();
  }

  /** The repository. */
  public String getRepositoryName() { return mRepositoryName; }

  /** Sets the repository client. */
  public void setRepositoryClient(RepositoryClient pClient) {
    mRepositoryClient = pClient;
    if (mEditor instanceof RepositoryItemEditor) ((RepositoryItemEditor) mEditor).setRepositoryClient(pClient);
    applyItemType();
  }

  /** Sets the displays of the editor by item type. */
  public void setStandardBeanDisplays(Map pDisplays) {
    mStandardBeanDisplays = pDisplays;
    if (mEditor instanceof RepositoryItemEditor && pDisplays != null) ((RepositoryItemEditor) mEditor).setStandardBeanDisplays(pDisplays);
  }

  /** The editor of the selected item. */
  public SingleBeanDisplayComponent getEditor() { return mEditor; }

  /** The list of items. */
  public RepositoryList getRepositoryList() { return mList; }

  /** The query, or null. */
  public RuleSetDisplayComponent getQueryComponent() { return mQuery; }

  /**
   * All three setters call this, so they can run in any order. The default view is looked up only
   * once both client and name are known. If no type resolves, the query keeps its previous view
   * name.
   */
  void applyItemType() {
    if (mEditor instanceof RepositoryItemEditor) ((RepositoryItemEditor) mEditor).setRepositoryName(mRepositoryName);
    String type = mItemType;
    if (type == null && mRepositoryClient != null && mRepositoryName != null) {
      RepositoryNode node = mRepositoryClient.getRepository(mRepositoryName);
      if (node != null) type = node.getDefaultView();
    }
    if (type != null && mQuery instanceof QueryExpressionPanel) ((QueryExpressionPanel) mQuery).setViewName(type);
  }

  //-------------------------------------------------------------- actions

  /** Runs the query and lists the items it finds. */
  public void listItems() {
    mList.refresh();
  }

  /** Opens an item: lists it and selects it. */
  public boolean openItem(RepositoryItemNode pNode) {
    if (pNode == null) return false;
    // Fails without refreshing when the query cannot express the item.
    if (mQuery instanceof QueryExpressionPanel && !((QueryExpressionPanel) mQuery).setExpressionForItem(pNode)) return false;
    mList.refresh();
    mList.setSelectedRepositoryDisplayNode(pNode);
    // True only if, after the refresh, the list really selected an equal node (equals, not
    // identity).
    return pNode.equals(mList.getSelectedRepositoryDisplayNode());
  }
}
