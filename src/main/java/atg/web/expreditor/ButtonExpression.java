package atg.web.expreditor;

import atg.servlet.ServletUtil;
import atg.ui.expreditor.ConstructImpl;
import atg.ui.expreditor.LocalizedContext;
import atg.ui.expreditor.TokenExpression;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Base for expressions shown as a button in the editor; subclasses supply the action in
 * buttonClicked, and the JSP and form handler paths default to those configured on the editor
 * context.
 */
public abstract class ButtonExpression extends TokenExpression implements JspExpression {
    //----------------------------------------
    /**
     * The CLASS_VERSION identifier is a Dynamo
     * platform idiom for tracking majors changes to the
     * code of classes.
     *
     * @beary
     */
    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/web/expreditor/ButtonExpression.java#3 $$Change: 1174377 $";

    //----------------------------------------

    public ButtonExpression() {
    }

    /**
     * Called when the user clicks on the button.
     */
    public abstract void buttonClicked();

    /**
     * Returns the path of the JSP to use to edit the expression.
     *
     * @param pContext the context of the expression editor
     * @return the path of the JSP to use to edit the expression
     */
    public String getJspEditor(JspExpressionContext pContext) {
        return pContext.getDefaultButtonExpressionJspEditor();
    }

    /**
     * Returns the JSP context path under which to locate the expression editor JSPs.
     *
     * @param pContext the context of the expression editor
     * @return the JSP context path under which to locate the expression editor JSPs
     */
    public String getJspEditorContextRoot(JspExpressionContext pContext) {
        return pContext.getDefaultButtonExpressionJspEditorContextRoot();
    }

    /**
     * Returns the form handler for this expression.
     *
     * @param pContext the context of the expression editor
     * @return the form handler for this expression
     */
    public String getExpressionEditorFormHandler(JspExpressionContext pContext) {
        return pContext.getDefaultExpressionEditorFormHandler();
    }

    /**
     * Returns the description from the user's locale bundle when possible. The resource lookup
     * needs a LocalizedContext, a non-null bundle, a ConstructImpl with a description resource
     * key, and that key present in the bundle; if any is missing, the plain description from the
     * superclass is returned.
     */
    public String getDescriptionAccoringToUserlocale() {
        String cDefaultResult = super.getDescription();
        if (!(getContext() instanceof LocalizedContext)) {
            return cDefaultResult;
        }
        LocalizedContext termCtx = (LocalizedContext) getContext();
        Locale userlocale = ServletUtil.getUserLocale();
        ResourceBundle bundle = termCtx.getLocalizedResourceBundle(userlocale);

        if (bundle != null && getConstruct() instanceof ConstructImpl) {
            String cDescriptionResourceKey = ((ConstructImpl) getConstruct()).getDescriptionResource();
            // containsKey is checked first because ResourceBundle.getString throws
            // MissingResourceException for an absent key.
            if ((cDescriptionResourceKey != null) && bundle.containsKey(cDescriptionResourceKey)) {
                return bundle.getString(cDescriptionResourceKey);
            }
        }
        return cDefaultResult;
    }
}
