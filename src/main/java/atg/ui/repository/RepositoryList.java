package atg.ui.repository;

import atg.repository.RepositoryException;
import atg.ui.bizui.PersonalizationTools;
import atg.ui.common.DevApp;
import atg.ui.common.DevList;
import atg.ui.common.DevOptionPane;
import atg.ui.common.DevToolTip;
import atg.ui.common.PopupAdapter;
import atg.ui.common.UIUtilities;
import atg.ui.common.model.ProjectModel;
import atg.ui.common.propeditor.ReadOnlyableComponent;
import atg.ui.repository.event.DisplayActionEvent;
import atg.ui.repository.event.DisplayActionListener;
import atg.ui.repository.event.RepositoryObjectSelectionEvent;
import atg.ui.repository.event.RepositoryObjectSelectionListener;
import atg.ui.repository.event.ReselectListener;
import atg.ui.repository.event.ValidActions;
import atg.ui.repository.event.ValidActionsEvent;
import atg.ui.repository.event.ValidActionsListener;
import atg.ui.repository.model.ClientRepositoryItem;
import atg.ui.repository.model.MaxQueryCountException;
import atg.ui.repository.model.RepositoryClient;
import atg.ui.repository.model.RepositoryDisplayNode;
import atg.ui.repository.model.RepositoryItemNode;
import atg.ui.repository.model.RepositoryItemState;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolTip;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.ToolTipManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The <code>RepositoryList</code> is a JList that is tightly integrated with 
 * the repository. For example, it allows one to select multiple items from the 
 * <code>Repository</code>., and it also allows one to store a queries for a set 
 * of repository items. Set and get repository items, 
 * set or get the queries, add an <CODE>DisplayActionListener</CODE>, 
 * etc.
 *
 */
