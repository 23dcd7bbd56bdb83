// Stand-in for the platform's user directory API: a user directory read from and written to a repository.
package atg.userdirectory.repository;

import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.Query;
import atg.repository.QueryBuilder;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryView;
import atg.service.cache.CacheAdapter;
import atg.userdirectory.DirectoryModificationException;
import atg.userdirectory.Organization;
import atg.userdirectory.Role;
import atg.userdirectory.RoleFolder;
import atg.userdirectory.User;
import atg.userdirectory.UserDirectorySpider;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import javax.transaction.TransactionManager;

/**
 * A user directory over the items of a repository (by default the profile repository): users,
 * organizations, global roles, relative (organizational) roles and role folders are items of the
 * configured views, linked by the properties named in {@link RepositoryUserDirectoryProperties}.
 * The organization tree's top is a virtual root whose children are the organizations without a
 * parent; the same holds for the root role folder.
 */
public class RepositoryUserDirectoryImpl extends GenericService implements RepositoryUserDirectory {
  /** Primary key type of users (see {@link #findPrimaryKey}). */
  public static final int TYPE_USER = 0;
  /** Primary key type of organizations. */
  public static final int TYPE_ORGANIZATION = 1;
  /** Primary key type of roles. */
  public static final int TYPE_ROLE = 2;
  /** Primary key type of role folders. */
  public static final int TYPE_ROLE_FOLDER = 3;
  /** Primary key of the virtual root organization. */
  public static final String ROOT_ORGANIZATION_KEY = "__rootOrganization__";

  private Repository mRepository;
  private TransactionManager mTransactionManager;
  private String mUserDirectoryName = "UserProfiles";
  private String mUserViewName = "user";
  private String mOrganizationViewName = "organization";
  private String mRoleViewName = "role";
  private String mRelativeRoleViewName = "organizationalRole";
  private String mRoleFolderViewName = "roleFolder";
  private RepositoryUserDirectoryProperties mRepositoryUserDirectoryProperties;
  private UserDirectorySpider mUserDirectorySpider;
  private CacheAdapter mUserCacheAdapter;
  private CacheAdapter mOrganizationCacheAdapter;
  private final OrganizationImpl mRootOrganization = new OrganizationImpl(null, this);
  private final RoleFolderImpl mRootRoleFolder = new RoleFolderImpl(null, this);

  /** Returns the repository of the directory. */
  public Repository getRepository() { return mRepository; }
  /** Sets the repository of the directory. */
  public void setRepository(Repository pRepository) { mRepository = pRepository; }
  /** Returns the transaction manager. */
  public TransactionManager getTransactionManager() { return mTransactionManager; }
  /** Sets the transaction manager. */
  public void setTransactionManager(TransactionManager pTransactionManager) { mTransactionManager = pTransactionManager; }
  /** Returns the directory's name. */
  public String getUserDirectoryName() { return mUserDirectoryName; }
  /** Sets the directory's name. */
  public void setUserDirectoryName(String pName) { mUserDirectoryName = pName; }
  /** Returns the view of users. */
  public String getUserViewName() { return mUserViewName; }
  public void setUserViewName(String pName) { mUserViewName = pName; }
  /** Returns the view of organizations. */
  public String getOrganizationViewName() { return mOrganizationViewName; }
  public void setOrganizationViewName(String pName) { mOrganizationViewName = pName; }
  /** Returns the view of global roles. */
  public String getRoleViewName() { return mRoleViewName; }
  public void setRoleViewName(String pName) { mRoleViewName = pName; }
  /** Returns the view of relative (organizational) roles. */
  public String getRelativeRoleViewName() { return mRelativeRoleViewName; }
  public void setRelativeRoleViewName(String pName) { mRelativeRoleViewName = pName; }
  /** Returns the view of role folders. */
  public String getRoleFolderViewName() { return mRoleFolderViewName; }
  public void setRoleFolderViewName(String pName) { mRoleFolderViewName = pName; }
  /** Returns the property names (defaults if unset). */
  public RepositoryUserDirectoryProperties getRepositoryUserDirectoryProperties() {
    if (mRepositoryUserDirectoryProperties == null) mRepositoryUserDirectoryProperties = new RepositoryUserDirectoryProperties();
    return mRepositoryUserDirectoryProperties;
  }
  public void setRepositoryUserDirectoryProperties(RepositoryUserDirectoryProperties pProperties) { mRepositoryUserDirectoryProperties = pProperties; }
  /** Returns the spider that walks the tree at start-up, or null. */
  public UserDirectorySpider getUserDirectorySpider() { return mUserDirectorySpider; }
  public void setUserDirectorySpider(UserDirectorySpider pSpider) { mUserDirectorySpider = pSpider; }
  /** Returns the adapter that makes user objects from keys, or null for the built-in one. */
  public CacheAdapter getUserCacheAdapter() { return mUserCacheAdapter; }
  public void setUserCacheAdapter(CacheAdapter pAdapter) { mUserCacheAdapter = pAdapter; }
  /** Returns the adapter that makes organization objects from keys, or null for the built-in one. */
  public CacheAdapter getOrganizationCacheAdapter() { return mOrganizationCacheAdapter; }
  public void setOrganizationCacheAdapter(CacheAdapter pAdapter) { mOrganizationCacheAdapter = pAdapter; }

