/*
 * Admin panel built from a UI template. The constructor creates a context, registers itself in it
 * under Admin, pulls the folder tree, the item table and the root panel out by name, and puts that
 * panel in its center. chooseItem and chooseFolder switch the chooser cards between the item and
 * folder views.
 */
package atg.ui.bizui;

import atg.ui.builder.OuterAdminPanel;
import atg.ui.repository.MultiRepositoryItemTable;
import atg.ui.repository.RepositoryGenericFolderTree;
import atg.ui.xuill.Xuill;
import atg.xcl.XclContext;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class TestFoldersAdmin extends OuterAdminPanel {

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/TestFoldersAdmin.java#3 $$Change: 1174377 $";

  protected RepositoryGenericFolderTree mTree;
  protected MultiRepositoryItemTable mTable;
  protected XclContext mContext;

  public TestFoldersAdmin() {
    setLayout(new BorderLayout());
    mContext = getContext();
    // The panel registers itself in the context before the element lookups below run.
    mContext.putElement("Admin", this);
    mTree = (RepositoryGenericFolderTree) mContext.getElement("FolderTree");
    mTable = (MultiRepositoryItemTable) mContext.getElement("ItemTable");
    
    add ((JPanel) mContext.getElement("Panel"),
         BorderLayout.CENTER);
  }

  /**
   * Runs from the constructor, so an overriding subclass version runs before that subclass's own
   * fields are initialized.
   */
  protected XclContext getContext() {
    return Xuill.getTemplate("atg.ui.bizui.testFoldersTemplate").createContext();
  }

  /**
   * Both methods fire a card selection for the "chooser" cards, naming either the item card or the
   * folder card.
   */
  public void chooseItem() { fireCardSelectionEvent("chooser", "item"); }
  public void chooseFolder() { fireCardSelectionEvent("chooser", "folder"); }

}
