package atg.md.support;

import atg.md.Cube;
import atg.md.DimensionQuery;
import atg.md.Expression;
import atg.md.ExpressionBuilder;
import atg.md.HierarchyQuery;
import atg.md.MDException;
import atg.md.MemberIndex;
import atg.md.MemberQuery;
import atg.md.Projection;
import atg.md.Space;
import atg.md.SpaceMetaData;
import atg.md.UnsupportedException;
import atg.md.VariableDefinition;
import atg.md.CellMetaData;
import atg.md.CubeMetaData;
import atg.md.Dimension;
import atg.md.DimensionMetaData;
import atg.md.Hierarchy;
import atg.md.HierarchyMetaData;
import atg.md.Level;
import atg.md.LevelMetaData;
import atg.md.Member;
import atg.md.MemberMetaData;
import atg.md.VariableMetaData;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import javax.sql.DataSource;

/**
 * A data space over one table of a database. A projection reads the table's rows and computes
 * the cube in memory:
 * <ul>
 * <li>each dimension query gives a dimension, each of its hierarchy queries a hierarchy, and each
 * member query a level, named by the member query's name;
 * <li>a level's members are the distinct values its member query's expression takes over the rows
 * (sorted; nulls are no member). A member query whose expression is a condition (a logical or
 * relational expression) instead picks the rows it holds for, and the members are their values of
 * the property the level is named after;
 * <li>a row falls in a member when its value for the member's level is the member's value; the
 * cell at one member per dimension holds, for each variable definition, its expression evaluated
 * over the rows falling in all those members (aggregates run over those rows). Coordinates no row
 * falls in have no cell.
 * </ul>
 * Property names are the table's column names, in any case. Keep expressions and relationships
 * are kept by the query objects but do not change the result.
 */
public class JDBCSpace implements Space
{
  String mName;
  String mTableName;
  DataSource mDataSource;
  ExpressionBuilder mExpressionBuilder = new ExpressionBuilderImpl();
  /**
   * Closing only sets this flag. The space holds no connection: each read opens one and closes it.
   */
  boolean mClosed;

  /**
   * Creates the space of a table.
   * @param pName the space's name
   * @param pTableName the table's name as the database knows it
   */
  public JDBCSpace(String pName, String pTableName, DataSource pDataSource)
  {
    mName = pName;
    mTableName = pTableName;
    mDataSource = pDataSource;
  }

  public String getName() { return mName; }

  public void close() { mClosed = true; }

  public Projection createProjection(String pName) throws MDException
  {
    checkOpen();
    return new ProjectionImpl(pName, mExpressionBuilder);
  }

  /**
   * Returns the space's attributes: one per column, its name giving the class name of its values.
   */
  public SpaceMetaData getSpaceMetaData() throws MDException
  {
    checkOpen();
    final Map attributes = new LinkedHashMap();
    Connection c = null;
    try {
      c = mDataSource.getConnection();
      Statement s = c.createStatement();
      // "WHERE 1 = 0" returns no rows but still gives the column metadata.
      ResultSetMetaData md = s.executeQuery(selectSql() + " WHERE 1 = 0").getMetaData();
      for (int i = 1; i <= md.getColumnCount(); i++)
        attributes.put(md.getColumnLabel(i), md.getColumnClassName(i));
      s.close();
    }
    catch (SQLException se) {
      throw new MDException(se);
    }
    finally {
      close(c);
    }
    return new SpaceMetaData() {
      public Object getAttributeValue(String pName) { return attributes.get(pName); }
      public Iterator getAttributeNames() { return attributes.keySet().iterator(); }
      public Iterator getAttributes() { return attributes.entrySet().iterator(); }
      public Cube getDimensions() throws MDException { throw new UnsupportedException("getDimensions"); }
      public Cube getVariables() throws MDException { throw new UnsupportedException("getVariables"); }
    };
  }

  /** One level of the projection being computed, with each row's value for it. */
  static class LevelQuery
  {
    /**
     * Position of the hierarchy within its dimension and of the level within its hierarchy, as
     * used in MemberIndexImpl.
     */
    int mHierarchyIndex;
    int mLevelIndex;
    String mName;
    Expression mExpression;
    /**
     * One entry per row, in readRows order; null where the row falls in no member of this level.
     */
    Object[] mRowValues;
    /**
     * Maps a member value to its position in the level's sorted members, compared by
     * ExpressionImpl.VALUE_ORDER.
     */
    Map mMemberIndexes;
  }

