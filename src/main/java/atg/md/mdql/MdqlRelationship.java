package atg.md.mdql;

import atg.md.Expression;
import atg.md.ExpressionBuilder;
import atg.md.HierarchyQuery;
import atg.md.MDException;
import atg.md.Relationship;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Implementation class for Relationship node. 
 */

public class MdqlRelationship extends MdqlRelationshipElem implements Serializable, ChooseParent
{
  /**
   * Class version string
   */

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/md/mdql/MdqlRelationship.java#3 $$Change: 1174377 $";



  /**
   * Initialize this relationship prior invoking the query.
   */
  void initialize(List pParamDescriptors, Map pSelections) throws MDException {

    // Initialize Expressions
    MdqlExpression me = getExpression();
    if (me != null) {
      me.initialize(pParamDescriptors, pSelections);
    }
  }


  /**
   * Create a Relationship.
   */
  Relationship createRelationship(HierarchyQuery pHierarchyQuery, Map pParams, Map pSelections) throws MDException 
  {
    ExpressionBuilder builder = pHierarchyQuery.getExpressionBuilder();

    MdqlExpression me = getExpression();
    // The expression has no null check, so a relationship node needs a non-null expression before
    // creation.
    Expression e = me.createExpression(builder, pParams, pSelections);
    // The int type is passed through as is; its meaning belongs to the hierarchy query.
    Relationship rel = pHierarchyQuery.createRelationship(getType(), e);

    return rel;
  }


  /**
   * Indicates whether the given Expression child may be empty; for a
   * relationship it may not.
   */

  public boolean canContainEmptyExpression() throws MDException {
    // Returning false tells the parent chooser that a relationship may not have an empty
    // expression child.
    return false;
  }

}
