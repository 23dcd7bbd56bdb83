package atg.ui.expreditor.targeting;

import atg.ui.expreditor.ChoiceExpression;
import atg.ui.expreditor.Expression;
import atg.ui.expreditor.ExpressionChangeEvent;
import atg.ui.expreditor.ExpressionConstants;
import atg.ui.expreditor.ExpressionContext;
import atg.ui.expreditor.ExpressionUtils;
import atg.ui.expreditor.InvalidTokenExpression;
import atg.ui.expreditor.TerminalExpression;
import atg.ui.expreditor.TokenConstruct;
import atg.ui.expreditor.TokenExpression;
import atg.ui.repository.model.RepositoryViewNode;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 *
 * The ItemDescriptorExpression is a ChoiceExpression element used in 
 * the Targeting Expression Editor to choose a repository item
 * descriptor. The elements of the choice will be determined from the
 * following information in the TargetingExpressionContext:
 * <OL>
 *   <LI> ItemRepository.
 *   <LI> the node set obtained from the ItemDescriptorNodes property 
 *        of the TargetingExpressionContext object.
 *   <LI> the view filter obtained from the ViewFilter property
 *        of the TargetingExpressionContext.
 * </OL>
 * <P>
 * If the item descriptor node set is null or empty, then the
 * ItemDescriptorExpression contains only a single, non-editable element
 * reporting that no item descriptors exist in the specified repository.
 *
 */
