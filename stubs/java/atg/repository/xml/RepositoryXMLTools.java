// Stand-in for the platform's repository XML services: writes items as XML documents and reads
// such documents back (item type, id, property values).
package atg.repository.xml;

import atg.nucleus.Nucleus;
import atg.repository.MutableRepositoryItem;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryPropertyDescriptor;
import atg.repository.RepositoryView;
import atg.repository.QueryBuilder;
import atg.repository.Query;

import java.io.File;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * The XML form of an item:
 * <pre>
 * &lt;user repository="/atg/userprofiling/ProfileAdapterRepository" ID="u1"&gt;
 *   &lt;login&gt;alice&lt;/login&gt;                        scalar (dates as yyyy-MM-dd HH:mm:ss)
 *   &lt;homeAddress ID="a1"/&gt;                           item reference
 *   &lt;roles&gt;&lt;item ID="r1"/&gt;&lt;item ID="r2"/&gt;&lt;/roles&gt;   references
 *   &lt;previousPasswords&gt;&lt;value&gt;x&lt;/value&gt;&lt;/previousPasswords&gt;
 *   &lt;attributes&gt;&lt;entry key="k"&gt;v&lt;/entry&gt;&lt;/attributes&gt;   map
 * &lt;/user&gt;
 * </pre>
 * The root element names the item type (or its itemDescriptor attribute does); the repository
 * attribute names the repository component (else the default repository is used).
 */
public class RepositoryXMLTools {
  static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
  Repository mDefaultRepository;

  /** Makes tools using a default repository for documents that name none. */
  public RepositoryXMLTools(Repository pDefaultRepository) { mDefaultRepository = pDefaultRepository; }

  /** A parsed item document. */
  public static class ParsedItem {
    /** The repository. */
    public Repository mRepository;
    /** The item type. */
    public RepositoryItemDescriptor mDescriptor;
    /** The id, or null. */
    public String mId;
    /** Property elements by property name. */
    public final Map<String, Element> mProperties = new LinkedHashMap<>();
  }

  //-------------------------------------
  // Writing

