/*
 * Subclasses MediaEditor and adds no behavior; its no-argument constructor simply calls the
 * superclass.
 */
package atg.ui.repository;

public class MediaTextEditor
  extends MediaEditor {
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/MediaTextEditor.java#3 $$Change: 1174377 $";

  public MediaTextEditor() {
    super();
  }
}
