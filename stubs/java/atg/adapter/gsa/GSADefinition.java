// Stand-in for the platform's SQL repository: reads the XML definition files (item descriptors,
// tables, properties) and XML data files (items to add) of a GSARepository.
package atg.adapter.gsa;

import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryPropertyDescriptor;
import atg.repository.dp.Derivation;
import atg.repository.dp.DerivedPropertyDescriptor;
import atg.repository.dp.FirstWithLocale;
import atg.repository.dp.PropertyExpression;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Definition files: {@code <gsa-template>} holding {@code <item-descriptor name display-name
 * display-name-property default super-type sub-type-property sub-type-value version-property
 * id-prefix folder content context-membership-property cache-mode>} elements with
 * {@code <table name type id-column-names multi-column-name>} and {@code <property>} children.
 * A property has name, data-type (string, big string, int, long, short, float, double, big decimal,
 * boolean, date, timestamp, enumerated, binary, set, list, array, map, or a registered type name),
 * item-type, component-data-type, component-item-type, property-type (descriptor class), default,
 * column-name(s), id, readable, writable, queryable, required, hidden, expert, cascade,
 * display-name, description, category, use-code-for-value; children {@code <option value code>}
 * and {@code <attribute name value>}.
 * <p>Data files: {@code <add-item item-descriptor id>} with {@code <set-property name value>}
 * (or the value as text); items are referenced by id, several values are comma-separated,
 * map entries written key=value.
 */
class GSADefinition {
  final GSARepository mRepository;

  GSADefinition(GSARepository pRepository) { mRepository = pRepository; }

  void load(String[] pDefinitionFiles, String[] pDataFiles) throws RepositoryException {
    List<Element> descs = new ArrayList<>();
    if (pDefinitionFiles != null)
      for (String path : pDefinitionFiles) for (Object src : located(path)) descs.addAll(children(parse(src).getDocumentElement(), "item-descriptor"));
    Map<Element, GSAItemDescriptor> made = new LinkedHashMap<>();
    for (Element e : descs) made.put(e, descriptor(e));
    for (Map.Entry<Element, GSAItemDescriptor> m : made.entrySet()) {
      String sup = attr(m.getKey(), "super-type");
      if (sup != null) m.getValue().setSuperType(mRepository.descriptor(sup));
    }
    for (Map.Entry<Element, GSAItemDescriptor> m : made.entrySet()) properties(m.getKey(), m.getValue());
    if (pDataFiles != null)
      for (String path : pDataFiles) for (Object src : located(path)) data(parse(src).getDocumentElement());
  }

  List<Object> located(String pPath) throws RepositoryException {
    List<Object> l = mRepository.locate(pPath.trim());
    if (l.isEmpty()) throw new RepositoryException("File not found: " + pPath);
    return l;
  }

  static Document parse(Object pSource) throws RepositoryException {
    try {
      DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
      f.setNamespaceAware(false);
      f.setValidating(false);
      f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      DocumentBuilder b = f.newDocumentBuilder();
      if (pSource instanceof File) return b.parse((File) pSource);
      try (InputStream in = ((URL) pSource).openStream()) { return b.parse(in); }
    }
    catch (Exception e) {
      throw new RepositoryException("Cannot read " + pSource + ": " + e.getMessage(), e);
    }
  }

  static List<Element> children(Element pParent, String pName) {
    List<Element> l = new ArrayList<>();
    for (Node n = pParent.getFirstChild(); n != null; n = n.getNextSibling())
      if (n instanceof Element && (pName == null || pName.equals(((Element) n).getTagName()))) l.add((Element) n);
    return l;
  }

  static String attr(Element pElement, String pName) {
    String v = pElement.getAttribute(pName);
    return v == null || v.isEmpty() ? null : v;
  }

  static boolean flag(Element pElement, String pName, boolean pDefault) {
    String v = attr(pElement, pName);
    return v == null ? pDefault : Boolean.parseBoolean(v.trim());
  }

  //-------------------------------------
  // Definitions

