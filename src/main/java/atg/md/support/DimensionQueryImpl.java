/*
 * Holds one dimension's query: hierarchy queries stored by name in a NamedList, the
 * ExpressionBuilder that every hierarchy query made here shares, and an optional keep expression,
 * which is stored and returned as given, with no checking.
 */
package atg.md.support;

import atg.md.DimensionQuery;
import atg.md.Expression;
import atg.md.ExpressionBuilder;
import atg.md.HierarchyQuery;
import atg.md.MDException;

/**
 * A DimensionQuery held as a named list of hierarchy queries.
 */
public class DimensionQueryImpl implements DimensionQuery
{
  ExpressionBuilder mExpressionBuilder;
  NamedList mHierarchyQueries = new NamedList();
  Expression mKeepExpression;

  /** Creates an empty query whose expressions are made by pBuilder. */
  public DimensionQueryImpl(ExpressionBuilder pBuilder)
  {
    mExpressionBuilder = pBuilder;
  }

  /**
   * Each new hierarchy query gets this query's builder, so all its expressions come from the same
   * ExpressionBuilder; it is not part of this query until addHierarchyQuery is called.
   */
  public HierarchyQuery createHierarchyQuery() { return new HierarchyQueryImpl(mExpressionBuilder); }

  public void addHierarchyQuery(String pHierarchyName, HierarchyQuery pQuery) throws MDException
  {
    mHierarchyQueries.add(pHierarchyName, pQuery);
  }

  public String[] getHierarchyNames() { return mHierarchyQueries.names(); }

  public HierarchyQuery[] getHierarchyQueries()
  {
    // values is given HierarchyQuery.class so that the array it returns can be cast to
    // HierarchyQuery[].
    return (HierarchyQuery[]) mHierarchyQueries.values(HierarchyQuery.class);
  }

  public ExpressionBuilder getExpressionBuilder() { return mExpressionBuilder; }

  public void setKeepExpression(Expression pExpression) { mKeepExpression = pExpression; }

  public Expression getKeepExpression() { return mKeepExpression; }
}
