/*
 * Creates security privilege accounts at startup, first from an XML admin definition file and then
 * for registered repositories the file did not cover. performInitialization reads mAdminFile with
 * a parser from the XMLToolsFactory, handles every custom-admin element before every default-admin
 * element, and passes each one to parseAdminElement. That method builds a privilege name, display
 * text and user group, then calls addPrivilege. Repository names found in the file are recorded in
 * mDefinedAdmins, and the registry pass skips those names and the profile repository. The account
 * manager, admin file, parser factory and registry must all be set before initialization runs.
 */
package atg.ui.builder.model;

import atg.core.util.StringUtils;
import atg.nucleus.GenericService;
import atg.repository.Repository;
import atg.repository.nucleus.RepositoryRegistryService;
import atg.security.Account;
import atg.security.AccountManager;
import atg.ui.common.DevResourceBundle;
import atg.ui.common.model.DevInitializer;
import atg.ui.security.model.SecurityClient;
import atg.xml.XMLFile;
import atg.xml.XMLFileException;
import atg.xml.tools.XMLToDOMParser;
import atg.xml.tools.XMLToolsFactory;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.MissingResourceException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class PrivilegeInitializer extends GenericService implements DevInitializer
{
  public static String CLASS_VERSION = "$Id" + ": //product/DPS/version/11.2/Java/atg/ui/builder/model/PrivilegeInitializer.java#3 $$Change: 1174377 $";

  /**
   * Resource texts are looked up once, when the class loads; the two headers become prefixes of
   * privilege ids and display names.
   */
  static final DevResourceBundle sResources = DevResourceBundle.getBundle("atg.ui.builder.model.PrivilegeInitializerResources");

  static final String REPOSITORY_PRIVILEGE_HEADER = sResources.getString("repositoryPrivilegeHeader");
  static final String COMMERCE_PRIVILEGE_HEADER = sResources.getString("commercePrivilegeHeader");

  static final String ADDING_DYNAMIC_PRIVILEGES = sResources.getString("addingDynamicPrivileges");
  static final String VERIFYING_PRIVILEGE = sResources.getString("verifyingDynamicPrivilege");

  /**
   * Account names of the user groups new privileges are linked to: the commerce group for elements
   * with their own privilege-header, and the content group for all other elements and for
   * registry-generated privileges.
   */
  static final String COMMERCE_USER_GROUP = "commerce-repositories-user-group";
  static final String PROFILE_USER_GROUP = "content-repositories-user-group";

  
  //----------------------------------------
  // member variables
  //----------------------------------------

  private AccountManager mManager;
  private XMLFile mAdminFile;
  private XMLToolsFactory mXmlToolsFactory;
  private RepositoryRegistryService mRepositoryRegistry;

  // Profile repository in use -- if defined custom, don't add default privilege
  String mProfileRepositoryName;

  // don't add default privs for custom admins
  private HashSet mDefinedAdmins = new HashSet();

  //--------------------------------------------------
  // property: AdminFile
  //--------------------------------------------------
  
  //--------------------------------------
  /**
   * XMLFile used for this initializer
   **/
  public XMLFile getAdminFile()
  {
    return mAdminFile;
  }
  public void setAdminFile (XMLFile pAdminFile)
  {
    mAdminFile = pAdminFile;
  }

  //--------------------------------------------------
  // property: AccountManager
  //--------------------------------------------------
  
  //--------------------------------------
  /**
   * AccountManager used for this initializer
   **/
  public AccountManager getAccountManager()
  {
    return mManager;
  }
  public void setAccountManager (AccountManager pManager)
  {
    mManager = pManager;
  }

  //--------------------------------------------------
  // property: ProfileRepositoryName
  //--------------------------------------------------
  
  //--------------------------------------
  /**
   * name of profile repository for this initializer
   **/
  public String getProfileRepositoryName()
  {
    return mProfileRepositoryName;
  }
  public void setProfileRepositoryName (String pProfileRepositoryName)
  {
    mProfileRepositoryName = pProfileRepositoryName;
  }


  //--------------------------------------------------
  // property: RepositoryRegistry
  //--------------------------------------------------
  
  //--------------------------------------
  /**
   * RepositoryRegistryService used for this initializer
   **/
  public RepositoryRegistryService getRepositoryRegistry()
  {
    return mRepositoryRegistry;
  }
  public void setRepositoryRegistry (RepositoryRegistryService pRepositoryRegistry)
  {
    mRepositoryRegistry = pRepositoryRegistry;
  }

  //--------------------------------------------------
  // property: XMLToolsFactory
  //--------------------------------------------------
  
  //--------------------------------------
  /**
   * XMLToolsFactory used for this initializer
   **/
  public XMLToolsFactory getXMLToolsFactory()
  {
    return mXmlToolsFactory;
  }
  public void setXMLToolsFactory (XMLToolsFactory pNewFactory)
  {
    mXmlToolsFactory = pNewFactory;
  }

  
  //----------------------------------------
  // private class methods
  //----------------------------------------

  //----------------------------------------
  /**
   * Add a privilege
   **/
  private void addPrivilege(String pPrivilegeName, String pDescription,
			    String pGroupName)
  {
    // An existing account of that name ends the call, so running initialization again or listing
    // the same privilege twice creates nothing and keeps the first description.
    Account account = mManager.getAccount(pPrivilegeName);
    if (account != null) return;

    String descriptionAttribute = mManager.getDescriptionAttribute();
    HashMap privMap;
    // The description is attached only when the manager names an attribute to hold it and a
    // description was given; otherwise the account is created with a null attribute map.
    if (descriptionAttribute != null && pDescription != null) {
      privMap = new HashMap(7);
      privMap.put(descriptionAttribute,pDescription);
    }
    else {
      privMap = null;
    }
    
    try {
      account = mManager.createAccount(pPrivilegeName,
				       4,
				       privMap);
      // Group linking is best effort: a null group name, or a group account the manager cannot
      // find, leaves the new privilege unlinked without any error.
      if (pGroupName != null) {
	Account groupAccount = mManager.getAccount(pGroupName);
	if (groupAccount != null) {
	  groupAccount.addGroup(pPrivilegeName);
	}
      }
    } catch (atg.security.SecurityException e) {
        // A SecurityException from creation or linking is logged and swallowed, so one failed
        // privilege does not stop the others.
        if (isLoggingError())
          logError(e);
    }
  }

  //----------------------------------------
  // Static helper methods used to traverse the DOM
  //----------------------------------------
  
  private static String getNodeText(Node node)
  {
    // Use a StringBuffer because the node may have more than one text node
    // child.  This might happen if the original string contained newlines.
    StringBuffer sb = new StringBuffer();
    // Only direct Text children are read, so text inside nested child elements is ignored; for
    // example, children ' Order\n' and '  Admin ' join to ' Order\n  Admin ', which trims and
    // normalizes to 'Order Admin'.
    for (node = node.getFirstChild(); node != null; node = node.getNextSibling())
    {
      if (node instanceof Text)
      {
	sb.append(node.getNodeValue());        
      }        
    }
    // strip edge whitespace and convert all whitespace to single-spaces
    return StringUtils.normalizeWhitespace(sb.toString().trim());
  }
  
  /**
   * getElementsByTagName searches all descendants in document order, so the first matching tag
   * anywhere below the element is used, not only a direct child.
   */
  private static String getTagStringValue(Element element, String tagName)
  {
    // Returns the value of a given tag, and its child text content
    NodeList items = element.getElementsByTagName(tagName);
    if((items == null) || (items.getLength() == 0))
    {
      // If tag not present, return null string.
      return null;
    }
    return getNodeText(items.item(0));
  }

  private static boolean getTagBooleanValue(Element element, String tagName)
  {
    // Returns the value of a given tag, and its child text content
    NodeList items = element.getElementsByTagName(tagName);
    if((items == null) || (items.getLength() == 0))
    {
      // If tag not present, return false.
      return false;
    }
    String s = getNodeText(items.item(0));
    // Only the text true in any letter case, such as TRUE or True, gives true; yes, 1 or empty
    // text give false.
    return s.equalsIgnoreCase("true");
  }


  private static int getTagIntegerValue(Element element, String tagName)
  {    
    NodeList items = element.getElementsByTagName(tagName);
    if((items == null) || (items.getLength() == 0))
    {
      // If tag not present, return 0.
      return 0;
    }

    int ret = 0;
    try
    {
      // Absent tags and text that does not parse as an int both yield 0, so callers cannot tell
      // the two apart; text ' 42 ' is trimmed by getNodeText and gives 42.
      ret = Integer.parseInt(getNodeText(items.item(0)));
    }
    catch(NumberFormatException exc)
    {
      ret = 0;
    }
    return ret;    
  }
  
  //----------------------------------------
  // Parsing methods
  //----------------------------------------

  // parse a single admin element
  private void parseAdminElement(Element pAdminElement)
  {
    // Per DOM, getAttribute returns empty text rather than null when id is missing, so the id and
    // display name then start out empty.
    String id = pAdminElement.getAttribute("id");
    String displayName = id;
    String privName = getTagStringValue(pAdminElement, "privilege");
    String header = getTagStringValue(pAdminElement, "privilege-header");
    String repositoryName = getTagStringValue(pAdminElement, "repository-name");
    NodeList nl = pAdminElement.getElementsByTagName("display-name");
    String groupName;

    // get displayName


    if(nl != null && nl.getLength() > 0)
    {
      Element el = (Element)nl.item(0);
      String bundleName = el.getAttribute("bundle");
      String resource = el.getAttribute("resource");
      
      // A display-name element needs both a bundle and a resource attribute; otherwise the display
      // name stays as the raw id.
      if (bundleName != null && bundleName.length()>0 &&
	  resource != null && resource.length() > 0)
      {
	try {
	  DevResourceBundle bundle = DevResourceBundle.getBundle(bundleName);
	  displayName = bundle.getString(resource);
	}
	catch(MissingResourceException mre)
	{
	  // The MissingResourceException is only printed to standard output, and the display name
	  // keeps its id value.
	  System.out.println(mre.toString());
	}
      }
    }
    // With repository header text H, an element with id Orders, no privilege-header and
    // repository-name OrderRepo gets id 'H: Orders', display name 'H: Orders (OrderRepo)' and the
    // content group; an element with its own header uses that header instead and gets the commerce
    // group.
    if (header != null) {
      id = header + ": " + id;
      displayName = header + ": " + displayName;
      if (repositoryName != null) {
	displayName += " (" + repositoryName + ")";
      }
      groupName = COMMERCE_USER_GROUP;
    }
    else {
      id = REPOSITORY_PRIVILEGE_HEADER + ": " + id;
      displayName = REPOSITORY_PRIVILEGE_HEADER + ": " + displayName;
      if (repositoryName != null) {
	displayName += " (" + repositoryName + ")";
      }
      groupName = PROFILE_USER_GROUP;
    }
    if (privName == null) {
      // Without a privilege tag, the name is derived by SecurityClient from the prefixed id, such
      // as 'H: Orders'.
      privName = SecurityClient.getDynamicPrivilegeName(id);
    }
    if (isLoggingDebug()) {
      logDebug(MessageFormat.format(VERIFYING_PRIVILEGE, privName));
    }    
    addPrivilege(privName, displayName, groupName);

    // add to defined admin set
    if (repositoryName != null) {
      // Only elements with a repository-name mark a repository as covered; elements without one
      // leave the registry pass free to add default privileges for every repository.
      mDefinedAdmins.add(repositoryName);
    }
  }

  // parse elements of a given kind.
  private void parseNamedElements(Element pRootElement, String pTagName)
  {
    // A missing root element or node list means nothing is parsed.
    if (pRootElement == null)
      return;

    NodeList nl = pRootElement.getElementsByTagName(pTagName);
    if (nl == null)
      return;
    int len = nl.getLength();
    for(int i = 0; i < len; i++) {
      // getElementsByTagName returns only element nodes, so the cast holds for every item.
      parseAdminElement((Element)nl.item(i));
    }
  }
      
  // parse document specific elements.
  private void parseAdmins(Element pDocElement)
  {
    // Custom admins are handled first, so when a default entry yields the same privilege name, the
    // custom description and group are the ones created, since addPrivilege skips accounts that
    // already exist.
    parseNamedElements(pDocElement, "custom-admin");
    parseNamedElements(pDocElement, "default-admin");
  }

  //----------------------------------------
  // public methods
  //----------------------------------------

  //----------------------------------------
  /**
   * Perform initialization.
   **/
  public void performInitialization()
  {
    if (isLoggingDebug()) {
      logDebug(ADDING_DYNAMIC_PRIVILEGES);
    }

    // Get the file as a stream.
    //
    // Absorb exceptions and dump as error messages.
    
    InputStream inStream = null;
    try {
      inStream = mAdminFile.getAsStream();

      // parse as XML and process elements
      XMLToDOMParser parser = mXmlToolsFactory.createXMLToDOMParser();
      try {
        Document document = parser.parse(inStream, false, null);
        Element docElement = document.getDocumentElement();
        // A document with no root element ends initialization before the registry pass, just as a
        // parse failure does.
        if (docElement == null) {
	  return;
	}
	parseAdmins(docElement);
      
      } catch (Exception e) {
	// Any parse or processing error is logged and ends initialization early; privileges created by
	// earlier elements remain.
	if (isLoggingError()) {
          logError(e);
	}
	return;
      }
    } catch (XMLFileException e) {
      // A failure to read the admin file is logged and also skips the registry pass below.
      if (isLoggingError()) 
	logError(e);
      return;
    } finally {
      // The finally block closes the stream on every exit path, including the early returns, and
      // ignores close failures.
      if (inStream != null) {
	try {
	  inStream.close();
	} catch (IOException e) {}
      }
    }

    // get all repositories from repository registry
    Enumeration e = mRepositoryRegistry.listElements();

    // loop over each repository and add privilege
    while (e.hasMoreElements()) {
      Repository repository = (Repository)e.nextElement();
      String repositoryName = repository.getRepositoryName();
      // Repositories named in the admin file, or matching the profile repository name, get no
      // default privilege; a null profile repository name excludes no repository.
      if (mDefinedAdmins.contains(repositoryName))
	continue;
      if (repositoryName.equals(getProfileRepositoryName())) 
	continue;

      // The text 'H: name', for example 'H: ProductCatalog', serves both as the description and as
      // the input for the privilege name.
      String description = REPOSITORY_PRIVILEGE_HEADER + ": " + repositoryName;
      String privName = SecurityClient.getDynamicPrivilegeName(description);
      addPrivilege(privName,
		   description,
		   PROFILE_USER_GROUP);
      // Recording the name also skips any later registry entry that reports the same repository
      // name.
      mDefinedAdmins.add(repositoryName);
    }
  }
}
