package atg.web.expreditor;

import atg.ui.expreditor.AttributeFinder;
import atg.ui.expreditor.Expression;
import atg.ui.expreditor.TokenExpression;

/**
 * This class is a specialized token expression that looks up the tree
 * and gets its value from a client attribute. This is useful in cases
 * where the value of an expression is actually the value of another
 * expression. The name of the client attribute to use comes from the
 * clientAttributeName attribute in the expression's construct.
 */
public class ProxyTokenExpression extends TokenExpression implements
    JspExpression {
    //---------------------------------------
    /** Class version string. */
    public static String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/web/expreditor/ProxyTokenExpression.java#3 $$Change: 1174377 $";

    /**
     * <p> Returns the proxied value. </p> Looks up the tree to find the root of
     * the expression. Then calls
     * AttributeFinder.findAttribute(root,clientAttributeName) to get the value.
     */
    public Object getValue() {
        // The attribute name is read from the construct on every call; without it the value is the
        // token's own stored value.
        Object attr = getConstruct().getAttribute("clientAttributeName");
        if (attr != null) {
            // Find the root expression:
            Expression root = this;
            Expression currentParent;
            // Walks parents up to the topmost expression so that the attribute search covers the
            // whole tree, not only this subtree.
            while ((currentParent = root.getParent()) != null)
                root = currentParent;
            return AttributeFinder.findAttribute(root, attr.toString());
        } else
            return super.getValue();
    }

    /**
     * Calls back on the context's getDefaultTokenExpressionJspEditor method.
     */
    public String getJspEditor(JspExpressionContext pContext) {
        // Only the token defaults are used here, whatever construct attributes exist; those are
        // checked first by the context.
        return pContext.getDefaultTokenExpressionJspEditor();
    }

    /**
     * Calls back on the context's getDefaultTokenExpressionJspEditorContextRoot
     * method.
     */
    public String getJspEditorContextRoot(JspExpressionContext pContext) {
        return pContext.getDefaultTokenExpressionJspEditorContextRoot();
    }

    /**
     * Calls back on the context's getDefaultExpressionEditorFormHandler method.
     */
    public String getExpressionEditorFormHandler(JspExpressionContext pContext) {
        return pContext.getDefaultExpressionEditorFormHandler();
    }
}
