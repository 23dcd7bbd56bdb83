/*
 * Shows text in a DevLabelArea inside a pane that scrolls only vertically, colored white on dark
 * gray. setText replaces the text and then returns the view to the top.
 */
package atg.ui.bizui;

import atg.ui.common.DevLabelArea;

import java.awt.Color;
import java.awt.Point;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * A simple PCC descriptor text label display area.
 */
public class PCCDescriptionPanel extends JScrollPane
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/PCCDescriptionPanel.java#3 $$Change: 1174377 $";

  DevLabelArea mTextArea;

  public PCCDescriptionPanel()
  {
    // Defaults to four visible rows.
    this(4);
  }

  public PCCDescriptionPanel(int pRows)
  {

    setForeground(Color.white);
    setBackground(Color.darkGray);

    mTextArea = new DevLabelArea();
    mTextArea.setRows(pRows);
    // The text area copies the pane's colors, so the pane's colors must be set above before this
    // point.
    mTextArea.setForeground(getForeground());
    mTextArea.setBackground(getBackground());
    mTextArea.setOpaque(true);
    
    setHorizontalScrollBarPolicy (JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    setVerticalScrollBarPolicy (JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    
    setViewportView(mTextArea);
  }
  
  public String getText()
  {
    return mTextArea.getText();
  }
  /**
   * A single shared point, reused as the scroll target on each setText call.
   */
  private static final Point ORIGIN = new Point(0,0);

  public void setText(String pText)
  {
    mTextArea.setText(pText);

    // Scroll back to the top once pending events have been handled.
    Runnable task = new Runnable() {
        public static final String CLASS_VERSION =
          "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/PCCDescriptionPanel.java#3 $$Change: 1174377 $";

        public void run()
        {
          getViewport().setViewPosition(ORIGIN);
        }
      };
    // Queued on the event thread rather than run now, so the reset comes after changes the text
    // update has already queued.
    SwingUtilities.invokeLater(task);
  }
}
