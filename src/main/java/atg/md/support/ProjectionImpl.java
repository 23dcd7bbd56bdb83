/*
 * Collects the dimension queries and variable definitions that a space turns into a cube, each
 * kept in a NamedList under its name. The create methods only build parts that share this
 * projection's expression builder; callers add them under a name afterwards. JDBCSpace.project
 * pairs getDimensionNames()[d] with getDimensionQueries()[d] and variable names with definitions
 * by position. It fails when no dimension query was added.
 */
package atg.md.support;

import atg.md.DimensionQuery;
import atg.md.Expression;
import atg.md.ExpressionBuilder;
import atg.md.MDException;
import atg.md.Projection;
import atg.md.VariableDefinition;

/**
 * A Projection held as named lists of dimension queries and variable definitions.
 */
public class ProjectionImpl implements Projection
{
  String mName;
  ExpressionBuilder mExpressionBuilder;
  /**
   * The order of first adds is the dimension order in the cube; adding again under an existing
   * name replaces the query in place.
   */
  NamedList mDimensionQueries = new NamedList();
  /**
   * A definition's position here is the variable index that JDBCSpace.project passes to
   * cube.addVariable for each cell.
   */
  NamedList mVariableDefinitions = new NamedList();
  Expression mKeepExpression;

  /**
   * Creates an empty projection whose expressions are made by pBuilder.
   */
  public ProjectionImpl(String pName, ExpressionBuilder pBuilder)
  {
    mName = pName;
    mExpressionBuilder = pBuilder;
  }

  public String getName() { return mName; }

  public DimensionQuery getDimensionQuery(int pDimensionIndex) throws MDException
  {
    return (DimensionQuery) mDimensionQueries.get(pDimensionIndex);
  }

  public DimensionQuery getDimensionQuery(String pDimensionName) throws MDException
  {
    return (DimensionQuery) mDimensionQueries.get(pDimensionName);
  }

  public void addDimensionQuery(String pDimensionName, DimensionQuery pQuery) throws MDException
  {
    mDimensionQueries.add(pDimensionName, pQuery);
  }

  /**
   * Later dimensions move down one index.
   */
  public void removeDimensionQuery(int pDimensionIndex) throws MDException
  {
    mDimensionQueries.remove(pDimensionIndex);
  }

  public void removeDimensionQuery(String pDimensionName) throws MDException
  {
    mDimensionQueries.remove(pDimensionName);
  }

  public String[] getDimensionNames() { return mDimensionQueries.names(); }

  public DimensionQuery[] getDimensionQueries()
  {
    return (DimensionQuery[]) mDimensionQueries.values(DimensionQuery.class);
  }

  /**
   * The new query is not added to this projection; register it with addDimensionQuery.
   */
  public DimensionQuery createDimensionQuery()
  {
    return new DimensionQueryImpl(mExpressionBuilder);
  }

  public VariableDefinition getVariableDefinition(int pVariableIndx) throws MDException
  {
    return (VariableDefinition) mVariableDefinitions.get(pVariableIndx);
  }

  public VariableDefinition getVariableDefinition(String pName) throws MDException
  {
    return (VariableDefinition) mVariableDefinitions.get(pName);
  }

  public void addVariableDefinition(String pName, VariableDefinition pVariableDef) throws MDException
  {
    mVariableDefinitions.add(pName, pVariableDef);
  }

  /**
   * Removing a variable moves later variables down, which changes their indexes.
   */
  public void removeVariableDefinition(int pIndx) throws MDException
  {
    mVariableDefinitions.remove(pIndx);
  }

  public void removeVariableDefinition(String pName) throws MDException
  {
    mVariableDefinitions.remove(pName);
  }

  public String[] getVariableNames() { return mVariableDefinitions.names(); }

  public VariableDefinition[] getVariableDefinitions()
  {
    return (VariableDefinition[]) mVariableDefinitions.values(VariableDefinition.class);
  }

  public VariableDefinition createVariableDefinition(Expression pFunction) throws MDException
  {
    // A null expression is refused because JDBCSpace.project calls getType and evaluate on every
    // definition's expression.
    if (pFunction == null) throw new MDException("Missing variable expression");
    return new VariableDefinitionImpl(pFunction);
  }

  public ExpressionBuilder getExpressionBuilder() { return mExpressionBuilder; }

  /**
   * Only stored and returned; JDBCSpace.project does not read it.
   */
  public void setKeepExpression(Expression pExpression) { mKeepExpression = pExpression; }

  public Expression getKeepExpression() { return mKeepExpression; }

  public String toString() { return "Projection " + mName; }
}
