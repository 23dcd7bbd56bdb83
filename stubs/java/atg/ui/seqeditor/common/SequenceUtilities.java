// Stand-in for the desktop client framework's sequence editor: drawing helpers.
package atg.ui.seqeditor.common;

import java.awt.Graphics;

/** Drawing helpers. */
public class SequenceUtilities {
  /** Draws a dotted vertical line at x from y1 to y2. */
  public static void drawVerticalDottedLine(Graphics pG, int pX, int pY1, int pY2) {
    int from = Math.min(pY1, pY2), to = Math.max(pY1, pY2);
    for (int y = from; y <= to; y += 2) pG.drawLine(pX, y, pX, y);
  }

  /** Draws a dotted horizontal line at y from x1 to x2. */
  public static void drawHorizontalDottedLine(Graphics pG, int pX1, int pX2, int pY) {
    int from = Math.min(pX1, pX2), to = Math.max(pX1, pX2);
    for (int x = from; x <= to; x += 2) pG.drawLine(x, pY, x, pY);
  }
}
