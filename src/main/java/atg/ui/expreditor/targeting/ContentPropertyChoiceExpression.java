package atg.ui.expreditor.targeting;

import atg.beans.DynamicBeanInfo;
import atg.ui.common.model.PropertyFilter;
import atg.ui.expreditor.ExpressionContext;
import atg.ui.expreditor.PropertyChoiceExpression;
import atg.ui.repository.model.QueryablePropertyFilter;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * A PropertyChoiceExpression that returns the content item bean
 * information.
 *
 */

public class ContentPropertyChoiceExpression
  extends PropertyChoiceExpression
  implements PropertyChangeListener
{

  //---------------------------------------------------------------------------
  // class variables
  //---------------------------------------------------------------------------

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/targeting/ContentPropertyChoiceExpression.java#3 $$Change: 1174377 $";

  // The Queryable Property Filter
  static PropertyFilter QUERYABLE_PROPERTY_FILTER = null;

  //---------------------------------------------------------------------------
  // public methods
  //---------------------------------------------------------------------------

  //-------------------------------------

  /**
   * Sets the context of this expression and registers this expression
   * as a property change listener on it, so the choices are refreshed
   * when the context changes.
   * @param pCtx the new context
   */
  
  public void setContext (ExpressionContext pCtx) {
    super.setContext(pCtx);
    // The context must be a TargetingExpressionContext, or this cast throws ClassCastException.
    // Every call registers this expression as a listener on the given context.
    TargetingExpressionContext ctx = (TargetingExpressionContext) pCtx;
    ctx.addPropertyChangeListener(this);
  }
  
  //-------------------------------------

  /**
   * Returns the bean info describing the bean whose properties should be 
   * displayed by this menu
   * @return the bean information describing the property choices for this expression
   */

  public DynamicBeanInfo getChoiceBeanInfo ()  throws IntrospectionException, atg.security.SecurityException {
    // The choices are the properties of the context's content item bean info, filtered by
    // getPropertyFilter.
    return ((TargetingExpressionContext) getContext()).getContentItemBeanInfo();
  }

  //-------------------------------------
  // PropertyChoiceExpression interface

  /**
   * Method called to acquire the PropertyFilter used to filter the properties
   * choices.
   * @return the property filter used for this expression
   */

  public PropertyFilter getPropertyFilter() {
    // A single filter is shared by all instances. It is created on the first call and reused
    // afterwards.
    if (QUERYABLE_PROPERTY_FILTER == null)
      QUERYABLE_PROPERTY_FILTER = new QueryablePropertyFilter(true);

    return QUERYABLE_PROPERTY_FILTER;    
  }   

  //-------------------------------------
  // PropertyChangeListener interface
  
  /**
   * This method gets called when a bound property is changed.
   * @param evt A PropertyChangeEvent object describing the event source
   *      and the property that has changed.
   */

  public void propertyChange (PropertyChangeEvent evt) {
    // Any property change on the context triggers a full refresh, whichever property changed.
    refresh();
  }

}
