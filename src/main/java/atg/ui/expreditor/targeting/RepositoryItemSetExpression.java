package atg.ui.expreditor.targeting;

import atg.ui.expreditor.ClassType;
import atg.ui.expreditor.ExpressionChangeEvent;
import atg.ui.expreditor.ExpressionContext;
import atg.ui.expreditor.ExpressionType;
import atg.ui.expreditor.ExpressionUtils;
import atg.ui.expreditor.ExpressionValidationException;
import atg.ui.expreditor.MutableTokenExpression;
import atg.ui.expreditor.ValidateableExpression;
import atg.ui.repository.model.RepositoryClient;
import atg.ui.repository.model.RepositoryItemNode;
import atg.ui.repository.model.RepositoryItemState;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

/**
 *
 * The RepositoryItemSetExpression is a MutableTokenExpression holding
 * the IDs of a set of repository items. If there is no repository name
 * specified in the construct, the context's repository will be used. 
 */
public class RepositoryItemSetExpression extends MutableTokenExpression
  implements PropertyChangeListener, ValidateableExpression, TargetingExpressionConstants {
    public static String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/targeting/RepositoryItemSetExpression.java#3 $$Change: 1174377 $";

  RepositoryItemNode[] mNodes;
  RepositoryClient     mRepositoryClient;
  /**
   * Defaults to multiple IDs, matching the empty-array value set in initialize.
   */
  boolean mAllowMultipleIds = true;



  public void initialize () {
    super.initialize ();
    // Sets an empty array because mAllowMultipleIds starts out true.
    setValue(new String [] {});
  } // initialize


  /**
   *
   * Resets the value to an empty array of Strings if switching to
   * multiple values, and to an empty String if switching to a
   * single value.
   */
  public ExpressionType coerceType (ExpressionType pType) {
    // Any type that is not a multi-valued ClassType switches to single-ID mode.
    boolean allowMultipleIds =
      (pType instanceof ClassType) && ((ClassType) pType).isMultiValued();

    // The value is reset only on a real mode change; an array value cannot be read as a single ID,
    // nor the reverse.
    if (mAllowMultipleIds != allowMultipleIds) {
      mAllowMultipleIds = allowMultipleIds;
 
      // reset the current value to the matching empty form
      if (mAllowMultipleIds)
        setValue (new String [] {});
      else
        setValue ("");
    }

    return super.coerceType (pType);
  } // coerceType

  /**
   *
   * Set the start context for the expression.  In addition to
   * the superclass behavior, we must register this object as
   * a PropertyChangeListener for the start context.
   */
  public void setContext (ExpressionContext pCtx) {
    super.setContext (pCtx);

    TargetingExpressionContext ctx = (TargetingExpressionContext) pCtx;
    ctx.addPropertyChangeListener (this);
    // Needs a TargetingExpressionContext whose project model supplies a "repositoryClient" tool;
    // setValue relies on this client.
    mRepositoryClient = (RepositoryClient) ctx.getProjectModel().getTool("repositoryClient");
  } // setContext

  /**
   *
   * @return The repository items nodes contained in the 
   * current expression.
   */
  public RepositoryItemNode[] getRepositoryItemNodes () {
	  return mNodes;
  } // getRepositoryItemNodes

  /**
   *
   * Set the repository item nodes contained in the current
   * expression.
   *
   * <P>
   * <DL>
   *   <DT> <B>Usage notes:</B>
   *   <DD> If mAllowMultipleIds is false when this call is made,
   *        the first node in the given list is used.  If 
   *        mAllowMultipleIds is true when this call is made, 
   *        all nodes in the given list are used.
   * </DL>
   *
   * @param pNodes A list of RepositoryItemNodes.
   */
  public void setRepositoryItemNodes (List pNodes) {
    String[] ids = new String[pNodes.size()];

    // The given nodes are kept directly, without being fetched again, so they stay until setValue
    // runs.
    mNodes = new RepositoryItemNode[pNodes.size()];

    for (int i = 0; i < pNodes.size(); i++) {
      RepositoryItemNode node = (RepositoryItemNode) pNodes.get(i);

      mNodes[i] = node;
      ids[i] = node.getRepositoryId();
    } // for each node in the list


    // Calls the superclass setValue so the repository is not queried again; in single mode only
    // the first ID is kept.
    if (mAllowMultipleIds)
      super.setValue (ids);
    else
      super.setValue ((ids.length > 0) ? ids[0] : "");
  } // setRepositoryItemNodes

  /**
   *
   * Set the current value of the expression.
   * <P>
   * It sets the object to indicate that it contains the 
   * specified value, then retrieves the repository items with 
   * the specified IDs from the item repository.
   * If an item cannot be retrieved, or there is no repository or
   * item type, mNodes is set to null.
   * <P>
   * <DL>
   *   <DT> <B>Usage Notes: </B>
   *   <DD> If mAllowMultipleIds is false, the value is used as a
   *        single id.  If it is true, the value must be an array
   *        of ids.
   * </DL>
   *
   * @param pValue The new value from the text buffer.
   */
  public void setValue (Object pValue) {
    super.setValue (pValue);

    String[] ids;

    // In multi mode the value must be a String[]; anything else causes a ClassCastException.
    if (mAllowMultipleIds)
      ids = (String[]) pValue;
    else if ((pValue != null) && (! pValue.toString().equals("")))
      ids = new String[] { pValue.toString() };
    else
      ids = new String[] {};

    TargetingExpressionContext ctx = 
      (TargetingExpressionContext) getContext();

    String repositoryName = getItemRepository();

    String itemType = getBaseItemType();

    if ((repositoryName != null) && (itemType != null)) {
      RepositoryItemState[] items =
        mRepositoryClient.getRepositoryItems (repositoryName, ids, itemType);

      // The array is sized by the IDs, so a shorter result would leave null slots that getText
      // does not handle.
      mNodes = new RepositoryItemNode[ids.length];

      for (int i = 0; i < items.length; i++) {
        // If any requested item is missing, mNodes becomes null and the whole set fails
        // validation.
        if (items[i] == null) {
			mNodes = null;
			break;
        }

        mNodes[i] = new RepositoryItemNode(items[i]);
      } // for each item
    }
    else {
      mNodes = null;
    }

    // Listeners are notified every time, even when the value is unchanged.
    fireExpressionChanged 
      (new ExpressionChangeEvent (this, this, 1));
  } // setValue

  /**
   *
   * @return Text displayed for the purposes of showing the
   * current value in a list, and of displaying that value as a node
   * in the tree.
   */
  public String getText() {
    // Item names are preferred; when no nodes are resolved, the raw IDs are shown instead.
    String[] names;

    if (mNodes != null) {
      names = new String[mNodes.length];

      for (int i = 0; i < mNodes.length; i++) {
        names[i] = mNodes[i].getName();
      }
    }
    else if (mAllowMultipleIds)
      names = (String [])getValue();
    else
      names = new String[] { (String) getValue() };

    // An empty set, or a single null value, shows the "no items" text.
    if ((names == null) || (names.length == 0)) {
      return ExpressionUtils.getExpressionResourceBundle().getString("noItemsSpecified");
    }

    StringBuffer sb = new StringBuffer();

    // show only the first name, followed by "..." if there are more
    for(int i = 0; i < names.length; i++)
    {
      // For example, three names "a", "b", "c" are shown as "a...".
      if(i > 0)
      {
        sb.append("...");
        break;
      }
      else
      {
        sb.append(names[i]);
      }
    }

    return sb.toString();

  } // getText

 private void refresh() {
    // Only notifies listeners, so the displayed text is recomputed; the items are not fetched
    // again.
    fireExpressionChanged
        (new ExpressionChangeEvent (this, this, 1));
 }


  /**
   *
   * @return The name of the repository on which expressions in the
   *         item set are based.
   */
  public String getItemRepository () {
     // The construct's "repositoryName" attribute takes priority over the context's repository.
     String repositoryName = (String) getConstruct().getAttribute ("repositoryName");
     if (repositoryName == null)
        repositoryName = ((TargetingExpressionContext) getContext()).getItemRepository();
     return repositoryName;
  } // getItemRepository

  /**
   *
   * @return the base item type to which this expression applies
   */
  public String getBaseItemType () {
    String itemType = (String) getConstruct().getAttribute ("repositoryItemType");
    // The lookup falls back from the construct attribute to the context's item type and then to
    // its default view name.
    if (itemType == null) {
      TargetingExpressionContext ctx = (TargetingExpressionContext)
        getContext();
      itemType = ctx.getItemType ();
      if (itemType == null)
        itemType = ctx.getDefaultViewName();
    }
    return itemType;
  } // getBaseItemType

  /**
   *
   * Return the list of item types associated with this repository item
   * set.
   */
  public String[] getItemTypes () {
    return new String[] {getBaseItemType()};
  } // getItemTypes

  /**
   *
   * @return whether the repository item set is a single item
   * or a list of items.
   */
  public boolean getAllowMultipleIds () {
    return mAllowMultipleIds;
  } // getAllowMultipleIds

  /**
   *
   * Validates the expression by checking that there is a
   * repository specified and that it contains the items
   * specified in the repository item set.
   */
  public void validate () throws ExpressionValidationException {

    // check to see that there is an item repository specified
    if (getItemRepository() == null)
      throw new ExpressionValidationException
        (ExpressionUtils.getExpressionResourceBundle().getString("noRepositoryForItems"));

    // validate that the repositoryItem nodes are valid
    if (mNodes == null)
      throw new ExpressionValidationException
        (ExpressionUtils.getExpressionResourceBundle().getString("itemsNotFoundInRepository"));

    // check that there are items, if required
    Object reqAttr = getConstruct().getAttribute ("required");
    // The "required" attribute only needs to be present; its value is never read.
    if ((reqAttr != null) && (mNodes.length == 0))
      throw new ExpressionValidationException
        (ExpressionUtils.getExpressionResourceBundle().getString("missingRequiredValue"));
  } // validate

  // -------------------------------------

  /**
   *
   * Updates the expression if any of its contextual information
   * changed (by the property associated with this object as a
   * listener).
   */
  public void propertyChange (PropertyChangeEvent evt) {
   // Any change in the context, whatever the property, causes a redisplay.
   refresh();
  } // propertyChange

} // RepositoryItemSetExpression
