package atg.ui.pipelineditor.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import atg.nucleus.ServerTestLayer;
import atg.service.pipeline.PipelineChain;
import atg.service.pipeline.PipelineChainContext;
import atg.service.pipeline.PipelineManager;
import atg.ui.common.DevApp;
import atg.ui.common.model.DevClient;
import atg.ui.common.model.ProjectModel;
import atg.ui.expreditor.Expression;
import atg.ui.pipelineditor.common.PipelineConstants;
import atg.ui.pipelineditor.expression.PipelineExpressionRenderer;
import atg.ui.pipelineditor.expression.PipelinePropertySetter;
import atg.ui.pipelineditor.model.GoToNode;
import atg.ui.pipelineditor.model.PipelineChainNode;
import atg.ui.pipelineditor.model.PipelineExpressionNode;
import atg.ui.pipelineditor.model.PipelineLinkNode;
import atg.ui.pipelineditor.model.PipelineModel;
import atg.ui.pipelineditor.model.PipelineRootNode;
import atg.ui.pipelineditor.model.PipelineXMLTranslator;
import atg.ui.pipelineditor.model.TransitionNode;
import atg.ui.seqeditor.model.SequenceableNode;
import atg.ui.seqeditor.model.StopNode;
import atg.ui.seqeditor.view.expression.DefaultExpressionDetailEditor;
import atg.ui.seqeditor.view.expression.ExpressionDetailEditor;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.swing.tree.TreeNode;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/**
 * The pipeline editor opens the chains of a pipeline manager, a link is added (its
 * transitions come from the live processor), validation flags a stop transition left without a
 * stop, and saving writes a definition file the pipeline manager reads back and runs.
 */
public class PipelineEditorTest {
  static final String MANAGER = "/atg/samples/pipeline/ProfilePipelineManager";
  static final String DEFINITION = "/atg/samples/pipeline/profilePipeline.xml";

  @Rule public final ServerTestLayer mLayer = new ServerTestLayer();
  PipelineEditorPanel mEditor;

  @Before
  public void start() throws Exception {
    ProjectModel pm = new ProjectModel(new DevClient(mLayer.mNucleus));
    new DevApp(pm);
    mEditor = new PipelineEditorPanel();
    mEditor.setProjectModel(pm);
    mEditor.getComponent();
  }

  /** The node of a link of this name below a node, or null. */
  static PipelineLinkNode link(TreeNode pNode, String pName) {
    if (pNode instanceof PipelineLinkNode && pName.equals(((PipelineLinkNode) pNode).getLinkName())) return (PipelineLinkNode) pNode;
    for (int i = 0; i < pNode.getChildCount(); i++) {
      PipelineLinkNode l = link(pNode.getChildAt(i), pName);
      if (l != null) return l;
    }
    return null;
  }

  @SuppressWarnings("unchecked")
  static List<Object> run(PipelineManager pManager, Map<Object, Object> pParam) {
    pManager.runProcess("registerProfile", pParam);
    return (List<Object>) pParam.get("trace");
  }

  @Test
  public void testOpenEditValidateSaveAndReadBack() throws Exception {
    PipelineModel model = new PipelineXMLTranslator().getDefinitionFromPipelineManager(MANAGER, mEditor);
    assertNotNull(model);
    mEditor.setModel(model);
    PipelineRootNode root = (PipelineRootNode) model.getRootNode();
    assertEquals(3, root.getChildCount());
    assertFalse(root.isInvalid());

    // add a link after sendWelcome, edited as the in-place editor does it (a changed expression)
    PipelineLinkNode welcome = link(root, "sendWelcome");
    SequenceableNode branch = (SequenceableNode) welcome.getParent();
    PipelineLinkNode track = mEditor.createPipelineLinkNode();
    mEditor.doEdit(mEditor.insertNode(track, branch, branch.getIndex(welcome) + 1, "add"));
    assertTrue(root.isInvalid());
    // the verbose tool tip of the new link, which has no processor yet
    assertTrue(PipelineExpressionRenderer.toString(track.getExpression(), true).contains(PipelineConstants.VERBOSE_MODE_NOPROCESSOR_SPECIFIED));
    Expression edited = track.getExpression().cloneExpression();
    PipelinePropertySetter.setValue(edited, "pipeline-link-name", "trackRegistration");
    PipelinePropertySetter.setValue(edited, "processor-jndi-path", "/atg/samples/pipeline/processor/TrackRegistration");
    // the processor path is typed by hand: the processor is not live yet
    assertNull(mLayer.mNucleus.resolveName("/atg/samples/pipeline/processor/TrackRegistration", false));
    mEditor.doEdit(mEditor.changeNode(track, edited, "edit"));
    assertEquals("trackRegistration", track.getLinkName());
    assertEquals(1, ((TransitionNode) track.getChildAt(0)).getUserObject());
    assertEquals("trackRegistration", welcome.getDestination());
    assertFalse(root.isInvalid());

    // a stop-and-rollback transition left without its stop is flagged; undo mends it
    PipelineLinkNode validate = link(root, "validateProfile");
    StopNode stop = (StopNode) validate.getChildAt(0).getChildAt(1);
    mEditor.selectNodes(new SequenceableNode[] { stop });
    mEditor.delete();
    assertTrue(root.isInvalid());
    assertEquals(PipelineConstants.PIPELINE_RESOURCES.getString("pipelineLinkInvalidDestAfterStop"),
                 ((Exception) validate.getValidationExceptions().iterator().next()).getMessage());
    mEditor.undo();
    assertNull(validate.getValidationExceptions());

    // save into the update layer; the manager reads the file back and runs the new link
    assertTrue(mEditor.writeToConfigFile(DEFINITION));
    assertTrue(new File(mLayer.mDir, DEFINITION).isFile());
    assertFalse(mEditor.getUndoManager().canUndo());
    PipelineManager manager = (PipelineManager) mLayer.mNucleus.resolveName(MANAGER);
    manager.reinitialize();
    PipelineChain chain = ((PipelineChainContext) manager.getChainContexts().get("registerProfile")).getPipelineChain();
    assertEquals("trackRegistration", chain.getLinks().get("sendWelcome").getNextLink(1).getId());

    Map<Object, Object> member = new HashMap<>();
    member.put("login", "ann");
    assertEquals("[ValidateProfile, NormalizeEmail, SaveProfile, SendWelcome, TrackRegistration]", run(manager, member).toString());
    assertEquals("true", member.get("tracked"));
    assertEquals("[ValidateProfile, RejectProfile]", run(manager, new HashMap<>()).toString());
  }