  GSAItemDescriptor descriptor(Element pElement) throws RepositoryException {
    String name = attr(pElement, "name");
    if (name == null) throw new RepositoryException("item-descriptor without a name");
    GSAItemDescriptor d;
    try {
      d = mRepository.descriptor(name);
    }
    catch (RepositoryException e) {
      d = new GSAItemDescriptor(name, mRepository);
      mRepository.addItemDescriptor(d);
    }
    if (attr(pElement, "display-name") != null) d.getBeanDescriptor().setDisplayName(attr(pElement, "display-name"));
    if (attr(pElement, "description") != null) d.getBeanDescriptor().setShortDescription(attr(pElement, "description"));
    if (attr(pElement, "display-name-property") != null) d.setItemDisplayNameProperty(attr(pElement, "display-name-property"));
    if (flag(pElement, "default", false)) mRepository.setDefaultViewName(name);
    if (attr(pElement, "sub-type-property") != null) d.mSubTypePropertyName = attr(pElement, "sub-type-property");
    if (attr(pElement, "sub-type-value") != null) d.mSubTypeValue = attr(pElement, "sub-type-value");
    if (attr(pElement, "version-property") != null) d.mVersionPropertyName = attr(pElement, "version-property");
    if (attr(pElement, "id-prefix") != null) d.mIdPrefix = attr(pElement, "id-prefix");
    if (attr(pElement, "cache-mode") != null) d.mCacheMode = attr(pElement, "cache-mode");
    if (attr(pElement, "context-membership-property") != null) d.setContextMembershipPropertyName(attr(pElement, "context-membership-property"));
    d.mFolder = flag(pElement, "folder", d.mFolder);
    d.mContent = flag(pElement, "content", d.mContent);
    if (flag(pElement, "hidden", false)) d.getBeanDescriptor().setHidden(true);
    return d;
  }

  void properties(Element pElement, GSAItemDescriptor pDesc) throws RepositoryException {
    for (Element c : children(pElement, null)) {
      if ("table".equals(c.getTagName())) {
        String ids = attr(c, "id-column-names");
        if (ids == null) ids = attr(c, "id-column-name");
        Table t = new Table(attr(c, "name"), attr(c, "type"), ids == null ? new String[] { "id" } : ids.trim().split("\\s*,\\s*"));
        t.setMultiColumnName(attr(c, "multi-column-name"));
        pDesc.mTables.add(t);
        for (Element p : children(c, "property")) property(p, pDesc, t);
      }
      else if ("property".equals(c.getTagName())) property(c, pDesc, null);
    }
  }

