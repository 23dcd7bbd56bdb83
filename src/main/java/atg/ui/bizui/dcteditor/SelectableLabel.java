package atg.ui.bizui.dcteditor;

import java.awt.Dimension;

import javax.swing.JLabel;

/**
 * A simple JLabel for display only that can still take part in the
 * selection colors like an editable field.  Its maximum width is unbounded
 * while its height follows the preferred size.
 *
 **/
public class SelectableLabel extends JLabel
  implements ShowsSelectionColors
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/SelectableLabel.java#3 $$Change: 1174377 $";
  
  public SelectableLabel()
  {
    super();
  }

  public SelectableLabel(String pText)
  {
    super(pText);
  }

  public Dimension getMaximumSize()
  {
    Dimension size = getPreferredSize();
    size.width = 32767;
    return size;
  }
}
