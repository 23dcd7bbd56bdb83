package atg.ui.repository.model;

import atg.beans.DynamicBeanInfo;
import atg.beans.DynamicPropertyDescriptor;
import atg.repository.Query;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryPropertyDescriptor;
import atg.repository.content.ContentRepositoryFolder;
import atg.ui.repository.event.RefreshDescriptorsListener;
import atg.ui.repository.event.RefreshRepositoryListener;
import atg.ui.security.acl.ClientACLEditable;
import atg.ui.security.acl.PrincipalPersona;

import java.util.Map;

/** Interface for the ATG repository. Consists of methods that
 *  communicate with the RepositoryAgent on the ATG server. May
 *  internally cache results from the Repository Agent.
 *
 */
public interface RepositoryClient {
  /**
   * Version tag string kept with the interface; nothing shown here reads it.
   */
  public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/model/RepositoryClient.java#3 $$Change: 1174377 $";

  /**
   * Must stay equal to RepositoryAgent.REPOSITORY_AGENT, since both name the same server
   * component.
   */
  public static final String REPOSITORY_AGENT = "/atg/devtools/RepositoryAgent";

  /** List the repositories in the registry. This method returns a
   * cached result. Use {@link #refreshRepositoryRegistry refreshRepositoryRegistry} to
   * clear the cached result.
   */
  RepositoryNode[] listRepositories();

  /**
   * Results may be cached on the client, like listRepositories.
   */
  RepositoryNode[] listProfileRepositories();

  /**
   * Client-side view of RepositoryAgent.getProfileRepository.
   */
  RepositoryNode getProfileRepository();

  /**
   * Item type name used by default when profiles are created.
   */
  String getDefaultProfileType();

  /**
   * Tells all RepositoryEventListeners that one or more items in the
   * specified repository have been changed.
   * @param repositoryName Name of repository component.
   */
  void refreshRepository(String repositoryName);

  /**
   * Registers the specified repository with the main registry.
   * @param repositoryName Name of repository component.
   */
  void addRepositoryToRegistry(String repositoryName);

  /**
   * De-registers the specified repository with the main registry.
   * @param repositoryName Name of repository component.
   */
  void removeRepositoryFromRegistry(String repositoryName);

  /**
   * Gets the repository node for the specified repository name.
   * @param repositoryName The name of the repository.
   * @return The specified repository, or null if the repository doesn't exist.
   */
  RepositoryNode getRepository(String repositoryName);

  /**
   * Returns the absolute path for the named repository
   * @param repositoryName
   * @return String
   */
  String getRepositoryAbsolutePath(String repositoryName);

  /**
   * Clears the cached list of repositories.
   */
  void refreshRepositoryRegistry();

  /**
   * Tells whether the repository is file-backed, which decides whether the folder methods apply.
   */
  boolean isFileRepository(String repositoryName);

  /**
   * Tells whether the repository's items carry ACLs, which decides whether the ACL and owner
   * methods apply.
   */
  boolean isSecureRepository(String repositoryName);

  /**
   * Clears the cached list of repository groups.
   */
  void refreshGroupRegistry();

  /**
   * Lists the groups in the specified repository.
   * @param repositoryName Name of the repository.
   */
  RepositoryViewNode[] listRepositoryGroups(String repositoryName);


  /**
   * Only the group names come back, not view nodes.
   */
  String[] listRepositoryGroupsByName(String repositoryName);

  /**
   * Lists the items in the specified repository group.
   * @param groupName Name of the group to list.
   * @param repositoryName The name of the repository.
   */
  RepositoryItemNode[] listGroupItems(String groupName, String repositoryName);

  /**
   * Returns the group context represented by this the repository view.
   * @param viewName The name of the repository view.
   * @return The group context that corresponds to the given projected properties.
   * @see RepositoryView
   */
  String getGroupContext(String viewName);

  /**
   * Lists the repository items in the specified repository view.
   * @param repositoryName The name of the repository.
   * @param viewName Name of the repository view to list.
   */
  RepositoryItemNode[] listRepositoryItemsByView(String repositoryName,
    String viewName);

  /**
   * List a section of repository items in the specified views.
   * @param repositoryName
   * @param viewName
   * @param startItem
   * @param endItem
   */
  RepositoryItemNode[] listRepositoryItemsByView(String repositoryName,
    String viewName, int startItem, int endItem);

  /**
   * Same as listRepositoryItemsByView, but always reads
   * the profile repository (repository corresponding to
   * /atg/userprofiling/InternalProfileRepository parameter)
   */
  RepositoryItemNode[] listProfileRepositoryItemsByView(String viewName);

