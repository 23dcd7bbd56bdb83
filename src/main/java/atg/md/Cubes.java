package atg.md;

/**
 * Constants shared by Cube implementations and their users.
 */
public class Cubes
{
  /**
   * The cell a Cube returns for coordinates where no data falls: every variable is null.
   */
  public static final Cell EMPTY_CELL = new Cell() {
    // Every index or name reads as null, and no exception is raised.
    public Object getVariable(int pVarIndx) { return null; }
    public Object getVariable(String pVariableName) { return null; }
    public String toString() { return "EMPTY_CELL"; }
  };

  /**
   * There are no instances; the class holds only constants.
   */
  private Cubes() {}
}
