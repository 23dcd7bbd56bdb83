// Stand-in for the platform's data collection API: a data listener that stores each data item
// (a log entry bean) as a new item of a repository.
package atg.service.datacollection;

import atg.beans.DynamicBeans;
import atg.nucleus.GenericService;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;

/**
 * Adds an item of itemDescriptorName to the repository for each data item: propertyMappings
 * entries "itemProperty=beanProperty" copy (dotted) bean properties of the data item into the
 * new item; the optional idProperty names the bean property giving the item's id. A data item
 * that cannot be stored is logged and dropped.
 */
public class RepositoryItemLogger extends GenericService implements DataCollector {
  MutableRepository mRepository;
  String mItemDescriptorName;
  String mIdProperty;
  String[] mPropertyMappings = new String[0];
  long mItemCount;

  /** Sets the repository items are added to. */
  public void setRepository(MutableRepository pRepository) { mRepository = pRepository; }
  /** Returns the repository items are added to. */
  public MutableRepository getRepository() { return mRepository; }

  /** Sets the item type added. */
  public void setItemDescriptorName(String pName) { mItemDescriptorName = pName; }
  /** Returns the item type added. */
  public String getItemDescriptorName() { return mItemDescriptorName; }

  /** Sets the bean property giving the item id (null: the repository makes one). */
  public void setIdProperty(String pIdProperty) { mIdProperty = pIdProperty; }
  /** Returns the bean property giving the item id. */
  public String getIdProperty() { return mIdProperty; }

  /** Sets the "itemProperty=beanProperty" mappings. */
  public void setPropertyMappings(String[] pMappings) { mPropertyMappings = pMappings == null ? new String[0] : pMappings; }
  /** Returns the "itemProperty=beanProperty" mappings. */
  public String[] getPropertyMappings() { return mPropertyMappings; }

  /** Returns the number of items added. */
  public long getItemCount() { return mItemCount; }

  public synchronized void addDataItem(Object pDataItem) {
    try {
      Object id = mIdProperty == null ? null : DynamicBeans.getSubPropertyValue(pDataItem, mIdProperty);
      MutableRepositoryItem item = mRepository.createItem(id == null ? null : id.toString(), mItemDescriptorName);
      for (String m : mPropertyMappings) {
        int eq = m.indexOf('=');
        if (eq < 0) continue;
        Object value = DynamicBeans.getSubPropertyValue(pDataItem, m.substring(eq + 1).trim());
        if (value != null) item.setPropertyValue(m.substring(0, eq).trim(), value);
      }
      mRepository.addItem(item);
      mItemCount++;
      if (isLoggingDebug()) logDebug("added " + item + " for " + pDataItem);
    }
    catch (Exception e) {
      if (isLoggingError()) logError("cannot store " + pDataItem, e);
    }
  }

  /** Items are added as they come; nothing is held. */
  public void flush() {}
}
