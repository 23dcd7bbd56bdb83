/*
 * Gives the literal editor a text field that accepts only digits. The field's length is capped by
 * the construct's editorWidth attribute when that is set.
 */
package atg.ui.expreditor;

import atg.ui.common.MaskField;

import javax.swing.text.JTextComponent;

/**
 * An editor for numeric literal values.
 */
public class NumericLiteralEditor extends LiteralEditor {

  //-------------------------------------
  /**
   * Standard version property.
   */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/NumericLiteralEditor.java#3 $$Change: 1174377 $";


  //-------------------------------------
  protected JTextComponent createTextComponent() {
    MaskField field = new MaskField("0123456789", 1);
    // If present, the attribute must be an Integer. When it is absent, no length cap is set here.
    Integer width = (Integer) getExpression().getConstruct().getAttribute("editorWidth");
    if (width != null)
      field.setMaxLength(width);
    return field;
  }

}
