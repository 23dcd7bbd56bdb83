/*
 * Turns a parsed hierarchy query element into an atg.md HierarchyQuery in two passes. initialize
 * passes the parameter descriptors and selection map to each member query, each relationship and
 * the keep expression, in that order; createHierarchyQuery follows the same order, asking the
 * given DimensionQuery for a new HierarchyQuery, adding each built member query and relationship
 * under its element's name, and setting the keep expression built with the hierarchy query's own
 * expression builder. Null arrays and a null keep expression are skipped in both passes, and array
 * entries must be non-null.
 */
package atg.md.mdql;

import atg.md.DimensionQuery;
import atg.md.Expression;
import atg.md.ExpressionBuilder;
import atg.md.HierarchyQuery;
import atg.md.MDException;
import atg.md.MemberQuery;
import atg.md.Relationship;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

//--------------------------------------------------------------------------------
//----------------------------- Hierarchy Query Elements -------------------------
//--------------------------------------------------------------------------------

/**
 * Describes a HierarchyQuery.
 */
public class MdqlHierarchyQuery extends MdqlHierarchyQueryElem implements Serializable
{

  //----------------------------------------------------------------------
  // static members
  //----------------------------------------------------------------------

  /** Class version string */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/md/mdql/MdqlHierarchyQuery.java#3 $$Change: 1174377 $";

  
 
  
  //----------------------------------------------------------------------
  // initialize
  //----------------------------------------------------------------------

  void initialize(List pParamDescriptors, Map pSelections) throws MDException
  {
   	// initialize the member queries
		MdqlMemberQuery[] mmqs = getMemberQueries();
		if (mmqs != null)
		{
			for (int i = 0; i < mmqs.length; i++)
			{
				mmqs[i].initialize(pParamDescriptors, pSelections);
			}
		}
		
		// initialize the relationships
		MdqlRelationship[] mrs = getRelationships();
		if (mrs != null)
		{
 			for (int i = 0; i < mrs.length; i++)
			{
				mrs[i].initialize(pParamDescriptors, pSelections);
			}
		}
		
		// initialize the keepExpression
		MdqlExpression me = getKeepExpression();
	  if (me != null) me.initialize(pParamDescriptors, pSelections);
  }
  
  
	//----------------------------------------------------------------------
	// createHierarchyQuery
	//----------------------------------------------------------------------

	HierarchyQuery createHierarchyQuery(DimensionQuery pDimensionQuery, Map pParams, Map pSelections)
		throws MDException
  {
  	// The hierarchy query comes from the parent DimensionQuery, which later adds it under this
  	// element's name.
  	HierarchyQuery hq = pDimensionQuery.createHierarchyQuery();
												  		
    // create the member queries
		MdqlMemberQuery[] mmqs = getMemberQueries();
		if (mmqs != null)
		{
			for (int i = 0; i < mmqs.length; i++)
			{
				MemberQuery mq = mmqs[i].createMemberQuery(hq, pParams, pSelections);
      	// Member queries are added before relationships, so they are already in hq when each
      	// relationship is built from hq.
      	hq.addMemberQuery(mmqs[i].getName(), mq);
      }
    }
    
    // create the relationships
		MdqlRelationship[] mrs = getRelationships();
		if (mrs != null)
		{
			for (int i = 0; i < mrs.length; i++)
			{
				Relationship r = mrs[i].createRelationship(hq, pParams, pSelections);
      	// Each relationship is registered under the name of its element, like the member queries
      	// above.
      	hq.addRelationship(mrs[i].getName(), r);
      }
    }
    
		// create the keep expression
    MdqlExpression me = getKeepExpression();
		if (me != null)
		{
			// Uses the hierarchy query's own builder, so the keep expression is built for this
			// hierarchy query rather than for the dimension.
			ExpressionBuilder builder = hq.getExpressionBuilder();

	    Expression e = me.createExpression(builder, pParams, pSelections);
	    // A null expression leaves hq without a keep expression.
	    if (e != null) hq.setKeepExpression(e);
    }

  	return hq;
  }

}
