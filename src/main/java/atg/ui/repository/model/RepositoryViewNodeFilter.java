/*
 * Test on a repository view node: accept returns true to keep the node; RepositorySubViewFilter
 * keeps nodes that sit inside given parent views.
 */
package atg.ui.repository.model;

public interface RepositoryViewNodeFilter {
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/model/RepositoryViewNodeFilter.java#3 $$Change: 1174377 $";
    
  //---------------------------------------------------------------------------
  //---------------------------------------------------------------------------
  public boolean accept(RepositoryViewNode pNode);
  //---------------------------------------------------------------------------
  //---------------------------------------------------------------------------
}
