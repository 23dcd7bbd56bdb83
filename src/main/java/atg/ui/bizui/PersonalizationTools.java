/*
 * Plugs the personalization tooling into the developer application by wiring repository, sensor,
 * targeter and user directory support into a project model, a task manager and the navigation
 * menu. Class loading registers a property mapper for repository item nodes and two resource
 * bundles, and each construction reloads one shared repository preferences object.
 * initializeProjectModel must run before initializeTaskManager, because the latter passes the
 * stored project model to RepositoryAdminTask.getTasks. Registering this object as a menu
 * inspector lets inspectMenu later place each of those admin tasks into the navigation menu, in
 * its declared group or under the Content or People and Organizations groups.
 */
package atg.ui.bizui;

import atg.beans.DynamicBeans;
import atg.ui.bizui.model.SensorAgent;
import atg.ui.bizui.model.SensorClientImpl;
import atg.ui.bizui.model.SensorContentTreeObject;
import atg.ui.bizui.model.SensorPageTreeObject;
import atg.ui.bizui.model.SensorTreeObject;
import atg.ui.bizui.model.SensorViewTreeObject;
import atg.ui.bizui.model.TargeterAgent;
import atg.ui.bizui.model.TargeterClientImpl;
import atg.ui.bizui.sgmleditor.PersonalizationDocumentActions;
import atg.ui.builder.RepositoryAdminTask;
import atg.ui.common.DevAction;
import atg.ui.common.DevApp;
import atg.ui.common.DevPrivileged;
import atg.ui.common.DevResourceBundle;
import atg.ui.common.DevTreeCellRenderer;
import atg.ui.common.MenuFactory;
import atg.ui.common.MenuKeyNotFoundException;
import atg.ui.common.menu.ActionItem;
import atg.ui.common.menu.BuilderGroup;
import atg.ui.common.menu.ItemList;
import atg.ui.common.menu.MenuInspector;
import atg.ui.common.menu.XuillDevActionSet;
import atg.ui.common.model.ContributePreferencePages;
import atg.ui.common.model.DeferredClient;
import atg.ui.common.model.DevClient;
import atg.ui.common.model.DevSecurityException;
import atg.ui.common.model.ModuleTools;
import atg.ui.common.model.ProjectModel;
import atg.ui.component.model.ComponentTreeObject;
import atg.ui.hub.task.TaskManager;
import atg.ui.repository.ReposFolderTreeCellRenderer;
import atg.ui.repository.ReposItemTreeCellRenderer;
import atg.ui.repository.ReposViewTreeCellRenderer;
import atg.ui.repository.RepositoryLinkTreeCellRenderer;
import atg.ui.repository.RepositoryPreferences;
import atg.ui.repository.RepositoryPreferencesPage;
import atg.ui.repository.RepositoryTreeCellRenderer;
import atg.ui.repository.model.RepositoryAgent;
import atg.ui.repository.model.RepositoryClient;
import atg.ui.repository.model.RepositoryClientImpl;
import atg.ui.repository.model.RepositoryFolderNode;
import atg.ui.repository.model.RepositoryItemNode;
import atg.ui.repository.model.RepositoryItemNodeMapper;
import atg.ui.repository.model.RepositoryLinkNode;
import atg.ui.repository.model.RepositoryNode;
import atg.ui.repository.model.RepositoryViewNode;
import atg.ui.security.model.SecurityClient;
import atg.ui.targeting.groups.task.GroupTask;
import atg.ui.targeting.targeters.task.ContentTargeterTask;
import atg.ui.userdirectory.admin.UserDirectoryRepositoryTreeCellRenderer;
import atg.ui.userdirectory.admin.model.RepositoryUserDirectoryAgent;
import atg.ui.userdirectory.admin.model.RepositoryUserDirectoryClientImpl;
import atg.ui.userdirectory.admin.model.UserDirectoryRepositoryNode;

import java.awt.event.ActionEvent;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Contains tools and initialization for Personalization Control Center.
 */
