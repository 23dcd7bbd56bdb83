// Stand-in for the platform's LDAP repository: repository items read from an LDAP directory through JNDI.
package atg.adapter.ldap;

import atg.nucleus.ServiceException;
import atg.repository.ItemDescriptorImpl;
import atg.repository.RepositoryException;
import atg.repository.RepositoryImpl;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryItemImpl;
import atg.repository.RepositoryPropertyDescriptor;
import atg.service.resourcepool.JNDIEnvironment;
import atg.service.resourcepool.JNDIInitialContextPool;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A read-only repository over an LDAP directory, reached through JNDI with the environment of the
 * initial context pool. Item types come from an XML definition file:
 * <pre>
 * &lt;ldap-repository-template&gt;
 *   &lt;item-descriptor name="user" search-root="ou=people,dc=example,dc=com" object-classes="inetOrgPerson"&gt;
 *     &lt;property name="login" ldap-name="uid"/&gt;
 *     &lt;property name="entryId" ldap-name="employeeNumber" data-type="int"/&gt;
 *     &lt;property name="groups" ldap-name="memberOf" multi="true"/&gt;
 *   &lt;/item-descriptor&gt;
 * &lt;/ldap-repository-template&gt;
 * </pre>
 * An item's id is its DN. Every query and lookup reads the directory afresh, so entries added to the
 * server are seen at once.
 */
public class LDAPRepository extends RepositoryImpl {
  private JNDIInitialContextPool mInitialContextPool;
  private String mDefinitionFile;
  private EmbeddedLDAPServer mLDAPServer;
  private final Map<String, Mapping> mMappings = new LinkedHashMap<String, Mapping>();

  /** How one item type maps to LDAP entries. */
  static class Mapping {
    String mSearchRoot;
    String[] mObjectClasses = new String[0];
    final Map<String, String> mAttributes = new LinkedHashMap<String, String>();
    final Map<String, String> mTypes = new LinkedHashMap<String, String>();
    final Map<String, Boolean> mMulti = new LinkedHashMap<String, Boolean>();
  }

  /** Returns the pool whose JNDI environment reaches the directory. */
  public JNDIInitialContextPool getInitialContextPool() { return mInitialContextPool; }
  public void setInitialContextPool(JNDIInitialContextPool pPool) { mInitialContextPool = pPool; }
  /** Returns the XML definition file (relative to a config directory, or absolute). */
  public String getDefinitionFile() { return mDefinitionFile; }
  public void setDefinitionFile(String pFile) { mDefinitionFile = pFile; }
  /** Returns the embedded server this repository reads (set so that it starts first), or null. */
  public EmbeddedLDAPServer getLDAPServer() { return mLDAPServer; }
  public void setLDAPServer(EmbeddedLDAPServer pServer) { mLDAPServer = pServer; }

  @Override
  public void doStartService() throws ServiceException {
    if (mInitialContextPool == null) throw new ServiceException("initialContextPool is not set on " + getAbsoluteName());
    File file = findFile(mDefinitionFile);
    if (file == null || !file.exists()) throw new ServiceException("LDAP repository definition not found: " + mDefinitionFile);
    try {
      loadDefinition(file);
    } catch (Exception e) {
      throw new ServiceException("Cannot read LDAP repository definition " + file, e);
    }
    if (isLoggingDebug()) logDebug("item types " + mMappings.keySet() + " over " + mInitialContextPool.getJNDIEnvironment().getProviderURL());
  }

  private File findFile(String pPath) {
    if (pPath == null) return null;
    File file = new File(pPath);
    if (file.isAbsolute() || file.exists()) return file;
    if (getNucleus() != null)
      for (File dir : getNucleus().getConfigPath()) {
        File candidate = new File(dir, pPath);
        if (candidate.exists()) return candidate;
      }
    return file;
  }

  /** Reads the item types of a definition file. */
  protected void loadDefinition(File pFile) throws Exception {
    Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(pFile).getDocumentElement();
    NodeList descriptors = root.getElementsByTagName("item-descriptor");
    for (int i = 0; i < descriptors.getLength(); i++) {
      Element d = (Element) descriptors.item(i);
      String name = d.getAttribute("name");
      Mapping mapping = new Mapping();
      mapping.mSearchRoot = d.getAttribute("search-root");
      if (d.getAttribute("object-classes").length() > 0) mapping.mObjectClasses = d.getAttribute("object-classes").split("\\s*,\\s*");
      ItemDescriptorImpl descriptor = new ItemDescriptorImpl(name, this);
      RepositoryPropertyDescriptor id = new RepositoryPropertyDescriptor("id", String.class, "distinguished name");
      id.setIdProperty(true);
      id.setQueryable(true);
      descriptor.addPropertyDescriptor(id);
      NodeList properties = d.getElementsByTagName("property");
      for (int j = 0; j < properties.getLength(); j++) {
        Element p = (Element) properties.item(j);
        String property = p.getAttribute("name");
        String type = p.getAttribute("data-type").length() == 0 ? "string" : p.getAttribute("data-type");
        boolean multi = "true".equals(p.getAttribute("multi"));
        mapping.mAttributes.put(property, p.getAttribute("ldap-name").length() == 0 ? property : p.getAttribute("ldap-name"));
        mapping.mTypes.put(property, type);
        mapping.mMulti.put(property, multi);
        RepositoryPropertyDescriptor pd = new RepositoryPropertyDescriptor(property, multi ? List.class : javaType(type), null);
        pd.setQueryable(true);
        descriptor.addPropertyDescriptor(pd);
      }
      if (d.getAttribute("display-property").length() > 0) descriptor.setItemDisplayNameProperty(d.getAttribute("display-property"));
      mMappings.put(name, mapping);
      addItemDescriptor(descriptor);
    }
  }

