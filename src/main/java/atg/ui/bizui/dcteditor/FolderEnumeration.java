package atg.ui.bizui.dcteditor;

import atg.targeting.rules.ConstantRuleNode;
import atg.targeting.rules.InFoldersRuleTree;
import atg.ui.repository.model.RepositoryFolderNode;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/*
 * An enumeration for the folders in an InFolders rule tree.
 */

class FolderEnumeration implements Enumeration {
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/FolderEnumeration.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // ivars
  DynamicContentModel mModel;
  /**
   * mLength is fixed when the enumeration is built, so nodes added to the tree later are not
   * enumerated.
   */
  InFoldersRuleTree mRuleTree;
  int mLength, mNextIndex;

  // Caches
  String[] mIds;
  RepositoryFolderNode[] mItems;

  //-------------------------------------
  /**
   * Make an enumeration for the names of the folders mentioned in an
   * InFoldersRuleTree.
   */
  FolderEnumeration(DynamicContentModel pContentModel, InFoldersRuleTree pRuleTree) {
    mModel = pContentModel;
    mRuleTree = pRuleTree;
    mLength = pRuleTree.getNumNodes();
    mNextIndex = 0;
  }

  /**
   * Return the details of the next item in this enumeration as a String.
   */
  public
  Object nextElement()
    throws NoSuchElementException
  {
    RepositoryFolderNode folder;
    String name;

    // Both the folder and the ID lookup throw NoSuchElementException when the index is past the
    // end, which matches the Enumeration contract.
    if ((folder = getFolder(mNextIndex)) != null) {
      // Prefer the name of the node. If there is none, use the repository item
      // ID.
      if ((name = folder.getName()) != null && name.length() != 0) {
        // use the name
      } else {
        // An empty or null folder name falls back to the raw ID.
        name = getId(mNextIndex);
      }
    } else {
      Object[] args = { getId(mNextIndex) };
      // A folder the repository could not resolve is still listed, using the UNKNOWN_FOLDER_ID
      // message with the ID filled in.
      name = MessageFormat.format(Strings.UNKNOWN_FOLDER_ID, args);
    }

    mNextIndex++;
    return name;
  }

  /**
   * Return true if this enumeration has more elements, false if it has none.
   */
  public
  boolean hasMoreElements()
  {
    return (mNextIndex < mLength);
  }

  //-------------------------------------
  // other methods
  //-------------------------------------
  /**
   * Extract all of the folder IDs from the rule tree, then load all of the
   * folders from the repository in one shot.
   */
  protected
  void populateItems()
  {
    mIds = new String[mLength];

    for (int n = 0; n < mLength; n++) {
      // Every node of the tree must be a ConstantRuleNode with a non-null value; otherwise the
      // exception surfaces to callers as NoSuchElementException.
      ConstantRuleNode node = (ConstantRuleNode)mRuleTree.getNode(n);
      mIds[n] = node.getValue().toString();
    }

    // All folders are fetched in one call; mItems is taken to line up index for index with mIds.
    mItems = mModel.getRepositoryFolders(mIds);
  }

  /**
   * Get the (index)'th folder out of the rule tree.
   */
  protected
  RepositoryFolderNode getFolder(int index)
    throws NoSuchElementException
  {
    // Try to populate the list, caching the folder list.
    try {
      // Only mItems is checked, so a failure inside populateItems leaves mItems null and the load
      // is retried on the next call.
      if (mItems == null) {
        populateItems();
      }

      return mItems[index];
    } catch (Exception e) {
      // Catch all. Including one possible array index out of bounds.
      e.printStackTrace();
      // Every failure, including a bad cast or a repository error, becomes NoSuchElementException,
      // and the cause is only printed.
      throw new NoSuchElementException();
    }
  }

  /**
   * Get the (index)'th folder ID out of the rule tree.
   */
  protected
  String getId(int index)
    throws NoSuchElementException
  {
    // Try to populate the list, caching the folder list.
    try {
      if (mItems == null) {
        populateItems();
      }

      // mIds is filled before the folder lookup, so when getRepositoryFolders fails the IDs are
      // set but the retry still happens.
      return mIds[index];
    } catch (Exception e) {
      // Catch all. Including one possible array index out of bounds.
      throw new NoSuchElementException();
    }
  }
}
