// Stand-in for the platform's repository XML services: creates items from XML documents.
package atg.repository.xml;

import atg.nucleus.GenericService;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;

/** Creates (and optionally adds) items from XML documents (see {@link RepositoryXMLTools}). */
public class AddService extends GenericService {
  Repository mDefaultRepository;
  boolean mValidate;
  boolean mEmptyTagIsNull = true;
  boolean mMissingTagIsNull;
  boolean mEmptyTagIsEmptyString;

  /** Returns the repository used for documents that name none. */
  public Repository getDefaultRepository() { return mDefaultRepository; }
  /** Sets the repository used for documents that name none. */
  public void setDefaultRepository(Repository pRepository) { mDefaultRepository = pRepository; }
  /** Returns true if documents are checked against the item type (unknown properties fail). */
  public boolean isValidate() { return mValidate; }
  /** Sets whether documents are checked. */
  public void setValidate(boolean pValidate) { mValidate = pValidate; }
  /** Returns true if an empty element means null. */
  public boolean isEmptyTagIsNull() { return mEmptyTagIsNull; }
  /** Sets whether an empty element means null. */
  public void setEmptyTagIsNull(boolean pValue) { mEmptyTagIsNull = pValue; }
  /** Returns true if a missing element means null. */
  public boolean isMissingTagIsNull() { return mMissingTagIsNull; }
  /** Sets whether a missing element means null. */
  public void setMissingTagIsNull(boolean pValue) { mMissingTagIsNull = pValue; }
  /** Returns true if an empty element means the empty string. */
  public boolean isEmptyTagIsEmptyString() { return mEmptyTagIsEmptyString; }
  /** Sets whether an empty element means the empty string. */
  public void setEmptyTagIsEmptyString(boolean pValue) { mEmptyTagIsEmptyString = pValue; }

  /**
   * Creates an item from a document (with the document's ID, if any) and sets its properties; adds
   * it to its repository if pPersist, else returns it transient.
   */
  public RepositoryItem addItem(String pXML, boolean pValidate, boolean pEmptyTagIsNull, boolean pMissingTagIsNull,
      boolean pPersist, boolean pEmptyTagIsEmptyString) throws AddException {
    try {
      RepositoryXMLTools tools = new RepositoryXMLTools(mDefaultRepository);
      RepositoryXMLTools.ParsedItem p = tools.parse(pXML);
      if (!(p.mRepository instanceof MutableRepository)) throw new AddException("Repository is not mutable: " + p.mRepository);
      MutableRepository r = (MutableRepository) p.mRepository;
      String type = p.mDescriptor.getItemDescriptorName();
      MutableRepositoryItem item = p.mId == null ? r.createItem(type) : r.createItem(p.mId, type);
      // This stub ignores pValidate and pMissingTagIsNull: an unknown property always fails, and a
      // missing element leaves its property as created. The platform's service applies both flags.
      tools.apply(p, item, pEmptyTagIsNull, pEmptyTagIsEmptyString);
      return pPersist ? r.addItem(item) : item;
    }
    catch (RepositoryException e) {
      throw new AddException(e.getMessage(), e);
    }
  }
}
