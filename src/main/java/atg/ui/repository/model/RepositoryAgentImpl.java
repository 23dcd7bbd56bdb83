package atg.ui.repository.model;

import atg.adapter.gsa.GSAItem;
import atg.adapter.gsa.GSAItemDescriptor;
import atg.adapter.gsa.GSAPropertyDescriptor;
import atg.adapter.gsa.GSARepository;
import atg.adapter.html.SimpleRepository;
import atg.adapter.secure.GenericSecuredRepository;
import atg.adapter.secure.WrappedRepositoryPropertyDescriptor;
import atg.adapter.util.RepositoryUtils;
import atg.adapter.version.VersionRepository;
import atg.adapter.xml.XMLRepositoryService;
import atg.beans.DynamicBeanDescriptor;
import atg.beans.DynamicBeanInfo;
import atg.beans.DynamicBeans;
import atg.beans.DynamicPropertyDescriptor;
import atg.beans.PropertyNotFoundException;
import atg.core.jdbc.JDBCUtils;
import atg.core.util.StringUtils;
import atg.dtm.TransactionDemarcation;
import atg.dtm.TransactionDemarcationException;
import atg.nucleus.ComponentSecurityDomain;
import atg.nucleus.ConfigurationException;
import atg.nucleus.ConfigurationProperty;
import atg.nucleus.ConfigurationRefArray;
import atg.nucleus.ConfigurationState;
import atg.nucleus.GenericRMIService;
import atg.nucleus.GenericService;
import atg.nucleus.PropertyValueParseException;
import atg.repository.ConcurrentUpdateException;
import atg.repository.DuplicateIdException;
import atg.repository.ItemDescriptorImpl;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.Query;
import atg.repository.QueryBuilder;
import atg.repository.QueryExpression;
import atg.repository.QueryOptions;
import atg.repository.RefreshableRepository;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryItemDescriptorContainer;
import atg.repository.RepositoryItemGroup;
import atg.repository.RepositoryPropertyDescriptor;
import atg.repository.RepositorySecurityException;
import atg.repository.RepositoryView;
import atg.repository.RepositoryViewContainer;
import atg.repository.SecuredMutableRepositoryItem;
import atg.repository.SecuredRepository;
import atg.repository.SecuredRepositoryItemDescriptor;
import atg.repository.SortDirective;
import atg.repository.SortDirectives;
import atg.repository.UnsupportedFeatureException;
import atg.repository.content.ContentRepository;
import atg.repository.content.ContentRepositoryFolder;
import atg.repository.content.ContentRepositoryItem;
import atg.repository.dp.DerivedPropertyDescriptor;
import atg.repository.dp.FirstWithLocale;
import atg.repository.dp.PropertyExpression;
import atg.repository.nucleus.AbstractRepositoryContainerService;
import atg.repository.nucleus.RepositoryContainer;
import atg.repository.nucleus.RepositoryGroupContainer;
import atg.repository.nucleus.RepositoryRegistryService;
import atg.repository.query.SupportedQueries;
import atg.security.AccessControlList;
import atg.security.AccessRight;
import atg.security.ClientSecuredObject;
import atg.security.ClientSecuredObjectImpl;
import atg.security.InvalidAccessRightException;
import atg.security.InvalidResourceException;
import atg.security.Persona;
import atg.security.SecuredObject;
import atg.security.SecurityUtils;
import atg.security.User;
import atg.security.UserAuthority;
import atg.targeting.RuleBasedRepositoryTargeter;
import atg.targeting.Targeter;
import atg.targeting.TargetingException;
import atg.targeting.rules.AndRuleTree;
import atg.targeting.rules.ComparisonRuleTree;
import atg.targeting.rules.ConstantRuleNode;
import atg.targeting.rules.RuleException;
import atg.targeting.rules.RuleNode;
import atg.targeting.rules.RuleSet;
import atg.targeting.rules.RuleSetPropertyValueParser;
import atg.targeting.rules.RuleTree;
import atg.targeting.rules.TargetRuleNode;
import atg.ui.common.DevResourceBundle;
import atg.ui.common.model.DevSessionImpl;
import atg.ui.component.model.ComponentAgentImpl;
import atg.ui.component.model.ComponentTreeObject;
import atg.ui.security.acl.ACLStateImpl;
import atg.ui.security.acl.ACLUtils;
import atg.ui.security.acl.ClientACLEditable;
import atg.ui.security.acl.PrincipalPersona;
import atg.userprofiling.Profile;

import java.beans.IntrospectionException;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.zip.GZIPOutputStream;

import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

/**
 * This is the implementation class for the RepositoryAgent. It is the server
 * side component that provides access to the method required to list,
 * modify and manage repository items.
 *
 * <p>(use the RepositoryAgent to invoke repositories on the server side)
 */
