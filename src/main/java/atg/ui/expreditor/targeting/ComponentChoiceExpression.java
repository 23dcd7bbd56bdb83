package atg.ui.expreditor.targeting;

import atg.ui.component.model.ComponentTreeObject;
import atg.ui.expreditor.ChoiceExpression;
import atg.ui.expreditor.Expression;
import atg.ui.expreditor.ExpressionUtils;
import atg.ui.expreditor.ExpressionValidationException;
import atg.ui.expreditor.InvalidTokenExpression;
import atg.ui.expreditor.RefreshableExpression;
import atg.ui.expreditor.TokenConstruct;
import atg.ui.expreditor.TokenExpression;
import atg.ui.expreditor.ValidateableExpression;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An abstract class defining an expression whose choice of tokens
 * consists of components subject to some validation criteria.
 */

public abstract class ComponentChoiceExpression extends ChoiceExpression
implements RefreshableExpression, ValidateableExpression {

  //---------------------------------------------------------------------------
  // class variables
  //---------------------------------------------------------------------------
  
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/targeting/ComponentChoiceExpression.java#3 $$Change: 1174377 $";

  /**
   * This is a per-instance marker, recognized by identity (==) in validate and
   * refreshComponentChoices.
   */
  public TokenConstruct INVALID_TOKEN = new TokenConstruct();

  //-------------------------------------
  /**
   * Performs attribute-based initialization of this expression.
   * This method should be implemented by subclasses which need to
   * initialize their contents to a valid state, or throw appropriate
   * runtime exceptions if this cannot be done.  Otherwise, this method
   * may be empty.
   */

  public void initialize() {
    // The invalid token's description and class must be set before refreshComponentChoices builds
    // an expression from it.
    super.initialize();

    INVALID_TOKEN.setDescription (ExpressionUtils.getExpressionResourceBundle().getString ("noMatchingComponent"));
    INVALID_TOKEN.setExpressionClass (InvalidTokenExpression.class);

    refreshComponentChoices();
  }

  //---------------------------------------------------------------------------
  // public methods
  //---------------------------------------------------------------------------

  //-------------------------------------
  // RefreshableExpression interface

  /**
   * Refresh this expression
   */

  public void refresh () {
    refreshComponentChoices();
  }

  //-------------------------------------
  // ValidateableExpression interface

  /**
   * Validates the current state of the expression without user interaction.  Throws
   * an exception if validation fails.
   */

  public void validate () throws ExpressionValidationException {
    // A missing choice or the "no matching component" placeholder always fails validation.
    if (getCurrentChoice() == null || getCurrentChoice().getConstruct() == INVALID_TOKEN)
      throw new ExpressionValidationException (ExpressionUtils.getExpressionResourceBundle().getString ("invalidComponentChoice"));

    TokenExpression vte = (TokenExpression) getCurrentChoice();
    String currentName = (String) vte.getValue();

    ComponentTreeObject cto;

    try {
      // A security failure during lookup is reported as a validation failure carrying the
      // exception text.
      cto = getComponent (currentName);
    } 
    catch (atg.security.SecurityException exc) {
      throw new ExpressionValidationException (exc.toString());
    }

    // The component must both exist and pass validateComponent.
    if (cto == null) {
      throw new ExpressionValidationException(MessageFormat.format(ExpressionUtils.getExpressionResourceBundle().getString ("nonexistentComponent"),
								   new Object [] {currentName}));
    } else if (!validateComponent (cto)) {
      throw new ExpressionValidationException(MessageFormat.format(ExpressionUtils.getExpressionResourceBundle().getString ("wronglyTypedComponent"),
								   new Object [] {currentName}));
    }
  }

  //---------------------------------------------------------------------------
  // private methods
  //---------------------------------------------------------------------------

  private void refreshComponentChoices() {
    int choiceIndex = -1;
    
    String currentName = null;
    
    // The selected pathname is remembered so the selection can be restored after the choices are
    // rebuilt.
    if (getCurrentChoice() != null && getCurrentChoice().getConstruct() != INVALID_TOKEN)
      currentName = (String) ((TokenExpression) getCurrentChoice()).getValue();
    
    List choices = new ArrayList();
    List components = getComponentList();

    Iterator i = components.iterator();

    while (i.hasNext()) {
      ComponentTreeObject cto = (ComponentTreeObject) i.next();
      
      if (validateComponent(cto)) {
	TokenConstruct token = getComponentToken(cto);
	
	if (token != null) {
	  // A null currentName never matches, because equals(null) is false.
	  if (token.getValue().equals(currentName))
	    choiceIndex = choices.size();
	  
	  // choiceIndex is recorded before add(), so it equals the index the new token gets.
	  choices.add(token.createExpression(getContext()));
	}
      }
    }

    // set the invalid choice last
    int invalidIndex = choices.size();

    // add it to the list
    choices.add(INVALID_TOKEN.createExpression(getContext()));

    // convert to an array
    Expression tokens[] = new Expression[choices.size()];
    choices.toArray(tokens);

    // set the choices
    setElements (tokens);

    // The previous name is restored if it is still listed. Otherwise index 0 is chosen, which is
    // the invalid placeholder only when no component passed validation.
    if (choiceIndex >= 0)
      setChoiceIndex(choiceIndex);
    else {
      // we couldn't find the item for the current name
      if (invalidIndex == 0) {
	// there are no valid components
	setChoiceIndex(invalidIndex);
      }
      else
	setChoiceIndex(0);
    }
  }

  //-------------------------------------

  /**
   * Returns the named ComponentTreeObject matched by this expression.
   * @param pName the name used by the expression.
   * @return the matching ComponentTreeObject.
   */

  protected ComponentTreeObject getComponent (String pName) throws atg.security.SecurityException {
    return ((TargetingExpressionContext) getContext()).getProjectModel().getComponentClient().getComponent(pName);
  }

  //-------------------------------------
  
  /**
   * Returns a token construct specifying the component matched by this expression
   * @param pComponent a ComponentTreeObject matched by this expression.
   * @return the TokenConstruct for the component.
   */
  
  protected TokenConstruct getComponentToken (ComponentTreeObject pComponent) {
    // The token value is the component pathname; the short name is only its label. The tooltip is
    // set only for a non-empty description.
    TokenConstruct token = new TokenConstruct(pComponent.getPathname());
    token.setDescription(pComponent.getName());
    
    String description = pComponent.getDescription();
    
    if (description != null && description.length() > 0)
      token.setAttribute("toolTipText", pComponent.getDescription());
    
    return token;
  }

  //-------------------------------------
  
  /**
   * Method used to validate a component for this expression
   * @param pComponent a ComponentTreeObject
   * @return true if the component should be a valid choice for this expression
   */
  
  protected abstract boolean validateComponent(ComponentTreeObject pComponent);
  
  //-------------------------------------
  
  /**
   * Method used to provide a list of components for this expression
   * @return a List of ComponentTreeObjects to be used as choices
   */

  protected abstract List getComponentList();

}
