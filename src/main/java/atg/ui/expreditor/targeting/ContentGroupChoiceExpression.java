package atg.ui.expreditor.targeting;

import atg.beans.DynamicBeanInfo;
import atg.ui.expreditor.ExpressionContext;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
  * A GroupChoiceExpression which presents a set of content group
  * properties as choices.
  */
 
public class ContentGroupChoiceExpression
  extends GroupChoiceExpression
  implements PropertyChangeListener
{

  //---------------------------------------------------------------------------
  // class variables
  //---------------------------------------------------------------------------

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/targeting/ContentGroupChoiceExpression.java#3 $$Change: 1174377 $";

  //---------------------------------------------------------------------------
  // public methods
  //---------------------------------------------------------------------------

  //-------------------------------------
  
  /**
   * Sets the context of this expression and registers this expression
   * as a property change listener on it, so the groups are refreshed
   * when the context changes.
   * @param pCtx the new context
   */
  
  public void setContext (ExpressionContext pCtx) {
    super.setContext(pCtx);
    // The context must be a TargetingExpressionContext, or this cast throws ClassCastException.
    TargetingExpressionContext ctx = (TargetingExpressionContext) pCtx;
    ctx.addPropertyChangeListener(this);
  }
  
  //-------------------------------------
  // GroupChoiceExpression interface

  /**
   * Returns the choice bean information for this expression
   * @return the bean info describing the current choices for this expression
   */

  public DynamicBeanInfo getChoiceBeanInfo () throws IntrospectionException {
    // The groups come from the context's content item bean info.
    return ((TargetingExpressionContext) getContext()).getContentItemBeanInfo();
  }

  //-------------------------------------
  // PropertyChangeListener interface
  
  /**
   * This method gets called when a bound property is changed.
   * @param evt A PropertyChangeEvent object describing the event source
   *      and the property that has changed.
   */

  public void propertyChange (PropertyChangeEvent evt) {
    // Any property change on the context rebuilds the groups, whichever property changed.
    refreshGroups();
  }

}