  void property(Element pElement, GSAItemDescriptor pDesc, Table pTable) throws RepositoryException {
    String name = attr(pElement, "name");
    if (name == null) throw new RepositoryException("property without a name in " + pDesc.getItemDescriptorName());
    String dataType = attr(pElement, "data-type");
    String itemType = attr(pElement, "item-type");
    String compData = attr(pElement, "component-data-type");
    String compItem = attr(pElement, "component-item-type");
    List<Element> derivation = children(pElement, "derivation");
    RepositoryPropertyDescriptor pd = derivation.isEmpty() ? instantiate(attr(pElement, "property-type"), dataType, name)
      : derived(derivation.get(0), pDesc, name);
    pd.setItemDescriptor(pDesc);
    pd.setTypeName(dataType != null ? dataType : itemType != null ? "item" : pd.getTypeName() != null ? pd.getTypeName() : "string");
    boolean useCode = flag(pElement, "use-code-for-value", false);
    for (Element o : children(pElement, "option")) {
      String code = attr(o, "code");
      pd.addEnumeratedOption(attr(o, "value"), code == null ? null : Integer.valueOf(code.trim()));
    }
    pd.setUseCodeForValue(useCode);
    Class type = null;
    atg.repository.Repository refRepository = referencedRepository(pElement);
    if (itemType != null) {
      pd.setPropertyItemDescriptor(descriptorOf(refRepository, itemType));
      type = RepositoryItem.class;
    }
    else if (dataType != null && GSAPropertyDescriptor.getJavaType(dataType) != null || "array".equals(dataType)) {
      Class comp = compItem != null ? RepositoryItem.class : compData != null ? GSAPropertyDescriptor.getJavaType(compData) : null;
      if (compItem != null) pd.setComponentItemDescriptor(descriptorOf(refRepository, compItem));
      if ("array".equals(dataType)) type = Array.newInstance(comp == null ? String.class : comp, 0).getClass();
      else type = "enumerated".equals(dataType) && useCode ? Integer.class : GSAPropertyDescriptor.getJavaType(dataType);
      if (comp != null || "set".equals(dataType) || "list".equals(dataType) || "map".equals(dataType))
        pd.setComponentPropertyType(comp == null ? String.class : comp);
    }
    else if (dataType != null && pd.getPropertyType() == null && pd.getClass() == GSAPropertyDescriptor.class)
      throw new RepositoryException("Unknown data-type " + dataType + " of property " + name + " in " + pDesc.getItemDescriptorName());
    if (type != null) pd.setPropertyType(type);
    pd.setDisplayName(attr(pElement, "display-name") != null ? attr(pElement, "display-name") : name);
    if (attr(pElement, "description") != null) pd.setShortDescription(attr(pElement, "description"));
    if (attr(pElement, "category") != null) pd.setValue("category", attr(pElement, "category"));
    pd.setReadable(flag(pElement, "readable", true));
    pd.setWritable(flag(pElement, "writable", pd.isWritable()));
    pd.setQueryable(flag(pElement, "queryable", pd.isQueryable()));
    pd.setRequired(flag(pElement, "required", false));
    pd.setHidden(flag(pElement, "hidden", false));
    pd.setExpert(flag(pElement, "expert", false));
    pd.setCascadeDelete(attr(pElement, "cascade") != null && attr(pElement, "cascade").contains("delete"));
    if (pd instanceof GSAPropertyDescriptor) {
      GSAPropertyDescriptor g = (GSAPropertyDescriptor) pd;
      String cols = attr(pElement, "column-names") != null ? attr(pElement, "column-names") : attr(pElement, "column-name");
      if (cols != null) g.setColumnNames(cols.trim().split("\\s*,\\s*"));
      if (pTable != null) {
        g.setTable(pTable);
        pTable.mProperties.add(g);
        if (pTable.isPrimary()) {
          String[] ids = pTable.getIdColumnNames();
          String[] mine = g.getColumnNames();
          int[] idx = new int[mine.length];
          int found = 0;
          for (int i = 0; i < mine.length; i++)
            for (int k = 0; k < ids.length; k++) if (ids[k].equalsIgnoreCase(mine[i])) { idx[i] = k; found++; }
          if (found == mine.length) g.setIdPartIndices(idx);
          if (found == mine.length && mine.length == ids.length) g.setIdProperty(true);
        }
      }
    }
    if (flag(pElement, "id", false)) pd.setIdProperty(true);
    for (Element a : children(pElement, "attribute")) pd.setValue(attr(a, "name"), attr(a, "value"));
    String def = attr(pElement, "default");
    if (def != null && itemType == null && compItem == null) {
      try { pd.setDefaultValue(pd.convertValue(def)); }
      catch (IllegalArgumentException e) { throw new RepositoryException(e.getMessage() + " (default of " + pDesc.getItemDescriptorName() + "." + name + ")"); }
    }
    pDesc.addPropertyDescriptor(pd);
  }

  /**
   * The repository a property's items come from: the one its {@code repository} attribute names
   * (another kind of repository too, e.g. for a link property), else this one.
   */
  atg.repository.Repository referencedRepository(Element pElement) throws RepositoryException {
    String path = attr(pElement, "repository");
    if (path == null) return mRepository;
    Object r = mRepository.resolveName(path);
    if (!(r instanceof atg.repository.Repository)) throw new RepositoryException("No repository " + path + " for property " + attr(pElement, "name"));
    return (atg.repository.Repository) r;
  }