  private static Class javaType(String pType) {
    if ("int".equals(pType)) return Integer.class;
    if ("long".equals(pType)) return Long.class;
    if ("boolean".equals(pType)) return Boolean.class;
    return String.class;
  }

  private static Object convert(String pType, Object pValue) {
    String text = pValue instanceof byte[] ? new String((byte[]) pValue, java.nio.charset.StandardCharsets.UTF_8) : String.valueOf(pValue);
    try {
      if ("int".equals(pType)) return Integer.valueOf(text.trim());
      if ("long".equals(pType)) return Long.valueOf(text.trim());
    } catch (NumberFormatException e) {
      return null;
    }
    if ("boolean".equals(pType)) return Boolean.valueOf(text.trim());
    return text;
  }

  /** Opens a directory context with the pool's environment. */
  protected DirContext openContext() throws NamingException {
    Hashtable<String, Object> env = new Hashtable<String, Object>((JNDIEnvironment) mInitialContextPool.getJNDIEnvironment());
    return new InitialDirContext(env);
  }

  private Mapping mapping(String pDescriptorName) throws RepositoryException {
    Mapping mapping = mMappings.get(pDescriptorName);
    if (mapping == null) throw new RepositoryException("No item descriptor " + pDescriptorName + " in LDAP repository " + getRepositoryName());
    return mapping;
  }

  private boolean hasObjectClasses(Mapping pMapping, Attributes pAttributes) throws NamingException {
    Attribute classes = pAttributes.get("objectClass");
    for (String wanted : pMapping.mObjectClasses) {
      boolean found = false;
      for (int i = 0; classes != null && i < classes.size(); i++)
        if (wanted.equalsIgnoreCase(String.valueOf(classes.get(i)))) found = true;
      if (!found) return false;
    }
    return true;
  }

  /** Makes the item of an entry. */
  protected RepositoryItem toItem(String pDN, Attributes pAttributes, String pDescriptorName) throws NamingException, RepositoryException {
    Mapping mapping = mapping(pDescriptorName);
    ItemDescriptorImpl descriptor = (ItemDescriptorImpl) getItemDescriptor(pDescriptorName);
    RepositoryItemImpl item = new RepositoryItemImpl(pDN, descriptor, this);
    for (Map.Entry<String, String> e : mapping.mAttributes.entrySet()) {
      Attribute attribute = pAttributes.get(e.getValue());
      if (attribute == null) continue;
      String type = mapping.mTypes.get(e.getKey());
      Object value;
      if (mapping.mMulti.get(e.getKey())) {
        List<Object> values = new ArrayList<Object>();
        for (int i = 0; i < attribute.size(); i++) values.add(convert(type, attribute.get(i)));
        value = values;
      } else value = convert(type, attribute.get());
      item.setPropertyValueInCache(descriptor.getRepositoryPropertyDescriptor(e.getKey()), value);
    }
    item.setTransient(false);
    return item;
  }

  /** Returns the entry with this DN as an item of the type, or null. */
  public RepositoryItem getItem(String pId, String pDescriptorName) throws RepositoryException {
    if (pId == null) return null;
    Mapping mapping = mapping(pDescriptorName == null ? getDefaultViewName() : pDescriptorName);
    DirContext ctx = null;
    try {
      ctx = openContext();
      Attributes attributes = ctx.getAttributes(pId);
      if (!hasObjectClasses(mapping, attributes)) return null;
      return toItem(pId, attributes, pDescriptorName == null ? getDefaultViewName() : pDescriptorName);
    } catch (NameNotFoundException e) {
      return null;
    } catch (javax.naming.InvalidNameException e) {
      return null;
    } catch (NamingException e) {
      throw new RepositoryException("LDAP lookup of " + pId + " failed: " + e, e);
    } finally {
      close(ctx);
    }
  }

  /** Reads all entries of a type from the directory (queries filter them). */
  @Override
  public Collection<? extends RepositoryItem> getAllItems(RepositoryItemDescriptor pDescriptor) {
    List<RepositoryItem> items = new ArrayList<RepositoryItem>();
    String name = pDescriptor.getItemDescriptorName();
    Mapping mapping = mMappings.get(name);
    if (mapping == null) return items;
    StringBuilder filter = new StringBuilder("(&(objectClass=*)");
    for (String objectClass : mapping.mObjectClasses) filter.append("(objectClass=").append(objectClass).append(')');
    filter.append(')');
    SearchControls controls = new SearchControls();
    controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
    DirContext ctx = null;
    try {
      ctx = openContext();
      NamingEnumeration<SearchResult> results = ctx.search(mapping.mSearchRoot, filter.toString(), controls);
      while (results.hasMore()) {
        SearchResult result = results.next();
        items.add(toItem(result.getNameInNamespace(), result.getAttributes(), name));
      }
    } catch (Exception e) {
      if (isLoggingError()) logError("LDAP search of " + name + " under " + mapping.mSearchRoot + " failed", e);
    } finally {
      close(ctx);
    }
    return items;
  }

  private void close(DirContext pContext) {
    if (pContext != null)
      try { pContext.close(); } catch (NamingException e) { /* closed anyway */ }
  }
}
