/*
 * Holds one hierarchy's member queries, one per level, and its named relationships in two
 * NamedLists. It also builds new member queries and relationships, but does not add them. Callers
 * create a part with createMemberQuery or createRelationship, then register it under a name with
 * the matching add method; the position of its first add becomes its index. JDBCSpace.project
 * reads getLevelNames and getMemberQueries as parallel arrays and uses each position as the level
 * index.
 */
package atg.md.support;

import atg.md.Expression;
import atg.md.ExpressionBuilder;
import atg.md.HierarchyQuery;
import atg.md.MDException;
import atg.md.MemberQuery;
import atg.md.Relationship;

/**
 * A HierarchyQuery held as named lists of member queries (one per level, named by the level)
 * and relationships.
 */
public class HierarchyQueryImpl implements HierarchyQuery
{
  ExpressionBuilder mExpressionBuilder;
  /**
   * Level order is the order of first adds; adding again under an existing level name replaces
   * that query but keeps its index.
   */
  NamedList mMemberQueries = new NamedList();
  NamedList mRelationships = new NamedList();
  /**
   * Only stored and returned; JDBCSpace.project does not read it.
   */
  Expression mKeepExpression;

  /** Creates an empty query whose expressions are made by pBuilder. */
  public HierarchyQueryImpl(ExpressionBuilder pBuilder)
  {
    mExpressionBuilder = pBuilder;
  }

  /**
   * Throws MDException when pIndex is below zero or not below the number of levels.
   */
  public MemberQuery getMemberQuery(int pIndex) throws MDException
  {
    return (MemberQuery) mMemberQueries.get(pIndex);
  }

  public MemberQuery getMemberQuery(String pLevelName) throws MDException
  {
    return (MemberQuery) mMemberQueries.get(pLevelName);
  }

  public void addMemberQuery(String pLevelName, MemberQuery pMemberQuery) throws MDException
  {
    mMemberQueries.add(pLevelName, pMemberQuery);
  }

  /**
   * Removing a level moves every later level down one index.
   */
  public void removeMemberQuery(int pIndex) throws MDException { mMemberQueries.remove(pIndex); }

  public void removeMemberQuery(String pLevelName) throws MDException { mMemberQueries.remove(pLevelName); }

  public String[] getLevelNames() { return mMemberQueries.names(); }

  public MemberQuery[] getMemberQueries()
  {
    return (MemberQuery[]) mMemberQueries.values(MemberQuery.class);
  }

  /**
   * The new query shares this hierarchy's expression builder but is not added here, so call
   * addMemberQuery with a level name next.
   */
  public MemberQuery createMemberQuery(Expression pExpression) throws MDException
  {
    if (pExpression == null) throw new MDException("Missing member query expression");
    return new MemberQueryImpl(pExpression, mExpressionBuilder);
  }

  public Relationship getRelationship(int pIndx) throws MDException
  {
    return (Relationship) mRelationships.get(pIndx);
  }

  public Relationship getRelationship(String pName) throws MDException
  {
    return (Relationship) mRelationships.get(pName);
  }

  public void addRelationship(String pName, Relationship pRelationship) throws MDException
  {
    mRelationships.add(pName, pRelationship);
  }

  public void removeRelationship(int pIndx) throws MDException { mRelationships.remove(pIndx); }

  public void removeRelationship(String pName) throws MDException { mRelationships.remove(pName); }

  public String[] getRelationshipNames() { return mRelationships.names(); }

  public Relationship[] getRelationships()
  {
    return (Relationship[]) mRelationships.values(Relationship.class);
  }

  /**
   * Creates a relationship.
   * @param pNewLevelIndx the relationship's type (Relationship.ONE_TO_ONE, ONE_TO_MANY or
   *   MANY_TO_MANY), as the MDQL relationship-type gives it
   */
  public Relationship createRelationship(int pNewLevelIndx, Expression pRelationship) throws MDException
  {
    // Rejects any int below ONE_TO_ONE or above MANY_TO_MANY, so the type constants are treated as
    // an ordered range. Like a member query, the result still has to be added with
    // addRelationship.
    if (pNewLevelIndx < Relationship.ONE_TO_ONE || pNewLevelIndx > Relationship.MANY_TO_MANY)
      throw new MDException("Invalid relationship type: " + pNewLevelIndx);
    if (pRelationship == null) throw new MDException("Missing relationship expression");
    return new RelationshipImpl(pNewLevelIndx, pRelationship);
  }

  public ExpressionBuilder getExpressionBuilder() { return mExpressionBuilder; }

  public void setKeepExpression(Expression pExpression) { mKeepExpression = pExpression; }

  public Expression getKeepExpression() { return mKeepExpression; }
}
