package atg.web.expreditor.targeting;

import atg.beans.DynamicBeanInfo;
import atg.ui.expreditor.Expression;
import atg.ui.expreditor.ExpressionContext;
import atg.ui.expreditor.ExpressionValidationException;
import atg.ui.expreditor.ValidateableExpression;
import atg.ui.expreditor.targeting.GroupChoiceExpression;
import atg.web.expreditor.Utils;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 ** This expression allows the user to select a group in a targeting context.   
 ** A change in the context is handled by simply refreshing the choice list.
 **
 ** @version $Id: //product/DPS/version/11.2/Java/atg/web/expreditor/targeting/JspContextGroupChoiceExpression.java#3 $
 **/

public class JspContextGroupChoiceExpression
 extends GroupChoiceExpression
 implements PropertyChangeListener, ValidateableExpression
{

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/web/expreditor/targeting/JspContextGroupChoiceExpression.java#3 $$Change: 1174377 $";

  //-----------------------------------
  // CONSTANTS
  //-----------------------------------
  static final String USER_RESOURCE_NAME =
    "atg.web.expreditor.UserMessages";


  //-----------------------------------
  // PROPERTY: context
  //-----------------------------------
  public void setContext(ExpressionContext pCtx) {
    super.setContext(pCtx);
    // The context must be a JspTargetingExpressionContext; any other type fails this cast after
    // the base class has already stored it.
    JspTargetingExpressionContext ctx =
      (JspTargetingExpressionContext) pCtx;
    // Registering here makes every context property change refresh the group list; a second call
    // with the same context registers this listener again.
    ctx.addPropertyChangeListener(this);
  }


  //-------------------------------------   
  // PROPERTY: choiceBeanInfo
  //-------------------------------------  
  public DynamicBeanInfo getChoiceBeanInfo() 
    throws IntrospectionException
  {
    String typeKey = (String)getConstruct().getAttribute("typeKey");
    // Only the exact key "user" selects the merged profile bean info, and that path also requires
    // a ContentTargeterExpressionContext; a null or any other key uses the content item bean info.
    if ("user".equals(typeKey))
      return ((ContentTargeterExpressionContext)getContext()).getMergedProfileBeanInfo();
    return ((JspTargetingExpressionContext)getContext()).getContentItemBeanInfo();
  }

  //-------------------------------------   
  // METHOD: isGroupExcluded
  //-------------------------------------   

  /**
   * gets the group name, and filters out the groupPropertyToFilter.
   * 
   */
  protected boolean isGroupExcluded(String groupName) 
  {
    // With any other context type nothing is excluded, so all groups stay visible.
    if (!(getContext() instanceof JspTargetingExpressionContext)) return false;
    JspTargetingExpressionContext ctx = (JspTargetingExpressionContext)getContext();
    // Exact, case-sensitive match; a null filter name excludes nothing, but a null groupName would
    // throw.
    return groupName.equals(ctx.getGroupPropertyToFilter());
  }

  ///////////////////////////////////////////
  //
  // PropertyChangeListener implementation
  //
  ///////////////////////////////////////////

  //-----------------------------------
  /**
   ** Expression property changed.  If the context or beanInfo changes, refresh
   ** the choices.
   **/

  public void propertyChange(PropertyChangeEvent evt) {
    // Every event refreshes, whatever property changed.
    refreshGroups();
  }



  ///////////////////////////////////////////
  //
  //  ValidateableExpression implementation
  //
  ///////////////////////////////////////////

  /**
   * Overrides the default validate method to throw a more specific exception,
   * or avoid throwing a default exception.
   */
  public void validate() throws ExpressionValidationException {
    Expression choice = getCurrentChoice();

    // invalid groups indicating that the user must choose a group
    if (choice.getConstruct() == INVALID_TOKEN ||
        choice.getConstruct() == CHOOSE_GROUP_TOKEN) {
      throw new ExpressionValidationException(Utils.getUserResource("JspContextGroupChoiceExpression.error.missingGroup"));
    }

    // the groups could not be retrieved
    else if (choice.getConstruct() == ERROR_TOKEN) {
      throw new ExpressionValidationException(Utils.getUserResource("VALIDATION_ERROR__ERROR_RETRIEVING_GROUPS"));
    }
  }

}
