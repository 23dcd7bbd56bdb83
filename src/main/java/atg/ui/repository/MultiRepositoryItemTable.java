/*
 * Shows repository item beans in a table whose actions are built from an XCL template and
 * broadcasts user intents to registered listeners rather than acting on them itself. The
 * constructor registers the table in the context, builds the template, looks up the actions, and
 * wires a per-row popup, a selection listener and a double-click handler; init then installs the
 * icon renderer. The add, delete, duplicate, owner and access-rights methods each fire a display
 * action event with a fixed type code. Bean changes and settled selection changes fire
 * valid-actions events, and a double click fires either a detail-editor event or a transient-task
 * launch.
 */
package atg.ui.repository;

import atg.beans.PropertyNotFoundException;
import atg.ui.bizui.model.StandardPCCPropertyFilter;
import atg.ui.common.TablePopupAdapter;
import atg.ui.common.propeditor.MultipleDynamicBeanTable;
import atg.ui.common.propeditor.ReadOnlyableComponent;
import atg.ui.repository.event.DisplayActionEvent;
import atg.ui.repository.event.DisplayActionListener;
import atg.ui.repository.event.LaunchTransientTaskListener;
import atg.ui.repository.event.RepositoryItemDetailEditorEvent;
import atg.ui.repository.event.RepositoryItemDetailEditorListener;
import atg.ui.repository.event.ValidActions;
import atg.ui.repository.event.ValidActionsEvent;
import atg.ui.repository.event.ValidActionsListener;
import atg.ui.repository.model.ClientRepositoryItem;
import atg.ui.repository.model.RepositoryItemNode;
import atg.ui.repository.model.RepositoryItemState;
import atg.ui.xuill.Xuill;
import atg.xcl.XclContext;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.IntrospectionException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Multiple Repository Item Table
 *
 */
