package atg.md;

/**
 * The variables of a Cube's cells.
 */
public interface CellMetaData
{
  /**
   * Returns the number of variables.
   */
  public int getNumVariables() throws MDException;

  /**
   * Returns the meta data of the variable at an index.
   */
  public VariableMetaData getVariableMetaData(int pVarIndx) throws MDException;

  /**
   * Returns the meta data of the named variable.
   */
  public VariableMetaData getVariableMetaData(String pVariableName) throws MDException;
}
