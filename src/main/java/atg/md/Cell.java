package atg.md;

/**
 * The values of a Cube's variables at one combination of members.
 */
public interface Cell
{
  /**
   * Returns the value of the variable at an index.
   */
  public Object getVariable(int pVarIndx) throws MDException;

  /**
   * Returns the value of the named variable.
   */
  public Object getVariable(String pVariableName) throws MDException;
}
