package atg.ui.expreditor;

import atg.ui.common.FontRefreshSupport;
import atg.ui.common.HorizontalBarLayout;
import atg.ui.common.UIUtilities;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.MenuSelectionManager;
import javax.swing.Scrollable;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.JTextComponent;

/**
 * A panel than contains the graphical components for the expression editor. There is a single editor (TerminalExpressionEditor)
 * that is active at a time, which it uses to edit the associated TerminalExpression. The choices available for the active
 * editor are shown in an assistant popup window. The ExpressionPanel also supports keyboard traversal between the editors.
 *
 */
public class ExpressionPanel
 extends JPanel 
 implements ExpressionEditorContext, Scrollable, ExpressionConstants, ExpressionSwingConstants
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/ExpressionPanel.java#3 $$Change: 1174377 $";

  //--------------------------------------------------------------------
  // Fields
  //--------------------------------------------------------------------

  private Expression mExpression = null;
  private ExpressionEditor mRootEditor = null;
  protected TerminalExpressionEditor mTerminalEditor = null;
  protected AssistantContainerPanel mAssistantContainer;
  protected JPopupMenu mAssistantPopup = null;
  protected boolean mAssistantActive = false;
  
  private TerminalChoice mChoice;
  private List mPlaceholders;
  private boolean mAllowPlaceholders;
  private PlaceholderEditor mPlaceholderEditor = null;

  private Timer mSearchExpirationTimer;

  private Map mEditorMap = new HashMap();

  FontRefreshSupport mSupport;

  //--------------------------------------------------------------------
  // Constructors
  //--------------------------------------------------------------------
  
  public ExpressionPanel (Expression pExpression)
  {
    this();
    setExpression(pExpression);
  }

  public ExpressionPanel()
  {
    setOpaque (true);
    setLayout(new HorizontalBarLayout());
    setBackground(NORMAL_BACKGROUND_COLOR);
    setForeground(NORMAL_FOREGROUND_COLOR);
    setFont ("defaultFont");

    initializeActions();
  }
  
  //--------------------------------------------------------------------
  // ExpressionEditorContext Methods
  //--------------------------------------------------------------------

  public void editorsChanged()
  {
    removeAll();

    // add the terminal editors
    addTerminalEditors(mRootEditor);

    // force a relayout
    layoutEditors();
  }

  /**
   * Lays out the editors, explicitly validating the enclosing viewport if there is one.
   */
  public void layoutEditors()
  {
    // In a viewport, validating the viewport and then putting back the saved position keeps the
    // view from jumping to the origin when the editors are rebuilt.
    JViewport viewport = (JViewport)SwingUtilities.getAncestorOfClass(JViewport.class, this);
    if (viewport != null) {
      // if we're in a viewport, invalidate and then validate the viewport,
      // keeping the current view position
      Point p = viewport.getViewPosition();
      invalidate();
      viewport.validate();
      viewport.setViewPosition(p);
      
    
    } else {
      revalidate();
    }
    repaint();
  }

  protected void addTerminalEditors (ExpressionEditor pEditor)
  {
    if (pEditor instanceof TerminalExpressionEditor) {
      Component c = ((TerminalExpressionEditor) pEditor).getComponent();
      add (c);
      // Constructs marked with the "nospace" attribute sit flush against the next terminal; all
      // others get a TERMINAL_EDITOR_GAP (3 px) strut.
      if (pEditor.getExpression().getConstruct().getAttribute("nospace") == null) {
        add(Box.createHorizontalStrut(TERMINAL_EDITOR_GAP));
      }
    }
    else {
      // Nonterminal editors add no component of their own. Only leaf terminals appear, in
      // depth-first left-to-right order.
      ExpressionEditor[] childEditors = pEditor.getChildEditors();
      for (int i = 0; i < childEditors.length; i++) {
        addTerminalEditors(childEditors[i]);
      }
    }
  }

  public void addEditor (ExpressionEditor pEditor)
  {
    mEditorMap.put (pEditor.getExpression(), pEditor);
  }

  public void removeEditor (ExpressionEditor pEditor)
  {
    mEditorMap.remove (pEditor.getExpression());
  }

  public void activateTerminal (TerminalExpression pExpression)
  {
    // A terminal with no registered editor gives null, which stops editing of the current terminal
    // and leaves none active.
    activateEditor ((TerminalExpressionEditor)mEditorMap.get(pExpression));
  }

  public void activateEditor (TerminalExpressionEditor pEditor)
  {
    // Reactivating the current editor does not restart editing. It only shows the assistant again
    // if that has been closed.
    if (pEditor != mTerminalEditor) {

      // If there's a currently edited terminal, stop editing it.
      
      if (mTerminalEditor != null) {
        mTerminalEditor.stopEditing();
      }

      // Start editing the new terminal.

      mTerminalEditor = pEditor;

      if (mTerminalEditor != null) {
        mTerminalEditor.startEditing();
        displayAssistant (mTerminalEditor);

        // Ensure that the newly editing terminal has focus.

        mTerminalEditor.getComponent().requestFocus();
      }
    }
    else if (pEditor != null && (mAssistantContainer == null || !mAssistantContainer.isShowing())) {
      // Bring back the assistant window for an already active editor
      displayAssistant (pEditor);
    }
  }

  public void searchKeyTyped (KeyEvent evt)
  {
    boolean consumed = false;

    // Send the keystroke to the assistant container first

    if (mAssistantContainer != null) {
      consumed = mAssistantContainer.searchKeyTyped (evt);
    }

    // Restart the timer that resets the search prefix

    mSearchExpirationTimer.restart();

    if (!consumed) {
      // Handle <space> key strokes just like tab traversal
      if (evt.getKeyChar() == KeyEvent.VK_SPACE) {
        if (!evt.isShiftDown()) {
          nextEditor();
        }
      }
    }
  }

  public String getSearchPrefix()
  {
    if (mAssistantContainer != null) {
      return mAssistantContainer.getSearchPrefix();
    }

    return null;
  }

  public void resetSearchPrefix()
  {
    if (mAssistantContainer != null) {
      mAssistantContainer.resetSearchPrefix();
    }
    if (mTerminalEditor != null) {
      mTerminalEditor.getComponent().repaint();
    }
  }

  //--------------------------------------------------------------------
  // TerminalEditor Navigation
  //--------------------------------------------------------------------

  public void activateDefaultEditor()
  {
    if (mExpression != null) {
      TerminalExpressionEditor editor = getLeadingTerminal(mRootEditor);
      // Insignificant terminals are skipped. If none is significant, nothing is activated.
      while( editor != null && 
             !editor.isSignificant() ) {
        editor = getNextTerminal(editor);
      }

      if(editor != null) {
        activateEditor(editor);
      }
    }
  }

  public void lastEditor() {
    if (mExpression != null) {
      TerminalExpressionEditor editor = getTrailingTerminal(mRootEditor);
      while( editor != null && 
             !editor.isSignificant() ) {
        editor = getPreviousTerminal(editor);
      }

      if(editor != null) {
        activateEditor(editor);
      }
    }
  }

  
  //--------------------------------------------------------------------
  // Properties
  //--------------------------------------------------------------------

  /**
   * Sets the value of the expression.
   */
  
  public void setExpression (Expression pExpression)
  {
    mExpression = pExpression;
    // The expression must not be null; the root editor is rebuilt and the panel content replaced.
    mRootEditor = mExpression.createEditor(this);
    editorsChanged();
  }
  
  /**
   * Returns the value of the expression.
   */
  
  public Expression getExpression()
  {
    return mExpression;
  }

  /**
   * Sets the external placeholders.
   * 
   * @param pPlaceholders list of placeholders
   */
  public void setExternalPlaceholders(List pPlaceholders)
  {
    mPlaceholders = pPlaceholders;
  }

  /**
   * @return the external placeholders.
   */
  public List getExternalPlaceholders()
  {
    return mPlaceholders;
  }

  /**
   * Indicates if placeholders are allowed.
   *
   * @param pAllowPlaceholders true to allow placeholders; false to disallow
   */
  public void setAllowPlaceholders(boolean pAllowPlaceholders)
  {
    mAllowPlaceholders = pAllowPlaceholders;
  }

  /**
   * @return true if placeholders are allowed; false if they are not allowed
   */
  public boolean isAllowPlaceholders()
  {
    return mAllowPlaceholders;
  }

  //--------------------------------------------------------------------
  // Edit Commands
  //--------------------------------------------------------------------

  public boolean commit ()
  {
    if (mTerminalEditor != null) {
      mTerminalEditor.commit();
    }
    MenuSelectionManager.defaultManager().clearSelectedPath();
    return true;
  }

  public void abort ()
  {
    // Nothing to undo; just close any open menus.
    MenuSelectionManager.defaultManager().clearSelectedPath();
  }

  //--------------------------------------------------------------------
  // Traversal Commands
  //--------------------------------------------------------------------

  public void nextEditor()
  {
    if (mTerminalEditor != null) {
      TerminalExpressionEditor editor = mTerminalEditor;
      // do-while steps off the current editor before testing, so the current editor itself is
      // never chosen again.
      do {
        editor = getNextTerminal(editor);
      } while (editor != null && !editor.isSignificant());

      if (editor != null) {
        activateEditor(editor);
      }
    }
  }
  
  public void previousEditor()
  {
    if (mTerminalEditor != null) {
      TerminalExpressionEditor editor = mTerminalEditor;
      do {
        editor = getPreviousTerminal(editor);
      } while (editor != null && !editor.isSignificant());
      
      if (editor != null) {
        activateEditor(editor);
      }
    }
  }

  public void nextAssistantChoice()
  {
    if (mAssistantContainer != null) {
      mAssistantContainer.selectNext();
    }
  }

  public void previousAssistantChoice()
  {
    if (mAssistantContainer != null) {
      mAssistantContainer.selectPrevious();
    }
  }

  //--------------------------------------------------------------------
  // Assistant Management Methods
  //--------------------------------------------------------------------

  private void displayAssistant (TerminalExpressionEditor pEditor)
  {
    // The choice is built from the active editor rather than pEditor; callers pass the editor that
    // is already active.
    TerminalChoice choice = new TerminalChoice((TerminalExpression) mTerminalEditor.getExpression());
    // When the same choice is already showing, the popup is left as is, so its scroll position and
    // selection are not reset.
    if (choice.equals(mChoice) &&
        mAssistantContainer != null &&
        mAssistantContainer.isShowing()) {
      // The choices are the same as the last time we showed the assistant
      // container, so we don't reshow it.
      return;
    }

    mChoice = choice;

    // Create the assistant window.

    createAssistantWindow();

    // If the choice is trivial, don't pop up the choice assistant window.
    
    TerminalSet ts = mChoice.getTerminals();
    // The popup appears only for a nonempty set that is either a real choice or a single editable
    // terminal. A lone fixed terminal gives nothing to pick.
    if (ts.size() > 0 && 
        (mChoice.isNonTrivial() || ts.terminalAt(0) instanceof MutableTerminalExpression)) {
      // The popup menu holds a scroll pane containing the actual assistant component.

      mAssistantContainer = new AssistantContainerPanel(this, mChoice);
      JScrollPane assistantScroll = new JScrollPane(mAssistantContainer);
      Dimension size = assistantScroll.getPreferredSize();
      assistantScroll.setSize (size);
      assistantScroll.setBorder(ASSISTANT_SCROLL_BORDER);

      // The popup is hidden before its contents are swapped. The call after the scroll shows it
      // again.
      mAssistantPopup.setVisible (false);
      mAssistantPopup.removeAll();
      mAssistantPopup.add(assistantScroll);

      // Add a placeholder editor if placeholders are allowed and the terminal supports it
      
      if (mAllowPlaceholders) {
        Placeholder ph = mChoice.getPlaceholder();
        if (ph != null) {
          mPlaceholderEditor = new PlaceholderEditor(this, mAssistantPopup, ph);
          mAssistantPopup.add(mPlaceholderEditor);
        }
        else {
          mPlaceholderEditor = null;
        }
      }

      mAssistantPopup.pack();

      // Show the assistant.

      mAssistantActive = true;

      scrollEditorToVisible(true);
    }
    else {

      // Hide the assistant popup.
                                        
      if (mAssistantActive) {
        mAssistantPopup.setVisible(false);
        mAssistantActive = false;
      }

      // Keep the assistant container's editor up to date

      if (mAssistantContainer != null) {
        mAssistantContainer.setEditor(pEditor);
      }

      scrollEditorToVisible(false);
    }
  }

  /**
   * This makes sure that the editor is scrolled into view before the popup menu is displayed.
   * It also is used to show the popup window.
   */

  protected void scrollEditorToVisible(final boolean pPositionPopup)
  {
    // Invoke this later, after pending layout has been done
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        // Scroll the editor into view. It's assumed that this editor is within a scroll pane
        if (mTerminalEditor != null) {
          Component editorComponent = mTerminalEditor.getComponent();
          if (editorComponent.getParent() instanceof JComponent) {
            JComponent parent = (JComponent) editorComponent.getParent();
            Rectangle r = editorComponent.getBounds();
            if(mAssistantActive){
              // When the popup will show, the scrolled region is widened to cover the popup's
              // width plus a 10 pixel margin on each side, so both the editor and the popup area
              // end up in view.
              parent.scrollRectToVisible(
                new Rectangle(r.x-10, r.y, 20+Math.max(r.width, mAssistantPopup.getSize().width), r.height)
              );
            } else {
              parent.scrollRectToVisible(r);
            }
          }          
        }
        
        if (pPositionPopup) {
          // Now that this is scrolled into view, schedule another task to position the popup
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              if (mTerminalEditor != null) {
                Component editorComponent = mTerminalEditor.getComponent();
                Dimension editorSize = editorComponent.getSize();
                // Start 2 pixels left of the editor and 5 pixels below its bottom edge, in editor
                // coordinates.
                Point p = new Point(-2, editorSize.height+5);
                SwingUtilities.convertPointToScreen (p, editorComponent);
                Dimension screenSize = UIUtilities.getScreenSize();
                Dimension popupSize = mAssistantPopup.getSize();
                // If the popup would run off the bottom of the screen, it flips above the editor:
                // the 5 pixel gap and the editor height are both subtracted. For example, with a
                // 20 pixel editor and a 200 pixel popup, p.y moves up by 225.
                if ((p.y + popupSize.height) > screenSize.height) {
                  p.y -= (popupSize.height + editorSize.height + 5);
                }
                // Clamp to the top edge so a tall popup flipped above an editor near the top stays
                // on screen.
                if (p.y < 0) {
                  p.y = 0;
                }
                // The point is converted back to panel coordinates because JPopupMenu.show takes
                // coordinates relative to the invoker.
                SwingUtilities.convertPointFromScreen(p, ExpressionPanel.this);
                mAssistantPopup.show (ExpressionPanel.this, p.x, p.y);                mAssistantPopup.setVisible(true);
                
                mAssistantContainer.selectTerminal((TerminalExpression) mTerminalEditor.getExpression());
                mAssistantContainer.setEditor(mTerminalEditor);
              }
            }
          });
        }
      }
    });
  }

  private void createAssistantWindow()
  {
    // Create the assistant popup
    if(mAssistantPopup == null) {
      mAssistantPopup = new JPopupMenu();
      mAssistantPopup.setBorder (BorderFactory.createEmptyBorder());
      mAssistantPopup.setBorderPainted(false);

      // When the popup is shown, give focus back to the active editor. When it is hidden
      // while a placeholder editor is active, commit the placeholder edit so it isn't lost.
      mAssistantPopup.addPopupMenuListener(new PopupMenuListener() {
        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
          // Request focus later, after the popup has been shown.
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              if (mTerminalEditor != null) {
                mTerminalEditor.getComponent().requestFocus();
              }
            }
          });
        }
        // Committing on hide keeps a placeholder edit when the popup closes by focus change or by
        // clicking elsewhere.
        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
          if (mAssistantActive &&
              mPlaceholderEditor != null) {
            mPlaceholderEditor.commit();
          }
        }
        public void popupMenuCanceled(PopupMenuEvent e) {
        }
      });
    }
  }
  
  //--------------------------------------------------------------------
  // Static Utility Methods
  //--------------------------------------------------------------------

  public static TerminalExpressionEditor getLeadingTerminal (ExpressionEditor editor)
  {
    // Find the leading leaf editor.

    ExpressionEditor[] children;
    // Descends through first children until reaching a leaf. A leaf that is not a terminal editor
    // gives null.
    while ((children = editor.getChildEditors()) != null && children.length > 0) {
      editor = children[0];
    }

    // Try to cast it.

    if (editor instanceof TerminalExpressionEditor) {
      return (TerminalExpressionEditor) editor;
    }

    // Didn't work.

    return null;
  }
  
  public static TerminalExpressionEditor getTrailingTerminal (ExpressionEditor editor)
  {
    // Find the trailing leaf editor.

    ExpressionEditor[] children;
    while ((children = editor.getChildEditors()) != null && children.length > 0) {
      editor = children[children.length - 1];
    }

    // Try to cast it.

    if (editor instanceof TerminalExpressionEditor) {
      return (TerminalExpressionEditor) editor;
    }

    // Didn't work.

    return null;
  }
  
  public static TerminalExpressionEditor getNextTerminal (TerminalExpressionEditor pEditor)
  {
    ExpressionEditor editor = pEditor;

    while (true) {

      // Get the parent editor. If there isn't one, we're at the top level and we've
      // exhausted our search.

      ExpressionEditor parentEditor = editor.getParentEditor();
      if (parentEditor == null) {
        return null;
      }

      // Find the following sibling to this editor. If it exists, stop and find the
      // first child.

      ExpressionEditor[] siblings = parentEditor.getChildEditors();
      // Siblings are matched by identity. A last child moves up a level and tries the parent's
      // next sibling.
      for (int i = siblings.length - 1; i >= 0; i--) {
        if (siblings[i] == editor && i + 1 < siblings.length) {
          return getLeadingTerminal(siblings[i + 1]);
        }
      }

      // At this point, we didn't find anything, so move up a level.

      editor = parentEditor;
    }
  }
  
  public static TerminalExpressionEditor getPreviousTerminal (TerminalExpressionEditor pEditor)
  {
    ExpressionEditor editor = pEditor;

    while (true) {

      // Get the parent editor. If there isn't one, we're at the top level and we've
      // exhausted our search.

      ExpressionEditor parentEditor = editor.getParentEditor();
      if (parentEditor == null) {
        return null;
      }

      // Find the preceding sibling to this editor. If it exists, stop and find the
      // last child.

      ExpressionEditor[] siblings = parentEditor.getChildEditors();
      // A first child has no earlier sibling, so the search climbs to the parent.
      for (int i = 0; i < siblings.length; i++) {
        if (siblings[i] == editor && i - 1 >= 0) {
          return getTrailingTerminal(siblings[i - 1]);
          }
      }

      // At this point, we didn't find anything, so move up a level.

      editor = parentEditor;
    }
  }
  
  //--------------------------------------------------------------------
  // Initialization Methods
  //--------------------------------------------------------------------

  private void initializeActions ()
  {
    ActionListener advanceAction = new ActionListener() {
      public void actionPerformed (ActionEvent e) {
        // Right arrow moves inside the focused text first. It advances to the next editor only
        // once the caret is at the end.
        if(!focusTextSelBeforeEnd()) {
          nextEditor();
        }
      }
    };

    ActionListener retreatAction = new ActionListener() {
      public void actionPerformed (ActionEvent e) {
        // Left arrow moves to the previous editor only when the caret is at the start of the
        // focused text.
        if(!focusTextSelAfterStart()) {
          previousEditor();
        }
      }
    };

    ActionListener homeAction = new ActionListener() {
      public void actionPerformed (ActionEvent e) {
        activateDefaultEditor();
      }
    };

    ActionListener endAction = new ActionListener() {
      public void actionPerformed (ActionEvent e) {
        lastEditor();
      }
    };

    ActionListener nextChoiceAction = new ActionListener() {
      public void actionPerformed (ActionEvent e) {
        nextAssistantChoice();
      }
    };

    ActionListener previousChoiceAction = new ActionListener() {
      public void actionPerformed (ActionEvent e) {
        previousAssistantChoice();
      }
    };

    // Shift-space acts like left arrow

    registerKeyStroke (retreatAction, KeyEvent.VK_SPACE, InputEvent.SHIFT_MASK);

    // Use arrow keys for navigation within an editor, including list navigation
    // when the assistant is open

    registerKeyStroke (advanceAction, KeyEvent.VK_RIGHT, 0);
    registerKeyStroke (retreatAction, KeyEvent.VK_LEFT, 0);
    registerKeyStroke (nextChoiceAction, KeyEvent.VK_DOWN, 0);
    registerKeyStroke (previousChoiceAction, KeyEvent.VK_UP, 0);

    // Use home and end keys for editor traversal

    registerKeyStroke (homeAction, KeyEvent.VK_HOME, 0);    
    registerKeyStroke (endAction, KeyEvent.VK_END, 0);

    ActionListener nextEditorAction = new ActionListener() {
      public void actionPerformed (ActionEvent e) {
        nextEditor();
      }
    };
    
    ActionListener previousEditorAction = new ActionListener() {
      public void actionPerformed (ActionEvent e) {
        previousEditor();
      }
    };

    // Tab and shift-tab key strokes should navigate around the editors

    registerKeyStroke(nextEditorAction, KeyEvent.VK_TAB, 0);
    registerKeyStroke(previousEditorAction, KeyEvent.VK_TAB, InputEvent.SHIFT_MASK);
    
    ActionListener resetSearchAction = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        resetSearchPrefix();
      }
    };

    // One-shot timer; resetSearchPrefix runs 1000 ms after the last search key.
    mSearchExpirationTimer = new Timer(1000, resetSearchAction);
    mSearchExpirationTimer.setRepeats(false);
  }

  public boolean isFocusCycleRoot()
  {
    return true;
  }

  public boolean isManagingFocus()
  {
    return true;
  }

  /**
   * Determine whether or not the focus is on a text component and whether the 
   * selection of the text component starts after the beginning of the text.
   *
   * @return boolean indicating whether the cursor can be moved backwards 
   * in the text
   */
  private boolean focusTextSelAfterStart()
  {
    Component owner = 
    UIUtilities.getWindowAncestor(this).getFocusOwner();
      
    if(owner instanceof JTextComponent) {
      JTextComponent tc = (JTextComponent)owner;
      return tc.getSelectionStart() > 0;
    }
    
    return false;  
  }
  
  /**
   * Determine whether or not the focus is on a text component and whether the 
   * selection of the text component starts before the end of the text.
   *
   * @return boolean indicating whether the cursor can be moved forwards 
   * in the text
   */
  private boolean focusTextSelBeforeEnd()
  {
    
    Component owner = UIUtilities.getWindowAncestor(this).getFocusOwner();
    if(owner instanceof JTextComponent) {
      JTextComponent tc = (JTextComponent)owner;
      return tc.getSelectionStart() < tc.getDocument().getLength();
    }
    
    return false;  
  }

  /**
   * Register a key stroke by key code and modifier.
   */

  private void registerKeyStroke (ActionListener action,
                                  int keyCode,
                                  int modifiers)
  {
    // Bound on key release (onKeyRelease is true) and active while any descendant has focus.
    registerKeyboardAction(action,
                           KeyStroke.getKeyStroke(keyCode, modifiers, true),
                           JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
  }

  /**
   * Register a key stroke by character.
   */

  private void registerKeyStroke (ActionListener action,
                                  char keyChar)
  {
    registerKeyboardAction(action,
                           KeyStroke.getKeyStroke(keyChar),
                           JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
  }

  //--------------------------------------------------------------------
  // Scrollable Methods
  //--------------------------------------------------------------------

  public Dimension getPreferredScrollableViewportSize()
  {
    return getPreferredSize();
  }

  /**
   * Both increments are 1 pixel, so keyboard or wheel scrolling moves very slowly.
   */
  public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction)
  {
    // simply scroll 1 pixel
    return 1;
  }
  
  public int getScrollableBlockIncrement (Rectangle visibleRect, int orientation, int direction)
  {
    // simply scroll 1 pixel
    return 1;
  }
  
  public boolean getScrollableTracksViewportWidth()
  {
    return false;
  }
  
  /**
   * The panel height follows the viewport; only horizontal scrolling happens.
   */
  public boolean getScrollableTracksViewportHeight()
  {
    return true;
  }

  //--------------------------------------------------------------------
  // FontRefresher methods
  //--------------------------------------------------------------------
  
  /**
   * Set font var.
   */
  public void setFont(Font pFont) {
    super.setFont(mSupport.setFont(pFont));
  }

  /**
   * Set the font using a registered font name.
   */
  public void setFont(String pRegisteredFontName) {
    super.setFont(mSupport.setFont(pRegisteredFontName));

  }

  /**
   * Set the font using a registered font name and style.  The remaining font
   * properties are obtained from the registered font.
   */
  public void setFont(String pRegisteredFontName, int pStyle) {
    super.setFont(mSupport.setFont(pRegisteredFontName, pStyle));

  }

  /**
   * Update the font when look and feel is changed.
   */
  public void updateUI() {
    // updateUI is called from the JPanel constructor before field initializers run, so mSupport is
    // created lazily here. The setFont overloads depend on it already existing.
    if(mSupport == null) {
      mSupport = new FontRefreshSupport(this);
    }
    //Set font before the UI is updated
    super.setFont(mSupport.getFont());
    super.updateUI();
  }

}