  /** The item type pType of pRepository. */
  static atg.repository.RepositoryItemDescriptor descriptorOf(atg.repository.Repository pRepository, String pType) throws RepositoryException {
    if (pRepository instanceof GSARepository) return ((GSARepository) pRepository).descriptor(pType);
    atg.repository.RepositoryItemDescriptor d = pRepository.getItemDescriptor(pType);
    if (d == null) throw new RepositoryException("No item type " + pType + " in " + pRepository.getRepositoryName());
    return d;
  }

  /** A derived property: {@code <derivation method="firstNonNull|firstWithLocale" override-property><expression key>path</expression>...}. */
  DerivedPropertyDescriptor derived(Element pDerivation, GSAItemDescriptor pDesc, String pName) {
    DerivedPropertyDescriptor pd = new DerivedPropertyDescriptor(pName);
    Derivation d = new Derivation();
    FirstWithLocale fwl = "firstWithLocale".equalsIgnoreCase(attr(pDerivation, "method")) ? new FirstWithLocale() : null;
    if (fwl != null) d.setDerivationMethod(fwl);
    for (Element e : children(pDerivation, "expression")) {
      String path = e.getTextContent().trim();
      String first = path.indexOf('.') > 0 ? path.substring(0, path.indexOf('.')) : path;
      PropertyExpression x = new PropertyExpression(path, attr(e, "key"), pDesc.getRepositoryPropertyDescriptor(first));
      d.addExpression(x);
      if (fwl != null && "default".equals(attr(e, "key"))) fwl.setExpressionUsingKey(x);
    }
    if (attr(pDerivation, "override-property") != null)
      d.setOverrideProperty(pDesc.getRepositoryPropertyDescriptor(attr(pDerivation, "override-property")));
    pd.setDerivation(d);
    pd.setWritable(d.getOverrideProperty() != null);
    return pd;
  }

  RepositoryPropertyDescriptor instantiate(String pClassName, String pDataType, String pName) throws RepositoryException {
    Class c = null;
    try {
      if (pClassName != null) c = Class.forName(pClassName);
      else if (pDataType != null) c = RepositoryPropertyDescriptor.getPropertyDescriptorClass(pDataType);
      RepositoryPropertyDescriptor pd = c == null ? new GSAPropertyDescriptor() : (RepositoryPropertyDescriptor) c.getDeclaredConstructor().newInstance();
      pd.setName(pName);
      return pd;
    }
    catch (Exception e) {
      throw new RepositoryException("Cannot make property descriptor " + pClassName + " for " + pName + ": " + e, e);
    }
  }

  //-------------------------------------
  // Data

  void data(Element pRoot) throws RepositoryException {
    List<Element> adds = new ArrayList<>();
    collect(pRoot, adds);
    Map<Element, GSAItem> items = new LinkedHashMap<>();
    for (Element e : adds) {
      String type = attr(e, "item-descriptor");
      GSAItemDescriptor d = mRepository.descriptor(type);
      String id = attr(e, "id");
      GSAItem item = mRepository.createItem(id != null ? id.trim() : mRepository.newId(d), d);
      mRepository.load(item);
      items.put(e, item);
    }
    for (Map.Entry<Element, GSAItem> m : items.entrySet()) {
      GSAItem item = m.getValue();
      for (Element sp : children(m.getKey(), "set-property")) {
        String name = attr(sp, "name");
        String value = sp.hasAttribute("value") ? sp.getAttribute("value") : sp.getTextContent().trim();
        try {
          item.setPropertyValue(name, value);
        }
        catch (IllegalArgumentException ex) {
          throw new RepositoryException("Bad value for " + item + "." + name + ": " + ex.getMessage());
        }
      }
      item.setTransient(false);
      item.takeChanges();
    }
  }

  static void collect(Element pElement, List<Element> pOut) {
    for (Element c : children(pElement, null)) {
      if ("add-item".equals(c.getTagName())) pOut.add(c);
      else collect(c, pOut);
    }
  }
}
