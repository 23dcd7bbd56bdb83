package atg.ui.userdirectory.admin;

import atg.repository.RepositoryException;
import atg.repository.RepositorySecurityException;
import atg.ui.builder.BuilderResources;
import atg.ui.common.DevApp;
import atg.ui.common.DevOptionPane;
import atg.ui.common.DevResourceBundle;
import atg.ui.common.LocaleString;
import atg.ui.common.PopupAdapter;
import atg.ui.common.UIUtilities;
import atg.ui.repository.RepositoryItemCreator;
import atg.ui.repository.RepositoryTreeNode;
import atg.ui.repository.model.RepositoryItemNotFoundException;
import atg.ui.repository.model.RepositoryItemState;
import atg.ui.security.acl.ACLAlert;
import atg.ui.userdirectory.admin.model.OrganizationRepositoryNode;
import atg.ui.userdirectory.admin.model.OrganizationRootRepositoryNode;
import atg.ui.userdirectory.admin.model.RepositoryUserDirectoryClient;
import atg.ui.userdirectory.admin.model.RepositoryUserDirectoryNode;
import atg.ui.userdirectory.admin.model.UserDirectoryRepositoryNode;
import atg.ui.userdirectory.admin.model.UserDirectoryRepositoryTreeModel;
import atg.ui.userdirectory.picker.UserDirectoryResources;
import atg.ui.userdirectory.picker.model.OrganizationNode;
import atg.ui.userdirectory.picker.model.UserDirectoryConstants;
import atg.ui.userdirectory.picker.model.UserDirectoryNode;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.Action;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class OrganizationRepositoryTree
  extends UserDirectoryRepositoryTree
{
  /** 
   * Class custom version
   **/
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/userdirectory/admin/OrganizationRepositoryTree.java#3 $$Change: 1174377 $";

  //--------------------------------------
  //  Class Members
  //--------------------------------------
  static DevResourceBundle resources = DevResourceBundle.getBundle("atg.ui.userdirectory.picker.OrganizationAppResources");
  final static String NO_ROOT_ERROR_TITLE =
    UserDirectoryResources.getString("noRootErrorTitle");
  final static String NO_ROOT_ERROR_MESSAGE =
    UserDirectoryResources.getString("noRootErrorMessage");
  final static String ADD_ERROR_MESSAGE =
    UserDirectoryResources.getString("addErrorMessage");
  final static String ADD_ERROR_TITLE =
    UserDirectoryResources.getString("addErrorTitle");

  public static LocaleString ITEM_NOT_FOUND_ERROR =
    BuilderResources.getLocaleString("itemNotFoundErrorMessage");
  public static LocaleString ITEM_NOT_FOUND_TITLE =
    BuilderResources.getLocaleString("itemNotFoundErrorTitle");

  public static LocaleString REMOVE_ITEM_ERROR =
    BuilderResources.getLocaleString("removeItemErrorMessage");

  public static LocaleString REMOVE_ITEM_TITLE =
    BuilderResources.getLocaleString("removeItemErrorTitle");

  public static LocaleString ITEM_UPDATE_ERROR =
    BuilderResources.getLocaleString("itemUpdateErrorMessage");

  public static LocaleString ITEM_UPDATE_ERROR_TITLE =
    BuilderResources.getLocaleString("itemUpdateErrorTitle");

  //--------------------------------------
  //  Initialization
  //--------------------------------------

  /**
   * Creates an OrganizationRepositoryTree.
   *
   */

  public OrganizationRepositoryTree()
  {
    setRootVisible(true);
  }

  /**
   *
   * Returns the root node for this user directory. 
   *
   */

  protected UserDirectoryRepositoryNode getRoot()
  {
    UserDirectoryRepositoryNode root = null;

    // Getting the current user directoryEx name

    try
    {
      // Getting current profile user directoryEx name.

      UserDirectoryNode[] externalOrgs =  mUserDirectoryClient.listExternalUserDirectories();
      // Only the first external user directory is used; an empty array throws here and is caught
      // below, so the method returns null.
      String profileUserDirectoryName = externalOrgs[0].getUserDirectoryName();
      String repositoryName = ((RepositoryUserDirectoryNode)externalOrgs[0]).getRepositoryName();

      // Getting a root organization from current directoryEx.

      OrganizationNode rootNode = (OrganizationNode)mUserDirectoryClient.getRootOrganization(profileUserDirectoryName);
      if (rootNode != null) 
      {
        root = new OrganizationRootRepositoryNode(repositoryName, rootNode.getPrimaryKey(), profileUserDirectoryName);

	// Getting the name for current Org tree root from OrganizationAppResources, 
	// It should be userDirectoryEx+"OrganizationTreeRoot". 
	// if it isn't specified in resource bundle, that field will not be populated.

	String resourceString = profileUserDirectoryName + "OrganizationTreeRoot";
	// The key is the directory name plus "OrganizationTreeRoot". When the lookup gives null, the
	// root keeps its default name.
	String resourceName = resources.getString(resourceString);
	if (resourceName != null)
	{
	  root.setName(resourceName);
	}

      } else {
        // With no root organization, a dialog is shown and null is returned. The 0 is the message
        // type passed to the dialog.
        DevOptionPane.showMessageDialog(DevApp.getMainFrame (), 
                                        NO_ROOT_ERROR_MESSAGE, 
                                        NO_ROOT_ERROR_TITLE, 
                                        0);
      }

    } 
    catch (Exception exc) 
    {
      // Any failure is only printed, and null is returned to the caller.
      exc.printStackTrace();
    }

    return root;
  }

  /**
   *
   * Returns the visibility of the root node in the tree. 
   *
   */

  protected boolean getRootVisible()
  {
    return true;
  }

  /**
   *
   * Add an organization node to the tree and persist changes to the repository. 
   *
   */

  public void addOrganization()
  {
    // Get current node from tree
    // Add new organization node to repository
    // Add a new node to tree for this organization

    RepositoryTreeNode parentTreeNode = getParentTreeNode();
    // This assumes a parent tree node exists, because getParentTreeNode is dereferenced without a
    // null check.
    UserDirectoryRepositoryNode parentNode = 
    (UserDirectoryRepositoryNode)parentTreeNode.getUserObject();

    // Do nothing if the user has not selected an node.

    if (parentNode == null) 
    {
      return;
    }

    // create the picker for this organization item node

    String[] views    = new String[] {"organization"};

    Map displays = new HashMap();

    // fetch the component for display mode in mappedPickers

    displays.put("organization", getBeanDisplayComponent("organization"));

    // create a new altered spec

    RepositoryItemCreator creator =
      RepositoryItemCreator.createBean(UIUtilities.getFrameAncestor(this),
      getProjectModel(),
      getRepositoryName(),
      views,
      0,
      null,
      displays,
      null
                                      );

    // A null creator or a creator with no item node means nothing was created, so the tree and
    // repository stay unchanged.
    if(creator != null && creator.getRepositoryItemNode() != null)
    {
      RepositoryItemState child = creator.getRepositoryItemState();

      // Add a child organization to UI Tree and underlying repository

      addOrganizationToTree(child, null, parentNode, parentTreeNode);
    }
  }

  /**
   *
   * Add a children organization node to current organization Tree nodes. 
   *
   */

  RepositoryTreeNode addOrganizationToTree(RepositoryItemState child, 
 					   UserDirectoryRepositoryNode childOrg,
					   UserDirectoryRepositoryNode parentNode,
					   RepositoryTreeNode parentTreeNode)

  {
    // Add new organization node to repository.

    String userDirectoryName = parentNode.getUserDirectoryName();
    // The parent link is written to the repository first. If this fails, a dialog is shown, but
    // the tree node is still added below.
    setParentOrganization(userDirectoryName, 
			  parentNode.getPrimaryKey(),
			  child.getRepositoryId(),
			  child.getName());

    // Add a new node to tree for this organization.

    String path = getChildPath(parentTreeNode, parentNode);

    // A null childOrg means a new node is built; otherwise an existing node is reused with its
    // path updated, as when moving.
    if (childOrg == null)
      childOrg = new OrganizationRepositoryNode(child, userDirectoryName, path);
    else
      childOrg.setTreePath(path);

    RepositoryTreeNode newNode = addChildToTree(childOrg, userDirectoryName, parentTreeNode);

    // Clear up the deltas

    child.clearDeltas();

    return newNode;

  }

  /**
   *
   * Retrieve the organization tree path from the parent node.
   *
   */

  String getChildPath(RepositoryTreeNode parentTreeNode,
		      UserDirectoryRepositoryNode parentNode)
  {
    // Get the tree path.

    String path = null;
    // Children of the tree root inherit the root's path unchanged; deeper children add the
    // parent's name after the delimiter.
    if (parentTreeNode == (RepositoryTreeNode)getModel().getRoot()) 
    {
      path = parentNode.getTreePath();
    } 
    else 
    {
      path = parentNode.getTreePath() + UserDirectoryConstants.PATH_DELIMITER +
	parentNode.getName();
    }

    return path;
  }

  /**
   *
   * Persist the new organization node to the repository. 
   *
   */

  protected void setParentOrganization(
    String userDirectoryName,
    Object parentPrimaryKey,
    Object childPrimaryKey,
    String childOrganizationName)
  {
    // Add new organization to Parent organization.

    RepositoryUserDirectoryClient userDirectoryClient = getUserDirectoryClient();
    try
    {
      userDirectoryClient.addChildOrganization(childPrimaryKey, parentPrimaryKey,
        userDirectoryName);
    } 
    catch (Exception e) 
    {
      // The child organization's name fills the placeholder in the add error message.
      String msg = MessageFormat.format(ADD_ERROR_MESSAGE, childOrganizationName);
          DevOptionPane.showMessageDialog(DevApp.getMainFrame(), msg, ADD_ERROR_TITLE,
          0);
      e.printStackTrace();
    }
  }

  /**
   *
   * Remove the organization node both from the repository and from current tree node. 
   *
   */  
  public void deleteOrganization(RepositoryTreeNode treeNode, UserDirectoryRepositoryNode orgNode )
  {
    // This deletes from the repository first and removes the tree node only if that deletion
    // succeeds.
    removeOrganizationFromTree(treeNode, orgNode);
  }
  
  /**
   *
   * Remove the organization node both from the repository and from current tree node. 
   *
   */
  void removeOrganizationFromTree(RepositoryTreeNode treeNode, UserDirectoryRepositoryNode orgNode )

    {
      // Get the primary ID of this node

      RepositoryUserDirectoryClient userDirectoryClient = getUserDirectoryClient(); 

      // remove this node and node belonged to this node

      try 
      {
	// Try to delete this organization.

	userDirectoryClient.deleteChildOrganization(orgNode.getPrimaryKey(), 
						    orgNode.getUserDirectoryName());    

	// Remove the node that is deleted already.

	removeDeletedNode(treeNode);
      } 
      catch (RepositoryItemNotFoundException exc) 
      {
	// The repository item is not found

	Object[] args = {exc.getDisplayName()};
	String msg = ITEM_NOT_FOUND_ERROR.format(args);
	DevOptionPane.showMessageDialog(DevApp.getMainFrame(),
					msg,
					ITEM_NOT_FOUND_TITLE,
					0);
      } 
      catch (RepositoryException rexc) 
      {
	// check if removing the item is permitted

	if (((Object)rexc) instanceof RepositorySecurityException)
	{
	  // A security exception raises the access alert; any other repository error shows the generic
	  // remove dialog.
	  ACLAlert.securityViolation(rexc);
	}
        else
	{
	  DevOptionPane.showMessageDialog(DevApp.getMainFrame(), 
					  REMOVE_ITEM_ERROR, 
					  REMOVE_ITEM_TITLE, 
					  0);
	}
      } 
      catch (Exception e)
      {
	DevOptionPane.showMessageDialog(DevApp.getMainFrame(), 
				    REMOVE_ITEM_ERROR, 
				    REMOVE_ITEM_TITLE, 
				    0);
      }
    }

  /**
   *
   * Notifies this component that the mouse was pressed. 
   *
   * @param e the source event. 
   *
   */
  public void mousePressed(MouseEvent e)
  {
    // With drag and drop turned off, presses never set a drag source.
    if (mAllowDnD == false) {
      return;
    }

    Point p = e.getPoint();

    // Verify if the mouse is pressed on a legal node. The root node cannot be a drag source.

    TreePath path = getClosestPathForLocation(p.x, p.y);
    if (path != null) 
    {
      RepositoryTreeNode node = (RepositoryTreeNode)path.getLastPathComponent();
      TreeNode rootNode = (TreeNode)getModel().getRoot();
      // The root can never be a drag source, so pressing it clears any earlier source.
      if (!node.equals(rootNode)) 
      {
        mSourceSelectNode = node;
      } 
      else 
      {
	// Set source node to null.

        mSourceSelectNode = null;
      }
    }
  }

  /**
   *
   * Move an organization node to new location by dragging and dropping. 
   *
   * @param source source node
   * @param target where this node is moved to 
   *
   */
  public boolean doMove(RepositoryTreeNode source,
			RepositoryTreeNode target)
  {
    // cast the nodes

    UserDirectoryRepositoryNode sourceNode  = (UserDirectoryRepositoryNode)source.getUserObject();
    // A move removes the source node from the tree, then re-parents the same repository item under
    // the target, reusing the existing node object.
    UserDirectoryRepositoryNode targetNode  = (UserDirectoryRepositoryNode)target.getUserObject();

    // delete the source entry

    removeDeletedNode(source);

    // add this node to target 

    addOrganizationToTree(getRepositoryItem(sourceNode), sourceNode, targetNode, target);  

    return true;
  }

  /**
   * Copies the specified source node as a child node of the target.
   * @param source RepositoryTreeNode to copy
   * @param target where to copy the node to
   */

  public boolean doCopy(final RepositoryTreeNode source, final RepositoryTreeNode target)
  {
    // This locks on the target tree node during the copy; recursive calls lock each new copy node
    // in turn.
    synchronized(target)
    {
      // cast the nodes

      UserDirectoryRepositoryNode sourceNode  = (UserDirectoryRepositoryNode)source.getUserObject();
      UserDirectoryRepositoryNode targetNode  = (UserDirectoryRepositoryNode)target.getUserObject();

      // create a duplicate and insert in the target

      getRepositoryItem(sourceNode);
      
      RepositoryItemState twin = null;
      try
      {
        // fetch the component for display mode in mappedPickers

        Map displays = new HashMap();
        displays.put("organization", getBeanDisplayComponent("organization"));
        Map excludedProperties = new TreeMap();

        // exclude the hierarchy and membership properties from the duplicate

        Set excludeThese = new HashSet();
        // Hierarchy, role and membership properties are left out of the duplicate, so the copy
        // starts detached and is linked to the target below.
        excludeThese.add("parentOrganization");
	excludeThese.add("childOrganizations");
	excludeThese.add("relativeRoles");
	excludeThese.add("members");
        excludedProperties.put("organization", excludeThese);
        
        twin = UserDirectoryAdmin.duplicateRepositoryItem(mRepositoryClient,
                                                          getProjectModel (),
                                                          this,
                                                          sourceNode,
                                                          displays,
                                                          excludedProperties);
      }
      catch (Exception e)
      {
  	e.printStackTrace();
        return false;
      }

      if(twin == null)
      {
        return false;
      }

      // persist it before creating a node for it.

      try
      {
	// A failed save is printed and the copy stops before a tree node is created for the twin.
	mRepositoryClient.updateRepositoryItem(twin);
      } 
      catch (Exception e)
      {
	e.printStackTrace();
	return false;
      }
      
      
      RepositoryTreeNode sourceCopy = addOrganizationToTree(twin, null, targetNode, target );

      if(sourceCopy !=null)
      {
        // Populate the source node if it is not populated, 
        // otherwise, this copy function wouldn't add any subNodes.

        if(!source.isPopulated())
          ((UserDirectoryRepositoryTreeModel)getModel()).populateNode(source);

	// iterate through the source child tree, for each organization node, create a sub node in parent node.
        // every time, for each organization node, we will call doCopy to create a duplicated node before creating
        // a node in results tree, therefore, it's a recursive call.

        for(int i=0; i < source.getChildCount(); i++)
        {
          RepositoryTreeNode child = (RepositoryTreeNode)source.getChildAt(i);
          UserDirectoryRepositoryNode childNode = (UserDirectoryRepositoryNode)child.getUserObject();
          if(childNode instanceof OrganizationRepositoryNode)
          {
            // Only organization children are copied, each recursively under the new copy; other
            // nodes such as users are skipped.
            doCopy(child, sourceCopy);
          }        
        }
      }
    }  
    return true;
  }  

  /**
   *
   * Return the value of valid actions. 
   *
   */

  public int getValidActions()
  {
    // Return the valid actions ability for current treeNode.
    // If no node is selected, it should be 0.

    RepositoryTreeNode parentTreeNode = getParentTreeNode();
    if (parentTreeNode == null)
    {
      return 0;
    } 
    else 
    {
      // The 3 is returned for any selection and is not built from the MembersEvent codes.
      return 3;
    }
  }

  /**
   * Returns a list of valid actions types.
   *
   **/
  public String[] getValidActionTypes ()
  {
    RepositoryTreeNode parentTreeNode = getParentTreeNode();
    if (parentTreeNode == null)
      return null;

    UserDirectoryRepositoryNode parentNode = 
        (UserDirectoryRepositoryNode)parentTreeNode.getUserObject();

    // If it is root node, return Organization configured information that we allow to add to this type of node. 

    if (parentNode instanceof OrganizationRootRepositoryNode)
    {
      return new String[]{"organization"};
    } 

    // If it is organization node, return a list of configured info that indicates that we allow to add.

    else if (parentNode instanceof OrganizationRepositoryNode ) 
    {
      // Both organizations and users can be added under an organization; other node types return
      // null.
      return new String[]{"organization", "user"};
    }

    return null;    
  }

  /**
   *
   * Adds the popup with actions for adding, assigning members, duplicating and deleting organization nodes. 
   *
   */
  protected void addPopups()
  {
    // The popup adapter is registered only once per tree.
    if (mPopupBuilt)
      return;

    mPopupBuilt = true;

    addPopupAdapter(new PopupAdapter() {
      public Action[] getActions(Object obj)
      {
	Action[] actions = null;
	// If it is root node, pop up only adding organization
	if(obj instanceof OrganizationRootRepositoryNode)
	{
          // The root offers only "add organization"; every other node also offers assign,
          // duplicate and delete.
          actions = new Action[1];
          actions[0] = mAddOrganizationAction;
	} 
	else
	{
          actions = new Action[4];
          actions[0] = mAddOrganizationAction;
          actions[1] = mAssignMembersAction;
          actions[2] = mDuplicateAction;
          actions[3] = mDeleteOrganizationAction;
	}

        return actions; 
      }

      public Action getDefaultAction(Object obj)
      {
        return null;
      }
    });
  }

  //--------------------------------------
  //  Member Variables
  //--------------------------------------

  AddOrganizationAction mAddOrganizationAction =
    new AddOrganizationAction(UserDirectoryResources.getString("addOrganizationPopupText"));

  DeleteOrganizationAction mDeleteOrganizationAction =
    new DeleteOrganizationAction(UserDirectoryResources.getString("deleteOrganizationPopupText"));

  AssignMembersAction mAssignMembersAction =
    new AssignMembersAction(UserDirectoryResources.getString("assignMemberPopupText"));

  class AddOrganizationAction
    extends UserDirectoryAction
  {
    //--------------------------------------
    //  Initialization
    //--------------------------------------

    public AddOrganizationAction(String popuptext)
    {
      super(popuptext);
    }

    //--------------------------------------
    //  ActionListener implementation
    //--------------------------------------

    public void actionPerformed(ActionEvent e)
    {
      addOrganization();
    }
  }

  class DeleteOrganizationAction
    extends UserDirectoryAction
  {
    //--------------------------------------
    //  Initialization
    //--------------------------------------

    public DeleteOrganizationAction(String popuptext)
    {
      super(popuptext);
    }

    //--------------------------------------
    //  ActionListener implementation
    //--------------------------------------

    public void actionPerformed(ActionEvent e)
    {
      fireMembersEvent(new MembersEvent(this, MembersEvent.DELETE_ORGANIZATION));
    }
  }

  class AssignMembersAction
    extends UserDirectoryAction
  {
    //--------------------------------------
    //  Initialization
    //--------------------------------------

    public AssignMembersAction(String popuptext)
    {
      super(popuptext);
    }

    //--------------------------------------
    //  ActionListener implementation
    //--------------------------------------

    public void actionPerformed(ActionEvent e)
    {
      fireMembersEvent(new MembersEvent(this, MembersEvent.ADD));
    }
  }

  protected boolean isTypeInTree(String itemType, String propertyName)
  {
    // An item is shown in this tree only when its type resolves to "organization" and the property
    // is parentOrganization.
    String superType = (String)mUserDirectoryClient.getOrgRoleUserType(itemType);
    return ( "organization".equals(superType) &&
             (propertyName.equals("parentOrganization")));
  }
}
