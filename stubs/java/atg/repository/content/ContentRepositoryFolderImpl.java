// Stand-in for the platform's content repository API: a folder held in memory.
package atg.repository.content;

import java.io.Serializable;

/** A folder with fixed ancestors and (growable) children. */
public class ContentRepositoryFolderImpl implements ContentRepositoryFolder, Serializable {
  protected String mFolderId;
  protected String mItemPath;
  protected String mItemDisplayName;
  protected String[] mAncestorFolderPaths;
  protected String[] mAncestorFolderIds;
  protected String[] mChildFolderPaths;
  protected String[] mChildFolderIds;
  protected String[] mChildContentPaths;
  protected String[] mChildContentIds;

  /** Makes a folder; child arrays may be null. */
  public ContentRepositoryFolderImpl(String pFolderId, String pItemPath, String pItemDisplayName,
      String[] pAncestorFolderPaths, String[] pAncestorFolderIds, String[] pChildFolderPaths,
      String[] pChildFolderIds, String[] pChildContentPaths, String[] pChildContentIds) {
    mFolderId = pFolderId;
    mItemPath = pItemPath;
    mItemDisplayName = pItemDisplayName;
    mAncestorFolderPaths = pAncestorFolderPaths;
    mAncestorFolderIds = pAncestorFolderIds;
    mChildFolderPaths = pChildFolderPaths;
    mChildFolderIds = pChildFolderIds;
    mChildContentPaths = pChildContentPaths;
    mChildContentIds = pChildContentIds;
  }

  public String getFolderId() { return mFolderId; }
  public String getItemPath() { return mItemPath; }
  public String getItemDisplayName() { return mItemDisplayName; }
  /** Returns the paths of the folders above, root first. */
  public String[] getAncestorFolderPaths() { return mAncestorFolderPaths; }
  public String[] getAncestorFolderIds() { return mAncestorFolderIds; }
  public String[] getChildFolderIds() { return mChildFolderIds; }
  public String[] getChildContentPaths() { return mChildContentPaths; }

  public String toString() { return "Folder[" + mItemPath + "]"; }
}