  /** The message of a node's first validation problem, or null. */
  static String problem(SequenceableNode pNode) {
    return pNode.getValidationExceptions() == null ? null : ((Exception) pNode.getValidationExceptions().iterator().next()).getMessage();
  }

  /** Sets a named value of a node's expression the way the in-place editor does (a changed copy). */
  void edit(PipelineExpressionNode pNode, String pProperty, String pValue) {
    Expression e = pNode.getExpression().cloneExpression();
    PipelinePropertySetter.setValue(e, pProperty, pValue);
    mEditor.doEdit(mEditor.changeNode(pNode, e, "edit"));
  }

  @Test
  public void testJumpsNamesAndEmptyChainsAreValidated() throws Exception {
    mEditor.setModel(new PipelineXMLTranslator().getDefinitionFromPipelineManager(MANAGER, mEditor));
    PipelineRootNode root = (PipelineRootNode) mEditor.getModel().getRootNode();

    // a jump may lead back to a link before it in its chain, not to a link of another chain
    PipelineLinkNode store = link(root, "storeProfile");
    SequenceableNode chain = (SequenceableNode) store.getParent();
    GoToNode jump = mEditor.createGoToNode();
    jump.setDestinationProcessor("loadProfile", true);
    mEditor.doEdit(mEditor.insertNode(jump, chain, chain.getChildCount(), "jump"));
    assertNull(problem(jump));
    assertEquals("loadProfile", store.getDestination());
    edit(jump, "destination-processor", "sendWelcome");
    assertEquals(PipelineConstants.PIPELINE_RESOURCES.getString("goToInvalidDestination"), problem(jump));
    mEditor.undo();
    mEditor.undo();
    assertFalse(root.isInvalid());

    // link names are unique in the whole manager
    edit(store, "pipeline-link-name", "saveProfile");
    assertEquals("saveProfile", store.getLinkName());
    String duplicate = java.text.MessageFormat.format(PipelineConstants.PIPELINE_RESOURCES.getString("pipelineDuplicateIdSpecified"), "saveProfile");
    assertTrue(duplicate.equals(problem(store)) || duplicate.equals(problem(saveProfileOf(root, store))));
    mEditor.undo();

    // a new chain without links has no head link
    mEditor.createPipelineChain();
    PipelineChainNode added = (PipelineChainNode) root.getChildAt(root.getChildCount() - 1);
    assertEquals(PipelineConstants.PIPELINE_RESOURCES.getString("pipelineChainNoHeadlink"), problem((SequenceableNode) added.getChildAt(0)));
  }

  @Test
  public void testDetailEditorCommitsOnceItsPanelAcceptsTheEdit() throws Exception {
    mEditor.setModel(new PipelineXMLTranslator().getDefinitionFromPipelineManager(MANAGER, mEditor));
    PipelineLinkNode store = link(mEditor.getModel().getRootNode(), "storeProfile");
    // the link's detail editor, whose panel refuses the first commit (as on input it cannot take)
    final boolean[] accept = { false };
    ExpressionDetailEditor detail = new DefaultExpressionDetailEditor() {
      public boolean commitContentPanel() { return accept[0] && super.commitContentPanel(); }
    };
    detail.setContext(PipelineConstants.EXPRESSION_EDITOR_TEMPLATE.createContext());
    detail.setSequenceEditor(mEditor);
    detail.setSequenceableNodeView(mEditor.getViewForNode(store));
    PipelinePropertySetter.setValue(detail.getExpression(), "pipeline-link-name", "keepProfile");
    detail.ok();
    assertEquals("storeProfile", store.getLinkName());
    accept[0] = true;
    detail.ok();
    assertEquals("keepProfile", store.getLinkName());
    assertTrue(mEditor.getUndoManager().canUndo());
  }

  /** The other link named saveProfile (not pExcept). */
  static PipelineLinkNode saveProfileOf(TreeNode pNode, PipelineLinkNode pExcept) {
    if (pNode instanceof PipelineLinkNode && pNode != pExcept && "saveProfile".equals(((PipelineLinkNode) pNode).getLinkName())) return (PipelineLinkNode) pNode;
    for (int i = 0; i < pNode.getChildCount(); i++) {
      PipelineLinkNode l = saveProfileOf(pNode.getChildAt(i), pExcept);
      if (l != null) return l;
    }
    return null;
  }
}
