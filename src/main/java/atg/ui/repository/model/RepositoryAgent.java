package atg.ui.repository.model;

import atg.beans.DynamicBeanInfo;
import atg.beans.DynamicPropertyDescriptor;
import atg.repository.Query;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryPropertyDescriptor;
import atg.repository.content.ContentRepositoryFolder;
import atg.ui.security.acl.ClientACLEditable;
import atg.ui.security.acl.PrincipalPersona;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Map;

/**
 * Interface for invoking server-side repository operations remotely
 */
public interface RepositoryAgent extends Remote {
  /**
   * Version tag string kept with the interface; nothing shown here reads it.
   */
  public static final String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/model/RepositoryAgent.java#3 $$Change: 1174377 $";

  /**
   * Component path under which the agent is looked up; RepositoryClient declares the same value,
   * so the two must change together.
   */
  public static final String REPOSITORY_AGENT = "/atg/devtools/RepositoryAgent";

  /**
   * Identifies the agent's version, so a client can check it is talking to a matching server.
   */
  String getVersionId() throws RemoteException;

  /**
   * Every method here crosses the RMI boundary, so each one declares RemoteException, and all
   * arguments and results must be serializable.
   */
  RepositoryNode[] listRepositories() throws RemoteException;

  /**
   * returns a Repository node given the Repository name
   * @param repositoryName Name of repository component.
   */
  RepositoryNode getRepositoryNode(String repositoryName)
    throws RemoteException;

  /**
   * Resolves a repository's short name to its absolute component path on the server.
   */
  String getRepositoryAbsolutePath (String repositoryName)
    throws RemoteException;

  /**
   * Only the repositories that hold profiles are listed, as opposed to listRepositories.
   */
  RepositoryNode[] listProfileRepositories() throws RemoteException;

  /**
   * The single profile repository used by the profile-specific calls below.
   */
  RepositoryNode getProfileRepository() throws RemoteException;

  /**
   * Name of the item type that new profiles get by default.
   */
  String getDefaultProfileType() throws RemoteException;
  
  /**
   * Tells all RepositoryEventListeners that one or more items in the
   * specified repository have been changed.
   * @param repositoryName Name of repository component.
   */
  void refreshRepository(String repositoryName) throws RemoteException;

  /**
   * Registers the specified repository with the main registry.
   * @param repositoryName Name of repository component.
   */
  void addRepositoryToRegistry(String repositoryName)
    throws atg.security.SecurityException, RemoteException;

  /**
   * De-registers the specified repository with the main registry.
   * @param repositoryName Name of repository component.
   */
  void removeRepositoryFromRegistry(String repositoryName)
    throws atg.security.SecurityException, RemoteException;

  /**
   * Lets the client tell file-backed repositories apart before it offers folder operations.
   */
  boolean isFileRepository(String repositoryName) throws RemoteException;

  /**
   * Shows whether items in the repository carry ACLs, which governs whether the ACL and owner
   * calls below make sense.
   */
  boolean isSecureRepository(String repositoryName) throws RemoteException;

  /**
   * Clears the cached list of repository groups.
   */
  void refreshGroupRegistry() throws RemoteException;

  /**
   * Lists the groups in the specified repository.
   * @param repository Name of the repository.
   */
  RepositoryViewNode[] listRepositoryGroups(String repository) throws RemoteException;

  /**
   * Same groups as listRepositoryGroups, but only their names are sent, which keeps the payload
   * smaller.
   */
  String[] listRepositoryGroupsByName(String repository) throws RemoteException;

  /**
   * The "Compressed" variants return the same result as a byte array; the client has to decode it
   * with the matching scheme, which this interface does not fix.
   */
  byte[] listCompressedRepositoryGroups(String repository) throws RemoteException;

  /**
   * Lists the items in the specified repository group.
   * @param groupName Name of the group to list.
   */
  RepositoryItemNode[] listGroupItems(String groupName, String type) throws RemoteException;

  /**
   * Compressed form of listGroupItems.
   */
  byte[] listCompressedGroupItems(String groupName, String type) throws RemoteException;

  /**
   * Returns the group context represented by this the repository view.
   * @param viewName The name of the repository view.
   * @return The group context that corresponds to the given projected properties.
   * @see RepositoryView
   */
  String getGroupContext(String viewName) throws RemoteException;

  /**
   * Lists the repository items in the specified repository view.
   * @param viewName Name of the repository view to list.
   */
  RepositoryItemNode[] listRepositoryItemsByView(String repositoryName,
    String viewName) throws RemoteException;

