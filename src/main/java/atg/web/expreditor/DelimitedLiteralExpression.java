package atg.web.expreditor;

import atg.beans.LocalePropertyEditors;
import atg.ui.expreditor.ClassType;
import atg.ui.expreditor.ExpressionType;
import atg.ui.expreditor.ExpressionUtils;
import atg.ui.expreditor.ExpressionValidationException;
import atg.ui.expreditor.LiteralExpression;

import java.beans.PropertyEditor;

/**
 * This is the DelimitedLiteralExpression class, which represents a terminal expression that contains a delimited value.
 */
public class DelimitedLiteralExpression extends LiteralExpression {
    //----------------------------------------
    /**
     * The CLASS_VERSION identifier is a Dynamo platform idiom for tracking majors changes to the
     * code of classes.
     *
     * @beary
     */
    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/web/expreditor/DelimitedLiteralExpression.java#3 $$Change: 1174377 $";

    //----------------------------------------

    /**
     * This is the default class of DelimitedLiteralExpression.
     */
    public final static Class DEFAULT_COMPONENTCLASS = String.class;

    /**
     * This is the default expression type for DelimitedLiteralExpression.
     */
    public final static ExpressionType DEFAULT_EXPRESSIONTYPE = new ClassType(DEFAULT_COMPONENTCLASS).getArrayType();

    /**
     * Create an instance of the DelimitedLiteralExpression class.
     */
    public DelimitedLiteralExpression() {
    }

    /**
     * The initial type here is ANY, unlike the NONE used by DelimitedTokenExpression; initialize
     * then narrows it to String[].
     */
    private ExpressionType mCollectionType = ExpressionType.ANY;

    private PropertyEditor mEditor = null;

    private Class mComponentClass = null;

    /**
     * Initializes the expression; set the expression type to the default expression type.
     */
    public void initialize() {
        super.initialize();

        // A null result means no locale property editor exists for the default component class, so
        // the expression could not convert any value.
        if (setExpressionType(DEFAULT_COMPONENTCLASS) == null) {
            throw new IllegalArgumentException("Unable to set the default expression type with component class: " +
                    DEFAULT_COMPONENTCLASS.getName());
        }
    }

    /**
     * Returns the current expression type.
     */
    public ExpressionType getType() {
        return mCollectionType;
    }

    /**
     * Convenience method to change the expression type.
     */
    public ExpressionType coerceType(ExpressionType pType) {
        // An equal type is accepted without clearing the value. Any type outside
        // DEFAULT_EXPRESSIONTYPE, or one that cannot be set, falls through to NONE and null.
        if (mCollectionType.equals(pType)) {
            return mCollectionType;
        } else if (pType.isA(DEFAULT_EXPRESSIONTYPE)) {
            if (pType == ExpressionType.ANY) {
                // ANY resets the type to the default String[] and leaves the current value as it
                // is, unlike the array case below.
                setExpressionType(DEFAULT_COMPONENTCLASS);
                return mCollectionType;
            } else if (pType instanceof ClassType) {
                ClassType ct = (ClassType) pType;

                if (ct.isMultiValued()) {
                    ExpressionType cmpnntType = ct.getComponentType();

                    if (cmpnntType instanceof ClassType) {
                        ClassType cct = (ClassType) cmpnntType;
                        Class cmpntCls = cct.getTypeClass();

                        // On a successful switch to a new component class, the old value is
                        // cleared because it may not parse as the new type.
                        if (setExpressionType(cmpntCls) != null) {
                            setValue(null);
                            return mCollectionType;
                        }
                    }
                }
            }
        }

        // On failure the editor and component class are cleared, so doGetValues returns null until
        // a later coerce succeeds.
        mCollectionType = ExpressionType.NONE;

        mEditor = null;
        mComponentClass = null;

        return null;
    }

    /**
     * This method returns values contained in the DelimitedLiteralExpression using the values from the
     * PropertyEditor to convert the value to a type.
     *
     * @return A String[] or Object[] depending on the value.
     */
    public Object[] getValues() {
        return doGetValues();
    }

    /**
     * Returns class of array returned by {@link #getValues} method.
     */
    public Class getComponentClass() {
        return mComponentClass;
    }

    /**
     * This method returns values contained in the DelimitedLiteralExpression using the values from the
     * PropertyEditor to convert the value to a type.
     *
     * @return A String[] or Object[] depending on the value.
     */
    private Object[] doGetValues() throws IllegalArgumentException {
        // A null result, and not an exception, means that no usable type is set.
        if (mComponentClass == null || mEditor == null) {
            return null;
        } else {
            return Utils.getDelimitedValues(this, mComponentClass, mEditor);
        }
    }

    /**
     * Sets the expression type for the expression.
     *
     * @param pComponentClass The component type of the array.
     * @return The ExpressionType if successful.  Null indicates failure to set the expression type.
     */
    private ExpressionType setExpressionType(Class pComponentClass) {

        if (pComponentClass == null) return null;

        ClassType componentClsType = new ClassType(pComponentClass);
        // mEditor is overwritten before the null check, so a failed attempt leaves mEditor null
        // and the other fields unchanged.
        mEditor = componentClsType.getLocalePropertyEditor();

        if (mEditor != null) {
            // Number editors are set to strict parsing, so a malformed element is meant to fail
            // conversion and not be read in part.
            if (mEditor instanceof LocalePropertyEditors.LocaleNumberPropertyEditor) {
                ((LocalePropertyEditors.LocaleNumberPropertyEditor) mEditor).setStrictParsing(true);
            }
            mComponentClass = pComponentClass;
            mCollectionType = componentClsType.getArrayType();
            return componentClsType;
        } else {
            return null;
        }
    }

    /**
     * A convenience method to validate that a value is assigned to the expression and that it can be successfully
     * converted to the expression type (explicitly).
     *
     * @throws ExpressionValidationException if validation fails
     */
    public void validate() throws ExpressionValidationException {
        try {
            Object[] values = doGetValues();

            // Validation fails when the construct has any "required" attribute and the result is
            // null or empty. A conversion IllegalArgumentException is reported as a validation
            // error.
            if (this.getConstruct().getAttribute("required") != null && (values == null || values.length == 0)) {
                final String msg = ExpressionUtils.getExpressionResourceBundle().getString("missingRequiredValue");
                throw new ExpressionValidationException(msg);
            }

        } catch (IllegalArgumentException iae) {
            throw new ExpressionValidationException(iae.getMessage());
        }
    }

}
