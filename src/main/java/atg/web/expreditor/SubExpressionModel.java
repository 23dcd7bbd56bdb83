package atg.web.expreditor;

import atg.ui.expreditor.Expression;

/**
 * <p> This model refers to some sub expression of another model. <p>
 */
public class SubExpressionModel extends ExpressionModel {

    //---------------------------------------
    /** Class version string. */
    public static String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/web/expreditor/SubExpressionModel.java#3 $$Change: 1174377 $";

    //-------------------------------------
    //
    // Property: ParentModel
    //
    //-------------------------------------
    /** the parentModel property (parentModel == null) */
    private ExpressionModel mParentModel;

    /**
     * <p> Updates the parentModel property: <p> This is the model that is the
     * parent of this model. This property is <em>required<em>.
     */
    public void setParentModel(ExpressionModel pParentModel) {
        mParentModel = pParentModel;
    }

    /**
     * Returns the parentModel property.
     * @see #setParentModel(ExpressionModel pParentModel)
     */
    public ExpressionModel getParentModel() {
        return mParentModel;
    }

    // ---- End of Property ParentModel Methods -----

    //-------------------------------------
    //
    // Property: SubExpression
    //
    //-------------------------------------
    /** the subExpression property (subExpression == null) */
    private String mSubExpression;

    /**
     * <p> Updates the subExpression property: <p> The key referring to the
     * sub expression in the parent expression. This property is <em>required<em>.
     */
    public void setSubExpression(String pSubExpression) {
        mSubExpression = pSubExpression;
    }

    /**
     * Returns the subExpression property.
     * @see #setSubExpression(String pSubExpression)
     */
    public String getSubExpression() {
        return mSubExpression;
    }

    // ---- End of Property SubExpression Methods -----

    //---------------------------------------------------
    //
    // ExpressionModel Interface implementation
    //
    //---------------------------------------------------

    /**
     * Returns the referenced sub expression of the RootExpression of the
     * ParentModel. Returns null if the parent model has no root expression.
     */
    public Expression getRootExpression() {
        // getParentModel must have been set first; a null parent model gives a
        // NullPointerException here.
        Expression rootExp = getParentModel().getRootExpression();
        if (rootExp != null) {
            // The sub expression is looked up afresh on each call, so it follows any change to the
            // parent's root expression.
            return rootExp.getElement(getSubExpression());
        } else
            return null;
    }

    /**
     * Calls reset on its parent model.
     */
    public void reset() {
        // Resetting delegates entirely to the parent, since this model holds no expression of its
        // own.
        getParentModel().reset();
    }

}
