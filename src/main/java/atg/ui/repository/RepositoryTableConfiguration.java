package atg.ui.repository;

import atg.repository.RepositoryItem;
import atg.ui.common.propeditor.DynamicBeanTableConfiguration;
import atg.ui.common.propeditor.PropertyTable;
import atg.ui.common.propeditor.PropertyTableConfiguration;
import atg.ui.common.propeditor.PropertyTableModel;

import java.util.Collection;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

//-----------------------------------------------------------------------
/**
 * This class creates a table configuration for a DynamicBean
 * using a RepositoryCellEditor for RepositoryItem typed properties.
 */
public class RepositoryTableConfiguration
  extends DynamicBeanTableConfiguration
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/RepositoryTableConfiguration.java#3 $$Change: 1174377 $";

  //----------------------------------------------------------------------
  /**
   * RepositoryCellEditor is used for editing RepositoryItem(and subclasses)
   * typed properties.
   */
  RepositoryCellEditor mRepositoryCellEditor = new RepositoryCellEditor();

  //----------------------------------------------------------------------
  /**
   * Creates a RepositoryTableConfiguration with empty to null.
   */
  public RepositoryTableConfiguration()
  {
    // The no-argument form treats empty values as null and has no detail editor managers.
    this(true, null);
  }

  //----------------------------------------------------------------------
  /**
   * Creates a RepositoryTableConfiguration with the given empty to null.
   */
  public RepositoryTableConfiguration(boolean pEmptyIsNull)
  {
    this(pEmptyIsNull, null);
  }
  //----------------------------------------------------------------------
  /**
   * Construct a RepositoryTableConfiguration with the given parameters.
   */
  public RepositoryTableConfiguration(boolean pEmptyIsNull,
                                      Collection pDetailEditorManagers)
  {
    super(pEmptyIsNull,
          pDetailEditorManagers);
    // initialize the RepositoryCellEditor
    if (pDetailEditorManagers != null) mRepositoryCellEditor.setDetailEditorManagers(pDetailEditorManagers);
  }
  //-----------------------------------------------------------------------
  /**
   * Gets the TableCellEditor  associated with the value column of the
   * given PropertyTableModel.  This method may return null if no table
   * cell editor exists.
   *
   * @param pTable The PropertyTable whose model is to be configured.
   * @param pRow   The row in the model that is being edited.
   * @param pColumn The index of the value column.
   *
   * @return The table cell editor associated with the value column.
   */
  public TableCellEditor getValueCellEditor(PropertyTable pTable,
                                            int pRow, int pColumn)
  {
    // get the super's CellEditor
    TableCellEditor editor = super.getValueCellEditor(pTable, pRow, pColumn);
    // now, check if the type for which we need the editor is RepositoryItem
    TableModel model = pTable.getModel();
    // Only a PropertyTableModel can report a property type, so other models keep the inherited
    // editor.
    if (model instanceof PropertyTableModel) {
      Class type = ((PropertyTableModel)model).getPropertyType(pRow, pColumn);
      // Subtypes of RepositoryItem also get the repository editor, which replaces whatever the
      // superclass chose.
      if (RepositoryItem.class.isAssignableFrom(type)) editor = mRepositoryCellEditor;
    }
    return editor;
  }
  
  //----------------------------------------------------------------------
  /**
   * Sets the DetailEditorManagers for the RepositoryTableConfiguration
   * and its RepositoryCellEditor.
   */
  public void setDetailEditorManagers(Collection pDetailEditorManagers)
  {
    super.setDetailEditorManagers(pDetailEditorManagers);
    // The cell editor is kept in step with the configuration so that both use the same managers.
    mRepositoryCellEditor.setDetailEditorManagers(pDetailEditorManagers);
  }

  //-----------------------------------------------------------------------
  /**
   * Creates a PropertyTableConfiguration using RepositoryTableConfiguration and the same parameters as
   * this PropertyTableConfiguration.
   *
   * @return A RepositoryTableConfiguration with these parameters.
   */
  public PropertyTableConfiguration createDefaultTableConfiguration()
  {
    RepositoryTableConfiguration tableConfig =
      new RepositoryTableConfiguration(mEmptyIsNull, mDetailEditorManagers);

    // The null tag is copied only when set, so the new configuration otherwise keeps its
    // constructor default.
    if (mNullTag != null)
      tableConfig.useNullTag(mNullTag);

    return tableConfig;
  }
}
