package atg.web.expreditor.targeting;

import atg.targeting.rules.SiteFilterDefinition;
import atg.targeting.rules.SiteFilterType;
import atg.ui.expreditor.ChoiceExpression;
import atg.ui.expreditor.DefaultExpressionVisitor;
import atg.ui.expreditor.Expression;
import atg.ui.expreditor.SequenceExpression;
import atg.ui.expreditor.TerminalExpression;

import java.util.List;

/**
 * 
 * This visitor is used by the site filter converter to implement the expression
 * generation step.
 * This class walks the incoming site filter expression tree to populate the expression
 * values from a site filter definition.
 * 
 */
public class SiteFilterBuilder extends DefaultExpressionVisitor {

	  public static String CLASS_VERSION = 
	    "$Id: //product/DPS/version/11.2/Java/atg/web/expreditor/targeting/SiteFilterBuilder.java#3 $$Change: 1174377 $";


  //-------------------------------------
  // Property: expression
  //------------------------------------- 
	
	/**
	 * site filter expression.
	 */
	private Expression mExpression;
	
  /**
   * Getter for site filter expression.
   * @return site filter expression.
   */
	public Expression getExpression() {
	  return mExpression;
	}
	
	/**
	 * Standard constructor. 
	 * @param pExpression site filter expression.
	 */
	public SiteFilterBuilder(Expression pExpression) {
	  mExpression = pExpression;
	}

	//-------------------------------------
	// Expertise.
	//------------------------------------- 
	
  /**
   * Build site filter expression from definition.
   * @param pDefinition corresponding definition.
   * @return site filter expression.
   */
	public Expression build(SiteFilterDefinition pDefinition) {
	 
	  // With no template there is nothing to fill, so null is returned. With a null definition,
	  // the template is returned untouched.
	  if (null == getExpression())
	    return null;
	  
	  if (null == pDefinition)
	    return getExpression();

	  // walk the expression tree and apply the definition to it
    getExpression().accept(this, pDefinition);
     
	  // The template is changed in place, and this is the same object that was passed in.
	  return getExpression();
	}  
 
	// ---------------------------------
	// Utility functions
	// ---------------------------------
	
  /**
   * Changes the selection for a choice expression.
   * @param pExpression the choice expression.
   */
  private void changeChoice(Expression pExpression) {

    // choose the selection that is the value of this expression
    ChoiceExpression choice = (ChoiceExpression)pExpression.getParent();
  
    // determine the choice index
    int choiceIndex = getChoiceIndex(choice, pExpression);
    
    // The parent must be a ChoiceExpression; selecting this expression in it picks the option that
    // this branch stands for.
    choice.setChoiceIndex(choiceIndex);
  }

	/**
	 * Figure out what the chosen option was and make this the current
	 * selection.
	 * @param pChoiceExpression the choice expression.
	 * @param pExpression the current expression.
	 * @return the choice index.
	 */
	private int getChoiceIndex(ChoiceExpression pChoiceExpression, Expression pExpression) {
	  // figure out which of the choice options are currently under consideration.
    int choiceIndex = 0;
    
    List<Expression> expressions = pChoiceExpression.getElements();
    for (int i=0; i<expressions.size(); i++) {
      Expression expression = expressions.get(i);
      // Options are matched by identifier. With no match, index 0 is returned, so the first option
      // is selected.
      if (expression.getIdentifier().equals(pExpression.getIdentifier())) {
        choiceIndex = i;
        break;
      }
    }

    return choiceIndex;
	}

	//---------------------------------
	// Overwritten from superclass.
	//---------------------------------

  /**
   * Update a choice expression.
   * @param pExpression the choice expression.
   * @param pParam the current definition.
   * @return boolean to indicate correctness.
   */
	@Override
	public boolean visit(ChoiceExpression pExpression, Object pParam) {
	 
	  // retrieve the expression name in order to determine which type of choice it is.
    String exprName = pExpression.getConstruct().getName();   
    // pParam must be a SiteFilterDefinition for every visit in this class.
    SiteFilterDefinition def = (SiteFilterDefinition)pParam;
    // The withSite choice is set from the definition: SHAREABLE_CURRENT_SITE picks the
    // current-site option, and every other shareable type picks the other-site option.
    if (SiteFilterObject.DEF_WITH_SITE.equals(exprName) && def.isShareableType()) {
      String id = (SiteFilterType.SHAREABLE_CURRENT_SITE == def.getType()) ? 
          SiteFilterObject.DEF_WITH_CURRENT_SITE : SiteFilterObject.DEF_WITH_OTHER_SITE;
      pExpression.setChoice(id);
    }
    
	  // recursively visit children
    List<Expression> expressions = pExpression.getElements();
    // Children are visited after the parent choice is set, so nested choices are filled under the
    // option just selected.
    for (Expression expression : expressions)
      expression.accept(this, pParam);

    return true;
	}

