package atg.ui.expreditor.targeting;

import atg.beans.DynamicBeanInfo;
import atg.beans.DynamicPropertyDescriptor;
import atg.ui.expreditor.ChoiceExpression;
import atg.ui.expreditor.Expression;
import atg.ui.expreditor.ExpressionChangeEvent;
import atg.ui.expreditor.ExpressionType;
import atg.ui.expreditor.ExpressionUtils;
import atg.ui.expreditor.InvalidTokenExpression;
import atg.ui.expreditor.TerminalExpression;
import atg.ui.expreditor.TerminalSet;
import atg.ui.expreditor.TokenConstruct;

import java.beans.IntrospectionException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * An abstract ChoiceExpression which presents a set of properties
 * as choices, grouped by a named property attribute.
 *
 */

public abstract class GroupChoiceExpression
  extends ChoiceExpression
{

  //---------------------------------------------------------------------------
  // class variables
  //---------------------------------------------------------------------------

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/targeting/GroupChoiceExpression.java#3 $$Change: 1174377 $";


  // special tokens for the no-groups, error and 'choose a group' choices
  protected TokenConstruct INVALID_TOKEN = new TokenConstruct();
  /**
   * These are per-instance placeholders. Each is given InvalidTokenExpression in initialize.
   */
  protected TokenConstruct ERROR_TOKEN = new TokenConstruct();
  public TokenConstruct CHOOSE_GROUP_TOKEN = new TokenConstruct();

  /**
   * Attribute which directs this construct to put a 'choose a group'
   * choice ahead of the groups when there are any.
   */
  public static final String USES_CHOOSE_GROUP_TOKEN_ATTR = "usesChooseGroupToken";

  //---------------------------------------------------------------------------
  // member variables
  //---------------------------------------------------------------------------
  private boolean mUsesChooseGroupToken = false;

  //---------------------------------------------------------------------------
  // public methods
  //---------------------------------------------------------------------------
  /**
   * Performs attribute based initialization of this expression.
   * This method should be implemented by subclasses that need to
   * initialize their contents to a valid state, or throw appropriate
   * runtime exceptions if this cannot be done.  Otherwise, this method
   * may be empty.
   */
  public void initialize() {
    super.initialize();

    INVALID_TOKEN.setDescription (ExpressionUtils.getExpressionResourceBundle().getString("noGroupsDefined"));
    INVALID_TOKEN.setExpressionClass (InvalidTokenExpression.class);

    ERROR_TOKEN.setDescription (ExpressionUtils.getExpressionResourceBundle().getString("errorRetrievingGroups"));
    ERROR_TOKEN.setExpressionClass (InvalidTokenExpression.class);

    CHOOSE_GROUP_TOKEN.setDescription (ExpressionUtils.getExpressionResourceBundle().getString("chooseGroup"));
    CHOOSE_GROUP_TOKEN.setExpressionClass (InvalidTokenExpression.class);

    // The attribute's presence alone enables the choose-group token; its value is ignored.
    mUsesChooseGroupToken = getConstruct().getAttribute(USES_CHOOSE_GROUP_TOKEN_ATTR) != null;

    // This must run after the special tokens are configured, since it builds expressions from
    // them.
    refreshGroups();
  }

  //---------------------------------------------------------------------------
  // protected methods
  //---------------------------------------------------------------------------

  /**
   * Refresh the group choices for this menu.
   */

  protected void refreshGroups () {
    List tokenList = new ArrayList();

    try {
      DynamicBeanInfo info = getChoiceBeanInfo();

      // missing bean info is treated as an introspection error
      if(info == null)
        throw new IntrospectionException("getChoiceBeanInfo() = null");

      DynamicPropertyDescriptor descriptors[] =
        info.getPropertyDescriptors();

      // The map is keyed by group name. When several properties share a group, the last descriptor
      // wins and supplies the token value.
      Map groups = new HashMap(10);

      // generate the group list
      for (int i = 0; i < descriptors.length; i++) {
        // sort properties into groups

        String groupName = (String) descriptors[i].getValue
          ("GroupName");

        if (groupName != null)
          groups.put(groupName, descriptors[i]);
      }

      List groupNames = new ArrayList(groups.keySet());
      // Groups are listed alphabetically ignoring case.
      Collections.sort (groupNames, String.CASE_INSENSITIVE_ORDER);

      for (Iterator i = groupNames.iterator(); i.hasNext();) {
        String groupName = (String) i.next();
        DynamicPropertyDescriptor dpd = (DynamicPropertyDescriptor) 
          groups.get(groupName);

        // if we should exclude the group, then skip this token
        if (isGroupExcluded(dpd.getName()))
          continue;

        // The token value is a property name and the label is the group name. Exclusion is also
        // checked by that property name, not by group name.
        TokenConstruct tc = new TokenConstruct(dpd.getName());
        tc.setDescription (groupName);

        tokenList.add (tc.createExpression(getContext()));
      }

      // if there are groups, then add the 'choose a group' choice
      if(mUsesChooseGroupToken && tokenList.size() > 0)
        tokenList.add(0, CHOOSE_GROUP_TOKEN.createExpression(getContext()));
    }
    catch (IntrospectionException exc) {
      // show that we couldn't make a list of groups
      tokenList.add(ERROR_TOKEN.createExpression(getContext()));
    }

    // The list is never left empty. With no groups and no error, the "no groups defined"
    // placeholder is the only choice.
    if (tokenList.size() == 0)
      tokenList.add (INVALID_TOKEN.createExpression(getContext()));
    
    // set the choices
    setElements ((Expression []) tokenList.toArray(new Expression[tokenList.size()]));

    // fire expression changed
    fireExpressionChanged (new ExpressionChangeEvent(this, this, 0));

  }

  //----------------------

  /**
   * Returns whether the named property group is excluded. By default
   * no groups are excluded; subclasses may override this method to
   * change this default behavior.
   * @return false - no groups are by default excluded
   */
  protected boolean isGroupExcluded(String groupName) {
    return false;
  }

  //---------------------------------------------------------------------------
  // abstract methods
  //---------------------------------------------------------------------------

  /**
   * Returns the bean info describing the bean whose properties should be
   * displayed by the menu
   * @return the bean for which the choices should be presented
   */
  
  public abstract DynamicBeanInfo getChoiceBeanInfo() throws IntrospectionException;

  /**
   * The leading terminal set of a ChoiceExpression is the union of 
   * the leading terminal sets for the elements that coerce to a 
   * coercion target type.
   *
   * If the USES_CHOOSE_GROUP_TOKEN_ATTR attribute is set and there are
   * groups, the 'choose a group' token is also a leading terminal.
   */
  public TerminalSet getLeadingTerminals()
  {
    // More than one element with the choose-group token enabled means refreshGroups put that token
    // at index 0 ahead of real groups. A single element is always a placeholder.
    TerminalSet ts =  new TerminalSet();

    // if there are groups, and if this expression uses the 'choose a group' token
    if (mUsesChooseGroupToken && getNumElements() > 1)
      ts.add((TerminalExpression)getElement(0));

    ExpressionType type = getCoercionTargetType();
    for (int i=0; i<getNumElements(); i++)
    {
      // Every element, including index 0, is kept only if it coerces to the coercion target type.
      if (getElement(i).coerceType(type) != null)
        ts.add(getElement(i).getLeadingTerminals());
    }
    return ts;
  }
}
