package atg.md.mdql;

import atg.md.Expression;
import atg.md.ExpressionBuilder;
import atg.md.MDException;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

//--------------------------------------------------------------------------------
//------------------------------ Expression Elements -----------------------------
//--------------------------------------------------------------------------------

/**
 * Interface for Mdql Expressions.
 */
public interface MdqlExpression extends Serializable
{
  //----------------------------------------------------------------------
  // static members
  //----------------------------------------------------------------------

  /** Class version string */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/md/mdql/MdqlExpression.java#3 $$Change: 1174377 $";



	  
	//----------------------------------------------------------------------
	// initialize
	//----------------------------------------------------------------------

	/**
	 * Initializes this MdqlExpression and any child MdqlExpressions.
	 * @param pParamDescriptors the list of DimensionParamDescriptors.
	 */
	void initialize(List pParamDescriptors, Map pSelections) 
		throws MDException;


	//----------------------------------------------------------------------
	// createExpression
	//----------------------------------------------------------------------

	/**
	 * Creates atg.md.Expression tree from this parsed MdqlExpression tree.
	 * @param pBuilder the ExpressionBuilder for the parent DimensionQuery.
	 * @param pParams the parameters for the Projection.
	 * @param pSelections a map for SelectionInputs.
	 */
	Expression createExpression(ExpressionBuilder pBuilder, Map pParams, Map pSelections)
  	throws MDException;

}
