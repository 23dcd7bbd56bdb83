// Stand-in for the desktop client framework: prints a component.
package atg.ui.common;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

/** Prints a component, scaled to the page width, over as many pages as it needs. */
public class PrintComponent {
  /** Asks for a printer and prints the component (pFlags is unused). */
  public static void printComponent(Component pComponent, int pFlags) {
    PrinterJob job = PrinterJob.getPrinterJob();
    job.setPrintable((Graphics g, PageFormat pf, int page) -> {
      double scale = Math.min(1.0, pf.getImageableWidth() / Math.max(1, pComponent.getWidth()));
      double pageHeight = pf.getImageableHeight() / scale;
      if (page * pageHeight >= pComponent.getHeight()) return NO_SUCH_PAGE_VALUE;
      Graphics2D g2 = (Graphics2D) g;
      g2.translate(pf.getImageableX(), pf.getImageableY());
      g2.scale(scale, scale);
      g2.translate(0, -page * pageHeight);
      pComponent.printAll(g2);
      return java.awt.print.Printable.PAGE_EXISTS;
    });
    try {
      if (job.printDialog()) job.print();
    } catch (PrinterException e) {
      DevErrorDialog.showErrorDialog(DevApp.getResourceString("printErrorText"), e.toString());
    }
  }

  static final int NO_SUCH_PAGE_VALUE = java.awt.print.Printable.NO_SUCH_PAGE;
}
