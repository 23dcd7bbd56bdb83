package atg.adapter.beans;

import atg.repository.content.ContentRepositoryFolderImpl;

/****************************************************************************
 * A class to store information about the contents of a BeanIndex entry
 * formatted as a ContentFolder.
 */
public class BeanContentFolder 
	extends ContentRepositoryFolderImpl
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/adapter/beans/BeanContentFolder.java#3 $$Change: 1174377 $";

  // attributes
  String[] mAncestorFolderPaths = null;
  /**
   * Child arrays start null; getters return null until the first add, never an empty array.
   */
  String[] mAncestorFolderIds = null;
  String[] mChildFolderPaths = null;
  String [] mChildFolderIds = null;
  String[] mChildContentPaths = null;
  String[] mChildContentIds = null;


/****************************************************************************
 * Constructor
 */
public BeanContentFolder (String pFolderId, String pItemPath,
		String pItemDisplayName,
		String[] pAncestorFolderPaths, String[] pAncestorFolderIds)
{
	// The four null arguments leave the superclass child lists empty; the child arrays here are
	// kept separately and filled through the add methods.
	super (pFolderId, pItemPath, pItemDisplayName, 
		pAncestorFolderPaths, pAncestorFolderIds, null, null, null, null);
}


public String[] getChildFolderPaths()
{
	return mChildFolderPaths;
}


@Override
public String[] getChildFolderIds()
{
	return mChildFolderIds;
}


@Override
public String[] getChildContentPaths()
{
	return mChildContentPaths;
}


public String [] getChildContentIds()
{
	return mChildContentIds;
}


/****************************************************************************
 * Add a new content path to the list of children of this folder.
 */
public synchronized void addChildContentPath (String pPath)
{
	// Each add replaces the field with a new array, so a caller holding an earlier getter result
	// keeps the old contents.
	mChildContentPaths = addArrayElement (pPath, mChildContentPaths);
}


/****************************************************************************
 * Add a new content id to the list of children of this folder.
 */
public synchronized void addChildContentId  (String pId)
{
	mChildContentIds = addArrayElement (pId, mChildContentIds);
}


/****************************************************************************
 * Add a new folder path to the list of children of this folder.
 */
public synchronized void addChildFolderPath (String pPath)
{
	mChildFolderPaths = addArrayElement (pPath, mChildFolderPaths);
}


/****************************************************************************
 * Add a new folder id to the list of children of this folder.
 */
public synchronized void addChildFolderId (String pId)
{
	mChildFolderIds = addArrayElement (pId, mChildFolderIds);
}


/****************************************************************************
 * Utility method to add a new element to an array of Strings.  The
 * array may be null.
 */
private String[] addArrayElement (String pNewElement, String[] pSourceArray)
{
	// Check if new element is there already
	int size = 0;
	// A null source array is treated as empty, so the first add yields a one-element array.
	if (pSourceArray != null)
		size = pSourceArray.length;
	// Duplicates are ignored: the same array is returned unchanged. A null existing element would
	// throw here, since equals is called on it.
	if (size > 0)
		for (int c = 0; c < size; c++)
			if (pSourceArray [c].equals (pNewElement))
				return pSourceArray;

	// Create an expanded child paths array
	String[] newArray = new String [size+1];

	// Copy over previous elements
	if (pSourceArray != null)
		System.arraycopy (pSourceArray, 0, newArray, 0, size);

	// Add this new one at end
	newArray [newArray.length - 1] = pNewElement;
	// Example: adding "c" to {"a","b"} yields a new three-element array {"a","b","c"}; adding "a"
	// again returns the original array.
	return newArray;
}


}
