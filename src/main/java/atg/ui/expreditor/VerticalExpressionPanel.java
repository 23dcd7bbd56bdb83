package atg.ui.expreditor;

import atg.ui.common.UIUtilities;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

//-----------------------------------------------------------------------------
// class VerticalExpressionPanel
//-----------------------------------------------------------------------------

public class VerticalExpressionPanel
  extends ExpressionPanel
  {
  /**
   * Two columns, any number of rows, so terminal editors fill the grid row by row.
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/VerticalExpressionPanel.java#3 $$Change: 1174377 $";


  //-----------------------------------
  // constructors
  //-----------------------------------

  public VerticalExpressionPanel ()
    { setLayout(new GridLayout(0, 2)); }

  
  //-----------------------------------
  // properties
  //-----------------------------------

  // Returns true so that the viewport always forces the width of this
  // panel to match the width of the viewport.
  
  public boolean getScrollableTracksViewportWidth ()
    { return true; }


  // Returns false so that the panel keeps its preferred height and
  // scrolls vertically.
  
  public boolean getScrollableTracksViewportHeight ()
    { return false; }


  //-----------------------------------
  // overriden methods
  //-----------------------------------

  // Terminal editors are added directly; other editors are searched
  // recursively for terminal editors.
  
  protected void addTerminalEditors (ExpressionEditor pEditor)
    {
    // Recursion ends at terminal editors; only their components become children of this panel.
    if (pEditor instanceof TerminalExpressionEditor)
      {
      Component c = ((TerminalExpressionEditor)pEditor).getComponent();
      add(c);
      }
    else
      {
      ExpressionEditor[] childEditors = pEditor.getChildEditors();
      for (int i = 0; i < childEditors.length; i++)
        { addTerminalEditors(childEditors[i]); }
      }
    }


  // Reveal the current terminal editor and, if asked, position the
  // assistant popup next to it afterwards.
  
  protected void scrollEditorToVisible (final boolean pPositionPopup)
    {
    // Deferred so layout of newly added editors is done before bounds are read.
    SwingUtilities.invokeLater(new Runnable(){
      public void run ()
        {
        if (mTerminalEditor != null)
          {
          Component editorComponent = mTerminalEditor.getComponent();

          // scrollRectToVisible is only available on a JComponent parent

          if ((editorComponent.getParent()) instanceof JComponent)
            {
            JComponent parent = (JComponent)editorComponent.getParent();

            Rectangle r = editorComponent.getBounds();

            // Example: a 100-wide editor at x=50 with a 200-wide popup scrolls the rectangle x=40,
            // width 220.
            if (mAssistantActive)
              {
              // Widen the scroll rectangle so the area of the assistant
              // popup is taken into account.

              parent.scrollRectToVisible(
                new Rectangle(
                  r.x - 10,
                  r.y,
                  20 + Math.max(r.width, mAssistantPopup.getSize().width),
                  r.height)
                );
              }
            else
              parent.scrollRectToVisible(r);
            }
          }

        if (pPositionPopup)
          {
          // A second deferral lets the scroll finish before screen coordinates are taken.
          SwingUtilities.invokeLater(new Runnable(){
            public void run ()
              {
              if (mTerminalEditor != null)
                {
                Component editorComponent = mTerminalEditor.getComponent();

                Dimension editorSize = editorComponent.getSize();
                // relative to editor, put assistant to the right.
                Point p = new Point(editorSize.width + 1, -2);

                SwingUtilities.convertPointToScreen(p, editorComponent);

                Dimension screenSize = UIUtilities.getScreenSize();
                Dimension popupSize = mAssistantPopup.getSize();

                // Flips the popup above when it would run off the bottom of the screen, then
                // clamps to the top edge.
                if (p.y + popupSize.height > screenSize.height)
                  p.y -= (popupSize.height + 5); // last resort

                if (p.y < 0) p.y = 0;

                // Moves the popup to the editor's left side when it would overflow on the right.
                if (p.x + popupSize.width > screenSize.width)
                   p.x -= (popupSize.width + editorSize.width + 5);

                if (p.x < 0) p.x = 0;

                // show() expects coordinates relative to this panel, not to the screen.
                SwingUtilities.convertPointFromScreen(p, VerticalExpressionPanel.this);

                mAssistantPopup.show(VerticalExpressionPanel.this, p.x, p.y);
                mAssistantPopup.setVisible(true);

                // The editor's expression is cast to TerminalExpression, so terminal editors must
                // hold terminal expressions.
                mAssistantContainer.selectTerminal((TerminalExpression)mTerminalEditor.getExpression());
                mAssistantContainer.setEditor(mTerminalEditor);
                }
              }
            });
          }
        }
      });
    }

  } // end of class VerticalExpressionPanel


// EOF