public class ItemDescriptorChoiceExpression extends ChoiceExpression
  implements PropertyChangeListener, ExpressionConstants {
    public static String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/targeting/ItemDescriptorChoiceExpression.java#3 $$Change: 1174377 $";

  /**
   *
   * The token used if no matching item descriptors are found.
   * <P>
   * <DL>
   *   <DT> <B>Usage Note: </B>
   *   <DD>  any construct with an expression class of InvalidTokenExpression is
   *         treated as an invalid token.
   * </DL>
   */
  TokenConstruct INVALID_TOKEN = new TokenConstruct();

  /**
   *
   * The name of the repository to which the set of choices applies.
   * It is stored in order to detect whether the repository to which
   * the choice set applies has changed, requiring that the set be
   * refreshed.
   */
  String mRepositoryName = null;

  /**
   *
   * Set the start context for the expression.  In addition to
   * the superclass behavior, we must register this object as
   * a PropertyChangeListener for the start context.
   */
  public void setContext (ExpressionContext pCtx) {
    super.setContext (pCtx);

    // The context must be a TargetingExpressionContext; any other ExpressionContext fails here
    // with a ClassCastException, after the superclass has already switched to it.
    TargetingExpressionContext ctx = (TargetingExpressionContext) pCtx;

    // register only after the superclass has switched the context
    ctx.addPropertyChangeListener (this);
  } // setContext

  /**
   *
   * Initializes the ItemDescriptorExpression.  This consists
   * of setting up the item list, choosing the appropriate
   * ItemType, and updating properties of the TargetingExpressionContext.
   */
  public void initialize () {
    // The superclass runs first, so the context is already set when refreshItemTypes and
    // updateItemType read it below.
    super.initialize();

    // initialize the invalid token expression
    INVALID_TOKEN.setDescription(ExpressionUtils.getExpressionResourceBundle()
                                                .getString("noMatchingItemType"));
    // Because the expression class is InvalidTokenExpression, this token counts as an invalid
    // choice wherever it is shown.
    INVALID_TOKEN.setExpressionClass(InvalidTokenExpression.class);

    // set up itemTypes
    refreshItemTypes();

    // set up the item type
    updateItemType();
  } // initialize

  /**
   *
   * Set the choice index, and updates the item type in the
   * context.
   * <P>
   * <DL>
   *   <DT> <B>Usage Notes: </B>
   *   <DD>  This is done regardless of whether there is an actual
   *         change to the index.
   * </DL>
   */
  public void setChoiceIndex (int pIndex) {
    super.setChoiceIndex (pIndex);
    // Runs even when the index is unchanged, so the context's item type is rewritten every time a
    // choice is set.
    updateItemType();
  } // setChoiceIndex

  /**
   *
   * @return The name of the currently chosen item descriptor, or null
   * if there is no valid choice.
   */
  public String getItemDescriptorName () {
    // Assumes every choice element is a TerminalExpression; the token expressions built by
    // refreshItemTypes meet that.
    TerminalExpression expr = (TerminalExpression) getCurrentChoice();

    // The placeholder is matched by identity, so its value is never reported as a descriptor name
    // and the item type becomes null.
    if ((expr != null) && (expr.getConstruct() != INVALID_TOKEN))
      return (String) expr.getValue();

    return null;
  } // getItemDescriptorName

  /**
   *
   * Refresh the choices to be displayed for the ItemDescriptorExpression
   * editor.  See the class documentation for details about the
   * source of the choices.
   *
   * <P>
   * <DL>
   *   <DT> <B>Usage Notes: </B>
   *   <DD> The defaultViewName of the TargetingExpressionContext is used
   *        to select the item type chosen after the refresh.
   * </DL>
   */
  private void refreshItemTypes () {
    TargetingExpressionContext ctx =
      (TargetingExpressionContext) getContext();

    // make sure the repository name has been set
    String repositoryName = ctx.getItemRepository();
    // With no repository set, the existing elements and mRepositoryName stay as they are.
    if (repositoryName != null) {
      // Recorded before the nodes are read, so propertyChange sees the same name as unchanged
      // until the repository changes again.
      mRepositoryName = repositoryName;

      // retrieve the item descriptors
      RepositoryViewNode[] nodes = ctx.getItemDescriptorNodes();

      // if there are no item descriptors in the repository, then display
      // a single element in the choice list that says that none are 
      // available, then return.
      if ((nodes == null) || (nodes.length == 0))
        setElements (new Expression[] {INVALID_TOKEN.createExpression(getContext())});
      else {
        // loop through the item descriptors and pick the one that matches the
        // default view name
        String    defaultName = ctx.getDefaultViewName();
        // Elements follow the order of the nodes, so an index here is also an index into the node
        // array.
        Expression[] tokens = new TokenExpression[nodes.length];
        // Stays -1 when no node matches the default view name; the current index is then kept.
        int defaultIndex = -1;
      
        // create elements from the item descriptor nodes
        for (int i = 0; i < nodes.length; i++) {
          String name  = nodes[i].getName();
          TokenConstruct token = new TokenConstruct(name);
          token.setDescription(nodes[i].getDisplayName());
  
          tokens[i] = token.createExpression(getContext());
          
          // If several nodes share the default name, the last of them wins.
          if(name.equals(defaultName))
            defaultIndex = i;
        } // for each item descriptor
  
        // update the choice elements
        setElements (tokens);
        
        // set the default choice index to the index that matches the default
        // view name, then reset the current choice index
        if((defaultIndex >= 0) && (defaultIndex != getChoiceIndex()))
          setChoiceIndex(defaultIndex);
        else 
          // notify listeners even though the choice index is unchanged
          fireExpressionChanged(new ExpressionChangeEvent(this, this, 1));
      } // some nodes
    } // if repositoryName != null
  } // refreshItemTypes

  /**
   *
   * Update the item type in the context.
   */
  private void updateItemType () {
    ((TargetingExpressionContext)getContext()).setItemType (getItemDescriptorName());
  } // updateItemType

  /**
   *
   * Catches changes to the ItemRepository and refreshes the
   * item type list accordingly.
   */
  public void propertyChange(PropertyChangeEvent evt) {
    // The context is read again here rather than taken from the event, so the current repository
    // name is compared.
    TargetingExpressionContext ctx =
      (TargetingExpressionContext) getContext();

    String repositoryName = ctx.getItemRepository();
    String changedProp = evt.getPropertyName();

    // A null property name means an unspecified change, so everything is refreshed; "viewFilter"
    // changes the node set even when the repository is the same. Any other property refreshes only
    // when the repository name differs from the one last loaded.
    if ((changedProp == null)  ||
        changedProp.equals("viewFilter") ||
        ((repositoryName != null) && (!repositoryName.equals (mRepositoryName))))
      refreshItemTypes();
  } // propertyChange
} // ItemDescriptorChoiceExpression
