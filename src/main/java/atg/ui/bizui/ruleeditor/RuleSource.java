package atg.ui.bizui.ruleeditor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

//--------------------------------------------------------------------------------
// class RuleSource
//
/**
   Implements a control device for choosing from a list of items
   upon some button click, and can be internally filled, in order to
   act as a chooser of some kind.
   Presumes a layout using Utils that will lay out a button
   stacked above a list, with a two stage reaction to button pressed:
   the list contents is updated, and then the policy is up to clients
   on what to do with the updated list contents state.
 **/
//--------------------------------------------------------------------------------

public class RuleSource
{
  //----------------------------------------
  /**
     Physical version
   **/
  //----------------------------------------
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/RuleSource.java#3 $$Change: 1174377 $";


  //----------------------------------------
  /**
     Top level source button
   **/
  //----------------------------------------
  RETextButton mTopLevelButton;
  public RETextButton getTopLevelButton () { return mTopLevelButton; }


  //----------------------------------------
  /**
     Main choose button pressed to choose some material.
   **/
  //----------------------------------------
  RETextButton mChooseButton;
  public RETextButton getChooseButton () { return mChooseButton; }


  //----------------------------------------
  /**
     List to display the items to choose from.
   **/
  //----------------------------------------
  REReadOnlyList mChooseList;
  public REReadOnlyList getChooseList () { return mChooseList; }

  
  //----------------------------------------
  /**
     Remember the parent panel, so we can toggle the visibility
     when the list is empty or not.
   **/
  //----------------------------------------
  JPanel mChooseListPanel;
  /**
   * This stays null until layoutListPanel is called.
   */
  public JPanel getChooseListPanel () { return mChooseListPanel; }
  

  //----------------------------------------
  /**
     Construct for eventual init()
   **/
  //----------------------------------------
  public RuleSource ()
  {
    
  } // end of RuleSource()


  //----------------------------------------
  /**
     Construct ready
   **/
  //----------------------------------------
  public RuleSource (String topLevelButtonName, String chooseButtonName,
                     ActionListener listener)
  {
    // Ready-made form. With the no-argument constructor, every getter returns null until init is
    // called.
    init(topLevelButtonName, chooseButtonName, listener);

  } 


  //----------------------------------------
  /**
     Create the components and hook up the action events.
   **/
  //----------------------------------------
  public void init (String topLevelButtonName, String chooseButtonName,
                    ActionListener listener)
  {
    mTopLevelButton = new RETextButton(topLevelButtonName);
    // Both buttons report to the same listener, which must tell them apart by source, for example
    // against getTopLevelButton().
    mTopLevelButton.addActionListener(listener);

    mChooseButton = new RETextButton(chooseButtonName);
    mChooseButton.addActionListener(listener);
    
    // The list starts empty and is filled through initListPanel.
    mChooseList = new REReadOnlyList();
    
  } // end of init()


  //----------------------------------------
  /**
     Layout the list panel that contains the choose button of the source
     above the viewed list.  This can be put into the caller panel.
     The topLevelButton is separated to make things easier.
     Note when the caller is done laying out, the items should be set
     and then @see refreshList()
   **/
  //----------------------------------------
  public JPanel layoutListPanel ()
  {
    JPanel choosePanel;
    Dimension listSize =
      new Dimension(RuleStrings.GROUP_FOLDER_ITEM_LIST_WIDTH,
                    RuleStrings.GROUP_FOLDER_ITEM_LIST_HEIGHT);
    // The vertical scrollbar appears only when needed. There is never a horizontal one, so entries
    // wider than the fixed width are clipped.
    JScrollPane chooseScroll = new JScrollPane(mChooseList,
                                               ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                                               ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

    // Preferred, minimum and maximum are all the same size, so layouts can neither stretch nor
    // shrink the list.
    chooseScroll.setPreferredSize(listSize);
    chooseScroll.setMinimumSize(listSize);
    chooseScroll.setMaximumSize(listSize);

    // The leading space indents the list under the choose button. initListPanel needs this panel,
    // so layoutListPanel must run first.
    mChooseListPanel =
      Utils.layoutHorizontal(null, false, false, new Component[] {Utils.horizontalSpace(),
                                                                  chooseScroll});
    // The choose button is stacked above a spacer and the list row.
    choosePanel =
      Utils.layoutVertical(null, false, false, new Component[] {mChooseButton,
                                                                Utils.verticalSpace(),
                                                                mChooseListPanel});
    // The top-level button is not in this panel; the caller places it separately.
    return choosePanel;
    
  } // end of layoutListPanel()
  
  
  //----------------------------------------
  /**
     Initialize the list with the given set of items and update the
     visibility of the panel as well as the contents.
     @see refreshList
   **/
  //----------------------------------------
  public void initListPanel (Item[] items)
  {
    // The list row is hidden when items is null or empty. The choose button stays visible because
    // it lies outside this row.
    mChooseListPanel.setVisible((items != null) && (items.length > 0));
    mChooseList.setListData(items);
    refreshList();
    
  } // end of initListPanel()
  

  //----------------------------------------
  /**
     Force the list to re-layout and repaint its contents.
   **/
  //----------------------------------------
  public void refreshList ()
  {
    // invalidate marks the list stale, revalidate queues a new layout, and repaint redraws it.
    mChooseList.invalidate();
    mChooseList.revalidate();
    mChooseList.repaint();

  } // end of refreshList()
  

} // end of class RuleSource
//--------------------------------------------------------------------------------
