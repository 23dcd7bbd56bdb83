package atg.adapter.beans;

import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.content.ContentIndex;
import atg.repository.content.ContentRepositoryFolder;
import atg.repository.content.ContentRepositoryItem;

import com.objectspace.jgl.OrderedMap;

import java.util.Dictionary;
import java.util.Vector;

/***************************************************************************
 * Provides indexed information about the Beans contents, providing 
 * a folder and content view and an indexing facility for
 * queries based upon Bean property values. The
 * class is oriented towards handling a dynamic set of run
 * time indexed beans such as the Nucleus Component Registry.
 * @version $Id: //product/DPS/version/11.2/Java/atg/adapter/beans/BeanIndex.java#3 $$Change: 1174377 $
 */
public class BeanIndex
  extends ContentIndex
{
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/adapter/beans/BeanIndex.java#3 $$Change: 1174377 $";

  /***************************************************************************
   * Constructor
   */
  public BeanIndex ()
  {
  }   


  /***************************************************************************
   * Adds a new repository item to the repository.
   * @param pItem A newly created ContentRepositoryItem.  
   * If non-existant folders are referenced, these 
   * may be created in response.
   */
  public synchronized void addItem (ContentRepositoryItem pItem)
  {
    // A descriptor failure drops the rest of the indexing silently; by then the item may already
    // be in the id table.
    try {
      if (pItem != null)
        {
          RepositoryItemDescriptor descriptor = pItem.getItemDescriptor ();

          // The id table is filled before property indexing, so the item is findable by id even if
          // later steps fail.
          mIdTable.put (pItem.getRepositoryId(), pItem);
          addItemToPropertyMap (pItem, descriptor);
          // Folders are built last, from the item's deepest ancestor upward.
          createParentFolders (pItem);
        }
    } catch (RepositoryException exc) {
      // ignore exception
    }
  }

  /***************************************************************************
   * Puts a repository item into the property map hashtable. This
   * is an overridable method so that indexing can be customized 
   * for subclasses of this repository
   * @param pItem The item to be added
   * @param pItemDescriptor The items descriptor.
   */
  synchronized void addItemToPropertyMap (RepositoryItem pItem,
                                          RepositoryItemDescriptor pItemDescriptor)
  {
    if ((pItem == null) || (pItemDescriptor == null))
      return;
    String[] propertyNames = pItemDescriptor.getPropertyNames ();
    if (propertyNames == null)
      return;
    int len = propertyNames.length;
    for (int c = 0; c < len; c++)
      {
        String propertyName = propertyNames[c];

        // Get property value from repository item
        Object propertyValue = pItem.getPropertyValue (propertyName);
        // Null property values are indexed under the empty string, so items lacking a value can
        // still be found.
        if (propertyValue == null)
          propertyValue = "";

        // Special objects can be indexed as is
        if (propertyValue instanceof String ||
            propertyValue instanceof Number)
          addItemToPropertyValueMap
            (mPropertyTable, propertyName, propertyValue, pItem);
        else
          {
            // Detects multi row properties
            if (propertyValue instanceof Object[])
              {
                // Arrays and Vectors index the item once per element, so a query on any element
                // matches the item.
                Object[] sequence = (Object[])propertyValue;
                int numItems = sequence.length;
                for (int i = 0; i < numItems; i++)
                  addItemToPropertyValueMap
                    (mPropertyTable, propertyName, sequence[i], pItem);
              }
            else if (propertyValue instanceof Vector)
              {   
                Vector sequence = (Vector)propertyValue;        
                int numItems = sequence.size ();
                for (int i = 0; i < numItems; i++)
                  addItemToPropertyValueMap (mPropertyTable, propertyName,  sequence.elementAt (i), pItem);
              }
            else
              {
                // Fall back to adding to index as is
                addItemToPropertyValueMap
                  (mPropertyTable, propertyName, propertyValue, pItem);
              }
          }
      }
  }


  /***************************************************************************
   * Adds an item to an ordered map.  Uses the property value as the sort
   * key, and a Vector of items associated with that value as the sorted
   * element.  This allows items to be sorted according to property and by
   * property value.
   */
  synchronized void addItemToPropertyValueMap
  (Dictionary pPropertyMap,
   String     pPropertyName,
   Object     pPropertyValue,
   RepositoryItem pItem)
  {
    // Only null elements inside arrays or Vectors reach here as null; they are skipped.
    if (pPropertyValue == null)
      return; 
    OrderedMap propertyValueMap = getPropertyValueMap (pPropertyMap, pPropertyName);
    if (propertyValueMap == null)
      {
        // A value map is created lazily per property name and ordered by the index's comparator,
        // so values of one property must be mutually comparable.
        propertyValueMap = new OrderedMap (getOrderedComparator());
        setPropertyValueMap (pPropertyMap, pPropertyName, propertyValueMap);
      }
    Vector array = (Vector)propertyValueMap.get (pPropertyValue);
    if (array != null)
      {
        // Only add if not already in array
        boolean found = false;
        int num = array.size ();
        for (int c = 0; c < num; c++)
          {
            RepositoryItem item = (RepositoryItem)array.elementAt (c);
            // Items are deduplicated by repository id rather than object identity, so re-adding an
            // item with the same id keeps the first instance.
            if (item.getRepositoryId().equals (pItem.getRepositoryId ()))
              {
                found = true;
                break;
              }
          }
        if (!found)
          array.addElement (pItem);
      }
    else
      {
        array = new Vector ();
        array.addElement (pItem);
        propertyValueMap.put (pPropertyValue, array);
      }
  }


  /***************************************************************************
   * Parses all folders from pItem's descriptor, and adds them to
   * the folder list.
   */
  protected synchronized void createParentFolders (ContentRepositoryItem pItem)
    throws RepositoryException
  {
    if (pItem == null)
      return;

    String[] ancestorFolderIds = pItem.getAncestorFolderIds ();
    if (ancestorFolderIds != null)
      {
        int len = ancestorFolderIds.length;
        if (len > 0)
          {
            // Only the immediate parent is created here; insertFolderIntoTable recurses up to the
            // root.
            String parentFolderId = ancestorFolderIds [len - 1];
            createContentFolder (parentFolderId, false, pItem.getRepositoryId(), pItem.getItemPath());
          }
      }
  }


  /***************************************************************************
   * Creates a new folder for this id; used to help create all
   * parent's folders recursively.
   * @exception RepositoryException - unexpected error: should never be thrown here
   */
  protected synchronized void createContentFolder (String pFolderId,
                                                   boolean pChildFolder, String pChildId, String pChildPath)
    throws RepositoryException
  {
    // An existing folder is reused so repeated children accumulate on one instance.
    BeanContentFolder folder = (BeanContentFolder)mFolderTable.get (pFolderId);
    if (folder == null)
      {
        // Folder path and id are the same string for this repository.
        String itemPath = pFolderId;  // there really isn't much of a path for a Bean based repository
        String itemDisplayName = null;
        if (pFolderId.equals ("/"))
          itemDisplayName = "/";
        else
          itemDisplayName = generateName (itemPath);

        // Find all parents
        String[] ancestorFolderIds = generateAncesterFolderIds (pFolderId);
        String[] ancestorFolderPaths = generateAncesterFolderPaths (pFolderId);

        // Create folders
        folder = new BeanContentFolder
          (pFolderId, itemPath, itemDisplayName, ancestorFolderPaths, ancestorFolderIds);
      }
    // A false flag means the child is a content item; true means a subfolder.
    if (!pChildFolder)
      {
        folder.addChildContentPath (pChildPath);
        folder.addChildContentId (pChildId);
      }
    else
      {
        folder.addChildFolderPath (pChildPath);
        folder.addChildFolderId (pChildId);
      }
    // The folder is re-inserted even when it already existed; the put simply overwrites the same
    // entry, while the parent is asked to record this folder again, which the add methods ignore
    // as a duplicate.
    insertFolderIntoTable (folder);
  }


  /***************************************************************************
   * Inserts this folder into the folder hash table; this also handles
   * creation of any parent folders up the tree.
   * @exception RepositoryException - unexpected error: should never be thrown here
   * @param pFolder Folder to insert into the table
   */
  void insertFolderIntoTable (ContentRepositoryFolder pFolder)
    throws RepositoryException
  {
    // Recursion ends at a folder with no ancestors, such as the root.
    String[] ancestors = pFolder.getAncestorFolderIds ();
    if (ancestors != null)
      {
        // The last ancestor is the direct parent; this folder is registered as a child folder of
        // it.
        int index = ancestors.length - 1;
        if (index >= 0)
          createContentFolder (ancestors [index], true, pFolder.getFolderId(), pFolder.getItemPath());
      }
    // Put happens after the parents are created, so each ancestor is stored before its descendant.
    mFolderTable.put (pFolder.getFolderId (), pFolder);
  }
}
