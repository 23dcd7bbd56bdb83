/*
 * Accepts a view node when it equals one of the given parent views or lies anywhere below one of
 * them in the subview tree. accept tries each parent in turn and stops at the first match, and
 * contains walks one parent's tree depth first through getViews.
 */
package atg.ui.repository.model;

public class RepositorySubViewFilter implements RepositoryViewNodeFilter {
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/model/RepositorySubViewFilter.java#3 $$Change: 1174377 $";
    
  RepositoryViewNode[] mParentNodes;
  //---------------------------------------------------------------------------
  //---------------------------------------------------------------------------
  public RepositorySubViewFilter(RepositoryViewNode pParentNode) {
    // A single parent is wrapped in a one-element array so that accept handles both constructors
    // with the same loop.
    mParentNodes = new RepositoryViewNode[1];
    mParentNodes[0] = pParentNode;
  }

  public RepositorySubViewFilter(RepositoryViewNode[] pParentNodes) {
    mParentNodes = pParentNodes;
  }
  //---------------------------------------------------------------------------
  //---------------------------------------------------------------------------
  public boolean accept(RepositoryViewNode pNode) {
    for(int i = 0; i < mParentNodes.length; i++) {
      if(contains(mParentNodes[i], pNode))
        return true;
    }

    return false;
  }
  
  //---------------------------------------------------------------------------
  //---------------------------------------------------------------------------
  private static boolean contains(RepositoryViewNode pParentNode, RepositoryViewNode pNode) {
    // The match uses equals, so a parent counts as containing itself.
    if(pParentNode.equals(pNode))
      return true;

    RepositoryViewNode[] children = pParentNode.getViews();

    // A null child array marks a leaf and ends the search on that branch, returning false for it.
    for(int i = 0; children != null && i < children.length; i++) {
      if(contains(children[i], pNode))
        return true;
    }

    return false;
  }

  //---------------------------------------------------------------------------
  //---------------------------------------------------------------------------
}