  /**
   * Paged form; pStart and pEnd bound the slice of items that comes back.
   */
  RepositoryItemNode[] listRepositoryItemsByView(String repositoryName,
    String viewName, int pStart, int pEnd) throws RemoteException;

  /**
   * Compressed form of the unpaged view listing.
   */
  byte[] listCompressedRepositoryItemsByView(String
    repositoryName, String viewName) throws RemoteException;

  /**
   * Compressed form of the paged view listing, with the same pStart/pEnd meaning.
   */
  byte[] listCompressedRepositoryItemsByView(String
    repositoryName, String viewName, int pStart, int pEnd) throws RemoteException;

  /**
   * Similar to listRepositoryItemsByView, but always queries the PROFILE
   * repository (retrieved using "/atg/userprofiling/InternalProfileRepository"
   * parameter)
   */
  RepositoryItemNode[] listProfileRepositoryItemsByView(String viewName)
    throws RemoteException;

  /**
   * Similar to listCompressedRepositoryItemsByView, but always queries the  
   * PROFILE repository (retrieved using "/atg/userprofiling/InternalProfileRepository"
   * parameter)
   */
  byte[] listCompressedProfileRepositoryItemsByView(String viewName) 
    throws RemoteException;

  /**
   * Returns a prepared RepositoryViewNode
   */
  RepositoryViewNode createRepositoryViewNode(String repositoryName, String repositoryViewName)
    throws RemoteException;

  /**
   * Parameter order here is (assignFrom, desc), while RepositoryClient uses (descrName,
   * assignFromName); callers have to match arguments by position.
   */
  boolean isDescriptorAssignableFrom(String repositoryName, String assignFrom, String desc)
    throws RemoteException;

  /**
   * Returns a description of all repositories.
   */
  RepositoryDescriptor[] getRepositoryDescriptors() throws RemoteException;

  /**
   * Compressed form of getRepositoryDescriptors.
   */
  byte[] getCompressedRepositoryDescriptors() throws RemoteException;

  /**
   * Gets the item descriptor for the specified descriptor name.
   * @param repository The name of the repository.
   * @param repositoryItemType the name of the repository item type.
   * @return The repository item type for the specified repository and item
   * type.
   * @see atg.repository.RepositoryItemDescriptor
   */
  RepositoryItemDescriptor getRepositoryItemDescriptor(String repository, String repositoryItemType)
    throws RemoteException;

  /**
   * Compressed form of getRepositoryItemDescriptor.
   */
  byte[] getCompressedRepositoryItemDescriptor(String repository, String repositoryItemType)
    throws RemoteException;

  /**
   * Only the descriptor names come back, which avoids sending full descriptors.
   */
  String[] getRepositoryItemDescriptorNames(String repository) throws RemoteException;

  /**
   * Bean info describing the profile type's properties.
   */
  DynamicBeanInfo getProfileBeanInfo() throws RemoteException;

  /**
   * Gets an array of property descriptions for the specified item type
   * and projected properties.
   * @param repository The name of the repository.
   * @param repositoryItemType The name of the repository item type.
   * @param properties The names of the properties.
   * @return An array of property collections corresponding to the item
   * type and property names.
   * @see atg.repository.RepositoryPropertyDescriptor
   */
  RepositoryPropertyDescriptor[] getPropertyDescriptors(String repository,
                                                        String repositoryItemType,
                                                        String[] properties)
    throws RemoteException;

  byte[] getCompressedPropertyDescriptors(String repository,
                                          String repositoryItemType,
                                          String[] properties)
    throws RemoteException;

  /**
   * Gets a repository item with attributes from the specified repository,
   * repository item type, and id.
   * @param repositoryName The name of the repository.
   * @param repositoryItemType The repository item type.
   * @param id The id of the repository item.
   * @return The repository item for the specified parameters.
   * @see atg.repository.RepositoryItem
   */
  RepositoryItemState getRepositoryItem(String repositoryName, String repositoryItemType, String id)
    throws RemoteException;

  /**
   * Compressed form of getRepositoryItem.
   */
  byte[] getCompressedRepositoryItem(String repositoryName, String repositoryItemType, String id)
    throws RemoteException;

  /**
   * Similar to getRepositoryItem, but always reads from the internal profile
   * repository. (retrieved using "/atg/userprofiling/InternalProfileRepository" parameter)
   */
  RepositoryItemState getProfileRepositoryItem(String id) throws RemoteException;

  /**
   * State of the profile tied to the current session, unlike getProfileRepositoryItem, which looks
   * one up by id.
   */
  RepositoryItemState getProfileState() throws RemoteException;


