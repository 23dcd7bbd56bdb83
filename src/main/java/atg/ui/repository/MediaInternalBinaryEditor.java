/*
 * Subclasses MediaEditor without adding any behavior; its only constructor takes no arguments and
 * delegates to the superclass.
 */
package atg.ui.repository;

public class MediaInternalBinaryEditor
  extends MediaEditor {
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/MediaInternalBinaryEditor.java#3 $$Change: 1174377 $";

  public MediaInternalBinaryEditor() {
    super();
  }
}
