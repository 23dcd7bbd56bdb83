package atg.ui.bizui;

import atg.beans.DynamicBeanInfo;
import atg.beans.DynamicPropertyDescriptor;
import atg.core.util.ClassAlias;
import atg.core.util.TwoDigitYearException;
import atg.service.event.ConfigurableAction;
import atg.ui.bizui.event.SensorRuleUpdateEvent;
import atg.ui.bizui.event.SensorRuleUpdateListener;
import atg.ui.bizui.model.SensorActionObject;
import atg.ui.bizui.model.SensorClient;
import atg.ui.bizui.model.SensorConstants;
import atg.ui.bizui.model.SensorContentTreeObject;
import atg.ui.bizui.model.SensorPageTreeObject;
import atg.ui.bizui.model.SensorTreeObject;
import atg.ui.bizui.model.SensorViewTreeObject;
import atg.ui.common.DevAction;
import atg.ui.common.DevApp;
import atg.ui.common.DevLabel;
import atg.ui.common.DevList;
import atg.ui.common.DevOptionPane;
import atg.ui.common.DevResourceBundle;
import atg.ui.common.UIUtilities;
import atg.ui.common.model.ProjectModel;
import atg.ui.document.model.DocumentTreeObject;
import atg.ui.repository.model.RepositoryFolderNode;
import atg.ui.repository.model.RepositoryItemNode;
import atg.ui.repository.model.RepositoryViewNode;
import atg.ui.xuill.Xuill;
import atg.xcl.XclContext;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.text.MessageFormat;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * TrackingTask class defines the behaviour for the Tracking task panel
 * It contains code to build the task UI during its initialization and to
 * control it while it is in use.
 * 
 * @see TaskPanel
 **/
