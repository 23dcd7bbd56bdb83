package atg.web.expreditor;

import atg.ui.expreditor.ClassType;
import atg.ui.expreditor.ExpressionType;
import atg.ui.expreditor.LocalizedContext;

import java.beans.PropertyEditor;

/**
 * A specialized token expression that uses a property editor to determine its
 * set of legal values. It is used when the property editor expects strings
 * that are defined by tags. The class uses a property editor and converts it
 * to a set of String values which may be retrieved by getTags(). If an array
 * of a class type is assigned to this expression, the component type of that
 * array is used to determine which property editor to use.
 */
public class TagSetExpression extends DelimitedTokenExpression {

    //---------------------------------------
    /** Class version string. */
    public static String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/web/expreditor/TagSetExpression.java#3 $$Change: 1174377 $";

    /**
     * Copied from the property editor's tags by coerceType; stays null until a successful coercion
     * and is not cleared when a later coercion fails.
     */
    private String[] mTags;

    /**
     * <p> Coerces the expression to the specified type. <p>
     * 
     * <p> If the type is a multi-valued class type whose component type has a
     * property editor with tags, the tags are copied into mTags and the
     * coercion is delegated to super. Otherwise the expression is coerced to
     * ExpressionType.NONE and null is returned. <p>
     * @see atg.ui.expreditor.ExpressionType
     */
    public ExpressionType coerceType(ExpressionType pType) {

        // Coercing to the current type is a no-op, and the tags from the earlier coercion stay in
        // place.
        if (this.getType().equals(pType))
            return pType;

        if (pType instanceof ClassType) {

            ClassType ct = (ClassType) pType;

            // Only multi-valued types are accepted; for an array the component type chooses the
            // property editor.
            if (ct.isMultiValued()) {

                // We only enable ourselves for lists of class types
                ExpressionType componentType = ct.getComponentType();
                if (componentType instanceof ClassType) {

                    PropertyEditor pe = null;
                    // get the resource specific property editor
                    if (getContext() instanceof LocalizedContext)
                        pe = ((LocalizedContext) getContext()).getLocalizedPropertyEditor((ClassType) componentType);
                    else
                        // get the default locale
                        pe = ((ClassType) componentType).getLocalePropertyEditor();

                    if (pe != null) {

                        String[] tags = pe.getTags();
                        // An editor with no tags, or an empty tag array, makes this expression
                        // unusable and falls through to NONE.
                        if (tags != null && tags.length > 0) {
                            mTags = new String[tags.length];
                            // The tags are copied so that later changes to the editor's array do
                            // not reach this expression.
                            System.arraycopy(tags, 0, mTags, 0, tags.length);
                            return super.coerceType(pType);
                        }
                    }
                }
            }
        }

        // Every unsupported type ends here: the expression is set to NONE and null tells the
        // caller the coercion failed.
        super.coerceType(ExpressionType.NONE);
        return null;
    }

    /**
     * <p>
     * Returns a String[] of tag values. These values are
     * usually presented to a user in a combo box.
     */
    public String[] getTags() {
        return mTags;
    }
}
