package atg.ui.repository;

import atg.security.StandardAccessRights;
import atg.ui.common.model.PropertyFilter;
import atg.ui.common.propeditor.MultipleDynamicBeanTableModel;
import atg.ui.repository.model.RepositoryItemState;

/**
 * Multiple repository item table model
 *
 */
public class MultipleRepositoryItemTableModel
  extends MultipleDynamicBeanTableModel
{
  //-------------------------------------
  /**
   * The version of this class.
   **/
  @SuppressWarnings("unused")
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/MultipleRepositoryItemTableModel.java#3 $$Change: 1174377 $";

  /** Creates a new instance of MultipleRepositoryItemTableModel */
  public MultipleRepositoryItemTableModel ()
  {
    this (null, false);
  }

  //-------------------------------------
  /**
   * Constructor
   **/
  public MultipleRepositoryItemTableModel (PropertyFilter pFilter)
  {
    this (pFilter, false);
  }

  //-------------------------------------
  /**
   * Constructor
   **/
  public MultipleRepositoryItemTableModel (PropertyFilter pFilter, boolean pDisplayOnly)
  {
    super (pFilter, pDisplayOnly);
  }

  //---------------------------------------
  //---------------------------------------
  // TableModel Methods

  //-------------------------------------
  /**
   * Answer whether a particular cell in the table is editable. 
   **/
  public boolean isCellEditable (int pRowIndex, int pColumnIndex)
  {
    // A cell is editable only if the superclass allows it and the user has write access to the
    // item and to that property.
    return super.isCellEditable (pRowIndex, pColumnIndex)
      && hasWriteAccess (getBean(pRowIndex), getColumnPropertyName(pColumnIndex));
  }

  //-------------------------------------
  /**
   * In contrast to the method isCellEditable this method returns true 
   * whenever one can edit a particular cell, but that cell is read only
   * because of the access rights the user has.
   **/
  public boolean isReadOnly (int pRowIndex, int pColumnIndex)
  {
    // Read-only is the opposite test: either the superclass marks it so or write access is
    // missing.
    return super.isReadOnly (pRowIndex, pColumnIndex)
      || !hasWriteAccess (getBean(pRowIndex), getColumnPropertyName(pColumnIndex));
  }

  private boolean hasWriteAccess(Object pBean, String pName) {
    // Beans that are not repository item states are treated as writable, so only the superclass
    // rules apply to them.
    boolean hasWriteAccess = true;
    if (pBean != null && pBean instanceof RepositoryItemState) {
      RepositoryItemState ris = (RepositoryItemState)pBean;
      // Both item-level and property-level write rights are required; lacking either one makes the
      // cell read-only.
      hasWriteAccess = ris.hasAccess(StandardAccessRights.WRITE) &&
        ris.hasPropertyAccess(pName, StandardAccessRights.WRITE);
    }
    return hasWriteAccess;
  }

//---------------------------------------
} // MultipleRepositoryItemTableModel
