/*
 * Provides the inline text field that edits a literal expression's value. The expression and the
 * editor context must be set before initialize, which reads both to build the field. startEditing
 * and stopEditing toggle the active flag that picks the border and the empty-field underline, and
 * stopEditing commits the typed text through setValueAsText. As a change listener on the
 * expression, the editor rewrites the field's text whenever the value changes, so the field and
 * the value stay in step until dispose unregisters it.
 */
package atg.ui.expreditor;

import atg.ui.common.DevOptionPane;
import atg.ui.common.DevTextField;
import atg.ui.common.MaskField;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.text.MessageFormat;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * Edits literal expressions.
 *
 */
public class LiteralEditor
     implements TerminalExpressionEditor, ExpressionChangeListener,
                ExpressionConstants, ExpressionSwingConstants,Serializable
{
    
    public static String CLASS_VERSION = 
        "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/LiteralEditor.java#3 $$Change: 1174377 $";

  private static final long serialVersionUID = -1605572623159373832L;

  private JTextComponent mTextComponent;
  private LiteralExpression mExpression;
  
  private ExpressionEditorContext mEditorCtx;
  private ExpressionEditor mParentEditor;
  private boolean mActive = false;
  
  public Expression getExpression()
  {
    return mExpression;
  }
  
  public void setExpression(Expression pExpression)
  {
    // Any expression that is not a LiteralExpression fails this cast; registering here is what
    // lets expressionChanged refresh the field.
    mExpression = (LiteralExpression)pExpression;
    mExpression.addExpressionChangeListener(this);
  }
  
  public void setEditorContext(ExpressionEditorContext pEditorCtx)
  {
    mEditorCtx = pEditorCtx;
  }

  /** 
   * creates a JTextComponent initialized with the expression's value as text.
   */ 
  public void initialize()
  {  
    // Uses mEditorCtx for the font and mExpression for the text, so both setters must already have
    // run.
    mTextComponent = createTextComponent();
    mTextComponent.setBorder(INACTIVE_EDITOR_BORDER);
    mTextComponent.setText(mExpression.getValueAsText());
    mTextComponent.setFont(mEditorCtx.getFont());
    if (mTextComponent instanceof JTextField)
    {
      // Plain text fields get a keymap without an Enter binding.
      mTextComponent.setKeymap(DevTextField.NO_ENTER_KEYMAP);
    }
    
    // listen for size changes
    mTextComponent.getDocument().addDocumentListener(new DocumentListener() {
        public void insertUpdate(DocumentEvent e)
        {
          updateSize();
        }
        
        public void removeUpdate(DocumentEvent e)
        {
          updateSize();
        }
        
        public void changedUpdate(DocumentEvent e)
        {
          updateSize();
        }
        
        private void updateSize()
        {
          try
          {
            // Scrolls the parent to a 20-pixel strip starting 10 pixels left of the caret; with
            // the field at x=100 and the caret at view x=30, the strip starts at x=120.
            int pos = mTextComponent.getCaret().getDot();
            Container parent = mTextComponent.getParent();
            if (parent instanceof JComponent)
            {
              Rectangle viewBounds = mTextComponent.modelToView(pos);
              if (viewBounds != null)
              {
                ((JComponent)parent).scrollRectToVisible(
                  new Rectangle(
                      mTextComponent.getX() + viewBounds.x - 10,
                      mTextComponent.getY(),
                      20,
                      mTextComponent.getHeight()));
              }
            }
          }
          catch (BadLocationException exc) {
          }
          // Runs after every document change, even when the caret lookup fails, because the
          // field's preferred width follows its text.
          mEditorCtx.layoutEditors();
        }
    });
    
    // listen for mouse events
    mTextComponent.addMouseListener(new MouseAdapter()
    {
      public void mouseReleased(MouseEvent evt)
      {
        // Clicking hands activation to the context rather than starting editing directly.
        mEditorCtx.activateEditor(LiteralEditor.this);
      }
      
      public void mouseEntered(MouseEvent evt)
        {
          // Hover borders apply only while inactive, so they never replace the active border.
          if(!mActive)
            mTextComponent.setBorder(HIGHLIGHT_EDITOR_BORDER); 
        }
       
      public void mouseExited(MouseEvent evt)
        {
          if(!mActive)
            mTextComponent.setBorder(INACTIVE_EDITOR_BORDER); 
        }
    });
  }
  
  public Component getComponent()
  {
    return mTextComponent;
  }
  
  public JTextComponent getTextComponent()
  {
    return mTextComponent;
  }
  
  public ExpressionEditor getParentEditor()
  {
    return mParentEditor;
  }
  
  public void setParentEditor(ExpressionEditor pEditor)
  {
    mParentEditor = pEditor;
  }
  
  /**
   * lists child expression editors 
   * @return null, literal editors have no children
   */
  public ExpressionEditor[] getChildEditors()
  {
    return null;
  }
  
  /**
   * dispose of resources allocated by this editor
   */
  public void dispose()
  {
    mEditorCtx.removeEditor(this);
    mExpression.removeExpressionChangeListener(this);
  }

  /**
   * Creates the text component for the editor.
   */
  protected JTextComponent createTextComponent()
  {
    
    // An "editorWidth" attribute, which must be an Integer, selects a fixed-column MaskField
    // instead of the growing field.
    Integer colsAttr = (Integer)
        mExpression.getConstruct().getAttribute("editorWidth");
    if (colsAttr != null)
    {
      int cols = colsAttr.intValue();
      MaskField field = new MaskField(cols);
      field.setFont(mEditorCtx.getFont());
      return field;
    }

    DevTextField field = new DevTextField() {
      public Dimension getPreferredSize()
      {
        synchronized (getTreeLock())
        {
          Dimension size = super.getPreferredSize();
          // Keeps at least two columns wide so an empty field can still be clicked; with an
          // 8-pixel column that is 16 pixels.
          size.width = Math.max(size.width, 2 * getColumnWidth());
          return size;
        }
      }
      
      public void paintComponent(Graphics g)
      {
        super.paintComponent(g);
        // draw an underline when the field is empty and inactive
        if (!mActive && getText().length() == 0)
        {
          FontMetrics fm = g.getFontMetrics();
          Insets insets = getInsets();
          int y = insets.top;
          int height = getHeight() - insets.bottom - y;
          g.setColor(getForeground());
          // Draws a 1-pixel line at the text baseline: with top inset 2, inner height 20, font
          // height 16 and ascent 12, y = 2 + 2 + 12 = 16.
          g.fillRect(
              insets.left,
              y + (height - fm.getHeight()) / 2 + fm.getAscent(),
              getWidth() - insets.left - insets.right,
              1);
        }
      }
    };
    field.setFont(mEditorCtx.getFont());
    return field;
  }

  /**
  *  this editor is always significant
  */
  public boolean isSignificant()
  {
    return true;
  }

  /**
   * initiates literal editing
   */
  public void startEditing()
  {
    mActive = true;
    // Selecting everything lets the first keystroke replace the current value.
    mTextComponent.selectAll();
    mTextComponent.setBorder(ACTIVE_EDITOR_BORDER);
  }
  
  /**
   * stops literal editing
   */
  public void stopEditing()
  {
    mActive = false;
    // Commit runs before the caret move, since commit may rewrite the text.
    commit();
    mTextComponent.setCaretPosition(mTextComponent.getText().length());
    mTextComponent.setBorder(INACTIVE_EDITOR_BORDER);
  }
  
  public void commit()
  {
    String text = mTextComponent.getText();
    try{
      mExpression.setValueAsText(text);
    }catch(IllegalArgumentException exc)
    {
      // An empty string is cleared to null instead of being reported; any other rejected text
      // shows an error dialog and leaves the value unchanged.
      if (text.length() == 0)
      {
        // An empty text that the property editor rejects clears the value.
        mExpression.setValue(null);
      }
      else
      {
        String message = MessageFormat.format
          (ExpressionUtils.getExpressionResourceBundle().
           getString("illegalLiteralValueError"),
           text);  
        DevOptionPane.showMessageDialog(
          mTextComponent,
          message,
          ExpressionUtils.getExpressionResourceBundle().
            getString("illegalLiteralValue"),
          JOptionPane.ERROR_MESSAGE);
      }
    }
    // setValue fires a change only when the value differs, so this line restores the field when
    // the text was rejected or produced an equal value.
    mTextComponent.setText(mExpression.getValueAsText());
  }

  // implementation of ExpressionChangeListener

  public void expressionChanged(ExpressionChangeEvent e)
  {
    // Keeps the field showing the expression's text after any change, including ones made outside
    // this editor.
    mTextComponent.setText(mExpression.getValueAsText());
  }

}
