/*
 * Swing harness for RECardPanel: four buttons switch the card panel between no card and cards "a",
 * "b" and "c", and all of them are stacked in one panel under VerticalLayout together with the
 * card panel and a text area. Each button's anonymous listener captures the card panel and calls
 * setSelectedCard with a fixed name.
 */
package atg.ui.bizui.ruleeditor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class Test5 extends JFrame
{

  //--------------------------------------------------------------------
  // constants 
  //--------------------------------------------------------------------

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/Test5.java#3 $$Change: 1174377 $";


  //--------------------------------------------------------------------
  // member variables 
  //--------------------------------------------------------------------

  RETextButton mButton1;
  RETextButton mButton2;
  RETextButton mButton3;
  JComboBox mComboBox1;

  //--------------------------------------------------------------------
  // constructors 
  //--------------------------------------------------------------------

  public Test5()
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
    mButton1 = new RETextButton("This is a test");
    mButton2 = new RETextButton("hello");
    mButton3 = new RETextButton("last one");
    mComboBox1 = new JComboBox(new String[] { "am", "pm" } );
  }

  void layoutComponents()
  {
    // Declared final so the anonymous listeners below can reference it.
    final RECardPanel cp = new RECardPanel();
    // Components and names are parallel arrays matched by position, so name "c" selects the label
    // "much bigger", which differs in size from the other two.
    cp.addCards(new Component[] {
      new RELabel("a"),
      new RELabel("b"),
      new RELabel("much bigger") },
                new String[] { "a", "b", "c" } );

    RETextButton b0 = new RETextButton("0");
    b0.addActionListener(new ActionListener() {
      public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/Test5.java#3 $$Change: 1174377 $";
      
      public void actionPerformed(ActionEvent pEvent)
      {
        // Passes null instead of a card name, exercising how setSelectedCard treats the no-card
        // case.
        cp.setSelectedCard(null);
      }
    });
    RETextButton b1 = new RETextButton("1");
    b1.addActionListener(new ActionListener() {
      public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/Test5.java#3 $$Change: 1174377 $";
      
      public void actionPerformed(ActionEvent pEvent)
      {
        cp.setSelectedCard("a");
      }
    });
    RETextButton b2 = new RETextButton("2");
    b2.addActionListener(new ActionListener() {
      public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/Test5.java#3 $$Change: 1174377 $";
      
      public void actionPerformed(ActionEvent pEvent)
      {
        cp.setSelectedCard("b");
      }
    });
    RETextButton b3 = new RETextButton("3");
    b3.addActionListener(new ActionListener() {
      public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/Test5.java#3 $$Change: 1174377 $";
      
      public void actionPerformed(ActionEvent pEvent)
      {
        cp.setSelectedCard("c");
      }
    });
    // The buttons, the card panel and the text area are added to this panel in this order.
    JPanel p = new JPanel();
    p.setLayout(new VerticalLayout(false, true));
    p.add(b0);
    p.add(b1);
    p.add(b2);
    p.add(b3);
    p.add(cp);
    // Five rows by twenty columns gives the text area a fixed preferred size next to the card
    // panel.
    p.add(new JTextArea("hello", 5, 20));
    getContentPane().add(p);
  }

  //--------------------------------------------------------------------
  // main 
  //--------------------------------------------------------------------

  static public void main(String[] args)
  {
    new Test5();
  }

}