public class MultiRepositoryItemTable extends MultipleDynamicBeanTable
  implements ActionDisplayComponent, RepositoryItemDetailEditorComponent, LaunchTransientTaskComponent, ValidActions, ReadOnlyableComponent
{
//-------------------------------------
  /**
   * The version of this class.
   **/
  @SuppressWarnings("unused")
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/MultiRepositoryItemTable.java#3 $$Change: 1174377 $";

//-------------------------------------
// Member variables
//-------------------------------------

  //---------------------------------------
  /** The actual cell renderer */
  private MultiRepositoryTableCellRenderer mTableCellRenderer;

//-------------------------------------
  /**
   * Constructor.
   **/
  public MultiRepositoryItemTable ()
  {
    // The superclass is configured with a fresh RepositoryTableConfiguration before any field
    // initializer of this class has run.
    super (new RepositoryTableConfiguration ());
    
    // A context is created here only if none exists yet.
    if (mCtx == null) {
      mCtx = new XclContext ();
    }

    // The table is stored in the context under this name before the template is built into it, so
    // the context already holds the table while the template builds.
    mCtx.putElement ("RepositoryTable", this);

    // Building the template fills the context with the elements that the lookups below read, so
    // this call must come before them.
    Xuill.getTemplate ("atg.ui.repository.RepositoryTemplate").buildContext (mCtx);

    // Look up the actions built from the template
    mDeleteAction = (Action)mCtx.getElement ("Delete");
    // Each lookup is cast to Action; setReadOnly checks every one of these fields for null before
    // using it.
    mDeleteLinkAction = (Action)mCtx.getElement ("DeleteLink");
    mDuplicateAction = (Action)mCtx.getElement ("DuplicateItem");
    mCreateAction = (Action)mCtx.getElement ("AddItem");
    mOwnerAction = (Action)mCtx.getElement ("Owner");
    mAccessRightsAction = (Action)mCtx.getElement ("AccessRights");
    
    // The popup flag is read only at this point, so calling setEnablePopupMenu after construction
    // neither adds nor removes the popup adapter.
    if ( mEnablePopupMenu ) {
      addPopups();
    }

    // The table listens to its own selection so that valueChanged can fire valid-actions events.
    addListSelectionListener (this);

    addMouseListener(new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
          // Only a double click acts; single clicks are left to normal selection handling.
          if (e.getClickCount() == 2) {
            Point p = e.getPoint();
            int hitColumnIndex = columnAtPoint(p);
            int hitRowIndex = rowAtPoint(p);
            // The hit row and column are passed as found, and the event method reads the value at
            // that cell to choose between editing and task launch.
            fireRepositoryItemDetailEditorEvent(hitRowIndex, hitColumnIndex);
          }
        }
      });
    // init runs last, after the actions and listeners are wired.
    init();
  }

  // Popup menu disable/enable controls
  private boolean mAllowCreate = true;
  private boolean mAllowDuplicate = true;
  private boolean mAllowDeleteLink = true;
  private boolean mAllowDelete = true;

  //-------------------------------------
  /**
   * Enable/disable the Create item in popup menu
   **/
  public void setAllowPopupCreate (boolean pAllowCreate)
  {
    mAllowCreate = pAllowCreate;
  }


  //-------------------------------------
  /**
   * Retrieve the enabled/disabled state of the Create item in popup menu
   **/
  public boolean getAllowPopupCreate ()
  {
    return mAllowCreate;
  }

  //-------------------------------------
  /**
   * Enable/disable the Duplicate item in popup menu
   **/
  public void setAllowPopupDuplicate (boolean pAllowDuplicate)
  {
    mAllowDuplicate = pAllowDuplicate;
  }


  //-------------------------------------
  /**
   * Retrieve the enabled/disabled state of the Duplicate item in popup menu
   **/
  public boolean getAllowPopupDuplicate ()
  {
    return mAllowDuplicate;
  }

  //-------------------------------------
  /**
   * Enable/disable the Remove Link item in popup menu
   **/
  public void setAllowPopupRemoveLink (boolean pAllowDeleteLink)
  {
    mAllowDeleteLink = pAllowDeleteLink;
  }


  //-------------------------------------
  /**
   * Retrieve the enabled/disabled state of the Remove Link item in popup menu
   **/
  public boolean getAllowPopupRemoveLink ()
  {
    return mAllowDeleteLink;
  }

  //-------------------------------------
  /**
   * Enable/disable the Delete item in popup menu
   **/
  public void setAllowPopupDelete (boolean pAllowDelete)
  {
    mAllowDelete = pAllowDelete;
  }


  //-------------------------------------
  /**
   * Retrieve the enabled/disabled state of the Delete item in popup menu
   **/
  public boolean getAllowPopupDelete ()
  {
    return mAllowDelete;
  }

  //-------------------------------------
  /**
   * Sets up the table.
   **/
  protected void init ()
  {
    // The superclass setup runs before the renderer is installed so that the renderer set here is
    // not replaced.
    super.init ();

    // One renderer instance is shared by every cell, because getCellRenderer returns this same
    // field for every row and column.
    mTableCellRenderer = new MultiRepositoryTableCellRenderer ();
    this.setDefaultRenderer (Object.class, mTableCellRenderer);

    // Icons are on by default; the renderer checks this flag before drawing the icon in column 0.
    setShowIcon (true);
    setResizeTable (true);
  }
  //---------------------------------------
  public TableCellRenderer getCellRenderer (int pRow, int pColumn)
  {
    // Per-column and per-class renderers are bypassed; every cell, including editors' neighbours,
    // is drawn by the repository renderer.
    return mTableCellRenderer;
  }

  //-------------------------------------
  /**
   * Get the Multiple Repository Item Table model
   **/
  public MultipleRepositoryItemTableModel getMultipleRepositoryItemTableModel ()
  {
    TableModel model = getModel ();

    // A model of the expected type is returned as is.
    if (model instanceof MultipleRepositoryItemTableModel)
      return (MultipleRepositoryItemTableModel)model;
    else {
      // Any other model is replaced by a new empty one, so its rows are dropped from the table as
      // a side effect of this getter.
      MultipleRepositoryItemTableModel multiTableModel = new MultipleRepositoryItemTableModel ();
      setModel (multiTableModel);
      return multiTableModel;
    }
  }

