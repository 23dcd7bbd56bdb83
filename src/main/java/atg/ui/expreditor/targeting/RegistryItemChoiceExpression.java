package atg.ui.expreditor.targeting;

import atg.service.registry.Descriptor;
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
 *
 * The RegistryItemChoiceExpression is a ChoiceExpression element used
 * to choose items from the registry set of items.  
 */
public abstract class RegistryItemChoiceExpression extends ChoiceExpression
  implements RefreshableExpression, ValidateableExpression {
    public static String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/targeting/RegistryItemChoiceExpression.java#3 $$Change: 1174377 $";

  /**
   *
   * The token used if no matching registry items are found.
   * <P>
   * <DL>
   *   <DT> <B>Usage Note: </B>
   *   <DD>  any construct with an expression class of InvalidTokenExpression is
   *         treated as an invalid token.
   * </DL>
   */
  public TokenConstruct INVALID_TOKEN = new TokenConstruct();

  /**
   *
   * Initializes the RegistryItemChoiceExpression by 
   * setting up the choice list and choosing the initial default selection.
   */
  public void initialize () {
    // Runs the superclass first so the context is set before the choices are built.
    super.initialize();

    // initialize the invalid token expression
    INVALID_TOKEN.setDescription(ExpressionUtils.getExpressionResourceBundle()
                                                .getString("noMatchingItem"));
    // Choices whose construct is this token are treated as invalid.
    INVALID_TOKEN.setExpressionClass(InvalidTokenExpression.class);

    // set up items
    refreshItemChoices();
  } // initialize

  /**
   *
   * Updates the list of items displayed in the choice list.
   */
  public void refresh () {
    refreshItemChoices();
  } // refresh

  /**
   *
   * Validates that the currently selected item is valid.
   */
  public void validate () throws ExpressionValidationException {
    // No choice, or the placeholder for "no matching item", fails with the generic invalid-choice
    // message.
    if (getCurrentChoice() == null ||
       (getCurrentChoice().getConstruct() == INVALID_TOKEN))
      throw new ExpressionValidationException 
        (ExpressionUtils.getExpressionResourceBundle().getString("invalidItemChoice"));

    TokenExpression vte = (TokenExpression) getCurrentChoice();

    String  currentName = (String) vte.getValue();
    // Looked up again by name, so an item that has been removed since the list was built is
    // reported as nonexistent.
    Descriptor d = getItem (currentName);

    if (d == null)
      throw new ExpressionValidationException 
        (MessageFormat.format
          (ExpressionUtils.getExpressionResourceBundle().getString("nonexistentItem"),
           new Object[] {currentName}));

    // The same filter used to build the list is applied again, in case the item no longer passes
    // it.
    if (! validateItem (d))
      throw new ExpressionValidationException 
        (MessageFormat.format
          (ExpressionUtils.getExpressionResourceBundle().getString("wronglyTypedItem"),
           new Object[] {currentName}));

  } // validate

  /**
   *
   * Refresh the list of items displayed in the RegistryItemChoiceExpression.
   */
  private void refreshItemChoices () {  
    // The name of the current choice is kept so the same item stays selected after the list is
    // rebuilt.
    String  currentName = null;

    if ((getCurrentChoice() != null) && 
        (getCurrentChoice().getConstruct() != INVALID_TOKEN))
      currentName = (String) ((TokenExpression) getCurrentChoice()).getValue();
     
    int choiceIndex = -1;
    List choices = new ArrayList();
    List items = getItemList();

    // Items that fail validateItem, or for which getItemToken returns null, are left out of the
    // list.
    for (Iterator i = items.iterator(); i.hasNext();) {
      Descriptor d = (Descriptor) i.next();

      if (validateItem(d)) {
        TokenConstruct token = getItemToken(d);

        if (token != null) {
          // Compared against a possibly null currentName; if it is null, nothing matches and
          // choiceIndex stays -1.
          if (token.getValue().equals(currentName))
            choiceIndex = choices.size();

          choices.add (token.createExpression (getContext()));
        } // token != null
      } // validateItem
    }  // for each item in the list

    // create the last "invalid item" token
    int invalidIndex = choices.size();
    // The placeholder is always appended last, so the list is never empty. For example, three
    // valid items give indices 0 to 2 and the placeholder 3.
    choices.add (INVALID_TOKEN.createExpression (getContext()));
    
    // set up choice elements
    Expression[] tokens = new Expression[choices.size()];
    choices.toArray (tokens);
    // New elements must be in place before an index is set.
    setElements (tokens);

    // set the proper index
    if (choiceIndex >= 0)
      setChoiceIndex (choiceIndex);
    else if (invalidIndex == 0)
      setChoiceIndex (invalidIndex);
    else
      setChoiceIndex (0);
  } // refreshItemChoices

  /**
   *
   * Create a token from the given item.
   */
  protected TokenConstruct getItemToken (Descriptor pDescriptor) {
    // name = displayName (if exists)
    //        value = item ID
    TokenConstruct token = new TokenConstruct (pDescriptor.getID());

    // Falls back to the ID when the descriptor has no "display-name" value.
    String displayName = pDescriptor.getValue ("display-name");
    if (displayName == null)
      displayName = pDescriptor.getID();

    token.setDescription (displayName);

    // return the token
    return token;
  } // getItemToken

  /**
   *
   * This method does a final check to see whether the item may
   * be added to the list.   If this method returns false, then
   * the given item is not added.
   *
   * @param pItem The item to be validated.
   * @return true if the item is acceptable, and false otherwise.
   */
  protected abstract boolean validateItem (Descriptor pItem);

  /**
   *
   * @return the list of items to be checked for the choice list.
   */
  protected abstract List getItemList();

  /**
   *
   * Return the specified registry item.
   *
   * @param pName The simple name of the item
   * @return the corresponding registry item.
   */
  protected abstract Descriptor getItem (String pName);
} // RegistryItemChoiceExpression
