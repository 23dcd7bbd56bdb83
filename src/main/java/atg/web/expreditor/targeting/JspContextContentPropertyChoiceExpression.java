package atg.web.expreditor.targeting;

import atg.beans.DynamicBeanInfo;
import atg.ui.common.model.PropertyFilter;
import atg.ui.expreditor.Expression;
import atg.ui.expreditor.ExpressionContext;
import atg.ui.expreditor.PropertyChoiceExpression;
import atg.ui.expreditor.PropertyExpression;
import atg.ui.repository.model.QueryablePropertyFilter;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * A PropertyChoiceExpression for use within the JSP targeting environment.
 * It refreshes itself when a property of its context changes.
 */
public class JspContextContentPropertyChoiceExpression
    extends PropertyChoiceExpression
    implements PropertyChangeListener {
    
    //---------------------------------------------------------------------------
    // constants
    //---------------------------------------------------------------------------
    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/web/expreditor/targeting/JspContextContentPropertyChoiceExpression.java#3 $$Change: 1174377 $"; //$NON-NLS-1$
    
    /**
     * The filter is shared by every instance and created lazily; the creation is not synchronized.
     */
    static PropertyFilter QUERYABLE_PROPERTY_FILTER = null;
    
    /**
     * Sets the context, moving this expression's property change listener
     * from the old context to the new one.
     */
    @Override
    public void setContext(ExpressionContext pCtx) {
        ExpressionContext oldContext = getContext();
        // The listener is removed from the old context before the switch, so the expression does
        // not keep refreshing for a context it no longer uses.
        if (oldContext != null &&
            oldContext instanceof JspTargetingExpressionContext) {
            ((JspTargetingExpressionContext) oldContext).
                removePropertyChangeListener(this);
        }
        super.setContext(pCtx);
        // The new context must be a JspTargetingExpressionContext; a null or other context throws
        // after super.setContext has already run.
        JspTargetingExpressionContext ctx = (JspTargetingExpressionContext) pCtx;
        ctx.addPropertyChangeListener(this);
    }

    /**
     *  Returns a <code>DynamicBeanInfo</code> for the target object.
     *  May throw <code>IntrospectionException</code> if introspection
     *  on the runtime object fails for some reason.
     */
    @Override
    public DynamicBeanInfo getChoiceBeanInfo()
        throws IntrospectionException, atg.security.SecurityException {
        String typeKey = (String) getConstruct().getAttribute("typeKey");
        // A property nested inside another property expression uses the parent's bean info,
        // whatever its typeKey.
        if (isPropertyExpressionChild())
            return super.getChoiceBeanInfo();
        if ("user".equals(typeKey)) {
            // The "user" type requires the context to be a ContentTargeterExpressionContext.
            return ((ContentTargeterExpressionContext)getContext()).getMergedProfileBeanInfo();
        } else {
            // Use context bean info
            return ((JspTargetingExpressionContext) getContext()).getContentItemBeanInfo();
        }
    }

    /**
     * Returns a shared filter that keeps only queryable properties.
     */
    @Override
    public PropertyFilter getPropertyFilter() {
        // Queryable properties only, so that chosen properties can be used in a repository query.
        if (QUERYABLE_PROPERTY_FILTER == null)
            QUERYABLE_PROPERTY_FILTER = new QueryablePropertyFilter(false);
        return QUERYABLE_PROPERTY_FILTER;
    }

    /**
     * Sets the new choice index on the PropertyChoiceExpression builder.
     * @see atg.ui.expreditor.PropertyChoiceExpression#setChoiceIndex
     */
    @Override
    public void setChoiceIndex(int pChoiceIndex) {
        // Out-of-range indexes skip the touch below and are passed unchanged to super.
        if (pChoiceIndex >= 0 && pChoiceIndex < getNumElements()) {
            Expression propertyChoice = getElement(pChoiceIndex);    
            if (propertyChoice instanceof PropertyExpression) {
                // The result is discarded; the call only touches element 1 of the chosen property
                // expression before the index is applied.
                propertyChoice.getElement(1);
            } 
        }
        super.setChoiceIndex(pChoiceIndex);
    }

    /**
     * Refreshes the choices when a property of the context changes.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Every context property change, such as profileRepository or profileType, rebuilds the
        // choice list.
        refresh();
    }
}
