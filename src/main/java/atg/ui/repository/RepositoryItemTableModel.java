package atg.ui.repository;

import atg.security.StandardAccessRights;
import atg.ui.common.model.PropertyFilter;
import atg.ui.common.propeditor.DynamicBeanTableModel;
import atg.ui.repository.model.RepositoryItemState;

/**
 * Extends DynamicBeanTableModel to return "read-only" when the
 * user does not have write access to the property.
 */
public class RepositoryItemTableModel extends DynamicBeanTableModel {
  /**
   * Class version string
   */
  public static String CLASS_VERSION =
      "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/RepositoryItemTableModel.java#3 $$Change: 1174377 $";

  /**
   * Constructor. Takes in a bean whose properties are shown
   * and a property filter.
   */
  public RepositoryItemTableModel(Object pBean, PropertyFilter pFilter) {
    super(pBean, pFilter);
  }

  /**
   * Returns true if cell is read-only.
   */
  public boolean isReadOnly(int pRowIndex, int pColumnIndex) {
    // A cell is read-only if the base model says so or the bean denies write access; either one
    // alone is enough.
    return (
        super.isReadOnly(pRowIndex, pColumnIndex) ||
        (!hasWriteAccess(getPropertyName(pRowIndex, pColumnIndex))));
  }

  /**
   * Returns true if user has permission to write to property
   */
  private boolean hasWriteAccess(String pName) {
    // Defaults to writable, so beans that are not a RepositoryItemState, or a null bean, get no
    // extra restriction.
    boolean hasWriteAccess = true;
    Object obj = getBean();
    if ((obj != null) && (obj instanceof RepositoryItemState)) {
      RepositoryItemState ris = (RepositoryItemState)obj;
      hasWriteAccess =
          ris.hasPropertyAccess(pName, StandardAccessRights.WRITE);
    }
    return hasWriteAccess;
  }
}
