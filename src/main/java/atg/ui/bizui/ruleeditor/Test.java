/*
 * Standalone Swing harness for AttributeValuePanel: a first row of buttons, one per entry of
 * mAttributes, and a second row, one per node in mRuleNodes, sit above the panel. Pressing an
 * attribute button hands that attribute to the panel through setAttribute, and pressing a
 * rule-node button hands that node over through setValueNode. Any other action event reaching the
 * frame, which includes events the panel fires because the frame registers as its listener, prints
 * the panel's current value node to standard output.
 */
package atg.ui.bizui.ruleeditor;

import atg.targeting.rules.ConstantRuleNode;
import atg.targeting.rules.PropertyRuleNode;
import atg.targeting.rules.RuleNode;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class Test extends JFrame implements ActionListener
{

  //--------------------------------------------------------------------
  // constants 
  //--------------------------------------------------------------------

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/Test.java#3 $$Change: 1174377 $";


  //--------------------------------------------------------------------
  // member variables 
  //--------------------------------------------------------------------

  JButton[] mAttributeButtons;
  JButton[] mRuleNodeButtons;
  AttributeValuePanel mAttributeValuePanel;

  SystemObject[] mSystemObjects = TestData.SYSTEM_OBJECTS;
  Attribute[] mAttributes = TestData.CONTENT_ATTRIBUTES;
  /**
   * Three fixed nodes, two constants and one property node, so the second row holds three buttons
   * labelled "rule node 0" to "rule node 2".
   */
  RuleNode[] mRuleNodes = new RuleNode[] {
    new ConstantRuleNode("nathan"),
    new ConstantRuleNode("joe"),
    new PropertyRuleNode("/Person.age")
  };

  //--------------------------------------------------------------------
  // constructors 
  //--------------------------------------------------------------------

  public Test()
  {
    // createComponents must run first: layoutComponents reads the button arrays and the panel that
    // it fills in, and would fail on null fields otherwise.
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
    // Button i is tied to mAttributes[i] only by position, so actionPerformed depends on the
    // button array keeping the same length and order as the data array.
    mAttributeButtons = new JButton[mAttributes.length];
    for (int i = 0; i < mAttributeButtons.length; i++)
      {
        mAttributeButtons[i] = new JButton("attributes " + i);
        mAttributeButtons[i].addActionListener(this);
      }
    mRuleNodeButtons = new JButton[mRuleNodes.length];
    for (int i = 0; i < mRuleNodeButtons.length; i++)
      {
        mRuleNodeButtons[i] = new JButton("rule node " + i);
        mRuleNodeButtons[i].addActionListener(this);
      }
    mAttributeValuePanel = new AttributeValuePanel();
    // Registering the frame here is what routes the panel's own events to the print branch at the
    // end of actionPerformed.
    mAttributeValuePanel.addActionListener(this);
    mAttributeValuePanel.setSystemObjects(mSystemObjects);
  }

  void layoutComponents()
  {
    JPanel topPanel = new JPanel();
    setContentPane(topPanel);

    GridBagLayout topLayout = new GridBagLayout();
    topPanel.setLayout(topLayout);

    for (int i = 0; i < mAttributeButtons.length; i++)
      {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = i;
        c.gridy = 0;
        // Only the last button in a row gets extra horizontal weight and a WEST anchor, so spare
        // width goes to that cell and the row stays packed to the left; with three rule-node
        // buttons only i == 2 qualifies.
        if (i == mAttributeButtons.length - 1)
          {
            c.weightx = 1.0;
            c.anchor = GridBagConstraints.WEST;
          }

        topLayout.setConstraints(mAttributeButtons[i], c);
        topPanel.add(mAttributeButtons[i]);
      }
    for (int i = 0; i < mRuleNodeButtons.length; i++)
      {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = i;
        c.gridy = 1;
        if (i == mRuleNodeButtons.length - 1)
          {
            c.weightx = 1.0;
            c.anchor = GridBagConstraints.WEST;
          }

        topLayout.setConstraints(mRuleNodeButtons[i], c);
        topPanel.add(mRuleNodeButtons[i]);
      }
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 2;
    // REMAINDER makes the panel span every column used by the button rows, and its weighty of 1.0
    // gives it all vertical growth.
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.anchor = GridBagConstraints.NORTHWEST;

    topLayout.setConstraints(mAttributeValuePanel, c);
    topPanel.add(mAttributeValuePanel);
  }


  public void actionPerformed(ActionEvent pEvent)
  {
    Object source = pEvent.getSource();
    // Sources are matched by identity, and the method returns after the first hit so a button
    // press never falls through to the print.
    for (int i = 0; i < mAttributeButtons.length; i++)
      {
        if (source == mAttributeButtons[i])
          {
            mAttributeValuePanel.setAttribute(mAttributes[i]);
            return;
          }
      }
    for (int i = 0; i < mRuleNodeButtons.length; i++)
      {
        if (source == mRuleNodeButtons[i])
          {
            mAttributeValuePanel.setValueNode(mRuleNodes[i]);
            return;

          }
      }

    // Reached only when the source is none of the buttons.
    System.out.println("rule node = " +
                       mAttributeValuePanel.getValueNode());
  }

  //--------------------------------------------------------------------
  // main 
  //--------------------------------------------------------------------

  static public void main(String[] args)
  {
    new Test();
  }

  
}