  /**
   * Items selected by a named rule set; this throws MaxQueryCountException when the result is too
   * large.
   */
  RepositoryItemNode[] listRepositoryItemsFromRuleSet(String repositoryName, String
                                              repositoryItemType, String ruleSetName)
    throws MaxQueryCountException, RepositoryException, RemoteException;

  /**
   * Paged form; pStart and pEnd bound the slice of the result.
   */
  RepositoryItemNode[] listRepositoryItemsFromRuleSet(String repositoryName, String
                                              repositoryItemType, String ruleSetName,
                                              int pStart, int pEnd)
    throws MaxQueryCountException, RepositoryException, RemoteException;

  /**
   * Compressed form of the unpaged rule-set listing.
   */
  byte[] listCompressedRepositoryItemsFromRuleSet(String repositoryName, String
                                           repositoryItemType, String ruleSetName)
    throws MaxQueryCountException, RepositoryException, RemoteException;

  /**
   * Compressed form of the paged rule-set listing.
   */
  byte[] listCompressedRepositoryItemsFromRuleSet(String repositoryName, String
                                           repositoryItemType, String ruleSetName,
                                           int start, int end)
    throws MaxQueryCountException, RepositoryException, RemoteException;

  /**
   * Get total number of repository items in the set of repository items
   * by specified ruleSet or query.  Either ruleSetName or query should be null.
   * @param repositoryName
   * @param repositoryItemType
   * @param ruleSetName
   * @param query
   * @return total number of repository items
   * @throws RepositoryException
   * @throws RemoteException
   */
  int getTotalItemCount(String repositoryName, String repositoryItemType,
                                       String ruleSetName, Query query)
    throws RepositoryException, RemoteException;

  /**
   * Checks if the given property is unique.
   * @param item A repository item.
   * @param propertyDescriptor The descriptor of the property to check.
   * @return true if the given property is unique
   */
  boolean isPropertyUnique(RepositoryItemState item,
                           DynamicPropertyDescriptor propertyDescriptor)
    throws RepositoryException, RemoteException;

  /**
   * Items that the named targeter yields in the given repository.
   */
  RepositoryItemNode[] listRepositoryItemsFromTargeter(String repositoryName, String targeterName)
    throws RemoteException;

  /**
   * Compressed form of listRepositoryItemsFromTargeter.
   */
  byte[] listCompressedRepositoryItemsFromTargeter(String repositoryName, String targeterName)
    throws RemoteException;
  
  /**
   * list the repository views of type Folder
   * @param repositoryName
   * @return root folders for this repository
   * @throws RemoteException
   */
  RepositoryItemNode[] getRootGenericFolders(String repositoryName) throws RepositoryException, RemoteException;

  /**
   * One folder looked up by its id.
   */
  RepositoryFolderNode getRepositoryFolder (String repositoryName, String folderId)
    throws RemoteException;

  /**
   * Batch form of getRepositoryFolder, which avoids one remote call per id.
   */
  public RepositoryFolderNode[] getRepositoryFolders (String repositoryName, String[] folderId)
    throws RemoteException;

  /**
   * Looks up a folder by path; the path is split using the repository's separator (see
   * getPathSeparator).
   */
  public ContentRepositoryFolder getRepositoryFolderByPath (String repositoryName, String path)
    throws RemoteException;

  /**
   * Only the non-folder items directly inside the folder.
   */
  RepositoryItemNode[] listFolderItems(String repositoryName, String folderId) 
    throws RemoteException;
  
  /**
   * Only the folders directly inside the folder.
   */
  RepositoryFolderNode[] listSubFolders(String repositoryName, String folderId) 
    throws RemoteException;
  
  /**
   * Top of the repository's folder tree.
   */
  RepositoryFolderNode getRootFolder(String repositoryName) throws RemoteException;
  
  /**
   * Separator used in folder paths for this repository, so clients don't have to hard-code one.
   */
  String getPathSeparator(String repositoryName) throws RemoteException;
  
  /**
   * This method gets the item descriptor name to be used for
   * the content repository items
   * 
   * @param repositoryName
   * @return String
   * @throws RemoteException
   */
  String getFolderItemDescriptor(String repositoryName) throws RemoteException;
  
  /**
   * Changes the ACL on an item
   * @param repositoryName
   * @param descriptorName
   * @param itemId
   * @param acl
   */
  public void setItemACL (String repositoryName, String descriptorName, String itemId, 
                          ClientACLEditable acl) 
    throws RemoteException, atg.security.SecurityException;
  
  /**
   * Retrieve the ACL on an item
   * @param repositoryName
   * @param descriptorName
   * @param itemId
   * @return the item's ACL
   */
  public ClientACLEditable getItemACL (String repositoryName, String descriptorName, String itemId)
    throws RemoteException, atg.security.SecurityException;
  
