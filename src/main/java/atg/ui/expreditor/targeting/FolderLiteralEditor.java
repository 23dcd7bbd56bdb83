package atg.ui.expreditor.targeting;

import atg.ui.expreditor.LiteralEditor;

/**
 * A literal editor for Folder names
 */
public class FolderLiteralEditor extends LiteralEditor {

  //---------------------------------------------------------------------------
  // class variables
  //---------------------------------------------------------------------------

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/targeting/FolderLiteralEditor.java#3 $$Change: 1174377 $";

  //---------------------------------------------------------------------------
  // public methods
  //---------------------------------------------------------------------------

  /**
   * Implemented to make sure non-empty folder names always end with a slash
   */

  public void commit() {
    String text = getTextComponent().getText();

    // For example, "docs" becomes "docs/", while "" and "docs/" are left unchanged. The text is
    // changed before super.commit() so the committed value has the slash.
    if (text.length() > 0 && !text.endsWith("/"))
      getTextComponent().setText(text.concat("/"));

    super.commit();
  }

}
