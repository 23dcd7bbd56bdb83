/*
 * Swing panel that stacks one assistant for each terminal able to make its own, plus one shared
 * token list assistant for all the others, and routes selection, editing and typed search between
 * them and the ExpressionPanel. Assistants report picks through terminalSelected, which activates
 * the terminal on the panel and records which assistant is current; setEditor then goes only to
 * that assistant. Keyboard navigation and prefix search go to the first assistant only. As a
 * Scrollable, the panel tracks the viewport width and caps its preferred viewport height at
 * mMaxHeight.
 */
package atg.ui.expreditor;

import atg.ui.common.VerticalBarLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.Scrollable;

public class AssistantContainerPanel extends JPanel
  implements AssistantContainer, Scrollable, ExpressionConstants
{
  public static String CLASS_VERSION = "$Id" + ": //product/DPS/version/11.2/Java/atg/ui/expreditor/AssistantContainerPanel.java#3 $$Change: 1174377 $";

  private Assistant[] mAssistants;
  private ExpressionPanel mExpressionPanel;
  private TerminalChoice mChoice;
  /**
   * Index into mAssistants of the assistant that last selected a terminal, or -1 when none is
   * current.
   */
  private int mCurrentAssistant;
  private StringBuffer mSearchPrefix = new StringBuffer();
  /**
   * Set to false while a search match runs, so that the selection the match triggers keeps the
   * prefix being typed.
   */
  private boolean mResetPrefixOnSelect = true;

  private long mLastSearchTime = -1;
  /**
   * Upper bound for the preferred viewport height: 100, unless a token list replaces it with the
   * height of its seven visible rows.
   */
  private int mMaxHeight = 100;

  public AssistantContainerPanel (ExpressionPanel pExpressionPanel, TerminalChoice pChoice)
  {
    super (new VerticalBarLayout());

    mExpressionPanel = pExpressionPanel;
    setFont (mExpressionPanel.getFont());
    mChoice = pChoice;

    TerminalSet terminals = pChoice.getTerminals();
    TerminalSet tokenTerminals = new TerminalSet();
    TerminalAssistant a;
    Vector assistants = new Vector();

    // Make TerminalAssistants for each terminal we can
    for (int i = 0; i < terminals.size(); i++) {
      TerminalExpression t = terminals.terminalAt(i);
      // Terminals that return no assistant of their own are gathered for the shared token list.
      if ((a = t.createTerminalAssistant()) != null) {
        assistants.addElement (a);
      } else {
        tokenTerminals.add (t);
      }
    }

    // Combine the rest into a TokenListAssistant
    if (tokenTerminals.size() > 0) {
      // The token list is appended last, so terminals that have their own assistants are checked
      // first in selectTerminal.
      TokenListAssistant tla = new TokenListAssistant (tokenTerminals);
      assistants.addElement (tla);
      tla.setVisibleRowCount (7);
      mMaxHeight = tla.getPreferredScrollableViewportSize().height;
    }


    // Copy the assistants into an array
    mAssistants = new Assistant [assistants.size()];
    assistants.copyInto (mAssistants);

    // Set the container for each Asistant, and add each assistant to this container
    for (int i = 0; i < mAssistants.length; i++) {
      mAssistants [i].setAssistantContainer (this);
      // Each assistant is added as a Component, so every Assistant implementation used here must
      // also be a Swing component.
      add ((Component)mAssistants[i]);
    }

    // Currently no assistants are active
    mCurrentAssistant = -1;
  }

  public void selectNext()
  {
    // Only the first assistant moves; this method and selectPrevious need at least one assistant.
    mAssistants[0].selectNext();
  }

  public void selectPrevious()
  {
    mAssistants[0].selectPrevious();
  }

  public boolean searchKeyTyped (KeyEvent evt)
  {
    long when = evt.getWhen();
    char c = evt.getKeyChar();
    // Typing a letter again when the prefix is just that letter restarts the prefix instead of
    // growing it, so 'a' then 'a' searches for 'a' twice rather than 'aa'.
    if ((mSearchPrefix.length() == 1 && mSearchPrefix.charAt(0) == c) && Character.isLetter (c)) {
      resetSearchPrefix();
    }
    mLastSearchTime = when;
    mSearchPrefix.append (c);
    mResetPrefixOnSelect = false;
    boolean matched = mAssistants[0].matchSearchPrefix (mSearchPrefix.toString());
    mResetPrefixOnSelect = true;
    // A failed first character is dropped so the next key starts a fresh search, while a longer
    // prefix that stops matching is kept; for example, 'ab' followed by 'x' leaves 'abx'.
    if (!matched && mSearchPrefix.length() == 1) {
      resetSearchPrefix();
    }
    return matched;
  }

  public String getSearchPrefix()
  {
    // An empty prefix is reported as null rather than as empty text.
    return mSearchPrefix.length() > 0 ? mSearchPrefix.toString() : null;
  }

  public void resetSearchPrefix()
  {
    mSearchPrefix.setLength (0);
  }

  //-----------------------------------------------------------------------------
  public boolean selectTerminal (TerminalExpression pExpression)
  {
    // Assistants are asked in array order, and the first to accept becomes current; when none
    // accepts, the current index is left unchanged.
    for (int i = 0; i < mAssistants.length; i++) {
      if (mAssistants[i].selectTerminal (pExpression)) {
        mCurrentAssistant = i;
        return true;
      }
    }

    return false;
  }
  
  //-----------------------------------------------------------------------------
  public void terminalSelected (Assistant pAssistant, TerminalExpression pTerminal)
  {
    TerminalMatcher.match (pTerminal);
    // Selections made during a search match keep the prefix; any other selection clears it.
    if (mResetPrefixOnSelect) mSearchPrefix.setLength (0);
    mExpressionPanel.activateTerminal (pTerminal);
    // The index is found by identity and stays -1 when the assistant does not belong to this
    // panel.
    mCurrentAssistant = -1;
    for (int i = 0; i < mAssistants.length; i++) {
      if (mAssistants[i] == pAssistant) {
        mCurrentAssistant = i;
        break;
      }
    }
  }

  //-----------------------------------------------------------------------------
  public void setEditor (TerminalExpressionEditor pEditor)
  {
    // With no current assistant, the editor is dropped.
    if (mCurrentAssistant >= 0) mAssistants[mCurrentAssistant].setEditor (pEditor);
  }

  //-----------------------------------------------------------------------------
  //  Methods for Scrollable
  //-----------------------------------------------------------------------------
  public Dimension getPreferredScrollableViewportSize() {
    Dimension d = getPreferredSize();
    // Only the height is capped: a 300 pixel preferred height with mMaxHeight 100 gives 100.
    return new Dimension (d.width, Math.min (d.height, mMaxHeight));
  }

  public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
    // Unit scrolling follows the first assistant when it is Scrollable; otherwise it moves one
    // pixel.
    if (mAssistants != null && mAssistants.length > 0 && mAssistants[0] instanceof Scrollable) {
      return ((Scrollable)mAssistants[0]).getScrollableUnitIncrement (visibleRect, orientation, direction);
    } else {
      return 1;
    }
  }

  public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
    int unit = getScrollableUnitIncrement (visibleRect, orientation, direction);
    // For a unit above one, the result is the smallest multiple of the unit, at least twice the
    // unit, that reaches the visible height minus one unit, less one unit; with unit 16 and height
    // 100 the loop stops at 96 and returns 80.
    if (unit > 1) {
      int increment = unit * 2;
      while (increment + unit < visibleRect.height) {
        increment += unit;
      }
      return increment - unit;
    } else {
      // With a one-pixel unit, a block scroll moves mMaxHeight.
      return mMaxHeight;
    }
  }

  /**
   * Tracking the width but not the height lets an enclosing scroll pane scroll vertically only.
   */
  public boolean getScrollableTracksViewportWidth() {
    return true;
  }

  public boolean getScrollableTracksViewportHeight() {
    return false;
  }
}