  @Override
  public void doStartService() throws ServiceException {
    if (getRepository() == null) throw new ServiceException("repository is not set");
    if (isLoggingDebug()) logDebug("user directory " + getUserDirectoryName() + " over " + getRepository().getRepositoryName());
  }

  // ---- items and keys ----

  /** Returns the key of a user (type 0), organization (1), role (2) or folder (3) item: its repository id. */
  public String findPrimaryKey(RepositoryItem pItem, int pType) {
    return pItem == null ? null : pItem.getRepositoryId();
  }

  /** Returns the item behind a principal or folder of this directory, or null. */
  public RepositoryItem getItem(Object pPrincipalOrFolder) {
    if (pPrincipalOrFolder instanceof RepositoryDirectoryPrincipal)
      return ((RepositoryDirectoryPrincipal) pPrincipalOrFolder).getRepositoryItem();
    if (pPrincipalOrFolder instanceof RoleFolderImpl)
      return ((RoleFolderImpl) pPrincipalOrFolder).getRepositoryItem();
    return null;
  }

  /** Returns an item of a view by id, or null (errors are logged). */
  protected RepositoryItem itemById(Object pKey, String pView) {
    if (pKey == null || !hasView(pView)) return null;
    try {
      return getRepository().getItem(String.valueOf(pKey), pView);
    } catch (RepositoryException e) {
      if (isLoggingDebug()) logDebug("no " + pView + " " + pKey + ": " + e);
      return null;
    }
  }

  /** Returns true if the repository has an item type (view) of this name. */
  protected boolean hasView(String pView) {
    if (pView == null || getRepository() == null) return false;
    String[] names = getRepository().getItemDescriptorNames();
    if (names != null) for (String name : names) if (pView.equals(name)) return true;
    return false;
  }

  /** Returns the items of a view whose property equals the value (no property: all items). */
  protected RepositoryItem[] itemsWhere(String pView, String pProperty, Object pValue) {
    if (!hasView(pView)) return new RepositoryItem[0];
    try {
      RepositoryView view = getRepository().getView(pView);
      QueryBuilder qb = view.getQueryBuilder();
      Query query;
      if (pProperty == null) query = qb.createUnconstrainedQuery();
      else if (pValue == null) query = qb.createIsNullQuery(qb.createPropertyQueryExpression(pProperty));
      else query = qb.createComparisonQuery(qb.createPropertyQueryExpression(pProperty),
                                            qb.createConstantQueryExpression(pValue), QueryBuilder.EQUALS);
      RepositoryItem[] items = view.executeQuery(query);
      return items == null ? new RepositoryItem[0] : items;
    } catch (RepositoryException e) {
      if (isLoggingError()) logError("query " + pView + "." + pProperty + " failed", e);
      return new RepositoryItem[0];
    }
  }

  /** Returns the items of a view whose property refers to the given item. */
  protected List<RepositoryItem> itemsReferring(String pView, String pProperty, RepositoryItem pTarget) {
    List<RepositoryItem> result = new ArrayList<RepositoryItem>();
    for (RepositoryItem item : itemsWhere(pView, null, null)) {
      Object value = item.getPropertyValue(pProperty);
      if (value instanceof RepositoryItem && sameItem((RepositoryItem) value, pTarget)) result.add(item);
      else if (value instanceof Collection)
        for (Object o : (Collection) value)
          if (o instanceof RepositoryItem && sameItem((RepositoryItem) o, pTarget)) { result.add(item); break; }
    }
    return result;
  }