//-------------------------------------
  protected TableModel createDefaultDataModel ()
  {
    // The default model filters properties with the standard filter and is created with
    // display-only off, so cells can be edited where access allows.
    return new MultipleRepositoryItemTableModel (new StandardPCCPropertyFilter (), false);
  }

  //-------------------------------------
  /**
   * Return the Show Icon flag  for this table
   **/
  public boolean getShowIcon ()
  {
    return mShowIcon;
  }

  //-------------------------------------
  /**
   * Set the Show Icon flag for this table
   **/
  public void setShowIcon (boolean pShowIcon)
  {
    mShowIcon = pShowIcon;
  }

  //------------------------------------
  /** True as it means to show the icon */
  private boolean mShowIcon;


  //-------------------------------------
  boolean mEnableTransientTaskLaunch = false;

  //-------------------------------------
  /**
   * Enables double-click transient task launching using the repository item in this table as the
   * transient task owner.
   **/
  public void setEnableTransientTaskLaunch (boolean pEnable)
  {
    // This flag matters only on a double click whose cell value is not a RepositoryItemNode.
    mEnableTransientTaskLaunch = pEnable;
  }

  public boolean getEnableTransientTaskLaunch ()
  {
    return mEnableTransientTaskLaunch;
  }


//-------------------------------------
// Popup Menu
//-------------------------------------

  protected boolean mEnablePopupMenu = true;
  /**
   * Guards addPopups so that the popup adapter is installed at most once per table.
   */
  protected boolean mPopupBuilt = false;

  protected XclContext mCtx;

  // Convenience member variables for access through the tables methods
  public Action mCreateAction;
  public Action mDuplicateAction;
  public Action mDeleteAction;
  protected Action mDeleteLinkAction;
  public Action mAccessRightsAction;
  public Action mOwnerAction;

  public void setEnablePopupMenu (boolean pEnable) {
    mEnablePopupMenu = pEnable;
  }

  public boolean getEnablePopupMenu () {
    return mEnablePopupMenu;
  }

  protected void addPopups () {
    if (mPopupBuilt) {
      return;
    }
    mPopupBuilt = true;

    // The adapter is asked for actions per right-clicked row, so the list reflects the row's item
    // and the current allow flags each time.
    addPopupAdapter (new TablePopupAdapter () {

        public Action[] getActions (int row, int column)
        {
          // Beans that are not RepositoryItemState get no popup actions at all.
          Object obj = getMultipleRepositoryItemTableModel().getBeanAtIndex (row);

          if (obj instanceof RepositoryItemState) {
            RepositoryItemState item = (RepositoryItemState)obj;
            item.getRepositoryName ();

            Action[] actions = null;
            // Security actions are counted only for secured items, one each for owner support and
            // ACL support.
            int securityActionCount = 0;
            if (item.isSecured()) {
              if (item.isOwnerSupported())
                securityActionCount++;
              if (item.isACLSupported()) {
                securityActionCount++;
              }
            }
            int numActions = 0;

            // The allow flags are read on every popup build, so setAllowPopup calls take effect on
            // the next popup.
            if (getAllowPopupCreate())
              numActions++;
            if (getAllowPopupDuplicate())
              numActions++;
            if (getAllowPopupRemoveLink())
              numActions++;
            if (getAllowPopupDelete())
              numActions++;

            // With nothing allowed and no security actions, null is returned instead of an empty
            // array.
            if (numActions == 0 && securityActionCount == 0) {
              // All actions are disabled
              return null;
            }

            // Example: all four flags true and a secured item supporting both owner and ACL gives
            // an array of 6: create, duplicate, remove link, delete, access rights, owner. The
            // counting above and the filling below must test the same conditions, or the array
            // will have empty or missing slots.
            actions = new Action[numActions + securityActionCount];

            int i = 0;
            
            if (getAllowPopupCreate())
              actions[i++] = mCreateAction;
            if (getAllowPopupDuplicate())
              actions[i++] = mDuplicateAction;
            if (getAllowPopupRemoveLink())
              actions[i++] = mDeleteLinkAction;
            if (getAllowPopupDelete())
              actions[i++] = mDeleteAction;

            // Access rights is placed before owner, whatever order they were counted in.
            if (item.isSecured()) {
              int marker = 4;
              if (item.isACLSupported()) {
                actions[i++] =  mAccessRightsAction;
              }
              if (item.isOwnerSupported())
                actions[i++] =  mOwnerAction;
            }

            return actions;
          }
          return null;
        }

        // No bean ever gets a default action from this adapter.
        public Action getDefaultAction (Object obj)
        {
          return null;
        }
      }); // addPopupAdapter
  }

  //---------------------------------------------------
  //---------------------------------------------------
  // ActionDisplayComponent Methods

  /** Collection of DisplayActionListeners. */
  Vector mDisplayActionListeners = new Vector ();

  public void addDisplayActionListener (DisplayActionListener l)
  {
    // A listener that is already registered, by equals, is not added twice, so it gets each event
    // once.
    if (!mDisplayActionListeners.contains(l))
      mDisplayActionListeners.addElement(l);
  }

  public void removeDisplayActionListenerListener (DisplayActionListener l)
  {
    mDisplayActionListeners.removeElement (l);
  }

  /**
   * Shared by every add, delete, duplicate, owner and access-rights method; they differ only in
   * the type code and arguments passed.
   */
  void fireDisplayAction (int pType, String[] pItemDescriptorName, boolean pCreateSubTypes)
  {
    Enumeration e = mDisplayActionListeners.elements ();
    while( e.hasMoreElements () )
      {
	DisplayActionListener list = (DisplayActionListener)e.nextElement ();
        // Each listener receives its own new event object carrying the same type, names and flag.
        list.displayAction (new DisplayActionEvent(this, pType, pItemDescriptorName, pCreateSubTypes));
      }
  }

  //---------------------------------------------------
  //---------------------------------------------------
  // LaunchTransientTaskComponent Methods
  /** Collection of LaunchTransientTaskListeners. */
  Vector mLaunchTransientTaskListeners = new Vector ();

  public void addLaunchTransientTaskListener (LaunchTransientTaskListener pListener)
  {
    if (!mLaunchTransientTaskListeners.contains (pListener))
      mLaunchTransientTaskListeners.addElement (pListener);
  }

  public void removeLaunchTransientTaskListener (LaunchTransientTaskListener pListener)
  {
    mLaunchTransientTaskListeners.removeElement (pListener);
  }

  //---------------------------------------------------
  //---------------------------------------------------
  // ReadOnlyableComponent Methods

  public void setReadOnly ()
  {
    // Turns off the popup flag and drag and drop, then disables every action the template
    // produced.
    setEnablePopupMenu (false);
    allowDnD (false);

    // Each action is disabled only if the lookup in the constructor produced one.
    if (mCreateAction != null) {
      mCreateAction.setEnabled (false);
    }

    if (mDeleteLinkAction != null) {
      mDeleteLinkAction.setEnabled (false);
    }

    if (mDuplicateAction != null) {
      mDuplicateAction.setEnabled (false);
    }

    if (mDeleteAction != null) {
      mDeleteAction.setEnabled (false);
    }

    if (mOwnerAction != null) {
      mOwnerAction.setEnabled (false);
    }

    if (mAccessRightsAction != null) {
      mAccessRightsAction.setEnabled (false);
    }
  }

  //---------------- RepositoryItemDetailEditorListener ----------------------------------
  //---------------- RepositoryItemDetailEditorListener ----------------------------------
  /** Collection of RepositoryItemDetailEditorListeners. */
  Vector mRepositoryItemDetailEditorListeners = new Vector ();

  //------------------------------------------------------------------------------
  /**
   * Adds a RepositoryItemDetailEditorListener.
   */
  public void addRepositoryItemDetailEditorListener (RepositoryItemDetailEditorListener l)
  {
    if (!mRepositoryItemDetailEditorListeners.contains(l))
      mRepositoryItemDetailEditorListeners.addElement(l);
  }

  //------------------------------------------------------------------------------
  /**
   * Removes a RepositoryItemDetailEditorListener.
   */
  public void removeRepositoryItemDetailEditorListener (RepositoryItemDetailEditorListener l)
  {
    mRepositoryItemDetailEditorListeners.removeElement (l);
  }

  //------------------------------------------------------------------------------
  /**
   * Fires a repository item detail editor event for the given cell, or launches
   * a transient task for the row's item when that is enabled.
   */
  public void fireRepositoryItemDetailEditorEvent (int pRow, int pColumn)
  {
    // The value is read from the double-clicked cell, not from the row's bean.
    Object object = getValueAt (pRow, pColumn);

    // When the cell holds a RepositoryItemNode every detail-editor listener gets an event for it,
    // and no task is launched even if launching is enabled.
    if (object instanceof RepositoryItemNode) {
      // Deal with RepositoryItemDetailEditorListenerListeners
      Enumeration e = mRepositoryItemDetailEditorListeners.elements ();
      while (e.hasMoreElements ())
	{
	  RepositoryItemDetailEditorListener list = (RepositoryItemDetailEditorListener)e.nextElement ();
          list.editRepositoryItemDetail (new RepositoryItemDetailEditorEvent(this, (RepositoryItemNode)object));
	}
    } else if (mEnableTransientTaskLaunch) {
      // This cast requires the model to be a MultipleRepositoryItemTableModel.
      MultipleRepositoryItemTableModel model = (MultipleRepositoryItemTableModel)getModel();
      Object obj = model.getBeanAtIndex (pRow);

      Enumeration e = mLaunchTransientTaskListeners.elements ();
      while (e.hasMoreElements ())
      {
	LaunchTransientTaskListener listener = (LaunchTransientTaskListener)e.nextElement ();
        // The row's bean must be a ClientRepositoryItem, or this cast throws ClassCastException.
        listener.launchTransientTask ((ClientRepositoryItem)obj);
      }
    }
  }


  //---------------- ValidActionsListener ----------------------------------
  //---------------- ValidActionsListener ----------------------------------
  /** Collection of ValidActionsListeners. */
  Vector mValidActionsListeners = new Vector ();

  //------------------------------------------------------------------------------
  /**
   * Adds a ValidActionsListener.
   */
  public void addValidActionsListener (ValidActionsListener l)
  {
    if (!mValidActionsListeners.contains(l))
      mValidActionsListeners.addElement(l);
  }

  //------------------------------------------------------------------------------
  /**
   * Removes a ValidActionsListener.
   */
  public void removeValidActionsListener (ValidActionsListener l)
  {
    mValidActionsListeners.removeElement (l);
  }

  //------------------------------------------------------------------------------
  /**
   * Fires a valid actions event
   */
  public void fireValidActionsEvent ()
  {
    int validActions = 0;

    // Deal with ValidActionsListenerListeners
    if (mValidActionsListeners != null) {

      // getValidActions is evaluated again for each listener, so every listener receives a new
      // event built from the current beans and selection.
      Enumeration e = mValidActionsListeners.elements ();
      while (e.hasMoreElements ())
      {
        ValidActionsListener list = (ValidActionsListener)e.nextElement ();
        list.validActionsChanged (new ValidActionsEvent (this, getValidActions ()));
      }
    }
  }

  //---------------------------------------------------
  /**
   * Get the valid actions for this component
   **/
  public int getValidActions ()
  {
    // The result depends only on whether both bean arrays are non-null, not on how many beans
    // exist or are selected.
    if ((getBeans () != null) && (getSelectedBeans () != null)) {
      return 11;
    } else {
      return 2;
    }
  }

  //---------------------------------------------------
  /**
   * Get the list of valid action types for this component
   **/
  public String[] getValidActionTypes () { return null; }


