/*
 * Shows the terminals of a TerminalSet as a selectable list inside an assistant popup, and reports
 * each settled selection to the AssistantContainer. Callers drive it through selectTerminal, the
 * next/previous/first/last moves and matchSearchPrefix, all of which go through pickIndex. Hover
 * tooltips come from each terminal's construct. setAssistantContainer must be called before the
 * first selection change, because the selection listener and the font setup both use the
 * container.
 */
package atg.ui.expreditor;

import atg.ui.common.DevList;
import atg.ui.common.DevToolTip;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JToolTip;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

//-----------------------------------------------------------------------------
// class TokenListAssistant
//-----------------------------------------------------------------------------

public class TokenListAssistant
  extends DevList
  implements Assistant, ExpressionSwingConstants
  {
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/TokenListAssistant.java#3 $$Change: 1174377 $";


  //-----------------------------------------
  // instance vars
  //-----------------------------------------

  private TerminalListModel mModel;

  private AssistantContainer mContainer;


  //-------------------------------------
  // Construction
  //-------------------------------------

  public TokenListAssistant (TerminalSet pTerminals)
    {
    enableTypeSearch(false);
    setBackground(ASSISTANT_BACKGROUND_COLOR);

    // The model wraps the terminal set and maps between list indexes and terminals (terminalAt,
    // indexOf) for every method below.
    mModel = new TerminalListModel(pTerminals);
    setModel(mModel);

    addMouseListener(new MouseAdapter(){
      public void mouseReleased(MouseEvent pEvent)
        {
        // Clear any menu selection left over after a click in the list.
        // Deferred so it runs after the pending menu selection handling.
        SwingUtilities.invokeLater(new Runnable(){
          public void run()
            {
            MenuSelectionManager.defaultManager().clearSelectedPath();
            }
          });
        }
      });

    addListSelectionListener(new ListSelectionListener(){
      public void valueChanged(ListSelectionEvent pEvent)
        {
        // Reports only once the selection settles, so a drag across rows sends one terminal rather
        // than one per row passed.
        if (!pEvent.getValueIsAdjusting())
          {
          mContainer.terminalSelected(
            TokenListAssistant.this,
            mModel.terminalAt(getSelectedIndex()));
          }
        }
      });
    
    // Registering with the shared ToolTipManager is what makes Swing call
    // getToolTipText(MouseEvent) for each hover position.
    ToolTipManager.sharedInstance().registerComponent(this);
    }


  //------------------------
  // Overriden methods
  //------------------------

  public String getToolTipText(MouseEvent pEvent)
    {
    // locationToIndex gives -1 for an empty list and otherwise the nearest row. Returning null for
    // the tooltip text shows no tooltip.
    int index = locationToIndex(pEvent.getPoint());
    if (index >= 0)
      {
      TerminalExpression termExpression = mModel.terminalAt(index);
      if (termExpression != null)
        {
        Construct construct = termExpression.getConstruct();
        if (construct != null)
          return (String)construct.getAttribute("toolTipText");
        }
      }
    return null;
    }

  public JToolTip createToolTip()
    {
    // Uses the list's own font, which setAssistantContainer copies from the container, so tooltips
    // match the list text.
    DevToolTip tooltip = new DevToolTip();
    tooltip.setFont(getFont());
    return tooltip;
    }


  //------------------------
  // Assistant interface
  //------------------------

  public void setAssistantContainer (AssistantContainer pContainer)
    {
    // Setting the font here means it follows the container rather than the list's default.
    mContainer = pContainer;
    setFont(mContainer.getFont());
    }

  public boolean selectTerminal (TerminalExpression pExpression)
    {
    if (pExpression == null)
      clearSelection();
    else
      {
      // Returns true only when the terminal is in the model. A null argument clears the selection,
      // and an unknown terminal leaves the selection as it was; both return false.
      int choiceIndex = mModel.indexOf(pExpression);
      if (choiceIndex >= 0)
        {
        pickIndex(choiceIndex);
        return true;
        }
      }
    return false;
    }

  public void setEditor (TerminalExpressionEditor pEditor)
    {
    }


  //------------------------
  // navigation methods
  //------------------------

  //--------------------------------------------------
  /**
   * Selects The index
   * @beaninfo
   *       description: Selects The index
   */  
  protected void pickIndex (int i)
    {
    // Scrolls as well as selects, so keyboard moves never leave the chosen row out of view.
    setSelectedIndex(i);
    ensureIndexIsVisible(i);
    }

  //--------------------------------------------------
  /**
   * Selects The next
   * @beaninfo
   *       description: Selects The next
   */  
  public boolean selectNext ()
    {
    // With no selection the index is -1, so this moves to row 0 whenever the list is not empty.
    // With 3 rows and row 2 selected, 3 < 3 fails and it returns false.
    if (getSelectedIndex() + 1 < mModel.getSize())
      {
      pickIndex(getSelectedIndex() + 1);
      return true;
      }
    return false;
    }

  //--------------------------------------------------
  /**
   * Selects The previous
   * @beaninfo
   *       description: Selects The previous
   */  
  public boolean selectPrevious ()
    {
    // Returns false both at row 0 and when nothing is selected (-1).
    if (getSelectedIndex() > 0)
      {
      pickIndex(getSelectedIndex() - 1);
      return true;
      }
    return false;
    }

  //--------------------------------------------------
  /**
   * Selects The first
   * @beaninfo
   *       description: Selects The first
   */  
  public void selectFirst ()
    { pickIndex(0); }

  //--------------------------------------------------
  /**
   * Selects The last
   * @beaninfo
   *       description: Selects The last
   */  
  public void selectLast ()
    { pickIndex(mModel.getSize() - 1); }
  
  //--------------------------------------------------
  /**
   * Matches a search prefix
   * @beaninfo
   *       description: Matches a search prefix
   */  
  public boolean matchSearchPrefix(String pPrefix)
    {
    int len = mModel.getSize();
    int idx = getSelectedIndex();
    
    // A prefix counts as letters only if every character is a letter; an empty prefix passes this
    // test.
    boolean letterPrefix = true;
    for(int i = 0; i < pPrefix.length() && letterPrefix; i++)
      if (!Character.isLetter(pPrefix.charAt(i))) letterPrefix = false;
    
    // For a single-letter prefix, continue searching after the current
    // selection; otherwise start from the top.
    
    if (idx == -1 || !letterPrefix)
      idx = 0;
    else if (pPrefix.length() == 1)
      {
      // Example with rows "Apple", "Banana", "Avocado", row 0 selected and prefix "a": the search
      // starts at row 1, skips "Banana" and picks row 2, so typing one letter again cycles through
      // matches. A longer prefix such as "av" restarts at row 0.
      if (++idx == len) idx = 0;
      }
    
    for(int i = 0; i < len; i++)
      {
      // The comparison ignores case because both sides are upper-cased.
      if (mModel.terminalAt(idx).getDescription().toUpperCase()
              .startsWith(pPrefix.toUpperCase()))
        {
        pickIndex(idx);
        return true;
        }
        
      // Wraps past the end, so the loop checks each row exactly once, starting from idx. An empty
      // list skips the loop and returns false.
      if (++idx == len) idx = 0;
      }
    
    return false;
    }
  
  } // end of class TokenListAssistant

// EOF