public class PersonalizationTools
	implements ModuleTools, MenuInspector, ContributePreferencePages {
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/PersonalizationTools.java#3 $$Change: 1174377 $";

	static {
		// Register an object mapper for RepositoryItemNode ...
		// Generic capability allow us to get the property info from the
		// repository item without needing to write custom bean mapping code.
		DynamicBeans.registerPropertyMapper(RepositoryItemNode.class, new RepositoryItemNodeMapper());
	}

	/* Resource Handling */
	static final DevResourceBundle sResources =
		DevResourceBundle.getBundle("atg.ui.bizui.PersonalizationToolsResources");
	/**
	 * Fallback prefix for the dynamic privilege description built in inspectMenu when a task
	 * returns no privilege header of its own; it is read once from the bundle at class load.
	 */
	static final String REPOSITORY_PRIVILEGE_HEADER =
		sResources.getString("repositoryPrivilegeHeader");

	/**
	 * A single instance shared by every PersonalizationTools object and handed out as is by
	 * getRepositoryPreferences, so a reload in any constructor is seen by all callers.
	 */
	private static RepositoryPreferences sRepositoryPreferences = new RepositoryPreferences();

	static {
		// These bundles are registered against this class when it loads; initializeProjectModel
		// registers the manager bundle again, that time by name only.
		DevApp.addResourceBundle(
			"atg.ui.bizui.ManagerAppResources",
			DevResourceBundle.getBundle("atg.ui.bizui.ManagerAppResources"),
			PersonalizationTools.class);

		DevApp.addResourceBundle(
		  "atg.ui.bizui.DPSHelpResources",
		  DevResourceBundle.getBundle("atg.ui.bizui.DPSHelpResources"),
		  PersonalizationTools.class);
	}

  //Keys used by DeferredClient to track agents
  public static final String REPOSITORY_CLIENT="repositoryClient";
  /**
   * Key under which initializeProjectModel adds the sensor tool; the user directory tool is added
   * under a literal key with no constant.
   */
  public static final String SENSOR_CLIENT="sensorClient";
  public static final String TARGETER_CLIENT="targeterClient";

	/**
	 * Returns the shared static instance itself, so changes made through it affect every user of
	 * this class.
	 */
	static public RepositoryPreferences getRepositoryPreferences() {
		return sRepositoryPreferences;
	}

	/**
	 * The load runs on every construction, refreshing the shared preferences each time an instance
	 * is built.
	 */
	public PersonalizationTools() {
		sRepositoryPreferences.load();
	}
  /**
   * Sets up the project model, registering tools for repository access, sensor access,
   * targeter access, etc.
   */
  @Override
  public void initializeProjectModel(ProjectModel pModel) throws RemoteException, DevSecurityException{
	// Stored for initializeTaskManager; if the task manager is initialized first, getTasks
	// receives the field's default null.
	this.mProjectModel=pModel;
	
    DevApp.addResourceBundle("atg.ui.bizui.ManagerAppResources");
    // Renderer registration runs each time a project model is initialized, creating new renderer
    // instances.
    initRenderers();

	// Add extended functionality to the options documentation editor...
	new PersonalizationDocumentActions();
	pModel.getComponentExtensionRegistry().registerComponentExtension("docEditorActions", PersonalizationDocumentActions.class);

	// The four deferred clients below share this client and differ only in the agent path and in
	// the client type each realize method builds.
	DevClient client = pModel.getClient();
    pModel.addTool(REPOSITORY_CLIENT,new DeferredClient(client,"/atg/devtools/RepositoryAgent") {
        public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/PersonalizationTools.java#3 $$Change: 1174377 $";

        @Override
        protected Object realize(Remote pAgent) {
          // The cast throws ClassCastException if the remote object found at the agent path does
          // not implement RepositoryAgent; the same holds for each realize below.
          return new RepositoryClientImpl((RepositoryAgent)pAgent);
        }
      });

    // Sensor Client
    pModel.addTool(SENSOR_CLIENT,new DeferredClient(client,"/atg/devtools/SensorAgent") {
        public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/PersonalizationTools.java#3 $$Change: 1174377 $";

        @Override
        protected Object realize(Remote pAgent) {
          return new SensorClientImpl((SensorAgent)pAgent);
        }
      });

    // Targeter Client
    pModel.addTool(TARGETER_CLIENT,new DeferredClient(client,"/atg/devtools/TargeterAgent") {
        public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/PersonalizationTools.java#3 $$Change: 1174377 $";

        @Override
        protected Object realize(Remote pAgent) {
          return new TargeterClientImpl((TargeterAgent)pAgent);
        }
      });
    // User Directory Client
    pModel.addTool("userdirectoryClient",
                   new DeferredClient(client,"/atg/devtools/UserDirectoryAgent") {
        public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/PersonalizationTools.java#3 $$Change: 1174377 $";

        @Override
        protected Object realize(Remote pAgent) {
          return new RepositoryUserDirectoryClientImpl((RepositoryUserDirectoryAgent)pAgent);
        }
      });
  }

  /**
   * Sets up tasks.
   */
  @Override
  public void initializeTaskManager(TaskManager pTaskManager){
    // With a null manager nothing is registered and mRepositoryAdminTasks stays null, so
    // inspectMenu then adds nothing.
    if (pTaskManager!=null) {
		pTaskManager.registerMenuExtension(new XuillDevActionSet("DPS NavMenu",
			"atg.ui.bizui.NavMenu"));

      // inspectMenu relies on mRepositoryAdminTasks, which is filled further down in this same
      // call.
      pTaskManager.addMenuInspector(this);
      pTaskManager.registerTask(new TaskTagContent());
      pTaskManager.registerTask(new GroupTask());
      pTaskManager.registerTask(new ContentTargeterTask());
      pTaskManager.registerTask(new TaskPreviewSite());
      pTaskManager.registerTask(new TaskTrack());
      pTaskManager.registerTask(new atg.ui.pipelineditor.editor.PipelineEditorPanel());

      // getTasks may return null, which the loop condition checks on every pass before reading the
      // size.
      mRepositoryAdminTasks = RepositoryAdminTask.getTasks(mProjectModel);
      for(int i=0;mRepositoryAdminTasks!=null&&i<mRepositoryAdminTasks.size();i++)
        pTaskManager.registerTask((RepositoryAdminTask)mRepositoryAdminTasks.get(i));
    }
  }

  /**
   * Set only by initializeProjectModel; null until then.
   */
  ProjectModel mProjectModel;
  /**
   * Holds RepositoryAdminTask objects; filled in initializeTaskManager and read by inspectMenu.
   */
  List mRepositoryAdminTasks;

	/**
	 * Builds a new list on each call holding exactly one repository preferences page.
	 */
	public List getPreferencePages() {

	    List list = new ArrayList();

	    list.add(new RepositoryPreferencesPage());

	    return list;

	}

  /**
   * Adds the Repository Admin Tasks.
   */
  public void inspectMenu(ProjectModel pModel,MenuFactory pFactory){
    // Does nothing until initializeTaskManager has run with a non-null manager and getTasks
    // returned a list.
    if (mRepositoryAdminTasks!=null) {
      ItemList navigationMenu = pFactory.getRootItemList();
      for(int i=0;i<mRepositoryAdminTasks.size();i++){
        RepositoryAdminTask task = (RepositoryAdminTask)mRepositoryAdminTasks.get(i);
        try {
          // Throws MenuKeyNotFoundException when the factory has no action for the task key; the
          // catch below logs it and moves on to the next task, so one bad key never stops the
          // others.
          DevAction da = pFactory.getActionForKey(task.getTaskKey());
          da.putValue("MenuName",task.getAdminName());

          ActionItem ai = new ActionItem(da);
          ai.setPriority(task.getPriority());

          // set the privileges correctly
          String privilegeName = null;
          // An explicit privilege from a DevPrivileged task wins; otherwise a dynamic privilege
          // name is built from the description below.
          if(task instanceof DevPrivileged)
          	privilegeName = ((DevPrivileged)task).getPrivilege();
          if( privilegeName == null){

            String privilegeHeader = task.getPrivilegeHeader();
            String id = task.getID();
            // Example: with no privilege header and ID "Catalog" the description is the default
            // header, then ": Catalog"; a null ID uses the admin name instead.
            String description = ((privilegeHeader != null) ?
                                  privilegeHeader : REPOSITORY_PRIVILEGE_HEADER) +
                ": " + ((id != null) ? id : task.getAdminName());

            privilegeName = SecurityClient.
                getDynamicPrivilegeName( description);
          }
          ai.setPrivilege( privilegeName);


          // The profile repository is looked up for each task and used only in the branch without
          // a defined placement, to compare repository names.
          RepositoryNode rep=((RepositoryClient)pModel.getTool(REPOSITORY_CLIENT)).getProfileRepository();
          // With a defined placement, the item goes into an existing item list keyed by the menu
          // name, or by the group name when the menu is null; if the group or that list is
          // missing, addGroup stays true.
          if(task.isPlacementDefined()) {
            String group=task.getTaskGroup();
            String menu=task.getTaskMenu();
            boolean addGroup=true;
            BuilderGroup builderGroup=navigationMenu.getGroup(group);
            if(builderGroup!=null) {
              if(menu!=null) {
                ItemList list=(ItemList)builderGroup.get(menu);
                if(list!=null) {
                  list.addActionItem(ai,menu);
                  addGroup=false;
                }
              } else {
                ItemList list=(ItemList)builderGroup.get(group);
                if(list!=null) {
                  list.addActionItem(ai,group);
                  addGroup=false;
                }
              }
            }
            // Builds a new group whose action's key and text are the group name, optionally shown
            // under the task's display name. The new item list is stored under the group key even
            // when a menu name was given, replacing any entry already under that key.
            if(addGroup) {
              GroupAction action = new GroupAction(group);
              String displayName = task.getTaskGroupDisplayName();
              if (displayName != null) {
                action.setMenuText( displayName);
              }

              String insertGroupName = task.getTaskGroupInsertGroupName();
              // A named insert group places the new group relative to that group using the task's
              // insert type; otherwise the group is fetched or appended by name.
              if (insertGroupName != null) {
                builderGroup = navigationMenu.
                                     getOrCreateAndInsertGroup( insertGroupName,
                                                                task.
                    getTaskGroupInsertType(),
                                                                group);
              }
              else {
                builderGroup = navigationMenu.getOrCreateGroup(group);
              }

              ItemList itemList=new ItemList(action);
              itemList.addActionItem(ai,group);
              builderGroup.put(group,itemList);

            }
          } else {
            // Without a placement, tasks for repositories other than the profile repository go
            // into the Content menu's RepositoryGroup. Tasks for the profile repository go to
            // People and Organizations only when that group exists, and even then only if the
            // Content menu was found.
            BuilderGroup contentGroup=navigationMenu.getGroup(CONTENT);
            BuilderGroup profileGroup=navigationMenu.getGroup(PEOPLE_AND_ORGANIZATIONS);
            if(contentGroup!=null) {
              ItemList contentMenu=(ItemList)contentGroup.get(CONTENT);
              if(contentMenu!=null) {
                if(!task.getRepositoryName().equals(rep.getRepositoryName())) {
                  contentMenu.addActionItem(ai,"RepositoryGroup");
                } else if(profileGroup!=null) {
                  ItemList profileMenu=(ItemList)profileGroup.get(PEOPLE_AND_ORGANIZATIONS);
                  profileMenu.addActionItem(ai,"ProfileRepositoryGroup");
                }
              } else {
                // Missing menus are reported on standard output and the task is left off the menu.
                System.out.println("PersonalizationTools.inspectMenu() can't find Content menu");
              }
            } else {
              System.out.println("PersonalizationTools.inspectMenu() can't find Content group");
            }
          }
        } catch(MenuKeyNotFoundException mknf) {
          System.out.println("PersonalizationTools.inspectMenu() exception = "+mknf);
        }
      }
    }
  }

  /**
   * Inner task adapters bind a navigation key in the constructor and create their task only when
   * init is called, not at registration.
   */
  class TaskTagContent extends PCCTaskAdapter {
    public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/PersonalizationTools.java#3 $$Change: 1174377 $";

    public TaskTagContent() {
      super("navTagContent");
    }
    @Override
    public void init() {
      setTask(new TagContentTask());
    }
  }
  /**
   * Same pattern as TaskTagContent: the key is given at construction and the preview task is built
   * in init.
   */
  class TaskPreviewSite extends PCCTaskAdapter {
    public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/PersonalizationTools.java#3 $$Change: 1174377 $";

    public TaskPreviewSite() {
      super("navPreviewSite");
    }
    @Override
    public void init() {
      setTask(new PreviewSiteTask());
    }
  }
  /**
   * Same pattern again: the key is given at construction and the tracking task is built in init.
   */
  class TaskTrack extends PCCTaskAdapter {
    public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/PersonalizationTools.java#3 $$Change: 1174377 $";

    public TaskTrack() {
      super("navTrackTask");
    }
    @Override
    public void init() {
      setTask(new TrackingTask());
    }
  }

  /**
   * Used both as the group name and as the key of the item list inside that group; the same holds
   * for the people constant.
   */
  static final String CONTENT="Content";
  static final String PEOPLE_AND_ORGANIZATIONS="PeopleAndOrganizations";
  /**
   * Action heading a group created by inspectMenu; it does nothing when performed and reports the
   * group name as both key and text.
   */
  class GroupAction extends DevAction {
    public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/PersonalizationTools.java#3 $$Change: 1174377 $";

    String mGroup;
    public GroupAction(String pGroup) {
      mGroup=pGroup;
    }
    @Override
    public void actionPerformed(ActionEvent ae) {
    }
    public String getKey() { return mGroup; }
    public String getText() { return mGroup; }
  }

  /**
   * Maps each tree node class to a renderer for repository, sensor, component and user directory
   * nodes; called from initializeProjectModel.
   */
  private void initRenderers() {
    DevTreeCellRenderer.registerRenderer(RepositoryViewNode.class,  new ReposViewTreeCellRenderer());
    DevTreeCellRenderer.registerRenderer(RepositoryFolderNode.class,  new ReposFolderTreeCellRenderer());
    DevTreeCellRenderer.registerRenderer(RepositoryItemNode.class,  new ReposItemTreeCellRenderer());
    DevTreeCellRenderer.registerRenderer(RepositoryNode.class,  new RepositoryTreeCellRenderer());
    DevTreeCellRenderer.registerRenderer(RepositoryLinkNode.class,  new RepositoryLinkTreeCellRenderer());
    DevTreeCellRenderer.registerRenderer(SensorTreeObject.class,  new SensorTreeCellRenderer());
    DevTreeCellRenderer.registerRenderer(SensorContentTreeObject.class,  new SensorContentTreeCellRenderer());
    DevTreeCellRenderer.registerRenderer(SensorViewTreeObject.class,  new SensorViewTreeCellRenderer());
    DevTreeCellRenderer.registerRenderer(SensorPageTreeObject.class,  new SensorPageTreeCellRenderer());
    DevTreeCellRenderer.registerRenderer(ComponentTreeObject.class, new PCCComponentTreeCellRenderer());
    DevTreeCellRenderer.registerRenderer(UserDirectoryRepositoryNode.class, new UserDirectoryRepositoryTreeCellRenderer());
  }
}
