package atg.md.support;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Runs SQL scripts: statements end with a semicolon at the end of a line; "--" lines are
 * comments.
 */
public class SQLScript
{
  /** Executes the statements of a script (UTF-8 text) on a connection. */
  public static void execute(Connection pConnection, InputStream pScript) throws SQLException, IOException
  {
    Statement s = pConnection.createStatement();
    BufferedReader r = new BufferedReader(new InputStreamReader(pScript, "UTF-8"));
    StringBuffer sql = new StringBuffer();
    for (String line; (line = r.readLine()) != null; ) {
      // Only lines that begin with "--" are skipped. A "--" after code stays in the statement.
      if (line.trim().startsWith("--")) continue;
      sql.append(line).append('\n');
      // A statement ends only at a semicolon that ends the line; a semicolon inside the line does
      // not end it.
      if (line.trim().endsWith(";")) {
        // The statement is sent without its ending semicolon.
        s.execute(sql.substring(0, sql.lastIndexOf(";")));
        sql.setLength(0);
      }
    }
    // Text after the last ending semicolon is never executed.
    s.close();
  }
}