  /** Writes an item as XML; pIncluded/pExcluded (may be null) restrict the properties. */
  public String toXML(RepositoryItem pItem, Set<String> pIncluded, Set<String> pExcluded, String pRepositoryPath) throws RepositoryException {
    RepositoryItemDescriptor d = pItem.getItemDescriptor();
    StringBuilder sb = new StringBuilder();
    sb.append('<').append(d.getItemDescriptorName().replace(' ', '_'));
    if (pRepositoryPath != null) sb.append(" repository=\"").append(esc(pRepositoryPath)).append('"');
    if (d.getItemDescriptorName().indexOf(' ') >= 0) sb.append(" itemDescriptor=\"").append(esc(d.getItemDescriptorName())).append('"');
    sb.append(" ID=\"").append(esc(pItem.getRepositoryId())).append("\">\n");
    for (Object o : d.getPropertyDescriptors()) {
      if (!(o instanceof RepositoryPropertyDescriptor)) continue;
      RepositoryPropertyDescriptor pd = (RepositoryPropertyDescriptor) o;
      String n = pd.getName();
      if (pd.isIdProperty() || !pd.isReadable() || (pIncluded != null && !pIncluded.contains(n)) || (pExcluded != null && pExcluded.contains(n))) continue;
      Object v = pItem.getPropertyValue(n);
      if (v == null) continue;
      sb.append("  <").append(n);
      if (v instanceof RepositoryItem) sb.append(" ID=\"").append(esc(((RepositoryItem) v).getRepositoryId())).append("\"/>\n");
      else if (v instanceof Map) {
        sb.append('>');
        for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) sb.append(value("entry", e.getValue(), " key=\"" + esc(String.valueOf(e.getKey())) + "\""));
        sb.append("</").append(n).append(">\n");
      }
      else if (v instanceof Collection || v instanceof Object[]) {
        sb.append('>');
        for (Object e : v instanceof Collection ? (Collection<?>) v : java.util.Arrays.asList((Object[]) v)) sb.append(value(e instanceof RepositoryItem ? "item" : "value", e, ""));
        sb.append("</").append(n).append(">\n");
      }
      else sb.append('>').append(esc(text(v))).append("</").append(n).append(">\n");
    }
    sb.append("</").append(d.getItemDescriptorName().replace(' ', '_')).append(">\n");
    return sb.toString();
  }

  static String value(String pTag, Object pValue, String pAttrs) {
    if (pValue instanceof RepositoryItem) return "<" + pTag + pAttrs + " ID=\"" + esc(((RepositoryItem) pValue).getRepositoryId()) + "\"/>";
    return "<" + pTag + pAttrs + ">" + esc(text(pValue)) + "</" + pTag + ">";
  }

  static String text(Object pValue) {
    return pValue instanceof Date ? new SimpleDateFormat(DATE_FORMAT).format((Date) pValue) : String.valueOf(pValue);
  }

  static String esc(String pText) {
    return pText == null ? "" : pText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  //-------------------------------------
  // Reading

  /** Parses an item document. */
  public ParsedItem parse(String pXML) throws RepositoryException {
    Element root;
    try {
      DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
      f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      Document doc = f.newDocumentBuilder().parse(new InputSource(new StringReader(pXML)));
      root = doc.getDocumentElement();
    }
    catch (Exception e) {
      throw new RepositoryException("Not an item document: " + e.getMessage(), e);
    }
    ParsedItem p = new ParsedItem();
    String repo = root.getAttribute(XMLSchemaConstants.REPOSITORY);
    if (!repo.isEmpty() && Nucleus.getGlobalNucleus() != null) {
      Object r = Nucleus.getGlobalNucleus().resolveName(repo);
      if (!(r instanceof Repository)) throw new RepositoryException("No repository " + repo);
      p.mRepository = (Repository) r;
    }
    else p.mRepository = mDefaultRepository;
    if (p.mRepository == null) throw new RepositoryException("The item document names no repository");
    String type = root.getAttribute(XMLSchemaConstants.ITEM_DESCRIPTOR);
    p.mDescriptor = p.mRepository.getItemDescriptor(type.isEmpty() ? root.getTagName() : type);
    String id = root.getAttribute(XMLSchemaConstants.REPOSITORY_ID);
    p.mId = id.isEmpty() ? null : id;
    for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
      if (n instanceof Element) p.mProperties.put(((Element) n).getTagName(), (Element) n);
    return p;
  }

  static List<Element> children(Element pElement) {
    List<Element> l = new ArrayList<>();
    for (Node n = pElement.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) l.add((Element) n);
    return l;
  }

  /** Returns the value a property element gives (items looked up by id). */
  public Object valueOf(ParsedItem pItem, String pName, Element pElement, boolean pEmptyTagIsNull, boolean pEmptyTagIsEmptyString)
      throws RepositoryException {
    RepositoryPropertyDescriptor pd = (RepositoryPropertyDescriptor) pItem.mDescriptor.getPropertyDescriptor(pName);
    if (pd == null) throw new RepositoryException("No property " + pName + " in " + pItem.mDescriptor.getItemDescriptorName());
    String id = pElement.getAttribute(XMLSchemaConstants.REPOSITORY_ID);
    if (!id.isEmpty()) return item(pd.getPropertyItemDescriptor(), id);
    List<Element> kids = children(pElement);
    if (kids.isEmpty()) {
      String t = pElement.getTextContent();
      if (t.isEmpty() && !pd.isMultiValued()) return pEmptyTagIsEmptyString && !pEmptyTagIsNull ? "" : null;
      return pd.isMultiValued() && t.trim().isEmpty() ? pd.createEmptyValue() : pd.convertValue(t.trim());
    }
    if (Map.class.isAssignableFrom(pd.getPropertyType())) {
      Map<Object, Object> m = new LinkedHashMap<>();
      for (Element e : kids) m.put(e.getAttribute("key"), element(pd.getComponentItemDescriptor(), e));
      return pd.convertValue(m);
    }
    Collection<Object> c = Set.class.isAssignableFrom(pd.getPropertyType()) ? new LinkedHashSet<>() : new ArrayList<>();
    for (Element e : kids) c.add(element(pd.getComponentItemDescriptor(), e));
    return pd.convertValue(c);
  }

  Object element(RepositoryItemDescriptor pItemType, Element pElement) throws RepositoryException {
    String id = pElement.getAttribute(XMLSchemaConstants.REPOSITORY_ID);
    return id.isEmpty() ? pElement.getTextContent().trim() : item(pItemType, id);
  }

  static RepositoryItem item(RepositoryItemDescriptor pType, String pId) throws RepositoryException {
    if (pType == null) throw new RepositoryException("Item reference " + pId + " for a property that holds no items");
    RepositoryItem i = pType.getRepository().getItem(pId, pType.getItemDescriptorName());
    if (i == null) throw new RepositoryException("No " + pType.getItemDescriptorName() + " with id " + pId);
    return i;
  }

  /** Sets the properties a document gives on an item. */
  public void apply(ParsedItem pParsed, MutableRepositoryItem pItem, boolean pEmptyTagIsNull, boolean pEmptyTagIsEmptyString)
      throws RepositoryException {
    for (Map.Entry<String, Element> e : pParsed.mProperties.entrySet()) {
      try {
        pItem.setPropertyValue(e.getKey(), valueOf(pParsed, e.getKey(), e.getValue(), pEmptyTagIsNull, pEmptyTagIsEmptyString));
      }
      catch (IllegalArgumentException ex) {
        throw new RepositoryException(ex.getMessage());
      }
    }
  }

  /** Returns the items matching a document on the given properties (ID: the id). */
  public RepositoryItem[] getRepositoryItemsFromXML(String pXML, String[] pMatchProperties) throws MatchException {
    try {
      ParsedItem p = parse(pXML);
      if (pMatchProperties == null || pMatchProperties.length == 0) pMatchProperties = new String[] { XMLSchemaConstants.REPOSITORY_ID };
      RepositoryView view = p.mDescriptor.getRepositoryView();
      QueryBuilder b = view.getQueryBuilder();
      List<Query> qs = new ArrayList<>();
      for (String m : pMatchProperties) {
        if (XMLSchemaConstants.REPOSITORY_ID.equals(m)) {
          if (p.mId == null) return new RepositoryItem[0]; // a document without an id matches no stored item
          qs.add(b.createIdMatchingQuery(new String[] { p.mId }));
        }
        else {
          Element e = p.mProperties.get(m);
          if (e == null) throw new MatchException("The document has no " + m + " to match on");
          qs.add(b.createComparisonQuery(b.createPropertyQueryExpression(m),
            b.createConstantQueryExpression(valueOf(p, m, e, true, false)), QueryBuilder.EQUALS));
        }
      }
      RepositoryItem[] items = view.executeQuery(b.createAndQuery(qs.toArray(new Query[0])));
      if (items == null) throw new MatchException("No " + p.mDescriptor.getItemDescriptorName() + " matches the document");
      return items;
    }
    catch (RepositoryException e) {
      throw new MatchException(e.getMessage(), e);
    }
  }

  /** Returns the included (include="true") and excluded (include="false") property names of a mapping file. */
  static Set<String>[] mapping(String pMappingFile) throws RepositoryException {
    Set<String> inc = new LinkedHashSet<>(), exc = new LinkedHashSet<>();
    if (pMappingFile != null) {
      File f = null;
      Nucleus n = Nucleus.getGlobalNucleus();
      if (n != null) for (File dir : n.getConfigPath()) if (new File(dir, pMappingFile).isFile()) f = new File(dir, pMappingFile);
      if (f == null) f = new File(pMappingFile);
      try {
        DocumentBuilderFactory df = DocumentBuilderFactory.newInstance();
        df.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Element root = df.newDocumentBuilder().parse(f).getDocumentElement();
        org.w3c.dom.NodeList l = root.getElementsByTagName("property");
        for (int i = 0; i < l.getLength(); i++) {
          Element p = (Element) l.item(i);
          ("false".equalsIgnoreCase(p.getAttribute("include")) ? exc : inc).add(p.getAttribute("name"));
        }
      }
      catch (Exception e) {
        throw new RepositoryException("Cannot read mapping file " + pMappingFile + ": " + e.getMessage(), e);
      }
    }
    return new Set[] { inc.isEmpty() ? null : inc, exc };
  }
}
