// Stand-in for the desktop client framework: a thin etched separator line.
package atg.ui.common;

import java.awt.Dimension;
import javax.swing.BorderFactory;
import javax.swing.JComponent;

/** An etched line used to separate areas. */
public class EtchedLine extends JComponent {
  private final boolean mHorizontal;

  /** A line, horizontal or vertical. */
  public EtchedLine(boolean pHorizontal) {
    mHorizontal = pHorizontal;
    setBorder(BorderFactory.createEtchedBorder());
  }

  /** A horizontal line. */
  public static EtchedLine createHorizontalLine() { return new EtchedLine(true); }

  /** A vertical line. */
  public static EtchedLine createVerticalLine() { return new EtchedLine(false); }

  public Dimension getPreferredSize() { return mHorizontal ? new Dimension(10, 2) : new Dimension(2, 10); }
  public Dimension getMaximumSize() { return mHorizontal ? new Dimension(Integer.MAX_VALUE, 2) : new Dimension(2, Integer.MAX_VALUE); }
}