  /** Returns the items of a view whose property is null. */
  protected List<RepositoryItem> itemsWithoutValue(String pView, String pProperty) {
    List<RepositoryItem> result = new ArrayList<RepositoryItem>();
    for (RepositoryItem item : itemsWhere(pView, null, null))
      if (item.getPropertyValue(pProperty) == null) result.add(item);
    return result;
  }

  /** True if two items are the same item (same id and repository item type). */
  static boolean sameItem(RepositoryItem pA, RepositoryItem pB) {
    if (pA == pB) return true;
    if (pA == null || pB == null || pA.getRepositoryId() == null) return false;
    return pA.getRepositoryId().equals(pB.getRepositoryId());
  }

  /** Returns the items held in a property (single item or collection). */
  static List<RepositoryItem> itemsOf(Object pValue) {
    if (pValue instanceof RepositoryItem) return Collections.singletonList((RepositoryItem) pValue);
    List<RepositoryItem> list = new ArrayList<RepositoryItem>();
    if (pValue instanceof Collection) {
      for (Object o : (Collection) pValue) if (o instanceof RepositoryItem) list.add((RepositoryItem) o);
    } else if (pValue instanceof Object[]) {
      for (Object o : (Object[]) pValue) if (o instanceof RepositoryItem) list.add((RepositoryItem) o);
    }
    return list;
  }

  /** Returns the item descriptor name of an item, or null. */
  static String typeOf(RepositoryItem pItem) {
    try {
      return pItem.getItemDescriptor().getItemDescriptorName();
    } catch (RepositoryException e) {
      return null;
    }
  }

  // ---- changes ----

  /** Returns the repository as a mutable one, or fails. */
  protected MutableRepository mutableRepository() throws DirectoryModificationException {
    if (!(getRepository() instanceof MutableRepository))
      throw new DirectoryModificationException("Repository " + getRepository() + " cannot be changed");
    return (MutableRepository) getRepository();
  }

  /** Sets a property of an item and stores it. */
  protected void setItemProperty(RepositoryItem pItem, String pProperty, Object pValue) throws DirectoryModificationException {
    try {
      MutableRepository repository = mutableRepository();
      MutableRepositoryItem item = repository.getItemForUpdate(pItem.getRepositoryId(), typeOf(pItem));
      item.setPropertyValue(pProperty, pValue);
      repository.updateItem(item);
    } catch (RepositoryException e) {
      throw new DirectoryModificationException("Cannot set " + pProperty + " of " + pItem.getRepositoryId(), e);
    }
  }

  /** Adds an item to (or removes it from) a collection property of another item and stores it. */
  protected void changeItemList(RepositoryItem pItem, String pProperty, RepositoryItem pValue, boolean pAdd)
    throws DirectoryModificationException {
    Object current = pItem.getPropertyValue(pProperty);
    List<Object> kept = new ArrayList<Object>();
    if (current instanceof Collection)
      for (Object o : (Collection) current)
        if (!(o instanceof RepositoryItem && sameItem((RepositoryItem) o, pValue))) kept.add(o);
    if (pAdd) kept.add(pValue);
    setItemProperty(pItem, pProperty, current instanceof java.util.Set ? new java.util.LinkedHashSet<Object>(kept) : kept);
  }

  /** Returns true if the item's type has the property. */
  protected boolean hasProperty(RepositoryItem pItem, String pProperty) {
    try {
      return pItem.getItemDescriptor().hasProperty(pProperty);
    } catch (RepositoryException e) {
      return false;
    }
  }

  /** Creates and adds an item of a view with the given properties. */
  protected RepositoryItem createItem(String pView, Object... pNamesAndValues) throws DirectoryModificationException {
    try {
      MutableRepository repository = mutableRepository();
      MutableRepositoryItem item = repository.createItem(pView);
      for (int i = 0; i + 1 < pNamesAndValues.length; i += 2)
        if (pNamesAndValues[i + 1] != null && hasProperty(item, (String) pNamesAndValues[i]))
          item.setPropertyValue((String) pNamesAndValues[i], pNamesAndValues[i + 1]);
      return repository.addItem(item);
    } catch (RepositoryException e) {
      throw new DirectoryModificationException("Cannot create " + pView, e);
    }
  }

