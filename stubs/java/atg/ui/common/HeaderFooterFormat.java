// Stand-in for the desktop client framework: a page format that prints a header line.
package atg.ui.common;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;

/** A page format with a header text (and an optional page-number footer). */
public class HeaderFooterFormat extends PageFormat {
  private final String mHeader;
  private final boolean mPageNumbers;

  /** A format with a header; pPageNumbers adds "page n" at the bottom. */
  public HeaderFooterFormat(String pHeader, boolean pPageNumbers) {
    mHeader = pHeader;
    mPageNumbers = pPageNumbers;
  }

  /** The header text. */
  public String getHeader() { return mHeader; }

  /** Whether pages are numbered. */
  public boolean isPageNumbers() { return mPageNumbers; }

  /** Draws the header and footer of a page (0-based index). */
  public void paintHeaderFooter(Graphics2D pG, int pPage) {
    pG.setFont(new Font("Dialog", Font.PLAIN, 9));
    if (mHeader != null) pG.drawString(mHeader, (int) getImageableX(), (int) getImageableY() + 10);
    if (mPageNumbers)
      pG.drawString(String.valueOf(pPage + 1), (int) (getImageableX() + getImageableWidth() / 2), (int) (getImageableY() + getImageableHeight() - 2));
  }
}
