package atg.ui.bizui.dcteditor;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.Vector;

import javax.swing.RepaintManager;

/**
 * This class prints a Vector of components to a Graphics object.
 * It is used to print the Rules for a dynamic content targeting.
 *
 */
public class PrintRules implements Printable {
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/PrintRules.java#3 $$Change: 1174377 $";

  /**
   * mPages: integer array, the (i+1)th component is on the (mPages[i]+1)th
   * page.
   */
  private int [] mPages = null;

  /**
   * mNumPages: The index of the last page.
   */
  private int mNumPages = 0;

  /**
   * mPageFormat: page size, orientation for printing.
   */
  private PageFormat mPageFormat = null;

  /**
   * mComponents: Vector of Components to be printed.
   * The elements are printed in the order they are in the Vector.
   */
  private Vector mComponents = null;

  /**
   * Constructor.
   */
  public PrintRules (Vector components, PageFormat format) {
     this.setPageFormat(format);
     this.setComponents(components);
  } //endof constructor

  /**
   * Sets the components variable.
   */
  public void setComponents (Vector comps) {
     mComponents = comps;
  } //endof set

  /**
   * Sets the page format.
   */
  public void setPageFormat (PageFormat pageFormat) {
     mPageFormat = pageFormat;
  }   //endof setPageFormat

  /**
   * Returns the page format, this doesn't depend on page index.
   */
  public PageFormat getPageFormat(int pi) {
     return mPageFormat;
  } //endof getPageFormat

  /**
   * Assigns each component to a page.
   * The (i+1)th component is assigned to the (mPages[i]+1)th page.
   */
  private void computePages() {
     // y is the running bottom edge of the stacked components; a component's page is where its
     // last pixel falls. Example: with page height 500 and heights 300, 200, 100, the bottoms are
     // 300, 500, 600, giving pages 0, 0, 1.
     int y = 0;
     int length = mComponents.size();
     mPages = new int[length];

     for (int i = 0; i < length; i++) {
        y += ((Component)mComponents.get(i)).getHeight();
        mPages[i] = (y-1)/(int)mPageFormat.getImageableHeight();
     }
     // An empty Vector makes this index -1 and throw.
     mNumPages = mPages[length - 1];
  } //endof computePages

  /**
   * Prints the components.
   * @param g        Graphics object to print to.
   * @param pf       Page format of this printing.
   * @param pi       Index of the page to print.
   * @return         0 if page exists, 1 otherwise.
   * @throws PrinterException If the components fail to print.
   */
  public int print(Graphics g, PageFormat pf, int pi) 
    throws PrinterException {
     // Page count is only known after page 0 computes it, so it relies on printing starting at
     // page 0.
     if (pi > mNumPages) return 1;

     Graphics2D g2 = (Graphics2D)g;

     try{
       // The page format also paints, when it implements Printable; otherwise the cast fails and
       // the step is skipped.
       Printable formatPainter = (Printable)pf;
       formatPainter.print(g2, pf, pi);
     } catch (ClassCastException ccx) {
     }

     g2.translate(pf.getImageableX(), pf.getImageableY());
     // The clip width is doubled below to match this halved scale.
     g2.scale(.5, 1); // Compress horizontal scale, so components fit in the width of the page.

     if (pi == 0) this.computePages();

     RepaintManager rm =
       RepaintManager.currentManager((Component)mComponents.get(0));
     boolean oldFlag = rm.isDoubleBufferingEnabled();
     // Double buffering is turned off while painting to the printer graphics and restored
     // afterwards.
     rm.setDoubleBufferingEnabled(false);

     float y = 0;
     for (int i = 0; i < mComponents.size(); i++) {
        if (mPages[i] == pi) {
           Component  c = (Component)mComponents.get(i);
           g2.setClip(0, 0, (int)(pf.getImageableWidth() * 2), c.getHeight());
           c.paint(g2);
           // Each painted component moves the origin down by its height, so the next one on this
           // page starts below it.
           if (i < mComponents.size()-1)
              g2.translate(0, (float)c.getHeight());
        }
     }

     // Undoes the earlier horizontal halving; the translations are not undone.
     g2.scale(2,1); // Expand horizontal scale back to its normal size
     rm.setDoubleBufferingEnabled(oldFlag);
     return 0;

  }  //endof print

}