  /** Create a repository view node for a particular type of repository
   *  item from a particular repository
   */
  RepositoryViewNode createRepositoryViewNode(String repositoryName, String viewName);

  /**
   * Indicate whether the specified descr's type is a base class of assignFrom's
   * type within the specified repository
   */
  boolean isDescriptorAssignableFrom(String repositoryName,
                                     String descrName, String assignFromName);

  /**
   * Returns a description of all repositories.
   * @return An array of repository descriptions.
   */
  RepositoryDescriptor[] getRepositoryDescriptors();

  /**
   * Gets the item descriptor for the specified descriptor name.
   * @param repository The name of the repository.
   * @param itemType the name of the repository item type.
   * @return The repository item type for the specified repository and item
   * type.
   */
  RepositoryItemDescriptor getRepositoryItemDescriptor(String repository,
    String itemType);

  /**
   * Looks up a descriptor by type name in the profile repository.
   */
  RepositoryItemDescriptor getProfileItemDescriptor(String itemType);

  /**
   * Descriptor of the default profile type (see getDefaultProfileType).
   */
  RepositoryItemDescriptor getProfileItemDescriptor();

  /**
   *  Returns item descriptors of the profile repository
   */
  RepositoryItemDescriptor[] getProfileItemDescriptors(String repositoryName);

  /**
   *  Returns item descriptors of the profile repository
   */
  RepositoryItemDescriptor[] getProfileItemDescriptors();

  /**
   * Only the descriptor names are returned, not full descriptors.
   */
  String[] getRepositoryItemDescriptorNames(String repository);