  /**
   * Updates a sequence expression from the definition.
   * @param pExpression the sequence expression.
   * @param pParam the current definition.
   * @return boolean to indicate correctness.
   */
	@Override
	public boolean visit(SequenceExpression pExpression, Object pParam) {

	  // retrieve the expression name in order to determine which type of choice it is.
    String exprName = pExpression.getConstruct().getName();
    // Unnamed sequences get the default visit with no selection.
    if (null == exprName)
      return super.visit(pExpression, pParam);

	  // for typeChoice expressions, select the option matching the definition type
    SiteFilterDefinition def = (SiteFilterDefinition)pParam;
    // A name that starts with typeChoice and ends with a type name marks the option for that type;
    // only a matching definition type selects it.
    if (exprName.startsWith(SiteFilterObject.DEF_TYPE_CHOICE) && 
        exprName.endsWith(SiteFilterType.ANY_LIST.toString()) && 
          (SiteFilterType.ANY_LIST == def.getType())) {
      changeChoice(pExpression);
    }
    else if (exprName.startsWith(SiteFilterObject.DEF_TYPE_CHOICE) && 
        exprName.endsWith("shareable") && 
          def.isShareableType()) {
      changeChoice(pExpression);
    }
    
    // Named sequences also get the default visit after any selection.
    return super.visit(pExpression, pParam);
	  
	}

  /**
   * Updates a terminal expression from the definition.
   * @param pExpression the terminal expression.
   * @param pParam the current definition.
   * @return boolean to indicate correctness.
   */
  @Override
  public boolean visit(TerminalExpression pExpression, Object pParam) {
  
    // retrieve the expression name in order to determine which type of choice it is.
    String exprName = pExpression.getConstruct().getName();
    // Unnamed terminals are left unchanged.
    if (null == exprName)
      return true;

    // for typeChoice expressions, select the option matching the definition type
    SiteFilterDefinition def = (SiteFilterDefinition)pParam;
    // Branches are tried in order and only the first match applies. A shareable terminal selects
    // the definition's shareable in its parent ShareableTypeChoiceExpression. The site-ids
    // terminal receives the site ids joined by commas. A site-id- terminal selects the first
    // listed site in its parent SiteChoiceExpression, but only for SHAREABLE_OTHER_SITE.
    if (exprName.startsWith(SiteFilterObject.DEF_TYPE_CHOICE) && 
        exprName.endsWith(SiteFilterType.CURRENT.toString()) && 
          def.isCurrentType()) {
      changeChoice(pExpression);
    }
    else if (exprName.startsWith(SiteFilterObject.DEF_TYPE_CHOICE) && 
        exprName.endsWith(SiteFilterType.ANY_ALL.toString()) && 
          (SiteFilterType.ANY_ALL == def.getType())) {
      changeChoice(pExpression);
    }
    else if (exprName.startsWith(SiteFilterObject.DEF_SHAREABLE) && 
        (def.isShareableType()) && exprName.endsWith(def.getShareable())) {
      // adjust shareable id.
      ((ShareableTypeChoiceExpression)pExpression.getParent()).selectShareableType(def.getShareable());
    }
    else if (SiteFilterObject.DEF_SITES.equals(exprName) && (SiteFilterType.ANY_LIST == def.getType()) && def.sitesAvailable()) {
        // build a comma separated list of site ids if the sites are available.
        String value = def.getSiteList().toString(",");
        ((RepositoryItemSetExpression)pExpression).setValue(value);
    }
    else if (exprName.startsWith(SiteFilterObject.DEF_SITE) && (SiteFilterType.SHAREABLE_OTHER_SITE == def.getType())) {
      // choose the appropriate site.
        ((SiteChoiceExpression)pExpression.getParent()).selectSite(def.getSiteList().getFirstSite());
    }
    
    // This always returns true, so the walk is never stopped by a terminal.
    return true;
  }
}
