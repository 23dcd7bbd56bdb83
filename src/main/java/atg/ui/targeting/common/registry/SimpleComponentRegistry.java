package atg.ui.targeting.common.registry;

import atg.core.util.ArraySorter;
import atg.naming.NameResolver;
import atg.nucleus.ConfigurationException;
import atg.nucleus.ConfigurationFileSystems;
import atg.nucleus.ConfigurationState;
import atg.nucleus.GenericService;
import atg.nucleus.NucleusNameResolver;
import atg.nucleus.ServiceException;
import atg.service.registry.Descriptor;
import atg.service.registry.DirectoryDescriptor;
import atg.service.registry.Registry;
import atg.service.registry.RegistryException;
import atg.service.registry.RegistryFilter;
import atg.service.registry.RegistryTreeNode;
import atg.service.registry.RegistryTreeObject;
import atg.service.registry.RegistryTreeObjectFactory;
import atg.service.registry.Translator;
import atg.service.registry.VirtualFileRegistry;
import atg.targeting.DynamicContentGroup;
import atg.targeting.DynamicContentMacro;
import atg.targeting.DynamicContentTargeter;
import atg.targeting.DynamicProfileGroup;
import atg.targeting.RuleBasedRepositoryTargeter;
import atg.ui.component.model.ComponentConfigInfo;
import atg.ui.component.model.ComponentEntry;
import atg.ui.component.model.ComponentFilter;
import atg.ui.component.model.ComponentManager;
import atg.ui.component.model.ComponentNameContextFilter;
import atg.ui.component.model.ComponentSortOrder;
import atg.ui.component.model.ComponentTreeObject;
import atg.vfs.VirtualPath;
import atg.vfs.repository.RepositoryVFSContext;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>This class implements the Registry interface by wrapping an instance of a ComponentManager.
 * Each Nucleus component below the component root path is represented by a descriptor in the
 * registry tree; name contexts are represented as directories.</P>
 *
 * <P>Descriptors for components are created via an injected ComponentDescriptorFactory. Putting an
 * item writes its configuration state to the update layer and applies it to the live component.</P>
 *
 * <P>Configuration changes are written to a "default update layer" if one is set. If no default
 * update layer is set, the default update layer defined in Nucleus is used.</P>
 *
 * <P>The component root path provides a way to root the tree at an arbitrary Nucleus path, instead
 * of at the Nucleus root path.</P>
 *
 * <P>Descriptors may optionally be cached by their full component path.</P>
 */

