package atg.md.support;

import atg.md.Expression;
import atg.md.Relationship;

/**
 * A relationship between the levels of a hierarchy: its type and expression.
 */
public class RelationshipImpl implements Relationship
{
  /**
   * Not checked here; HierarchyQueryImpl.createRelationship checks the range before building one.
   */
  int mType;
  Expression mExpression;

  /** Creates a relationship of a type (Relationship.ONE_TO_ONE ...). */
  public RelationshipImpl(int pType, Expression pExpression)
  {
    mType = pType;
    mExpression = pExpression;
  }

  public Expression getRelationshipExpression() { return mExpression; }

  public int getType() { return mType; }
}
