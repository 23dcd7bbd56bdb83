package atg.ui.expreditor;

import atg.ui.common.DevLabel;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Component that edits and displays the value of a token expression.
 *
 */
public class TokenEditor
  extends DevLabel
  implements TerminalExpressionEditor, ExpressionChangeListener,
             ExpressionConstants, ExpressionSwingConstants
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/TokenEditor.java#3 $$Change: 1174377 $";

  /**
   * Loaded from the class path when each editor is created; shown instead of text for constructs
   * with a "hidden" attribute.
   */
  final Icon HIDDEN_TERMINAL_ICON =
    new ImageIcon(TokenEditor.class.getClassLoader().getResource
    ("atg/ui/expreditor/images/little-diamond.gif"));

  TokenExpression mExpression;

  ExpressionEditorContext mEditorCtx;
  ExpressionEditor mParentEditor;

  private boolean mActive = false;
  private boolean mSignificant = false;

  /**
   * Creates default token editor.
   */
  public TokenEditor()
  {
    super();

    setBackground(NORMAL_BACKGROUND_COLOR);
    setForeground(NORMAL_FOREGROUND_COLOR);
    setBorder(INACTIVE_EDITOR_BORDER);
    setOpaque(true);

    addMouseListener(new MouseAdapter() {
      public void mouseReleased(MouseEvent evt) {
        // Clicking anywhere activates this editor, even when it is not significant.
        mEditorCtx.activateEditor(TokenEditor.this);
      }
      public void mouseEntered(MouseEvent evt) {
        // Hover highlight only for significant editors that are not already active.
        if (mSignificant && !mActive)
          TokenEditor.this.setBorder(HIGHLIGHT_EDITOR_BORDER);
      }
      public void mouseExited(MouseEvent evt) {
        if (mSignificant && !mActive)
          TokenEditor.this.setBorder(INACTIVE_EDITOR_BORDER);
      }
    });

    addKeyListener(new KeyAdapter() {
      public void keyTyped(KeyEvent evt) {
        // Keystrokes go to the shared incremental search; repaint redraws the highlighted match.
        mEditorCtx.searchKeyTyped(evt);
        repaint(); // force repaint
      }
    });
  }

  ////////////////////////////////////////////////////////////////////////
  // ExpressionEditor methods
  ////////////////////////////////////////////////////////////////////////

  /**
   * Returns the Expression that is being edited by this editor.
   */
  public Expression getExpression()
  {
    return mExpression;
  }

  /**
   * Sets the Expression that is to be edited by this editor.
   */
  public void setExpression(Expression pExpression)
  {
    // Only TokenExpression is accepted; the editor context must already be set, since its font is
    // read here.
    mExpression = (TokenExpression)pExpression;
    mExpression.addExpressionChangeListener(this);

    if (mExpression.getConstruct().getAttribute("hidden") == null)
      setText(mExpression.getText());
    else
      setIcon(HIDDEN_TERMINAL_ICON);

    setFont(mEditorCtx.getFont());

    // Significant when the terminal is mutable or leads some ancestor choice, that is when the
    // user can change it; only those take focus, borders and search.
    mSignificant = mExpression instanceof MutableTerminalExpression;
    if( !mSignificant ) {
      Expression expr = mExpression;
      for( ;; ) {
        Expression parent = expr.getParent();
        // Same climb as TerminalChoice: ancestors only while each one starts with the current
        // node.
        if( parent == null || !parent.startsWith( expr )) {
          break;
        } else {
          expr = parent;
          if( expr instanceof ChoiceExpression ) {
            mSignificant = true;
            break;
          }
        }
      }
    }
  }

  public void setEditorContext(ExpressionEditorContext pEditorCtx)
  {
    mEditorCtx = pEditorCtx;
  }

  public void initialize()
  {
  }

  /**
   * Get AWT component associated with this editor.
   */
  public Component getComponent()
  {
    return this;
  }

  /**
   * Returns true if this editor is to be included in the search
   * for incremental search matching.
   *
   * @return true of this editor should be included in incremental search
   */
  public boolean isSignificant()
  {
    return mSignificant;
  }

  /**
   * Request the editor to start editing.
   * This method indicates that the user interface for the
   * editor has become active and now capture keystrokes.
   */
  public void startEditing()
  {
    mActive = true;

    if (mSignificant)
      setBorder(ACTIVE_EDITOR_BORDER);
  }

  /**
   * Request the editor to stop editing.
   * This method indicates that the user interface for the
   * editor has become inactive and no longer cpature keystrokes.
   */
  public void stopEditing()
  {
    mActive = false;

    if (mSignificant)
      setBorder(INACTIVE_EDITOR_BORDER);
  }

  /**
   * Request the editor to commit changes to the underlying values.
   */
  public void commit()
  {
  }

  /**
   * Returns the editor that is the parent of this editor.
   */
  public ExpressionEditor getParentEditor()
  {
    return mParentEditor;
  }

  /**
   * Sets the editor that is the parent of this editor.
   */
  public void setParentEditor(ExpressionEditor pEditor)
  {
    mParentEditor = pEditor;
  }

  /**
   * Returns the child editors (or null) if this editor has child editors.
   */
  public ExpressionEditor[] getChildEditors()
  {
    return null;
  }

  /**
   * Releases any resources used by the editor and
   * removes listeners.
   */
  public void dispose()
  {
    // Unregisters from the context and detaches the expression change listener added in
    // setExpression.
    if (mExpression != null)
      mExpression.removeExpressionChangeListener(this);
    mEditorCtx.removeEditor(this);
  }

  public boolean isFocusTraversable()
  {
    return mSignificant;
  }

  ////////////////////////////////////////////////////////////////////////
  // Overridden painting methods
  ////////////////////////////////////////////////////////////////////////

  /**
   * Overrides superclass to paint highlighted incremental search.
   */
  public void paintComponent(Graphics g)
  {
    super.paintComponent(g);

    if (mActive) {
      String prefix = mEditorCtx.getSearchPrefix();
      String text = getText();

      if ((prefix != null) && (text != null)) {
        // Trims the prefix to the text length so the compare loop stays inside the text.
        if (prefix.length() > text.length())
          prefix = prefix.substring(0, text.length());

        int i;

        // Counts the leading characters that match ignoring case; the drawn prefix then takes the
        // text's own case.
        for (i = 0; i < prefix.length() && Character.toUpperCase(prefix.charAt(i)) ==
          Character.toUpperCase(text.charAt(i)); i++)
            ;

        prefix = text.substring(0, i);

        if (text.length() > 0) {
          Insets insets = getInsets();
          FontMetrics fm = g.getFontMetrics();

          // determine dimensions of highlight rectangle
          int x = insets.left + fm.stringWidth(prefix);
          // Highlights from the end of the matched part to the right inset. With a 40 pixel
          // matched part and a left inset of 2, x is 42.
          int width = getWidth() - insets.right - x;
          int y = insets.top;
          int height = getHeight() - insets.bottom - y;

          g.setColor(SELECTED_BACKGROUND_COLOR);
          g.fillRect(x, y, width, height);

          g.setColor(SELECTED_FOREGROUND_COLOR);

          // need to center string within the rectangle
          g.drawString(text.substring(prefix.length()), x, y + (height - fm.getHeight()) / 2 + fm.getAscent());
        }
      }
    }
  }

  ////////////////////////////////////////////////////////////////////////
  // ExpressionChangeListener methods
  ////////////////////////////////////////////////////////////////////////

  public void expressionChanged(ExpressionChangeEvent e)
  {
    setText(mExpression.getText());
  }
}
