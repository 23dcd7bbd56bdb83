/*
 * Turns a choice expression into the list of tags that a property editor offers for a requested
 * class type. coerceType finds the editor, builds one token expression per tag, replaces the
 * choice's elements and notifies listeners. It remembers the type it adopted.
 */
package atg.ui.expreditor;

import java.beans.PropertyEditor;

public class TagChoiceExpression
  extends ChoiceExpression
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/TagChoiceExpression.java#3 $$Change: 1174377 $";
  
  private ExpressionType mType;

  public TagChoiceExpression()
  {
    super();

    mType = ExpressionType.NONE;
  }

  public ExpressionType coerceType(ExpressionType pType)
  {
    // Asking again for the adopted type returns it at once, without rebuilding the elements.
    if (mType.equals(pType))
      return mType;

    PropertyEditor editor = null;

    if (pType instanceof ClassType) {
      ClassType type = (ClassType)pType;
      // A localized context may supply a locale-specific editor; otherwise the type's own editor
      // is used.
      if (getContext() instanceof LocalizedContext)
        editor = ((LocalizedContext)getContext()).getLocalizedPropertyEditor(type);
      else
        editor = type.getLocalePropertyEditor();
    }

    if (editor != null) {
      String[] tags = editor.getTags();
      if (tags != null && tags.length > 0) {
        mType = pType;

        Expression[] tokens = new Expression[tags.length];
        for (int i = 0; i < tags.length; i++) {
          // Parsing each tag yields its typed value, which becomes the token's value, while the
          // tag text becomes its description.
          editor.setAsText(tags[i]);
          TokenConstruct tc = new TokenConstruct(editor.getValue());
          tc.setDescription(tags[i]);
          tokens[i] = tc.createExpression(getContext());
        }

        setElements(tokens);
        fireExpressionChanged(new ExpressionChangeEvent(this, this, 0));
      }
      else
        editor = null;
    }

    // Null means no editor or no tags; mType and the elements then stay unchanged.
    return editor != null ? mType : null;
  }
}