//---------------------------------------
  public void setBeans (Object[] pIds, Object[] pBeans) throws IntrospectionException, PropertyNotFoundException
  {
    super.setBeans (pIds, pBeans);
    // The event is fired after the superclass has stored the beans, so listeners see the new rows;
    // if the superclass throws, no event is fired.
    fireValidActionsEvent ();
  }

  public void addBean (Object pId, Object pBean) throws IntrospectionException, PropertyNotFoundException
  {
    super.addBean (pId, pBean);
    // Fired after the bean is added, and skipped if the add throws.
    fireValidActionsEvent ();
  }

  public void removeBean (Object pId, Object pBean)
  {
    super.removeBean (pId, pBean);
    // Fired after the bean is removed, so listeners see the shorter list.
    fireValidActionsEvent ();
  }

  //---------------------------------------
  /**
   * Override superclass.
   **/

  public void valueChanged (ListSelectionEvent e)
  {
    super.valueChanged (e);

    // Events are skipped while the selection is still changing, so a drag selection fires once
    // when it settles.
    if (e.getValueIsAdjusting ())
      return;

    fireValidActionsEvent ();
  }

  //-------------------------------------
  /**
   * Allow clients to add a different item type to this multiple repository item table.
   **/
  public void addItem ()
  {
    // All three addItem overloads share type code 0; this one passes no descriptor names and true
    // for the last flag.
    fireDisplayAction (0, null, true);
  }

  //---------------------------------------
  /**
   * Allow clients to add a different item type to this multiple repository item table.
   **/
  public void addItem (String pItemDescripName, boolean pAskId)
  {
    // The single name is wrapped in a one-element array, and pAskId is forwarded in the event's
    // create-subtypes slot.
    fireDisplayAction (0, new String[] { pItemDescripName }, pAskId);
  }

  //---------------------------------------
  /**
   * Allow clients to add a different item type to this multiple repository item table.
   **/
  public void addItem (String[] pItemDescripNames, boolean pAskId)
  {
    fireDisplayAction (0, pItemDescripNames, pAskId);
  }

  //---------------------------------------
  public void addExistingItem ()
  {
    // The addExistingItem overloads share type code 1; only this no-argument form passes true for
    // the last flag, the named forms pass false.
    fireDisplayAction (1, null, true);
  }

  //---------------------------------------
  public void addExistingItem (String pItemDescripName)
  {
    fireDisplayAction (1, new String[] { pItemDescripName }, false);
  }

  //---------------------------------------
  public void addExistingItem (String[] pItemDescripNames)
  {
    fireDisplayAction (1, pItemDescripNames, false);
  }

  //---------------------------------------
  public void addNewItem ()
  {
    // The addNewItem overloads share type code 2 and forward pAskId in the create-subtypes slot,
    // as addItem does.
    fireDisplayAction (2, null, true);
  }

  //---------------------------------------
  public void addNewItem (String pItemDescriptorName, boolean pAskId)
  {
    fireDisplayAction (2, new String[] { pItemDescriptorName }, pAskId);
  }

  //---------------------------------------
  public void addNewItem (String[] pItemDescriptorNames, boolean pAskId)
  {
    fireDisplayAction (2, pItemDescriptorNames, pAskId);
  }

  //---------------------------------------------------
  /**
   * Duplicates the selected item
   **/
  public void duplicateItem ()
  {
    // Duplicate, delete, delete link, access rights and owner each pass their own code with no
    // names and false, and the listener works out which item is meant.
    fireDisplayAction (6, null, false);
  }


  //---------------------------------------------------
  /**
   * Deletes the item.
   **/
  public void deleteItem ()
  {
    fireDisplayAction (3, null, false);
  }

  //---------------------------------------------------
  /**
   * Deletes the link to the item.
   **/
  public void deleteItemLink ()
  {
    fireDisplayAction (4, null, false);
  }

  //-------------------------------------
  /**
   * Sets the access rights for the selected item.
   **/
  public void setAccessRights ()
  {
    fireDisplayAction (7, null, false);
  }

  //-------------------------------------
  /**
   * Sets the owner of the selected item.
   **/
  public void setOwner ()
  {
    fireDisplayAction (8, null, false);
  }

//-------------------------------------
} // MultiRepositoryItemTable
