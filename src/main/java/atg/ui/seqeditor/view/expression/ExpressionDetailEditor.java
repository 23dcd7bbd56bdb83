package atg.ui.seqeditor.view.expression;

import atg.ui.common.DevLabel;
import atg.ui.common.FontUtilities;
import atg.ui.expreditor.AttributeFinder;
import atg.ui.expreditor.Expression;
import atg.ui.expreditor.ExpressionChangeEvent;
import atg.ui.expreditor.ExpressionChangeListener;
import atg.ui.expreditor.ExpressionContext;
import atg.ui.expreditor.ExpressionRefresher;
import atg.ui.seqeditor.common.SequenceEditorResources;
import atg.ui.seqeditor.editor.SequenceEditor;
import atg.ui.seqeditor.model.expression.ExpressionNode;
import atg.ui.seqeditor.view.ClosableDetailedView;
import atg.ui.seqeditor.view.DetailEditor;
import atg.ui.seqeditor.view.SequenceableNodeView;
import atg.ui.seqeditor.view.SequenceableViewImpl;
import atg.xcl.XclContext;
import atg.xcl.XclObject;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.undo.UndoableEdit;

/**
 * Edits a private copy of an ExpressionNode's Expression and writes it back to the node, as an
 * undoable edit, only on ok().
 */
