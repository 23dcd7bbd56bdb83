package atg.ui.pipelineditor.editor;

import atg.ui.common.DevActionSet;
import atg.ui.common.DevApp;
import atg.ui.common.DevOptionPane;
import atg.ui.common.DevUndoableEditListener;
import atg.ui.common.PrintComponent;
import atg.ui.common.UIUtilities;
import atg.ui.common.UnderlinedLabel;
import atg.ui.common.model.ProjectModel;
import atg.ui.component.ComponentEditor;
import atg.ui.component.model.ComponentClient;
import atg.ui.component.model.ComponentTreeObject;
import atg.ui.hub.task.Task;
import atg.ui.hub.task.TaskInitializationException;
import atg.ui.hub.task.TransientTaskManager;
import atg.ui.pipelineditor.common.PipelineConstants;
import atg.ui.pipelineditor.expression.PipelineExpressionGrammar;
import atg.ui.pipelineditor.expression.PipelineProcessorPicker;
import atg.ui.pipelineditor.model.GoToNode;
import atg.ui.pipelineditor.model.PipelineChainNode;
import atg.ui.pipelineditor.model.PipelineChainPropertyNode;
import atg.ui.pipelineditor.model.PipelineLinkNode;
import atg.ui.pipelineditor.model.PipelineModel;
import atg.ui.pipelineditor.model.PipelineRootNode;
import atg.ui.pipelineditor.model.PipelineScope;
import atg.ui.pipelineditor.model.PipelineSequenceNode;
import atg.ui.pipelineditor.model.PipelineXMLTranslator;
import atg.ui.pipelineditor.model.TransitionNode;
import atg.ui.pipelineditor.view.PipelineViewFactory;
import atg.ui.seqeditor.editor.SequenceEditorPanel;
import atg.ui.seqeditor.editor.SequenceSelection;
import atg.ui.seqeditor.model.SequenceModel;
import atg.ui.seqeditor.model.SequenceModelListener;
import atg.ui.seqeditor.model.SequenceableNode;
import atg.ui.seqeditor.model.StopNode;
import atg.ui.seqeditor.view.DetailedView;
import atg.ui.seqeditor.view.SequenceableNodeViewContainer;
import atg.ui.seqeditor.view.SequenceableView;
import atg.ui.seqeditor.view.ViewFactory;
import atg.ui.xuill.Xuill;
import atg.xcl.XclContext;
import atg.xml.CombinerReverser;
import atg.xml.XMLFileException;
import atg.xml.tools.DefaultXMLToolsFactory;
import atg.xml.tools.DocumentFormatter;
import atg.xml.tools.XMLToolsFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.text.MessageFormat;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * The <code>PipelineEditorPanel</code> is responsible for editing the
 * Dynamo Pipeline Manager configuration, which is composed of pipeline
 * chains that determine which processors are used.
 *
 */