  /** Removes an item. */
  protected void removeItem(RepositoryItem pItem) throws DirectoryModificationException {
    try {
      mutableRepository().removeItem(pItem.getRepositoryId(), typeOf(pItem));
    } catch (RepositoryException e) {
      throw new DirectoryModificationException("Cannot remove " + pItem.getRepositoryId(), e);
    }
  }

  // ---- principals ----

  /** Makes the user object of a user item. */
  protected User createUser(RepositoryItem pItem) { return pItem == null ? null : new UserImpl(pItem, this); }
  /** Makes the organization object of an organization item. */
  protected Organization createOrganizationObject(RepositoryItem pItem) { return pItem == null ? null : new OrganizationImpl(pItem, this); }
  /** Makes the role object of a role item (a relative role if it is of the relative role type or relative to an organization). */
  protected Role createRole(RepositoryItem pItem) {
    return pItem == null ? null : isRelativeRole(pItem) ? new RelativeRoleImpl(pItem, this) : new RoleImpl(pItem, this);
  }

  /** Returns true if a role item is a relative (organizational) role. */
  protected boolean isRelativeRole(RepositoryItem pItem) {
    RepositoryUserDirectoryProperties props = getRepositoryUserDirectoryProperties();
    if (getRelativeRoleViewName().equals(typeOf(pItem))) return true;
    Object type = props.getRoleTypePropertyName() == null ? null : pItem.getPropertyValue(props.getRoleTypePropertyName());
    if (type != null && type.toString().equals(props.getRelativeRoleTypeValue())) return true;
    return pItem.getPropertyValue(props.getRelativeToPropertyName()) != null;
  }

  /** Returns the item type new relative roles are made of. */
  protected String relativeRoleCreateView() {
    return hasView(getRelativeRoleViewName()) ? getRelativeRoleViewName() : getRoleViewName();
  }

  /** Returns the user with this key. */
  public User findUserByPrimaryKey(Object pPrimaryKey) {
    if (pPrimaryKey == null) return null;
    if (getUserCacheAdapter() != null) {
      try {
        return (User) getUserCacheAdapter().getCacheElement(String.valueOf(pPrimaryKey));
      } catch (Exception e) {
        if (isLoggingError()) logError(e);
        return null;
      }
    }
    return createUser(itemById(pPrimaryKey, getUserViewName()));
  }

  /** Returns the user with this login. */
  public User findUserByLogin(String pLogin) {
    if (pLogin == null) return null;
    RepositoryItem[] items = itemsWhere(getUserViewName(), getRepositoryUserDirectoryProperties().getLoginPropertyName(), pLogin);
    return items.length == 0 ? null : findUserByPrimaryKey(findPrimaryKey(items[0], TYPE_USER));
  }

  /** Returns the organization with this key (the virtual root for {@link #ROOT_ORGANIZATION_KEY}). */
  public Organization findOrganizationByPrimaryKey(Object pPrimaryKey) {
    if (pPrimaryKey == null) return null;
    if (ROOT_ORGANIZATION_KEY.equals(pPrimaryKey)) return mRootOrganization;
    if (getOrganizationCacheAdapter() != null) {
      try {
        return (Organization) getOrganizationCacheAdapter().getCacheElement(String.valueOf(pPrimaryKey));
      } catch (Exception e) {
        if (isLoggingError()) logError(e);
        return null;
      }
    }
    return createOrganizationObject(itemById(pPrimaryKey, getOrganizationViewName()));
  }

  /** Returns the role (global or relative) with this key. */
  public Role findRoleByPrimaryKey(Object pPrimaryKey) {
    RepositoryItem item = itemById(pPrimaryKey, getRoleViewName());
    if (item == null) item = itemById(pPrimaryKey, getRelativeRoleViewName());
    return createRole(item);
  }

  /** Returns the organization object of an item. */
  Organization organizationFor(RepositoryItem pItem) {
    return pItem == null ? null : findOrganizationByPrimaryKey(findPrimaryKey(pItem, TYPE_ORGANIZATION));
  }

