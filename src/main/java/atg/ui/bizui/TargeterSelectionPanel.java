/*
 * Lets the user pick a targeter from several views that swap within a card area inherited from
 * RepositoryViewObjectSelectionPanel: the repository tree, a document tree limited to
 * DynamicContentTargeter components, an all-components tree, and optionally a slot list.
 * mCurrentlyShownTree records which view is active, and each getter dispatches on it, so only the
 * visible view supplies a selection. Switching between the repository and document trees carries
 * the selected path across. Selection changes reach ChangeListeners, and a listener added in the
 * constructor keeps the bottom description panel showing the selected targeter's path and
 * description.
 */
package atg.ui.bizui;

import atg.targeting.DynamicContentTargeter;
import atg.targeting.PCCEditableComponent;
import atg.ui.bizui.model.TargeterClient;
import atg.ui.common.DevApp;
import atg.ui.common.UIUtilities;
import atg.ui.common.model.ProjectModel;
import atg.ui.component.model.ComponentFilter;
import atg.ui.component.model.ComponentTreeObject;
import atg.ui.component.model.ComponentTypeFilter;
import atg.ui.document.DocComponentTree;
import atg.ui.repository.model.RepositoryDisplayNode;
import atg.ui.repository.model.RepositoryNode;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class TargeterSelectionPanel extends RepositoryViewObjectSelectionPanel
     implements ListSelectionListener {

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/TargeterSelectionPanel.java#3 $$Change: 1174377 $";

  /**
   * Combo entry that switches to the slot list; showSelectedViewObjects recognises it by string
   * equality.
   */
  public static final String SLOTS_LABEL = DevApp.getResourceString("slotString");
  public static final String SLOTS_TITLE = DevApp.getResourceString("slotStringTitle");

  static final String REPOSITORY_TREE_TITLE = DevApp.getResourceString("repositoryTreeTitle");
  static final String ALLCOMPONENTS_TREE_TITLE = DevApp.getResourceString("componentsTreeTitle");

  protected DocComponentTree mDocumentTree;
  /**
   * Created only when the all-components view is enabled, so it is null otherwise and most methods
   * check it before use.
   */
  SlotSelectionPanel mSlotPanel;

  /**
   * Card keys placed after REPOSITORY_TREE; each one becomes a card name through Integer.toString,
   * both when its card is registered and when it is shown.
   */
  public static int DOCUMENT_TREE = REPOSITORY_TREE + 1;
  public static int SLOTS_LIST = REPOSITORY_TREE + 2;

  PCCDescriptionPanel mDescription;

  TargeterClient mTargeterClient;


  public TargeterSelectionPanel(
                                ProjectModel pModel,
                                String pListTitle) {
    this(pModel, pListTitle, false); // We only allow certain repository Targeters by default
  }

  public TargeterSelectionPanel(
                                ProjectModel pModel,
                                String pListTitle,
                                boolean pShowNonEditable) {
    // true passes no filter (null); false limits the tree to PCCEditableComponent types. The
    // all-components view stays off in both cases.
    this(pModel,
         pListTitle,
         pShowNonEditable ? null : new ComponentTypeFilter(PCCEditableComponent.class),
         false);
  }

  public TargeterSelectionPanel(
                                ProjectModel pModel,
                                String pListTitle,
                                ComponentFilter pFilter) {
    this(pModel, pListTitle, pFilter, false);
  }

  public TargeterSelectionPanel(
                                ProjectModel pModel,
                                String pListTitle,
                                ComponentFilter pFilter,
                                boolean pEnableAllComponentView) {
    super(pModel, pListTitle, pFilter, pEnableAllComponentView);

    // Looked up from the model by tool name; refreshRegistry and getTargeterClient depend on it.
    mTargeterClient = (TargeterClient) pModel.getTool("targeterClient");

    // We create a targeter tree using the DocComponentTree class.
    JPanel documentPanel = new JPanel(new BorderLayout());
    // Must exist before the addChangeListener call below, because the overridden addChangeListener
    // also registers on this tree.
    mDocumentTree = new DocComponentTree(pModel.getDocumentClient(),
                                         new ComponentTypeFilter(DynamicContentTargeter.class));
    mDocumentTree.setShowPathnamesWithTitle(false);
    documentPanel.add(UIUtilities.createScrollPane(mDocumentTree), BorderLayout.CENTER);
    // Registered under the DOCUMENT_TREE card name so that showDocumentTree can flip to it.
    mTreeAreaCardPanel.add(documentPanel, Integer.toString(DOCUMENT_TREE));

    // We also create a list of slots.
    if (pEnableAllComponentView) {
      // A plain string entry in the repository combo; showSelectedViewObjects tells it apart from
      // RepositoryDisplayNode entries by its type.
      mRepositoryCombo.addItem(SLOTS_LABEL);
      mSlotPanel = new SlotSelectionPanel(pModel);
      mTreeAreaCardPanel.add(UIUtilities.createScrollPane(mSlotPanel), Integer.toString(SLOTS_LIST));
    }

    // Add the description panel to the bottom of this panel.
    mDescription = new PCCDescriptionPanel();
    add(mDescription, BorderLayout.SOUTH);

    // Any change event, whether from the inherited panel or from the document tree, refreshes the
    // description from the view that is current.
    addChangeListener(new ChangeListener() {
	public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/TargeterSelectionPanel.java#3 $$Change: 1174377 $";
      public void stateChanged(ChangeEvent e) {
        ComponentTreeObject targeter = getSelectedTargeter();
        updateDescription(targeter);
      }
    });
    addListSelectionListener(new ListSelectionListener() {
	public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/TargeterSelectionPanel.java#3 $$Change: 1174377 $";
      public void valueChanged(ListSelectionEvent pEvent) {
        // Events fired while the selection is still adjusting are skipped, so the description
        // updates once per settled selection.
        if(!pEvent.getValueIsAdjusting()) {
          ComponentTreeObject targeter = getSelectedTargeter();
          updateDescription(targeter);
        }
      }
    });
    // A new combo entry counts as a state change, which in turn updates the description through
    // the change listener above.
    mRepositoryCombo.addActionListener(new ActionListener() {
	public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/TargeterSelectionPanel.java#3 $$Change: 1174377 $";
      public void actionPerformed(ActionEvent pEvent) {
        // Our state has been changed. Let listeners know.
        TargeterSelectionPanel.this.fireStateChanged(new ChangeEvent(pEvent.getSource()));
      }
    });
  }

  /**
   * Attached to the slot list only by showSelectedViewObjects; it forwards slot selections as
   * change events so change listeners, including the description updater, react to them.
   */
  public void valueChanged(ListSelectionEvent pEvent) {
    // Our state has been changed. Let listeners know.
    fireStateChanged(new ChangeEvent(pEvent.getSource()));
  }

  public RepositoryNode[] getAvailableRepositories() {
    return getRepositoryClient().listRepositories();
  }
  
  /**
   * Matches the card area to the combo entry: the slot label shows slots, any other string shows
   * all components, and a RepositoryDisplayNode shows that repository's targeter tree limited to
   * pViewNames. A null entry leaves the view unchanged.
   */
  protected void showSelectedViewObjects (String[] pViewNames) {
    // Detaching first keeps this panel registered at most once, and only while slots are chosen.
    if(mSlotPanel != null) {
      mSlotPanel.removeListSelectionListener(this);
    }

    Object object = mRepositoryCombo.getSelectedItem();
    if (object != null) {
      if (object instanceof String) {
        String string = (String) object;
        if (string.equals(SLOTS_LABEL)) {
          // We're listing slots.
          if(mSlotPanel != null) {
            mSlotPanel.addListSelectionListener(this);
          }
          showSlotList(SLOTS_TITLE);

          // Update the description panel with the selected item.
          updateDescription(getSelectedTargeter());
        }
        else {
          // We're listing ALL components.
          String target = getSelectedViewObjectPath(DynamicContentTargeter.class);
          setCardTitle(ALLCOMPONENTS_TREE_TITLE);
          showAllComponentsTree();
          if (target != null) {
            selectComponent(target);
          }
        }
      }
      else if (object instanceof RepositoryDisplayNode) {
        showRepositoryTree(REPOSITORY_TREE_TITLE);
        RepositoryDisplayNode node = (RepositoryDisplayNode) object;
        mViewTree.initializeTargeterTreeModel(node.getName(), pViewNames);
      }
    }
  }
  
  protected TargeterClient getTargeterClient() {
    return mTargeterClient;
  }

  public void setDocumentsByTitle(boolean pFlag) {
    mDocumentTree.setDocumentsByTitle(pFlag);
  }

  /**
   * Does nothing when the view is already shown, so its selection survives. Otherwise the document
   * tree's selected path is handed to the repository tree and the document tree is cleared.
   */
  public void showRepositoryTree(String pTitle) {
    if (mCurrentlyShownTree == REPOSITORY_TREE) {
      return; // Already showing, do nothing.
    }
    mCurrentlyShownTree = REPOSITORY_TREE;
    String path = mDocumentTree.getSelectedDocObjectPath();
    mDocumentTree.setSelectedDocObjectPath(null);
    setCardTitle(pTitle);
    setSelectedViewObjectPath(path);
    mTreeAreaCardLayout.show(mTreeAreaCardPanel, Integer.toString(REPOSITORY_TREE));
  }

  /**
   * The reverse of showRepositoryTree: the repository selection is cleared and its path is handed
   * to the document tree.
   */
  public void showDocumentTree(String pTitle) {
    if (mCurrentlyShownTree == DOCUMENT_TREE) {
      return; // Already showing, do nothing.
    }
    mCurrentlyShownTree = DOCUMENT_TREE;
    String path = getSelectedViewObjectPath();
    setSelectedViewObjectPath(null);
    setCardTitle(pTitle);
    mDocumentTree.setSelectedDocObjectPath(path);
    mTreeAreaCardLayout.show(mTreeAreaCardPanel, Integer.toString(DOCUMENT_TREE));
  }

  /**
   * Unlike the two tree views, this always shows the card again and carries no selection across.
   */
  public void showSlotList(String pTitle) {
    mCurrentlyShownTree = SLOTS_LIST;
    setCardTitle(pTitle);
    mTreeAreaCardLayout.show(mTreeAreaCardPanel, Integer.toString(SLOTS_LIST));
  }

  /**
   * Selects a pathname that can be resolved as either a targeter or doc component,
   * showing the corresponding tree view.
   */
  public void setSelectedTargeterPath(String pPath) {
    // In the document tree the path is tried there first, and the view stays if it resolves or
    // pPath is null. Otherwise the view switches to the repository tree with an empty title and
    // the path is selected there. From any other view the path goes straight to the inherited
    // selection.
    if (mCurrentlyShownTree == DOCUMENT_TREE) {
      mDocumentTree.setSelectedDocObjectPath(pPath);
      String path = getSelectedTargeterPath();
      if (path != null || pPath == null) {
        return;
      }
      showRepositoryTree("");
    }
    setSelectedViewObjectPath(pPath);
  }

  /**
   * Returning currently selected targeter path in the current viewer.
   */
  public String getSelectedTargeterPath() {
    if (mCurrentlyShownTree == REPOSITORY_TREE) {
      return super.getSelectedViewObjectPath();
    }

    if ((mCurrentlyShownTree == DOCUMENT_TREE) && (mDocumentTree != null)) {
      return mDocumentTree.getSelectedDocObjectPath();
    }

    if ((mCurrentlyShownTree == SLOTS_LIST) && (mSlotPanel != null)) {
      return mSlotPanel.getSelectedPath();
    }

    return null;
  }

  /**
   * Override to also check the slot list as view.
   */
  public String getSelectedViewObjectPath() {
    if (mCurrentlyShownTree == REPOSITORY_TREE) {
      return super.getSelectedViewObjectPath();
    }

    if ((mCurrentlyShownTree == SLOTS_LIST) && (mSlotPanel != null)) {
      return mSlotPanel.getSelectedPath();
    }

    // Any other view, including the document tree, gives null here; getSelectedTargeterPath covers
    // the document tree.
    return null;
  }

  /**
   * For slot list selection, we do not inspect the repository type,
   * assuming the slot is always a component.
   */
  public String getSelectedViewObjectPath(Class pFilterClass) {
    if (mCurrentlyShownTree == REPOSITORY_TREE) {
      return super.getSelectedViewObjectPath(pFilterClass);
    }

    if (mCurrentlyShownTree == SLOTS_LIST) {
      return mSlotPanel.getSelectedPath();
    }

    return null;
  }

  /**
   * Only returning currently selected doc object's path when document tree is being viewed.
   * @return null if current tree being viewed is not the document tree.
   */
  public String getSelectedDocObjectPath() {
    if (mCurrentlyShownTree == DOCUMENT_TREE) {
      return mDocumentTree.getSelectedDocObjectPath();
    }
    return null;
  }

  /**
   * Takes the selected object from the current view; null when none of these three views is
   * current.
   */
  public ComponentTreeObject getSelectedTargeter() {
    if (mCurrentlyShownTree == REPOSITORY_TREE) {
      return getSelectedViewObject();
    }
    else if (mCurrentlyShownTree == DOCUMENT_TREE) {
      return mDocumentTree.getSelectedDocObject();
    }
    else if (mCurrentlyShownTree == SLOTS_LIST) {
      return mSlotPanel.getSelectedObject();
    }
    return null;
  }

  /**
   * Renaming works only in the repository tree; in any other view this throws an
   * IllegalStateException with a localized message.
   */
  public void renameSelectedViewObject(String pNewName, String pNewPath) throws IllegalStateException {
    if (mCurrentlyShownTree == REPOSITORY_TREE) {
      super.renameSelectedViewObject(pNewName, pNewPath);
    } else {
      throw new IllegalStateException(DevApp.getResourceString("pccCannotRenameObjects"));
    }
  }

  /**
   * Refreshing the Targeter registry on server.
   * All targeters maintained in that registry will be refreshed in the registry.
   */
  public void refreshRegistry() {
    mTargeterClient.refreshTargeterRegistry();
  }

  /**
   * Refreshes the inherited view, the document tree and, when present, the slot list.
   */
  public void refresh() {
    super.refresh();
    mDocumentTree.refresh();
    if(mSlotPanel != null) {
      mSlotPanel.refresh();
    }
  }

  /**
   * Registered on both the inherited panel and the document tree, so document tree selections also
   * reach pListener; removeChangeListener mirrors this.
   */
  public void addChangeListener(ChangeListener pListener) {
    super.addChangeListener(pListener);
    mDocumentTree.addChangeListener(pListener);
  }
  
  public void removeChangeListener(ChangeListener pListener) {
    super.removeChangeListener(pListener);
    mDocumentTree.removeChangeListener(pListener);
  }

  /**
   * Only the slot list produces list selection events; without it, the listener is not registered
   * and no error is raised.
   */
  public void addListSelectionListener(ListSelectionListener pListener) {
    if( mSlotPanel != null) {
      mSlotPanel.addListSelectionListener(pListener);
    }
  }
  
  public void removeListSelectionListener(ListSelectionListener pListener) {
    if( mSlotPanel != null) {
      mSlotPanel.removeListSelectionListener(pListener);
    }
  }

  /**
   * Puts the pathname on the first line and the description on the second; a null targeter clears
   * the panel.
   */
  void updateDescription(ComponentTreeObject pTargeter) {
    if(pTargeter == null) {
      mDescription.setText("");
    } else {
      String text = pTargeter.getPathname();
      text += ("\n");
      text += pTargeter.getDescription();
      setDescription(text);
    }
  }

  /**
   * A null text clears the panel instead of passing null on.
   */
  public void setDescription(String pText) {
    if(pText != null) {
      mDescription.setText(pText);
    }
    else {
      mDescription.setText("");
    }
  }

} // end TargeterSelectionPanel
