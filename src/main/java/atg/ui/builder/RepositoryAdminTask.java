package atg.ui.builder;

import atg.beans.DynamicBeans;
import atg.beans.DynamicPropertyDescriptor;
import atg.beans.PropertyNotFoundException;
import atg.ui.common.DevAction;
import atg.ui.common.DevApp;
import atg.ui.common.DevOptionPane;
import atg.ui.common.DevPrivileged;
import atg.ui.common.HelpAction;
import atg.ui.common.LocaleString;
import atg.ui.common.UIUtilities;
import atg.ui.common.menu.BuilderGroup;
import atg.ui.common.menu.ItemList;
import atg.ui.common.model.ProjectModel;
import atg.ui.common.propeditor.PropertyUtils;
import atg.ui.hub.Hub;
import atg.ui.hub.task.AbstractTransientTask;
import atg.ui.hub.task.HyperlinkedTask;
import atg.ui.hub.task.Task;
import atg.ui.hub.task.VersionedTask;
import atg.ui.repository.event.LaunchTransientTaskListener;
import atg.ui.repository.event.ReselectListener;
import atg.ui.repository.model.ClientRepositoryItem;
import atg.ui.repository.model.RepositoryClient;
import atg.ui.repository.model.RepositoryItemKey;
import atg.ui.repository.model.RepositoryItemNode;
import atg.ui.repository.model.RepositoryItemState;
import atg.ui.repository.model.RepositoryNode;
import atg.xcl.Xcl;
import atg.xcl.XclContext;
import atg.xcl.XclTemplate;
import atg.xml.XMLFileException;

import java.awt.Component;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;