  /**
   * changes the ownership on an item
   * @param repositoryName
   * @param itemDescriptor
   * @param itemId
   * @param owner
   * @throws SecurityException
   */
  
  void setItemOwner(String repositoryName, String itemDescriptor, 
                    String itemId, PrincipalPersona owner) 
          throws RemoteException, atg.security.SecurityException;

  /**
   * retrieves the owner of an item
   * @param repositoryName
   * @param itemDescriptor
   * @param itemId
   * @return PrincipalPersona
   * @throws SecurityException
   */
  PrincipalPersona getItemOwner(String repositoryName, String itemDescriptor, 
                                       String itemId) throws RemoteException, atg.security.SecurityException;

  /**
   * Batch save of several item states in one remote call.
   */
  void updateRepositoryItems(RepositoryItemState[] items) throws RepositoryException, RemoteException;

  /**
   * Writes the client's edited state back to the stored item.
   */
  void updateRepositoryItem(RepositoryItemState item) throws RepositoryException, RemoteException;

  /**
   * Same as updateRepositoryItem, but always aimed at the profile repository.
   */
  void updateProfileRepositoryItem(RepositoryItemState item) throws RepositoryException, RemoteException;

  /**
   * Replaces the profile state held for the current session.
   */
  void setProfile(RepositoryItemState profile) throws RemoteException;

  /**
   * Persists changes to the session's profile.
   */
  void updateProfile(RepositoryItemState profile) throws RemoteException;

  /**
   * Removes a repository item.
   * @param item The repository item to remove.
   */
  void removeRepositoryItem(ClientRepositoryItem item) throws RepositoryException, RemoteException;

  /**
   * Batch form of removeRepositoryItem.
   */
  void removeRepositoryItems(ClientRepositoryItem[] items) throws RepositoryException, RemoteException;

  /**
   * Removal aimed at the profile repository.
   */
  void removeProfileRepositoryItem(ClientRepositoryItem item) throws RepositoryException, RemoteException;

  /**
   *
   * @param item ClientRepositoryItem
   * @return boolean
   * @throws RemoteException
   */
  boolean anyReferencesToItem(ClientRepositoryItem item) throws RemoteException;

  /**
   * Builds a new profile item state for the client to fill in.
   */
  RepositoryItemState createProfileRepositoryItem() throws RemoteException;

  /**
   * Creates a new repository item.
   * @param repositoryName The name of the repository the new item will belong to.
   * @param repositoryItemType The name of the repository item type.
   * @param id The id of the new item.
   */
  RepositoryItemState createRepositoryItem(String repositoryName, String repositoryItemType, String id)
    throws RepositoryException, RemoteException;

  /**
   * Persists an item made with createRepositoryItem and returns the stored state.
   */
  RepositoryItemState addRepositoryItem(RepositoryItemState item) throws RepositoryException, RemoteException;

  /**
   * When includeRelationships is true, related items are copied as well; propertiesToModify
   * overrides values on the copy.
   */
  RepositoryItemState duplicateRepositoryItem(RepositoryItemState item, boolean includeRelationships,
                                              Map propertiesToModify, Map options)
    throws RepositoryException, RemoteException;

  /**
   * Short form of duplication, without the relationship flag or options.
   */
  RepositoryItemState duplicateRepositoryItem(RepositoryItemState item, Map propertiesToModify)
    throws RepositoryException, RemoteException;
  
  /**
   * Creates a new repository item node.
   * @param repositoryName The name of the repository the new item will belong to.
   * @param repositoryItemType The name of the repository item type.
   * @param id The id of the new item.
   */
  RepositoryItemNode createRepositoryItemNode (String repositoryName, String repositoryItemType, String id)
    throws RepositoryException, RemoteException;

  /**
   * Creates a new repository item node and calls doSimpleCopy on the item it creates.
   * 
   * @param repositoryName
   * @param repositoryItemType
   * @param id
   * @throws RepositoryException
   * @throws RemoteException
   * @see #createRepositoryItemNode(String, String, String)
   * @see RepositoryItemNode#doSimpleCopy(String, String)
   */
  RepositoryItemNode createSimpleRepositoryItemNode (String repositoryName, String repositoryItemType, String id)
    throws RepositoryException, RemoteException;
  
  /**
   * Checks out items for this user.
   * 
   * @param items
   * @return true if the user wants to overwrite a previously checked out item owned by another user.
   * @throws RemoteException
   */
  boolean checkOutItems(ClientRepositoryItem[] items) throws RemoteException;
}
