/*
 * Shows a single row of five buttons, four RETextButton instances followed by one plain
 * TextButton, so the two kinds can be compared on screen. No listeners are attached; the frame
 * only builds, lays out and shows the buttons.
 */
package atg.ui.bizui.ruleeditor;

import atg.ui.common.TextButton;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class Test3 extends JFrame
{

  //--------------------------------------------------------------------
  // constants 
  //--------------------------------------------------------------------

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/Test3.java#3 $$Change: 1174377 $";

  //--------------------------------------------------------------------
  // ivars
  //--------------------------------------------------------------------

  TextButton[] mButtons;

  //--------------------------------------------------------------------
  // constructors
  //--------------------------------------------------------------------

  public Test3()
  {
    createComponents();
    layoutComponents();
    pack();
    show();
  }

  //--------------------------------------------------------------------
  // methods
  //--------------------------------------------------------------------

  void createComponents()
  {
    // The base TextButton is placed last, so it also receives the extra-width constraints in
    // layoutComponents.
    mButtons = new TextButton[] {
      new RETextButton("Button 1"),
      new RETextButton("Button 2"),
      new RETextButton("Button 3"),
      new RETextButton("Button 4"),
      new TextButton("TextButton"),
    };
  }

  void layoutComponents()
  {
    JPanel topPanel = new JPanel();
    setContentPane(topPanel);

    GridBagLayout topLayout = new GridBagLayout();
    topPanel.setLayout(topLayout);

    for (int i = 0; i < mButtons.length; i++)
      {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = i;
        c.gridy = 0;
        // The last button alone gets horizontal weight and a WEST anchor, keeping the row packed
        // to the left when the frame is widened.
        if (i == mButtons.length - 1)
          {
            c.weightx = 1.0;
            c.anchor = GridBagConstraints.WEST;
          }

        topLayout.setConstraints(mButtons[i], c);
        topPanel.add(mButtons[i]);
      }
  }

  //--------------------------------------------------------------------
  // main
  //--------------------------------------------------------------------

  static public void main(String[] args)
  {
    new Test3();
  }
}