  /**
   *  Returns an introspected description of the top level profile; use with caution
   *  because *all* properties are returned, even useless ones like "platform"
   */
  DynamicBeanInfo getProfileBeanInfo();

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
                                                        String[] properties);

  /**
   *  List all of the views (named queries) for the repository
   * @param repositoryName
   * @return RepositoryViewNode array
   */
  RepositoryViewNode[] listRootRepositoryViews(String repositoryName);

  /**
   *  List all views in the repository except those that have been 
   *  excluded by configuration
   * @param repositoryName
   * @return RepositoryViewNode[] array containing only RepositoryViewNode objects
   */
  RepositoryViewNode[] listRepositoryViews(String repositoryName);

  /**
   * List all of the views (named queries) for the repository
   * Same as listRootRepositoryViews but acts on the profile 
   * repository
   * @return RepositoryViewNode[] array containing only RepositoryViewNode objects
   */
  RepositoryViewNode[] listProfileRepositoryViews();

  /**
   * Drops cached descriptors so the next lookups fetch fresh ones from the agent.
   */
  void flushCachedItemDescriptors();

  /**
   * Gets a repository item with attributes from the specified repository,
   * repository item type, and id.
   * @param item A ClientRepositoryItem.
   * @return The repository item for the specified search parameters.
   * @see atg.repository.RepositoryItem
   */
  RepositoryItemState getRepositoryItem(ClientRepositoryItem item);

  /**
   * Unlike getRepositoryItem, the "NoCopy" form may hand back a shared cached state, so callers
   * must not modify it.
   */
  RepositoryItemState getRepositoryItemNoCopy(ClientRepositoryItem item);

  /**
   * Same as the form above, keyed by repository, type and id instead of a client item.
   */
  RepositoryItemState getRepositoryItemNoCopy(String repositoryName, String repositoryItemName, String id);

  /**
   * Gets a repository item with attributes from the specified repository,
   * repository item type, and id.
   * @param repositoryName The name of the repository.
   * @param repositoryItemName The repository item type.
   * @param id The id of the repository item.
   * @return The repository item for the specified parameters.
   * @see atg.repository.RepositoryItem
   */
  RepositoryItemState getRepositoryItem(String repositoryName, String repositoryItemName, String id);

  /**
   * Batch fetch of several items by id from one repository; progressIndicator is passed through as
   * given.
   */
  RepositoryItemState[] getRepositoryItems(String progressIndicator,
                                                           String[] ids, String repositoryName);

  /**
   * Client-side view of the agent's targeter listing.
   */
  RepositoryItemNode[] listRepositoryItemsFromTargeter(String repositoryName, String targeterName);

  /**
   * Throws MaxQueryCountException when the rule set selects too many items.
   */
  RepositoryItemNode[] listRepositoryItemsFromRuleSet(String repositoryName,
                                                      String itemDescriptorName,
                                                      String ruleSetName)
    throws MaxQueryCountException, RepositoryException;

  /**
   * Paged form; start and end bound the slice of the result.
   */
  RepositoryItemNode[] listRepositoryItemsFromRuleSet(String repositoryName,
                                                      String itemDescriptorName,
                                                      String ruleSetName,
                                                      int start,
                                                      int end)
    throws MaxQueryCountException, RepositoryException;

  /**
   * Returns the total number of item of this kind
   * @param repositoryName
   * @param itemDescriptorName
   * @param ruleSetName
   * @param query
   */
  int getTotalItemCount(String repositoryName,
                                       String itemDescriptorName,
                                       String ruleSetName,
                                       Query query)
    throws RepositoryException;

  /**
   * Checks if the given property is unique.
   * @param item A repository item.
   * @param propertyDescriptor The descriptor of the property to check.
   * @return true if the given property is unique
   */
  boolean isPropertyUnique(RepositoryItemState item,
                                         DynamicPropertyDescriptor propertyDescriptor)
    throws RepositoryException;

  /**
   * Root folders of a generic (non-content) repository.
   */
  RepositoryItemNode[] getRootGenericFolders(String repositoryName) throws RepositoryException;

  /**
   * Same as getRepositoryItem, but always reads
   * the profile repository (repository corresponding to
   * /atg/userprofiling/InternalProfileRepository parameter)
   */
  RepositoryItemState getProfileRepositoryItem(String id);

  /**
   * State of the current session's profile.
   */
  RepositoryItemState getProfileState();

  /** Returns a Folder's RepositoryWrapperNode representation.
   *  The methods below only work for Generic Repository Items
   * 
   * @param repositoryName
   * @param folderId
   * @return RepositoryFolderNode
   */

  public RepositoryFolderNode getRepositoryFolder (String repositoryName, String folderId);

  /** Returns a Array of Folder's RepositoryWrapperNode representation.
   *  The folderIds are those of the generic repository items
   * @param repositoryName
   * @param folderIds
   * @return RepositoryFolderNode[]
   */

  public RepositoryFolderNode[] getRepositoryFolders (String repositoryName, String[] folderIds);


  /**
   * Resolves a folder from a path that uses getPathSeparator's separator.
   */
  public ContentRepositoryFolder getRepositoryFolderByPath (String repositoryName, String path);
  
  /**
   * This call returns the items as RepositoryItemNode
   * items not Folders
   * 
   * @param repositoryName
   * @param folderId
   * @return RepositoryItemNode
   */
  RepositoryItemNode[] listFolderItems(String repositoryName, String folderId);
  
  /**
   * This call returns the sub Folders as RepositoryFolderNode
   * @param repositoryName
   * @param folderId
   * @return RepositoryFolderNode
   */
  RepositoryFolderNode[] listSubFolders(String repositoryName, String folderId);
  
  /**
   * This call returns the root Folder as RepositoryFolderNode
   * @param repositoryName
   * @return RepositoryFolderNode
   */
  RepositoryFolderNode getRootFolder(String repositoryName);
  
  /**
   * This call will return the path separator char
   * 
   * @param repositoryName
   * @return String
   */
  String getPathSeparator(String repositoryName);
  
  /**
   * This method gets the item descriptor name to be used for
   * the content repository items
   * 
   * @param repositoryName
   * @return String
   */
  String getFolderItemDescriptor(String repositoryName);

  /**
   * Edits the ACL on a ClientRepositoryItem.
   *
   * @param item
   */
  public void editRepositoryItemACL (ClientRepositoryItem item);

  /**
   * Edits the owner on a ClientRepositoryItem.
   *
   * @param item
   */
  public void editRepositoryItemACLOwner (ClientRepositoryItem item);

  /**
   * Retrieve the ACL on an item
   * 
   * @param item
   * @return the item's ACL
   */
  public ClientACLEditable getItemACL (ClientRepositoryItem item) 
    throws atg.security.SecurityException;

  /**
   * Changes the ACL on an item
   * 
   * @param item
   * @param acl
   */
  public void setItemACL (ClientRepositoryItem item, ClientACLEditable acl )
    throws atg.security.SecurityException;

  /**
   *  Gets the owner for the given item
   * @param item ClientRepositoryItem
   * @return PrincipalPersona
   * @throws SecurityException
   */
  PrincipalPersona getItemOwner(ClientRepositoryItem item) 
    throws atg.security.SecurityException;


  /**
   * Sets the owner for the given item
   * @param item ClientRepositoryItem
   * @param owner PrincipalPersona
   * @throws SecurityException
   */
  void setItemOwner(ClientRepositoryItem item, PrincipalPersona owner)
    throws atg.security.SecurityException;

  /**
   * Saves multiple repository items.
   * @param items The repository items to update.
   */
  void updateRepositoryItems(RepositoryItemState[] items) throws RepositoryException;

  /**
   * Saves a repository item.
   * @param item The item to update.
   * @throws RepositoryException If there's an error saving the item.
   */
  void updateRepositoryItem(RepositoryItemState item) throws RepositoryException;

  /**
   * Saves changes to a repository item coming from the profile
   */
  void updateProfileRepositoryItem(RepositoryItemState profileItem) throws RepositoryException;

  /**
   * Replaces the profile state held for the session.
   */
  void setProfile(RepositoryItemState profile);

  /**
   * Persists changes to the session's profile.
   */
  void updateProfile(RepositoryItemState profile);

  /**
   * Removes a repository item.
   * @param item The repository item to remove.
   * @throws RepositoryException If there's an error removing the item.
   */
  void removeRepositoryItem(ClientRepositoryItem item) throws RepositoryException;

  /**
   * Batch removal; fails with RepositoryException.
   */
  void removeRepositoryItems(ClientRepositoryItem[] items)
    throws RepositoryException;

  /**
   * Removes a repository item from the profile repository.
   * @param item The repository item to remove.
   * @throws RepositoryException If there's an error removing the item.
   */
  void removeProfileRepositoryItem(ClientRepositoryItem item) throws RepositoryException;

  /**
   * Indicates whether there are any references to the specified item
   * @param item
   * @return true if the specified item is referenced
   */
  boolean anyReferencesToItem(ClientRepositoryItem item);

  /**
   * Creates a transient repository item from the profile.
   * @return The transient repository item in the profile.
   * @see atg.repository.RepositoryItem
   */
  RepositoryItemState createProfileRepositoryItem();

  /**
   * Adds a new repository item to the database.
   * @param newItem The new repository item.
   * @throws RepositoryException If there's an error adding the item.
   */
  RepositoryItemState addRepositoryItem(RepositoryItemState newItem) throws RepositoryException;

  /**
   * Creates a transient repository item from the specified item type.
   * @param repositoryName An item type can be created from this repository.
   * @param repositoryItemType The item type to instantiate.
   * @param id A temp id for the new item.
   * @return The transient repository item.
   * @see atg.repository.RepositoryItem
   */
  RepositoryItemState createRepositoryItem(String repositoryName, String repositoryItemType, String id)
    throws RepositoryException;

  /**
   * Creates a new repository item node.
   * @param repositoryName The name of the repository the new item will belong to.
   * @param repositoryItemType The name of the repository item type.
   * @param id The id of the new item.
   */
  RepositoryItemNode createRepositoryItemNode (String repositoryName, String repositoryItemType, String id)
  throws RepositoryException;

  /**
   * isProfile sends the copy to the profile repository rather than the item's own repository.
   */
  RepositoryItemState duplicateRepositoryItem(RepositoryItemState item, boolean isProfile,
                                                              Map propertiesToModify)
    throws RepositoryException;

  /**
   * Adds an options map to the form above; the agent interprets the options.
   */
  RepositoryItemState duplicateRepositoryItem(RepositoryItemState item, boolean isProfile,
                                                              Map propertiesToModify, Map options)
    throws RepositoryException;

  /**
   * Plain copy, with no property overrides.
   */
  RepositoryItemState duplicateRepositoryItem(RepositoryItemState item)
    throws RepositoryException;

  /**
   * Copy with the given property overrides applied.
   */
  RepositoryItemState duplicateRepositoryItem(RepositoryItemState item, Map propertiesToModify)
          throws RepositoryException;

  /**
   * Creates a new repository item node and calls doSimpleCopy on the item it creates.
   * 
   * @param repositoryName
   * @param repositoryItemType
   * @param id
   * @throws RepositoryException
   * @see #createRepositoryItemNode(String, String, String)
   * @see RepositoryItemNode#doSimpleCopy(String, String)
   */
  RepositoryItemNode createSimpleRepositoryItemNode(String repositoryName, String repositoryItemType, String id)
    throws RepositoryException;

  /**
   * Registered listeners are told when a repository is refreshed (see refreshRepository).
   */
  void addRefreshRepositoryListener(RefreshRepositoryListener listener);

  /**
   * Counterpart of addRefreshRepositoryListener.
   */
  void removeRefreshRepositoryListener(RefreshRepositoryListener listener);

  /**
   * Registered listeners are told when item descriptors are refreshed.
   */
  void addRefreshDescriptorsListener(RefreshDescriptorsListener listener);

  /**
   * Counterpart of addRefreshDescriptorsListener.
   */
  void removeRefreshDescriptorsListener(RefreshDescriptorsListener listener);

  /**
   * Checks out items for this user.
   * 
   * @param items
   * @return true if the user wants to overwrite a previously checked out item owned by another user.
   */
  boolean checkOutItems(ClientRepositoryItem[] items);
}