public class PipelineEditorPanel extends SequenceEditorPanel
  implements PipelineEditor, Task, PipelineConstants, DevUndoableEditListener {

  /**
   * Version tag
   */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/pipelineditor/editor/PipelineEditorPanel.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // Constants
  //-------------------------------------
  private static final String DEFAULT_FILENAME =
    PIPELINE_RESOURCES.getString("defaultPipelineDefinitionFile");

  private static final String TURN_VERBOSE_MODE_OFF = 
    PIPELINE_RESOURCES.getString("toggleVerboseModeOff.text");
  
  private static final String TURN_VERBOSE_MODE_ON =
    PIPELINE_RESOURCES.getString("toggleVerboseModeOn.text");

  private static final String SET_SAVE_MODE_TO_ALL = 
    PIPELINE_RESOURCES.getString("toggleSaveModeToAll");

  private static final String SET_SAVE_MODE_TO_DIFF = 
    PIPELINE_RESOURCES.getString("toggleSaveModeToDiff");
  
  
  
  //-------------------------------------
  // Member variables
  //-------------------------------------
  private ProjectModel mProjectModel;
  private PipelineExpressionGrammar mGrammar;
  /**
   * Null until a file is opened or saved. While null, the default file name is shown and a save
   * prompts for a name.
   */
  private String mDefinitionFile;	// currently loaded config file
  /**
   * Set only by a successful open, and cleared by a new definition or a save-as.
   * ReinitializePipeline is enabled only while it is non-null.
   */
  private String mPipelineManager;  // pipeline in current definition file
  private UnderlinedLabel mFileLabel;
  private XMLToolsFactory mToolsFactory = DefaultXMLToolsFactory.getInstance();
  private boolean mVerboseMode = false;
  /**
   * true writes every chain; false writes only what differs from the baseline.
   */
  private boolean mSaveAllChains;
  private Action mToggleVerboseAction;
  private Action mToggleSaveModeAction;

  private ComponentEditor mComponentEditor = null;

  private PipelineXMLTranslator mXMLTranslator = new PipelineXMLTranslator();

  private XclContext mCtx;
  private JComponent mTaskComponent;
  
  //-------------------------------------
  // Task interface methods
  //-------------------------------------
  public void init() throws TaskInitializationException
  {
  }
  
  /** Called when the Pipeline Editor is being shutdown
    * Returns true if the pipeline and any open component editors may be closed
    */
  public boolean shutdown()
  {
    // The pipeline check runs first. Component editors are asked to close only if the user neither
    // cancelled nor failed the save prompt.
    return mComponentEditor == null ?
      checkDirtyPipeline() :
      checkDirtyPipeline() && mComponentEditor.closeAll();
  }

  public void destroy()
  {
    mCtx = null;
    mTaskComponent = null;
    mGrammar = null;
    mToolsFactory = null;
    mComponentEditor = null;
    mXMLTranslator = null;
  }

  public String getTaskKey()
  {
    return "PipelineEditor";
  }

  public void startTask()
  {
  }

  public boolean stopTask()
  {
    resetStatus();
    // Stopping is refused when an open component editor will not close. The editor is kept in that
    // case.
    if (mComponentEditor != null) {
      if (mComponentEditor.closeAll()) {
        mComponentEditor = null;
        return true;
      }
      return false;
    }
    return true;
  }

  /** Sets the project model */
  public void setProjectModel (ProjectModel pProjectModel) {
    mProjectModel = pProjectModel;
  }

  public void setTransientTaskManager(TransientTaskManager pTransientTaskManager)
  {
  }

  public boolean shouldInstall()
  {
    return true;
  }

  public DevActionSet getMenuBar()
  {
    return null;
  }

  public DevActionSet getToolBar()
  {
    return null;
  }

  public XclContext getMenuDefinition()
  {
    return mCtx;
  }

  public JComponent getComponent()
  {
    //-------------------------------------
    // Create the XclContext if not done yet
    //-------------------------------------
    if (mCtx == null) {
      // The context is built once and reused. After destroy() clears mCtx, the next call builds a
      // new one.
      mGrammar = new PipelineExpressionGrammar();

      mCtx = new XclContext();
      mCtx.putElement("Editor", this);
      mCtx.putElement("undo", getUndoManager().getUndoAction());
      mCtx.putElement("redo", getUndoManager().getRedoAction());
      // Every undoable edit now refreshes the action states and the dirty marker on the file
      // label.
      getUndoManager().addDevUndoableEditListener(this);
  
      Xuill.getTemplate("atg.ui.pipelineditor.editor." +
                        "PipelineEditorTemplate").buildContext(mCtx);
      JScrollPane scrollPane = (JScrollPane)mCtx.getElement("Scroll");
      scrollPane.setViewportView(this);
      scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
      scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      scrollPane.getViewport().setBackground(getBackground());
      
      mFileLabel = (UnderlinedLabel)mCtx.getElement("DefinitionFileLabel");
      mFileLabel.setHorizontalAlignment(JLabel.CENTER);
      mFileLabel.setText(PIPELINE_RESOURCES.getString("initialPipelineEditorMessage"));
      setStatusString(PIPELINE_RESOURCES.getString("initialPipelineEditorMessage"));

      mToggleVerboseAction = (Action)mCtx.getElement("ToggleVerboseMode");
      mToggleSaveModeAction = (Action)mCtx.getElement("ToggleSaveMode");
    }
    


    //-------------------------------------
    // Load saved save mode
    //-------------------------------------
    String saveMode = DevApp.getDeveloperPreferences().getPipelineEditorSaveMode();
    // The save mode is read from preferences on every call, not only the first. A missing
    // preference means save-all, and any stored value other than "all" means diff mode.
    if (saveMode != null)
      mSaveAllChains = saveMode.equals("all");
    else
      mSaveAllChains = true;

    // updateActionStatus reads mCtx, mFileLabel and both toggle actions, so it may run only once
    // the context above exists.
    updateActionStatus();
    
    mTaskComponent = (JComponent)mCtx.getElement("TaskComponent");
    mTaskComponent.setBorder(UIUtilities.createGeneralPaneBorder());
    return mTaskComponent;
  }
  
  /** Returns the project model */
  public ProjectModel getProjectModel () {
    return mProjectModel;
  }

  /** Returns the task manager. */
  public TransientTaskManager getTransientTaskManager ()
  {
    return null;
  }
  
  //-------------------------------------
  // PipelineEditor interface methods
  //-------------------------------------
  /** Implements the "CreatePipelineChain" action.  This creates a new,
   * empty pipeline chain, which can later be filled with links. */
  public void createPipelineChain ()
  {
    PipelineChainNode node = createPipelineChainNode();
    SequenceableNodeViewContainer view =
      (SequenceableNodeViewContainer)getRootView();
    // The new chain is appended after the last existing chain view.
    doEdit(insertNode(node, view.getSequenceableNode(),
                      view.getNumSequenceableNodeViews(),
                      getActionText("CreatePipelineChain")));
  }

  /** Creates a PipelineChainPropertyNode */
  public PipelineChainPropertyNode createPipelineChainPropertyNode ()
  {
    return new PipelineChainPropertyNode(this,
      mGrammar.getConstruct("pipeline-chain"));
  }

  /** Creates a PipelineChainNode */
  public PipelineChainNode createPipelineChainNode ()
  {
    String initialNameAndNumber =
      PIPELINE_RESOURCES.getString("initialChainNameAndNumber");

    // Names are tried with numbers from 1 upward, and the first one no chain uses is taken. With
    // no model loaded, hasPipelineChain is false, so number 1 is taken.
    for (int i = 1; ; i++) {
      String uniqueName =
        MessageFormat.format(initialNameAndNumber, Integer.toString(i));
      if (!hasPipelineChain(uniqueName)) {
        PipelineChainNode chain = new PipelineChainNode();
        PipelineChainPropertyNode propNode = createPipelineChainPropertyNode();
        propNode.setChainName(uniqueName, true);
        // The property node must be the chain's first child, because repairDuplicateNames renames
        // a chain through getChildAt(0).
        chain.add(propNode);
        return chain;
      }
    }
  }

  /** Returns true if the pipeline chain with the given name currently
   * exists in the pipeline definition */
  public boolean hasPipelineChain (String pChainName)
  {
    if (getModel() != null) {
      PipelineRootNode root = (PipelineRootNode)getModel().getRootNode();
      // Every root child is cast to PipelineChainNode, so the root may hold only chains. Chains
      // with a null name never match.
      for (int i = 0; i < root.getChildCount(); i++) {
        String chainName = ((PipelineChainNode)root.getChildAt(i)).getChainName();
        if (chainName != null && chainName.equals(pChainName))
          return true;
      }
    }
    return false;
  }

  /** Implements the "CreatePipelineLink" action. */
  public void createPipelineLink ()
  {
    insertNode(createPipelineLinkNode(), getActionText("CreatePipelineLink"),
               true, true);
  }

  /** Creates a PipelineLinkNode */
  public PipelineLinkNode createPipelineLinkNode ()
  {
    return new PipelineLinkNode(this,
      mGrammar.getConstruct("pipeline-link"));
  }

  /** Creates a TransitionNode */
  public TransitionNode createTransitionNode (int pTransitionValue)
  {
    return new TransitionNode(new Integer(pTransitionValue));
  }
  
  /** Implements the "CreateGoToElement" action. */
  public void createGoToElement () {
    insertNode(createGoToNode(), getActionText("CreateGoToElement"), true, true);
  }

  /** Creates a GoToNode */
  public GoToNode createGoToNode () {
    return new GoToNode(this, mGrammar.getConstruct("goto-processor"));
  }

  /** Implements the "CreateStopElement" action. */
  public void createStopElement () {
    insertNode(createStopNode(), getActionText("CreateStopElement"), false, false);
  }

  /** Creates a StopNode */
  public StopNode createStopNode () {
    return new StopNode();
  }

  
  //-------------------------------------
  // SequenceEditor methods
  //-------------------------------------
  public void setModel (SequenceModel pModel)
  {
    // Validation runs before the superclass installs the model. A null model is passed through to
    // clear the editor.
    if (pModel != null)
      ((PipelineRootNode)pModel.getRootNode()).validate(new PipelineScope());
    super.setModel(pModel);
  }
  
  protected ViewFactory createViewFactory ()
  {
    return new PipelineViewFactory(this);
  }

  protected TreeModelListener createModelListener ()
  {
    return new SequenceModelListener(this) {
      // Each model change revalidates the whole tree from a fresh PipelineScope and then refreshes
      // the root view. pRepaint only decides whether layout and painting are also requested.
      public void validateAfterChange(TreePath p, boolean pRepaint) {
        ((PipelineRootNode)PipelineEditorPanel.this.getModel().getRootNode()).
          validate(new PipelineScope());
        PipelineEditorPanel.this.getRootView().graphNodeChanged();
        if (pRepaint) {
          PipelineEditorPanel.this.revalidate();
          PipelineEditorPanel.this.repaint();
        }
      }
    };
  }

  public UndoableEdit copyNodes (SequenceSelection pSelection,
                                 SequenceableNode pParent, int pIndex,
                                 String pCommandName) {
    // The selection before and after is recorded in the same compound edit as the insert, so one
    // undo restores both the nodes and the earlier selection.
    CompoundEdit edit = new CompoundEdit();
    edit.addEdit(recordOldSelection(pCommandName));
    // Deep copies leave the selected nodes untouched. Their names are made unique against the
    // current model before they are added.
    SequenceableNode[] nodes = pSelection.deepCopyNodes();
    for (int i = 0; i < nodes.length; i++)
      repairDuplicateNames(nodes[i]);
    edit.addEdit(pParent.add(nodes, pIndex, this, pCommandName, true));
    edit.addEdit(recordNewSelection(pCommandName));
    edit.end();
    return edit;
  }

  /** Performs a cut operation on the current selection. */
  public void cut () {
    cut(getActionText("cut"));
  }
  
  /** Performs a paste operation using the clipboard. */
  public void paste () {
    SequenceableNode[] clipboard = getClipboard();
    String commandName = getActionText("paste");
    // A null clipboard does nothing and records no edit.
    if (clipboard == null)
      return;
    CompoundEdit edit = new CompoundEdit();
    edit.addEdit(recordOldSelection(commandName));
    SequenceableNode[] nodes = new SequenceableNode[clipboard.length];
    for (int i = 0; i < nodes.length; i++) {
      // The clipboard is copied again on every paste, so the same contents can be pasted many
      // times, each time with fresh unique names.
      nodes[i] = clipboard[i].deepCopy();
      repairDuplicateNames(nodes[i]);
    }

    // Several chains are pasted with both selections cleared; a single node, or nodes that are not
    // chains, keep the current selection.
    if (nodes.length > 1 && (nodes[0] instanceof PipelineChainNode)) {
      clearSelection();
      clearSimpleSelection();
    }

    // paste may return null. The selection edits are still recorded and the compound edit is still
    // performed.
    UndoableEdit pasteEdit = paste(nodes, commandName);
    if (pasteEdit != null)
      edit.addEdit(pasteEdit);
      
    edit.addEdit(recordNewSelection(commandName));
    edit.end();
    doEdit(edit);
  }

  /** Performs a delete operation on the current selection. */
  public void delete () {
    delete(getActionText("delete"));
  }

  //-------------------------------------
  // DevUndoableEditListener methods
  //-------------------------------------
  /** Used to update action states */
  public void devUndoableEditHappened()
  {
    updateActionStatus();
  }

  //-------------------------------------
  // Pipeline editing methods
  //-------------------------------------
  /** This method clears out the tree and starts over with a new,
   * blank definition.  If there is a current, unsaved definition,
   * then the user is prompted for whether the definition should
   * be saved. */
  public void newPipelineDefinition ()
  {
    if (!checkDirtyPipeline())
      return;

    setModel(null);
    PipelineRootNode root = new PipelineRootNode();
    PipelineChainNode chain = createPipelineChainNode();
    root.add(chain);
    setModel(new PipelineModel(root));

    // The history is cleared after the new model is installed, so a fresh definition starts clean
    // and needs no save prompt.
    getUndoManager().discardAllEdits();
    mDefinitionFile = null;
    mPipelineManager = null;
    mFileLabel.setText(DEFAULT_FILENAME);
    resetStatus();
    updateActionStatus();
  }

  /** Saves the pipeline definition to the default file. */
  public boolean savePipelineDefinition ()
  {
    //-------------------------------------
    // Check pipeline
    //-------------------------------------
    if (!checkInvalidPipeline())
      return false;

    //-------------------------------------
    // Get filename, prompt user if necessary
    //-------------------------------------
    String filename =
      mDefinitionFile != null ? mDefinitionFile :
      promptForFilename(PIPELINE_RESOURCES.getString("savePipelineDefaultFile"));

    //-------------------------------------
    // If canceled, don't save
    //-------------------------------------
    if (filename == null)
      return false;
  
    //-------------------------------------
    // Save out the configuration file
    //-------------------------------------
    return writeToConfigFile(filename);
  }

  /** Saves the pipeline definition to a user-specified file. */
  public boolean saveDefinitionToSpecifiedFile ()
  {
    //-------------------------------------
    // Check pipeline
    //-------------------------------------
    if (!checkInvalidPipeline())
      return false;
    
    //-------------------------------------
    // Get filename, prompt user
    //-------------------------------------
    String filename = promptForFilename(null);
    
    //-------------------------------------
    // If canceled, don't save
    //-------------------------------------
    if (filename == null)
      return false;
  
    //-------------------------------------
    // Save out the configuration file
    // Note: resets mPipelineManager if succeeded
    //-------------------------------------
    boolean succeeded = writeToConfigFile(filename);
    if (succeeded) {
      // A file saved under a new name is no longer tied to the manager picked when opening, so
      // reinitialization stays disabled until a pipeline is opened again.
      mPipelineManager = null;
      updateActionStatus();
    }

    return succeeded;
  }

  /** This method is called when the user selects the Open File menu item. */
  public void openPipelineDefinition ()
  {
    //-------------------------------------
    // Check to see if an edited pipeline needs to be saved
    //-------------------------------------
    if (!checkDirtyPipeline())
      return;
    
    //-------------------------------------
    // Prompt the user, get the config file
    //-------------------------------------
    PipelineManagerPicker picker =
      new PipelineManagerPicker(
        this,
        PIPELINE_RESOURCES.getString("openPipelineTitle"),
        PIPELINE_RESOURCES.getString("openPipelinePromptForFile"));
    picker.show();
    if (!picker.isOk())
      return;

    //-------------------------------------
    // Load the file
    //-------------------------------------
    UIUtilities.startBusyOperation(this);
    String definitionFile = picker.getFilename();
    String pipelineManager = picker.getPipelineManager();
    String msg = MessageFormat.format(PIPELINE_RESOURCES.getString("openPipelineLoadingPleaseWait"), definitionFile);
    setStatusString(msg);

    // The model is read through the chosen pipeline manager. The file name is kept only as the
    // save target and the label text.
    PipelineModel model =
      mXMLTranslator.getDefinitionFromPipelineManager(
        pipelineManager, this);
        
    //-------------------------------------
    // Set model, store filename, reset undo manager
    //-------------------------------------
    if (model != null) {
      // When loading fails, the current model, file name and undo history are left as they were.
      setModel(model);
      getRootView().graphNodeChanged();
      mDefinitionFile = definitionFile;
      mPipelineManager = pipelineManager;
      getUndoManager().discardAllEdits();
      mFileLabel.setText(mDefinitionFile);
      updateActionStatus();
    }
    else
      DevOptionPane.showMessageDialog(
        UIUtilities.getFrameAncestor(this),
        MessageFormat.format(PIPELINE_RESOURCES.getString("openPipelineLoadingError"), definitionFile),
        PIPELINE_RESOURCES.getString("openPipelineTitle"),
        DevOptionPane.ERROR_MESSAGE);
    resetStatus();
    UIUtilities.endBusyOperation(this);
  }

  /** Prints the pipeline. */
  public void printPipeline ()
  {
    UIUtilities.startBusyOperation(this);
    try {
      PrintComponent.printComponent(this, 0);
    }  catch (IllegalArgumentException e) {
      e.printStackTrace();
    } finally {
      UIUtilities.endBusyOperation(this);
    }
  }

  
  /** This method is called when the user wishes to edit the PipelineManager bean properties. */
  public void invokeComponentEditorForManager () {
    PipelineManagerPicker picker =
      new PipelineManagerPicker(
        this,
        PIPELINE_RESOURCES.getString("editPipelineManagerTitle"),
        PIPELINE_RESOURCES.getString("editPipelineManagerPrompt"));
    picker.show();
    if (!picker.isOk())
      return;
    invokeComponentEditor(picker.getPipelineManager());
  }

  /** This method is called when the user wishes to edit a processor bean. */
  public void invokeComponentEditorForProcessor () {
    PipelineProcessorPicker picker = new
      PipelineProcessorPicker(
        PIPELINE_RESOURCES.getString("editPipelineProcessorTitle"),
        PIPELINE_RESOURCES.getString("editPipelineProcessorPrompt"),
        null);
    picker.show();
    if (!picker.isOk())
      return;
    invokeComponentEditor(picker.getSelectedProcessorDescriptor().getName());
  }

  /** This method is called when we wish to edit the current PipelineLinkNode */
  public void invokeComponentEditorForSelection() {
    SequenceSelection ss = getSequenceSelection();
    if (ss == null || ss.getLength() < 1)
      return;
      
    // Only the node at the start of the selection is considered, and any other node type opens
    // nothing.
    SequenceableNode node = (SequenceableNode)ss.getChildAt(ss.getStartIndex());
    if (node instanceof PipelineLinkNode) {
      invokeComponentEditor(((PipelineLinkNode)node).getProcessor());
    }
  }

  void invokeComponentEditor(String pComponentPath)
  {
    try {
      UIUtilities.startBusyOperation(this);
      ComponentClient client = mProjectModel.getComponentClient();
      ComponentTreeObject cto = client.getComponent(pComponentPath);
      // One ComponentEditor is created on first use and then reused. stopTask closes and drops it.
      if (mComponentEditor == null) {
        mComponentEditor = new ComponentEditor(mProjectModel);
      }
      mComponentEditor.showComponentEditor(cto);
    } catch (Exception e) {
    } finally {
      UIUtilities.endBusyOperation(this);
    }
  }

  /** This method is called when we wish to re-initialize the pipeline */
  public void reinitializePipeline() {
    try {
      UIUtilities.startBusyOperation(this);

      //-------------------------------------
      // Check to see if an edited definition needs to be saved
      //-------------------------------------
      if (getUndoManager().canUndo()) {
        int result = DevOptionPane.showConfirmDialog(
            UIUtilities.getFrameAncestor(this),
            PIPELINE_RESOURCES.getString("pipelineReinitializationUnsavedChanges"),
            PIPELINE_RESOURCES.getString("pipelineReinitializationTitle"),
            DevOptionPane.YES_NO_CANCEL_OPTION);
        // Closing the dialog counts as cancel. Yes goes on only if the save succeeds, and No goes
        // on with the edits still unsaved.
        if (result == DevOptionPane.CANCEL_OPTION
            || result == DevOptionPane.DEFAULT_OPTION // treat 'X' like a 'CANCEL'
            || (result == DevOptionPane.YES_OPTION && !savePipelineDefinition()))
          return;
      }

      ComponentClient client = mProjectModel.getComponentClient();
      Object[] args = new Object[0];
      Class[] paramTypes = new Class[0];
      // The action that leads here is enabled only while mPipelineManager is non-null. The method
      // is called with no arguments. A failure here or in the save above is reported by the error
      // dialog below.
      client.invokeComponentMethod(mPipelineManager, "reinitialize", paramTypes, args, false);
      DevOptionPane.showMessageDialog(
        UIUtilities.getFrameAncestor(this), 
        PIPELINE_RESOURCES.getString("pipelineReinitializationSucceeded"),
        PIPELINE_RESOURCES.getString("pipelineReinitializationTitle"),
        DevOptionPane.INFORMATION_MESSAGE);
    } catch (Exception e) {
      DevOptionPane.showMessageDialog(
        UIUtilities.getFrameAncestor(this), 
        MessageFormat.format(PIPELINE_RESOURCES.getString("pipelineReinitializationError"), e.getMessage()),
        PIPELINE_RESOURCES.getString("pipelineReinitializationTitle"),
        DevOptionPane.ERROR_MESSAGE);
    } finally {
      UIUtilities.endBusyOperation(this);
    }
  }  
  /** This method toggles whether the output should overwrite all pipeline chain elements,
    * or just produce a diff.*/
  public void toggleSaveMode ()
  {
    // Unlike verbose mode, the save mode is stored in preferences as "all" or "diffs", and
    // getComponent reads it back.
    mSaveAllChains = !mSaveAllChains;
    DevApp.getDeveloperPreferences().
      setPipelineEditorSaveMode(mSaveAllChains ? "all" : "diffs");
    updateActionStatus();
  }

  /** This method toggles verbose mode */
  public void toggleVerboseMode ()
  {
    // Verbose mode is not stored; it starts off for every editor instance.
    mVerboseMode = !mVerboseMode;
    updateActionStatus();
  }

  /** This method returns true if the verbose mode is currently on */
  public boolean isVerbose() {
    return mVerboseMode;
  }
  
  /** This method is used to ensure the enabled state of the actions is accurate. */
  public void updateActionStatus() {
    boolean editable = getModel() != null;
    
    //-------------------------------------
    // Enable the actions
    //-------------------------------------
    setActionEnabled("SavePipelineAs", editable);
    setActionEnabled("PrintPipeline", editable);
    setActionEnabled("CreatePipelineChain", editable);
    setActionEnabled("CreatePipelineLink", editable);
    setActionEnabled("CreateStopElement", editable);
    // The undo history serves as the dirty flag, so saving is offered only when there is something
    // to undo.
    setActionEnabled("SavePipeline", editable && getUndoManager().canUndo());

    //-------------------------------------
    // Update the label
    //-------------------------------------
    if (editable) {
      String labelText = (mDefinitionFile == null ? DEFAULT_FILENAME :
                          mDefinitionFile);
      mFileLabel.setText(getUndoManager().canUndo() ? labelText + " *" : labelText);
    }

    //-------------------------------------
    // Update the verbose mode label
    //-------------------------------------
    String actionText = mVerboseMode ? TURN_VERBOSE_MODE_OFF : TURN_VERBOSE_MODE_ON;
    // The menu text names what the toggle will do, which is the opposite of the current mode. The
    // save-mode toggle below follows the same rule.
    mToggleVerboseAction.putValue("MenuName", actionText);
    mToggleVerboseAction.setEnabled(editable);

    //-------------------------------------
    // Update the save mode label
    //-------------------------------------
    actionText = mSaveAllChains ? SET_SAVE_MODE_TO_DIFF : SET_SAVE_MODE_TO_ALL;
    mToggleSaveModeAction.putValue("MenuName", actionText);
    mToggleSaveModeAction.setEnabled(editable);
    
    //-------------------------------------
    // Enable the reinitialize pipeline action
    //-------------------------------------
    setActionEnabled("ReinitializePipeline", mPipelineManager != null);
    
    //-------------------------------------
    // Enable the editProcessor action only if the editor has a model
    // and the selection starts with a pipeline link
    //-------------------------------------
    SequenceSelection ss = getSequenceSelection();
    if (editable && ss != null && (ss.getLength() > 0) && (ss.getChildAt(ss.getStartIndex()) instanceof PipelineLinkNode)) {
      setActionEnabled("EditSelectedProcessorComponent", true);
    } else
      setActionEnabled("EditSelectedProcessorComponent", false);
      
    //-------------------------------------
    // Enable some edit actions
    //-------------------------------------
    TreePath[] selection = getSelectionModel().getSelectionPaths();
    setActionEnabled("cut", editable && selection != null);
    setActionEnabled("copy", editable && selection != null);
    setActionEnabled("delete", editable && selection != null);
    setActionEnabled("paste", editable && getClipboard() != null);

    //-------------------------------------
    // Enable editDetails action if viewer is a DetailedView
    //-------------------------------------
    Action editDetailsAction = (Action)mCtx.getElement("EditDetails");
    // Details can be edited only for a single selected node whose view is a DetailedView. The menu
    // text switches between opening and closing the details.
    if (editable && selection != null && selection.length == 1) {
      SequenceableView v = getViewForPath(selection[0]);
      if (v instanceof DetailedView) {
        editDetailsAction.setEnabled(true);
        editDetailsAction.putValue("MenuName",
          ((DetailedView)v).isEditingDetails() ?
             PIPELINE_RESOURCES.getString("closeDetails.text") :
             PIPELINE_RESOURCES.getString("editDetails.text"));
      }
      else
        editDetailsAction.setEnabled(false);
    }
    else
      editDetailsAction.setEnabled(false);
  }

  //-------------------------------------
  // Helper methods
  //-------------------------------------
  /** Checks to see if there is a current pipeline that may need to be saved. 
    * Returns true if operation can continue, the assumption being that the
    * definition is either properly saved or trashed by prompting the user.
    */
  boolean checkDirtyPipeline ()
  {
    //-------------------------------------
    // See if the model is dirty
    //-------------------------------------
    if (getUndoManager().canUndo()) {
      //-------------------------------------
      // Prompt the user if the pipeline needs saving
      //-------------------------------------
      String msg = MessageFormat.format(
        PIPELINE_RESOURCES.getString("saveDirtyPipeline"),
        mDefinitionFile == null ? DEFAULT_FILENAME :
        mDefinitionFile);
      int result =
        DevOptionPane.showConfirmDialog(
          UIUtilities.getFrameAncestor(this), msg,
          PIPELINE_RESOURCES.getString("savePipelineTitle"), DevOptionPane.YES_NO_CANCEL_OPTION);
      // Closing the dialog counts as cancel. No lets the caller go on without saving. Yes goes on
      // only if the save succeeds, so a cancelled or failed save also stops the caller.
      if (result == DevOptionPane.CANCEL_OPTION ||
          result == DevOptionPane.DEFAULT_OPTION) // treat 'X' like a 'CANCEL'
        return false;
      if (result == DevOptionPane.YES_OPTION)
        return savePipelineDefinition();
    }
    return true;
  }

  /** Checks to see if there is a current pipeline that has validation errors. 
    * Returns true if the save can continue, either because the definition is
    * valid or because the user chose to save it anyway.
    */
  boolean checkInvalidPipeline ()
  {
    //-------------------------------------
    // Check the model
    //-------------------------------------
    PipelineRootNode root = (PipelineRootNode)getModel().getRootNode();
    // getModel() must not be null here; the save actions that lead here are enabled only while a
    // model is loaded.
    if (root.isInvalid()) {
      //-------------------------------------
      // Prompt the user for whether to save the pipeline with warnings
      //-------------------------------------
      int result =
        DevOptionPane.showConfirmDialog(
          UIUtilities.getFrameAncestor(this),
          PIPELINE_RESOURCES.getString("saveInvalidDefinitionPrompt"),
          PIPELINE_RESOURCES.getString("savePipelineTitle"), DevOptionPane.YES_NO_OPTION);
      // Closing the dialog counts as No.
      if (result == DevOptionPane.NO_OPTION || result == DevOptionPane.DEFAULT_OPTION)
        return false;
    }
    return true;
  }

  /** Prompts for the target file name of the save operation. */
  String promptForFilename (String pDefault)
  {
    String filename =
      (String)DevOptionPane.showInputDialog(UIUtilities.getFrameAncestor(this),
                                 PIPELINE_RESOURCES.getString("savePipelinePromptForFile"),
                                 PIPELINE_RESOURCES.getString("savePipelineTitle"),
                                 DevOptionPane.QUESTION_MESSAGE, null, null,
                                 pDefault != null ? pDefault : null);
    // Cancel returns null. A blank or all-space entry shows an error and also returns null, so
    // callers treat both as a cancelled save. Any other name is trimmed.
    if (filename != null) {
      filename = filename.trim();
      if (filename.length() == 0) {
        DevOptionPane.showMessageDialog(UIUtilities.getFrameAncestor(this),
          PIPELINE_RESOURCES.getString("pipelineOutputInvalidFile"),
          PIPELINE_RESOURCES.getString("pipelineOutputErrorTitle"),
          DevOptionPane.ERROR_MESSAGE);
        return null;
      }
    }
    return filename;
  }    

  /** Write the pipeline out as an XML document. */
  void writeToXML(OutputStream pOutputStream, boolean pMarkAsReplace) throws Exception {
    //-------------------------------------
    // Create the new document
    //-------------------------------------
    Document doc = mToolsFactory.createDocument();

    //-------------------------------------
    // Create the XML tree
    //-------------------------------------
    Node rootNode = mXMLTranslator.createXmlNode(doc, getModel().getRootNode(),
                                                 pMarkAsReplace);
    // pMarkAsReplace is passed through to the translator, which decides how chains are marked.
    doc.appendChild(rootNode);

    //-------------------------------------
    // Format the doc and output it
    //-------------------------------------
    DocumentFormatter formatter = mToolsFactory.createDocumentFormatter();
    // The document is written as UTF-8 and declares the Pipeline Manager DTD.
    formatter.formatToXML(doc, pOutputStream, "UTF-8", false, true, 2,
      "-//Art Technology Group, Inc.//DTD Dynamo Pipeline Manager//EN",
      "http://www.atg.com/dtds/pipelinemanager/pipelinemanager_1.0.dtd");
  }
  
  /** This method writes the current model to the specified file.  Note
   * that it is up to the caller to ensure the definition is in a state to
   * be saved out, ie. it has been validated. */
  boolean writeToConfigFile (String pFilename) {
    //-------------------------------------
    // Write it out.
    //-------------------------------------
    ComponentClient client =  null;
    String updateLayer = null;
    byte[] layer = null;

    try {
      UIUtilities.startBusyOperation(this);
      setStatusString(PIPELINE_RESOURCES.getString("savePipelineMessage"));
      client = mProjectModel.getComponentClient();
      updateLayer = client.getDefaultUpdateDescriptor().getName();

      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      byte[] baseline = null;
      byte[] output = null;

      //-------------------------------------
      //refetch file and hold on to it. 
      //only catch FileNotFoundException. 
      //don't care if the file doesn't exist. just ignore
      //-------------------------------------
      try {
        // The update layer's current copy is read and held before it is deleted, so every failure
        // path below can write it back. A missing file leaves layer null, and then there is
        // nothing to restore. The delete comes before the baseline fetch, so getXmlFile is called
        // while the update layer holds no copy of this file.
        layer = client.readConfigurationFile(updateLayer, pFilename);
        client.deleteConfigurationFile(updateLayer, pFilename);
      } catch (FileNotFoundException fnfe) {
      }

      //fetch baseline file to do diff
      //suppress only XMLFileException - don't care if file doesn't exist
      //if we allow other exceptions to propagate up,
      //we're forgetting to put the user updated layer back. bad.
      try {
        // Only XMLFileException is absorbed here, leaving baseline null. Any other exception goes
        // to the outer catch, which writes the held layer back.
        baseline = client.getXmlFile(pFilename);
      }catch (XMLFileException xfe) {
      }

      // In save-all mode chains are marked as replacing only when a baseline exists. With no
      // baseline the full definition is written unmarked.
      if (mSaveAllChains) {
        //if baseline file exist, output is always going to be a diff of sorts
        //so mark chain nodes to be 'replace'
        writeToXML(baos, baseline != null);
        output = baos.toByteArray();
      }else{
        //get a diff between the current edit model and the baseline and write
        //that to the output file.
        //chains are not marked 'replace' here; the diff against the
        //baseline determines what is written.
        writeToXML(baos, false);

        // determineDiffFromBaseline returns the full output unchanged when the baseline is null or
        // empty. It returns null only when the diff itself failed, after it has already shown an
        // error.
        output = determineDiffFromBaseline(baseline, baos.toByteArray());
        // The held layer was deleted above, so a failed diff must put it back. The undo history is
        // kept, so the model stays dirty and can be saved again. Returning here still runs the
        // finally block.
        if (output == null) {
          //re-write the configuration file with whatever we were able to find originally
          //otherwise, they are only diffs in memory and hence, are lost
          if(layer != null)
            client.writeConfigurationFile(updateLayer, pFilename, layer);

          return false;
        }
      }

      client.writeConfigurationFile(updateLayer, pFilename, output);
      mDefinitionFile = pFilename;
      mFileLabel.setText(pFilename);
      // Discarding the undo history is what marks the model clean: the SavePipeline action, the "
      // *" label suffix and the save prompts all test canUndo().
      getUndoManager().discardAllEdits();
      return true;
    }
    catch (Exception exc) {
      DevOptionPane.showMessageDialog(
        UIUtilities.getFrameAncestor(this),
        MessageFormat.format(PIPELINE_RESOURCES.getString("pipelineOutputErrorException"),
                             pFilename, exc.getMessage()),
        PIPELINE_RESOURCES.getString("pipelineOutputErrorTitle"),
        DevOptionPane.ERROR_MESSAGE);

      //deleteConfigurationFile or writeConfigurationFile may have caused an exception
      //try to put things back as it was otherwise.
      try{
        // layer is non-null only after client was obtained and the read succeeded, so this restore
        // never runs with a null client. A failure while restoring is dropped, so the dialog above
        // stays the only report.
        if(layer != null)
          client.writeConfigurationFile(updateLayer, pFilename, layer);
      }catch (Exception e){
      }

      return false;
    }
    finally {
      UIUtilities.endBusyOperation(this);
      resetStatus();
    }
  }
  
  /** This method receives a file's byte array and compares it against the model in memory
    * to determine if anything has actually changed
    */	  
  byte[] determineDiffFromBaseline(byte[] pBaseline, byte[] pCurrent){
    //if baseline is empty, no use using CombinerReverser 
    //caller is fine with getting original output bytes as a return value
    if(pBaseline == null || pBaseline.length == 0)
      return pCurrent;
    
    try {
      return CombinerReverser.diffTags(pBaseline, pCurrent);
		
    }catch (Exception e) {
      DevOptionPane.showMessageDialog(
        UIUtilities.getFrameAncestor(this),
        PIPELINE_RESOURCES.getString("pipelineOutputErrorGettingDiff"),
        PIPELINE_RESOURCES.getString("pipelineOutputErrorTitle"),
        DevOptionPane.ERROR_MESSAGE);			
    }

    // null reaches the caller only after the error dialog, and writeToConfigFile treats it as a
    // failed save.
    return null;
  }

  /** Sets the status text for the editor. */
  public void setStatusString (String s) {
    DevApp.setAppStatusText(s);
  }
  
  /** Resets the status. */
  public void resetStatus () {
    DevApp.setAppStatusText("");
  }

  /** Retrieves the text for the given action. */
  protected String getActionText (String pActionKey)
  {
    Action action = (Action)mCtx.getElement(pActionKey);
    // MenuName takes precedence over Name, so the command text follows the labels that
    // updateActionStatus sets.
    String text = (String)action.getValue("MenuName");
    if (text == null)
      text = (String)action.getValue("Name");
    return text;
  }

  /** Updates the enabled status of the given action. */
  protected void setActionEnabled (String pActionKey, boolean pEnabled)
  {
    ((Action)mCtx.getElement(pActionKey)).setEnabled(pEnabled);
  }

  void repairDuplicateNames (SequenceableNode pNode) {
    // With no model loaded, names are left as they are.
    if (getModel() == null)
      return;
    PipelineRootNode root = (PipelineRootNode)getModel().getRootNode();

    if (pNode instanceof PipelineChainNode) {
      String name = ((PipelineChainNode)pNode).getChainName();
      String uniqueName = ensureUniqueName(name, root);
      // getChainName() must not return null here. The rename goes through the chain's first child,
      // which is the property node that createPipelineChainNode places at index 0.
      if (!name.equals(uniqueName)) {
        ((PipelineChainPropertyNode)pNode.getChildAt(0)).
          setChainName(uniqueName, true);
      }
      
      //-------------------------------------
      // Check children
      //-------------------------------------
      for (int i = 0; i < pNode.getChildCount(); i++)
        repairDuplicateNames((SequenceableNode)pNode.getChildAt(i));
    }
    else if (pNode instanceof PipelineLinkNode) {
      String name = ((PipelineLinkNode)pNode).getLinkName();
      String uniqueName = ensureUniqueName(name, root);
      if (!name.equals(uniqueName)) {
          ((PipelineLinkNode)pNode).
          setLinkName(uniqueName, true);
      }
      
      //-------------------------------------
      // Check children
      //-------------------------------------
      for (int i = 0; i < pNode.getChildCount(); i++) {
        // Under a link only the nodes inside PipelineSequenceNode children are checked; other
        // children are skipped.
        if (pNode.getChildAt(i) instanceof PipelineSequenceNode) {
          PipelineSequenceNode seq =
            (PipelineSequenceNode)pNode.getChildAt(i);
          for (int j = 0; j < seq.getChildCount(); j++)
            repairDuplicateNames((SequenceableNode)seq.getChildAt(j));
        }
      }
    }
  }

  String ensureUniqueName (String pName, PipelineRootNode pRoot) {
    String adjustedName = pName;
    int index = 1;
    // The counter is appended to the original name, not to the last attempt. If "a" and "a1" are
    // taken, the tries are "a1" and then "a2", never "a12".
    while (!pRoot.isUniqueName(adjustedName))
      adjustedName = pName + Integer.toString(index++);
    return adjustedName;
  }
}
