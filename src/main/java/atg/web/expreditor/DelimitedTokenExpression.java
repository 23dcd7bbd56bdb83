package atg.web.expreditor;

import atg.beans.LocalePropertyEditors;
import atg.ui.expreditor.ClassType;
import atg.ui.expreditor.ExpressionType;
import atg.ui.expreditor.ExpressionUtils;
import atg.ui.expreditor.ExpressionValidationException;
import atg.ui.expreditor.LocalizedContext;
import atg.ui.expreditor.MutableTokenExpression;
import atg.ui.expreditor.ValidateableExpression;

import java.beans.PropertyEditor;

/**
 * Token expression whose text holds delimited values. After a successful coerceType to a
 * multi-valued ClassType, getValues converts each value to the component class with the chosen
 * property editor.
 */
public class DelimitedTokenExpression extends MutableTokenExpression implements ValidateableExpression {
    //----------------------------------------
    /**
     * The CLASS_VERSION identifier is a Dynamo
     * platform idiom for tracking majors changes to the
     * code of classes.
     *
     * @beary
     */
    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/web/expreditor/DelimitedTokenExpression.java#3 $$Change: 1174377 $";

    //----------------------------------------

    /**
     * Creates a new instance of the DelimitedTokenExpression class.
     */
    public DelimitedTokenExpression() {
    }

    /**
     * The type starts as NONE, so getValues returns null until coerceType succeeds.
     */
    private ExpressionType mType = ExpressionType.NONE;

    private PropertyEditor mEditor;

    private Class mComponentClass;

    /**
     * Returns the current expression type.
     */
    public ExpressionType getType() {
        return mType;
    }

    /**
     * Convenience method to change the expression type.
     */
    public ExpressionType coerceType(ExpressionType pType) {
        // An equal type keeps the current value. Only a multi-valued ClassType with a ClassType
        // component and an available editor is accepted.
        if (mType.equals(pType)) {
            return mType;
        } else if (pType instanceof ClassType) {
            ClassType ct = (ClassType) pType;

            if (ct.isMultiValued()) {
                ExpressionType cmpntType = ct.getComponentType();

                if (cmpntType instanceof ClassType) {
                    Class cmpntCls = ((ClassType) cmpntType).getTypeClass();

                    // A LocalizedContext supplies an editor for its own locale; otherwise the
                    // component type's default locale editor is used.
                    if (getContext() instanceof LocalizedContext) {
                        mEditor = ((LocalizedContext) getContext()).getLocalizedPropertyEditor((ClassType) cmpntType);
                    } else {
                        mEditor = ((ClassType) cmpntType).getLocalePropertyEditor();
                    }

                    if (mEditor != null) {
                        if (mEditor instanceof LocalePropertyEditors.LocaleNumberPropertyEditor) {
                            ((LocalePropertyEditors.LocaleNumberPropertyEditor) mEditor).setStrictParsing(true);
                        }

                        // The value is cleared before the type changes, because the old text may
                        // not parse as the new component class.
                        setValue(null);
                        mType = pType;
                        mComponentClass = cmpntCls;
                        return mType;
                    }
                }
            }
        }

        // On failure mEditor is left as last assigned, but the null mComponentClass alone makes
        // doGetValues return null.
        mType = ExpressionType.NONE;

        mComponentClass = null;

        return null;
    }

    /**
     * Validation fails when the construct has any "required" attribute and no values remain, and
     * also when conversion throws IllegalArgumentException.
     */
    public void validate() throws ExpressionValidationException {
        try {
            Object[] values = doGetValues();

            if (this.getConstruct().getAttribute("required") != null && (values == null || values.length == 0)) {
                final String msg = ExpressionUtils.getExpressionResourceBundle().getString("missingRequiredValue");
                throw new ExpressionValidationException(msg);
            }

        } catch (IllegalArgumentException iae) {
            throw new ExpressionValidationException(iae.getMessage());
        }
    }

    /**
     * This method returns values contained in the DelimitedTokenExpression using the values from the
     * PropertyEditor to convert the value to a type.
     *
     * @return An Object[].
     * @throws IllegalArgumentException if {@link #mComponentClass} / {@link #mEditor} pair is not valid.
     */
    public Object[] getValues() {
        return doGetValues();
    }

    /**
     * This method returns values contained in the DelimitedTokenExpression using the values from the
     * PropertyEditor to convert the value to a type.
     *
     * @return An Object[].
     * @throws IllegalArgumentException if {@link #mComponentClass} / {@link #mEditor} pair is not valid.
     */
    private Object[] doGetValues() throws IllegalArgumentException {
        if (mComponentClass == null || mEditor == null) {
            return null;
        }

        return Utils.getDelimitedValues(this, mComponentClass, mEditor);
    }
}