@SuppressWarnings({"rawtypes","unchecked"})
public class RepositoryList
  extends DevList
  implements ListSelectionListener, 
             RepositoryDisplayComponent,
             ActionDisplayComponent, 
             PropertyChangeListener, 
             ReselectListener,
             ValidActions,
             ReadOnlyableComponent
{
  /**
   * Class version string.
   */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/RepositoryList.java#3 $$Change: 1174377 $";


  static final String MAX_QUERY_MESSAGE = 
    RepositoryResources.getString("maxQueryErrorMessage");
  static final String MAX_QUERY_MESSAGE_NO_COUNT = 
    RepositoryResources.getString("maxQueryErrorMessageNoCount");
  static final String MAX_QUERY_TITLE =
    RepositoryResources.getString("maxQueryErrorTitle");
  static final String NO_RESULTS_MESSAGE = 
    RepositoryResources.getString("noResultsMessage");
  static final String NO_RESULTS_TITLE =
    RepositoryResources.getString("noResultsTitle");

  static final String ID_EQUALS = 
    RepositoryResources.getString("repositoryIdTooltip");


  /**
   * Indicates there is no paging.
   * 
   */
  public static final int NEW = 0;

  /**
   * Indicates the previous set of batch results.
   * 
   */
  public static final int PREV = -1;

  /**
   * Indiicates the next set of batch results.
   * 
   */
  public static final int NEXT = 1;
  
  /**
   * Specify the button of paging to be disabled. Useful to set state of these 
   * buttons via methods on this interface
   */
  public static final int NONE = 0;
  /**
   * Specify the button of paging to be enabled. Useful to set state of these 
   * buttons via methods on this interface
   */
  public static final int BOTH = 2;
  
  private int mBatchSize;
  
  protected ProjectModel mProjectModel;
  protected RepositoryClient mRepositoryClient;

  protected RepositoryListModel mListModel;
  protected String mRepositoryName;
  RepositoryDisplayNode[] mSelected;
  protected RepositoryDisplayNode[] mBeforeRefreshSelection;
  int mCurrentPaging = NEW;

  private JButton mPrevButton;
  private JButton mNextButton;
  private JPanel mButtonPanel;
  QueryDisplayComponent mQueryComponent;
  
  /**
   * Set the previous button. This button is enabled and disabled based on 
   * the value of the mCurrentPaging variable.
   * @param pButton previous button
   */
  public void setPrevButton(JButton pButton)
  {
    mPrevButton = pButton;
    mPrevButton.setEnabled(false);
  }
  /**
   * Set the next button. This button is enabled and disabled based on 
   * the value of the mCurrentPaging variable.
   * @param pButton next button.  
   */  
  public void setNextButton(JButton pButton)
  {
    mNextButton = pButton;
    mNextButton.setEnabled(false);
  }
  public void setButtonPanel(JPanel pPanel)
  {
    mButtonPanel = pPanel;
    mButtonPanel.setVisible(false);
  }
  /**
   * Sets query component for this list
   * 
   * @param pQueryComponent - query component to set
   */
  public void setQueryComponent(QueryDisplayComponent pQueryComponent)
  {
    mQueryComponent = pQueryComponent;
  }
  /**
   * Returns query component for this list
   * 
   * @return query component
   */
  public QueryDisplayComponent getQueryComponent()
  {
    return mQueryComponent;
  }

  /**
   * @param pRuleSetComponent
   * @beaninfo description: Set the RuleSetDisplayComponent that is to be used
   * to display the list of rule sets.
   */
  public void setRuleSetComponent(RuleSetDisplayComponent pRuleSetComponent)
  {
    mQueryComponent = pRuleSetComponent;
  }

  /**
   * @return
   * @beaninfo description: The RuleSetDisplayComponent that's currently being
   * used to display the list of rule sets.
   */
  public RuleSetDisplayComponent getRuleSetComponent()
  {
    if(mQueryComponent instanceof RuleSetDisplayComponent) {
      return (RuleSetDisplayComponent) mQueryComponent;
    }
    return null;
  }

  boolean mEnablePopupMenu = true;
  /**
   * @beaninfo description: True if the user should be able to perform
   *             operations involving the creation and deletion of items.
   */
  public void setEnablePopupMenu(boolean pEnable)
  {
    mEnablePopupMenu = pEnable;
  }

  /**
   * Returns true if the popup menu is enabled.
   *
   * @return <code>true</code> if the popup menu is enabled
   */
  public boolean getEnablePopupMenu()
  {
    return mEnablePopupMenu;
  }

  /**
   * The contructor.
   * 
   */
  public RepositoryList()
  {
    super();
    getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    ToolTipManager.sharedInstance().registerComponent(this);

    setCellRenderer(new RepositoryListCellRenderer());
    // A batch size of 0 means results are not paged; it is passed to the model on every refresh.
    if (!PersonalizationTools.getRepositoryPreferences().
        getListItemsInBatches()) {
      mBatchSize = 0;  
    } else {
      mBatchSize = PersonalizationTools.getRepositoryPreferences().
          getBatchSize();
    }
    PersonalizationTools.getRepositoryPreferences().addPropertyChangeListener(
        new PropertyChangeListener() {
          public void propertyChange(PropertyChangeEvent pEvent) {
            // Batch size changes only take effect while listing in batches is on; the button
            // labels show the size, for example "next 50".
            if (pEvent.getPropertyName().equals("batchSize")) {
              // check to make sure buttons are not null
              if(mNextButton == null || mPrevButton == null) {
                DevOptionPane.showMessageDialog(
                    DevApp.getMainFrame(),
                    RepositoryResources.
                    getString("notPagingCompatibleMessage"),
                    RepositoryResources.
                    getString("notPagingCompatibleTitle"),
                    JOptionPane.ERROR_MESSAGE);
              } else {
              if (PersonalizationTools.
                  getRepositoryPreferences().getListItemsInBatches()) {
                mBatchSize = ((Integer)pEvent.getNewValue()).intValue();
                mNextButton.setText(RepositoryResources.getString("next") + 
                             " " + mBatchSize);
                mPrevButton.setText(RepositoryResources.getString("prev") +
                             " " + mBatchSize);
              }
              }
            }
            if (pEvent.getPropertyName().equals("listItemsInBatches")) {
              // check for null buttons
              if(mButtonPanel == null || mNextButton == null || mPrevButton == null) {
                  DevOptionPane.showMessageDialog(
                      DevApp.getMainFrame(),
                      RepositoryResources.
                      getString("notPagingCompatibleMessage"),
                      RepositoryResources.
                      getString("notPagingCompatibleTitle"),
                      JOptionPane.ERROR_MESSAGE);
              } else {
              // Turning batching off hides and disables paging at once and sets the batch size
              // back to 0 so the next refresh is unpaged.
              if (!((Boolean)pEvent.getNewValue()).booleanValue()) {
                mNextButton.setEnabled(false);
                mPrevButton.setEnabled(false);
                mButtonPanel.setVisible(false);
                mBatchSize = 0;
              } else {
                mBatchSize = PersonalizationTools.getRepositoryPreferences().
                getBatchSize();
              }
            }
            }
          }
        }
        );
  }

  /**
   * Set the ProjectModel to be used for this list
   * 
   * @beaninfo description: Specifies the ProjectModel to be used by this list
   * when communicating with the repository
   */
  public void setProjectModel(ProjectModel pModel)
  {
    mProjectModel = pModel;
    mRepositoryClient = 
    (RepositoryClient)mProjectModel.getTool("repositoryClient");
  }

  /**
   * Set the name of the Nucleus component to be used by this list's underlying
   * RepositoryClient when communicating with the repository
   * 
   * @param pRepositoryName
   * @beaninfo description: Specifies the name of the nucleus component to be
   * used when communicating with the repository
   */
  public void setRepositoryName(String pRepositoryName)
  {
    mRepositoryName = pRepositoryName;
    // The popup is added before the model is built; addPopups guards itself so calling
    // setRepositoryName again does not add a second popup.
    if(mEnablePopupMenu) {
      addPopups();
    }
    if(mQueryComponent != null) {
      mQueryComponent.initialize(mProjectModel, mRepositoryName);      
    }
    // The model type follows the query component, so setQueryComponent or setRuleSetComponent must
    // be called before this method for a rule set or group model to be used.
    if(mQueryComponent instanceof RuleSetDisplayComponent) {
      mListModel = new RepositoryListRuleSetModel(mRepositoryClient,
                                                  mRepositoryName);
    }else  if (mQueryComponent instanceof GroupDisplayComponent) {
      mListModel = new RepositoryListGroupModel (mRepositoryClient,
          mRepositoryName);
    }else {
      mListModel = new RepositoryListModel(mRepositoryClient,
                                           mRepositoryName);
    }
    addListSelectionListener(this);
    setModel(mListModel);
    // With no query component the list is always loaded now; otherwise the component decides
    // whether to load on initialization.
    if(mQueryComponent == null || mQueryComponent.refreshOnInitialization()) {
      refresh();
    }
  }
  /**
   * Returns the name of the repository to be used when communicating with
   * the underlying data store
   * 
   * @return name of the repository to be used when communicating with the
   * underlying data store
   */
  public String getRepositoryName()
  {
    return mRepositoryName;
  }
  /**
   * @beaninfo description: Sets the list to support multiple selection (true)
   * or single item selection only (false).  This
   * method should be called before adding the list to a Swing container.
   */
  public void setMultiSelect(boolean pMulti)
  {
    getSelectionModel().setSelectionMode(pMulti ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
                                                : ListSelectionModel.SINGLE_SELECTION);
  }
  /**
   * Sets the initial message to be displayed in the list.
   * 
   * @param pMsg message to be displayed in the list
   */
  public void setInitialMessage(String pMsg)
  {
    if(pMsg == null) {
      return;
    }
    
    // The message is shown in a plain model and the list is disabled so it cannot be selected;
    // refresh() enables the list again.
    ListModel model = getModel();
    DefaultListModel defaultModel = null;
    if(model instanceof DefaultListModel) {
      defaultModel = (DefaultListModel)model;
    } else {
      defaultModel = new DefaultListModel();
      setModel(defaultModel);
    }
    defaultModel.removeAllElements();
    defaultModel.addElement(pMsg);
    setEnabled(false);
  }
  
  /**
   * Sets the model for this list
   * 
   * @see JList#setModel
   */
  public void setModel(ListModel pModel)
  {
    // Keeps mListModel in step with whatever repository model is installed, so refresh() uses the
    // model actually shown.
    if(pModel instanceof RepositoryListModel) {
      mListModel = (RepositoryListModel)pModel;
    }
    super.setModel(pModel);
  }

  /**
   * Populates list with desired repository items.
   * 
   * @param pInitNodes items to be displayed in the list
   */
  public void setInitialNodes(RepositoryItemNode[] pInitNodes)
  {
    if(pInitNodes == null) {
      return;
    }
    
    ListModel model = getModel();
    DefaultListModel defaultModel = null;
    if(model instanceof DefaultListModel) {
      defaultModel = (DefaultListModel)model;
    } else {
      defaultModel = new DefaultListModel();
      setModel(defaultModel);
    }
    
    // Each node is both added and selected, so the list starts with all given nodes selected.
    for(int i = 0; pInitNodes != null && i < pInitNodes.length;i++) {
      defaultModel.addElement(pInitNodes[i]);
      addSelectedRepositoryDisplayNode(pInitNodes[i]);
    }
  }

  /**
   * Stores the key for this object.
   * 
   * @param pKey key
   */
  public void setKey(String pKey)
  {
    mKey = pKey;
  }

  /**
   * Returns the key previously set via {@link #setKey setKey}
   * 
   * @return key
   */
  public String getKey()
  {
    return mKey;
  }

  private String mKey;

  /**
   * Updates list with items from underlying repository.
   */
  public void refresh()
  {
    refresh(NEW);
  }

  /**
   * Updates list with items from underlying repository using specific paging
   * flag 
   */
  public void refresh(int pPaging)
  {
    
    setEnabled(true);
    if (mListModel != null)  {
      UIUtilities.startBusyOperation(this);
      
      try {
        // The selection is saved before clearSelection so that reselect() can restore it once the
        // new results are loaded; clearing first would leave nothing to save.
        mBeforeRefreshSelection = getSelectedRepositoryDisplayNodes();
        clearSelection();
        // The model returns which paging buttons apply to the new result: PREV, NEXT, BOTH, or
        // anything else (NEW/NONE, both 0) to hide the panel. The PREV, NEXT and BOTH branches
        // assume the paging buttons and panel were set; only the default branch checks for null.
        mCurrentPaging = mListModel.refresh(mQueryComponent, pPaging,mBatchSize);
        switch(mCurrentPaging) {
          case PREV:
            mButtonPanel.setVisible(true);
            mPrevButton.setEnabled(true);
            mNextButton.setEnabled(false);
            break;
          case NEXT:
            mButtonPanel.setVisible(true);
            mPrevButton.setEnabled(false);
            mNextButton.setEnabled(true);
            break;
          case BOTH:
            mButtonPanel.setVisible(true);
            mPrevButton.setEnabled(true);
            mNextButton.setEnabled(true);
            break;
          default:
            if(mNextButton != null && mPrevButton != null && mButtonPanel != null) {
            mButtonPanel.setVisible(false);
            mPrevButton.setEnabled(false);
            mNextButton.setEnabled(false);
            }
        }
        
        if (mListModel.isEmpty() && isShowing()) {
          DevOptionPane.showMessageDialog(
          DevApp.getMainFrame(), 
          NO_RESULTS_MESSAGE, 
          NO_RESULTS_TITLE,
          JOptionPane.INFORMATION_MESSAGE);
        }
      }
      catch(MaxQueryCountException me) {
        // Generate message for max count exceeded and show dialog
        Integer count = new Integer(me.getQueryCount());
        Integer maxCount = new Integer(me.getMaxQueryCount());
        String msg;
        // A query count of 0 or less means the model could not report how many items matched, so
        // the message that shows only the maximum is used.
        if (me.getQueryCount() > 0) {
          Object[] args = {count, maxCount};
          msg = java.text.MessageFormat.format(MAX_QUERY_MESSAGE, args);
          DevOptionPane.showMessageDialog(
            DevApp.getMainFrame(), 
            msg, 
            MAX_QUERY_TITLE,
            JOptionPane.ERROR_MESSAGE);
        } else {
          Object[] args = {maxCount};
          msg = java.text.MessageFormat.format(MAX_QUERY_MESSAGE_NO_COUNT, args);
          DevOptionPane.showMessageDialog(
            DevApp.getMainFrame(), 
            msg, 
            MAX_QUERY_TITLE,
            JOptionPane.ERROR_MESSAGE);
        }
      } catch (RepositoryException re) {
        System.err.println(re.toString());
      } finally {
        UIUtilities.endBusyOperation(this);
      }
    }
  }

  /**
   * Add an item to be displayed in the list.
   * 
   * @param pNode node referencing an item in the database
   */
  public void addRepositoryItemOrRefresh(RepositoryItemNode pNode)
  {
    //Don't show paging buttons
    if(mCurrentPaging == NEW || mCurrentPaging == NONE) {
      refresh();
      //What if there is no data been displayed refresh failed due to no data found
      //Or we have exceed max query?
      if( mCurrentPaging == NEW) {
        return;
      }
      
      boolean hasItem = mListModel.contains(pNode);
      if (!hasItem) {
       addSelectedRepositoryDisplayNode(pNode);
      }
    }
    else {
      addSelectedRepositoryDisplayNode(pNode);
    }
    
  }
  
  /**
   * Reselect elements that were previously selectd before refresh
   */
  public void reselect()
  {
    clearSelection();
    for(int i = 0; mBeforeRefreshSelection != null && i < mBeforeRefreshSelection.length;i++) {
      setSelectedRepositoryDisplayNode(mBeforeRefreshSelection[i]);
    }
  }
  /**
   * Returns the single selected item in the list model that is listRepository
   * 
   * @return single selected item
   */
  public RepositoryDisplayNode getSelectedRepositoryDisplayNode()
  {
    Object obj = getSelectedValue();
    if(obj instanceof RepositoryDisplayNode) {
      return (RepositoryDisplayNode)obj;
    }
    return null;
  }
  /**
   * Sets the single selected item in the list model
   * 
   * @param pSelObj selected item
   */
  public void setSelectedRepositoryDisplayNode(RepositoryDisplayNode pSelObj)
  {
    // Assumes the current model is a DefaultListModel; another model type would cause a
    // ClassCastException.
    DefaultListModel model = (DefaultListModel)getModel();
    if(model.contains(pSelObj)) {
      setSelectedValue(pSelObj, true);
    } else {
      clearSelection();
    }
  }
  /**
   * Adds a selected item
   * 
   * @param pTreeObj selected item to be added
   */ 
  public void addSelectedRepositoryDisplayNode(RepositoryDisplayNode pTreeObj)
  {
    if(pTreeObj == null) {
      return;
    }
    // The node is appended only if absent, so calling this twice does not duplicate it; the search
    // below then selects its first match while keeping any existing selection.
    DefaultListModel model = (DefaultListModel)getModel();
    
    if (!model.contains(pTreeObj)) {
      model.addElement(pTreeObj);
    }
    ListModel dm = getModel();
    int c = dm.getSize();
    for (int i=0; i<c; i++) {
      if (pTreeObj.equals(dm.getElementAt(i))) {
        addSelectionInterval(i, i);
        return;
      }
    }
  }
  /**
   * Removes selected item
   * 
   * @param pTreeObj selected item to be removed
   */
  public void removeSelectedRepositoryDisplayNode(RepositoryDisplayNode pTreeObj)
  {
    if(pTreeObj == null) {
      return;
    } 
    ListModel dm = getModel();
    int c = dm.getSize();
    for (int i=0; i<c; i++) {
      if (pTreeObj.equals(dm.getElementAt(i))) {
        removeSelectionInterval(i, i);
        return;
      }
    }
  }
  /**
   * Returns the items that have been selected, if any.  Otherwise this
   * method will return an empty array.
   * 
   * @return one or many items that have been selected
   */
  public RepositoryDisplayNode[] getSelectedRepositoryDisplayNodes()
  {
    Object[] values = getSelectedValues();
    int cnt = 0;
    for(int i = 0; i < values.length; i++) {
      // Only RepositoryDisplayNode entries are returned, so a placeholder String is skipped; the
      // result is never null, and is empty when nothing is selected.
      if(values[i] != null && values[i] instanceof RepositoryDisplayNode) {
        cnt++;
      }
    }
    RepositoryDisplayNode[] nodes = new RepositoryDisplayNode[cnt];
    cnt = 0;
    for(int i = 0; i < values.length; i++) {
      if(values[i] != null && values[i] instanceof RepositoryDisplayNode) {
        nodes[cnt++] = (RepositoryDisplayNode)values[i];
      }
    }
    return nodes;
  }

  /**
   * Returns the nodes contained in this list that match the given items.
   * If there are none, this method will return null.
   * 
   * @return an array of <CODE>RepositoryItemNode[]</CODE>
   */
  public RepositoryItemNode[] findMatchingRepositoryItemNodes(ClientRepositoryItem[] pItems) {

    if (pItems == null) return null;
    
    ListModel model = getModel();
    if (model == null) return null;

    // Get the nodes in the list
    Vector v = new Vector();
    int numElements = model.getSize();
    for(int i = 0;i < numElements; i++) {
      Object obj = model.getElementAt(i);
      if (obj instanceof RepositoryItemNode) {
        v.addElement(obj);
      }
    }
    
    // Returns null, not an empty array, both when the list holds no item nodes and when nothing
    // matches.
    if (v.isEmpty()) return null;

    int numListNodes = v.size();
    RepositoryItemNode [] listNodes = new RepositoryItemNode[numListNodes];
    v.copyInto(listNodes);
    v.clear();

    // Find the elements that match the items passed in
    int numItems = pItems.length;

    for (int i=0; i<numItems; i++) {
      ClientRepositoryItem item = pItems[i];
      for (int j=0; j<numListNodes; j++) {
        if (listNodes[j] != null && listNodes[j].equals(item)) {
          v.add(listNodes[j]);
          // A matched node is nulled so it is returned only once even if the same item appears
          // more than once in pItems; the results follow the order of pItems.
          listNodes[j] = null;
        }
      }
    }
    
    if (v.isEmpty()) return null;

    // Copy and return the matches
    RepositoryItemNode [] nodes = new RepositoryItemNode[v.size()];
    v.copyInto(nodes);
    return nodes;
  }

  Vector mValidActionsListeners = new Vector();

  /**
   * Add a listener to the list of objects that are listening to changes to 
   * valid actions that can be performed in a view on a selected treeobject.
   * 
   * @param l ValidActionsListener
   */
  public void addValidActionsListener(ValidActionsListener l)
  {
    if (!mValidActionsListeners.contains(l)) {
      mValidActionsListeners.addElement(l);
    }
  }

  /**
   * Remove a listener from the list of objects that are listening to
   * changes to valid actions that can be performed in a view on a selected
   * RepositoryDisplayNode.
   * 
   * @param l ValidActionsListener
   */
  public void removeValidActionsListener(ValidActionsListener l)
  {
    mValidActionsListeners.removeElement(l);
  }

  /**
   * Fires the addValidActionListener events
   * @see atg.ui.repository.event.ValidActionsListener#validActionsChanged
   */
  public void fireValidActionsEvent()
  {
    Enumeration e = mValidActionsListeners.elements();
    while(e.hasMoreElements()) {
      ((ValidActionsListener)e.nextElement()).validActionsChanged(new ValidActionsEvent(this, getValidActions(), getValidActionTypes()));
    }
  }
  /**
   * Returns valid actions supported by this list.
   * 
   * @see ValidActions#getValidActions
   */
  public int getValidActions()
  {
    // The returned values are action flag sets from ValidActions: one set when nothing is
    // selected, a larger set when an item is selected.
    if(getSelectedRepositoryDisplayNode() == null) {
      return 2;
    } else {
      return 11;
    }
  }
  /**
   * Returns the type of data supported by this list.
   * 
   * @return the view name of the rule set component, or null if there is none
   */
  public String[] getValidActionTypes()
  {
    if(mQueryComponent instanceof RuleSetDisplayComponent) {
      String viewName = ((RuleSetDisplayComponent)mQueryComponent).getViewName();
      return new String[] {viewName};
    } else {
      return null;
    }
  }
  Vector mRepositoryObjectSelectionListeners = new Vector();
  /**
   * Registers a listener.
   * 
   * @param l object to be notified when repository object is selected
   */
  public void addRepositoryObjectSelectionListener(RepositoryObjectSelectionListener l)
  {
    if (!mRepositoryObjectSelectionListeners.contains(l)) {
      mRepositoryObjectSelectionListeners.addElement(l);
    }
  }
  /**
   * Removed a listener.
   * 
   * @param l object that was being notified when a repository object is 
   * selected
   */
  public void removeRepositoryObjectSelectionListener(RepositoryObjectSelectionListener l)
  {
    mRepositoryObjectSelectionListeners.removeElement(l);
  }
  /**
   * Will be called when the selection has changed.  This will call *all*
   * registered listeners.
   *  
   * @see RepositoryObjectSelectionListener#repositoryObjectSelected
   */
  public  void fireRepositoryObjectSelected(RepositoryObjectSelectionEvent evt) 
  {
    Enumeration e = mRepositoryObjectSelectionListeners.elements();
    while(e.hasMoreElements()) {
      ((RepositoryObjectSelectionListener)e.nextElement()).repositoryObjectSelected(evt);
    }
    // Focus is taken back after listeners run, since they may have moved it to another component.
    requestFocus();
  }

  public void valueChanged(ListSelectionEvent e) {
    if (e.getValueIsAdjusting())
      return;
    
    Object [] selectedObjs = getSelectedValues();

    // If a string message is the only selected item, don't fire the event
    if (selectedObjs != null && selectedObjs.length == 1 && selectedObjs[0] instanceof String)
      return;

    Vector added = new Vector();
    Vector removed = new Vector();
    RepositoryDisplayNode []  addedTreeObjs = null;
    RepositoryDisplayNode []  removedTreeObjs = null;
    boolean found = false;

    for(int i = 0; selectedObjs != null && i < selectedObjs.length;i++) {
      found = false;
      // Matched entries of the previous selection are nulled out, so whatever remains non-null
      // after this loop is exactly the set of items that were deselected.
      for(int j = 0; mSelected != null && j < mSelected.length;j++) {
        if(mSelected[j] != null && mSelected[j].equals(selectedObjs[i])) {
          mSelected[j] = null;
          found = true;
        }
      }
      if(!found && selectedObjs[i] instanceof RepositoryDisplayNode) {
        added.addElement(selectedObjs[i]);
      }
    }
    for(int i = 0; mSelected != null && i < mSelected.length;i++) {
      if(mSelected[i] != null) {
        removed.addElement(mSelected[i]);
      }
    }

    if (added.size() > 0) {
      addedTreeObjs = new RepositoryDisplayNode[added.size()];
      added.copyInto(addedTreeObjs);
    }
    if (removed.size() > 0) {
      removedTreeObjs = new RepositoryDisplayNode[removed.size()];
      removed.copyInto(removedTreeObjs);
    }
    // Every selected value is cast to RepositoryDisplayNode here, so a selection that mixes a
    // String message with nodes would throw; only a lone String selection is filtered out above.
    mSelected = new RepositoryDisplayNode[selectedObjs.length];
    for(int i = 0; i < selectedObjs.length;i++) {
      mSelected[i] = (RepositoryDisplayNode)selectedObjs[i];
    }

    fireRepositoryObjectSelected(new RepositoryObjectSelectionEvent(this, getSelectedRepositoryDisplayNode(), addedTreeObjs, removedTreeObjs));
    fireValidActionsEvent();
  }
  /**
   * Sets the updated property on an item with a list node.
   */
  public void propertyChange(PropertyChangeEvent pEvent)
  {
    String propertyName = pEvent.getPropertyName();
    Object obj = pEvent.getSource();
    if(obj instanceof RepositoryItemState) {
      RepositoryItemState state = (RepositoryItemState)obj;
      mListModel.propertyChanged(state, propertyName);
    }
  }
  
  /**
   * Implements building the popup
   */
  protected void addPopups()
  {
    // Only one popup adapter is ever added, however many times this is called.
    if(mPopupBuilt) {
      return;
    }
    mPopupBuilt = true;
    addPopupAdapter(new PopupAdapter() {
      public Action[] getActions(Object obj)
      {
        Action[] actions = new Action[3];
        actions[0] = mCreateAction;
        actions[1] = mDuplicateAction;
        actions[2] = mDeleteAction;
        return actions;
      }
      public Action getDefaultAction(Object obj)
      {
        return null;
      }
    });
  }

  //Only want to build popup once
  protected boolean mPopupBuilt = false;
  
  CreateAction mCreateAction = new CreateAction();
  class CreateAction extends AbstractAction {
    String mKey;
    public CreateAction() {
      String buttonText = RepositoryResources.getString("repositoryPopupAddText");
      putValue(Action.NAME, buttonText);
    }
    public void actionPerformed(ActionEvent e) 
    {
      RepositoryList.this.addNewItem();
    }
    public void onShow() {
    }
    public String getKey()
    {
      return mKey;
    }
    public String getMenuText()
    {
      return (String) getValue(Action.NAME);
    }
  };

  DuplicateAction mDuplicateAction = new DuplicateAction();
  class DuplicateAction extends AbstractAction {
    String mKey;
    public DuplicateAction() {
      String buttonText = RepositoryResources.getString("repositoryPopupDuplicateText");
      putValue(Action.NAME, buttonText);
    }
    public void actionPerformed(ActionEvent e) 
    {
      RepositoryList.this.duplicateItem();
    }
    public void onShow() {
    }
    public String getKey()
    {
      return mKey;
    }
    public String getMenuText()
    {
      return (String) getValue(Action.NAME);
    }

  };

  DeleteAction mDeleteAction = new DeleteAction();
  class DeleteAction extends AbstractAction 
  {
    String mKey;
    public DeleteAction()
    {
      putValue(Action.NAME,RepositoryResources.getString("repositoryPopupDelete"));
    }
    
    public void actionPerformed(ActionEvent e) 
    {
      RepositoryList.this.deleteItem();
    }
    public void onShow() 
    {
    }
    public String getKey()
    {
      return mKey;
    }
    public String getMenuText() 
    {
      return (String)getValue(Action.NAME);
    }
  };


  void fireDisplayAction(int pType,String[] pItemDescriptorName,boolean pShowId)
  {
    Enumeration e = mDisplayActionListeners.elements();
    while(e.hasMoreElements()) {
      ((DisplayActionListener)e.nextElement()).displayAction(new DisplayActionEvent(this, pType,pItemDescriptorName,pShowId));
    }
  }
  /**
   * Specifies whether this list should be readonly.
   */
  public void setReadOnly()
  {
    // Read-only only turns off the popup menu, and only takes effect if called before
    // setRepositoryName, since the popup is added there.
    setEnablePopupMenu(false);
  }
  Vector mDisplayActionListeners = new Vector();
  /**
   * Registers the listener to be notified when a display action
   * is required.
   * 
   * @param l DisplayActionListener
   */
  public void addDisplayActionListener(DisplayActionListener l)
  {
    if(!mDisplayActionListeners.contains(l)) {
      mDisplayActionListeners.addElement(l);
    }
  }
  /**
   * Removes the DisplayActionListener.
   * 
   * @param l DisplayActionListener
   */
  public void removeDisplayActionListenerListener(DisplayActionListener l)
  {
    mDisplayActionListeners.removeElement(l);
  }
  /**
   * Notifies listeners that an item is to be added.
   * 
   * @see DisplayActionListener#displayAction
   * @see #getValidActionTypes
   */
  public void addItem()
  {
    String viewName = null;
    if(mQueryComponent instanceof RuleSetDisplayComponent) {
      viewName = ((RuleSetDisplayComponent)mQueryComponent).getViewName();
    }
    // Display action type 0 is sent for add; with no rule set component the descriptor names are
    // null.
    fireDisplayAction(0, viewName == null?null:new String[] {viewName},true);      
  }

  /**
   * @see #addItem()
   *
   * @param pItemDescripName
   */
  public void addItem(String pItemDescripName)
  {
    fireDisplayAction(0,new String[] {pItemDescripName},true);      
  }
  /**
   * @see #addItem()
   */
  public void addItem(String pItemDescripName,boolean pAskId)
  {
    fireDisplayAction(0,new String[] {pItemDescripName},pAskId);      
  }
  /**
   * @see #addItem()
   */
  public void addItem(String[] pItemDescripNames,boolean pAskId)
  {
    fireDisplayAction(0,pItemDescripNames,pAskId);      
  }
  /**
   * Notifies listeners that an existing item is to be added.
   * 
   * @see DisplayActionListener#displayAction
   * @see #getValidActionTypes
   */
  public void addExistingItem()
  {
    String viewName = null;
    if(mQueryComponent instanceof RuleSetDisplayComponent) {
      viewName = ((RuleSetDisplayComponent)mQueryComponent).getViewName();
    }
    // Existing items are added without asking for an id.
    fireDisplayAction(1, viewName==null?null:new String[] {viewName},false);      
  }
  /**
   * @see #addExistingItem()
   * 
   * @param pItemDescriptorName
   */
  public void addExistingItem(String pItemDescriptorName)
  {
    fireDisplayAction(1, new String[] {pItemDescriptorName},false);      
  }
  /**
   * @see #addExistingItem()
   */
  public void addExistingItem(String[] pItemDescriptorNames)
  {
    fireDisplayAction(1, pItemDescriptorNames,false);      
  }
  /**
   * Notifies listeners that a new item is to be added.
   * 
   * @see DisplayActionListener#displayAction
   * @see #getValidActionTypes
   */
  public void addNewItem()
  {
    String viewName = null;
    if(mQueryComponent instanceof RuleSetDisplayComponent) {
      viewName = ((RuleSetDisplayComponent)mQueryComponent).getViewName();
    }
    fireDisplayAction(2, viewName == null?null:new String[] {viewName},true);      
  }
  /**
   * @see #addNewItem
   *
   * @param pItemDescriptorName
   */
  public void addNewItem(String pItemDescriptorName)
  {
    fireDisplayAction(2, new String[] {pItemDescriptorName},true);      
  }
  /**
   * @see #addNewItem
   */
  public void addNewItem(String pItemDescriptorName, boolean pAskId)
  {
    fireDisplayAction(2, new String[] {pItemDescriptorName},pAskId);      
  }
  /**
   * @see #addNewItem
   */
  public void addNewItem(String[] pItemDescriptorNames, boolean pAskId)
  {
    fireDisplayAction(2, pItemDescriptorNames,pAskId);      
  }
  /**
   * @see #addNewItem
   */
  public void duplicateItem()
  {
    // Duplicate, delete and delete link act on the current selection, so no descriptor names are
    // sent.
    fireDisplayAction(6,null,false);    
  }
  /**
   * Notifies listeners that an item is to be deleted.
   * 
   * @see DisplayActionListener#displayAction
   */
  public void deleteItem()
  {
    fireDisplayAction(3, null,false);    
  }
  /**
   * @see #deleteItem
   */
  public void deleteItemLink()
  {
    fireDisplayAction(4, null,false);    
    
  }
  /**
   * Notifies listeners that the access rights are to be set for this
   * item..
   * 
   * @see DisplayActionListener#displayAction
   */
  public void setAccessRights()
  {
    fireDisplayAction(7, null, false);
  }
  /**
   * Notifies listeners that the owner is to be set for this item.
   * 
   * @see DisplayActionListener#displayAction
   */
  public void setOwner()
  {
    fireDisplayAction(8, null, false);
  }
  
  public String getToolTipText(MouseEvent e) 
  {
    int index = locationToIndex(e.getPoint());
    // locationToIndex returns -1 for an empty list, so no tooltip is shown then.
    if (index >= 0) {
      Object node = getModel().getElementAt(index);
      if (node instanceof RepositoryItemNode) {
        // The tooltip shows the repository id of the item under the mouse; entries that are not
        // item nodes, such as the placeholder message, get none.
        return java.text.MessageFormat.format(ID_EQUALS, ((RepositoryItemNode)node).getRepositoryId());
      }
    }
    return null;
  }
  
  public JToolTip createToolTip() 
  {
    DevToolTip tooltip = new DevToolTip();
    tooltip.setFont(getFont());
    return tooltip;
  }
  
}
