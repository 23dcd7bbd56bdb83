// Stand-in for the desktop client framework: a text field for a virtual file system path.
package atg.ui.common;

/** A path field: what a name field takes, plus '/'. */
public class VirtualPathnameField extends VirtualFilenameField {
  /** A path field. */
  public VirtualPathnameField() { super(false); }

  protected boolean accept(char pCh) { return pCh == '/' || super.accept(pCh); }
}
