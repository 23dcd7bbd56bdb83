package atg.reporting.tools;

/**
 * The kind of database the batch tables are written to, as BatchReportingService finds it from
 * the database product name: 0, 1, 2 and 3 for the vendors named in its bundle, 4 for any other.
 * Some tables use other column types for type 0.
 */
public class DatabaseType
{
  int mType;

  /** Creates the type of a code 0 to 4. */
  public DatabaseType(int pType)
  {
    // The code is stored as given; it is not checked against 0 to 4.
    mType = pType;
  }

  /** Returns the code. */
  public int getType()
  {
    return mType;
  }

  public String toString()
  {
    return "DatabaseType[" + mType + "]";
  }
}
