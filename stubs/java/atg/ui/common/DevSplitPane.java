// Stand-in for the desktop client framework: a split pane whose divider is set as a proportion.
package atg.ui.common;

import java.awt.Component;
import javax.swing.JSplitPane;

/** A split pane; {@link #setDividerProportion} keeps its value until the pane has a size. */
public class DevSplitPane extends JSplitPane {
  private double mProportion = -1;

  /** A horizontal split pane. */
  public DevSplitPane() { super(HORIZONTAL_SPLIT); }
  /** A split pane of an orientation. */
  public DevSplitPane(int pOrientation) { super(pOrientation); }
  /** A split pane with its two sides. */
  public DevSplitPane(int pOrientation, Component pLeft, Component pRight) { super(pOrientation, pLeft, pRight); }

  /** Places the divider at a proportion (0..1) of the size. */
  public void setDividerProportion(double pProportion) {
    mProportion = pProportion;
    setResizeWeight(pProportion);
    if (getWidth() > 0 || getHeight() > 0) setDividerLocation(pProportion);
  }

  public void doLayout() {
    super.doLayout();
    if (mProportion >= 0 && (getWidth() > 0 || getHeight() > 0)) {
      double p = mProportion;
      mProportion = -1;
      setDividerLocation(p);
    }
  }
}
