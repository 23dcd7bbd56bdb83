/*
 * Swing harness for AttributeComparisonPanel: one button per entry of mRuleTrees sits above the
 * panel, and pressing button i loads tree i into the panel through setComparisonTree. Any other
 * action event reaching the frame, including the panel's own events since the frame is registered
 * as its listener, prints the panel's current comparison tree to standard output. The constructor
 * builds the trees and buttons before laying them out, because layout reads the button array.
 */
package atg.ui.bizui.ruleeditor;

import atg.targeting.rules.ComparisonRuleTree;
import atg.targeting.rules.ConstantRuleNode;
import atg.targeting.rules.RuleTree;
import atg.targeting.rules.TargetRuleNode;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class Test2 extends JFrame implements ActionListener
{

  //--------------------------------------------------------------------
  // constants 
  //--------------------------------------------------------------------

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/Test2.java#3 $$Change: 1174377 $";


  //--------------------------------------------------------------------
  // member variables 
  //--------------------------------------------------------------------

  JButton[] mRuleTreeButtons;
  AttributeComparisonPanel mAttributeComparisonPanel;

  SystemObject[] mSystemObjects = TestData.SYSTEM_OBJECTS;
  Attribute[] mAttributes = TestData.CONTENT_ATTRIBUTES;
  /**
   * Starts as an empty array so the field is non-null before createComponents replaces it.
   */
  RuleTree[] mRuleTrees = new RuleTree[0];

  //--------------------------------------------------------------------
  // constructors 
  //--------------------------------------------------------------------

  public Test2()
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
    mRuleTrees = new RuleTree[1];

    // A comparison built with argument 1, as TargetingRolePicker does for its name tests, holding
    // a target node with no property and a constant with a null value, so the panel is handed an
    // unfilled comparison.
    RuleTree t = new ComparisonRuleTree(1);
    t.addNode(new TargetRuleNode());
    t.addNode(new ConstantRuleNode(null));
    mRuleTrees[0] = t;

    // Buttons are sized from mRuleTrees so that button index i always maps to tree index i in
    // actionPerformed.
    mRuleTreeButtons = new JButton[mRuleTrees.length];
    for (int i = 0; i < mRuleTreeButtons.length; i++)
      {
        mRuleTreeButtons[i] = new JButton("rule node " + i);
        mRuleTreeButtons[i].addActionListener(this);
      }

    mAttributeComparisonPanel = new AttributeComparisonPanel();
    mAttributeComparisonPanel.addActionListener(this);
    mAttributeComparisonPanel.setSystemObjects(mSystemObjects);
    mAttributeComparisonPanel.setAttributes(mAttributes);
  }

  void layoutComponents()
  {
    JPanel topPanel = new JPanel();
    setContentPane(topPanel);

    GridBagLayout topLayout = new GridBagLayout();
    topPanel.setLayout(topLayout);

    for (int i = 0; i < mRuleTreeButtons.length; i++)
      {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = i;
        c.gridy = 0;
        if (i == mRuleTreeButtons.length - 1)
          {
            c.weightx = 1.0;
            c.anchor = GridBagConstraints.WEST;
          }

        topLayout.setConstraints(mRuleTreeButtons[i], c);
        topPanel.add(mRuleTreeButtons[i]);
      }
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 1;
    // The panel takes the row under the buttons, spans every column and absorbs all extra width
    // and height.
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.anchor = GridBagConstraints.NORTHWEST;

    topLayout.setConstraints(mAttributeComparisonPanel, c);
    topPanel.add(mAttributeComparisonPanel);
  }

  public void actionPerformed(ActionEvent pEvent)
  {
    Object source = pEvent.getSource();
    for (int i = 0; i < mRuleTreeButtons.length; i++)
      {
        if (source == mRuleTreeButtons[i])
          {
            mAttributeComparisonPanel.setComparisonTree(mRuleTrees[i]);
            return;
          }
      }
    // Reached only when the source is not one of the tree buttons.
    System.out.println("rule tree = " +
                       mAttributeComparisonPanel.getComparisonTree());
  }

  //--------------------------------------------------------------------
  // main 
  //--------------------------------------------------------------------

  static public void main(String[] args)
  {
    new Test2();
  }

  
}
