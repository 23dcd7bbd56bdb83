/*
 * Turns a parsed projection node into a Projection on a Space. initialize passes the parameter
 * descriptors and selections to each variable definition, each dimension query and the keep
 * expression, in that order. createProjection then builds the Projection from the parameter values
 * in the same order, adding each child under the name it carries.
 */
package atg.md.mdql;

import atg.md.DimensionQuery;
import atg.md.Expression;
import atg.md.ExpressionBuilder;
import atg.md.MDException;
import atg.md.Projection;
import atg.md.Space;
import atg.md.VariableDefinition;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Implementation class for Projection node. 
 */

public class MdqlProjection extends MdqlProjectionElem implements Serializable
{
  /**
   * Class version string
   */

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/md/mdql/MdqlProjection.java#3 $$Change: 1174377 $";


  /**
   * Initialize this projection prior invoking the query.
   */
  void initialize(List pParamDescriptors, Map pSelections) throws MDException {

    // Initialize VariableDefinitions
    MdqlVariableDefinition[] mvds = getVariableDefinitions();
    // A null array means there are no children and is skipped; a null entry inside an array would
    // throw NullPointerException.
    if (mvds != null)
    {
      for (int i = 0; i < mvds.length; i++)
      {
         mvds[i].initialize(pParamDescriptors, pSelections);
      }
    }
    // Initialize DimensionQueries
    MdqlDimensionQuery[] mdqs = getDimensionQueries();
    if (mdqs != null)
    {
      for (int i = 0; i < mdqs.length; i++)
      {
         mdqs[i].initialize(pParamDescriptors, pSelections);
      }
    }

    // Initialize KeepExpression
    MdqlExpression me = getKeepExpression();
    if (me != null) {
      me.initialize(pParamDescriptors, pSelections);
    }
  }


  /**
   * Create a Projection.
   */
  Projection createProjection(Space pSpace, Map pParams, Map pSelections) throws MDException {

    // The projection takes this node's name, and each child below is registered on it under the
    // child's own name.
    Projection p = pSpace.createProjection(getName());

    MdqlVariableDefinition[] mvds = getVariableDefinitions();
    if (mvds != null)
    {
      for (int i = 0; i < mvds.length; i++)
      {
         VariableDefinition vd = mvds[i].createVariableDefinition(p, pParams, pSelections);
         p.addVariableDefinition(mvds[i].getName(), vd);
      }
    }

    MdqlDimensionQuery[] mdqs = getDimensionQueries();
    if (mdqs != null)
    {
      for (int i = 0; i < mdqs.length; i++)
      {
         // All variable definitions have already been added to p by this point, so each
         // createDimensionQuery call receives a projection that holds them.
         DimensionQuery dq = mdqs[i].createDimensionQuery(p, pParams, pSelections);
         p.addDimensionQuery(mdqs[i].getName(), dq);
      }
    }

    // Set keep expression, if given
    MdqlExpression me = getKeepExpression();
    if (me != null) {
      // The keep expression is built with the projection's own builder, and setKeepExpression is
      // skipped when createExpression returns null.
      ExpressionBuilder builder = p.getExpressionBuilder();
      Expression e = me.createExpression(builder, pParams, pSelections);
      if (e != null)
        p.setKeepExpression(e);
    }

    return p;
  }

}