  public Cube project(Projection pQuery) throws MDException
  {
    checkOpen();
    // All rows are read into memory first; every level and every cell is computed from this list.
    List rows = readRows();
    String[] dimNames = pQuery.getDimensionNames();
    DimensionQuery[] dimQueries = pQuery.getDimensionQueries();
    if (dimQueries.length == 0) throw new MDException("The projection has no dimension query");

    // dimensions and their levels' members
    List[] levels = new List[dimQueries.length];
    DimensionMetaData[] dimMetaData = new DimensionMetaData[dimQueries.length];
    Dimension[] dims = new Dimension[dimQueries.length];
    for (int d = 0; d < dimQueries.length; d++) {
      levels[d] = new ArrayList();
      String[] hierNames = dimQueries[d].getHierarchyNames();
      HierarchyQuery[] hierQueries = dimQueries[d].getHierarchyQueries();
      HierarchyMetaData[] hierMetaData = new HierarchyMetaData[hierQueries.length];
      Hierarchy[] hiers = new Hierarchy[hierQueries.length];
      for (int h = 0; h < hierQueries.length; h++) {
        String[] lvlNames = hierQueries[h].getLevelNames();
        MemberQuery[] mbrQueries = hierQueries[h].getMemberQueries();
        LevelMetaData[] lvlMetaData = new LevelMetaData[mbrQueries.length];
        Level[] lvls = new Level[mbrQueries.length];
        for (int l = 0; l < mbrQueries.length; l++) {
          LevelQuery lq = new LevelQuery();
          lq.mHierarchyIndex = h;
          lq.mLevelIndex = l;
          // Level names and member queries are index-aligned, because NamedList keeps names and
          // values in step.
          lq.mName = lvlNames[l];
          lq.mExpression = mbrQueries[l].getMemberQueryExpression();
          Member[] members = computeMembers(lq, rows);
          lvlMetaData[l] = new LevelMetaDataImpl(lvlNames[l],
            members.length == 0 ? new MemberMetaDataImpl(null, null) : members[0].getMemberMetaData());
          lvls[l] = new LevelImpl(lvlMetaData[l], members);
          // The levels of all hierarchies of a dimension go into one flat list per dimension; each
          // is one way a row can fall in that dimension.
          levels[d].add(lq);
        }
        hierMetaData[h] = new HierarchyMetaDataImpl(hierNames[h], lvlMetaData);
        hiers[h] = new HierarchyImpl(hierMetaData[h], lvls);
      }
      dimMetaData[d] = new DimensionMetaDataImpl(dimNames[d], hierMetaData);
      dims[d] = new DimensionImpl(dimMetaData[d], hiers);
    }

    // variables
    String[] varNames = pQuery.getVariableNames();
    VariableDefinition[] varDefs = pQuery.getVariableDefinitions();
    VariableMetaData[] varMetaData = new VariableMetaData[varDefs.length];
    for (int v = 0; v < varDefs.length; v++)
      varMetaData[v] = new VariableMetaDataImpl(varNames[v], varDefs[v].getVariableDefinitionExpression().getType());
    CellMetaData cellMetaData = new CellMetaDataImpl(varMetaData);
    CubeMetaData cubeMetaData = new CubeMetaDataImpl(dimMetaData, cellMetaData);
    CubeImpl cube = new CubeImpl(pQuery.getName(), cubeMetaData, dims);

    // group the rows by the coordinates they fall in, then compute each group's cell
    Map groups = new LinkedHashMap();
    // A row lands in one coordinate for each combination of its non-null levels, one per
    // dimension. Example: dimension 0 has levels A and B, both non-null for the row, and dimension
    // 1 has one non-null level. That gives 2 × 1 = 2 coordinates, and the row counts in both
    // cells. If a dimension has no non-null level for the row, the list becomes empty and the row
    // falls in no cell.
    for (int r = 0; r < rows.size(); r++) {
      List coordinates = new ArrayList();
      coordinates.add(new ArrayList());
      for (int d = 0; d < levels.length; d++) {
        List next = new ArrayList();
        for (int k = 0; k < levels[d].size(); k++) {
          LevelQuery lq = (LevelQuery) levels[d].get(k);
          // A null value means no member for this row, so the level adds no coordinates.
          if (lq.mRowValues[r] == null) continue;
          MemberIndex mi = new MemberIndexImpl(lq.mHierarchyIndex, lq.mLevelIndex,
            ((Integer) lq.mMemberIndexes.get(lq.mRowValues[r])).intValue());
          for (int c = 0; c < coordinates.size(); c++) {
            // Each partial coordinate is copied before it is extended, so coordinates made from
            // the same prefix do not share a list.
            List extended = new ArrayList((List) coordinates.get(c));
            extended.add(mi);
            next.add(extended);
          }
        }
        coordinates = next;
      }
      for (int c = 0; c < coordinates.size(); c++) {
        // Rows share a group only when their coordinate lists are equal, which depends on
        // MemberIndexImpl.equals and hashCode.
        List group = (List) groups.get(coordinates.get(c));
        if (group == null) groups.put(coordinates.get(c), group = new ArrayList());
        group.add(rows.get(r));
      }
    }
    for (Iterator it = groups.entrySet().iterator(); it.hasNext(); ) {
      Map.Entry e = (Map.Entry) it.next();
      List key = (List) e.getKey();
      MemberIndex[] index = (MemberIndex[]) key.toArray(new MemberIndex[key.size()]);
      List group = (List) e.getValue();
      for (int v = 0; v < varDefs.length; v++)
        cube.addVariable(index, v, ExpressionImpl.evaluate(varDefs[v].getVariableDefinitionExpression(), null, group));
    }
    return cube;
  }