public class SimpleComponentRegistry
  extends GenericService
  implements Registry, VirtualFileRegistry {


  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/targeting/common/registry/SimpleComponentRegistry.java#3 $$Change: 1174377 $";
    
    
	/**
	 * This filter is used internally to filter out only named contexts from the component tree.
	 */
	private ComponentFilter mFolderFilter = new ComponentNameContextFilter();
  
  
  /**
   * This is an inverse filter which only selects components which are not named contexts.
   */
  private ComponentFilter mItemFilter = 
    new ComponentFilter(){
      public boolean acceptComponent(ComponentTreeObject pObj){
        return pObj != null && !pObj.isNameContext();
      }
    };
	
  /**
   * This Map acts as a simple cache for descriptors which have been recently accessed.
   * Key is a component path String, value is SoftReference to Descriptor
   */
  private Map mDescCache = new HashMap();
  
  /**
   * If true, pre-existing descriptors are looked for in mDescCache to avoid repeated lookups
   * in the Nucleus resolver tree.
   */
  private boolean mCachingDescriptors = true;
  
  /**
   * This name resolver is used when looking up, deleting and renaming components in the tree.
   */
  private NameResolver mResolver;

  /**
   * This name resolver is used as the creating resolver when setting the live state of components.
   */
  private NameResolver mCreatingResolver;
  
  /**
   * The factory used to create tree objects in the tree for each component descriptor in the Nucleus
   * component hierarchy.
   */
  private RegistryTreeObjectFactory mObjectFactory = new BasicTargetingRegistryTreeObjectFactory();
  
  public void setObjectFactory(RegistryTreeObjectFactory pObjectFactory) {
    mObjectFactory = pObjectFactory;
  }
  public RegistryTreeObjectFactory getObjectFactory() {
    return mObjectFactory;
  }
  

  
  /**
   * This component descriptor factory is used to create component descriptors that correspond to
   * targeted objects represented by components in the Nucleus tree.
   */
  private ComponentDescriptorFactory mDescFactory = new BasicTargetingDescriptorFactory();
  
  public void setDescriptorFactory(ComponentDescriptorFactory pDescFactory) {
    mDescFactory = pDescFactory;
  }
  public ComponentDescriptorFactory getDescriptorFactory() {
    return mDescFactory;
  }
  
  
  
  /**
   * The ComponentManager used to read and write configurations.
   */
  private ComponentManager mComponentManager = null;
  public void setComponentManager(ComponentManager pComponentManager) {
    mComponentManager = pComponentManager;
  }
  public ComponentManager getComponentManager() {
    return mComponentManager;
  }

  
  /**
   * An optional filter for components in the tree.
   */
  private ComponentFilter mComponentFilter = null;
  public void setFilter(ComponentFilter pFilter) {
    mComponentFilter = pFilter;
  }

  public ComponentFilter getFilter() {
    return mComponentFilter;
  }
  
  
  
  /**
   * This is the root path within the Nucleus component hierarchy relative to which all component
   * paths in the tree are located.  Default is to use the full Nucleus path, starting at the root
   * of the Nucleus hierarchy. A different path can be used to form a particular root for the component
   * registry.  A trailing "/" is removed when the path is set.
   */
  private String mComponentRootPath = "/";

  /**
   * A trailing slash is stripped so getComponentPath can join root and relative path; for example
   * "/atg/" plus "/x" becomes "/atg/x". The default root "/" is not stripped when set directly.
   */
  public void setComponentRootPath(String pPath) {
    if(pPath == null){
      if(isLoggingError()){
        logError("Tried to set null root path for component registry");
      }
      // A null root falls back to "/", the Nucleus root.
      mComponentRootPath = "/";
    }
    else if(pPath.endsWith("/")){
      // Only one trailing slash is removed; "/atg//" becomes "/atg/".
      mComponentRootPath = pPath.substring(0, pPath.length() - 1);
    }
    else{
      mComponentRootPath = pPath;
    }
    
    if(isLoggingDebug()){
      logDebug("Root path for the component registry set to " + mComponentRootPath);
    }
  }
  public String getComponentRootPath() {
    return mComponentRootPath;
  }
  public String getPathPrefix(){
    return mComponentRootPath;
  }


  public void setCachingDescriptors(boolean pCachingDescriptors) {
    mCachingDescriptors = pCachingDescriptors;
  }

  public boolean isCachingDescriptors() {
    return mCachingDescriptors;
  }
  
  /**
   * This defines the update layer which should be used when writing configuration changes.
   * If null, the default update layer of Nucleus is used. A non-null value also marks this
   * registry as versioned.
   */
  private String mDefaultUpdateLayer = null;
  public void setDefaultUpdateLayer(String pDefaultUpdateLayer) {
    mDefaultUpdateLayer = pDefaultUpdateLayer;
  }
  public String getDefaultUpdateLayer() {
    return mDefaultUpdateLayer;
  }

	/**
	 * Identifies the item type for targeters.
	 */
	private String mTargeterItemType = null;

	public void setTargeterItemType(String pType) {
		mTargeterItemType = pType;
	}

	public String getTargeterItemType() {
		return mTargeterItemType;
	}

	/**
	 * Identifies the item type for profile groups.
	 */
	private String mProfileGroupItemType = null;

	public void setProfileGroupItemType(String pType) {
		mProfileGroupItemType = pType;
	}

	public String getProfileGroupItemType() {
		return mProfileGroupItemType;
	}

	/**
	 * Identifies the item type for content groups.
	 */
	private String mContentGroupItemType = null;

	public void setContentGroupItemType(String pType) {
		mContentGroupItemType = pType;
	}

	public String getContentGroupItemType() {
		return mContentGroupItemType;
	}

  /**
   * Initialization.
   */
  public void doStartService() throws ServiceException{
    createNameResolvers();
  }
  

  private String getComponentPath(String pRelativePath){
    // Plain concatenation: relative paths must start with "/" unless the root is "/", otherwise
    // for example root "/atg" and "x" give "/atgx".
    return mComponentRootPath + pRelativePath;
  }
  

  /**
   * Ensures that there is a terminal "/" on a path name, and returns a new String if needed.
   * A null path becomes "/".
   */
  private String verifyPath(String pPath){
    if(pPath == null){
      pPath = "/";
    }
    else if(!pPath.endsWith("/")){
      // Returns a new string with "/" appended, so callers can append a child name directly; for
      // example "/dir" becomes "/dir/".
      pPath = pPath.concat("/");
    }
    return pPath;
  }
  

	private boolean isComponentFolder(String pPath){
		if(mComponentManager != null){
			ComponentTreeObject cto = mComponentManager.getComponent(pPath, mResolver);
			if(cto != null && cto.isNameContext()){
				return true;
			}
		}
		return false;
	}
	
  
  /**
	 * Determines whether the component at the given path is a writable component, that is,
	 * whether its configuration sources are writable. A component without config info is
	 * considered writable.
	 * @param pPath the full path of the component to write content to. This may be a path to
	 * a directory or to a component.
	 * @return true if the item may be written.
	 */
	private boolean isComponentWritable(String pPath){
		if(mComponentManager != null){
			// Config info is read without a resolver, so writability depends only on the
			// component's configuration sources.
			ComponentConfigInfo info = mComponentManager.getConfigInfo(pPath, null);
			// A component with no config info counts as writable.
			if(info == null || info.areSourcesWritable()){
        if(isLoggingDebug()){
          logDebug("Component at path " + pPath + " is writable");
        }
  			return true;
      }
		}
    if(isLoggingDebug()){
      logDebug("Component at path " + pPath + " is read-only");
    }
		return false;
	}
  
  
  /**
   * If caching is enabled, removes the cached descriptor for a component path.
   * @param pPath a full component path for which cached information may exist.
   */
  private void clearCachedItem(String pPath){
    // Removal uses the full path, matching the key used in getDescriptor.
    if(mCachingDescriptors && mDescCache != null){
      if(isLoggingDebug()){
        logDebug("Removing any cached item for " + pPath);
      }
      mDescCache.remove(pPath);
    }
  }


  /**
   * Creates tree nodes which contain references to descendants of the component at the given path.
   */
  private void populate(String pRelativePath, RegistryTreeNode pParent, ComponentFilter pFilter)
    throws RegistryException{
    // The path is relative, as are any paths created as descendants
    if(pRelativePath == null || pParent == null || pParent.getRegistryTreeObject() == null){
      return;
    }
    // Directory paths always have trailing "/"'s, but may or may not have leading "/"'s, based on
    // input
    String relPath = verifyPath(pRelativePath);
    // The flag is reset before listing, so a folder whose children are all filtered out reports no
    // subdirectories.
    pParent.getRegistryTreeObject().setHasSubdirectories(false);
    // Compute the full path for configuration directory lookup
    String path = getComponentPath(pRelativePath);
    if(isLoggingDebug()){
      logDebug("Populating tree nodes from rel path " + relPath + ", full path " + path);
    }
    ComponentTreeObject[] childObjs = listComponents(path, pFilter);
    for(int i = 0; i < childObjs.length; i++){
      if(isLoggingDebug()){
        logDebug("Found tree node at rel path " + relPath + childObjs[i].getName());
      }
      RegistryTreeNode child =
        new RegistryTreeNode(getTreeObject(relPath + childObjs[i].getName()));
      pParent.add(child);
      // Recursion follows every name context, so the cost grows with the size of the whole
      // subtree.
      if(childObjs[i].isNameContext()){
        pParent.getRegistryTreeObject().setHasSubdirectories(true);
        // Children get relative paths built from the parent's, so the whole subtree stays relative
        // to the root path.
        populate(relPath + childObjs[i].getName(), child, pFilter);
      }
    }
  }
  
  
  /**
   * Returns sorted objects which represent components in the hierarchy, respecting the component
   * filter for objects in the tree.
   * @param pPath the path of the folder for which to perform a listing operation; this does not
   * end in "/".
   * @param pFilter an optional instance of ComponentFilter which further restricts component
   * visibility
   */
  private ComponentTreeObject[] listComponents(String pPath, ComponentFilter pFilter){
    if(mComponentManager == null){
      return new ComponentTreeObject[0];
    }
    
    // The dictionary size is read once and exactly that many elements are taken from the
    // enumeration.
    Dictionary configs = mComponentManager.getComponentDictionary(pPath, mResolver);
    int len = configs.size();
    ArrayList compList = new ArrayList();
    ComponentTreeObject component;
    ComponentEntry compEntry;
    Enumeration e = configs.elements();
    for(int i = 0; i < len; i++){
      compEntry = (ComponentEntry)e.nextElement();
      component = compEntry.getComponentTreeObject();
      // The registry-wide filter and the per-call filter must both accept a component for it to be
      // listed.
      if((mComponentFilter == null || mComponentFilter.acceptComponent(component)) &&
         (pFilter == null || pFilter.acceptComponent(component))){
        compList.add(component);
      }
    }
    ComponentTreeObject[] comps = new ComponentTreeObject[compList.size()];
    compList.toArray(comps);
    // Results are sorted so listings come back in a stable order regardless of the dictionary's
    // order.
    ArraySorter.sort(comps, ComponentSortOrder.createOrder());
    return comps;
  }


  private String getUpdateLayer(){
    // An explicitly set update layer takes precedence over the Nucleus default layer.
    String layer = (mDefaultUpdateLayer != null) ? mDefaultUpdateLayer : getNucleusUpdateLayer();
    if(isLoggingDebug()){
      logDebug("Update layer is " + layer);
    }
    return layer;
  }
  
  
  private String getNucleusUpdateLayer(){
    ConfigurationFileSystems cfs = getNucleus().getConfigurationFileSystems();
    return cfs.getDefaultUpdateSystem().getDescriptor().getName();
  }


  private void createNameResolvers(){
    // Creating resolver
    mCreatingResolver = new NucleusNameResolver(getNucleus(), getNucleus(), true);
    // Component-lookup resolver
    mResolver = new NucleusNameResolver(getNucleus(), getNucleus(), false);
  }
  
        
  public boolean isVersioned(){
    // A registry counts as versioned exactly when a default update layer has been set.
    return mDefaultUpdateLayer != null;
  }
  
  
  private void updateRepositoryVFSContext(ConfigurationState pConfigState){
    // Item type contexts matter only for versioned registries, so nothing is set otherwise.
    if(!isVersioned() || pConfigState == null){
      return;
    }
    Class c = pConfigState.getComponentClass();
    String itemType = getComponentItemType(c);
    if(itemType != null){
      RepositoryVFSContext.setItemTypeContext(itemType);
      if(isLoggingDebug()){
        logDebug("Item type set to " + itemType);
      }
    }
    else if(isLoggingDebug()){
      logDebug("No item type set");
    }
  }
  
  
  /**
   * The checks run in order, so a class matching more than one group gets the first match's item
   * type; a class matching none yields null.
   */
  protected String getComponentItemType(Class pClass){
    // Find targeters
    if(DynamicContentTargeter.class.isAssignableFrom(pClass) ||
       DynamicContentMacro.class.isAssignableFrom(pClass) ||
       RuleBasedRepositoryTargeter.class.isAssignableFrom(pClass)){
      return getTargeterItemType();
    }
    // Find profile groups
    else if(DynamicProfileGroup.class.isAssignableFrom(pClass)){
      return getProfileGroupItemType();
    }
    // Find content groups
    else if(DynamicContentGroup.class.isAssignableFrom(pClass)){
      return getContentGroupItemType();
    }
    return null;
  }


	/**
	 * Recursively removes all components beneath a given path in the tree. This is to be able to
	 * remove a directory with components in it from the tree.
	 * @param pPath the full path of the directory or component to delete
	 * @return whether all items were successfully deleted; note that even if false is returned, some
	 * items may have been successfully deleted, there is no way to undo
	 */
  private boolean removeItemHelper(String pPath){
    // Assume success to initialize, then check if failure occurs
    boolean success = true;
    // Remove components within a directory first, then remove directory configuration ...
    if(isComponentFolder(pPath)){
      ComponentTreeObject[] children = listComponents(pPath, null);
      for(int i = 0; i < children.length; i++){
        // Children are deleted depth first and the loop stops at the first failure, so earlier
        // siblings stay deleted and nothing is rolled back.
        success &= removeItemHelper(children[i].getPathname());
        if(!success){
          return false;
        }
      }
    }
    // ... or remove the config of a single component
    if(mComponentManager != null && isComponentWritable(pPath)){
      // The item type context must be set before deleteComponent so a versioned store records the
      // change under the right item type.
      updateRepositoryVFSContext(mComponentManager.getConfigurationState(pPath));
      if(mComponentManager.deleteComponent(pPath, mResolver)){
        if(isLoggingDebug()){
          logDebug("Deleted the component at " + pPath);
        }
        // Clear any cache data after the removal, return with success
        clearCachedItem(pPath);
        return true;
      }
      else{
        if(isLoggingDebug()){
          logDebug("Could not delete component at " + pPath);
        }
        return false;
      }
    }
    return false;
  }
  
  
  
  
  
  // IMPLEMENTATION OF INTERFACE REGISTRY
  
  /**
   * Returns a descriptor for the item at the given path. Name contexts yield a DirectoryDescriptor;
   * other components yield a descriptor created by the descriptor factory from the component's
   * configuration state.
   *
   * @param pRelativePath the path of the item, relative to the component root path
   *
   * @return the descriptor, or null if there is no such item or it has no configuration state
   */
  public Descriptor getDescriptor(String pRelativePath) throws RegistryException{
    if(mComponentManager == null){
      return null;
    }
    Object o = null;
    ComponentTreeObject cto = null;
    String path = getComponentPath(pRelativePath);
    if(isLoggingDebug()){
      logDebug("Creating descriptor for item at " + path);
    }
		if(mCachingDescriptors && mDescCache != null){
			SoftReference descRef = (SoftReference)mDescCache.get(path);
			if(descRef != null){
				// The cached value is a SoftReference, so get() may return null after the
				// collector clears it; o then stays null and the descriptor is rebuilt below from
				// the component manager.
				o = (Descriptor)descRef.get();
        if(isLoggingDebug()){
          logDebug("Found " + path + " in the descriptor cache");
        }
      }
		}
    // No cached descriptor
		if(o == null && (cto = mComponentManager.getComponent(path, mResolver)) != null){
			if(cto.isNameContext()){
				// Folder descriptors carry the relative path, so the same folder reached under a
				// different root path gets a different descriptor.
				o = new DirectoryDescriptor(pRelativePath, cto.getName());
        if(isLoggingDebug()){
          logDebug("Created DirectoryDescriptor for folder at " + path);
        }
			}
      else{
    		ConfigurationState state = mComponentManager.getConfigurationState(path);
    		if(state != null){
          // Only non-folder components with a configuration state get a factory descriptor; a
          // component with no state yields null.
          o = mDescFactory.createDescriptor(state, pRelativePath, path, cto.getDescription(), mResolver);
    			if(isLoggingDebug()){
    				logDebug("Created ComponentDescriptor for component at " + path);
          }
    		}
      }
			// Add to the cache if caching is enabled, and if we don't have an empty descriptor
			if(mCachingDescriptors && o != null){
				// The key is the full component path, not the relative path, which is why
				// clearCachedItem must be called with full paths.
				mDescCache.put(path, new SoftReference(o));
				if(isLoggingDebug()){
					logDebug("Added " + path + " to the descriptor cache");
				}
			}
    }
		return (Descriptor)o;
  }
  
  
  /**
   * Gets descriptors for all items (components which are not named contexts) in a directory.
   *
   * @param pRelativePath a String path to a directory
   *
   * @return an array of Descriptor objects for the items in the directory
   */
  public Descriptor[] getDescriptors(String pRelativePath) throws RegistryException{
    if(isLoggingDebug()){
      logDebug("Looking in " + getComponentPath(pRelativePath) + " for descriptors");
    }
    String relPath = verifyPath(pRelativePath);
    // Only non-folder items are listed; the names are joined to a path with a trailing slash to
    // look up each descriptor.
    RegistryTreeObject[] treeObjects = listItems(pRelativePath);
    Descriptor descriptors[] = new Descriptor[treeObjects.length];
    for(int i = 0; i < treeObjects.length; i++){
      descriptors[i] = getDescriptor(relPath + treeObjects[i].getName());
    }
    return descriptors;
  }
  
  
  /**
   * Gets the names of all folders in a directory.
   *
   * @param pRelativePath a String path to a directory containing folders
   *
   * @return an array String[] of folder names found in the directory, empty on error
   */
  public String[] getDirectoryList(String pRelativePath){
    try{
      RegistryTreeObject[] dirObjects = listDirectories(pRelativePath, false);
      String[] dirs = new String[dirObjects.length];
      for(int i = 0; i < dirObjects.length; i++){
        dirs[i] = dirObjects[i].getName();
      }
      return dirs;
    }
    catch(RegistryException re){
      // Listing errors are swallowed and reported as an empty array rather than thrown.
      return new String[0];
    }
  }
  
  
  /**
   * Gets descriptors for all items and folders in a directory.
   *
   * @param pRelativePath a String path to a directory containing items or folders
   *
   * @return an array of Descriptor objects for the items and folders
   */
  public Descriptor[] getDirectoriesAndDescriptors(String pRelativePath)
    throws RegistryException{
    String relPath = verifyPath(pRelativePath);
    if(isLoggingDebug()){
      logDebug("Looking for directories and descriptors under rel path " + relPath);
    }
    // Folders and items are both returned, and subdirectory checks are skipped.
    RegistryTreeObject[] objects = listObjects(pRelativePath, null, false);
    Descriptor descriptors[] = new Descriptor[objects.length];
    for(int i = 0; i < objects.length; i++){
      descriptors[i] = getDescriptor(relPath + objects[i].getName());
    }
    return descriptors;
  }
  
  
  /**
   * Creates a configuration directory in the update layer.
   *
   * @param pRelativePath the relative path of the new folder
   *
   * @return true if the folder was added successfully else false.
   */
  public boolean addDirectory(String pRelativePath){
    if(mComponentManager != null){
      String path = getComponentPath(pRelativePath);
      if(isLoggingDebug()){
        logDebug("Creating directory at " + path);
      }
      return mComponentManager.createConfigurationDirectory(getUpdateLayer(), path);
    }
    return false;
  }
  
  
  /**
   * Not supported by this registry; always returns null.
   */
  public Object getItem(String pPath) throws RegistryException{
    return null;
  }
  public Object getItem(String pPath, Object pContext) throws RegistryException{
    return null;
  }
  public Object getItem(String pPath, Object pContext, Translator pTranslator) throws RegistryException{
    return null;
  }
  
  
  /**
   * Writes a configuration of the given component. The passed object must be an instance of
   * ConfigurationState; it is written to the update layer and applied to the live component.
   * The context and translator are ignored.
   */
  public boolean putItem(String pRelativePath, Object pObject) throws RegistryException{
    return putItem(pRelativePath, pObject, null, null);
  }
  public boolean putItem(String pRelativePath, Object pObject, Object pContext) throws RegistryException{
    // The context argument is dropped here; both shorter overloads pass null context and
    // translator.
    return putItem(pRelativePath, pObject, null, null);
  }
  public boolean putItem(String pRelativePath, Object pObject, Object pContext, Translator pTranslator)
    throws RegistryException{
    String path = getComponentPath(pRelativePath);
    if(mComponentManager == null){
      return false;
    }
    if(isLoggingDebug()){
      logDebug("Attempting to update component at " + path);
    }
    // Check to see if the object has the right class
    if(!(pObject instanceof ConfigurationState)){
      if(isLoggingDebug()){
        logDebug("Update failed, invalid state supplied");
      }
      return false;
    }
    ConfigurationState configState = (ConfigurationState)pObject;
    try{
      // The item type context is set before the state is written so the write to a versioned layer
      // is tagged with the component's item type.
      updateRepositoryVFSContext(configState);
      // Write the configuration layer, update the live config
      mComponentManager.setConfigurationState(path, configState, getUpdateLayer());
      mComponentManager.setLiveState(path, configState, mResolver, mCreatingResolver);
      // Clear any cache data after the update
      clearCachedItem(path);
		}
    catch(ConfigurationException ce){
      if(isLoggingError()){
        logError(ce);
      }
      return false;
    }
    if(isLoggingDebug()){
      logDebug("Successfully updated the component at " + path);
    }
    return true;
  }


  /**
   * Recursively removes all components at or beneath a given path in the tree.
   * @param pRelativePath a path relative to this registry's pathname
   * @return whether all items were successfully removed; note that if false is returned, some
   * items may have been successfully deleted
   */
  public boolean removeItem(String pRelativePath){
    return removeItemHelper(getComponentPath(pRelativePath));
  }
  
  
  /**
   * Renames (moves) an item to a new path.
   *
   * @param pRelativePath        the relative path of the item
   * @param pRenamedRelativePath the new relative path of the item
   *
   * @return true if the rename succeeds; false if the item doesn't exist, the target exists,
   * the item is not writable or the target lies beneath the item
   */
  public boolean renameItem(String pRelativePath, String pRenamedRelativePath){
    if(pRelativePath == null || pRenamedRelativePath == null ||
       pRelativePath.equals(pRenamedRelativePath) ||
       mComponentManager == null){
      return false;
    }
    // Accept move only if the item exists and the target doesn't
    if(!itemExists(pRelativePath)){
      return false;
    }
    if(itemExists(pRenamedRelativePath)){
      return false;
    }
    String path = getComponentPath(pRelativePath);
    String renamedPath = getComponentPath(pRenamedRelativePath);
    // Only writable components can be moved
    if(!isComponentWritable(path)){
      return false;
    }
    // Check path names to see if the destination is a subfolder of the source
    VirtualPath srcVirtualPath = new VirtualPath(path, "/");
		VirtualPath destVirtualPath = new VirtualPath(renamedPath, "/");
    // A target at or below the source path is refused, since moving a folder into itself cannot
    // work; for example moving /a to /a/b fails.
    if(destVirtualPath.startsWith(srcVirtualPath)){
      if(isLoggingDebug()){
        logDebug(renamedPath + " is a subfolder of " + path + ", cannot move");
      }
      return false;
    }
    // As with putItem, the item type context is set before the rename so a versioned store tags
    // the change correctly.
    updateRepositoryVFSContext(mComponentManager.getConfigurationState(path));
    if(mComponentManager.renameComponent(path, renamedPath, mResolver)){
      // Remove cached entries after rename so we don't have old objects, including those of children
      clearCachedItem(path);
      flush();
      if(isLoggingDebug()){
        logDebug("Successfully renamed " + path + " to " + renamedPath);
      }
      return true;
    }
    return false;
  }
  
  
  /**
   * Copies a configuration to a different part of the repository.
   *
   * @param pRelativePath     the relative path of the item
   * @param pCopyRelativePath the relative path of the item's copy
   *
   * @return true if the copy operation succeeds, else false.
   */
  public boolean copyItem(String pRelativePath, String pCopyRelativePath){
    if(pRelativePath == null || pCopyRelativePath == null ||
       pRelativePath.equals(pCopyRelativePath) ||
       mComponentManager == null){
      return false;
    }
    // Accept copy only if the item exists and the target doesn't
    if(!itemExists(pRelativePath)){
      return false;
    }
    if(itemExists(pCopyRelativePath)){
      return false;
    }
    String path = getComponentPath(pRelativePath);
    String copyPath = getComponentPath(pCopyRelativePath);
    // Only writable components can be copied
    if(!isComponentWritable(path)){
      return false;
    }
    // Check path names to see if the destination is a subfolder of the source
    VirtualPath srcVirtualPath = new VirtualPath(path, "/");
		VirtualPath destVirtualPath = new VirtualPath(copyPath, "/");
    // Same check as renameItem: copying /a into /a/b is refused to avoid copying a folder into its
    // own subtree.
    if(destVirtualPath.startsWith(srcVirtualPath)){
      if(isLoggingDebug()){
        logDebug(copyPath + " is a subfolder of " + path + ", cannot copy");
      }
      return false;
    }
    // Unlike rename and delete, no item type context is set and nothing is cleared from the cache,
    // since the source is unchanged.
    return mComponentManager.copyComponent(path, copyPath);
  }
  
  
  /**
   * Returns a tree object for the item at the given path, created by the object factory from the
   * item's descriptor. The descriptor may come from the cache if caching is enabled.
   */
  public RegistryTreeObject getTreeObject(String pRelativePath) throws RegistryException{
    Descriptor desc = getDescriptor(pRelativePath);
    if(desc != null){
      return mObjectFactory.createObject(desc);
    }
    else{
      return null;
    }
  }
  
  
  /**
   * Lists all components and folders under a path. The registry filter is ignored; if
   * pCheckSubdirs is true, folders which contain named contexts are marked as having subdirectories.
   */
	public RegistryTreeObject[] listObjects(String pRelativePath, RegistryFilter pFilter,
		boolean pCheckSubdirs) throws RegistryException{
    String path = getComponentPath(pRelativePath);
    String relPath = verifyPath(pRelativePath);
    // A path that is not a name context yields an empty array rather than an error.
    if(!isComponentFolder(path)){
      return new RegistryTreeObject[0];
    }
    if(isLoggingDebug()){
      logDebug("Listing directories and components under rel path " + relPath + ", fullpath " + path);
    }
    ComponentTreeObject[] items;
    items = listComponents(path, null);
    RegistryTreeObject[] objs = new RegistryTreeObject[items.length];
    for(int i = 0; i < items.length; i++){
      objs[i] = getTreeObject(relPath + items[i].getName());
      if(isLoggingDebug()){
        logDebug("Found object at rel path " + relPath + items[i].getName());
      }
      // Only folders are scanned for nested name contexts, and only when the caller asks for it.
      if(isComponentFolder(items[i].getPathname()) && pCheckSubdirs){
        if(isLoggingDebug()){
          logDebug("Checking for subdirs under " + items[i].getPathname());
        }
        ComponentTreeObject[] subdirs =
          listComponents(items[i].getPathname(), mFolderFilter);
        // Named contexts contain other components
        if(subdirs.length > 0){
          // Mark the object as having subdirectories
          objs[i].setHasSubdirectories(true);
        }
      }
    }
    return objs;
  }


	public RegistryTreeObject[] listDirectories(String pRelativePath, boolean pCheckSubdirs)
    throws RegistryException{
    String path = getComponentPath(pRelativePath);
    String relPath = verifyPath(pRelativePath);
    if(!isComponentFolder(path)){
      return new RegistryTreeObject[0];
    }
    if(isLoggingDebug()){
      logDebug("Listing directories at rel path " + relPath + ", fullpath " + path);
    }
    ComponentTreeObject[] dirs;
    dirs = listComponents(path, mFolderFilter);
    RegistryTreeObject[] objs = new RegistryTreeObject[dirs.length];
    for(int i = 0; i < dirs.length; i++){
      objs[i] = getTreeObject(relPath + dirs[i].getName());
      if(isLoggingDebug()){
        logDebug("Found directory at rel path " + relPath + dirs[i].getName());
      }
      if(pCheckSubdirs){
        if(isLoggingDebug()){
          logDebug("Checking for subdirs under " + dirs[i].getPathname());
        }
        ComponentTreeObject[] subdirs =
          listComponents(dirs[i].getPathname(), mFolderFilter);
        // Named contexts contain other components
        if(subdirs.length > 0){
          // Mark the object as having subdirectories
          objs[i].setHasSubdirectories(true);
        }
      }
    }
    return objs;
  }
  
  
  public RegistryTreeObject[] listItems(String pRelativePath) throws RegistryException{
    String path = getComponentPath(pRelativePath);
    String relPath = verifyPath(pRelativePath);
    if(!isComponentFolder(path)){
      return new RegistryTreeObject[0];
    }
    if(isLoggingDebug()){
      logDebug("Listing items under rel path " + relPath + ", fullpath " + path);
    }
    ComponentTreeObject[] items = listComponents(path, mItemFilter);
    RegistryTreeObject[] objs = new RegistryTreeObject[items.length];
    for(int i = 0; i < items.length; i++){
      if(isLoggingDebug()){
        logDebug("Found item at rel path " + relPath + items[i].getName());
      }
      objs[i] = getTreeObject(relPath + items[i].getName());
    }
    return objs;
  }
  
  
  /**
   * Returns a tree node corresponding to the item at the given path Creates the current tree node and
   * all descendant nodes below it.
   */
  public RegistryTreeNode getTreeNodes(String pRelativePath, RegistryFilter pFilter)
    throws RegistryException{
    if(mComponentManager == null){
      return null;
    }
    String path = getComponentPath(pRelativePath);
    if(isLoggingDebug()){
      logDebug("Looking for tree nodes in rel path " + pRelativePath + ", fullpath " + path);
    }
    RegistryTreeNode node = null;
		ComponentTreeObject cto = mComponentManager.getComponent(path, mResolver);
    // A component rejected by the registry filter yields a null node even if it exists.
    if(cto != null && (mComponentFilter == null || mComponentFilter.acceptComponent(cto))){
      node = new RegistryTreeNode(getTreeObject(pRelativePath));
      if(isLoggingDebug()){
        logDebug("Found tree node at " + path);
      }
      if(cto.isNameContext()){
        // The whole subtree is built with no per-call filter, so items and folders both appear.
        populate(pRelativePath, node, null);
      }
    }
    return node;
  }
  
  
  public RegistryTreeNode getDirectoryNodes(String pRelativePath) throws RegistryException{
    if(mComponentManager == null){
      return null;
    }
    String path = getComponentPath(pRelativePath);
    if(isLoggingDebug()){
      logDebug("Looking for directory nodes in rel path " + pRelativePath + ", full path " + path);
    }
    RegistryTreeNode node = null;
		ComponentTreeObject cto = mComponentManager.getComponent(path, mResolver);
    if(cto != null && cto.isNameContext() &&
       (mComponentFilter == null || mComponentFilter.acceptComponent(cto))){
      node = new RegistryTreeNode(getTreeObject(pRelativePath));
      if(isLoggingDebug()){
        logDebug("Found directory node at " + path);
      }
      if(cto.isNameContext()){
        // Only folders are added below, since the folder filter is passed to every recursion
        // level.
        populate(pRelativePath, node, mFolderFilter);
      }
    }
    return node;
  }
  
  
	/**
   * Returns a path name for a new item.
   *
   * @param pPath the path in which to add the descriptor
	 * @param pName the base name of the component
   *
   * @return pPath + pName; this method does not check for the existence of
	 * components in the registry tree having this path name
	 */
  public String getUniquePathname(String pPath, String pName){
    // No separator is added, so pPath must already end in "/"; for example "/dir/" and "x" give
    // "/dir/x".
    String unique = pPath + pName;
    if(isLoggingDebug()){
      logDebug("Found unique name " + unique + " for path: " + pPath + ", name: " + pName);
    }
    return unique;
  }
  
  public boolean itemExists(String pRelativePath){
    if(mComponentManager != null){
      String path = getComponentPath(pRelativePath);
      if(isLoggingDebug()){
        logDebug("Checking if item at " + path + " exists");
      }
      // Existence is checked through the lookup resolver and ignores the registry filter.
      if(mComponentManager.getComponent(path, mResolver) != null){
        return true;
      }
    }
    return false;
  }
  
  public void flush(){
    // Flush the whole descriptor cache
    mDescCache = new HashMap();
  }
  

}
