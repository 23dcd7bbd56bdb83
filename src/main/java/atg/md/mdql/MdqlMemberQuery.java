package atg.md.mdql;

import atg.md.Expression;
import atg.md.ExpressionBuilder;
import atg.md.HierarchyQuery;
import atg.md.MDException;
import atg.md.MemberQuery;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Implementation class for Member Query node. 
 */

public class MdqlMemberQuery extends MdqlMemberQueryElem implements Serializable, ChooseParent
{
  /**
   * Class version string
   */

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/md/mdql/MdqlMemberQuery.java#3 $$Change: 1174377 $";


  /**
   * Initialize this query prior invoking the query.
   */
  void initialize(List pParamDescriptors, Map pSelections) throws MDException {

    // Initialize Expressions
    MdqlExpression me = getExpression();
    if (me != null) {
      me.initialize(pParamDescriptors, pSelections);
    }
    // The keep expression is optional and is initialized only when present, with the same
    // descriptors and selections as the main expression.
    MdqlExpression mke = getKeepExpression();
    if (mke != null) {
      mke.initialize(pParamDescriptors, pSelections);
    }
  }


  /**
   * Create a MemberQuery.
   */
  MemberQuery createMemberQuery(HierarchyQuery pHierarchyQuery, Map pParams, Map pSelections) throws MDException {
    ExpressionBuilder builder = pHierarchyQuery.getExpressionBuilder();

    MdqlExpression me = getExpression();
    // The main expression has no null check here, so a member query must carry one by the time
    // this is called.
    Expression e = me.createExpression(builder, pParams, pSelections);
    MemberQuery mq = pHierarchyQuery.createMemberQuery(e);

    // Set keep expression, if given
    MdqlExpression mke = getKeepExpression();
    if (mke != null) {
      Expression ke = mke.createExpression(builder, pParams, pSelections);
      // A keep expression that builds to null leaves the member query with no keep expression set.
      if (ke != null) {
        mq.setKeepExpression(ke);
      }
    }

    return mq;
  }

  /**
   * Indicates whether the given Expression child may be empty; for a
   * member query it may not.
   */

  public boolean canContainEmptyExpression() throws MDException {
    // Returning false tells the parent chooser that an empty expression child is not accepted
    // here.
    return false;
  }
}