  /** Computes a level's value for each row, and its sorted distinct members. */
  Member[] computeMembers(LevelQuery pLevel, List pRows) throws MDException
  {
    // Only an ExpressionImpl can count as a condition; any other Expression is always taken as the
    // value expression.
    boolean condition = pLevel.mExpression instanceof ExpressionImpl
      && ((ExpressionImpl) pLevel.mExpression).isPredicate();
    // For a condition, the member value is the column named after the level, so the level name
    // must be a column name (any case).
    Expression valueOf = condition ? mExpressionBuilder.createPropertyExpression(pLevel.mName) : pLevel.mExpression;
    pLevel.mRowValues = new Object[pRows.size()];
    // Values equal under VALUE_ORDER collapse into one member, and members are sorted in that
    // order.
    TreeSet values = new TreeSet(ExpressionImpl.VALUE_ORDER);
    for (int r = 0; r < pRows.size(); r++) {
      Map row = (Map) pRows.get(r);
      // Rows for which the condition is false or null keep a null value, so they have no member at
      // this level.
      if (condition && !Boolean.TRUE.equals(ExpressionImpl.evaluate(pLevel.mExpression, row, null))) continue;
      Object value = ExpressionImpl.evaluate(valueOf, row, null);
      pLevel.mRowValues[r] = value;
      if (value != null) values.add(value);
    }
    // Uses the same comparator as the set, so the lookup in project finds each row's value.
    pLevel.mMemberIndexes = new TreeMap(ExpressionImpl.VALUE_ORDER);
    Member[] members = new Member[values.size()];
    // The member class is taken from the first (smallest) value only, even if the level's values
    // mix classes.
    MemberMetaData mmd = new MemberMetaDataImpl(values.isEmpty() ? null : values.first().getClass(), null);
    int m = 0;
    for (Iterator it = values.iterator(); it.hasNext(); m++) {
      Object value = it.next();
      pLevel.mMemberIndexes.put(value, new Integer(m));
      members[m] = new MemberImpl(mmd, value);
    }
    return members;
  }

  /** Reads all rows of the table, each a map from column name (any case) to value. */
  List readRows() throws MDException
  {
    List rows = new ArrayList();
    Connection c = null;
    try {
      c = mDataSource.getConnection();
      Statement s = c.createStatement();
      ResultSet rs = s.executeQuery(selectSql());
      ResultSetMetaData md = rs.getMetaData();
      while (rs.next()) {
        // Case-insensitive, so properties match columns in any case. Two columns whose labels
        // differ only in case share one key, and the later column's value is kept.
        Map row = new TreeMap(String.CASE_INSENSITIVE_ORDER);
        for (int i = 1; i <= md.getColumnCount(); i++) row.put(md.getColumnLabel(i), rs.getObject(i));
        rows.add(row);
      }
      s.close();
    }
    catch (SQLException se) {
      throw new MDException(se);
    }
    finally {
      close(c);
    }
    return rows;
  }

  String selectSql()
  {
    // The table name is sent as a quoted identifier with embedded quotes doubled, so it must match
    // the database's case exactly.
    return "SELECT * FROM \"" + mTableName.replace("\"", "\"\"") + "\"";
  }

  void checkOpen() throws MDException
  {
    if (mClosed) throw new MDException("The space " + mName + " is closed");
  }

  /**
   * Accepts null, and ignores errors on close, so it can run in finally blocks without masking the
   * original exception.
   */
  static void close(Connection pConnection)
  {
    try {
      if (pConnection != null) pConnection.close();
    }
    catch (SQLException se) {
      // nothing more to do
    }
  }

  public String toString() { return "Space " + mName; }
}
