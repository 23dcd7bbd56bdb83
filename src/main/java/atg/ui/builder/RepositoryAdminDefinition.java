package atg.ui.builder;

import atg.beans.DynamicBeans;
import atg.beans.DynamicPropertyDescriptor;
import atg.beans.PropertyNotFoundException;
import atg.core.util.StringUtils;
import atg.ui.common.DevApp;
import atg.ui.common.DevOptionPane;
import atg.ui.common.DevResourceBundle;
import atg.ui.common.model.ProjectModel;
import atg.ui.common.propeditor.PropertyUtils;
import atg.ui.common.propeditor.SingleBeanDisplayComponent;
import atg.ui.repository.model.RepositoryClient;
import atg.ui.repository.model.RepositoryNode;
import atg.xml.tools.DefaultXMLToolsFactory;
import atg.xml.tools.XMLToDOMParser;
import atg.xml.tools.XMLToolsFactory;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;

import javax.swing.JOptionPane;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

//--------------------------------------------------------------------------------

/**
 * This is a class for holding the repository admin definition info
 * that was parsed from the repository admin definition files.
 * Definitions are either default admins or customized admins.
 **/


public class RepositoryAdminDefinition
  implements Comparable
{
  //----------------------------------------
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/builder/RepositoryAdminDefinition.java#3 $$Change: 1174377 $";

  /** Type indicating a default admin
   */
  public static final int DEFAULT_ADMIN = 0;

  /** Type indicating a customized admin.
   */
  public static final int CUSTOMIZED_ADMIN = 1;

  /** Default controller file
   */
  static final String DEFAULT_CONTROLLERS =
    "atg/devtools/defaultcontrollers.xml";

  /** Default controller file used when the folder view is added
   */
  static final String DEFAULT_CONTENT_CONTROLLERS =
    "atg/devtools/defaultcontrollersContent.xml";

  //----------------------------------------
  // Constants
  //----------------------------------------
  static final int ADD_ITEM = 0;
  static final int ADD_EXISTING_ITEM = 1;
  static final int ADD_NEW_ITEM = 2;


  //----------------------------------------
  // member variables
  //----------------------------------------

  /** XML tools factory used for parsing repository admin file in this class.
   */
  static XMLToolsFactory sToolsFactory =
    DefaultXMLToolsFactory.getInstance();

  /** XML dom parser used for parsing repository admin file in this class.
   */
  static XMLToDOMParser sDOMParser =
    sToolsFactory.createXMLToDOMParser();

  /** This definition's ID.
   */
  String mID;

  /** This definition's display name.
   */
  String mDisplayName;

  /** This definition's type.  Either customized or default.
   */
  int mType;

  /** The DOM element for this repository definition.
   */
  Element mAdminElement;

  /** The Config table part of the project model used for probably
   * getting information about the classes by introspection.
   */
  ProjectModel mProjectModel;

  /** Admin class if this is a customized admin.
   */
  String mAdminClass;

  /** Admin class properties, if this is a customized admin.
   */
  Map mAdminProperties;

  /** "Other" admin component, if this is a customized admin.
   */
  String mAdminComponent;

  /** For a customized admin, this is the actual controller XML.
      For a default admin, the default controller file is used.
  */

  String mController;

  /** This is the module that contains the XUILL tree of controllers
   * of which this admin requires.
   */
  String mAdminXuill;
  /**
   * This is set only for customized admins, from <menu-definition-xuill>, and it stays null
   * otherwise.
   */
  String mMenuDefinitionXuill = null;

  /** Help URL for this admin - if any.
   */
  String mHelpURL;

  /** Repository name for this admin.
   */
  String mRepositoryName;

  /** Used for creating new instances for this admin.  Can be null.
      Keys are data types - something like
              user(for users)
              userCommunityMember(for community members)
              basic(for everything else)

      Values are BeanDisplays which are used for the PropertySheets
      for the new instances.
  */
  Map mCreateDisplays;

  /** The task group this admin belongs to - for customized admins.
      Either will be used as the ID for a new task group, or, will
      be used to reference an existing task group (if "before" or
      "after" have been defined)
  */
  String mTaskGroup;

  /** If we need to create a new task group and display name has
      been specified, we'll use that as the name for this task group,
      otherwise, we'll use the ID.
  */
  String mTaskGroupDisplayName;
  /**
   * These are copied from the matching task group. The insert type is meaningful only when the
   * insert group name is non-null; see parseAdminTaskGroups.
   */
  String mTaskGroupInsertGroupName;
  int mTaskGroupInsertType;

  /** The ID of the FolderTree to use.
   */
  String mTaskMenu;

  /** This definition's priority.  If several definitions refer to
      the same task group, then the resulting hypertext link list
      will be sorted on this number, and then by display name.

      The "default" (if this has not been set) priority is zero.
  */
  int mPriority;

  /** The priority of this admin's hyperlink.  By default, this number
      will be 0.
  */
  int mHyperlinkPriority;

  /** If non-null, then this admin is a "transient"
      admin - this ID will be the parent task id when we append its
      hyperlink.
  */
  String mMasterId;

  /** The standard beans for display in the property sheet.
      Keys are data types - something like
              user(for users)
              userCommunityMember(for community members)
              basic(for everything else)

      Values are BeanDisplays which are used for the PropertySheets
      for the new instances.
  */
  Map mStandardDisplays;

  /** Used for new instance create and standard displays 2nd bean display tab
   */
  Map mStandardDisplays2;

  /** The standard beans for display in a detail page.
      Keys are data types - something like
              user(for users)
              userCommunityMember(for community members)
              basic(for everything else)

      Values are BeanDisplays which are used for the PropertySheets
      for the new instances.
  */
  Map mStandardDetailDisplays;

  //----------------------------------------

  public void setID (String pID) { mID = pID; }
  public String getID () { return mID; }

  //----------------------------------------

  public void setDisplayName (String pDisplayName)
    { mDisplayName = pDisplayName; }
  /** This will return the name of this definition as displayed
   * in the menu.
   */
  public String getDisplayName () { return mDisplayName; }

  //----------------------------------------

  public void setType (int pType) { mType = pType; }
  public int getType () { return mType; }

  //----------------------------------------

  public void setAdminElement (Element pAdminElement)
    { mAdminElement = pAdminElement; }
  public Element getAdminElement () { return mAdminElement; }

  //----------------------------------------

  public void setProjectModel (ProjectModel pProjectModel)
    { mProjectModel = pProjectModel; }
  public ProjectModel getProjectModel () { return mProjectModel; }

  //----------------------------------------

  public void setAdminClass (String pAdminClass)
    { mAdminClass = pAdminClass; }
  public String getAdminClass () { return mAdminClass; }

  //----------------------------------------

  public void addAdminProperty (String pName, Object pValue)
  {
    // The map is created on first use, so getAdminProperties returns null for an admin with no
    // <property> entries. A repeated name replaces the earlier value.
    if (mAdminProperties == null)
      mAdminProperties = new HashMap ();

    mAdminProperties.put (pName, pValue);
  }

  public Map getAdminProperties () { return mAdminProperties; }

  //----------------------------------------

  public void setAdminComponent (String pAdminComponent)
    { mAdminComponent = pAdminComponent; }
  public String getAdminComponent () { return mAdminComponent; }

  //----------------------------------------

  /** This will set the custom admin controller - doesn't matter
   * if "default" or "customized", they're both custom.  That
   * way, we know if it's been specified or not.  To find
   * out what the controller really is, using getController
   * instead.
   */
  public void setController (String pControllerXML)
    { mController = pControllerXML; }

  /** If customized, will return the XML for the controller.  If
   *  default, will return the control module for default admins
   */
  public String getController ()
  {
    // A default admin always gets one of the built-in controller files, even if setController was
    // called. Folder view is on unless <folder-view> says otherwise, so the content controller
    // file is the usual result.
    if (mType == DEFAULT_ADMIN) {
      if ( getAddFolderView() ) {
        return (DEFAULT_CONTENT_CONTROLLERS);
      } else {
        return (DEFAULT_CONTROLLERS);
      }
    } else {
      // For a customized admin this is the text of its <controller> element, and it stays null
      // when none was given.
      return (mController);
    }
  }

  //----------------------------------------

  public void setAdminXuill (String pAdminXuill)
    { mAdminXuill = pAdminXuill; }
  public String getAdminXuill () { return mAdminXuill; }

  //----------------------------------------

  public void setMenuDefinitionXuill (String pMenuDefinitionXuill)
    { mMenuDefinitionXuill = pMenuDefinitionXuill; }
  public String getMenuDefinitionXuill () { return mMenuDefinitionXuill; }

  //----------------------------------------

  public void setHelpURL (String pHelpURL)
    { mHelpURL = pHelpURL; }
  public String getHelpURL () { return mHelpURL; }

  //----------------------------------------

  public void setRepositoryName (String pRepositoryName)
    { mRepositoryName = pRepositoryName; }
  public String getRepositoryName () { return mRepositoryName; }

  //----------------------------------------

  public void setCreateBeanDisplays (Map pCreateBeanDisplays)
    { mCreateDisplays = pCreateBeanDisplays; }
  public Map getCreateBeanDisplays () { return mCreateDisplays; }

  //----------------------------------------

  public void setTaskGroup (String pTaskGroup)
    { mTaskGroup = pTaskGroup; }
  public String getTaskGroup () { return mTaskGroup; }

  //----------------------------------------

  public void setTaskGroupDisplayName (String pTaskGroupDisplayName)
    { mTaskGroupDisplayName = pTaskGroupDisplayName; }
  public String getTaskGroupDisplayName () { return mTaskGroupDisplayName; }

  //----------------------------------------

  public void setTaskGroupInsertGroupName (String pTaskGroupInsertGroupName)
    { mTaskGroupInsertGroupName = pTaskGroupInsertGroupName; }
  public String getTaskGroupInsertGroupName () { return mTaskGroupInsertGroupName; }

  //----------------------------------------

  public void setTaskGroupInsertType (int pTaskGroupInsertType)
    { mTaskGroupInsertType = pTaskGroupInsertType; }
  public int getTaskGroupInsertType () { return mTaskGroupInsertType; }

  //----------------------------------------

  public void setTaskMenu (String pTaskMenu)
    { mTaskMenu = pTaskMenu; }
  public String getTaskMenu () { return mTaskMenu; }

  //----------------------------------------

  public void setPriority (int pPriority) { mPriority = pPriority; }
  public int getPriority () { return mPriority; }

  //----------------------------------------

  public void setHyperlinkPriority (int pHyperlinkPriority)
    { mHyperlinkPriority = pHyperlinkPriority; }
  public int getHyperlinkPriority () { return mHyperlinkPriority; }

  //----------------------------------------

  public boolean isTransient() {
    // Any master task ID, even an empty one from an empty <master-task> element, marks the admin
    // as transient.
    return ( mMasterId != null );
  }

  public String getMasterTaskId() {
    return(mMasterId);
  }
  public void setMasterTaskId(String pId) {
    mMasterId = pId;
  }

  //----------------------------------------

  public void setStandardBeanDisplays (Map pStandardBeanDisplays)
    { mStandardDisplays = pStandardBeanDisplays; }

  public Map getStandardBeanDisplays ()
    { return mStandardDisplays; }

  //----------------------------------------

  public void setStandardBeanDisplays2 (Map pStandardBeanDisplays2)
    { mStandardDisplays2 = pStandardBeanDisplays2; }

  public Map getStandardBeanDisplays2 ()
    { return mStandardDisplays2; }

  //----------------------------------------

  public void setStandardDetailDisplays (Map pStandardDetailDisplays)
    { mStandardDetailDisplays = pStandardDetailDisplays; }

  public Map getStandardDetailDisplays ()
    { return mStandardDetailDisplays; }

  //----------------------------------------


/** If this is set, then the admin  will adopt "browse" mode, instead of
  * "item" mode full searches of each property.
  */
  boolean mBrowse = false;

  public void setBrowse (boolean pBrowse) {
    mBrowse = pBrowse;
  }

  public boolean getBrowse () {
    return(mBrowse);
  }

  boolean mAddFolderView = true;

  public void setAddFolderView (boolean pAddFolderView) {
    mAddFolderView = pAddFolderView;
  }

  public boolean getAddFolderView () {
    return( mAddFolderView );
  }


  boolean mSecureRepository = false;

  public void setSecureRepository (boolean pSecureRepository) {
    mSecureRepository = pSecureRepository;
  }

  public boolean getSecureRepository () {
    return(mSecureRepository);
  }

  boolean mVersionedRepository = false;

  public void setVersionedRepository (boolean pVersionedRepository) {
    mVersionedRepository = pVersionedRepository;
  }

  public boolean getVersionedRepository () {
    return(mVersionedRepository);
  }


  String mItemType;

  public void setItemType (String pItemType) {
    mItemType = pItemType;
  }

  public String getItemType () {
    return(mItemType);
  }

  private String mPrivilege;

  public String getPrivilege() {
    return mPrivilege;
  }

  public void setPrivilege(String pPrivilege) {
    mPrivilege =pPrivilege;
  }

  private String mPrivilegeHeader;

  public String getPrivilegeHeader() {
    return mPrivilegeHeader;
  }

  public void setPrivilegeHeader(String pPrivilegeHeader) {
    mPrivilegeHeader = pPrivilegeHeader;
  }


  //----------------------------------------

  //----------------------------------------

  //----------------------------------------
  // Comparable implementation
  //----------------------------------------

  public int compareTo (Object pObject)
  {
    // Definitions are ordered by priority and then by display name. When priorities are equal,
    // both display names must be non-null, or this throws.
    RepositoryAdminDefinition admin =
      (RepositoryAdminDefinition) pObject;
    if (getPriority () < admin.getPriority ())
      return -1;
    else if (getPriority () > admin.getPriority ())
      return 1;
    else {
      return (getDisplayName().compareTo (admin.getDisplayName ()));  
    }
  }

  //----------------------------------------

  /**
   * This method takes the streams specified and parses them,
   * returning a list of RepositoryAdminDefinitions.
   * If there is an exception thrown, an error dialog will be
   * shown and stack trace printed out, and parsing goes on with
   * the next stream.
   **/

  public static List getRepositoryAdminDefinitions
    (InputStream [] pInStreams, ProjectModel pModel)
  {
    List adminList = new ArrayList ();
    InputStream inStream = null;
    // One task group map is shared by all streams, so the first stream that defines a group ID
    // wins. An admin can only see groups from its own stream or from earlier ones.
    Map taskGroupMap = new HashMap ();

    for (int s = 0; s < pInStreams.length; ++s) {
      try {
        //----------------------------------------
        // Create DOM
        //----------------------------------------

        inStream = pInStreams[s];
        if (inStream == null)
          continue;

        Document document =
          sDOMParser.parse (inStream, false, null);

        //----------------------------------------
        // Create the document
        //----------------------------------------
        Element rootElement = document.getDocumentElement ();

	//----------------------------------------
	
	NodeList taskGroupList = rootElement.getElementsByTagName ("admin-task-group");
        // Task groups are parsed before this stream's admins so that a task group defined earlier
        // in the same file is found when an admin's <task> is looked up.
        parseAdminTaskGroups (taskGroupList, taskGroupMap);

	//----------------------------------------

        NodeList customizedAdminList =
          rootElement.getElementsByTagName ("custom-admin");
        NodeList defaultAdminList =
          rootElement.getElementsByTagName ("default-admin");

	//----------------------------------------

        parseAdminNodes
          (CUSTOMIZED_ADMIN, customizedAdminList, adminList,
           pModel, taskGroupMap);

        parseAdminNodes
          (DEFAULT_ADMIN, defaultAdminList, adminList,
           pModel, taskGroupMap);
      }
      catch (Exception exc) {
        // A failure abandons only the current stream; the admins it had already added stay in the
        // result, and the loop goes on with the next stream.
        DevOptionPane.showMessageDialog
          (DevApp.getMainFrame(),
           BuilderResources.getString ("adminParseErrorMessage"),
           BuilderResources.getLocaleString ("adminParseErrorTitle"),
           JOptionPane.ERROR_MESSAGE);
        exc.printStackTrace ();
      }
      finally {
        // The stream is closed here whether parsing succeeded or not. A null entry was skipped
        // above, so the null check also covers that case.
        try {
          if (inStream != null)
            inStream.close ();
        }
        catch (IOException e) {
          System.err.println ("problem closing stream " + e);
        }
      }
    }

    // Sorting uses compareTo, so the order in which streams or custom and default admins were
    // parsed does not survive. For example, priorities and names (0,"B"), (0,"A") and (-1,"Z")
    // come out as Z, A, B.
    Collections.sort (adminList);
    return (adminList);
  }

  //----------------------------------------

  /**
   * Takes a list of admin elements and parses them adding them
   * to the list
   *
   **/

  static void parseAdminNodes
    (int pType, NodeList pNodeList, List pAdmins, ProjectModel pModel,
     Map pTaskGroupMap)
  {
    Element adminElement;
    RepositoryAdminDefinition admin;

    for (int i = 0; pNodeList != null && i <  pNodeList.getLength (); ++i) {
      adminElement = (Element) pNodeList.item (i);
      admin = new RepositoryAdminDefinition ();
      // The admin is added before it is parsed, so an exception in parseAdminElementInitially
      // leaves a partly filled definition in the list. The rest of that stream's admins are then
      // skipped by the caller's catch.
      pAdmins.add (admin);

      admin.setType (pType);
      admin.setAdminElement (adminElement);
      admin.setProjectModel (pModel);
      admin.parseAdminElementInitially (pTaskGroupMap);
    }
  }

  //----------------------------------------

  /**
   * Parses a list of admin task group elements.
   *
   **/

  static void parseAdminTaskGroups
    (NodeList pNodeList, Map pTaskGroupMap)
  {
    Element adminElement;
    RepositoryAdminTaskGroup adminTask;

    for (int i = 0; pNodeList != null && i <  pNodeList.getLength (); ++i) {
      adminElement = (Element) pNodeList.item (i);

      // If we already have a task group, then don't store anything
      // If we store something that has a "before" or "after", the
      // task group id will be in adminTaskGroup.insertGroupName.

      String id = adminElement.getAttribute ("id");
      // The first definition of a group ID is kept, and later ones with the same ID are ignored
      // entirely, including their "before"/"after". A missing "id" attribute maps to the
      // empty-string key like any other.
      if (pTaskGroupMap.get (id) != null)
	continue;

      adminTask = new RepositoryAdminTaskGroup ();

      NodeList nl = adminElement.getElementsByTagName ("display-name");
      if (nl != null && nl.getLength () > 0) {
	Element element = (Element) nl.item (0);
	String bundleName = element.getAttribute ("bundle");
	String resource = element.getAttribute ("resource");
	// A bundle lookup is used only when both "bundle" and "resource" are non-empty. Otherwise the
	// element's text is the name.
	if ((bundleName != null) && (bundleName.length () > 0) && (resource != null) && (resource.length () > 0))
	{
	  try {
	    DevResourceBundle bundle = DevResourceBundle.getBundle (bundleName);
	    adminTask.displayName = bundle.getString (resource);
	  } catch (MissingResourceException mre) {
	    System.out.println (mre.toString ());
	  }
	} else {
	  String name = getNodeText(element);
	  adminTask.displayName = name;	
	}
      }

      // A missing attribute comes back as an empty string
      String insertGroup = adminElement.getAttribute ("before");
      // "before" takes precedence: when both attributes are present, "after" is never read. With
      // neither, insertGroupName stays null and insertType stays ADD_ITEM.
      if (insertGroup != null && insertGroup.length () > 0) {
	adminTask.insertGroupName = insertGroup;
	// ADD_ITEM marks a "before" insert and ADD_EXISTING_ITEM marks an "after" insert. The same
	// constants are copied to the admin through setTaskGroupInsertType.
	adminTask.insertType = ADD_ITEM;
      } else {
	insertGroup = adminElement.getAttribute ("after");
	if (insertGroup != null && insertGroup.length () > 0) {
	  adminTask.insertGroupName = insertGroup;
	  adminTask.insertType = ADD_EXISTING_ITEM;
	}
      }

      pTaskGroupMap.put (id, adminTask);
    }
  }

  //----------------------------------------

  static class RepositoryAdminTaskGroup {
    String displayName;
    String insertGroupName;
    int insertType;
  }

  //----------------------------------------

  /**
   * This method takes the DOM <admin> Element, and parses out the parts
   * that we're interested in, such as the:
   *   display name
   *   data types
   *   priority
   *   task group
   *
   **/

  void parseAdminElementInitially (Map pTaskGroupMap)
  {
    // This expects setType, setAdminElement and setProjectModel to have been called first, as
    // parseAdminNodes does. The project model is needed for <profile-repository>.
    if (mAdminElement == null) return;

    //----------------------------------------
    
    String id = mAdminElement.getAttribute ("id");
    if (id != null)
      setID (id);

    // getElementsByTagName searches all descendants, so here and below the first matching element
    // anywhere under the admin element is used, in document order.
    NodeList nl = mAdminElement.getElementsByTagName ("display-name");
    if (nl != null && nl.getLength () > 0) {
      Element element = (Element) nl.item (0);
      String bundleName = element.getAttribute ("bundle");
      String resource = element.getAttribute ("resource");
      if ((bundleName != null) && (bundleName.length () > 0) && (resource != null) && (resource.length () > 0))
      {
	try {
	  DevResourceBundle bundle = DevResourceBundle.getBundle (bundleName);
	  setDisplayName (bundle.getString (resource));
	} catch (MissingResourceException mre) {
	  System.out.println (mre.toString ());
	  setDisplayName (getNodeText (element));
	}
      } else {
	String name = getNodeText(element);
	setDisplayName (name);	
      }
    }

    //----------------------------------------

    nl = mAdminElement.getElementsByTagName ("repository-name");
    if (nl != null && nl.getLength () > 0) {
      setRepositoryName (getNodeText (nl.item (0)));

      // The repository name becomes the display name only when no usable display name was found,
      // which includes an empty <display-name/>.
      if ((getDisplayName () == null) || (getDisplayName ().length () == 0)) {
	setDisplayName (getRepositoryName ());
      }
    }

    //----------------------------------------

    nl = mAdminElement.getElementsByTagName ("priority");
    if (nl != null && nl.getLength () > 0) {
      try {
        // An unparsable value such as "high" or an empty text leaves the priority at 0. The same
        // rule applies to the hyperlink priority.
        setPriority (Integer.parseInt (getNodeText (nl.item (0))));
      }
      catch (NumberFormatException exc) {
        // keep the default priority
      }
    }

    //----------------------------------------

    // This will allow hyperlink priority to be set
    nl = mAdminElement.getElementsByTagName ("hyperlink-priority");
    if (nl != null && nl.getLength () > 0) {
      try {
        setHyperlinkPriority(Integer.parseInt (getNodeText (nl.item (0))));
      }
      catch (NumberFormatException exc) {
        // keep the default hyperlink priority
      }
    }

    //----------------------------------------

    nl = mAdminElement.getElementsByTagName ("master-task");
    if (nl != null && nl.getLength () > 0) {
      setMasterTaskId(getNodeText (nl.item (0)));
    }
    //----------------------------------------

    nl = mAdminElement.getElementsByTagName ("profile-repository");
    // This runs after <repository-name>, so a "true" value here replaces any repository name given
    // there. The display name fallback above has already used the earlier name.
    if (nl != null && nl.getLength () > 0 &&
        getNodeText (nl.item (0)).equalsIgnoreCase ("true")) {
      RepositoryNode rep =
        ((RepositoryClient)
         mProjectModel.getTool ("repositoryClient")).getProfileRepository ();
      setRepositoryName (rep.getRepositoryName ());
    }

    //----------------------------------------

    nl = mAdminElement.getElementsByTagName ("task");
    if (nl != null && nl.getLength () > 0) {
      // If <task> is specified, get it and grab the "menu" attribute.
      Element taskElement = (Element) nl.item (0);

      String task = getNodeText (taskElement);
      setTaskGroup (task);

      // A task that names no known group keeps null display and insert values. The task ID itself
      // is still used as the group.
      RepositoryAdminTaskGroup adminTask = (RepositoryAdminTaskGroup) pTaskGroupMap.get (task);
      if (adminTask != null) {
	setTaskGroupDisplayName (adminTask.displayName);
	setTaskGroupInsertGroupName (adminTask.insertGroupName);
	setTaskGroupInsertType (adminTask.insertType);
      }
      
      String menu = taskElement.getAttribute ("menu");
      if ((menu != null) && (menu.length () > 0)) {
	setTaskMenu (menu);
      }
    }

    //----------------------------------------

    nl = mAdminElement.getElementsByTagName ("commerce");
    // This replaces the task group set by <task>, but leaves the display name and insert data
    // copied from the <task> lookup untouched.
    if (nl != null && nl.getLength () > 0) {
      String value = getNodeText (nl.item (0));
      if (value != null &&  value.equalsIgnoreCase ("true"))
        setTaskGroup ("CatalogManagement");
    }

    //----------------------------------------
    //privilege element

    nl = mAdminElement.getElementsByTagName("privilege");
    if(nl != null && nl.getLength() > 0) {
        String privilege = getNodeText(nl.item(0));
        // Blank or whitespace-only text leaves the privilege unset, so it stays null rather than
        // becoming an empty string. The same holds for the privilege header.
        if(privilege != null) {
            privilege = privilege.trim();
            if(privilege.length() > 0) {
                setPrivilege(privilege);
            }
        }
    }

    nl = mAdminElement.getElementsByTagName("privilege-header");
    if(nl != null && nl.getLength() > 0) {
        String privilegeHeader = getNodeText(nl.item(0));
        if(privilegeHeader != null) {
            privilegeHeader = privilegeHeader.trim();
            if(privilegeHeader.length() > 0) {
                setPrivilegeHeader(privilegeHeader);
            }
        }
    }

    //----------------------------------------
    
    if (mType == DEFAULT_ADMIN) {
      nl = mAdminElement.getElementsByTagName ("item-type");
      if (nl != null && nl.getLength () > 0) {
        setItemType (getNodeText (nl.item (0)));
      }
    }

    return;
  }

  //----------------------------------------

  /**
   * This method takes the DOM <admin> Element, and parses out the parts
   * that we're interested in, such as the:
   *   help url
   *   create bean displays
   *   admin properties
   *   controller
   *   standard displays
   *   etc..
   *
   **/

   public void parseAdminElement ()
  {
    // This parses the details that parseAdminElementInitially skipped. It needs the project model
    // to be set, because bean display classes are loaded through its client.
    if (mAdminElement == null) return;
    Element el = null;
    NodeList nl = mAdminElement.getElementsByTagName ("help-url");
    if (nl != null && nl.getLength () > 0) {
      setHelpURL (getNodeText (nl.item (0)));
    }

    //----------------------------------------

    nl = mAdminElement.getElementsByTagName ("create-bean-displays");
    if (nl != null && nl.getLength () > 0) {
      el = (Element) nl.item (0);

      // We'll ignore the <command-binding>'s, but we need to do the
      // <bean-display>'s.

      nl = el.getElementsByTagName ("bean-display");
      // Create displays are filled only into the first map, with no second or detail instances.
      // The map stays null when there is no <bean-display>.
      if (nl != null && nl.getLength()> 0) {
        Map createDisplays = new HashMap ();

        for (int j = 0; j < nl.getLength (); j++) {
          parseBeanDisplays ((Element) nl.item (j), createDisplays, null, null);
        }

        setCreateBeanDisplays (createDisplays);
      }
    }

    //----------------------------------------

    if (mType == CUSTOMIZED_ADMIN)
      parseCustomizedAdminNode ();
    else if (mType == DEFAULT_ADMIN)
      parseDefaultAdminNode ();

    //----------------------------------------

    return;
  }

  //----------------------------------------

  void parseCustomizedAdminNode ()
  {
    // Only the first <admin> element is used, and its properties are added in document order, so a
    // repeated name keeps the last value.
    NodeList nl = mAdminElement.getElementsByTagName ("admin");
    if (nl != null && nl.getLength () > 0) {
      Element el = (Element) nl.item (0);
      setAdminClass (el.getAttribute ("class"));

      NodeList pnl = el.getElementsByTagName ("property");
      Element propertyElement;
      String name, value;

      for (int j = 0; pnl != null && j < pnl.getLength (); ++j) {
        propertyElement = (Element) pnl.item (j);
        name = propertyElement.getAttribute ("name");
        value = propertyElement.getAttribute ("value");

        addAdminProperty (name, value);
      }
    }

    //----------------------------------------

    nl = mAdminElement.getElementsByTagName ("admin-component");
    if (nl != null && nl.getLength () > 0) {
      setAdminComponent (getNodeText (nl.item (0)));
    }

    //----------------------------------------

    nl = mAdminElement.getElementsByTagName ("admin-xuill");
    if (nl != null && nl.getLength () > 0) {
      setAdminXuill (getNodeText (nl.item (0)));
    }

    //----------------------------------------

    nl = mAdminElement.getElementsByTagName ("menu-definition-xuill");
    if (nl != null && nl.getLength () > 0) {
      setMenuDefinitionXuill (getNodeText (nl.item (0)));
    }

    //----------------------------------------

    nl = mAdminElement.getElementsByTagName ("controller");
    if (nl != null && nl.getLength () > 0) {
      setController (getNodeText (nl.item (0)));
    }

    //----------------------------------------

    nl = mAdminElement.getElementsByTagName ("standard-bean-displays");
    if (nl != null && nl.getLength () > 0) {
      Element el = (Element) nl.item (0);

      // We'll ignore the <command-binding>'s, but we need to do the
      // <bean-display>'s.

      nl = el.getElementsByTagName ("bean-display");
      // With no <bean-display> entries the method returns, and the standard display maps keep
      // their earlier values, which are null for a fresh definition.
      if (nl == null || nl.getLength() <= 0)
        return;

      Map standardDisplays = new HashMap ();
      Map standardDetailDisplays = new HashMap ();
      for (int j = 0; j < nl.getLength (); j++) {
        parseBeanDisplays
          ((Element) nl.item (j), standardDisplays, null, standardDetailDisplays);
      }

      setStandardBeanDisplays (standardDisplays);
      setStandardDetailDisplays (standardDetailDisplays);
    }
  }

  //----------------------------------------

  void parseDefaultAdminNode ()
  {
    // A <browse> element holding anything other than "true", including empty text, sets browse
    // mode off.
    NodeList nl = mAdminElement.getElementsByTagName ("browse");
    if (nl != null && nl.getLength () > 0) {
      setBrowse (getNodeText (nl.item (0)).equalsIgnoreCase("true"));
    }
    // <folder-view> must be read before the displays below, because it decides whether the second
    // display map is built.
    nl = mAdminElement.getElementsByTagName ("folder-view");
    if (nl != null && nl.getLength () > 0) {
      setAddFolderView (getNodeText (nl.item (0)).equalsIgnoreCase("true"));
    }

    //----------------------------------------

    nl = mAdminElement.getElementsByTagName ("standard-bean-displays");
    if (nl != null && nl.getLength () > 0) {
      Element el = (Element) nl.item (0);

      // We'll ignore the <command-binding>'s, but we need to do the
      // <bean-display>'s.

      nl = el.getElementsByTagName ("bean-display");
      if (nl == null || nl.getLength() <= 0)
        return;

      Map standardDisplays = new HashMap ();
      // The second map exists only with folder view on. Otherwise null is stored, and
      // parseBeanDisplays makes no second instance.
      Map standardDisplays2 = null;
      Map standardDetailDisplays = new HashMap ();
      if ( getAddFolderView() ) {
        standardDisplays2 = new HashMap ();
      }
      for (int j = 0; j < nl.getLength (); j++) {
        parseBeanDisplays
          ((Element) nl.item (j), standardDisplays, standardDisplays2, standardDetailDisplays);
      }

      setStandardBeanDisplays (standardDisplays);
      setStandardBeanDisplays2 (standardDisplays2);
      setStandardDetailDisplays (standardDetailDisplays);
    }
  }

  //----------------------------------------

  /**
   * This method takes a "bean-display" element and parses it, putting
   * the resulting bean displays into the given maps, keyed by the
   * display type.
   **/

  void parseBeanDisplays
    (Element pElement,
     Map pDisplayMap,
     Map pDisplayMap2,
     Map pDetailDisplayMap)
  {
    String type = pElement.getAttribute ("type");
    String displayClass = pElement.getAttribute ("class");

    // Each map gets its own newly created instance of the display class, so changing one display
    // does not change the others. The converted property value object itself is shared.
    try {
      //----------------------------------------
      // Make sure the class exists first
      //----------------------------------------

      Class beanClass = getProjectModel ().getClient ().loadClass
        (displayClass);

      // Make sure it implements SingleBeanDisplayComponent.
      Object o = beanClass.newInstance ();
      // A class that does not implement SingleBeanDisplayComponent fails here with
      // ClassCastException, which none of the catches below handle.
      SingleBeanDisplayComponent beanDisplay =
	(SingleBeanDisplayComponent) o;
      // Only instantiate a second instance when pDisplayMap2 is not null
      SingleBeanDisplayComponent beanDisplay2 = null;
      if ( pDisplayMap2 != null ) {
        beanDisplay2 = (SingleBeanDisplayComponent) beanClass.newInstance ();
      }
      SingleBeanDisplayComponent beanDetailDisplay = null;
      if ( pDetailDisplayMap != null ) {
        beanDetailDisplay = (SingleBeanDisplayComponent) beanClass.newInstance ();
      }

      //----------------------------------------
      // Get the property elements
      //----------------------------------------

      NodeList nl = pElement.getElementsByTagName ("property");

      Element propertyElement;
      String name, value;

      //----------------------------------------
      // Set the properties of the bean display objects
      //----------------------------------------

      for (int i = 0; nl != null && i < nl.getLength (); i++) {
        propertyElement = (Element) nl.item (i);
        name = propertyElement.getAttribute ("name");
        value = propertyElement.getAttribute ("value");

        // A bad property name only skips that property, after a dialog. The display is still
        // stored with the properties that did succeed.
        try {
          DynamicPropertyDescriptor desc =
            DynamicBeans.getPropertyDescriptor (beanDisplay, name);

          // The string is converted once, using the property editor and type found on the first
          // instance. That value is then set on every instance.
          Object val = PropertyUtils.convertFromString
            (value, desc.createLocalePropertyEditor (),
             desc.getPropertyType ());

          // Set it on the display
          DynamicBeans.setPropertyValue (beanDisplay, name, val);

	  if ( beanDisplay2 != null ) {
            // Also set it on the 2nd instance
            DynamicBeans.setPropertyValue (beanDisplay2, name, val);
	  }

	  if ( beanDetailDisplay != null ) {
            DynamicBeans.setPropertyValue (beanDetailDisplay, name, val);
        }
        }
        catch (PropertyNotFoundException exc) {
          Object [] args = {name};
          String msg = MessageFormat.format
            (BuilderResources.getString ("adminPropErrorMessage"), args);

          // If admin or display property not found, its a user error
          // not a BeanDisplay error.
          DevOptionPane.showMessageDialog
            (DevApp.getMainFrame(), msg,
             BuilderResources.getString ("adminPropErrorTitle"),
             JOptionPane.ERROR_MESSAGE);

          exc.printStackTrace ();
        }
        catch (IntrospectionException exc) {
          exc.printStackTrace ();
        }
      }

      //----------------------------------------
      // Add the bean displays to the maps
      //----------------------------------------

      pDisplayMap.put (type, beanDisplay);
      // A repeated "type" replaces the display stored earlier under that key in every map.
      if ( pDisplayMap2 != null ) {
        pDisplayMap2.put (type, beanDisplay2);
      }

      if ( pDetailDisplayMap != null ) {
        pDetailDisplayMap.put (type, beanDetailDisplay);
    }
    }
    catch (ClassNotFoundException exc) {
      Object [] args = {displayClass};
      String msg = MessageFormat.format
        (BuilderResources.getString ("adminClassNotFoundErrorMessage"), args);

      DevOptionPane.showMessageDialog
        (DevApp.getMainFrame(), msg,
         BuilderResources.getString ("adminClassNotFoundErrorTitle"),
         JOptionPane.ERROR_MESSAGE);

      exc.printStackTrace ();
    }
    catch (InstantiationException exc) {
      Object [] args = {displayClass};
      String msg = MessageFormat.format
        (BuilderResources.getString ("adminInstantiationErrorMessage"),
         args);

      DevOptionPane.showMessageDialog
        (DevApp.getMainFrame(), msg,
         BuilderResources.getString ("adminInstantiationErrorTitle"),
         JOptionPane.ERROR_MESSAGE);

      exc.printStackTrace ();
    }
    catch (IllegalAccessException exc) {
      Object [] args = {displayClass};
      String msg = MessageFormat.format
        (BuilderResources.getString ("adminIllegalAccessErrorMessage"),
         args);

      DevOptionPane.showMessageDialog
        (DevApp.getMainFrame(), msg,
         BuilderResources.getString ("adminIllegalAccessErrorTitle"),
         JOptionPane.ERROR_MESSAGE);

      exc.printStackTrace ();
    }
  }

  //----------------------------------------


  /**
   * Gets the whitespace-normalized text of the node's direct text children
   **/
  private static String getNodeText (Node node) {
    if(node == null) return null;
    StringBuffer sb = new StringBuffer();
    // Only direct Text children count, and CDATA sections are included because they are Text
    // nodes. Text inside nested elements is ignored.
    for(node = node.getFirstChild(); node != null; node = node.getNextSibling()) {
      if(node instanceof Text) {
	sb.append(node.getNodeValue());
      }
    }
    // The result is non-null for any element, and an element with no text yields "". For example,
    // "  a \n  b " becomes "a b".
    return(StringUtils.normalizeWhitespace(sb.toString()).trim());
  }

}  // end of class