  /** Returns the user object of an item. */
  User userFor(RepositoryItem pItem) {
    return pItem == null ? null : findUserByPrimaryKey(findPrimaryKey(pItem, TYPE_USER));
  }

  /** Returns the organization at a path of names from the top, e.g. "/acme/sales". */
  public Organization getOrganizationByPath(String pPath) {
    Organization current = mRootOrganization;
    for (String name : splitPath(pPath)) {
      Organization next = null;
      for (Object child : current.getChildOrganizations())
        if (name.equals(((Organization) child).getName())) { next = (Organization) child; break; }
      if (next == null) return null;
      current = next;
    }
    return current == mRootOrganization ? null : current;
  }

  /** Returns the role folder at a path ("" or "/" is the root). */
  public RoleFolder getRoleFolderByPath(String pPath) {
    RoleFolder current = mRootRoleFolder;
    for (String name : splitPath(pPath)) {
      RoleFolder next = null;
      for (Object child : current.getRoleFolders())
        if (name.equals(((RoleFolder) child).getName())) { next = (RoleFolder) child; break; }
      if (next == null) return null;
      current = next;
    }
    return current;
  }

  /** Returns the global role at a path: folder names then the role name, e.g. "/sales/manager" or "admin". */
  public Role getRoleByPath(String pPath) {
    if (pPath == null) return null;
    String path = pPath.endsWith("/") ? pPath.substring(0, pPath.length() - 1) : pPath;
    int slash = path.lastIndexOf('/');
    RoleFolder folder = slash <= 0 ? mRootRoleFolder : getRoleFolderByPath(path.substring(0, slash));
    String name = path.substring(slash + 1);
    if (folder != null)
      for (Object role : folder.getRoles())
        if (name.equals(((Role) role).getName())) return (Role) role;
    if (slash < 0) // a bare name: any global role of that name
      for (RepositoryItem item : itemsWhere(getRoleViewName(), getRepositoryUserDirectoryProperties().getNamePropertyName(), name)) {
        Role role = createRole(item);
        if (!(role instanceof RelativeRoleImpl)) return role;
      }
    return null;
  }

  static List<String> splitPath(String pPath) {
    List<String> parts = new ArrayList<String>();
    if (pPath != null)
      for (String part : pPath.split("/")) if (part.length() > 0) parts.add(part);
    return parts;
  }

  /** Returns the virtual top organization. */
  public Organization getRootOrganization() { return mRootOrganization; }
  /** Returns the virtual top role folder. */
  public RoleFolder getRootRoleFolder() { return mRootRoleFolder; }

  /** Creates an organization under a parent (null: at the top). */
  public Organization createOrganization(String pOrgName, String pOrgDescription, Organization pParentOrg)
    throws RepositoryException, DirectoryModificationException {
    RepositoryUserDirectoryProperties props = getRepositoryUserDirectoryProperties();
    RepositoryItem parent = pParentOrg == null ? null : getItem(pParentOrg);
    RepositoryItem item = createItem(getOrganizationViewName(), props.getNamePropertyName(), pOrgName,
                                     props.getDescriptionPropertyName(), pOrgDescription,
                                     props.getParentOrganizationPropertyName(), parent);
    if (parent != null && hasProperty(parent, props.getChildOrganizationsPropertyName()))
      changeItemList(parent, props.getChildOrganizationsPropertyName(), item, true);
    return createOrganizationObject(item);
  }

  /** Creates an organization under the parent with this key (null: at the top). */
  public Organization createOrganization(String pOrgName, String pOrgDescription, Object pParentOrgPrimaryKey)
    throws RepositoryException, DirectoryModificationException {
    Organization parent = pParentOrgPrimaryKey == null ? null : findOrganizationByPrimaryKey(pParentOrgPrimaryKey);
    if (pParentOrgPrimaryKey != null && parent == null)
      throw new DirectoryModificationException("No organization " + pParentOrgPrimaryKey);
    return createOrganization(pOrgName, pOrgDescription, parent == mRootOrganization ? null : parent);
  }

  @Override
  public String toString() { return "RepositoryUserDirectory:" + getUserDirectoryName(); }
}
