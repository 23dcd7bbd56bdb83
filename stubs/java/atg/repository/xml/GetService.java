// Stand-in for the platform's repository XML services: writes items as XML documents.
package atg.repository.xml;

import atg.nucleus.GenericService;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;

import java.util.Set;

/** Writes items as XML documents (see {@link RepositoryXMLTools}), restricted by a mapping file. */
public class GetService extends GenericService {
  Repository mDefaultRepository;

  /** Returns the repository used for documents that name none. */
  public Repository getDefaultRepository() { return mDefaultRepository; }
  /** Sets the repository used for documents that name none. */
  public void setDefaultRepository(Repository pRepository) { mDefaultRepository = pRepository; }

  /** Returns the XML tools of this service. */
  public RepositoryXMLTools getRepositoryXMLTools() { return new RepositoryXMLTools(mDefaultRepository); }

  /**
   * Returns an item as XML. A mapping file (in the config path or file system) lists
   * {@code <property name include="true|false">} elements: with included ones only they are written,
   * excluded ones are left out.
   */
  public String getItemAsXML(RepositoryItem pItem, String pMappingFile) throws GetException {
    if (pItem == null) throw new GetException("No item");
    try {
      Set<String>[] m = RepositoryXMLTools.mapping(pMappingFile);
      String path = getNucleus() == null ? null : getNucleus().getAbsoluteNameOf(pItem.getRepository());
      return getRepositoryXMLTools().toXML(pItem, m[0], m[1], path);
    }
    catch (RepositoryException e) {
      throw new GetException(e.getMessage(), e);
    }
  }
}
