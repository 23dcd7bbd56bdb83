// Stand-in for the desktop client framework's Swing layout templates (Xuill): the same XML
// format as XCL (see atg.xcl.Xcl), used for panels, dialogs and menus.
package atg.ui.xuill;

import atg.xcl.Xcl;
import atg.xcl.XclTemplate;

/** Loads Swing layout templates. */
public class Xuill {
  /** Returns the template of this dotted resource name (see {@link Xcl}). */
  public static XclTemplate getTemplate(String pName) {
    return Xcl.getTemplate(pName);
  }
}
