/*
 * A combo box of RepositoryNode items that selects the first item when it is built with any items
 * and can select an item by repository name.
 */
package atg.ui.repository;

import atg.ui.common.DevComboBox;
import atg.ui.repository.model.RepositoryNode;

//-------------------------------------
/**
 * A DevComboBox that contains RepositoryNodes
**/

public class RepositoryComboBox
  extends DevComboBox
{
  /**
   *  RCS Version and Locker ID
  **/
  public static String CLASS_VERSION =
  "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/RepositoryComboBox.java#3 $$Change: 1174377 $";

  //-------------------------------------
  //-------------------------------------
  // Constructors
  //-------------------------------------

  public RepositoryComboBox() {
  	super();
	// Preselects the first repository when the box is not empty.
	if (getItemCount() > 0)
	  setSelectedIndex(0);
  }

  //-------------------------------------

  public RepositoryComboBox(RepositoryNode[] pRepositories) {
  	super(pRepositories);
	if (getItemCount() > 0)
	  setSelectedIndex(0);
  }

  //-------------------------------------
  //-------------------------------------
  // Methods
  //-------------------------------------

  public RepositoryNode getSelectedRepository() {
    return (RepositoryNode)getSelectedItem();
  }

  //-------------------------------------

  public void setSelectedRepository(RepositoryNode pObject) {
    setSelectedItem(pObject);
  }

  //-------------------------------------

  public void setSelectedRepositoryPath(String pPath) {
    RepositoryNode node; 
    String path; 
    // Returns early when the current selection already has the requested repository name.
    if ( ((node = (RepositoryNode)getSelectedItem()) != null) &&
         ((path = node.getRepositoryName()) != null) &&
         path.equals(pPath) ) {
      return;
    }
    
    // Selects the first item whose repository name equals pPath. With no match, or with a null
    // pPath, the selection stays as it was.
    for (int n = 0; n < getItemCount(); n++) {
      String path1; 
      if ((node = (RepositoryNode)getItemAt(n)) != null &&
          (path1 = node.getRepositoryName()) != null &&
          path1.equals(pPath)) {
        setSelectedIndex(n);
        return;
      }
    }
  }

  //-------------------------------------
}

// End of RepositoryComboBox.java