public abstract class ExpressionDetailEditor extends SequenceableViewImpl
  implements XclObject, DetailEditor, ExpressionChangeListener {
  
  //-------------------------------------
  /**
   * Class version string
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/seqeditor/view/expression/ExpressionDetailEditor.java#3 $$Change: 1174377 $";


  //---- Constructors --------------------------------------

  public ExpressionDetailEditor () {
    setBorder(BorderFactory.createRaisedBevelBorder());

    setFont(FontUtilities.getRegisteredFont("sequenceFont"));
    
    // adds ability to hit enter to end editing
    ActionListener okAction = new ActionListener () {
      public void actionPerformed(ActionEvent e) {
        ok();
      }
    };
    // The key fires on release, and it works anywhere in the focused window, not only when the
    // editor itself has focus.
    registerKeyboardAction(okAction, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true), WHEN_IN_FOCUSED_WINDOW);

    // adds ability to hit esc to exit editing
    ActionListener cancelAction = new ActionListener () {
      public void actionPerformed(ActionEvent e) {
        cancel();
      }
    };
    registerKeyboardAction(cancelAction, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), WHEN_IN_FOCUSED_WINDOW);
  }



  //---- Public Methods ------------------------------------

  /**
   * Change the ExpressionNode's expression to reflect the
   * values entered into the editor.
   */
  public void ok ()
  {
    // Guards against a second commit, for example Enter pressed again after the editor has already
    // closed.
    if (mCommitted) {
      return;
    }

    // commit the edit in the content panel
    if (commitContentPanel()) {
      // we won't get end edit events afterwards
      mExpression.removeExpressionChangeListener(this);
      
      // replace the node's expression
      UndoableEdit changeEdit = mEditor.changeNode(mExpressionNode, getContentPanelExpression(), SequenceEditorResources.getString("editNode.text"));
      
      // We are still coming from a birth, so just reset the birth flag
      if (mExpressionNode.getBirth() != null &&
          mExpressionNode.getBirth() == mEditor.getUndoManager().editToBeUndone())
      {
        // The node was created and then edited before any other edit, so the creation edit already
        // stands for the change; adding the change edit too would split it into two undo steps.
        mExpressionNode.setBirth(null);
      }
      else
      {
        // Otherwise the change becomes its own undoable step on the editor.
        mEditor.doEdit(changeEdit);
      }

      // Set only once the panel has committed, so ok() can be retried after the panel refuses.
      mCommitted = true;
    }
  }

  /**
   * Undo the changes made to the ExpressionNode as coordinated
   * by this editor.
   */
  public void cancel ()
  {
    abortContentPanel();
    
    // we won't get end edit events afterwards
    mExpression.removeExpressionChangeListener(this);
    
    if (mExpressionNode.getBirth() != null &&
        mExpressionNode.getBirth() == mEditor.getUndoManager().editToBeUndone())
    {
      // Cancelling the first edit of a newly created node undoes its creation, which removes the
      // node entirely.
      mEditor.getUndoManager().undo();
    }
    else if (mSequenceableNodeView instanceof ClosableDetailedView)
    {
      ((ClosableDetailedView)mSequenceableNodeView).closePanel();
    }
  }
  
  public void expressionChanged (ExpressionChangeEvent e)
  {
    updateIcon();
  }
  
  public void setContext (XclContext pContext)
  {
    mContext = pContext;
  }

  
  public int getLeftPortHeight ()
  {
    // Runs layout first so the label's position is current before it is converted into this
    // editor's coordinates.
    validate(); // make sure the layout is up to date
    // the port sits at the vertical center of the editor label
    return SwingUtilities.convertPoint(mEditorLabel, new Point(0, mEditorLabel.getPreferredSize().height / 2), this).y;
  }

  
  public void paint (Graphics g)
  {
    super.paint(g);
    // The default editor is activated only once, after the first paint, and is deferred so it runs
    // after this paint has finished.
    if (!mActivatedExpression) {
      // invoke later - as a runnable
      SwingUtilities.invokeLater(
        new Runnable () {
          public void run () {
            ExpressionDetailEditor.this.activateDefaultEditor();
          }
        });
      mActivatedExpression = true;
    }
  }
  
  //---- Internal Methods (you can make these as public all you want) -----------

  public abstract Component getContentPanel (XclContext pContext);
  
  public abstract Expression getContentPanelExpression();
  
  public abstract void setContentPanelExpression(Expression pExpression);
  
  public abstract void abortContentPanel();

  public abstract boolean commitContentPanel();

  public abstract void activateDefaultEditor();
  
  public SequenceEditor getSequenceEditor ()
  {
    return mEditor;
  }

  public void setSequenceEditor (SequenceEditor pEditor)
  {
    mEditor = pEditor;
  }
  
  public SequenceableNodeView getSequenceableNodeView ()
  {
    return mSequenceableNodeView;
  }
  
  public void setSequenceableNodeView (SequenceableNodeView pSequenceableNodeView)
  {
    mSequenceableNodeView = pSequenceableNodeView;
    // The view's node has to be an ExpressionNode; anything else throws a ClassCastException here.
    mExpressionNode = (ExpressionNode)mSequenceableNodeView.getSequenceableNode();
    setSelected(mSequenceableNodeView.getSelected());
    
    // setContext must come before this, because the panel and the label below are looked up in
    // mContext.
    Component contentPanel = getContentPanel(mContext);
    contentPanel.setFont(FontUtilities.getRegisteredFont("sequenceFont"));
    
    mEditorLabel = (DevLabel)mContext.getElement("EditorLabel");
    mEditorLabel.setFont("sequenceFont");
    
    JScrollPane scroll = (JScrollPane)mContext.getElement("ExpressionScrollPane");
    // The template does not have to provide a scroll pane; without one, this border and background
    // setup is skipped.
    if (scroll != null) {
      scroll.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      Component comp = scroll.getViewport().getView();
      scroll.getViewport().setBackground(comp.getBackground());
    }
    
    // Comes last, since reset needs the node, the content panel and the label to already be in
    // place.
    reset();
  }

  /**
   * Resets the editor to edit the passed-in ExpressionNode.
   * This method has to *copy* the expression in the passed-in node
   * since we are never working directly with the model object once the
   * editor is live.
   */
  public void reset ()
  {
    // Edits go to this clone, so cancelling leaves the model's Expression exactly as it was.
    mExpression = mExpressionNode.getExpression().cloneExpression();

    // the copy gets its own clone of the context
    ExpressionContext context = mExpression.getContext();
    if (context != null) {
      mExpression.setContext(context.cloneContext());
    }
    
    // refresh values in the copied expression
    ExpressionRefresher refresher = new ExpressionRefresher();
    // Refreshes the values in the copy before the panel shows it.
    mExpression.accept(refresher, null);

    setContentPanelExpression(mExpression);
    
    // we want to be notified when end edit events occur, etc.
    mExpression.addExpressionChangeListener(this);
    
    updateIcon();
  }

  public void updateIcon ()
  {
    // Reads the icon from the working copy, so the label follows edits before they are committed.
    Icon icon = (Icon)AttributeFinder.findAttribute(mExpression, "icon");
    mEditorLabel.setIcon(icon);
  }
  
  public ExpressionNode getExpressionNode ()
  {
    return mExpressionNode;
  }

  public Expression getExpression ()
  {
    return mExpression;
  }
  
  public boolean getCommitted ()
  {
    return mCommitted;
  }

  public void setCommitted (boolean pCommitted)
  {
    mCommitted = pCommitted;
  }

  //---- Member Variables ----------------------------------
  
  private XclContext mContext;

  private ExpressionNode mExpressionNode;
  private Expression mExpression;
  private SequenceableNodeView mSequenceableNodeView;
  
  private DevLabel mEditorLabel;
  private SequenceEditor mEditor;
  
  private boolean mActivatedExpression;
  
  // whether this editor has already been committed
  private boolean mCommitted;
  
}
