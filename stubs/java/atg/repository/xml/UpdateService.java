// Stand-in for the platform's repository XML services: updates items from XML documents.
package atg.repository.xml;

import atg.nucleus.GenericService;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;

/** Updates the one item a document matches with the properties the document gives. */
public class UpdateService extends GenericService {
  Repository mDefaultRepository;
  int mMaxItemsToUpdate = 1;

  /** Returns the repository used for documents that name none. */
  public Repository getDefaultRepository() { return mDefaultRepository; }
  /** Sets the repository used for documents that name none. */
  public void setDefaultRepository(Repository pRepository) { mDefaultRepository = pRepository; }
  /** Returns how many matching items may be updated at once. */
  public int getMaxItemsToUpdate() { return mMaxItemsToUpdate; }
  /** Sets how many matching items may be updated at once. */
  public void setMaxItemsToUpdate(int pMax) { mMaxItemsToUpdate = pMax; }

  /** Updates the items the document matches on the given properties (ID: the id). */
  public void updateItem(String pXML, String[] pMatchProperties) throws MaxNumberItemsException, UpdateException, MatchException {
    RepositoryXMLTools tools = new RepositoryXMLTools(mDefaultRepository);
    RepositoryItem[] items = tools.getRepositoryItemsFromXML(pXML, pMatchProperties);
    if (items.length > mMaxItemsToUpdate)
      throw new MaxNumberItemsException(items.length + " items match the document; at most " + mMaxItemsToUpdate + " may be updated");
    try {
      RepositoryXMLTools.ParsedItem p = tools.parse(pXML);
      if (!(p.mRepository instanceof MutableRepository)) throw new UpdateException("Repository is not mutable: " + p.mRepository);
      MutableRepository r = (MutableRepository) p.mRepository;
      for (RepositoryItem i : items) {
        MutableRepositoryItem m = r.getItemForUpdate(i.getRepositoryId(), i.getItemDescriptor().getItemDescriptorName());
        tools.apply(p, m, true, false);
        r.updateItem(m);
      }
    }
    catch (RepositoryException e) {
      throw new UpdateException(e.getMessage(), e);
    }
  }
}
