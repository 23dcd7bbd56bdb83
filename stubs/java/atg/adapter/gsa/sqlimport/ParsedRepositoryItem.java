// Stand-in for the platform's SQL repository import: an item (id, type, property values as text)
// read for a direct SQL import.
package atg.adapter.gsa.sqlimport;

import atg.repository.MutableRepository;

import java.util.LinkedHashMap;
import java.util.Map;

/** An item to import: id, item type, repository, operation and property values as text. */
public class ParsedRepositoryItem {
  final String mRepositoryId;
  final String mItemDescriptorName;
  final MutableRepository mRepository;
  final OperationType mOperation;
  final Object mSource;
  final Map<String, String> mValues = new LinkedHashMap<>();

  /** Makes an item to import; pSource is where it was read from (or null). */
  public ParsedRepositoryItem(String pRepositoryId, String pItemDescriptorName, MutableRepository pRepository,
      OperationType pOperation, Object pSource) {
    mRepositoryId = pRepositoryId;
    mItemDescriptorName = pItemDescriptorName;
    mRepository = pRepository;
    mOperation = pOperation;
    mSource = pSource;
  }

  /**
   * Sets a property value (as text). pAppend adds to the values already given (comma-separated);
   * pRemove records the value to be removed (given as "-value").
   */
  public void setPropertyValue(String pName, String pValue, boolean pAppend, boolean pRemove) {
    String v = pRemove ? "-" + pValue : pValue;
    if (pAppend && mValues.containsKey(pName)) v = mValues.get(pName) + "," + v;
    mValues.put(pName, v);
  }

  /** Returns the id. */
  public String getRepositoryId() { return mRepositoryId; }
  /** Returns the item type's name. */
  public String getItemDescriptorName() { return mItemDescriptorName; }
  /** Returns the repository. */
  public MutableRepository getRepository() { return mRepository; }
  /** Returns the operation. */
  public OperationType getOperation() { return mOperation; }
  /** Returns the property values (as text). */
  public Map<String, String> getPropertyValues() { return mValues; }
}