/**
*  This task wraps a primary or transient repository admin panel.
**/
public class RepositoryAdminTask extends AbstractTransientTask
  implements PropertyChangeListener, DevPrivileged, 
    LaunchTransientTaskListener, VersionedTask, HyperlinkedTask {

  public static String CLASS_VERSION =
	  "$Id: //product/DPS/version/11.2/Java/atg/ui/builder/RepositoryAdminTask.java#3 $$Change: 1174377 $"; 
  
  /** 
  *  Map containing the transient repository admins, keyed by repository item.
  **/
  static HashMap sTransientAdmins = new HashMap();

  /** 
  *  Catalog management admin panel 
  **/
  public static final int CATALOG_MANAGEMENT = 1;
  
  public static final int PRICING_AND_PURCHASES = 2;
  
  public static final int PURCHASES_AND_PAYMENTS = 3;

  public static LocaleString LOADING_REPOSITORY_DESCRIPTION
		 = BuilderResources.getLocaleString("loadingRepositoryDescription");
  public static LocaleString MISSING_CONTROLLER_XML
         = BuilderResources.getLocaleString("missingControllerXML");
  public static LocaleString CANT_CREATE_CLASS
         = BuilderResources.getLocaleString("cantCreateClass");
  public static LocaleString NO_ROOT_COMPONENT
         = BuilderResources.getLocaleString("noRootComponent");
  public static LocaleString NOT_OUTERADMINPANEL
       = BuilderResources.getLocaleString("notOuterAdminPanel");
  public static LocaleString NO_REPOSITORY_ADMIN
       = BuilderResources.getLocaleString("noRepositoryAdmin");
  public static LocaleString REPOSITORY_ADMIN_FAILURE
       = BuilderResources.getLocaleString("repositoryAdminFailure");
  public static LocaleString ADMINS_PROP_ERROR
       = BuilderResources.getLocaleString("adminPropErrorMessage");
  public static LocaleString ADMINS_PROP_ERROR_TITLE
       = BuilderResources.getLocaleString("adminPropErrorTitle");
  public static LocaleString REPOSITORY_CONFIRM_SAVE
       = BuilderResources.getLocaleString("repositoryConfirmSave");
  public static LocaleString REPOSITORY_CONFIRM_SAVE_TITLE
       = BuilderResources.getLocaleString("repositoryConfirmSaveTitle");
  public static LocaleString REPOSITORY_CONFIRM_REFRESH 
    = BuilderResources.getLocaleString("repositoryConfirmRefresh");
  public static LocaleString REPOSITORY_CONFIRM_REFRESH_TITLE 
    = BuilderResources.getLocaleString("repositoryConfirmRefreshTitle");

  protected ProjectModel mModel;
  protected RepositoryClient mRepositoryClient; 
  protected OuterAdminPanel mAdminPanel;
  protected RepositoryUIFramework mFramework;
  
  String mTaskKey;
  RepositoryAdminDefinition mAdminDefinition;
  String mID;
  String mAdminName;
  String mRepositoryName;
  boolean mCommerce;
  String mTaskGroup; 
  String mTaskGroupDisplayName; 
  String mTaskGroupInsertGroupName;
  int mTaskGroupInsertType;

  String mTaskMenu;
  
  String mPrivilege;
  String mPrivilegeHeader;

  XclContext mMenuContext = null;

  DevAction mSaveAction, mRevertAction;
  
  /**
  *  This is only set for transient tasks and it points to the definition of
  *  the xml panel.
  **/
  RepositoryAdminDefinition mTransientDefinition;
  
  /**
  *  This is only set for transient tasks.
  **/
  ClientRepositoryItem mTransientItem;
  
  /**
  *  This is only set for transient tasks.
  **/
  RepositoryAdminTask mParentTask;
  
  Map mComponentActions;
  
  boolean mAfterInit = true;
  
  boolean mVersioned = false;
  boolean mReadOnly = false;
  
  /**
  *  Constructor.
  *  @param pRepositoryAdmin a repository admin definition
  **/
  public RepositoryAdminTask(RepositoryAdminDefinition pRepositoryAdmin) {
    mAdminDefinition = pRepositoryAdmin;
    mID = pRepositoryAdmin.getID();
    mAdminName = pRepositoryAdmin.getDisplayName();
    mRepositoryName = pRepositoryAdmin.getRepositoryName();

    // Get placement info.
    mTaskGroup = pRepositoryAdmin.getTaskGroup();
    mTaskGroupDisplayName = pRepositoryAdmin.getTaskGroupDisplayName();
    mTaskGroupInsertGroupName = pRepositoryAdmin.getTaskGroupInsertGroupName();
    mTaskGroupInsertType = pRepositoryAdmin.getTaskGroupInsertType();
    
    // task menu name
    mTaskMenu = pRepositoryAdmin.getTaskMenu();
    
    mVersioned = pRepositoryAdmin.getVersionedRepository();
    
    setPrivilege(pRepositoryAdmin.getPrivilege());
    setPrivilegeHeader(pRepositoryAdmin.getPrivilegeHeader());
    
    // fall back to the repository name when no display name is given
    if (mAdminName == null)
      mAdminName = mRepositoryName;
      
    // The task key doubles as the display name and the lookup key in the task manager. Two admins
    // with the same display name would share one key.
    mTaskKey = getAdminName();
  }

  public String getID() {
    return mID;
  }

  /**
  *  Returns name of admin
  **/
  public String getAdminName() {
    // A transient task is always named after its item, so getAdminName ignores mAdminName while an
    // item is set.
    if (getTransientItem() != null)
      return ((ClientRepositoryItem)getTransientItem()).getName();
      
    return mAdminName;
  }
  
  /**
  *  Returns priority of admin
  **/
  public int getPriority() {
    // A task without a definition reports -1.
    if (mAdminDefinition != null)
      return mAdminDefinition.getPriority();
    else return -1;
  }

  /**
  *  Returns the repository name associated with this Admin
  **/
  public String getRepositoryName() {
    return mRepositoryName;
  }
  
  /**
  *  Returns true if placement is defined
  **/
  public boolean isPlacementDefined() {
    return mTaskGroup != null;
  }
  
  /**
  *  Returns task group name
  **/
  public String getTaskGroup() {
    return mTaskGroup;
  }
  
  /**
  *  Returns task group display name
  **/
  public String getTaskGroupDisplayName() {
    return mTaskGroupDisplayName;
  }
  
  /**
  *  Returns group name of insertion point
  **/
  public String getTaskGroupInsertGroupName() {
    return mTaskGroupInsertGroupName;
  }
  
  /**
  *  Returns insert type
  **/
  public int getTaskGroupInsertType() {
    return mTaskGroupInsertType;
  }

  /**
  *  Returns the name of the menu to which this task belongs
  **/
  public String getTaskMenu() {
    return mTaskMenu;
  }

  /**
  * Sets the project model and creates the repository client and framework for it.
  */
  public void setProjectModel(ProjectModel pModel) {
    super.setProjectModel(pModel);
    // The framework and client are rebuilt only when the model really changes, so setting the same
    // model again keeps the current framework state.
    if (mModel != pModel) {
      mModel = pModel;
      if (pModel != null) {
        mRepositoryClient = (RepositoryClient)mModel.getTool("repositoryClient");
        mFramework = new RepositoryUIFramework(mModel, this);
      }
    }
  }

  /**
  * Set transient admin definition
  **/
  public void setTransientDefinition(RepositoryAdminDefinition pTask) {
    mTransientDefinition = pTask;
  }

  /**
  * Returns transient admin definition
  **/
  public RepositoryAdminDefinition getTransientDefinition() {
    return mTransientDefinition;
  }

  /**
  * Initialize transient admin item
  **/
  public void setTransientItem(ClientRepositoryItem pItem) {
    mTransientItem = pItem;
    if (pItem != null) {
      mAdminName = pItem.getName();
      // The key is recomputed so that the task manager finds the transient task under its item's
      // name.
      mTaskKey = getAdminName();
      // Only RepositoryItemState items can report changes. For other items, the save and revert
      // buttons are not enabled by edits.
      if (pItem instanceof RepositoryItemState)
        ((RepositoryItemState)pItem).addPropertyChangeListener(this);
    }
  }
  
  /**
  * Return transient item
  **/
  public ClientRepositoryItem getTransientItem() {
    return mTransientItem;
  }

  /**
  * Set parent task
  **/
  public void setParentTask(RepositoryAdminTask pParentTask) {
    mParentTask = pParentTask;
  }
  
  /**
  * Get parent task
  **/
  public RepositoryAdminTask getParentTask() {
    return mParentTask;
  }

  /**
  * Open transient admin.
  **/
  public void launchTransientTask(ClientRepositoryItem pItem) {
  	if (pItem == null) return;
  
  	// First look to see if transient admin has already been opened from the master
    RepositoryItemKey ident = new RepositoryItemKey(pItem.getRepositoryName(),
      pItem.getItemDescriptorName(), pItem.getRepositoryId());
	// Transient admins are shared through this static map, keyed by repository name, item
	// descriptor and repository id. Opening the same item twice, from any admin, reuses one task.
	RepositoryAdminTask transTask = (RepositoryAdminTask)sTransientAdmins.get(ident);
	// If not found, look to see if the selected admin has a transient admin.
	
	boolean childTask = (getTransientDefinition() != null);
	
	if (transTask == null) {
      RepositoryAdminDefinition transDef = null;
      
      if (childTask)
        // This is for the case when you are connected with a secondary window
        // for a slave item using a secondary admin view.
        transDef = getTransientDefinition();
      else
        // This is for the case when you are inside the master admin and connecting
        // using a slave type.
        transDef = mAdminDefinition;
      
      if (transDef != null) {
        // create transient admin and initialize
        transTask = new RepositoryAdminTask(transDef);
        transTask.setTransientItem(pItem);

        // since the previous item is going to go away after this call,
        // we will set the parent task to the current task parent.
        // If you have two windows opened, and one goes away, then the parent needs to be
        // the parent of the 'live' one.
        // This allows for the other window to use the parent task for the closeTransientTask
        // if it also gets closed.
        
        if (childTask)	
          transTask.setParentTask(this);
        else
          transTask.setParentTask(getParentTask());
          
        // add to transient hashmap
        sTransientAdmins.put(ident, transTask);
	  }
	}
	
	// add task to task manager
	if (getTransientTaskManager().getTransientTask(transTask.getTaskKey()) == null) {
	  // since we are inside of the parent admin when we wanted to launch the transient one,
	  // then set this to the parent task of the task we are creating.
	  Task parentTask = null;
	  if (childTask)
	    parentTask = this;
	  else
	    parentTask = getParentTask();
    getTransientTaskManager().addTransientTask(parentTask, transTask);
  }
	else {
	  getTransientTaskManager().selectTransientTask(transTask.getTaskKey());
	}
  }
  
  /**
  * Given a transient item, find the opened transient admin
  * and close it.
  **/
  public static void findAndCloseTransientTask(ClientRepositoryItem pItem) {
    // search for existing transient admin
    RepositoryItemKey key = new RepositoryItemKey(pItem);
    // The key is built from the item itself, so it must produce the same key as the three-part key
    // used when the task was launched.
    RepositoryAdminTask task = (RepositoryAdminTask)sTransientAdmins.get(key);
    if (task != null) {
      task.closeTransientTask();
    }
  }
  
  /**
  *  Close task
  **/
  public void closeTransientTask() {
    // Only a task with a transient item owns a map entry and a task-manager slot. A primary task
    // just closes its framework.
    ClientRepositoryItem item = getTransientItem();
    if (item != null) {
      sTransientAdmins.remove(new RepositoryItemKey(item));
    
      // remove task from task manager
      getTransientTaskManager().removeTransientTask(getParentTask(), this);
    }
    
    mFramework.closeFramework();
  }
  
  /**
  * Reset the after-init flag
  **/
  public void init() {
    // mAfterInit is reset to true here.
    mAfterInit = true;
  }
  
  /** 
  * Called when the task is selected; nothing to do here.
  **/
  public void startTask() {
  }
 
  /**
  * Save changes to repository item when the task is stopped
  **/
  public boolean stopTask() {
    // Stopping the task always saves pending changes without asking.
    mFramework.save(null);
    return true;
  }
 
  /**
  * Returns the admin panel, creating it on first use
  **/
  public JComponent getComponent() {

    //  load up the controller xml file
    if (mAdminDefinition.getAdminElement() != null) {
      // The admin element is parsed once and then dropped. Later calls skip parsing even if the
      // panel was cleared and has to be rebuilt.
      mAdminDefinition.parseAdminElement();
      // set admin element to null, since it is no longer needed
      mAdminDefinition.setAdminElement(null);
    }
    
    // The panel is built lazily and cached. shutdown nulls it, so the next call builds a new one.
    if (mAdminPanel == null) {
      try {
        
        DevApp.setAppStatusText(LOADING_REPOSITORY_DESCRIPTION.toString());

        String controllerXML = mAdminDefinition.getController();
        if (controllerXML == null) {
          // The controller name is always null in this message.
          System.err.println(MessageFormat.format(MISSING_CONTROLLER_XML.toString(), controllerXML));
          return null;
        }
        
        InputStream controllerStream = null;
        try {
          // An unreadable controller file is logged, and initialization continues with a null
          // stream.
          controllerStream = mModel.getComponentClient().getXmlFileAsStream(controllerXML);
        }
        catch (XMLFileException xfe) {
          System.out.println(xfe.toString());
        }

        // set up what the framework might need next
        mFramework.setTransientItem(getTransientItem());
        mFramework.setRepositoryName(mAdminDefinition.getRepositoryName());
        mFramework.setCreateBeanDisplays(mAdminDefinition.getCreateBeanDisplays());
        mFramework.setStandardDetailDisplays(mAdminDefinition.getStandardDetailDisplays());
        mFramework.setSecureRepository(mAdminDefinition.getSecureRepository());
        

        //--------------------------------------------------
        // FOR CUSTOM ADMIN HERE
        //--------------------------------------------------
        if (mAdminDefinition.getType() == 1) {
          
          String classname = mAdminDefinition.getAdminClass();
          String adminXML = mAdminDefinition.getAdminXuill();

          if (classname != null) {
            try {
              // The class is loaded through the model's client loader and must have a no-argument
              // constructor and extend OuterAdminPanel.
              mAdminPanel = (OuterAdminPanel)mModel.getClient().loadClass(classname).newInstance();
              // Each configured property is converted from its string form using the property's
              // own editor and type. If no descriptor is found, null is set instead.
              Map properties = mAdminDefinition.getAdminProperties();
              if (properties != null) {
                Iterator entries = properties.entrySet().iterator();
                while (entries.hasNext()) {

                  String name = null;
                  try {
                    Map.Entry entry = (Map.Entry)entries.next();
                    name = (String)entry.getKey();
                    String value = (String)entry.getValue(); 
                    DynamicPropertyDescriptor desc = 
                      DynamicBeans.getPropertyDescriptor(mAdminPanel , name);
                    Object val = null;
                    if (desc != null) {
                      val = PropertyUtils.convertFromString(value,
                      desc.createLocalePropertyEditor(), desc.getPropertyType());
                    }
                    if (name != null)
                      DynamicBeans.setPropertyValue(mAdminPanel, name, val);
                  }
                  catch (PropertyNotFoundException exc) {
                    Object[] args = new Object[1];
                    String msg = null;
                    args[0] = name;
                    msg = ADMINS_PROP_ERROR.format(args);
                    DevOptionPane.showMessageDialog(DevApp.getMainFrame(),
		              msg, ADMINS_PROP_ERROR_TITLE.toString(),
		              0);
                    exc.printStackTrace();
                  } 
                  catch (IntrospectionException exc) {
                    exc.printStackTrace();
                  }
                }
              }
              
              // use framework to fill in the rest.
              mFramework.initialize(classname, mAdminPanel, controllerStream);
            }
            catch (IllegalAccessException iae) {
              System.err.println(CANT_CREATE_CLASS.format(new String[] {classname, iae.toString()}));        
            }
            catch (ClassNotFoundException cnfe) {
              System.err.println(CANT_CREATE_CLASS.format(new String[] {classname, cnfe.toString()}));        
            }
            catch (InstantiationException ie) {
              System.err.println(CANT_CREATE_CLASS.format(new String[] {classname, ie.toString()}));
            }
          }
          else if (adminXML != null) {
            // load up the general admin XML file
            XclTemplate template = Xcl.getTemplate(adminXML);
            XclContext context = template.createContext();
            // The XML template must define a "root" element that is an OuterAdminPanel. Otherwise
            // the panel stays null, and initialize still runs with it.
            Object object = context.getElement("root");
            if (object == null) {
              System.err.println(NO_ROOT_COMPONENT.format(new String[] {adminXML}));
            }
            else if (!(object instanceof OuterAdminPanel)) {
              System.err.println(NOT_OUTERADMINPANEL.format(new String[] {adminXML}));
            }
            else {
              mAdminPanel = (OuterAdminPanel) object;
            }
            
            // use framework to fill in the rest.
            mFramework.initialize(null, mAdminPanel, controllerStream);
          }
        }
        //--------------------------------------------------
        // FOR DEFAULT PANEL HERE
        //--------------------------------------------------
        else {
          
          // USE NEW VIEW?
          if (mAdminDefinition.getAddFolderView()) {
            // DefaultRepositoryContentAdmin is cast to DefaultRepositoryAdmin below, so it must
            // extend it.
            mAdminPanel = new DefaultRepositoryContentAdmin();
            ((DefaultRepositoryContentAdmin)mAdminPanel).
                setStandardBeanDisplays2(mAdminDefinition.getStandardBeanDisplays2());
          }
          // ELSE USE OLD VIEW
          else { 
            mAdminPanel = new DefaultRepositoryAdmin();
          }
          
          // view by search?
          ((DefaultRepositoryAdmin)mAdminPanel).setBrowse(mAdminDefinition.getBrowse());
          
          // preset the item types
          ((DefaultRepositoryAdmin)mAdminPanel).setItemType(mAdminDefinition.getItemType());
          
          // preset the repository name and client
          ((DefaultRepositoryAdmin)mAdminPanel).setRepositoryName(mAdminDefinition.getRepositoryName());
          ((DefaultRepositoryAdmin)mAdminPanel).setRepositoryClient(mRepositoryClient);
            
          ((DefaultRepositoryAdmin)mAdminPanel).setStandardBeanDisplays(mAdminDefinition.getStandardBeanDisplays());

          // use framework to fill in the rest
          mFramework.initialize(null, mAdminPanel, controllerStream);

          // view by list for admins
          if (mAdminPanel instanceof DefaultRepositoryContentAdmin)
            ((DefaultRepositoryContentAdmin)mAdminPanel).viewByList(this);
        }
      }
      catch (RepositoryAdminException rae) {
        // A framework failure leaves no panel, and the next call will try again.
        mAdminPanel = null;
      }
      finally {
        // The status text is cleared on every exit path, including the early null return.
        DevApp.setAppStatusText("");
      }
    }

    return mAdminPanel;
  }
  
  /**
  *  Returns task key for retrieving task later
  **/
  public String getTaskKey() {
    return mTaskKey;
  }
  
  /**
  *  Returns string used to identify task in the view
  **/
  public String getTaskDisplayName() {
    return mTaskKey;
  }
 
  /**
  * Lets the task know its about to be shutdown.  Return false to
  * prevent the task from shutting down.
  **/
  public boolean shutdown() {
    if (mFramework != null) {
      RepositoryItemState[] items = mFramework.getModifiedItems();
      // When the framework reports no modified item list, the task closes without asking.
      if (items == null) {
        mAdminPanel = null;
        return true;
      }
      StringBuffer buf = new StringBuffer();
      for (int i = 0; items != null && i < items.length; ++i) {
        if (i != 0)
          buf.append(",");
        buf.append(items[i].getName());
        
      }
      Object[] args = new Object[1];
      args[0] = buf.toString();
      String msg = MessageFormat.format(REPOSITORY_CONFIRM_SAVE.toString(), args);
      // ask user if they would like to save them (yes / no / cancel)
      int result = DevOptionPane.showConfirmDialog
        (DevApp.getMainFrame(), msg, 
         REPOSITORY_CONFIRM_SAVE_TITLE.toString(),
         1,
         2);
      // A result of 0 saves everything and closes. A result of 2 keeps the task open. A result of
      // 1 discards changes by refreshing the repository from its source and re-selecting nodes.
      if (result == 0) {
        // save all of the items
        mFramework.save(null);
        mAdminPanel = null;
        return true;
      }
      else if (result == 2) {
        return false;
      }
      else if (result == 1) {
        // when items are not being saved, they should be cleared.
        Component panel = mAdminPanel;
        // The panel can already be null here, so the busy cursor is applied only when there is
        // one.
        if (panel != null) UIUtilities.startBusyOperation(panel);
        try {
          mRepositoryClient.refreshRepository(mAdminDefinition.getRepositoryName());
          Enumeration e = mReselectListeners.elements();
          while (e.hasMoreElements())
            ((ReselectListener)e.nextElement()).reselect();
        }
        finally {
          if (panel != null) UIUtilities.endBusyOperation(panel);
        }
        mAdminPanel = null;
        return true;
      }
    }
    // For a missing framework or any other dialog result, the task closes without saving.
    mAdminPanel = null;
    return true;
  }

  public void destroy() {
  }

  public boolean isVersioned()
  {
    return mVersioned;
  }

  /**
  *  Set flag for read only.
  **/
  public void setReadOnly() {
    // mFramework must already exist, so the project model has to be set first.
    mFramework.setReadOnly();
    mReadOnly = true;
  }
  /**
  *  Return whether repository is read only.
  **/
  public boolean isReadOnly() {
    return mReadOnly;
  }
  
  /////////////////////////////////////////////////////////////////////////////////////////////
  // HyperlinkedTask interface implementation
  // members: getAssetClass, canOpenAsset, openAsset
  //
  // Incoming objects are a RepositoryItemNode. Determine which of the tasks is most appropriate 
  // to handle them.
  /////////////////////////////////////////////////////////////////////////////////////////////
  public Class getAssetClass() { return RepositoryItemNode.class; }

  /**
  * @see HyperlinkedTask#canOpenAsset
  **/
  public java.lang.Integer canOpenAsset(Object pAsset) { 
    // Class cast exception expected here, let him throw
    RepositoryItemNode node = (RepositoryItemNode)pAsset;
    
    // Check for repository name match. Discard if mismatch.
    if (getRepositoryName().equals(node.getRepositoryName()) == false) return null;
    
    // In canOpenAsset, a higher value means a stronger claim, and null means refused. A custom
    // admin (type 1) with hyperlink priority 0 refuses. With priority 5 it returns 5.
    int adminType = mAdminDefinition.getType();
    int priority = mAdminDefinition.getHyperlinkPriority();
    // Custom admins accept only if a priority is specified
    if (adminType == 1) {
      if (priority == 0)  // no priority set
        return null;
      
      return new Integer(priority);
    }
    
    // Conditions for regular admin frameworks
    // 1) Always deny if not the right item type
    // 2) Always accept if item type match
    if (adminType == 0) {
      // For a default admin with no configured priority: no item type gives 200, a matching item
      // type gives 100, and any other type is refused. A set priority overrides both numbers.
      String itemType = mAdminDefinition.getItemType();
      if (itemType == null) // not specified, default to bottom
        return new Integer((priority == 0) ? 200:priority);

      if (itemType.equals(node.getItemDescriptorName()))        
        return new Integer((priority == 0) ? 100:priority);
    }

    return null; // denied
  }

  /**
  * @see HyperlinkedTask#openAsset
  **/
  public boolean openAsset(Object pAsset) { 
    
    // Select to make mAdminPanel non-null for subsequent operations
    if (Hub.selectTask(getTaskKey()) == false)
      return false;

    // Panel is guaranteed to be not null when task is active
    boolean status = mAdminPanel.openItem((RepositoryItemNode)pAsset);
    // back up to previous goto
    if (status == false)
      Hub.getHub().getHubMenu().getHubNavigator().back();
    
    return status;
  }


  /** 
  * Enable the modified buttons when an item changes.
  **/
  public void propertyChange(PropertyChangeEvent pEvent) {
    // Any change coming from a repository item, or any event with an empty or null property name,
    // enables save and revert.
    if (pEvent.getSource() instanceof ClientRepositoryItem || 
        pEvent.getPropertyName() == null || 
        pEvent.getPropertyName().equals("")) {
      enableModifiedButtons(true);
    }

    if (pEvent.getSource().equals(getTransientItem())) {
    }
  }
  
  /**
  *  Enable/disable toolbar buttons that are dependent on the modified status of the
  *  panel.
  **/
  public void enableModifiedButtons(boolean pEnable) {
    // Save stays disabled in read-only mode whatever the modified state. Revert follows only the
    // given flag.
    if (mSaveAction != null) mSaveAction.setEnabled(!mReadOnly && pEnable);
    if (mRevertAction != null) mRevertAction.setEnabled(pEnable);
  }

  //
  // when a save or refresh occurs, the RepositoryNodes under the current
  // admin may need to be refreshed for the proper ui state of version tools.
  //
  Vector mReselectListeners = new Vector();

  /** 
  * Add a reselect listener.
  **/
  public void addReselectListener(ReselectListener l) {
    // Duplicates are ignored, so each listener is reselected only once per refresh.
    if (!mReselectListeners.contains(l))
      mReselectListeners.addElement(l);
  }
 
  /** 
  * Remove reselect listener.
  **/
  public void removeReselectListener(ReselectListener l) {
    mReselectListeners.removeElement(l);
  }
  
  /**
  *  Save unrolled item
  **/
  public void save() {
    mFramework.save(null);
  }
  
  /**
  * Refresh tree.
  **/
  public void refresh() {
    // save changes
    RepositoryItemState[] items = mFramework.getModifiedItems();
    // The dialog appears only when there are unsaved items. A result of 2 cancels the whole
    // refresh, and a result of 1 refreshes without saving.
    if (items != null && items.length > 0) {
      StringBuffer buf = new StringBuffer();
      for (int i = 0; items != null && i < items.length; ++i) {
        if (i != 0)
          buf.append(",");
        buf.append(items[i].getName());
        
      }
      Object[] args = new Object[1];
      args[0] = buf.toString();
      String msg = MessageFormat.format(REPOSITORY_CONFIRM_REFRESH.toString(), args);
      // ask user if they would like to save them (yes / no / cancel)
      int result = DevOptionPane.showConfirmDialog
        (DevApp.getMainFrame(), msg, 
         REPOSITORY_CONFIRM_REFRESH_TITLE.toString(),
         1,
         2);
      if (result == 0) {
        // save all of the items
        mFramework.save(null);
      }
      else if (result == 2) {
        return;
      }
      // for NO, just refresh
    }
    
    // mAdminPanel is used here without a null check, so refresh expects a panel to exist.
    UIUtilities.startBusyOperation(mAdminPanel);
    try {
      mRepositoryClient.refreshRepository(mAdminDefinition.getRepositoryName());
      Enumeration e = mReselectListeners.elements();
      while (e.hasMoreElements())
        ((ReselectListener)e.nextElement()).reselect();
    }
    finally {
      UIUtilities.endBusyOperation(mAdminPanel);
    }
  }
  
  /**
  * display folder tree
  **/
  public void viewFolder() {
    if (mAdminPanel instanceof DefaultRepositoryContentAdmin)
      ((DefaultRepositoryContentAdmin)mAdminPanel).viewByFolderTree(this);
  }
  
  /**
  * display list view
  **/
  public void viewList() {
    if (mAdminPanel instanceof DefaultRepositoryContentAdmin)
      ((DefaultRepositoryContentAdmin)mAdminPanel).viewByList(this);
  }

  /** 
  * Return the menu definition XML.
  **/
  public XclContext getMenuDefinition()
  {
    // The menu context is created once per task and cached. The "Admin" element is added only if
    // the panel existed at that moment.
    if ( null == mMenuContext )
    {
      String menuDefinitionXML = mAdminDefinition.getMenuDefinitionXuill();
      
      if (menuDefinitionXML == null) {
        // use the default menu for non-custom admins with a folder view
        if (mAdminDefinition.getType() != 1 &&
            mAdminDefinition.getAddFolderView()) 
          menuDefinitionXML = "atg.ui.builder.DefaultMenuDefinition";
        else  {                
          if (mAdminDefinition.isTransient())
            menuDefinitionXML = "atg.ui.builder.TransientMenuDefinition";
          else
            menuDefinitionXML = "atg.ui.builder.MenuDefinition";
        }
      }
      
      XclTemplate template = Xcl.getTemplate(menuDefinitionXML);
      mMenuContext = template.createContext();
      if (mMenuContext != null)
      {
        mMenuContext.putElement("Task", this);
        if (mAdminPanel != null)
          mMenuContext.putElement("Admin", mAdminPanel);
        // The save and revert actions come from the menu and are null until this method has run,
        // so enableModifiedButtons does nothing before that.
        mSaveAction = (DevAction)mMenuContext.getElement("repSave");
        mRevertAction = (DevAction)mMenuContext.getElement("repRevert");
        HelpAction help = (HelpAction)mMenuContext.getElement("repHelp");
        // Read-only may have been set before the menu existed, so it is applied again to the new
        // save action.
        if (mReadOnly && mSaveAction != null)
          mSaveAction.setEnabled(false);
        if (help != null) {
          String helpURL = mAdminDefinition.getHelpURL();
          if (helpURL != null)
            help.setHelpID(helpURL);
        }

        // only include the addToProcess action if the repository is
        // versioned.
        if (!isVersioned()) {
          // remove repAddToProcess
          ItemList menuBar = (ItemList)mMenuContext.getElement("MenuBar");
          if (menuBar != null) {
            ItemList fileMenu = (ItemList)menuBar.getItem("file");
            if (fileMenu != null) {
              BuilderGroup fileGroup = fileMenu.getGroup("RepositoryAdminFile");
              if (fileGroup != null)
                fileGroup.getItems().remove("repAddToProcess");
            }
          }
          // remove toolbar set
          ItemList toolBar = (ItemList)mMenuContext.getElement("ToolBar");
          if (toolBar != null) {
            BuilderGroup processGroup = toolBar.getGroup("addToProcessGroup");
            if (processGroup != null) {
              processGroup.getItems().remove("repAddToProcess");
              toolBar.getGroups().remove("addToProcessGroup");
            }
          }
        }
        
        // The framework hooks into the menu only after the entries above have been pruned.
        mFramework.initializeMenuContext(mMenuContext);
      }
    }

    return mMenuContext;
  }

  /**
  *  Static method for discovering Repository Administrator Tasks
  */
  public static List getTasks(ProjectModel pModel) {
    //
    //  Read in the repository definitions xml file and set them up as tasks
    //
    List tasks = new ArrayList();
    List repNames = null;
    
    // check to see if repositories have admins defined for them
    InputStream[] xmlStreams = new InputStream[1];
    try {
      // If the admins file cannot be read, the stream slot stays null. Definitions are still
      // requested, and generic admins are still built below.
      xmlStreams[0] = pModel.getComponentClient().getXmlFileAsStream("atg/devtools/admins.xml");
    }
    catch (XMLFileException xfe) {
      System.out.println(xfe.toString());
    }
    
    RepositoryNode[] repNodes = ((RepositoryClient)pModel.getTool("repositoryClient")).listRepositories();
    RepositoryNode profileRepNode = ((RepositoryClient)pModel.getTool("repositoryClient")).getProfileRepository();
    
    List hasAdminNodes = new ArrayList();
    List repAdmins = RepositoryAdminDefinition.getRepositoryAdminDefinitions(xmlStreams, pModel);
    boolean found;
    RepositoryAdminDefinition def;
    if (repAdmins != null) {
      repNames = new ArrayList();
      // Transient definitions are skipped here and only picked up by the inner scan below. So a
      // transient definition whose master is not found never becomes reachable.
      for (int i = 0; (repAdmins != null) && (i < repAdmins.size()); ++i) {        
        def = (RepositoryAdminDefinition)repAdmins.get(i);
        // skip transient admins
        if (def.isTransient())
          continue;

        found = false;
        for (int j = 0; (repNodes != null) && (j < repNodes.length); ++j) {
          String initialRepName = repNodes[j].getName();
          if (sameRepository(pModel, initialRepName, def.getRepositoryName())) {
           
            hasAdminNodes.add(repNodes[j]);
            def.setSecureRepository(repNodes[j].isSecured());
            def.setVersionedRepository(repNodes[j].isVersioned());
                        
            found = true;
            break;
          }
        }
        // check profile repository
        if (!found && 
            sameRepository(pModel, profileRepNode.getName(), def.getRepositoryName())) { 
          def.setSecureRepository(profileRepNode.isSecured());
          def.setVersionedRepository(profileRepNode.isVersioned());
          
          found = true;
        }
        
        // only make task for repositories found
        if (found) {
          RepositoryAdminTask newTask = new RepositoryAdminTask(def);
          tasks.add(newTask);
          repNames.add(def.getRepositoryName());
          
          // look through remaining tasks for transient tasks belonging 
          // to this master.
          for (int k = 0; k < repAdmins.size(); ++k) {
            RepositoryAdminDefinition transDef = (RepositoryAdminDefinition)repAdmins.get(k);
            // A transient definition is tied to its master by the master's ID. If several
            // transient definitions name the same master, each call replaces the previous one, so
            // the last match in list order wins. The security and versioning flags are copied from
            // the master, because they were only resolved for non-transient definitions.
            if (transDef.isTransient() && transDef.getMasterTaskId().equals(def.getID())){
              transDef.setSecureRepository(def.getSecureRepository());
              transDef.setVersionedRepository(def.getVersionedRepository());        
              newTask.setTransientDefinition(transDef);
            }
          }
        }
      }
    }
    
    // Make generic repository admin panels.  However, only create those
    // repositories that are not setup in the definition XML file.
    for (int i = 0; (repNodes != null) && (i < repNodes.length); ++i) {
      // Every listed repository without a configured admin gets a generic type-0 admin. Browse is
      // off, and the folder view is used only for content repositories. The hasAdminNodes lookup
      // relies on the node objects' equals.
      if (!hasAdminNodes.contains(repNodes[i])) {
        
        // repNode admin has not been defined
        RepositoryAdminDefinition definition = new RepositoryAdminDefinition();
        definition.setRepositoryName(repNodes[i].getName());
        definition.setDisplayName(repNodes[i].getName());
        definition.setType(0);
        definition.setBrowse(false);
        definition.setAddFolderView(repNodes[i].isContentRepository());
        definition.setSecureRepository(repNodes[i].isSecured());
        definition.setVersionedRepository(repNodes[i].isVersioned());
        
        tasks.add(new RepositoryAdminTask(definition));
      }
    }
    return (tasks);
  }
  
  /**
  *  Compare two repository names
  **/
  public static boolean sameRepository(ProjectModel pModel, String pFirstName, String pSecondName) {
    String first, second;
    // A name containing a forward slash is a path; look up the repository
    // and use its name for comparison.
    first = pFirstName;
    second = pSecondName;
    // A name with a '/' is treated as a path and resolved through the repository client. If the
    // lookup finds nothing, the raw path is compared as is. For example, a path that resolves to a
    // repository named "Foo" equals the plain name "Foo".
    if (first.indexOf('/') != -1) {
      RepositoryNode repNode = 
        ((RepositoryClient)pModel.getTool("repositoryClient")).getRepository(pFirstName);
      if (repNode != null)
        first = repNode.getName();
    }
    
    if (second.indexOf('/') != -1) {
      RepositoryNode repNode = 
        ((RepositoryClient)pModel.getTool("repositoryClient")).getRepository(pSecondName);
      if (repNode != null)
        second = repNode.getName();
    }
  
    // Both names must be non-null; a null would fail on indexOf before this point.
    return first.equals(second);
  }

  /** 
  * Set the header to use for privileges.
  **/
  public void setPrivilegeHeader(String pPrivilegeHeader) {
    mPrivilegeHeader = pPrivilegeHeader;
  }

  /**
  * Get the header to use for privileges; 
  **/
  public String getPrivilegeHeader() {
    return mPrivilegeHeader;
  }

  /**
   * Stored as given; a null privilege passes through unchanged from the admin definition.
   */
  public void setPrivilege(String pPrivilege) {
    mPrivilege = pPrivilege;
  }

  public String getPrivilege() {
    return mPrivilege;
  }
}