public class RepositoryAgentImpl
  extends GenericRMIService
  implements RepositoryAgent, RepositoryLinkNodeFactory {
  static final long serialVersionUID = -361662480400467952L;

  //-----------------------------------------
  /**
   * Class version string.
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/model/RepositoryAgentImpl.java#3 $$Change: 1174377 $";

  /**
    * Debug flag.
    */
  final static boolean DEBUG = false;
  /**
   * Repository Agent Version ID.
   */
  public static final String REPOSITORY_AGENT_VERSION_ID = "5.0";

  /**
   * Resource.
   */
  static DevResourceBundle resources =
    DevResourceBundle.getBundle("atg.ui.bizui.model.ModelResources");

  /**
   * Development session.
   */
  DevSessionImpl mSession;

  /**
   * Component agent.
   */
  ComponentAgentImpl mComponentAgentImpl;

  /**
   * Repository Registry.
   */
  RepositoryRegistryService mRepositoryRegistry;

  /**
   * Repository Manager.
   */
  RepositoryManager mRepositoryManager;

  /**
   * Group Registry.
   */
  RepositoryGroupContainer mGroupRegistry;

  /**
   * Profile path name.
   */
  String mProfilePath;

  /**
   * Cached by getProfileRepository and never cleared.
   */
  RepositoryNode mProfileRepositoryNode = null;

  /**
   * Security Domain.
   */
  ComponentSecurityDomain mSecurityDomain;

  /**
   * Transaction Manager.
   */
  TransactionManager mTransactionManager;

  /**
   * Maximum number of items allow for a query.
   */
  int mMaxQueryCount = 200;

  /**
   * Default constructor.
   */
  public RepositoryAgentImpl()
    throws RemoteException {
  }

  /**
   * Returns the version ID of this agent.
   * @return The version id.
   */
  public String
    getVersionId() {
    return REPOSITORY_AGENT_VERSION_ID;
  }

  /**
   * Returns an array of Remote RepositoryNodes.
   *
   * @return A Remote Repository Object.
   */
  public RepositoryNode[]
    listRepositories() {
    try {
      // Returns null, not an empty array, before the registry service has been set.
      if(mRepositoryRegistry == null)
        return null;
      Enumeration elements = mRepositoryRegistry.listElements();
      java.util.Vector nodeList = new java.util.Vector();
      while(elements.hasMoreElements()) {
        Repository r = (Repository) elements.nextElement();
        RepositoryNode node = createRepositoryNode(r);
        nodeList.addElement(node);
      }
      RepositoryNode[] nodes = new RepositoryNode[nodeList.size()];
      nodeList.copyInto(nodes);
      return nodes;
    }
    catch(RuntimeException e) {
      if(isLoggingError())
        logError(e);
      throw e;
    }
  }

  /**
   * Returns a repositoryNode for the given name.
   *
   * @param pRepName Repository Name to search for.
   *
   * @return A Remote Repository Object.
   */
  public RepositoryNode
    getRepositoryNode(String pRepName) {
    RepositoryNode node = null;
    try {
      Repository rep = mRepositoryManager.getRepository(pRepName);
      if(rep == null)
        return null;
      node = createRepositoryNode(rep);
      return node;
    }
    catch(RuntimeException e) {
      if(isLoggingError())
        logError(e);
      throw e;
    }
  }

  /**
   * Returns the absolute path for the given repository name.
   *
   * @param pRepName Repository Name to search for.
   *
   * @return The absolute path, or null if the repository is not found.
   */
  public String
    getRepositoryAbsolutePath(String pRepName) {
    String path = null;
    Repository rep = mRepositoryManager.getRepository(pRepName);
    if(rep != null) {
      if(rep instanceof GenericService)
        path = ((GenericService) rep).getAbsoluteName();
      else
        path = pRepName;
    }
    return path;
  }

  /**
   * Returns a RepositoryNode for the Profile Repository.
   * @return An array with one repositoryNode.
   */
  public RepositoryNode[]
    listProfileRepositories() {
    try {
      RepositoryNode node = getProfileRepository();
      if(node == null)
          return null;
      RepositoryNode[] nodes = new RepositoryNode[1];
      nodes[0] = node;
      return nodes;
    }
    catch(RuntimeException e) {
      if(isLoggingError())
        logError(e);
      throw e;
    }
  }

  /**
   * Returns a RepositoryNode for the Profile Repository.
   * @return The profile repository.
   */
  public RepositoryNode
    getProfileRepository() {
    try {
      // The profile node is created once and cached for the life of this agent. A repository found
      // later replaces a null cache on the next call.
      if(mProfileRepositoryNode != null)
          return mProfileRepositoryNode;
      Repository rep =
        mRepositoryManager.findProfileRepository();
      if(rep != null) {
        mProfileRepositoryNode = createRepositoryNode(rep);
      }
      else {
        // This error is logged whether or not error logging is enabled.
        logError(resources.getString(
          "pccRepositoryAgentCanNotFindRepository"));
      }
      return mProfileRepositoryNode;
    }
    catch(RuntimeException e) {
      if(isLoggingError())
        logError(e);
      throw e;
    }
  }

  /**
   * Returns the default profile type.
   */
  public String
    getDefaultProfileType() {
    return mRepositoryManager.getDefaultProfileType();
  }

  /**
   * Refresh the given repository.
   * @param pName Repository Name.
   */
  public void
    refreshRepository(String pName) {
    try {
      Repository rep = mRepositoryManager.getRepository(pName);
      if(rep instanceof RefreshableRepository)
        ((RefreshableRepository) rep).refresh();
    }
    catch(RuntimeException e) {
      if(isLoggingError())
        logError(e);
      throw e;
    }
  }

  /**
   * Add a repository to the registry.
   * @param pathname The path of the repository.
   */
  public void
    addRepositoryToRegistry(String pathname)
    throws atg.security.SecurityException {
    try {
      Object o = resolveName(pathname);
      if(o != null && o instanceof Repository) {
        Repository repository = (Repository) o;
        //1.) Add to the service
        mRepositoryRegistry.putElement(repository.getRepositoryName(), o);
        //2.) also add to the registry configuration permanently
        ConfigurationState csRegistry = getRepositoryRegistryConfiguration();
        if(csRegistry != null && repository != null) {
          ConfigurationProperty cprop =
            csRegistry.getProperty("initialRepositories");
          ConfigurationRefArray configarr = null;
          if(cprop instanceof ConfigurationRefArray) {
            String[] strNames = ( (ConfigurationRefArray) cprop).getRefNames();
            // The path is appended to the existing list without checking for duplicates. For
            // example, ["/a"] becomes ["/a", pathname].
            String strNewList[] = new String[strNames.length + 1];
            System.arraycopy(strNames, 0, strNewList, 0, strNames.length);
            strNewList[strNames.length] = pathname;
            configarr = new ConfigurationRefArray(Repository.class, strNewList);
          }
          else {
            configarr = new ConfigurationRefArray(Repository.class,
              new String[] {pathname});
          }
          csRegistry.setProperty("initialRepositories", configarr);
          setRepositoryRegistryConfiguration(csRegistry);
        }
      }
    }
    catch(RuntimeException e) {
      if(isLoggingError())
        logError(e);
      throw e;
    }

  }

  /**
   * Remove a repository from the registry.
   * @param pathname The path of the repository.
   */
  public void
    removeRepositoryFromRegistry(String pathname)
    throws atg.security.SecurityException {
    try {
      Object o = resolveName(pathname);
      // Only names that resolve to a Repository are handled. Anything else does nothing and raises
      // no error.
      if(o != null && o instanceof Repository) {
        Repository repository = (Repository) o;
        //1.) Remove from the service
        mRepositoryRegistry.removeElement(repository.getRepositoryName());
        //2.) also remove from the registry configuration permanently
        ConfigurationState csRegistry = getRepositoryRegistryConfiguration();
        if(csRegistry != null && repository != null) {
          ConfigurationProperty cprop =
            csRegistry.getProperty("initialRepositories");
          if(cprop instanceof ConfigurationRefArray) {
            ConfigurationRefArray configarr = (ConfigurationRefArray) cprop;
            String[] strNames = configarr.getRefNames();
            String[] newNames = null;
            // Removal matches on the exact path string. A repository registered under a different
            // path spelling stays in the configuration.
            for(int i = 0; i < strNames.length; i++) {
              if(strNames[i].equals(pathname)) {
                // For example, removing index 1 of ["/a","/b","/c"] copies ["/a"] and then ["/c"],
                // which gives ["/a","/c"].
                newNames = new String[strNames.length - 1];
                if(i > 0)
                  System.arraycopy(strNames, 0, newNames, 0, i);
                if(i < strNames.length)
                  System.arraycopy(strNames, i + 1, newNames, i,
                    strNames.length - i - 1);
                ConfigurationRefArray cra =
                  new ConfigurationRefArray(configarr.getType(), newNames);
                csRegistry.setProperty("initialRepositories", cra);
                setRepositoryRegistryConfiguration(csRegistry);
              }
            }
          }
        }
      }
    }
    catch(RuntimeException e) {
      if(isLoggingError())
        logError(e);
      throw e;
    }
  }

  /**
   * Check to determine if it is a simple file repository.
   * @param pRepName Repository Name to check against.
   * @return True if it is a simple repository, else return false.
   */
  public boolean
    isFileRepository(String pRepName) {
    Repository rep = mRepositoryManager.getRepository(pRepName);
    return(rep instanceof SimpleRepository ||
      rep instanceof XMLRepositoryService);
  }

  /**
   * Check to determine if it is a secure repository.
   * @param pRepName Repository Name to check against.
   * @return True if it is a secure file repository, else return false.
   */
  public boolean
    isSecureRepository(String pRepName) {
    Repository rep = mRepositoryManager.getRepository(pRepName);
    return(rep instanceof SecuredRepository);
  }

  /**
   * Creates an remote repository node.
   * @param pRep Repository.
   * @return Remote Repository Node.
   */
  private RepositoryNode
    createRepositoryNode(Repository pRep) {
    String path =
      getNucleus().getNameUnresolver().unresolveName(pRep);
    String name = pRep.getRepositoryName();
    RepositoryNode node = new RepositoryNode(path, name, pRep);
    node.setViews(listRepositoryViews(pRep));
    node.setDefaultView(pRep.getDefaultViewName());
    node.setSecured(pRep instanceof SecuredRepository);
    
    Repository rep;
    // For a secured wrapper, the type flags describe the wrapped repository, while the secured
    // flag and views describe the wrapper itself.
    if(pRep instanceof GenericSecuredRepository) {
      rep = ((GenericSecuredRepository) pRep).getRepository();
      node.setWrappedRepositoryName(getNucleus().getNameUnresolver().
        unresolveName(rep));
    }
    else {
      rep = pRep;
      node.setWrappedRepositoryName(null);
    }
    
    node.setContentRepository(rep instanceof ContentRepository);
    node.setSimpleFile(rep instanceof SimpleRepository);
    node.setXMLFile(rep instanceof XMLRepositoryService);
    node.setGSARepository(rep instanceof GSARepository);
    node.setVersioned(rep instanceof VersionRepository);
    
    return node;
  }

  public void
    refreshGroupRegistry() {
    try {
      RepositoryGroupContainer reg = getGroupRegistryService();
      if(reg instanceof AbstractRepositoryContainerService)
        ( (AbstractRepositoryContainerService) reg).refreshService();
    }
    catch(RuntimeException e) {
      if(isLoggingError())
        logError(e);
      throw e;
    }
  }

  /**
   * Returns a list of groups for the specified repository.
   * @param pName Repository name.
   * @return An Array of repository groups.
   */
  public RepositoryViewNode[]
    listRepositoryGroups(String pName) {
    try {
      if(! (getGroupRegistryService() instanceof RepositoryContainer))
        return null;
      Repository rep = mRepositoryManager.getRepository(pName);
      return listRepositoryViews(rep,
        (RepositoryContainer) getGroupRegistryService());
    }
    catch(RuntimeException e) {
      if(isLoggingError())
        logError(e);
      throw e;
    }
  }

  /**
   * Returns a list of groups names from the specified repository.
   * @param pRepository Repository name to find groups for.
   * @return An Array of repository groups.
   */
  public String[]
    listRepositoryGroupsByName(String pRepository) {
    try {
      if(! (getGroupRegistryService() instanceof RepositoryContainer))
        return null;
      RepositoryContainer container =
        (RepositoryContainer) getGroupRegistryService();
      return container.listContents(pRepository);
    }
    catch(RuntimeException e) {
      if(isLoggingError())
        logError(e);
      throw e;
    }
  }

  /**
   * Returns a compressed list of groups for the specified repository.
   * @param pName Repository name.
   * @return An compressed array of bytes containing repository groups
   */
  public byte[]
    listCompressedRepositoryGroups(String pName) {
    return compressData(listRepositoryGroups(pName));
  }

  /**
   * Returns an array of groupItems for the group at the specified path.
   * @param pRep Repository Name.
   * @param pGroup Group Name.
   * @return an array of group items.
   */
  public RepositoryItemNode[]
    listGroupItems(String pRep, String pGroup) {
    try {
      // The group is first resolved as a component path, and only then looked up by name in the
      // group registry.
      Object obj = resolveName(pGroup);
      RepositoryItemGroup group = null;
      if(obj instanceof RepositoryItemGroup)
        group = (RepositoryItemGroup) obj;
      if(group == null)
        group = getGroup(pRep, pGroup);
      if(group == null)
        return null;
      RepositoryItem[] items = group.getGroupMembers();
      if(items == null)
        return null;
      RepositoryItemNode[] itemNodes = new RepositoryItemNode[items.length];
      for(int i = 0; i < items.length; i++)
        itemNodes[i] = convertRepositoryItemNode(pRep, items[i]);
      return itemNodes;
    }
    catch(RuntimeException e) {
      if(isLoggingError())
        logError(e);
      throw e;
    }
  }

  /**
   * Returns a compressed array of groupItems for the group at the specified path.
   * @param pRep Repository Name.
   * @param pGroup Group Name.
   * @return An array of compressed repositoryGroups.
   */
  public byte[]
    listCompressedGroupItems(String pRep, String pGroup) {
    return compressData(listGroupItems(pRep, pGroup));
  }

  /**
   * Returns the containing Group.
   */
  public String
    getGroupContext(String pRepName) {
    try {
      if(! (mGroupRegistry instanceof RepositoryContainer))
        return null;
      return( (RepositoryContainer) mGroupRegistry).getContextPath(pRepName);
    }
    catch(RuntimeException e) {
      if(isLoggingError())
        logError(e);
      throw e;
    }
  }

  /**
   * Returns an array of remote repositoryItems by view.
   *
   * @param pRep Repository.
   * @param pView View Name.
   *
   * @return a remote repositoryItem.
   */
  public RepositoryItemNode[]
    listRepositoryItemsByView(String pRep, String pView) {
    // An end index of -1 means no upper bound on the range.
    return listRepositoryItemsByView(pRep, pView, 0, -1);
  }

  /**
   * Returns list of repositorY items for given ranges of restult.
   * @param pRepName repository name.
   * @param pViewName view name.
   * @param pStartIndex Index of start of the list.
   * @param pEndIndex Index of end of the list.
   * @return RepositoryItemNode's result set.
   */
  public RepositoryItemNode[]
    listRepositoryItemsByView(String pRepName, String pViewName,
    int pStartIndex, int pEndIndex) {
    QueryOptions options = null;
    try {
      // If the options cannot be built, the query still runs with null options, so it is neither
      // paged nor sorted.
      options = makeQueryOptions(pRepName, pViewName, pStartIndex, pEndIndex);
    }
    catch(RepositoryException exc) {
      if(isLoggingError()) {
        logError(exc);
      }
    }
    catch(RuntimeException e) {
      if(isLoggingError())
        logError(e);
      throw e;
    }
    return listRepositoryItemsByView(pRepName, pViewName, options);
  }

  /**
   * Returns a compressed array of remote repositoryItems by view.
   *
   * @param pRep Repository.
   * @param pView View Name.
   *
   * @return a remote repositoryItem.
   */
  public byte[]
    listCompressedRepositoryItemsByView(String pRep, String pView) {
    return listCompressedRepositoryItemsByView(pRep, pView, 0, -1);
  }

  /**
   * Returns a compressed list of repository items for given ranges of result.
   * @param pRep repository name.
   * @param pView view name.
   * @param pStartIndex Index of start of the list.
   * @param pEndIndex Index of end of the list.
   * @return RepositoryItemNode's result set in compressed data.
   */
  public byte[]
    listCompressedRepositoryItemsByView(String pRep, String pView,
    int pStartIndex, int pEndIndex) {
    return compressData(listRepositoryItemsByView(pRep, pView, pStartIndex,
      pEndIndex));
  }

  public RepositoryItemNode[]
    listRepositoryItemsByView(String pRep, String pView, QueryOptions pOptions) {
    try {
      Repository rep = mRepositoryManager.getRepository(pRep);
      return listRepositoryItemsByView(rep, pView, pOptions);
    }
    catch(RuntimeException e) {
      if(isLoggingError())
        logError(e);
      throw e;
    }
  }

  /**
   * Returns an array of repositoryItems for a profile repository.
   *
   * @param pView Item Descriptor.
   *
   * @return An array of repositoryItems.
   */
  public RepositoryItemNode[]
    listProfileRepositoryItemsByView(String pView) {
    try {
      Repository rep = mRepositoryManager.findProfileRepository();
      return listRepositoryItemsByView(rep, pView);
    }
    catch(RuntimeException e) {
      if(isLoggingError())
        logError(e);
      throw e;
    }
  }

  /**
   * Returns a compressed array of repositoryItems for a profile repository.
   *
   * @param pView Item Descriptor.
   *
   * @return An array of repositoryItems.
   */
  public byte[]
    listCompressedProfileRepositoryItemsByView(String pView) {
    return compressData(listProfileRepositoryItemsByView(pView));
  }

  /**
   * Creates a repository view node from the given repository and view.
   * @param pRepository Repository Name.
   * @param pView View Name.
   * @return RepositoryViewNode.
   */
  public RepositoryViewNode
    createRepositoryViewNode(String pRepository, String pView) {
    if((pRepository != null) && (pView != null)) {
      try {
        return createRepositoryViewNode(
          mRepositoryManager.getRepository(pRepository), pView, null, null);
      }
      catch(RuntimeException e) {
        if(isLoggingError())
          logError(e);
        throw e;
      }
    }
    return null;
  }

  /**
   * Returns whether or not two the descriptorOne is assignable from
   * descriptorTwo.
   * @param pRepositoryName Name of repository for comparison views.
   * @param pDescripOne ItemDescriptor one.
   * @param pDescripTwo ItemDescriptor two.
   * @return true if they can match.
   */
  public boolean
    isDescriptorAssignableFrom(String pRepositoryName, String pDescripOne,
    String pDescripTwo) {
    try {
      Repository rep = mRepositoryManager.getRepository(pRepositoryName);
      RepositoryItemDescriptor one = rep.getItemDescriptor(pDescripOne);
      RepositoryItemDescriptor two = rep.getItemDescriptor(pDescripTwo);
      if(one == null || two == null)
        return false;
      return one.areInstances(two);
    }
    catch(RepositoryException exc) {
      if(isLoggingError())
        logError(exc);
      return false;
    }
    catch(RuntimeException e) {
      if(isLoggingError())
        logError(e);
      throw e;
    }
  }

  /**
   * Returns the repositoryItemDescriptorNames for this repository.
   * @param pRep repository name.
   */
  public String[]
    getRepositoryItemDescriptorNames(String pRep) {
    try {
      Repository repos;
      if( (repos = mRepositoryManager.getRepository(pRep)) == null)
        return null;
      return repos.getItemDescriptorNames();
    }
    catch(RuntimeException e) {
      if(isLoggingError())
        logError(e);
      throw e;
    }
  }

  /**
   * Returns an Array of repositories Descriptors (strings)
   */
  public RepositoryDescriptor[]
    getRepositoryDescriptors() {
    try {
      // One descriptor is built per registered repository, looked up by repository name through
      // the manager. A name the manager does not know leaves itemDescriptorNames null.
      Enumeration elements = mRepositoryRegistry.listElements();
      ArrayList repDescriptors = new ArrayList();
      while(elements.hasMoreElements()) {
        Repository r = (Repository) elements.nextElement();
        String repositoryName = r.getRepositoryName();
        String absName = getNucleus().getNameUnresolver().unresolveName(r);
        String defaultView = r.getDefaultViewName();
        String[] itemDescriptorNames =
          getRepositoryItemDescriptorNames(repositoryName);
        RepositoryItemDescriptor[] descriptors = new RepositoryItemDescriptor
          [itemDescriptorNames.length];
        for(int i = 0; i < itemDescriptorNames.length; i++) {
          descriptors[i] = getRepositoryItemDescriptor(repositoryName,
            itemDescriptorNames[i]);
        }
        RepositoryDescriptor rd = new RepositoryDescriptor(repositoryName,
          absName, defaultView,
          descriptors);
        repDescriptors.add(rd);
      }
      return(RepositoryDescriptor[])
        repDescriptors.
        toArray(new RepositoryDescriptor[repDescriptors.size()]);
    }
    catch(RuntimeException e) {
      if(isLoggingError())
        logError(e);
      throw e;
    }
  }

  /**
   * Returns a compressed serialized Array of repositories Descriptors (strings)
   */
  public byte[]
    getCompressedRepositoryDescriptors() {
    return compressData(getRepositoryDescriptors());
  }

  /**
   * Returns a repositoryItemDescriptor for the given ItemDescriptor name.
   * @param pRep Repository Name.
   * @param pView View name to search for.
   */
  public RepositoryItemDescriptor
    getRepositoryItemDescriptor(String pRep, String pView) {
    try {
      Repository repos;
      if( (repos = mRepositoryManager.getRepository(pRep)) == null)
        return null;
      if(pView == null)
        pView = repos.getDefaultViewName();
      // A missing view, or a RepositoryException, gives null. Only RuntimeExceptions reach the
      // caller.
      try {
        RepositoryView view;
        if( (view = repos.getView(pView)) == null)
          return null;
        return view.getItemDescriptor();
      }
      catch(RepositoryException e) {
        if(isLoggingError())
          logError(e);
        return null;
      }
    }
    catch(RuntimeException e) {
      if(isLoggingError())
        logError(e);
      throw e;
    }
  }

  /**
   * Returns a compressed repository ItemDescriptor for the given ItemDescriptor name.
   *
   * @param pRep Repository Name.
   * @param pView View name to search for.
   */
  public byte[]
    getCompressedRepositoryItemDescriptor(String pRep, String pView) {
    return compressData(getRepositoryItemDescriptor(pRep, pView));
  }

  /**
   * Returns a Remote Profile bean Object.
   * @return The bean Object.
   */
  public DynamicBeanInfo
    getProfileBeanInfo() {
    try {
      return DynamicBeans.getBeanInfo(getProfile());
    }
    catch(IntrospectionException e) {
      if(isLoggingError())
        logError(e);
      return null;
    }
    catch(RuntimeException e) {
      if(isLoggingError())
        logError(e);
      throw e;
    }
  }

  //===========================================================================
  // ------------------------ QUERY PRIMITIVES ---------------------------
  //===========================================================================

  /**
   * Returns a RepositoryPropertyDescriptor based on an items Descrip and property names..
   * @param pRepName The name of the repository the item is contained within
   * @param pItemDescriptorName The name of the item descriptor for item to
   *        reconstruct
   * @param pProperties An array of property names to get descriptors for..
   * @return DynamicPropertyDescriptors for the specified property on the item
   */
  public RepositoryPropertyDescriptor[]
    getPropertyDescriptors(String pRepName, String pItemDescriptorName,
    String[] pProperties) {
    // Null or empty input gives null and never an empty array. A missing property gives a null
    // slot in the result.
    if( (pProperties == null) || (pProperties.length == 0))
      return null;
    RepositoryItemDescriptor descrip =
      getRepositoryItemDescriptor(pRepName, pItemDescriptorName);
    try {
      ArrayList arrayList = new ArrayList();
      for(int i = 0; i < pProperties.length; i++) {
        arrayList.add( (RepositoryPropertyDescriptor) descrip.
          getPropertyDescriptor(pProperties[i]));
      }
      RepositoryPropertyDescriptor[] props =
        new RepositoryPropertyDescriptor[arrayList.size()];
      return(RepositoryPropertyDescriptor[]) arrayList.toArray(props);
    }
    catch(RuntimeException e) {
      if(isLoggingError())
        logError(e);
      throw e;
    }
  }

  /**
   * Returns compressed data about all of the specified propertyDescriptors for an item on the
   * server side
   * @param pRepName The name of the repository the item is contained within
   * @param pItemDescriptorName The name of the item descriptor for item to
   *        reconstruct
   * @param pProperties An array of property names to get descriptors for..
   * @return DynamicPropertyDescriptors for the specified property on the item
   */
  public byte[]
    getCompressedPropertyDescriptors(String pRepName,
    String pItemDescriptorName, String[] pProperties) {
    RepositoryPropertyDescriptor[] descriptors =
      getPropertyDescriptors(pRepName, pItemDescriptorName, pProperties);
    if(descriptors != null)
      return compressData(descriptors);
    return null;
  }

  //===========================================================================
  // ------------------------ SERVER PRIMITIVES ---------------------------
  //===========================================================================

  /**
   * Gets a repository from the manager.
   */
  public Repository
    getRepository(String pRep) {
    return mRepositoryManager.getRepository(pRep);
  }

  /**
   * Returns a RepositoryItemState.
   *
   * @param pRep The name of the repository the item is contained in.
   * @param pId The repositoryId for item to reconstruct.
   */
  public RepositoryItemState
    getRepositoryItem(String pRep, String pId, String pItemDescriptorName) {
    try {
      Repository rep = mRepositoryManager.getRepository(pRep);
      RepositoryItemState itemState =
        getRepositoryItem(rep, pId, pItemDescriptorName);
      return itemState;
    }
    catch(RuntimeException e) {
      if(isLoggingError())
        logError(e);
      throw e;
    }
  }

  /**
   * Returns a compressed RepositoryItemState.
   * This is recommended when transferring the RepositoryItemState over the wire.
   * @param pRep The name of the repository the item is contained in.
   * @param pId The repositoryId for item to reconstruct.
   */
  public byte[]
    getCompressedRepositoryItem(String pRep, String pId,
    String pItemDescriptorName) {
    return compressData(getRepositoryItem(pRep, pId, pItemDescriptorName));
  }

  /**
   * Returns a dynamic Svrprofile bean for a profile repositoryitem.
   * @param pId Repository Id.
   * @return New ProfileState.
   */
  public RepositoryItemState
    getProfileRepositoryItem(String pId) {
    try {
      if(pId == null)
        return null;
      Repository rep = mRepositoryManager.findProfileRepository();
      return getRepositoryItem(rep, pId, null);
    }
    catch(RuntimeException e) {
      if(isLoggingError())
        logError(e);
      throw e;
    }
  }

  /**
   * Returns a dynamic Svrprofile bean for the current profile.
   * @return New ProfileState.
   */
  public RepositoryItemState
    getProfileState() {
    try {
      return createRepositoryItemState(getProfile());
    }
    catch(IntrospectionException ie) {
      if(isLoggingError())
        logError(resources.getString("pccRepositoryAgentNoDynamicBean"));
    }
    catch(RuntimeException e) {
      if(isLoggingError())
        logError(e);
      throw e;
    }
    return null;
  }

  /*
   * Returns the items targeted by the Targeter at the given path.
   * @param pRepName repository to search for names.
   * @param pTargeterPath Absolute path to the Targeter.
   * @return An array of RepositoryItemNodes, or null.
   */
  public RepositoryItemNode[]
    listRepositoryItemsFromTargeter(String pRepName, String pTargeterPath) {
    RepositoryItemNode[] nodes = null;
    TransactionDemarcation td = new TransactionDemarcation();
    try {
      // REQUIRED joins the caller's transaction when there is one, and otherwise starts a new one.
      // Every demarcation in this class follows that rule.
      td.begin(getTransactionManager(), TransactionDemarcation.REQUIRED);
      Object obj = resolveName(pTargeterPath);
      // A path that does not resolve to a Targeter returns null.
      if(obj instanceof Targeter) {
        try {
          Targeter targeter = (Targeter) obj;
          // The targeter runs with the component agent's name resolver, so session-scoped
          // targeting sees that agent's components.
          Object[] results = targeter.target(
            mComponentAgentImpl.getNameResolver());
          if(results != null)
            nodes = convertResults(pRepName, results);
        }
        catch(TargetingException exc) {
          if(isLoggingError())
            logError(exc);
          return null;
        }
      }
    }
    catch(TransactionDemarcationException exc) {
      if(isLoggingError())
        logError(exc);
      return null;
    }
    finally {
      try {
        td.end();
      }
      catch(TransactionDemarcationException exc) {
        if(isLoggingError())
          logError(exc);
      }
    }
    return nodes;
  }

  /**
   * Returns a compressed list of remote RepositoryItems, targeted from a particular Targeter.
   * @param pTargeterPath Absolute path to the Targeter.
   * @return An Array of remote RepositoryItems, each RepositoryItem has a name and Absolute
   * nucleus path.
   */
  public byte[]
    listCompressedRepositoryItemsFromTargeter(String pRepName,
    String pTargeterPath) {
    return compressData(
      listRepositoryItemsFromTargeter(pRepName, pTargeterPath));
  }

  /**
   * Returns total query count for a query based on a repository set, a view name,
   * and a ruleset
   *
   * @param pRuleSetString Rule Set String.
   * @param pRepName Repository Name.
   * @param pViewName View Name.
   * @param pFilterQuery filter query
   *
   * @return int total count
   */
  public int
    getTotalItemCount(String pRuleSetString, String pRepName, String pViewName,
    Query pFilterQuery) throws RepositoryException {
    int count = -1;
    TransactionDemarcation td = new TransactionDemarcation();
    try {
      td.begin(getTransactionManager(), TransactionDemarcation.REQUIRED);
      // The instance is created and discarded. This method and listRepositoryItemsFromRuleSet both
      // do this before parsing a rule set, so keep it in place ahead of the parser.
      new RuleBasedRepositoryTargeter();
      RuleSetPropertyValueParser parser =
        new RuleSetPropertyValueParser();
      RuleSet ruleSet = null;
      try {
        ruleSet = (RuleSet) parser.parsePropertyValue(pRuleSetString,
          RuleSet.class);
      }
      catch(PropertyValueParseException pvpe) {
        if(isLoggingError())
          logError(pvpe);
        return -1;
      }
      Repository rep = mRepositoryManager.getRepository(pRepName);
      if(pViewName == null)
        pViewName = rep.getDefaultViewName();
      try {
        RepositoryView view = rep.getView(pViewName);
        QueryBuilder queryBuilder = view.getQueryBuilder();
        // updateRules(true) has to run before getRules(); the query below is built from whatever
        // rule tree the rule set holds at that point.
        ruleSet.updateRules(true);
        RuleNode rules = ruleSet.getRules();
        Query query = rules.createQueryWithConversion(mComponentAgentImpl.
          getNameResolver(), view.getItemDescriptor(), queryBuilder);
        // A filter is ANDed with the rule query. If createAndQuery returns null, the rule query is
        // used alone.
        if(query != null && pFilterQuery != null) {
          // Combine queries for the search.
          Query endQuery = queryBuilder.createAndQuery(new Query[] {query,
            pFilterQuery});
          if(endQuery != null) {
            query = endQuery;
          }
        }
        if(query != null) {
          // A count is only taken for GSA repositories. Any other repository type leaves the
          // result at -1, the same value returned for a parse failure or a RuleException.
          if(rep instanceof GSARepository) {
            count = view.executeCountQuery(query);
          }
        }
      }
      catch(RepositoryException re) {
        if(isLoggingError())
          logError(re);
        throw re;
      }
      catch(RuleException re) {
        if(isLoggingError())
          logError(re);
      }
      catch(RuntimeException e) {
        if(isLoggingError())
          logError(e);
        throw e;
      }
    }
    catch(TransactionDemarcationException exc) {
      if(isLoggingError())
        logError(exc);
    }
    finally {
      try {
        td.end();
      }
      catch(TransactionDemarcationException exc) {
        if(isLoggingError())
          logError(exc);
      }
    }
    return count;
  }

  /**
   * Returns a list of remote repositoryItems derived from a ruleset string.
   *
   * @param pRuleSetString Rule Set String.
   * @param pRepName Repository Name.
   * @param pViewName View Name.
   *
   * @return Array of RepositoryItemNodes
   */
  public RepositoryItemNode[]
    listRepositoryItemsFromRuleSet(String pRuleSetString, String pRepName,
    String pViewName)
    throws atg.ui.repository.model.MaxQueryCountException, RepositoryException {
    return listRepositoryItemsFromRuleSet(pRuleSetString, pRepName, pViewName,
      null, 0, -1);
  }

  /**
   * Returns a list of remote repositoryItems derived from a ruleset string.
   *
   * @param pRuleSetString Rule Set String.
   * @param pRepName Repository Name.
   * @param pViewName View Name.
   * @param pQueryOptions The query options
   *
   * @return Array of RepositoryItemNodes
   */
  public RepositoryItemNode[]
    listRepositoryItemsFromRuleSet(String pRuleSetString, String pRepName,
    String pViewName, QueryOptions pQueryOptions)
    throws atg.ui.repository.model.MaxQueryCountException, RepositoryException {
    return listRepositoryItemsFromRuleSet(pRuleSetString, pRepName, pViewName,
      null, pQueryOptions);
  }

  /**
   * Returns a compressed list of remote repositoryItems derived from a ruleset string.
   *
   * @param pRuleSetString Rule Set String.
   * @param pRepName Repository Name.
   * @param pViewName View Name.
   * @param  pStartIndex Index of the first item to retrieve.
   * @param  pEndIndex Index of the last record to retrieve
   *
   * @return Array of RepositoryItemNodes
   */
  public byte[]
    listCompressedRepositoryItemsFromRuleSet(String pRuleSetString,
    String pRepName, String pViewName, int pStartIndex, int pEndIndex)
    throws atg.ui.repository.model.MaxQueryCountException, RepositoryException {
    return compressData(listRepositoryItemsFromRuleSet(pRuleSetString,
      pRepName,
      pViewName, pStartIndex, pEndIndex));
  }

  /**
   * Returns a compressed list of remote repositoryItems derived from a ruleset string.
   *
   * @param pRuleSetString Rule Set String.
   * @param pRepName Repository Name.
   * @param pViewName View Name.
   *
   * @return Array of RepositoryItemNodes
   */
  public byte[]
    listCompressedRepositoryItemsFromRuleSet(String pRuleSetString,
    String pRepName, String pViewName)
    throws atg.ui.repository.model.MaxQueryCountException, RepositoryException {
    return listCompressedRepositoryItemsFromRuleSet(pRuleSetString, pRepName,
      pViewName, 0, -1);
  }

  /**
   * Returns a list of remote repositoryItems derived from a ruleset string.
   *
   * @param pRuleSetString Rule Set String.
   * @param pRepName Repository Name.
   * @param pViewName View Name.
   * @param filterQuery filter query
   *
   * @return Array of RepositoryItemNodes
   */
  public RepositoryItemNode[]
    listRepositoryItemsFromRuleSet(String pRuleSetString, String pRepName,
    String pViewName, Query filterQuery)
    throws atg.ui.repository.model.MaxQueryCountException, RepositoryException {
    return listRepositoryItemsFromRuleSet(pRuleSetString, pRepName, pViewName,
      filterQuery, 0, -1);
  }

  /**
   * Returns list of repositorY items for given ranges of restult.
   * @param pRuleSetString
   * @param pRepName
   * @param pViewName
   * @param pStartIndex
   * @param pEndIndex
   * @return RepositoryItemNode's result set
   */
  public RepositoryItemNode[]
    listRepositoryItemsFromRuleSet(String pRuleSetString, String pRepName,
    String pViewName, int pStartIndex, int pEndIndex)
    throws atg.ui.repository.model.MaxQueryCountException, RepositoryException {
    QueryOptions options =
      makeQueryOptions(pRepName, pViewName, pStartIndex, pEndIndex);
    return listRepositoryItemsFromRuleSet(pRuleSetString, pRepName, pViewName,
      null, options);
  }

  /**
   * Returns a list of remote repositoryItems derived from a ruleset string.
   *
   * @param pRuleSetString Rule Set String.
   * @param pRepName Repository Name.
   * @param pViewName View Name.
   * @param pFilterQuery filter query
   * @param  pStartIndex Index of the first item to retrieve.
   * @param  pEndIndex Index of the last record to retrieve
   *
   * @return Array of RepositoryItemNodes
   */
  public RepositoryItemNode[]
    listRepositoryItemsFromRuleSet(String pRuleSetString, String pRepName,
    String pViewName, Query pFilterQuery, int pStartIndex, int pEndIndex)
    throws atg.ui.repository.model.MaxQueryCountException, RepositoryException {
    QueryOptions options =
      makeQueryOptions(pRepName, pViewName, pStartIndex, pEndIndex);
    return listRepositoryItemsFromRuleSet(pRuleSetString, pRepName, pViewName,
      pFilterQuery, options);
  }

  /**
   * Returns a list of remote repositoryItems derived from a ruleset string.
   *
   * @param pRuleSetString Rule Set String.
   * @param pRepName Repository Name.
   * @param pViewName View Name.
   * @param filterQuery filter query
   * @param pOptions The query options
   *
   * @return Array of RepositoryItemNodes
   */
  public RepositoryItemNode[]
    listRepositoryItemsFromRuleSet(String pRuleSetString, String pRepName,
    String pViewName, Query filterQuery, QueryOptions pOptions)
    throws atg.ui.repository.model.MaxQueryCountException, RepositoryException {
    if(isLoggingDebug())
      logDebug("RuleSet: " + pRuleSetString);
    TransactionDemarcation td = new TransactionDemarcation();
    try {
      td.begin(getTransactionManager(), TransactionDemarcation.REQUIRED);
      new RuleBasedRepositoryTargeter();
      RuleSetPropertyValueParser parser =
        new RuleSetPropertyValueParser();
      RuleSet ruleSet = null;
      try {
        ruleSet = (RuleSet) parser.parsePropertyValue(pRuleSetString,
          RuleSet.class);
      }
      catch(PropertyValueParseException pvpe) {
        if(isLoggingError())
          logError(pvpe);
        return null;
      }
      Repository rep = mRepositoryManager.getRepository(pRepName);
      if(pViewName == null)
        pViewName = rep.getDefaultViewName();
      try {
        RepositoryView view = rep.getView(pViewName);
        QueryBuilder queryBuilder = view.getQueryBuilder();
        ruleSet.updateRules(true);
        RuleNode rules = ruleSet.getRules();
        Query query = rules.createQueryWithConversion(mComponentAgentImpl.
          getNameResolver(), view.getItemDescriptor(), queryBuilder);
        if(query != null) {
          int count = -1;
          DynamicBeanDescriptor dbd = view.getItemDescriptor().
            getBeanDescriptor();
          SupportedQueries supportedQueries = (SupportedQueries) dbd
            .getValue("atg.repository.query.SupportedQueries");
          if(filterQuery != null)
          {
            // Combine queries for the search.
            Query endQuery = queryBuilder.createAndQuery(new Query[] {query,
              filterQuery});
            if(endQuery != null) {
              query = endQuery;
            }
          }
          // This starts true and turns false only when the count query throws
          // IllegalArgumentException or UnsupportedFeatureException. That lets the plain query
          // below run as a fallback for views that cannot count.
          boolean queryCountSupported = true;
          if(getUseCountQuery()) {
            try {
              // Counting first keeps an oversized result from being loaded. With the default limit
              // of 200, a count of 201 throws MaxQueryCountException before any item is fetched,
              // and a count of 200 is allowed.
              count = view.executeCountQuery(query);
              // The exception carries the real count and the limit, so the client can report how
              // many items matched.
              if(count > getMaxQueryCount()) {
                throw new MaxQueryCountException(count, getMaxQueryCount());
              }
              RepositoryItem[] items = view.executeQuery(query, pOptions);
              if(items != null)
                return convertResults(pRepName, items);
            }
            catch(IllegalArgumentException iae) {
              queryCountSupported = false;
            }
            catch(UnsupportedFeatureException ufe) {
              queryCountSupported = false;
            }
          }
          // Without a usable query count, just let the query go and
          // check the size of the result.
          if(!getUseCountQuery() || !queryCountSupported) {
            RepositoryItem[] items = view.executeQuery(query, pOptions);
            // An item array of exactly getMaxQueryCount() entries is still returned; only a larger
            // one is refused.
            if(items != null && items.length <= getMaxQueryCount())
              return convertResults(pRepName, items);
            if(items != null && items.length > getMaxQueryCount())
              throw new MaxQueryCountException(0, getMaxQueryCount());
          }
        }
      }
      catch(RepositoryException re) {
        if(isLoggingError())
          logError(re);
        throw re;
      }
      catch(RuleException re) {
        if(isLoggingError())
          logError(re);
      }
    }
    catch(RuntimeException e) {
      if(isLoggingError())
        logError(e);
      throw e;
    }
    catch(TransactionDemarcationException exc) {
      if(isLoggingError())
        logError(exc);
    }
    finally {
      try {
        td.end();
      }
      catch(TransactionDemarcationException exc) {
        if(isLoggingError())
          logError(exc);
      }
    }
    // A null result covers several cases: the rule set did not parse, the rules produced no query,
    // a RuleException occurred, the transaction could not begin, or the query returned no array.
    return null;
  }

  /**
   * Returns null when the repository or view is missing. Callers then run the query with null
   * options, which means no paging and no sort.
   */
  private QueryOptions makeQueryOptions(String pRepName, String pViewName, int pStartIndex,
    int pEndIndex) throws RepositoryException {
    Repository rep = mRepositoryManager.getRepository(pRepName);
    if(rep == null) {
      if(isLoggingError()) {
        logError("repository is null " + pRepName);
      }
      return null;
    }
    return makeQueryOptions(rep, pViewName, pStartIndex, pEndIndex);
  }

  private QueryOptions makeQueryOptions(Repository rep, String pViewName, int pStartIndex,
    int pEndIndex) throws RepositoryException {
    /*
    * Builds the query options for a range of results, sorted on the server.
    *
    * If the display name property is derived with the Locale as key,
    * the key property is used to sort on.
    */
    RepositoryItemDescriptor itemDesc = null;
    RepositoryView view = null;
    /*
     * deal with secured repositories
     */
    if(rep instanceof GenericSecuredRepository) {
      // For a secured wrapper, the view and item descriptor are taken from the wrapped repository,
      // so that the sort-property checks below see the underlying GSA or derived descriptors.
      view = ((GenericSecuredRepository) rep).getRepository().getView(pViewName);
    }else  {
      view = rep.getView(pViewName);
    }
    if(view == null) {
      if(isLoggingError()) {
        logError("view is null " + pViewName);
      }
      return null;
    }
    itemDesc = view.getItemDescriptor();
    String sortProperty = null;
    /*
     * Try #1:  Locale based property
     */
    if(itemDesc instanceof ItemDescriptorImpl) {
      ItemDescriptorImpl itemDescriptorImpl = (ItemDescriptorImpl)itemDesc;
      sortProperty =
        itemDescriptorImpl.getItemDisplayNameProperty();
      if(sortProperty != null) {
        Object propertyDescriptor =
          itemDesc.getPropertyDescriptor(sortProperty);
        // A secured repository wraps each property descriptor. It is unwrapped so that the
        // DerivedPropertyDescriptor check below can match.
        if(propertyDescriptor instanceof WrappedRepositoryPropertyDescriptor) {
          propertyDescriptor = ((WrappedRepositoryPropertyDescriptor)propertyDescriptor)
            .getRepositoryPropertyDescriptor();
        }
        if(propertyDescriptor instanceof DerivedPropertyDescriptor) {
          if(((DerivedPropertyDescriptor)propertyDescriptor).getDerivation()
            != null) {
            if(((DerivedPropertyDescriptor)propertyDescriptor)
              .getDerivation().getDerivationMethod() instanceof FirstWithLocale) {
              FirstWithLocale firstWithLocale = (FirstWithLocale)
                ((DerivedPropertyDescriptor)propertyDescriptor).getDerivation()
                .getDerivationMethod();
              PropertyExpression expr =
                firstWithLocale.getExpressionUsingKey();
              if(expr != null) {
                RepositoryPropertyDescriptor  localePropDesc =
                  (RepositoryPropertyDescriptor) expr.getPropertyDescriptor();
                // The locale-keyed property replaces the display name as the sort key, because the
                // sort runs on the server where the derived value cannot be used directly.
                sortProperty = localePropDesc.getName();
              }
            }
          }
        }
      }
      /*
       * try #2:  Repository Id Property
       */
      if(sortProperty == null &&
            (itemDesc instanceof GSAItemDescriptor)) {
        GSAItemDescriptor gsaItemDesc = (GSAItemDescriptor)itemDesc;
        GSAPropertyDescriptor idPropDesc = gsaItemDesc.getIdProperty();
        if(idPropDesc != null) {
          sortProperty = idPropDesc.getName();
        } else { // No id property: use the first sortable property.
          String[] props = itemDesc.getPropertyNames();
          int i = 0;
          for(; i < props.length; i++) {
            if(isSortable(gsaItemDesc.getRepositoryPropertyDescriptor(
              props[i]))) {
              break;
            }
          }
          // If the loop ran off the end, no property qualified, and sortProperty stays null.
          if(i < props.length) {
            sortProperty = props[i];
          }
        }
      }
    }
    if(sortProperty == null) {
      // Without a sort property, the start and end indexes still limit the page.
      return new QueryOptions(pStartIndex, pEndIndex, null, null);
    }
    SortDirectives sortDirectives = new SortDirectives();
    // The value 1 is passed as the direction for a single-key sort.
    sortDirectives.addDirective(new SortDirective(sortProperty, 1));

    /*
     * create the QueryOptions
     */
    return new QueryOptions(pStartIndex, pEndIndex, sortDirectives, null);
  }

  private boolean isSortable(RepositoryPropertyDescriptor pRepositoryPropertyDescriptor) {
    // A property that cannot be queried, or that holds several values, cannot be used in an ORDER
    // BY, so it is never a sort candidate.
    if(!pRepositoryPropertyDescriptor.isQueryable() ||
        pRepositoryPropertyDescriptor.isMultiValued()) {
      return false;
    }
    /*
     * Big strings on Oracle and binary properties are not sortable
     */
    if(pRepositoryPropertyDescriptor instanceof GSAPropertyDescriptor) {
      GSAPropertyDescriptor gsaPropertyDescriptor =
        (GSAPropertyDescriptor)pRepositoryPropertyDescriptor;
      Repository repository = (Repository)gsaPropertyDescriptor
        .getRepository();
      if(repository instanceof GSARepository) {
        GSARepository gsaRepository = (GSARepository)repository;
        boolean oracle = JDBCUtils.isOracle(gsaRepository
          .getDatabaseName());
        boolean isBigString = gsaPropertyDescriptor.getTypeName()
          .equals(GSAPropertyDescriptor.getDataTypeName(1));
        boolean isBinary = gsaPropertyDescriptor.getTypeName()
          .equals(GSAPropertyDescriptor.getDataTypeName(11));
        // Big strings are rejected only on Oracle, while binary properties are rejected on every
        // database. The two type names come from data type codes 1 and 11.
        if((oracle && isBigString) || isBinary) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Returns true if the ruleSet is listed as being unique, if the property is unique.
   *
   * @param pItem The item being checked on
   * @param pDesc The property being compared on.
   * @return true if the property is unique
   */
  public boolean
    isPropertyUnique(RepositoryItemState pItem, DynamicPropertyDescriptor pDesc)
    throws atg.repository.RepositoryException {
    TransactionDemarcation td = new TransactionDemarcation();
    try {
      td.begin(getTransactionManager(), TransactionDemarcation.REQUIRED);
      Object value = pItem.getPropertyValue(pDesc.getName());
      // A null value is reported as not unique, and no query is run for it.
      if(value == null)
        return false;
      RuleSet ruleSet = new RuleSet();
      AndRuleTree show = new AndRuleTree();
      show.setTag("accepts");
      // The comparison tree takes the target property first and the constant second. It is put
      // under an "accepts" AndRuleTree so that the rule set selects items whose property matches
      // the value.
      RuleTree tree = new ComparisonRuleTree(1);
      tree.addNode(new TargetRuleNode(pDesc.getName()));
      ConstantRuleNode cNode = new ConstantRuleNode(value);
      tree.addNode(cNode);
      show.addNode(tree);
      ruleSet.addAccept(show);
      Repository rep =
        mRepositoryManager.getRepository(pItem.getRepositoryName());
      try {
        RepositoryView view = rep.getView(pItem.getItemDescriptorName());
        QueryBuilder queryBuilder = view.getQueryBuilder();
        ruleSet.updateRules(true);
        RuleNode rules = ruleSet.getRules();
        Query query = rules.createQueryWithConversion(
          mComponentAgentImpl.getNameResolver(), view.getItemDescriptor(),
          queryBuilder);
        // At most two items are fetched. Two results are enough to show that the value is not
        // unique, so a larger result would be wasted work.
        RepositoryItem[] items = view.executeQuery(query, 0, 2);
        // No item holds this value yet
        if(items == null || items.length == 0)
          return true;
        // Unique only if the one match is the item itself
        if(items.length != 1 ||
          !items[0].getRepositoryId().equals(pItem.getRepositoryId())) {
          return false;
        }
      }
      catch(RepositoryException re) {
        if(isLoggingError())
          logError(re);
        throw re;
      }
      catch(RuleException re) {
        if(isLoggingError())
          logError(re);
      }
    }
    catch(RuntimeException e) {
      if(isLoggingError())
        logError(e);
      throw e;
    }
    catch(TransactionDemarcationException exc) {
      if(isLoggingError())
        logError(exc);
    }
    finally {
      try {
        td.end();
      }
      catch(TransactionDemarcationException exc) {
        if(isLoggingError())
          logError(exc);
      }
    }
    // Reaching this point (after a RuleException, a demarcation failure, or a single self-match)
    // reports the value as unique.
    return true;
  }

  /**
   * Returns an array of remote, root generic folders by repository
   * name. It queries the genericFolder view for folders without
   * a parent.
   *
   * @param pRepName Repository.
   *
   * @return A remote repositoryFolder Object.
   */
  public RepositoryItemNode[]
    getRootGenericFolders(String pRepName) throws RepositoryException {
    Repository rep = mRepositoryManager.getRepository(pRepName);
    RepositoryView view = rep.getView("genericFolder");
    QueryBuilder qb = view.getQueryBuilder();
    QueryExpression pqe = qb.createPropertyQueryExpression("parent");
    Query query = qb.createIsNullQuery(pqe);
    RepositoryItem[] items = view.executeQuery(query);
    if(items == null) {
      return null;
    }
    RepositoryItemNode[] nodes =
      convertResults(pRepName, items);
    return nodes;
  }

  RepositoryItemNode[]
    convertResults(String pRep, Object[] pResults) {
    RepositoryItemNode[] nodes =
      new RepositoryItemNode[pResults.length];
    for(int i = 0; i < nodes.length; i++)
      nodes[i] = convertRepositoryItemNode(pRep, pResults[i]);
    return nodes;
  }

  /**
   * Returns a generic repository Item node.
   *
   * @param pRep Repository Name.
   * @param pPath Path to Item.
   *
   * @return An Item.
   */
  public ContentRepositoryItem
    getRepositoryItemByPath(String pRep, String pPath) {
    try {
      Repository rep = mRepositoryManager.getRepository(pRep);
      if(rep == null || !(rep instanceof ContentRepository))
        return null;
      ContentRepository crep = (ContentRepository) rep;
      try {
        return crep.getItemByPath(pPath);
      }
      catch(RepositoryException e) {
        if(isLoggingError())
          logError(e);
        return null;
      }
    }
    catch(RuntimeException e) {
      if(isLoggingError())
        logError(e);
      throw e;
    }
  }

  /**
   * Returns a remote repositoryFolder Object.
   *
   * @param pRep Repository.
   * @param pId Id.
   *
   * @return A remote repositoryFolder Object.
   */
  public RepositoryFolderNode
    getRepositoryFolder(String pRep, String pId) {
    TransactionDemarcation td = new TransactionDemarcation();
    try {
      // A demarcation failure gives null, and a missing folder still gives a node built from a
      // null folder.
      td.begin(getTransactionManager(), TransactionDemarcation.REQUIRED);
      Repository rep = mRepositoryManager.getRepository(pRep);
      ContentRepositoryFolder folder = getRepositoryFolder(rep, pId);
      return new RepositoryFolderNode(pRep, folder);
    }
    catch(RuntimeException e) {
      if(isLoggingError())
        logError(e);
      throw e;
    }
    catch(TransactionDemarcationException exc) {
      if(isLoggingError())
        logError(exc);
    }
    finally {
      try {
        td.end();
      }
      catch(TransactionDemarcationException exc) {
        if(isLoggingError())
          logError(exc);
      }
    }
    return null;
  }

  /**
   * Returns a list of remote repositoryFolder Objects, specified by the
   * set of ids from the incoming array.
   *
   * @param pRep Repository.
   * @param pIds Id.
   *
   * @return A remote repositoryFolder Object.
   */
  public RepositoryFolderNode[]
    getRepositoryFolders(String pRep, String[] pIds) {
    RepositoryFolderNode[] folders = null;
    try {
      Repository rep = mRepositoryManager.getRepository(pRep);
      // A null id array throws NullPointerException. Each missing folder gives a node built from
      // null, not a skipped entry.
      folders = new RepositoryFolderNode[pIds.length];
      for(int n = 0; n < pIds.length; n++) {
        ContentRepositoryFolder folder = getRepositoryFolder(rep, pIds[n]);
        folders[n] = new RepositoryFolderNode(pRep, folder);
      }
    }
    catch(RuntimeException e) {
      if(isLoggingError())
        logError(e);
      throw e;
    }
    return folders;
  }

  /**
   * Returns a remote repositoryFolder Object.
   *
   * @param pRep Repository.
   * @param pPath Path.
   *
   * @return A remote repositoryFolder Object.
   */
  public ContentRepositoryFolder
    getRepositoryFolderByPath(String pRep, String pPath) {
    try {
      Repository rep = mRepositoryManager.getRepository(pRep);
      return getRepositoryFolderByPath(rep, pPath);
    }
    catch(RuntimeException e) {
      if(isLoggingError())
        logError(e);
      throw e;
    }
  }

  /**
   * List the contents of the folder.
   *
   * @param pRep Repository.
   * @param pFolderId Folder Id.
   *
   * @return A list of repositoryItemsNodes.
   */
  public RepositoryItemNode[]
    listFolderItems(String pRep, String pFolderId) {
    RepositoryItemNode[] nodes = null;
    try {
      ContentRepository rep = mRepositoryManager.getContentRepository(pRep);
      if(rep != null) {
        TransactionDemarcation td = new TransactionDemarcation();
        try {
          td.begin(getTransactionManager(), TransactionDemarcation.REQUIRED);
          ContentRepositoryFolder folder = rep.getFolder(pFolderId);
          if(folder != null) {
            String paths[] = folder.getChildContentPaths();
            // The items are fetched by their child paths. Paths with no item are logged and
            // skipped, and items that are not content items are dropped without a message.
            if(paths != null && paths.length >= 1) {
              RepositoryItem[] items = rep.getItemsByPath(paths);
              if(items != null) {
                java.util.List itemList = new java.util.ArrayList();
                for(int i = 0; i < items.length; i++)
                  if(items[i] instanceof ContentRepositoryItem)
                    itemList.add(new RepositoryItemNode(items[i]));
                  else if(items[i] == null && isLoggingError())
                    logError("can't find item " + paths[i]);
                // A folder with no content items returns null.
                if(itemList != null && itemList.size() > 0) {
                  RepositoryItemNode[] repItems =
                    new RepositoryItemNode[itemList.size()];
                  nodes = (RepositoryItemNode[])
                    itemList.toArray(repItems);
                  return nodes;
                }
              }
            } // if(paths != null...
          } // if(folder != null...
        }
        catch(RepositoryException e) {
          if(isLoggingError())
            logError(e);
        }
        catch(TransactionDemarcationException exc) {
          if(isLoggingError())
            logError(exc);
        }
        finally {
          try {
            td.end();
          }
          catch(TransactionDemarcationException exc) {
            if(isLoggingError())
              logError(exc);
          }
        }
      }
    }
    catch(RuntimeException e) {
      if(isLoggingError())
        logError(e);
      throw e;
    }
    return nodes;
  }

  /**
   * List the contents of the folder.
   *
   * @param pRep Repository.
   * @param pFolderId Folder Id.
   *
   * @return A repositoryFolderNode.
   */
  public RepositoryFolderNode[]
    listSubFolders(String pRep, String pFolderId) {
    ContentRepository rep = null;
    try {
      rep = mRepositoryManager.getContentRepository(pRep);
      if(rep != null) {
        TransactionDemarcation td = new TransactionDemarcation();
        try {
          td.begin(getTransactionManager(), TransactionDemarcation.REQUIRED);
          ContentRepositoryFolder parentFolder = rep.getFolder(pFolderId);
          if(parentFolder != null) {
            String[] ids = parentFolder.getChildFolderIds();
            if(ids != null && ids.length >= 1) {
              java.util.List folderList = new java.util.ArrayList();
              for(int i = 0; i < ids.length; i++) {
                ContentRepositoryFolder folder = rep.getFolder(ids[i]);
                if(folder != null) {
                  // Folders that are repository items keep their item identity. Other folders are
                  // wrapped with the repository name instead.
                  if(folder instanceof RepositoryItem) {
                    folderList.add(
                      new RepositoryFolderNode( (RepositoryItem) folder));
                  }
                  else {
                    folderList.add(new RepositoryFolderNode(pRep, folder));
                  }
                }
                else if(isLoggingError())
                  logError("can't find folder " + ids[i]);
              } // for...
              if(folderList != null && folderList.size() > 0) {
                RepositoryFolderNode[] repFolders =
                  new RepositoryFolderNode[folderList.size()];
                return(RepositoryFolderNode[])
                  folderList.toArray(repFolders);
              }
            }
          }
        }
        catch(RepositoryException e) {
          if(isLoggingError())
            logError(e);
        }
        catch(TransactionDemarcationException exc) {
          if(isLoggingError())
            logError(exc);
        }
        finally {
          try {
            td.end();
          }
          catch(TransactionDemarcationException exc) {
            if(isLoggingError())
              logError(exc);
          }
        }
      }
    }
    catch(RuntimeException e) {
      if(isLoggingError())
        logError(e);
      throw e;
    }
    return null;
  }

  /**
   * List the top level folder from this repository.
   *
   * @param pRep Repository.
   *
   * @return A repositoryFolderNodes.
   */
  public RepositoryFolderNode
    getRootFolder(String pRep) {
    ContentRepository rep = null;
    try {
      rep = mRepositoryManager.getContentRepository(pRep);
      if(rep == null)
        return null;
      try {
        ContentRepositoryFolder folder = rep.getRootFolder();
        if(folder == null)
          return null;
        return new RepositoryFolderNode(pRep, folder);
      }
      catch(RepositoryException e) {
        if(isLoggingError())
          logError(e);
        return null;
      }
    }
    catch(RuntimeException e) {
      if(isLoggingError())
        logError(e);
      throw e;
    }
  }

  /**
   * Get the path separator for this repository's file system.
   *
   * @param pRep Repository.
   *
   * @return A path separator value.
   */
  public String
    getPathSeparator(String pRep) {
    ContentRepository rep = null;
    try {
      rep = mRepositoryManager.getContentRepository(pRep);
      if(rep == null)
        return null;
      return rep.getPathSeparator();
    }
    catch(RuntimeException e) {
      if(isLoggingError())
        logError(e);
      throw e;
    }
  }

  /**
   * Get the name of the folder item descriptor for this repository.
   *
   * @param pRep Repository.
   *
   * @return The item descriptor name, or null.
   */
  public String
    getFolderItemDescriptor(String pRep) {
    try {
      Repository rep = mRepositoryManager.getRepository(pRep);
      // The secured wrapper is removed so that the GSA folder descriptor can be reached.
      if(rep instanceof GenericSecuredRepository) {
        rep = ((GenericSecuredRepository)rep).getRepository();
      }
      GSAItemDescriptor descrip = null;
      if(rep instanceof atg.adapter.gsa.GSARepository)
        descrip = ( (atg.adapter.gsa.GSARepository) rep).
          getFolderItemDescriptor();
      if(descrip == null)
        return null;
      return descrip.getItemDescriptorName();
    }
    catch(RuntimeException e) {
      if(isLoggingError())
        logError(e);
      throw e;
    }
  }

  /**
   * Updates the remote state of RepositoryItemStates.
   *
   * @param pItemStates ReposiotoryItemStates to update.
   */
  public void
    updateRepositoryItems(RepositoryItemState[] pItemStates)
    throws atg.repository.RepositoryException {
    TransactionDemarcation td = new TransactionDemarcation();
    try {
      td.begin(getTransactionManager(), TransactionDemarcation.REQUIRED);
      updateRepositoryItems(null, pItemStates);
    }
    catch(RepositoryException exc) {
      if(isLoggingError())
        logError(exc);
      throw exc;
    }
    catch(
      TransactionDemarcationException exc) {
      if(isLoggingError())
        logError(exc);
    }
    finally {
      try {
        td.end();
      }
      catch(
        TransactionDemarcationException exc) {
        if(isLoggingError())
          logError(exc);
      }
    }
  }

  /**
   * Updates the remote state of RepositoryItemState.
   *
   * @param pBeanState Repository item state send from the client to update.
   */
  public void
    updateRepositoryItem(RepositoryItemState pBeanState)
    throws atg.repository.RepositoryException {
    TransactionDemarcation td = new TransactionDemarcation();
    try {
      td.begin(getTransactionManager(), TransactionDemarcation.REQUIRED);
      updateRepositoryItem(null, pBeanState);
    }
    catch(RepositoryException exc) {
      if(isLoggingError())
        logError(exc);
      throw exc;
    }
    catch(RuntimeException e) {
      if(isLoggingError())
        logError(e);
      throw e;
    }
    catch(
      TransactionDemarcationException exc) {
      if(isLoggingError())
        logError(exc);
    }
    finally {
      try {
        td.end();
      }
      catch(
        TransactionDemarcationException exc) {
        if(isLoggingError())
          logError(exc);
      }
    }
  }

  /**
   * Updates the remote state of a Profile repositoryItem.
   *
   * @param pClientItem Bean that contains the new values.
   */
  public void
    updateProfileRepositoryItem(RepositoryItemState pClientItem)
    throws atg.repository.RepositoryException {
    TransactionDemarcation td = new TransactionDemarcation();
    try {
      td.begin(getTransactionManager(), TransactionDemarcation.REQUIRED);
      Repository rep = mRepositoryManager.findProfileRepository();
      updateRepositoryItem(rep, pClientItem);
    }
    catch(RepositoryException exc) {
      if(isLoggingError())
        logError(exc);
      throw exc;
    }
    catch(RuntimeException e) {
      if(isLoggingError())
        logError(e);
      throw e;
    }
    catch(
      TransactionDemarcationException exc) {
      if(isLoggingError())
        logError(exc);
    }
    finally {
      try {
        td.end();
      }
      catch(
        TransactionDemarcationException exc) {
        if(isLoggingError())
          logError(exc);
      }
    }
  }

  /**
   * Method used from outside clients to set profiles.
   *
   * @param pProfileState Repository item state for Profiles.
   */
  public void
    setProfile(RepositoryItemState pProfileState) {
    if(pProfileState == null)
      return;
    Profile currentProfile = getProfile();
    if(currentProfile == null)
      return;
    try {
      String currentId = currentProfile.getRepositoryId();
      String newId = pProfileState.getRepositoryId();
      if( (currentId == null) || (newId == null))
        return;
      // Switching to the profile already in use does nothing, which avoids resetting its data
      // source.
      if(currentId.equals(newId)) {
        return;
      }
      TransactionDemarcation td = new TransactionDemarcation();
      td.begin(getTransactionManager(), TransactionDemarcation.REQUIRED);
      try {
        Repository pr = mRepositoryManager.findProfileRepository();
        String viewName = pr.getDefaultViewName();
        RepositoryItem loginProfile =
          pr.getItem(pProfileState.getRepositoryId(), viewName);
        if(loginProfile != null) {
          // The session Profile is pointed at the stored item first. The client's changes are then
          // applied on top of it.
          currentProfile.setDataSource(loginProfile);
        }
      }
      catch(RepositoryException e) {
        if(isLoggingError())
          logError(e);
        td.end();
        return;
      }
      try {
        pProfileState.applyChanges(currentProfile, this);
      }
      catch(ConcurrentUpdateException cexc) {
        if(isLoggingError())
          logError(cexc);
      }
      catch(PropertyNotFoundException pnfe) {
        if(isLoggingError()) {
          Object[] args = new Object[] {
            "" + pnfe
          };
          String message = MessageFormat.format(
            resources.getString("pccRepositoryAgentPropNotFound"), args);
          logError(message);
        }
      }
      finally {
        // The demarcation is ended here instead of in an outer finally, because it is only started
        // once the id checks above have passed.
        td.end();
      }
    }
    catch(TransactionDemarcationException e) {
      if(isLoggingError())
        logError(e);
    }
    catch(RuntimeException e) {
      if(isLoggingError())
        logError(e);
      throw e;
    }
  }

  /**
   * Update the remote profile bean.
   *
   * @param pProfileState The RepositoryItemState of the Profile
   */
  public void
    updateProfile(RepositoryItemState pProfileState) {
    // getProfile() resolves the profile again on each call. It is called twice here, once for the
    // null check and once to apply changes.
    if( (pProfileState == null) || (getProfile() == null)) {
      return;
    }
    TransactionDemarcation td = new TransactionDemarcation();
    try {
      td.begin(getTransactionManager(), TransactionDemarcation.REQUIRED);
      pProfileState.applyChanges(getProfile(), this);
    }
    catch(PropertyNotFoundException pnfe) {
      if(isLoggingError()) {
        Object[] args = new Object[] {
          "" + pnfe
        };
        String message = MessageFormat.format(
          resources.getString("pccRepositoryAgentPropNotFound"), args);
        logError(message);
      }
    }
    catch(TransactionDemarcationException exc) {
      if(isLoggingError())
        logError(exc);
    }
    catch(ConcurrentUpdateException cexc) {
      if(isLoggingError())
        logError(cexc);
    }
    catch(RuntimeException e) {
      if(isLoggingError())
        logError(e);
      throw e;
    }
    finally {
      try {
        td.end();
      }
      catch(
        TransactionDemarcationException exc) {
        if(isLoggingError())
          logError(exc);
      }
    }
  }

  /**
   * Removes this remote repositoryItem.
   * @param pItemDisplay the repositoryItem to remove
   */
  public void
    removeRepositoryItem(ClientRepositoryItem pItemDisplay)
    throws atg.repository.RepositoryException {
    String repName = pItemDisplay.getRepositoryName();
    TransactionDemarcation td = new TransactionDemarcation();
    try {
      td.begin(getTransactionManager(), TransactionDemarcation.REQUIRED);
      Repository rep = mRepositoryManager.getRepository(repName);
      removeRepositoryItem(rep, pItemDisplay);
    }
    catch(
      RepositoryException exc) {
      if(isLoggingError())
        logError(exc);
      throw exc;
    }
    catch(TransactionDemarcationException exc) {
      if(isLoggingError())
        logError(exc);
    }
    catch(RuntimeException e) {
      if(isLoggingError())
        logError(e);
      throw e;
    }
    finally {
      try {
        td.end();
      }
      catch(
        TransactionDemarcationException exc) {
        if(isLoggingError())
          logError(exc);
      }
    }
  }

  /**
   * Removes an array of remote repositoryItems.
   * @param pItemDisplays the repositoryItem to remove
   */
  public void
    removeRepositoryItems(ClientRepositoryItem[] pItemDisplays)
    throws atg.repository.RepositoryException {
    if(pItemDisplays == null || pItemDisplays.length == 0)
      return;
    TransactionDemarcation td = new TransactionDemarcation();
    try {
      td.begin(getTransactionManager(), TransactionDemarcation.REQUIRED);
      // The whole batch is removed from the repository named by its first element. Every item is
      // expected to belong to that repository.
      String repName = pItemDisplays[0].getRepositoryName();
      Repository rep = mRepositoryManager.getRepository(repName);
      for(int i = 0; i < pItemDisplays.length; i++)
        removeRepositoryItem(rep, pItemDisplays[i]);
    }
    catch(
      RepositoryException exc) {
      if(isLoggingError())
        logError(exc);
      throw exc;
    }
    catch(TransactionDemarcationException exc) {
      if(isLoggingError())
        logError(exc);
    }
    catch(RuntimeException e) {
      if(isLoggingError())
        logError(e);
      throw e;
    }
    finally {
      try {
        td.end();
      }
      catch(
        TransactionDemarcationException exc) {
        if(isLoggingError())
          logError(exc);
      }
    }
  }

  /**
   * Removes the remote profile repositoryItem. On failure the transaction
   * is marked for rollback.
   * @param pClientItem Profile to remove.
   */
  public void
    removeProfileRepositoryItem(ClientRepositoryItem pClientItem)
    throws atg.repository.RepositoryException {
    TransactionDemarcation td = new TransactionDemarcation();
    try {
      td.begin(getTransactionManager(), TransactionDemarcation.REQUIRED);
      Repository rep =
        mRepositoryManager.findProfileRepository();
      removeRepositoryItem(rep, pClientItem);
    }
    catch(
      RepositoryException exc) {
      // On a repository failure, the current transaction is marked rollback-only, so the caller's
      // enclosing transaction cannot commit a partial delete. If the mark cannot be set, the same
      // exception is still thrown.
      try {
        Transaction trans = getTransactionManager().getTransaction();
        trans.setRollbackOnly();
        if(isLoggingError())
          logError(exc);
        throw exc;
      }
      catch(SystemException ee) {
        throw exc;
      }
    }
    catch(TransactionDemarcationException exc) {
      if(isLoggingError())
        logError(exc);
    }
    catch(RuntimeException e) {
      if(isLoggingError())
        logError(e);
      throw e;
    }
    finally {
      try {
        td.end();
      }
      catch(
        TransactionDemarcationException exc) {
        if(isLoggingError())
          logError(exc);
      }
    }
  }

  /**
   * Checks to see if anything references this repository item.
   * @param pItem The repository item to look for.
   * @return A boolean indicating if the item is being used.
   */
  public boolean
    anyReferencesToItem(ClientRepositoryItem pItem) {
    TransactionDemarcation td = new TransactionDemarcation();
    try {
      td.begin(getTransactionManager(), TransactionDemarcation.REQUIRED);
      String repName = pItem.getRepositoryName();
      Repository rep = mRepositoryManager.getRepository(repName);
      String id = pItem.getRepositoryId();
      String itemDesc = pItem.getItemDescriptorName();
      RepositoryItem item = rep.getItem(id, itemDesc);
      // Returns false when the lookup fails. A false result therefore does not prove that nothing
      // references the item.
      return RepositoryUtils.anyReferencesToItem(item);
    }
    catch(RepositoryException re) {
      if(isLoggingError())
        logError(re);
    }
    catch(TransactionDemarcationException exc) {
      if(isLoggingError())
        logError(exc);
    }
    catch(RuntimeException e) {
      if(isLoggingError())
        logError(e);
      throw e;
    }
    finally {
      try {
        td.end();
      }
      catch(
        TransactionDemarcationException exc) {
        if(isLoggingError())
          logError(exc);
      }
    }
    return false;
  }

  /**
   * Creates a RepositoryItemState from a newly created profile item.
   *
   * @return An RepositoryItemState.
   */
  public RepositoryItemState
    createProfileRepositoryItem() {
    try {
      Repository rep = mRepositoryManager.findProfileRepository();
      // "Profile Template" is passed as the item descriptor name.
      return createRepositoryItem(rep, "Profile Template");
    }
    catch(RuntimeException e) {
      if(isLoggingError())
        logError(e);
      throw e;
    }
  }

  /**
   * Creates a RepositoryItemState from a newly created item.
   *
   * @param pRepositoryName The name of the repository.
   * @param pId The id of the new item, or null.
   * @param pItemDescriptor The item descriptor to be built from.
   *
   * @return An RepositoryItemState.
   */
  public RepositoryItemState
    createRepositoryItem(String pRepositoryName, String pId,
    String pItemDescriptor)
    throws atg.repository.RepositoryException {
    TransactionDemarcation td = new TransactionDemarcation();
    try {
      Repository rep = mRepositoryManager.getRepository(pRepositoryName);
      String itemDesc = pItemDescriptor;
      if(rep instanceof MutableRepository) {
        MutableRepository mutableRep = (MutableRepository) rep;
        td.begin(getTransactionManager(), TransactionDemarcation.REQUIRED);
        // Without a descriptor name, the default view's item descriptor is used.
        if(itemDesc == null) {
          String defaultView = mutableRep.getDefaultViewName();
          RepositoryView repView = mutableRep.getView(defaultView);
          RepositoryItemDescriptor itemDescrip = repView.getItemDescriptor();
          itemDesc = itemDescrip.getItemDescriptorName();
        }
        MutableRepositoryItem item = null;
        // The new item is created but not added. The returned state holds a transient item until
        // it is saved.
        String id = getLegalId(mutableRep, pId);
        if(id == null)
          item = mutableRep.createItem(itemDesc);
        else
          item = mutableRep.createItem(id, itemDesc);
        if(item == null)
          throw new RepositoryException();
        return createRepositoryItemState(item);
      }
    }
    catch(IntrospectionException ie) {
      if(isLoggingError())
        logError(ie);
    }
    catch(TransactionDemarcationException exc) {
      if(isLoggingError())
        logError(exc);
    }
    catch(atg.repository.RepositoryException exc) {
      if(isLoggingError())
        logError(exc);
      throw exc;
    }
    catch(RuntimeException e) {
      if(isLoggingError())
        logError(e);
      throw e;
    }
    finally {
      try {
        td.end();
      }
      catch(
        TransactionDemarcationException exc) {
        if(isLoggingError())
          logError(exc);
      }
    }
    return null;
  }

  public RepositoryItemState
    createRepositoryItemState(Object pItem)
    throws IntrospectionException {
    RepositoryItemState itemState = new RepositoryItemState(pItem,
        this);
      // Secured-object data is added only for SecuredObject items. Plain items get a state with no
      // ACL or rights information.
      if(pItem instanceof SecuredObject)
        setItemStateClientSecuredObjectData((SecuredObject)pItem, itemState);
      return itemState;
  }

  private void
    setItemStateClientSecuredObjectData(SecuredObject pObj,
      RepositoryItemState pItemState) {
    ClientSecuredObject csoImpl;
    PrincipalPersona owner = null;
    Map propRightsMap = null;
    java.util.Map propAllowRightsMap = null;
    if(pObj != null) {
      csoImpl = new ClientSecuredObjectImpl(pObj);
      UserAuthority userAuthority =
        SecurityUtils.baseUserAuthority(pObj.getSecurityContext().getUserAuthority());
      pObj.getSecurityContext().getSecurityPolicy();
       try {
          owner =  ACLUtils.makePrincipalPersona(userAuthority, pObj.getOwner());
       } catch (atg.security.SecurityException e) {
         // the owner stays null
       }
      if(pObj instanceof SecuredMutableRepositoryItem) {
        SecuredMutableRepositoryItem item = (SecuredMutableRepositoryItem)pObj;
        propRightsMap = new HashMap();
        propAllowRightsMap = new HashMap();
        RepositoryItemDescriptor itemDesc = null;
        Repository rep = (Repository) item.getRepository();
        try {
          itemDesc = rep.getItemDescriptor(pItemState.getItemDescriptorName());
        } catch (RepositoryException e) {
          if(isLoggingError())
            logError(e);
        }
        // Collect, per property, all access rights and the ones allowed
        if(itemDesc instanceof SecuredRepositoryItemDescriptor) {
          SecuredRepositoryItemDescriptor securedDesc =
            (SecuredRepositoryItemDescriptor) itemDesc;
          String[] propNames = pItemState.getBeanInfo().getPropertyNames();
          AccessRight[] rights = null;
          for(int propIndex=0; propIndex<propNames.length; propIndex++) {
            String propName = propNames[propIndex];
            java.util.Vector propRights = new java.util.Vector();
            java.util.Vector propAllowRights = new java.util.Vector();
            try {
              rights = securedDesc.getPropertyAccessRights(propName);
              for(int rightIndex=0; rightIndex<rights.length; rightIndex++) {
                propRights.add(rights[rightIndex].getName());
                if(securedDesc.hasPropertyAccess(propName, rights[rightIndex]))
                  propAllowRights.add(rights[rightIndex].getName());
              }
            } catch (atg.security.SecurityException e) {
              if(isLoggingError())
                logError(e);
            }
            propRightsMap.put(propName, propRights);
            propAllowRightsMap.put(propName, propAllowRights);
          }
        }
      }
      // For objects that are not SecuredMutableRepositoryItem, both maps are passed as null.
      pItemState.configurePropertySecurityStates(csoImpl,
        propRightsMap,
        propAllowRightsMap);
      pItemState.setACLOwner(owner);
    }
  }

  public RepositoryLinkNode createRepositoryLinkNode(RepositoryItem pItem, RepositoryPropertyDescriptor pDescriptor, String pParentRepositoryName) {
    return new RepositoryLinkNode(pItem, pDescriptor, pParentRepositoryName);
  }

  public RepositoryItemState
    addRepositoryItem(RepositoryItemState pState)
    throws atg.repository.RepositoryException {
    TransactionDemarcation td = new TransactionDemarcation();
    try {
      td.begin(getTransactionManager(), TransactionDemarcation.REQUIRED);
      String descrip = pState.getItemDescriptorName();
      String repName = pState.getRepositoryName();
      Repository rep = mRepositoryManager.getRepository(repName);
      if(rep instanceof MutableRepository) {
        MutableRepository mutableRep = (MutableRepository) rep;
        String id = pState.getRepositoryId();
        MutableRepositoryItem item = null;
        id = getLegalId(mutableRep, id);
        if(id == null)
          item = mutableRep.createItem(descrip);
        else {
          // Don't overwrite an existing item with the same id
          RepositoryItemState testItem = getRepositoryItem(mutableRep, id, descrip);
          if((testItem != null) && (!testItem.isTransient()))
            throw new DuplicateIdException(id, descrip);
          item = mutableRep.createItem(id, descrip);
        }
        // The client's values are applied to the new item before addItem, so the item is persisted
        // with them in a single step.
        pState.applyChanges(item, this);
        RepositoryItem addedItem = mutableRep.addItem(item);
        return createRepositoryItemState(addedItem);
      }
    }
    catch(
      RepositoryException exc) {
      if(isLoggingError())
        logError(exc);
      throw exc;
    }
    catch(PropertyNotFoundException pnfe) {
      if(isLoggingError())
        logError(pnfe);
    }
    catch(
      TransactionDemarcationException exc) {
      if(isLoggingError())
        logError(exc);
    }
    catch(IntrospectionException ie) {
      if(isLoggingError())
        logError(ie);
    }
    catch(RuntimeException e) {
      if(isLoggingError())
        logError(e);
      throw e;
    }
    finally {
      try {
        td.end();
      }
      catch(
        TransactionDemarcationException exc) {
        if(isLoggingError())
          logError(exc);
      }
    }
    return null;
  }

  public RepositoryItemState
    duplicateRepositoryItem(RepositoryItemState pState, Map pExcludedProperties) throws
    atg.repository.RepositoryException {
    TransactionDemarcation td = new TransactionDemarcation();
    try {
      td.begin(getTransactionManager(), TransactionDemarcation.REQUIRED);
      String descrip = pState.getItemDescriptorName();
      String repName = pState.getRepositoryName();
      Repository rep = mRepositoryManager.getRepository(repName);
      if(rep instanceof MutableRepository) {
        MutableRepository mutableRep = (MutableRepository) rep;
        MutableRepositoryItem item = null;
        item = mutableRep.createItem(descrip);
        // If any property is flagged unique, or is a required cascade-delete property, the copy
        // cannot be saved as is. It is returned unsaved, with its id cleared, so the user can
        // change it first.
        boolean needsUserModifications = false;
        DynamicPropertyDescriptor[] propDescs =
          (DynamicPropertyDescriptor[]) item.getItemDescriptor().
          getPropertyDescriptors();
        for(int j = 0;
          propDescs != null && j < propDescs.length; j++) {
          // The "unique" attribute counts only when it is the String "true". A Boolean value is
          // ignored.
          Object uniqueValue = propDescs[j].getValue("unique");
          if(uniqueValue != null &&
            (uniqueValue instanceof String) &&
            ( (String) uniqueValue).equals("true")) {
            needsUserModifications = true;
          }
          else if(propDescs[j] instanceof
            atg.repository.RepositoryPropertyDescriptor &&
            ( (atg.repository.RepositoryPropertyDescriptor)
            propDescs[j]).getCascadeDelete() &&
            propDescs[j].isRequired()) {
            needsUserModifications = true;
          }
        }
        if(needsUserModifications) {
          RepositoryItemState state2 = createRepositoryItemState(item);
          // Cascade-delete references are cleared from the source state before copying. Otherwise
          // the copy would share items that deleting either one would remove. This changes the
          // caller's pState.
          clearCascadeDeleteProperties(pState);
          pState.copyInto(state2, false, false, true, pExcludedProperties);
          // A null id makes the returned state look like a new item to the client.
          state2.setRepositoryId(null);
          return state2;
        }
        else {
          //Clear the cascade delete properties from pState
          clearCascadeDeleteProperties(pState);
          pState.duplicateInto(item, this, pExcludedProperties);
          RepositoryItem addedItem = mutableRep.addItem(item);
          return createRepositoryItemState(addedItem);
        }
      }
    }
    catch(
      RepositoryException exc) {
      if(isLoggingError())
        logError(exc);
      throw exc;
    }
    catch(PropertyNotFoundException pnfe) {
      if(isLoggingError())
        logError(pnfe);
    }
    catch(
      TransactionDemarcationException exc) {
      if(isLoggingError())
        logError(exc);
    }
    catch(IntrospectionException ie) {
      if(isLoggingError())
        logError(ie);
    }
    catch(RuntimeException e) {
      if(isLoggingError())
        logError(e);
      throw e;
    }
    finally {
      try {
        td.end();
      }
      catch(
        TransactionDemarcationException exc) {
        if(isLoggingError())
          logError(exc);
      }
    }
    return null;
  }

  /**
   * Clear the writable cascadeDelete properties of the state passed in.
   */
  void
    clearCascadeDeleteProperties(RepositoryItemState pState)
    throws atg.beans.PropertyNotFoundException, RepositoryException {
    String[] propNames = pState.getBeanInfo().getPropertyNames();
    for(int j = 0; propNames != null && j < propNames.length; j++) {
      DynamicPropertyDescriptor desc = pState.getBeanInfo().
        getPropertyDescriptor(propNames[j]);
      // Only writable cascade-delete properties are nulled. Read-only ones are left as they are.
      if(desc instanceof atg.repository.RepositoryPropertyDescriptor &&
        ( (atg.repository.RepositoryPropertyDescriptor) desc).getCascadeDelete()
        && desc.isWritable()
        ) {
        DynamicBeans.setPropertyValue(pState, propNames[j], null);
      }
    }
  }

  public RepositoryItemState
    duplicateRepositoryItem(RepositoryItemState pState, boolean pDeepCopy,
    Map pPropertyExceptions, Map pExcludedProperties)
    throws atg.repository.RepositoryException, atg.repository.
    DuplicateIdException {
    TransactionDemarcation td = new TransactionDemarcation();
    try {
      td.begin(getTransactionManager(), TransactionDemarcation.REQUIRED);
      String descrip = pState.getItemDescriptorName();
      String repName = pState.getRepositoryName();
      Repository rep = mRepositoryManager.getRepository(repName);
      if(rep instanceof MutableRepository) {
        MutableRepository mutableRep = (MutableRepository) rep;
        // This overload copies the stored item through RepositoryUtils.cloneItem, not the client
        // state, so unsaved client edits are not included in the copy.
        RepositoryItem item = mutableRep.getItem(pState.getRepositoryId(),
          pState.getItemDescriptorName());
        RepositoryItem copyItem = atg.repository.RepositoryUtils.cloneItem(
          item, pDeepCopy, pPropertyExceptions, pExcludedProperties,
          mutableRep, null/*taskProgressMonitor*/);
        copyItem = mutableRep.addItem( (MutableRepositoryItem) copyItem);
        RepositoryItemState itemState = new RepositoryItemState(copyItem, this);
        return itemState;
      }
    }
    catch(
      RepositoryException exc) {
      if(isLoggingError())
        logError(exc);
      throw exc;
    }
    catch(
      IntrospectionException ie) {
      if(isLoggingError())
        logError(ie);
    }
    catch(
      TransactionDemarcationException exc) {
      if(isLoggingError())
        logError(exc);
    }
    catch(RuntimeException e) {
      if(isLoggingError())
        logError(e);
      throw e;
    }
    finally {
      try {
        td.end();
      }
      catch(
        TransactionDemarcationException exc) {
        if(isLoggingError())
          logError(exc);
      }
    }
    return null;
  }

  /**
   * Creates a remote RepositoryItemNode for a newly created item.
   *
   * @param pRep The repository name.
   * @param pItemId The id of the new item, or null.
   * @param pItemDescriptor The item descriptor to be built from.
   *
   * @return An RepositoryItemNode.
   */
  public RepositoryItemNode
    createRepositoryItemNode(String pRep, String pItemId,
    String pItemDescriptor)
    throws atg.repository.RepositoryException {
    Repository rep = mRepositoryManager.getRepository(pRep);
    String itemDescripName = pItemDescriptor;
    if(rep instanceof MutableRepository) {
      MutableRepository mutableRep = (MutableRepository) rep;
      if(itemDescripName == null) {
        String defaultView = mutableRep.getDefaultViewName();
        RepositoryView repView = mutableRep.getView(defaultView);
        RepositoryItemDescriptor itemDesc = repView.getItemDescriptor();
        itemDescripName = itemDesc.getItemDescriptorName();
      }
      RepositoryItem item = null;
      TransactionDemarcation td = new TransactionDemarcation();
      try {
        td.begin(getTransactionManager(), TransactionDemarcation.REQUIRED);
        // Adjusts the id for a SimpleRepository
        String id = getLegalId(mutableRep, pItemId);
        if(id == null) {
          item = mutableRep.createItem(itemDescripName);
        }
        else {
          item = mutableRep.createItem(id, itemDescripName);
        }
      }
      catch(
        RepositoryException exc) {
        if(isLoggingError())
          logError(exc);
        throw exc;
      }
      catch(RuntimeException e) {
        if(isLoggingError())
          logError(e);
        throw e;
      }
      catch(TransactionDemarcationException exc) {
        if(isLoggingError())
          logError(exc);
      }
      finally {
        try {
          td.end();
        }
        catch(TransactionDemarcationException exc) {
          if(isLoggingError())
            logError(exc);
        }
      }
      // The node is built after the demarcation has ended, from the transient item. If creation
      // failed, the item is null and so is the node.
      RepositoryItemNode node = convertRepositoryItemNode(pRep, item);
      return node;
    }
    return null;
  }

  /**
   * Creates a repositoryNode from a simpleRepository blackbox
   *
   * @param pRep The repository name.
   * @param pItemId Path to file.
   * @param pView view
   *
   * @return An RepositoryItemNode.
   */
  public RepositoryItemNode
    createSimpleRepositoryItemNode(String pRep, String pItemId, String pView)
    throws atg.repository.RepositoryException {
    String path = pItemId;
    try {
      Repository rep = mRepositoryManager.getRepository(pRep);
      if(rep instanceof SimpleRepository) {
        MutableRepository mutableRep = (MutableRepository) rep;
        RepositoryItemDescriptor descrip = getRepositoryItemDescriptor(pRep,
          pView);
        String descName = descrip.getItemDescriptorName();
        /* Monitors the directories...*/
        boolean monitored = false;
        String[] monitoredPaths =
          ( (SimpleRepository) rep).getDataStore().getMonitoredFiles();
        for(int i = 0; monitoredPaths != null && i < monitoredPaths.length; i++) {
          // Same monitored-path rule as getLegalId: a path outside every monitored directory is
          // moved under the first one. No extension is added and no characters are removed here.
          if(path.startsWith("/" + monitoredPaths[i])) {
            monitored = true;
            break;
          }
        }
        if(!monitored) {
          int i = path.lastIndexOf('/');
          String fileName = path.substring(i + 1, path.length());
          // With no monitored paths, the path is used as given.
          if(monitoredPaths != null)
            path = "/" + monitoredPaths[0] + "/" + fileName;
        }
        // The item is created and added straight away, so the file exists as soon as this returns.
        RepositoryItem item = mutableRep.createItem(path, descName);
        item = mutableRep.addItem( (MutableRepositoryItem) item);
        return convertRepositoryItemNode(pRep, item);
      }
    }
    catch(
      RepositoryException exc) {
      if(isLoggingError())
        logError(exc);
      throw exc;
    }
    catch(RuntimeException e) {
      if(isLoggingError())
        logError(e);
      throw e;
    }
    return null;
  }

  /**
   * Adjusts an id for a SimpleRepository: places it under a monitored path,
   * adds the file extension and removes special characters.
   */
  String
    getLegalId(Repository pRep, String pId) {
    if(pId == null)
      return pId;
    String id = pId;
    if(pRep instanceof SimpleRepository) {
      String[] monitoredPaths =
        ( (SimpleRepository) pRep).getDataStore().getMonitoredFiles();
      boolean monitored = false;
      for(int i = 0; monitoredPaths != null && i < monitoredPaths.length; i++) {
        if(id.startsWith("/" + monitoredPaths[i])) {
          monitored = true;
          break;
        }
      }
      // An id outside every monitored path is moved under the first monitored path, keeping only
      // the last segment. For example, "a/b/page" becomes "/<first>/page". When no paths are
      // monitored, the id is left where it is.
      if(!monitored) {
        int i = id.lastIndexOf('/');
        String fileName = id.substring(i + 1, id.length());
        if(monitoredPaths != null)
          id = "/" + monitoredPaths[0] + "/" + fileName;
      }
      // For a simple File System, check for badness.
      if(pRep instanceof XMLRepositoryService) {
        if(!id.endsWith(".xml"))
          id += ".xml";
      }
      else {
        if(!id.endsWith(".html"))
          id += ".html";
      }
      // After the suffix step this condition always holds, so the listed punctuation is always
      // removed from the id, including from its folder part.
      if(id.endsWith(".xml") || id.endsWith(".html")) {
        id = StringUtils.removeCharacters(id, "\\*?'\"!@#$%^&()+[]{}|;:<>,`~");
      }
    }
    return id;
  }

  RepositoryItemGroup
    getGroup(String pRep, String pGroup) {
    return mGroupRegistry.getGroup(pRep, pGroup);
  }

  RepositoryViewNode[]
    listRepositoryViews(Repository pRep) {
    return listRepositoryViews(pRep, null);
  }

  public RepositoryViewNode[]
    listRepositoryViews(Repository pRep, RepositoryContainer pRepContainer) {
    if(pRep != null) {
      String[] viewNames = pRep.getViewNames();
      if(viewNames != null) {
        List alist = new ArrayList();
        for(int i = 0; i < viewNames.length; i++) {
          try {
            RepositoryItemDescriptor itemDesc =
              pRep.getItemDescriptor(viewNames[i]);
            DynamicBeanDescriptor bDesc = itemDesc.getBeanDescriptor();
            //Don't display the hidden ones
            if(! (bDesc.isHidden()))
              alist.add(createRepositoryViewNode(pRep, viewNames[i],
                bDesc.getDisplayName(), pRepContainer));
          }
          catch(RepositoryException re) {
            if(isLoggingError())
              logError(re);
          }
        }
        // An empty result is returned as null, so callers must check for null, not for length
        // zero.
        if(alist.size() > 0) {
          RepositoryViewNode[] nodes = new RepositoryViewNode[alist.size()];
          return(RepositoryViewNode[]) alist.toArray(nodes);
        }
      }
    }
    return null;
  }

  RepositoryViewNode
    createRepositoryViewNode(Repository pRep, String pView,
    String pDisplayName, RepositoryContainer pRepContainer) {
    String displayName = pDisplayName;
    boolean readOnly = isItemDescReadOnly(pRep, pView);
    boolean root = true;
    try {
      RepositoryItemDescriptor itemDesc = pRep.getItemDescriptor(pView);
      if(displayName == null)
        displayName = itemDesc.getBeanDescriptor().getDisplayName();
      // A view whose descriptor has a parent descriptor is marked as not a root, so the client can
      // nest it under the parent.
      if(itemDesc instanceof RepositoryItemDescriptorContainer) {
        if( ( (RepositoryItemDescriptorContainer) itemDesc).
          getParentItemDescriptor() != null)
          root = false;
      }
    }
    catch(RepositoryException e) {
      if(isLoggingError())
        logError(e);
    }
    RepositoryViewNode obj = new RepositoryViewNode(pRep.getRepositoryName(),
      pView, displayName,
      readOnly, listSubViews(pRep, pView, pRepContainer), root, null);
    if(pRepContainer != null) {
      RepositoryContainer.Entry[] entries =
        pRepContainer.listViewEntries(pRep.getRepositoryName(), pView,
        pRep.getDefaultViewName().equals(pView));
      Vector compList = new Vector();
      for(int i = 0; i < entries.length; i++) {
        ConfigurationState state = entries[i].getConfigurationState();
        if(mSecurityDomain != null) {
          // Components are shown only when the user has both LIST and WRITE access. When the
          // access check itself throws, the component is still shown.
          try {
            // Skip components the user can't both list and write.
            if(!mSecurityDomain.hasAccess(getUser(),
                ComponentSecurityDomain.LIST, state) ||
              !mSecurityDomain.hasAccess(getUser(),
                ComponentSecurityDomain.WRITE, state))
              continue;
          }
          catch(InvalidResourceException e) {
            if(isLoggingError())
              logError(e);
          }
          catch(InvalidAccessRightException e) {
            if(isLoggingError())
              logError(e);
          }
        }
        compList.addElement(new ComponentTreeObject(entries[i].getAbsoluteName(),
          state.getComponentClass(), state.getDescription(),
          state.getScope(), true));
      }
      ComponentTreeObject[] comps =
        new ComponentTreeObject[compList.size()];
      compList.copyInto(comps);
      obj.setAssociatedComponents(comps);
    }
    return obj;
  }

  RepositoryViewNode[]
    listSubViews(Repository pRep, String pView,
    RepositoryContainer pRepContainer) {
    if(pRep != null) {
      try {
        RepositoryView repView = pRep.getView(pView);
        RepositoryItemDescriptor itemDesc = pRep.getItemDescriptor(pView);
        // Returns null only when neither a view nor an item descriptor exists under this name.
        // Sub-view names come from the view container first, then from the descriptor container.
        if( (repView == null) && (itemDesc == null)) {
          return null;
        }
        String[] viewNames = null;
        if(repView instanceof RepositoryViewContainer)
          viewNames = ( (RepositoryViewContainer) repView).getViewNames();
        else if(itemDesc instanceof RepositoryItemDescriptorContainer)
          viewNames = ( (RepositoryItemDescriptorContainer) itemDesc).
            getItemDescriptorNames();
        if( (viewNames != null) && (viewNames.length > 0)) {
          List alist = new ArrayList();
          for(int i = 0; i < viewNames.length; i++) {
            RepositoryItemDescriptor iDesc =
              pRep.getItemDescriptor(viewNames[i]);
            DynamicBeanDescriptor bDesc = iDesc.getBeanDescriptor();
            if(! (bDesc.isHidden()))
              alist.add(createRepositoryViewNode(pRep, viewNames[i],
                bDesc.getDisplayName(), pRepContainer));
          }
          if(alist.size() > 0) {
            RepositoryViewNode[] nodes = new RepositoryViewNode[alist.size()];
            return(RepositoryViewNode[]) alist.toArray(nodes);
          }
        }
      }
      catch(RepositoryException e) {
        if(isLoggingError())
          logError(e);
      }
    }
    return null;
  }

  boolean
    isItemDescReadOnly(Repository pRep, String pView) {
    try {
      RepositoryItemDescriptor itemDesc = pRep.getItemDescriptor(pView);
      if(itemDesc == null)
        return false;
      String expert =
        (String) itemDesc.getBeanDescriptor().getValue("PCCexpert");
      // The "PCCexpert" bean attribute is matched without regard to case. Hidden, expert, or
      // PCCexpert descriptors are all shown as read-only.
      boolean isPCCExpert = (expert != null) &&
        (expert.equalsIgnoreCase("true") ? true : false);
      return(itemDesc.getBeanDescriptor().isHidden() ||
        itemDesc.getBeanDescriptor().isExpert() ||
        isPCCExpert);
    }
    catch(RepositoryException e) {
      if(isLoggingError())
        logError(e);
    }
    return false;
  }

  RepositoryItemNode[]
    listRepositoryItemsByView(Repository pRep, String pView) {
    return listRepositoryItemsByView(pRep, pView, 0, -1);
  }

  /**
   * Gets data for a page.
   *
   * @param pViewName    View Name.
   * @param pStartIndex      Start index of the first item to retrieve.
   * @param pEndIndex        index of the last record to retrieve.
   */
  RepositoryItemNode[]
    listRepositoryItemsByView(Repository pRep, String pViewName, int pStartIndex,
    int pEndIndex) {
    QueryOptions options = null;
    try {
      options = makeQueryOptions(pRep, pViewName, pStartIndex, pEndIndex);
    }
    catch(RepositoryException exc) {
      if(isLoggingError()) {
        logError(exc);
      }
    }
    catch(RuntimeException e) {
      if(isLoggingError())
        logError(e);
      throw e;
    }
    return listRepositoryItemsByView(pRep, pViewName, options);
  }

  RepositoryItemNode[]
    listRepositoryItemsByView(Repository pRep, String pView,
    QueryOptions pOptions) {
    if(pRep != null) {
      try {
        String viewName = pView;
        if(viewName == null) {
          viewName = pRep.getDefaultViewName();
        }
        RepositoryView repView = pRep.getView(viewName);
        if(repView == null) {
          return null;
        }
        QueryBuilder qb = repView.getQueryBuilder();
        Query query = qb.createUnconstrainedQuery();
        // An unconstrained query limited only by pOptions, so the paging and sort come from
        // makeQueryOptions.
        RepositoryItem[] repItem = repView.executeQuery(query, pOptions);
        if(repItem == null) {
          return null;
        }
        RepositoryItemNode[] repNode =
          new RepositoryItemNode[repItem.length];
        for(int i = 0; i < repItem.length; i++)
          repNode[i] = convertRepositoryItemNode(pRep.getRepositoryName(),
            repItem[i]);
        return repNode;
      }
      catch(RepositoryException e) {
        if(isLoggingError())
          logError(e);
      }
    }
    return null;
  }

  RepositoryItemState
    getRepositoryItem(Repository pRep, String pId, String pItemDescriptorName) {
    try {
      RepositoryItem repItem = getServerRepositoryItem(pRep, pId,
        pItemDescriptorName);
      if(repItem == null) {
        return null;
      }
      RepositoryItemState result = createRepositoryItemState(repItem);
      return result;
    }
    catch(IntrospectionException ie) {
      if(isLoggingError())
        logError(ie);
    }
    return null;
  }

  public RepositoryItem
    getServerRepositoryItem(Repository pRep, String pId, String pItemDescriptorName) {
    TransactionDemarcation td = new TransactionDemarcation();
    String itemDescripName = pItemDescriptorName;
    RepositoryItem repItem = null;
    if(pRep != null) {
      try {
        td.begin(getTransactionManager(), TransactionDemarcation.REQUIRED);
        try {
          // A null descriptor name falls back to the default view's name, used here as the item
          // descriptor name.
          if(itemDescripName == null)
            itemDescripName = pRep.getDefaultViewName();
          repItem = pRep.getItem(pId, itemDescripName);
          return repItem;
        }
        catch(RepositoryException e) {
          if(isLoggingError())
            logError(e);
        }
      }
      catch(TransactionDemarcationException exc) {
        if(isLoggingError())
          logError(exc);
      }
      finally {
        try {
          td.end();
        }
        catch(TransactionDemarcationException exc) {
          if(isLoggingError())
            logError(exc);
        }
      }
    }
    return null;
  }

  ContentRepositoryFolder
    getRepositoryFolder(Repository pRep, String pId) {
    if(pRep == null || !(pRep instanceof ContentRepository))
      return null;
    try {
      ContentRepository rep = (ContentRepository) pRep;
      return rep.getFolder(pId);
    }
    catch(RepositoryException e) {
      if(isLoggingError())
        logError(e);
    }
    return null;
  }

  ContentRepositoryFolder
    getRepositoryFolderByPath(Repository pRep, String pPath) {
    if(pRep == null || !(pRep instanceof ContentRepository))
      return null;
    try {
      ContentRepository rep = (ContentRepository) pRep;
      return rep.getFolderByPath(pPath);
    }
    catch(RepositoryException e) {
      if(isLoggingError())
        logError(e);
    }
    return null;
  }

  RepositoryItemState
    createRepositoryItem(Repository pRep, String pDescriptorName) {
    if(pRep == null || !(pRep instanceof MutableRepository))
      return null;
    try {
      RepositoryItem repitem =
        ( (MutableRepository) pRep).createItem(pDescriptorName);
      if(repitem == null)
        return null;
      return createRepositoryItemState(repitem);
    }
    catch(RepositoryException e) {
      if(isLoggingError())
        logError(e);
      return null;
    }
    catch(IntrospectionException ie) {
      if(isLoggingError())
        logError(ie);
      return null;
    }
  }

  void
    updateRepositoryItem(Repository pRep, RepositoryItemState pBeanState)
    throws atg.repository.RepositoryException {
    if(pBeanState == null)
      return;
    Repository rep = pRep;
    if(rep == null)
      rep = mRepositoryManager.getRepository(pBeanState.getRepositoryName());
    if( (rep != null) && (rep instanceof MutableRepository)) {
      MutableRepository mutaRep = (MutableRepository) rep;
      try {
        String id = pBeanState.getRepositoryId();
        String descrip = pBeanState.getItemDescriptorName();
        // getItemForUpdate locks the item within the current transaction, so the version check and
        // the write below see the same row.
        MutableRepositoryItem item = mutaRep.getItemForUpdate(id, descrip);
        if(item == null)
          throw new RepositoryItemNotFoundException(id, descrip,
            pBeanState.getName());
        //Detect concurrent edits. If this repository is versioned,
        //  make sure that the client side is at the same version as the server side
        if(item instanceof atg.adapter.gsa.GSAItem) {
          Number clientVersion = pBeanState.getVersionNumber();
          Number serverVersion = null;
          GSAItemDescriptor itemDesc = (GSAItemDescriptor) ( (GSAItem) item).
            getItemDescriptor();
          RepositoryPropertyDescriptor versionPropertyDescrip = itemDesc.
            getVersionProperty();
          if(versionPropertyDescrip != null) {
            serverVersion = (Number) (item.
              getPropertyValue(versionPropertyDescrip.getName()));
          }
          //Version property is not null and version mismatch
          if( (serverVersion != null) &&
            !(serverVersion.equals(clientVersion))) {
            Object[] args = new Object[] {
              item, serverVersion, clientVersion
            };
            String message = MessageFormat.format(
              resources.
              getString("pccRepositoryAgentConcurrentEditException"), args);
            // The single-item path throws the unchecked ConcurrentModificationException. The batch
            // path throws ConcurrentUpdateException.
            throw new ConcurrentModificationException(message);
          }
        }
        // Changes are applied to the locked item from getItemForUpdate and then written back with
        // updateItem.
        pBeanState.applyChanges(item, this);
        mutaRep.updateItem(item);
      }
      catch(PropertyNotFoundException e) {
        if(isLoggingError())
          logError(e);
      }
    }
  }

  void
    updateRepositoryItems(Repository pRep, RepositoryItemState[] pBeanStates)
    throws atg.repository.RepositoryException {
    if(pBeanStates == null)
      return;
    RepositoryItemState notFoundItem = null;
    TransactionDemarcation td = new TransactionDemarcation();
    try {
      td.begin(getTransactionManager(), TransactionDemarcation.REQUIRED);
      MutableRepositoryItem[] items =
        new MutableRepositoryItem[pBeanStates.length];
      MutableRepository[] mutaReps = new MutableRepository[pBeanStates.length];
      // First pass: every item is loaded and version-checked before any change is applied. This
      // way a version mismatch in the batch stops the whole batch before any write.
      for(int i = 0; i < pBeanStates.length; i++) {
        Repository rep =
          mRepositoryManager.getRepository(pBeanStates[i].
          getRepositoryName());
        if( (rep != null) && (rep instanceof MutableRepository)) {
          mutaReps[i] = (MutableRepository) rep;
          String id = pBeanStates[i].getRepositoryId();
          String descrip = pBeanStates[i].getItemDescriptorName();
          items[i] =
            mutaReps[i].getItemForUpdate(id, descrip);
          if(items[i] == null)
            notFoundItem = pBeanStates[i];
          else {
            //Detect concurrent edits. If this repository is versioned,
            //  make sure that the client side is at the same version as the server side
            if(items[i] instanceof atg.adapter.gsa.GSAItem) {
              Number clientVersion = pBeanStates[i].getVersionNumber();
              Number serverVersion = null;
              GSAItemDescriptor itemDesc = (GSAItemDescriptor) ( (GSAItem)
                items[i]).getItemDescriptor();
              RepositoryPropertyDescriptor versionPropertyDescrip = itemDesc.
                getVersionProperty();
              if(versionPropertyDescrip != null) {
                serverVersion = (Number) (items[i].
                  getPropertyValue(versionPropertyDescrip.getName()));
              }
              //Version property is not null and version mismatch
              if( (serverVersion != null) &&
                !(serverVersion.equals(clientVersion))) {
                Object[] args = new Object[] {
                  items[i], serverVersion, clientVersion
                };
                String message = MessageFormat.format(
                  resources.
                  getString("pccRepositoryAgentConcurrentEditException"), args);
                throw new ConcurrentUpdateException(message);
              }
            }
          }
        }
      }
      // Second pass: changes are applied in the same order as pBeanStates. Slots left null, for a
      // missing item or a non-mutable repository, are skipped.
      for(int i = 0; i < items.length; i++) {
        if(items[i] != null) {
          pBeanStates[i].applyChanges(items[i], this);
          mutaReps[i].updateItem(items[i]);
        }
      }
      if(notFoundItem != null)
        throw new RepositoryItemNotFoundException(notFoundItem.
          getRepositoryId(), notFoundItem.getItemDescriptorName(),
          notFoundItem.
          getName());
    }
    catch(PropertyNotFoundException e) {
      if(isLoggingError())
        logError(e);
    }
    catch(TransactionDemarcationException exc) {
      if(isLoggingError())
        logError(exc);
    }
    catch(RuntimeException e) {
      if(isLoggingError())
        logError(e);
      throw e;
    }
    finally {
      try {
        td.end();
      }
      catch(TransactionDemarcationException exc) {
        if(isLoggingError())
          logError(exc);
      }
    }
  }

  void
    removeRepositoryItem(Repository pRep, ClientRepositoryItem pItemDisplay)
    throws atg.repository.RepositoryException {
    if(pRep != null && pRep instanceof MutableRepository) {
      MutableRepository mutableRep = (MutableRepository) pRep;
      String id = pItemDisplay.getRepositoryId();
      String itemDesc = pItemDisplay.getItemDescriptorName();
      RepositoryItem item = mutableRep.getItem(id, itemDesc);
      if(item == null)
        throw new RepositoryItemNotFoundException(id, itemDesc,
          pItemDisplay.getName());
      // References to the item are removed before the item itself, so that no other item is left
      // pointing at a deleted one.
      RepositoryUtils.removeReferencesToItem(item);
      mutableRep.removeItem(id, itemDesc);
    }
  }

  public RepositoryItemNode
    convertRepositoryItemNode(String pRep, Object pItem) {
    RepositoryItemNode node = null;
    // Folders are checked before plain items, because a folder can also be a RepositoryItem and
    // must become a RepositoryFolderNode.
    if(pItem instanceof ContentRepositoryFolder) {
      if(pItem instanceof RepositoryItem)
        node = new RepositoryFolderNode( (RepositoryItem) pItem);
      else
        node = new RepositoryFolderNode(pRep, (ContentRepositoryFolder) pItem);
    }
    else if(pItem instanceof RepositoryItem) {
      node = new RepositoryItemNode( (RepositoryItem) pItem);
    }
    // Only secured items carry a client ACL wrapper. Objects that are neither folders nor
    // repository items give a null node.
    if(node != null && (pItem instanceof atg.security.SecuredObject)) {
      ClientSecuredObject impl = new ClientSecuredObjectImpl(
        (atg.security.SecuredObject) pItem);
      node.setClientSecuredObject(impl);
    }
    return node;
  }

  //-----------------------------------
  // Access and Set Methods
  //-----------------------------------
  /************** Repository Service ************************/
  public void
    setRepositoryRegistryService(RepositoryRegistryService pRepositoryRegistryService) {
    this.mRepositoryRegistry = pRepositoryRegistryService;
  }

  public RepositoryRegistryService
    getRepositoryRegistryService() {
    return this.mRepositoryRegistry;
  }

  /************** Repository Manager ************************/
  public void
    setRepositoryManager(RepositoryManager pRepositoryManager) {
    this.mRepositoryManager = pRepositoryManager;
  }

  public RepositoryManager
    getRepositoryManager() {
    return this.mRepositoryManager;
  }

  /**
   * Group Registry.
   */
  public void
    setGroupRegistryService(RepositoryGroupContainer pRepositoryGroupContainer) {
    mGroupRegistry = pRepositoryGroupContainer;
  }

  public RepositoryGroupContainer
    getGroupRegistryService() {
    return mGroupRegistry;
  }

  /**
   * Sets the acl for a repositoryItem.
   *
   * @param pRep The name of the repository.
   * @param pId The repository Item Id.
   * @param pDescrip The item descriptor name.
   * @param pACLState acl associated with the item.
   */
  public void
    setItemACL(String pRep, String pId, String pDescrip,
    ClientACLEditable pACLState)
    throws atg.security.SecurityException {
    try {
      Repository rep = mRepositoryManager.getRepository(pRep);
      // A missing repository throws NullPointerException, which is logged and rethrown. Items that
      // are not secured are ignored.
      RepositoryItem item = rep.getItem(pId, pDescrip);
      if(item instanceof atg.security.SecuredObject) {
        SecuredObject securedObj = (SecuredObject) item;
        AccessControlList acl = ACLUtils.createACL(securedObj,
          (ACLStateImpl) pACLState);
        if(isLoggingDebug())
          logDebug("Setting acl to: " + acl);
        try {
          securedObj.setAccessControlList(acl);
        }
        catch(atg.security.SecurityException e) {
          if(isLoggingError())
            logError(e);
          throw e;
        }
      }
    }
    catch(RepositoryException e) {
      if(isLoggingError())
        logError(e);
    }
    catch(RuntimeException e) {
      if(isLoggingError())
        logError(e);
      throw e;
    }
  }

  /**
   * Returns the owner of a secured Item
   *
   * @param pRep The name of the repository.
   * @param pId The repository Item Id.
   * @param pDescrip The descriptor.
   */
  public PrincipalPersona
    getItemOwner(String pRep, String pId, String pDescrip)
    throws atg.security.SecurityException {
    PrincipalPersona owner = null;
    try {
      Repository rep = mRepositoryManager.getRepository(pRep);
      RepositoryItem item = rep.getItem(pId, pDescrip);
      if(item instanceof atg.security.SecuredObject) {
        Persona ownerPersona = ( (atg.security.SecuredObject) item).getOwner();
        if(ownerPersona != null) {
          UserAuthority ua = ACLUtils.getUserAuthority(
            (atg.security.SecuredObject) item);
          owner = ACLUtils.makePrincipalPersona(ua, ownerPersona);
        }
      }
    }
    catch(RepositoryException e) {
      if(isLoggingError())
        logError(e);
    }
    catch(RuntimeException e) {
      if(isLoggingError())
        logError(e);
      throw e;
    }
    return owner;
  }

  /**
   * Sets the owner of a secured repositoryItem.
   *
   * @param pRep The name of the repository.
   * @param pId The repository Item Id.
   * @param pDescrip The descriptor name.
   * @param pOwner The owner to set the object to.
   */
  public void
    setItemOwner(String pRep, String pId, String pDescrip, PrincipalPersona pOwner)
    throws atg.security.SecurityException {
    try {
      Repository rep = mRepositoryManager.getRepository(pRep);
      RepositoryItem item = rep.getItem(pId, pDescrip);
      if(item instanceof atg.security.SecuredObject) {
        SecuredObject securedObj = (SecuredObject) item;
        UserAuthority ua = ACLUtils.getUserAuthority(securedObj);
        Persona owner =  ACLUtils.makePersona(ua, pOwner);
        // If the persona cannot be built, the owner is left unchanged and no error is raised.
        if(owner != null) {
          try {
            securedObj.setOwner(owner);
          }
          catch(atg.security.SecurityException e) {
            if(isLoggingError())
              logError(e);
            throw e;
          }
        }
      }
    }
    catch(RepositoryException e) {
      if(isLoggingError())
        logError(e);
    }
    catch(RuntimeException e) {
      if(isLoggingError())
        logError(e);
      throw e;
    }
  }

  /**
   * Returns an ACL state component for this secured object for editing.
   *
   * @param pRep The name of the repository.
   * @param pId The repository Item Id.
   * @param pDescrip The descriptor name.
   *
   * @return An ACL state component containing the ACL for this secured object.
   */
  public ClientACLEditable
    getItemACL(String pRep, String pId, String pDescrip) {
    ClientACLEditable aclObj = null;
    try {
      Repository rep = mRepositoryManager.getRepository(pRep);
      RepositoryItem item = rep.getItem(pId, pDescrip);
      if(item instanceof SecuredObject) {
        aclObj = createACLState( (SecuredObject) item);
      }
    }
    catch(RepositoryException e) {
      if(isLoggingError())
        logError(e);
    }
    catch(RuntimeException e) {
      if(isLoggingError())
        logError(e);
      throw e;
    }
    return aclObj;
  }

  /**
   * Gets the ACLStateImpl for this SecuredObject.
   */
  private ClientACLEditable
    createACLState(SecuredObject pObj) {
    RepositoryObjectACLState aclObj = null;
    if(pObj != null) {
      String name = null;
      // Only repository items get a display name. Other secured objects get an ACL state whose
      // name is null.
      if(pObj instanceof RepositoryItem)
        name = ( (RepositoryItem) pObj).getItemDisplayName();
      aclObj = new RepositoryObjectACLState(name, pObj);
    }
    return aclObj;
  }

  public void
    setSession(DevSessionImpl pSession) {
    this.mSession = pSession;
  }

  public DevSessionImpl
    getSession() {
    return this.mSession;
  }

  /**
   * Profile path name.
   */
  public void
    setProfilePath(String pProfilePath) {
    this.mProfilePath = pProfilePath;
  }
  public String
    getProfilePath() {
    return this.mProfilePath;
  }

  public Profile
    getProfile() {
    // The true flag is passed on to resolveAgentName for the profile path, and the result is cast
    // to Profile with no type check.
    return (Profile) mComponentAgentImpl.resolveAgentName(getProfilePath(), true);
  }

  /**
   * Component Agent.
   */
  public void
    setComponentAgent(ComponentAgentImpl pComponentAgentImpl) {
    mComponentAgentImpl = pComponentAgentImpl;
  }
  public ComponentAgentImpl
    getComponentAgent() {
    return this.mComponentAgentImpl;
  }

  public void
    setSecurityDomain(ComponentSecurityDomain pSecurityDomain) {
    this.mSecurityDomain = pSecurityDomain;
  }

  public ComponentSecurityDomain
    getSecurityDomain() {
    return mSecurityDomain;
  }

  public void
    setTransactionManager(TransactionManager pTransactionManager) {
    this.mTransactionManager = pTransactionManager;
  }

  public TransactionManager
    getTransactionManager() {
    return this.mTransactionManager;
  }

  public void
    setMaxQueryCount(int pMax) {
    mMaxQueryCount = pMax;
  }

  public int
    getMaxQueryCount() {
    return mMaxQueryCount;
  }

  /**
   * When true, a count query is run before fetching, and the code falls back to a full fetch if
   * the view cannot count.
   */
  boolean mUseCountQuery = true;

  public void
    setUseCountQuery(boolean pUseCount) {
    mUseCountQuery = pUseCount;
  }

  public boolean
    getUseCountQuery() {
    return mUseCountQuery;
  }

  /* The path that references to the RepositoryRegistry.
   */
  private static final String REPOSITORY_REGISTRY_PATH =
    "/atg/registry/ContentRepositories";

  private ConfigurationState
    getRepositoryRegistryConfiguration() {
    // Registry edits always target this fixed component path, whatever the injected registry
    // service is.
    return mComponentAgentImpl.getConfigurationState(REPOSITORY_REGISTRY_PATH);
  }

  private void
    setRepositoryRegistryConfiguration(ConfigurationState csRegistry)
    throws atg.security.SecurityException {
    try {
      mComponentAgentImpl.setConfigurationState(REPOSITORY_REGISTRY_PATH,
        csRegistry, null);
      // The saved configuration is also applied to the running component, so the change takes
      // effect without a restart.
      mComponentAgentImpl.setLiveState(REPOSITORY_REGISTRY_PATH, csRegistry);
    }
    catch(
      ConfigurationException ce) {
      Enumeration elements = ce.getParentExceptions();
      while(elements.hasMoreElements()) {
        Exception parentExc = (Exception) elements.nextElement();
        if(parentExc instanceof ConfigurationException) {
          ConfigurationException confExc = (ConfigurationException) parentExc;
          System.out.println("can't set property: " +
            confExc.getPropertyName());
          System.out.println(confExc.toString());
        }
      }
      if(isLoggingError())
        logError(ce);
    }
    catch(
      Exception exc) {
      if(isLoggingError())
        logError(exc);
      if(exc instanceof atg.security.SecurityException)
        throw (atg.security.SecurityException) exc;
    }
  }

  /***************** Protected and Private Methods **********************/
  /*
   * Gets the user currently logged in.
   */
  private User
    getUser() {
    // Without a session, the user is null and the security domain checks see no user.
    if(mSession == null)
      return null;
    return mSession.getUser();
  }

  /**
   * Security violations are logged at debug level only, other
   * exceptions as errors.
   *
   * @param pException The exception to print out
   */
  public void
    logError(Exception pException) {
    // Repository security exceptions are logged at debug level, not as errors, so that permission
    // checks do not flood the error log.
    if(pException instanceof RepositorySecurityException) {
      if(isLoggingDebug())
        logDebug(pException);
    }
    else
      super.logError(pException);
  }

  /**
   * Compresses the given data into a byte buffer.
   *
   * @param pData The data to be compressed.
   *
   * @return The compressed data.
   */
  protected byte[]
    compressData(Object pData) {
    // GZIP wraps the object stream. Closing the object stream flushes and finishes the GZIP
    // trailer before the bytes are read; reading before close would give truncated data.
    try {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      GZIPOutputStream zos = new GZIPOutputStream(baos);
      ObjectOutputStream oos = new ObjectOutputStream(zos);
      oos.writeObject(pData);
      oos.flush();
      oos.close();
      return baos.toByteArray();
    }
    catch(IOException ioe) {
      if(isLoggingError())
        logError("Error Compressing Data", ioe);
    }
    // A null return means the data could not be serialized. A null pData still produces a valid
    // compressed null.
    return null;
  }

  /**
   * Checking out items is not supported; always returns false.
   */
  public boolean
    checkOutItems(ClientRepositoryItem[] pItems) {
    // Checking out items is not supported, so every call reports failure.
    return false;
  }
}
