/*
 * Turns a parsed dimension query element into an atg.md DimensionQuery in two passes. initialize
 * hands the parameter descriptors and selection map down to each hierarchy query and to the keep
 * expression; createDimensionQuery then asks the projection for a new DimensionQuery, builds and
 * adds one HierarchyQuery per child under that child's name, and sets the keep expression built
 * with the dimension query's own expression builder. A null hierarchy array or keep expression is
 * skipped in both passes.
 */
package atg.md.mdql;

import atg.md.DimensionQuery;
import atg.md.Expression;
import atg.md.ExpressionBuilder;
import atg.md.HierarchyQuery;
import atg.md.MDException;
import atg.md.Projection;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

//--------------------------------------------------------------------------------
//------------------------- Dimension Query Element ------------------------------
//--------------------------------------------------------------------------------


/**
 * Describes a DimensionQuery.
 */
public class MdqlDimensionQuery extends MdqlDimensionQueryElem implements Serializable
{

  //----------------------------------------------------------------------
  // static members
  //----------------------------------------------------------------------

  /** Class version string */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/md/mdql/MdqlDimensionQuery.java#3 $$Change: 1174377 $";



 

  //----------------------------------------------------------------------
  // initialize
  //----------------------------------------------------------------------

  void initialize(List pParamDescriptors, Map pSelections) throws MDException
  {
   	// initialize the hierarchy queries
		MdqlHierarchyQuery[] mhqs = getHierarchyQueries();
		if (mhqs != null)
		{
			for (int i = 0; i < mhqs.length; i++)
			{
				// Elements of the array must be non-null; a null entry fails here with a
				// NullPointerException.
				mhqs[i].initialize(pParamDescriptors, pSelections);
			}
		}
		
		// initialize the keepExpression
		MdqlExpression me = getKeepExpression();
	  if (me != null)	me.initialize(pParamDescriptors, pSelections);
	}




  //----------------------------------------------------------------------
  // createDimensionQuery
  //----------------------------------------------------------------------

  DimensionQuery createDimensionQuery(Projection pProjection, Map pParams, Map pSelections)
		throws MDException
	{
		// The projection creates the query, so the hierarchy queries and the keep expression below
		// are built against this projection's query.
		DimensionQuery dq = pProjection.createDimensionQuery();
   
    // create the hierarchy queries
		MdqlHierarchyQuery[] mhqs = getHierarchyQueries();
		if (mhqs != null)
		{
			for (int i = 0; i < mhqs.length; i++)
			{
				HierarchyQuery hq = mhqs[i].createHierarchyQuery(dq, pParams, pSelections);
      	// Each hierarchy query is registered under the name of the element it was built from.
      	dq.addHierarchyQuery(mhqs[i].getName(), hq);
      }
    }

		// create the keep expression
		MdqlExpression me = getKeepExpression();
		if (me != null)
		{
  	  // The expression is built with this dimension query's builder so it belongs to the query it
  	  // filters.
  	  ExpressionBuilder builder = dq.getExpressionBuilder();
		
	    Expression e = me.createExpression(builder, pParams, pSelections);
	    // When the element builds no expression, the dimension query is returned without a keep
	    // expression.
	    if (e != null) dq.setKeepExpression(e);
	  }
    
  	return dq;
  }

}
