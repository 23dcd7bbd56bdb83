// Stand-in for the desktop client framework: a border layout.
package atg.ui.common;

import java.awt.BorderLayout;

/** A border layout (with gaps). */
public class DevBorderLayout extends BorderLayout {
  /** No gaps. */
  public DevBorderLayout() {}
  /** With gaps. */
  public DevBorderLayout(int pHGap, int pVGap) { super(pHGap, pVGap); }
}