public class TrackingTask extends TaskPanel implements 
  TreeSelectionListener,
  ListSelectionListener,
  SensorRuleUpdateListener,
  SensorConstants {
  
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/TrackingTask.java#3 $$Change: 1174377 $";

  /****************************************************************************
   * Static Variables
   ****************************************************************************/

  public static final DevResourceBundle RESOURCES =
    DevResourceBundle.getBundle("atg.ui.bizui.ManagerAppResources");

  // Internal strings
  static final String TRACKING_LIST_TITLE  = RESOURCES.getString("pccTrackingListTitle");
  static final String ACTION_TOPIC_TITLE   = RESOURCES.getString("pccTrackingTypeTitle");
	static final String ACTION_LIST_TITLE = RESOURCES.getString("pccTrackingActionListTitle");
  static final String EMPTY_ACTION_HELP = RESOURCES.getString("pccEmptyActionHelp");
  static final String WARNING_TITLE = RESOURCES.getString("pccTrackingActionWarningTitle");
  static final String WARNING_MESSAGE = RESOURCES.getString("pccTrackingActionWarningMessage");
  static final String WARNING_TAG_MESSAGE = RESOURCES.getString("pccTrackingActionTagWarningMessage");
  static final String REVERT_TEXT = RESOURCES.getString("pccTrackingRevertMessage");
  static final String REVERT_TITLE = RESOURCES.getString("pccTrackingRevertTitle");
  static final String DELETE_TEXT = RESOURCES.getString("pccTrackingDeleteMessage");
  static final String DELETE_TITLE = RESOURCES.getString("pccTrackingDeleteTitle");
  static final String SAVE_TEXT = RESOURCES.getString("pccTrackingSaveMessage");
  static final String SAVE_TITLE = RESOURCES.getString("pccTrackingSaveTitle");
  static final String CANCEL_HANDLER = RESOURCES.getString("pccRevertSensor");
  static final String SAVE_HANDLER = RESOURCES.getString("pccSaveSensor");

  // Toolbar icons
  static Icon DELETE_ICON = UIUtilities.loadImageIcon(RESOURCES.getString("deleteIcon"));

  // Card Panels
  public static final String ACTION_PANEL = "actionPanel";
  public static final String BLANK_PANEL = "blankPanel";

  /****************************************************************************
   * Instance Variables
   ****************************************************************************/

	SensorClient mSensorClient;

  // Panels
  CardLayout mActionCardLayout;
  JPanel     mActionCardPanel;

  // Tree components
  SensorTree mSensorTree;

	// The profile types for Sensors.
	SensorTreeObject[] mTypes;
	
  // Content area components
  JPanel mSensorPanel;
	DevList     mSensorTypeList;
	SensorListModel[] mSensorTypeListModel = null;
	DevList     mActionList;
  SensorRulePanel mRulePanel;
	
  // Selection members.
  SensorTreeNode   mCurrentTreeNode;     // Current tree selection
  SensorTreeObject mCurrentSensor;
	SensorTypeNode   mCurrentTypeNode;     // Current Type list model
	int              mCurrentSensorType;
  SensorActionObject mCurrentSensorAction; // Current action selections
	SensorActionObject[] mSensorActions;
	
  // State variables for tracking the handler modification and its save state.
	int mNewActionsCreated = 0;
	boolean mActionsDeleted = false;
	boolean mNeedsSave = false;
	
	// private members
  XclContext mContext = null;
  DevAction mNewSensor;
  DevAction mNewAction;
  DevAction mSaveAction;
  DevAction mCancelAction;
  DevAction mDeleteAction;
  DevAction mDeleteSelectionAction;
  DevAction mSelectAllAction;
	

  /****************************************************************************
   * Task lifecycle
   ****************************************************************************/

  /**
   * Resets the task state and looks up the sensor client for the new model.
   **/
  public void setProjectModel(ProjectModel pModel) {
    // Track state on a per-model basis
		mActionsDeleted = false;
		mNeedsSave = false;
		mNewActionsCreated = 0;
    mCurrentSensor = null;
    mCurrentSensorAction = null;
		mCurrentTreeNode = null;
		mCurrentTypeNode = null;
    mActionList = null;
		mSensorTypeListModel = null;
		// Without a model the previous sensor client is kept.
		if (pModel != null) 
		  mSensorClient = (SensorClient) pModel.getTool("sensorClient");
		super.setProjectModel(pModel);
  }
	
  public void startTask() {
  }
  public boolean stopTask() {
		// Stopping the task forces out pending edits, dropping invalid or incomplete actions
		// instead of refusing to stop.
		saveSensor(true);
		return true;
  }
  // Override in case there is unsaved state.
  public boolean shutdown() {
    if (mCurrentSensorAction != null) {
			// The user is asked only when there is an unsaved edit of the current action; shutdown
			// is allowed whatever the answer.
			if (mNeedsSave) {
				int result = showConfirmSensorDialog
					(SAVE_TEXT, SAVE_TITLE);
				if (result  == JOptionPane.YES_OPTION) {
					saveSensor(true);
					return true;
				}
				return true;
			}
		}
    return true;
  }

  /**
   * Override createPanes to build the panels
   * Left       - Tree of Sensors.
   * Right      - Card panel with the sensor type list, the action list
	 *              and the rule panel for the selected action.
   **/
  protected void createPanes() {

    JPanel outerPanel = new JPanel(new BorderLayout());
    outerPanel.add(new DevLabel(TRACKING_LIST_TITLE), BorderLayout.NORTH);
    
    // Create Left side pane for the tree
    
    JPanel treePanel = new JPanel() {
      public static final String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/TrackingTask.java#3 $$Change: 1174377 $";
      public Dimension getMinimumSize() { 
        return LEFT_MIN_SIZE;
      }
      public Dimension getPreferredSize() {
        return LEFT_PREF_SIZE;
      }
    };
    
    treePanel.setLayout(new BorderLayout());
    
    mSensorTree = new SensorTree(mModel);
    mSensorTree.addTreeSelectionListener(this);
    
    // Add to scrollpane
    treePanel.add(UIUtilities.
                  createScrollPane(mSensorTree), 
                  BorderLayout.CENTER);

    // Create Action Card Panel
            
    mActionCardPanel =  new JPanel() { 
      public static final String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/TrackingTask.java#3 $$Change: 1174377 $";
      public Dimension getMinimumSize() { 
        return RIGHT_MIN_SIZE;
      }
      public Dimension getPreferredSize() {
        return RIGHT_PREF_SIZE;
      }
    };

    mActionCardLayout = new CardLayout();
    mActionCardPanel.setLayout(mActionCardLayout);
    
    mActionCardPanel.add(new JPanel(), BLANK_PANEL);
    
    // Create Rule Panel
		
    mSensorPanel = new JPanel(new BorderLayout(5, 10));
    mSensorPanel.setBorder(BorderFactory.createEmptyBorder(0, 2, 5, 2));
    
		// populate the profile types for Sensors.
		mTypes = mSensorClient.getSubjectTopics();
    // One list model per subject topic; a null topic array leaves mSensorTypeListModel null.
    if (mTypes != null)
      mSensorTypeListModel = new SensorListModel[mTypes.length];
    
    for (int i=0; mTypes != null && i < mTypes.length; i++) {
      mSensorTypeListModel[i] = new SensorListModel(mModel, mTypes[i].getSubject());
    }
    
		mSensorTypeList = new DevList();
    mSensorTypeList.setVisibleRowCount(5);
		mSensorTypeList.addListSelectionListener(this);

    JPanel actionTypePanel = new JPanel(new BorderLayout(2, 2));
		JLabel actionTypeTitle = new DevLabel(ACTION_TOPIC_TITLE);
    actionTypeTitle.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
		actionTypePanel.add(actionTypeTitle, BorderLayout.NORTH);
		actionTypePanel.add(UIUtilities.
                        createScrollPane(mSensorTypeList), 
                        BorderLayout.CENTER);
    
    JPanel actionArrayPanel = new JPanel(new BorderLayout(10, 2));
		JLabel actionListTitle = new DevLabel(ACTION_LIST_TITLE);
    actionListTitle.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
		actionArrayPanel.add(actionListTitle, BorderLayout.NORTH);
    
		mActionList = new DevList(new DefaultListModel());
		mActionList.setVisibleRowCount(5);
    mActionList.addListSelectionListener(this);
    actionArrayPanel.add(UIUtilities.
                         createScrollPane(mActionList), 
                         BorderLayout.CENTER);

		mRulePanel = new SensorRulePanel(mRepositoryClient, mSensorClient);
		mRulePanel.addSensorRuleUpdateListener(this);

    JPanel actionRulePanel = new JPanel(new BorderLayout());
    actionRulePanel.add(mRulePanel, BorderLayout.CENTER);

    JPanel borderPanel = new JPanel(new BorderLayout(0, 10));
    borderPanel.add(actionArrayPanel, BorderLayout.CENTER);
    borderPanel.add(actionRulePanel, BorderLayout.SOUTH);

    mSensorPanel.add(actionTypePanel, BorderLayout.NORTH);
    mSensorPanel.add(borderPanel, BorderLayout.CENTER);

    mActionCardPanel.add(mSensorPanel, ACTION_PANEL); 
    
    JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                                          treePanel,
                                          mActionCardPanel);
    
    splitPane.setBorder(null);
    outerPanel.add(splitPane, BorderLayout.CENTER);

    add(outerPanel, BorderLayout.CENTER);      
  }
  
  /****************************************************************************
   * Supporting Bean info for Action selection.
	 ****************************************************************************/

  /** Returns the profile bean info from the repository client **/
  DynamicBeanInfo getProfileBeanInfo() {
    return mRepositoryClient.getProfileBeanInfo();
	}

  /****************************************************************************
	 * Static Sensor actions - Tree Operations
   ****************************************************************************/
	
  /** Show repository browser to create a new Sensor for a repositoryItem **/
  public void newSensor() {
    String type = null;
    if (mCurrentTreeNode != null) { 
      // Subjects 1, 2 and 3 map to the document, folder and view pickers; other subjects leave the
      // picker type null.
      if (mCurrentTreeNode.getSubject() == 1) {
        type = RepositoryDocumentPicker.DOCUMENT;
      }
      else if (mCurrentTreeNode.getSubject() == 2) {
        type = RepositoryDocumentPicker.FOLDER;
      }
      else if (mCurrentTreeNode.getSubject() == 3) {
        type = RepositoryDocumentPicker.VIEW;
      }
    }   
    Object treeObj =
      RepositoryDocumentPicker.getSelectedItem(UIUtilities.getFrameAncestor(this),
                                               mModel,
                                               type);
    if (treeObj == null)
      return;
    SensorTreeObject sensor = null;
		
    if (treeObj instanceof RepositoryItemNode &&
        ((RepositoryItemNode)treeObj).isContentItem()) {
      sensor = new SensorContentTreeObject((RepositoryItemNode) treeObj,
                                           mRepositoryClient);
    }
    else if (treeObj instanceof RepositoryFolderNode) {
      sensor = new SensorContentTreeObject((RepositoryFolderNode) treeObj);
    }
    else if (treeObj instanceof RepositoryViewNode) {
      sensor = new SensorViewTreeObject((RepositoryViewNode) treeObj,
                                        mRepositoryClient);
    }
    else if (treeObj instanceof DocumentTreeObject) {
      sensor = new SensorPageTreeObject((DocumentTreeObject) treeObj);
    }
		
    // Associate profile Type information with the Sensor object.
    sensor = mSensorClient.addBeanInfosToSensor(sensor);
    if (sensor != null) {
      SensorTreeModel model = (SensorTreeModel) mSensorTree.getModel();
      TreeNode treeNode = model.addNode(sensor);
			// Finally select the node, which will update things
			TreeNode[] pathNodes = 
				((DefaultMutableTreeNode)treeNode).getPath();
			TreePath path = new TreePath(pathNodes);
			// Selecting the path fires valueChanged, which loads the new sensor into the type and
			// action lists.
			mSensorTree.setSelectionPath(path);
		}
  }

	/**
	 *  Save current list of actions for the selected sensor and 
	 *	profile Type combination.
	 */
	public void saveSensor() {
		saveSensor(false);
	}

	void saveSensor(boolean pForce) {
    UIUtilities.startBusyOperation(this);
    try {
      // The handler is written only when the current action was stored or was dropped without
      // blocking.
      if (saveAction(pForce))
        saveHandler();
    } finally {
      UIUtilities.endBusyOperation(this);
    }
	}

	/**
	 * Revert/cancel any pending changes
	 */
	public void revertSensor() {
    // After confirmation the pending flags are cleared before reloading, so updateEventHandler's
    // forced save writes nothing and the stored actions are reloaded.
    int result = showConfirmSensorDialog(REVERT_TEXT, REVERT_TITLE);
    if (result == JOptionPane.YES_OPTION) {
			mNeedsSave = false;
			mNewActionsCreated = 0;
			mActionsDeleted = false;
      updateEventHandler();
    }
	}
	
  /** Deletes the selected Sensor. **/
  public void deleteSensor() {
    int result = showConfirmSensorDialog(DELETE_TEXT, DELETE_TITLE);
    
    if (result == JOptionPane.YES_OPTION) {
			// Repository-backed sensors lose every handler and their tree node; other sensors lose
			// only the handler for the current type.
			if ((mCurrentSensor instanceof SensorViewTreeObject) ||
					(mCurrentSensor instanceof SensorContentTreeObject) ||
					(mCurrentSensor instanceof SensorPageTreeObject)) {
				mSensorClient.deleteAllHandlers(mCurrentSensor);
				mNeedsSave = false;
				mNewActionsCreated = 0;
				mActionsDeleted = false;
				// Follow the delete of the handler with the update of the tree.
				mSensorTree.deleteSelectedNode();
        mCurrentSensor = null;
        mCurrentTreeNode = null;
        updateEventHandler();
			}
			else {
				// Only delete the handler; the tree node stays.
				mSensorClient.deleteHandler(mCurrentSensor, mCurrentSensorType);
        mCurrentSensor = null;
			}
    }
  }	
	
	/*****************************************************************************
   * Dynamic Sensor Action Operations 
	 *******************************************************************************/

  /** Create a new action, dropping the current one if it is incomplete **/
  public void newAction() {
    // An unfinished current action is discarded before another is added, so at most one incomplete
    // action exists at a time.
    if (!isComplete(mCurrentSensorAction))
      deleteAction(mCurrentSensorAction, true);
    newAction(null);
  }
  
  /** Add the given action, or a new one, to the list of the current sensor **/
  void newAction(SensorActionObject pObj) {
    
    // Actions can be added to repository-backed sensors, or to other sensors that allow handlers.
    if (mCurrentSensor != null && 
        (mCurrentSensor instanceof SensorContentTreeObject ||
         mCurrentSensor instanceof SensorViewTreeObject ||
         mCurrentSensor instanceof SensorPageTreeObject ||
         mCurrentSensor.allowsHandlers())) {
      SensorActionObject newAction = null;
      if (pObj != null) {
        newAction = pObj;
      }
      else {
        newAction = new SensorActionObject();
      }
      
      SensorActionObject[] newAllActions = null;
      DefaultListModel model = (DefaultListModel) mActionList.getModel();
      // The array grows by one per new action; an absent or empty array is replaced by one holding
      // just the new action.
      if (mSensorActions != null && mSensorActions.length > 0) {
        newAllActions = new SensorActionObject[mSensorActions.length + 1];
        System.arraycopy(mSensorActions, 0, newAllActions, 0, mSensorActions.length);
        newAllActions[mSensorActions.length] = newAction;
        mSensorActions = newAllActions;
      }
      else {
        mSensorActions = new SensorActionObject[1];
        mSensorActions[0] = newAction;
      }

      SensorActionDisplayObject action = new SensorActionDisplayObject(newAction, mCurrentSensor, getProfileBeanInfo());
      model.addElement(action);
      // Selecting the new action fires the list listener, which saves the previously selected
      // action and opens this one in the rule panel.
      mActionList.setSelectedValue(action, true);
      mNewActionsCreated ++;
      mNeedsSave = true;
      setCurrentEnabledState();
    }
  }

	/**
	 * Updates the actual repository item with the current action
	 */
	boolean saveAction(boolean pForceSave) {
    // Returns false only when a complete but invalid action is found and the save is not forced,
    // which makes saveSensor skip writing the handler.
    if (mCurrentSensorAction != null && mNeedsSave) {
      boolean isComplete = isComplete(mCurrentSensorAction);
      String warningMessage = null;
      if (isComplete) {
        warningMessage = isValid(mCurrentSensorAction);
			       
        if (warningMessage != null) {
          DevOptionPane.showMessageDialog(UIUtilities.getWindowAncestor(this),
                                          warningMessage, WARNING_TITLE, JOptionPane.WARNING_MESSAGE);
          if (!pForceSave) {
            return false;
          }
        } else {
          mNeedsSave = false;
          mSensorClient.updateAction(mCurrentSensorAction);
        }
      } 
      // On a forced save, an invalid action is dropped after the warning is shown, so switching
      // away never keeps a value that cannot be parsed.
      if (!isComplete || (pForceSave && warningMessage != null)) {
        // Incomplete actions, and invalid ones on a forced save,
        // are removed from the list.
        mNeedsSave = false;
        deleteAction(mCurrentSensorAction, true);
      }
      setCurrentEnabledState();
      return true;
    }
    return true;
	}
	
	/**
	 * Delete a set of actions
	 */
	public void deleteSelectedActions() {
    int[] selIndex = mActionList.getSelectedIndices();
    if (selIndex != null) {
      // Deleting from the highest selected index down keeps the lower indices valid; only the last
      // call, with i equal to 0, repositions the selection.
      for (int i=selIndex.length-1; i >= 0; i--) {
        // The selected indices index mSensorActions directly, which relies on the array and the
        // list model holding the same order.
        deleteAction(mSensorActions[selIndex[i]], i != 0);
      }
    }
	}
	
	/**
	 * Deletes a specific action from the transient model and from the
	 * model list display. 
	 */
	void deleteAction(SensorActionObject pDeleteAction, boolean pMultiDelete) {
    // Any delete clears the pending-edit flag, so a later saveAction will not write back an action
    // that has just been removed from the list.
    if (pDeleteAction != null) {
      mNeedsSave = false; // reset state.
      int deletedIndex;
      int selIndex = mActionList.getSelectedIndex();
      deletedIndex = selIndex;
      SensorActionObject[] newAllActions = null;
      SensorActionObject newSelection = null;
      // An action with no path was never stored, so deleting it only undoes a pending creation; a
      // stored one marks the handler as needing a rewrite.
      if (pDeleteAction.getPath() == null) {
        mNewActionsCreated --;
      } else {
        mActionsDeleted = true;
			}
			// The list is rebuilt by identity, skipping the deleted object, so the result is
			// exactly one shorter only if the action occurs once in mSensorActions.
			if ((mSensorActions != null) && (mSensorActions.length > 1)) {
        int newlength = mSensorActions.length - 1;
        newAllActions = new SensorActionObject[newlength];
				int j = 0;
				for (int i=0; i < mSensorActions.length; i++) {
          if (mSensorActions[i] != pDeleteAction) {
            newAllActions[j++] = mSensorActions[i];
          } else {
            deletedIndex = i;
					}
				}
				mSensorActions = newAllActions;
              
        // Get the list model to delete the action, which will also
        // update the display.
        DefaultListModel model = (DefaultListModel) mActionList.getModel();
        // deletedIndex is the position found in mSensorActions, which stays parallel to the list
        // model because both are appended and removed together.
        model.removeElementAt(deletedIndex);

        // Keep the selection within the shortened list.
        if (!pMultiDelete) {
          // Example: with five actions and the selected one at index 4 deleted, newlength is 4, so
          // the selection moves to index 3.
          if (selIndex == deletedIndex){
            if (newlength >  selIndex)
              mActionList.setSelectedIndex(selIndex);
            else
              mActionList.setSelectedIndex(selIndex-1);
          }
          // If we have deleted something early in
          // the list then move up a position
          if (selIndex > deletedIndex)
            mActionList.setSelectedIndex(selIndex-1);                
        }
      } else {
        // A single remaining action is removed by clearing everything, which also clears the rule
        // panel, because there is nothing left to select.
        mSensorActions = null;
        mCurrentSensorAction = null;
        mRulePanel.setAction(null);
        DefaultListModel model = (DefaultListModel) mActionList.getModel();
        model.removeAllElements();
			}
			setCurrentEnabledState();
		}
	}
	
	public void selectAllActions() {
    if (mSensorActions != null )
      mActionList.setSelectionInterval(0, mSensorActions.length-1);
	}
	
	/******************************************************************************
	 * Supporting utilities for accessing and manipulating Sensors and their handlers
	 ******************************************************************************/	
	
  public void refresh() {
    mSensorTree.refresh();
  }
	/**
	 * Verify whether all fields are complete to be able to save a collection
	 * of actions.
	 */
	boolean isComplete(SensorActionObject pActionObj) {
    // An action is complete only when it has an operator, a target property, and either a source
    // property or a static value.
    String operator = SensorActionDisplayObject.getDisplayOperator(pActionObj);
    if (operator == null) {
      return false;
    }
    ConfigurableAction action = pActionObj.getAction();
    // Verify 
    if (action.getModifierPropertyName() == null &&
        action.getModifierStaticValue() == null)
      return false;
    if (action.getModifiedPropertyName() == null)
      return false;

		return true;
	}

  /**
	 * verify whether the Modifier static value is valid for the target format
	 * required by the selected property.
	 **/	
	String isValid(SensorActionObject pActionObj) {
    if (pActionObj == null)
      return null;
    ConfigurableAction action = pActionObj.getAction();
    String modifierValue = action.getModifierStaticValue();
    if (modifierValue == null)
      return null;
    // Get the required format for the property.
    String propName = getPropertyName(action.getModifiedPropertyName());
    DynamicBeanInfo itemDesc = getProfileBeanInfo();
    DynamicPropertyDescriptor propDesc = null;
    if (itemDesc != null) 
      propDesc = (DynamicPropertyDescriptor) 
        itemDesc.getPropertyDescriptor(propName);

    Class propClass = null;
    PropertyEditor pEditor = null;
    if (propDesc != null) {
      propClass = propDesc.getPropertyType();
			// And verify this against the one we can parse.
      String operator = SensorActionDisplayObject.getDisplayOperator(pActionObj);
      // For an append operator on an array property, the value is a single element, so it is
      // parsed with the component type's editor.
      if (SensorActionDisplayObject.isAppend(operator) && propClass.isArray()) {
        propClass = propClass.getComponentType();
        pEditor = PropertyEditorManager.findEditor(propClass);
      } else {
        pEditor = propDesc.createPropertyEditor();		
      }
    }

    Object obj = modifierValue;
    // The warning names the offending value and the target class; propClass may still be null here
    // when the property is unknown.
    String message =
      MessageFormat.format(WARNING_MESSAGE, obj, ClassAlias.encodeClassName(propClass));

    if (pEditor != null) {
      try {
				pEditor.setAsText((String)obj);
				obj = pEditor.getValue();
			} catch (TwoDigitYearException exc) {
				return exc.toString();
			} catch (NumberFormatException nfe) {
				System.err.println("NumberFormatException " + nfe);
				return message.toString();
			} catch (IllegalArgumentException iae) {
				// An editor with tags accepts only those values, so the warning lists them, comma
				// separated, for example "a, b, c".
				if (pEditor.getTags() != null) {
					String[] tags = pEditor.getTags();
					StringBuffer buf = new StringBuffer();
					for (int i=0; i < tags.length; i++) {
						if (i != 0)
							buf.append(", ");
						buf.append(tags[i]);
					}
					message = MessageFormat.format(WARNING_TAG_MESSAGE, obj, buf.toString());
				} else {
					message = iae.toString();
				}
				return message.toString();
			}
		} else if ((propClass != null) &&
							 (obj != null) &&
							 (!propClass.isAssignableFrom(obj.getClass()))) {
			return message.toString();
		}
    return null;
  }
  
  /**
   * Keeps only the part after the last dot, for example "a.b.c" gives "c"; a name without a dot is
   * returned unchanged.
   */
  String getPropertyName(String pString) {
    if (pString == null)
      return pString;
		int index = pString.lastIndexOf('.');
		if (index != -1) {
			return pString.substring(index+1);
    } else {
      return pString;
		}
  }	
  
	/**
	 * Stores the entire list of actions into the repository.
	 */
	void saveHandler() {
		// Nothing is written unless an action was added or a stored one removed; edits to existing
		// actions are stored earlier by saveAction through updateAction.
		if (mNewActionsCreated == 0 && !mActionsDeleted) {
			mNewActionsCreated = 0;
			mActionsDeleted = false;
			return;
		}
    
		mNewActionsCreated = 0;
		mActionsDeleted = false;
		// An empty action list deletes the whole handler for this sensor and type instead of
		// storing an empty one.
		if (mSensorActions == null || 
				mSensorActions.length == 0) {
			mSensorClient.deleteHandler(mCurrentSensor, 
																 mCurrentSensorType);
			mCurrentSensor.removeHandlerPath(mCurrentSensorType);
      mCurrentSensor = null;
		} else {
			String handlerPath = 
				mSensorClient.updateHandler(mCurrentSensor, 
																   mCurrentSensorType,
																   mSensorActions);
			mCurrentSensor.setHandlerPath(handlerPath, mCurrentSensorType);
		}
		setCurrentEnabledState();
	}
  
  void updateEventHandler() {
		// Cache the selected values for actions.
		SensorTreeObject selectedObj = null;
		if (mCurrentTreeNode != null)
			selectedObj = mCurrentTreeNode.getSensorTreeObject();
		int selectedType = -1;
		
		if (mCurrentTypeNode != null)
			selectedType = mCurrentTypeNode.getType();
		// Force any unsaved states to be stored.
		saveSensor(true);
    
		// Get the existing event handler.
		mCurrentSensor = selectedObj;
		mCurrentSensorType = selectedType;
    DefaultListModel model = (DefaultListModel) mActionList.getModel();
    
		if (mCurrentSensor != null &&
				mCurrentSensor.allowsHandlers()) {
			mSensorActions = mSensorClient.getActions(mCurrentSensor, 
																				 mCurrentSensorType);
			model.removeAllElements();
			for (int i=0; mSensorActions != null && i < mSensorActions.length; i++) {
        model.addElement(new SensorActionDisplayObject(mSensorActions[i],
                                                       mCurrentSensor,
                                                       getProfileBeanInfo()));
			}
			mActionCardLayout.show(mActionCardPanel, ACTION_PANEL);
		} else {
			mSensorActions = null;
      model.removeAllElements();
			mActionCardLayout.show(mActionCardPanel, BLANK_PANEL);
		}

		// Select the first action, or clear the rule panel if there is none.
		if (mSensorActions  != null && mSensorActions.length > 0) {      
			mActionList.setSelectedIndex(0);
		} else {
      mRulePanel.setAction(null);
      
		}
    setCurrentEnabledState();
  }

	public void updateActionStatus() {
		setCurrentEnabledState();
	}
	
	/**
	 * Method to set the current state of various components.
	 */
	void setCurrentEnabledState() {

		// If we have actions enable delete and select all and  rule building etc
		if (mSensorActions != null && mSensorActions.length > 0) {
			mNewAction.setEnabled(true);
			mDeleteAction.setEnabled(true);
			mSelectAllAction.setEnabled(true);
      mRulePanel.setEnabled(true);
			
		} else if (mCurrentSensor != null 
               && mCurrentSensor.allowsHandlers()) {
			mNewAction.setEnabled(true);
			mDeleteAction.setEnabled(false);
			mSelectAllAction.setEnabled(false);
      mRulePanel.setEnabled(true);

		} else {
			// Sensor not selected - so disable all actions.
			mNewAction.setEnabled(false);
			mDeleteAction.setEnabled(false);
			mSelectAllAction.setEnabled(false);
      mRulePanel.setEnabled(false);
		}
		
		// If repository item has been selected rather than type, enable delete

		if ((mCurrentSensor instanceof SensorViewTreeObject) ||
				(mCurrentSensor instanceof SensorContentTreeObject) ||
				(mCurrentSensor instanceof SensorPageTreeObject)) {
			mDeleteAction.setEnabled(true);
		} else {
			mDeleteAction.setEnabled(false);
		}
		
		// If there is something to save or cancel
		boolean bEnableSaveCancel = false;
		// Save and revert are enabled while any action is new, edited or deleted.
		if (mNewActionsCreated > 0 || mNeedsSave || mActionsDeleted) {
			bEnableSaveCancel = true;
		}
		mSaveAction.setEnabled(bEnableSaveCancel);
		mCancelAction.setEnabled(bEnableSaveCancel);
	}

	/**
	 * Handle rule updates from the rule panel
	 */
	public void sensorRuleUpdated(SensorRuleUpdateEvent pEvent) {
    // A rule update may carry a new action object, which is first added to the list.
    if (pEvent.getCreateNewActionObject())
      newAction(pEvent.getSensorActionObject());
    mActionList.repaint();
    mNeedsSave = true;
    setCurrentEnabledState();
	}

  /*****************************************************************************
   * Support for interfaces TreeSelectionListener, ListSelectionListener 
   ****************************************************************************/
  
  /** Listener method when the Sensor tree is changed
   **/
  public void valueChanged(TreeSelectionEvent pEvent) {
    SensorTreeNode node = mSensorTree.getSelectedSensorTreeNode();
		// Reselecting the same node is ignored so that the save and reload in updateEventHandler
		// are not repeated.
		if (mCurrentTreeNode == node) 
			return;

    mCurrentTreeNode = node;

    SensorTreeObject treeObj = null;
		ListModel listModel = null;
    if (mCurrentTreeNode != null) {
			treeObj = mCurrentTreeNode.getSensorTreeObject();
		}
    
    mRulePanel.initialize(treeObj);

		if (mCurrentTreeNode != null) {
			// The subject value of the node indexes mSensorTypeListModel directly, so each subject
			// must be below the number of subject topics.
			listModel = mSensorTypeListModel[mCurrentTreeNode.getSubject()];
		}

		// Sensors without handlers get an empty list model so that no type can be selected and no
		// actions are loaded.
		if (treeObj != null &&
        treeObj.allowsHandlers()) {
			mSensorTypeList.setModel(listModel);
		} else {
			// For Sensors for which this panel doesn't apply.
			mSensorTypeList.setModel(new AbstractListModel() {
					public static final String CLASS_VERSION =
						"$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/TrackingTask.java#3 $$Change: 1174377 $";
					public int getSize() { return 0;  }
					public Object getElementAt(int i) { return null; }
      });
		}
		
		// Reset the profile Type selection to match the selected TreeNode object.
    mSensorPanel.doLayout();
		mSensorTypeList.repaint();
		// Selecting the first type fires the list listener, which loads that type's actions
		// through updateEventHandler.
		if (mSensorTypeList.getModel() != null &&
				mSensorTypeList.getModel().getSize() > 0) {
			mSensorTypeList.setSelectedIndex(0);
		}
  }
  
  /** Listener method for the list selection events
   **/
  public void valueChanged(ListSelectionEvent e) {
    if (e.getSource() == mSensorTypeList) {
			// Figure out what type has been selected
			SensorTypeNode node = (SensorTypeNode)
				mSensorTypeList.getSelectedValue();
			// Ignoring a repeated type selection avoids a forced save and a reload of the same
			// actions.
			if (mCurrentTypeNode == node) {
				return;
			}
			mCurrentTypeNode = node;
      updateEventHandler();
    } else if (e.getSource() == mActionList) {
			// Figure out what action has been selected.
			// Invoke method to set rules and update listener
			Object[] objs = mActionList.getSelectedValues();
			SensorActionObject actionObject = null;
			// Only a single selection is edited in the rule panel; a multiple selection leaves
			// actionObject null, so the rule panel is cleared.
			if (objs != null && 
					objs.length == 1) {
        if (objs[0] instanceof SensorActionDisplayObject)
          actionObject = ((SensorActionDisplayObject) objs[0]).getSensorActionObject();
				if (mCurrentSensorAction == actionObject) {
					return;
				}
			}
			// Store the action being edited before switching to the new one.
      UIUtilities.startBusyOperation(this);
      try {
        // The action being left is stored or dropped before the rule panel switches to the new
        // one.
        saveAction(true);
        mCurrentSensorAction = actionObject;
        mRulePanel.setAction(mCurrentSensorAction);
      } finally {
        UIUtilities.endBusyOperation(this);
      }
      
		}
		updateActionStatus();
  }
    
	/**
	 * Simplified method to show dialog to confirm sensor actions.
	 */
  int showConfirmSensorDialog(String pText, String pTitle) {
		String message = null;
		if (mCurrentSensor != null) {
			// For subjects 1 to 3, or when no type is selected, the message names the sensor;
			// otherwise it names the selected type.
			if (mCurrentSensor.getSubject() == 1 || 
					mCurrentSensor.getSubject() == 2 || 
					mCurrentSensor.getSubject() == 3 || 
					mCurrentTypeNode == null)
				message = MessageFormat.format(pText, 
																			 new Object[] {mCurrentSensor.toString()});
			else 
				message = MessageFormat.format(pText, 
																			 new Object[] {mCurrentTypeNode.toString()});
		}
    return DevOptionPane.showConfirmDialog(DevApp.getMainFrame(),
                                           message,
                                           pTitle,
                                           JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
   }
  
	/*****************************************************************************
	 * Actions
	 ****************************************************************************/
  
  /**
   * Action to undo all changes to the profile Sensor.
   */
  protected ResetSensorAction mResetSensorAction = new ResetSensorAction();
  /**
   * Does the same as revertSensor: after confirmation it drops pending changes and reloads the
   * stored actions.
   */
  class ResetSensorAction extends DevAction {
    public static final String CLASS_VERSION =
      "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/TrackingTask.java#3 $$Change: 1174377 $";

    public ResetSensorAction() {
      super(CANCEL_HANDLER);
    }

    public void actionPerformed(ActionEvent e) {
      int result = showConfirmSensorDialog(REVERT_TEXT, REVERT_TITLE);
      if (result == JOptionPane.YES_OPTION) {
        mNeedsSave = false;
        mNewActionsCreated = 0;
        mActionsDeleted = false;
        updateEventHandler();
      }
    }
  }
  
  /** Returns the XCL menu definition for this task **/
  public XclContext getMenuDefinition() {
    // The menu context and its actions are built once; setCurrentEnabledState relies on these
    // actions being set before it runs.
    if (mContext == null) {
      mContext = new XclContext();
      mContext.putElement("Task", this);
      
      Xuill.getTemplate("atg.ui.bizui.TrackingSensorTemplate").buildContext(mContext);
      
      mNewSensor = (DevAction) mContext.getElement("trackingSensorNewSensor");
      mNewAction = (DevAction) mContext.getElement("trackingSensorNewAction");
      
      mSaveAction = (DevAction) mContext.getElement("fileSave");
      mCancelAction = (DevAction) mContext.getElement("fileRevert");
      mDeleteAction = (DevAction) mContext.getElement("fileDelete");
      mDeleteSelectionAction = (DevAction) mContext.getElement("delete");
      mSelectAllAction = (DevAction) mContext.getElement("trackingSensorSelectAll");
    }    
    updateActionStatus();
    return mContext;
  }
}
