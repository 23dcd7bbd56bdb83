package atg.ui.pipelineditor.expression;

import atg.core.util.SortOrder;
import atg.service.pipeline.configuration.ProcessorDescriptor;
import atg.ui.common.DevApp;
import atg.ui.common.DevLabel;
import atg.ui.common.DevTree;
import atg.ui.common.Picker;
import atg.ui.common.UIUtilities;
import atg.ui.common.model.TreeModelUtils;
import atg.ui.component.model.ComponentClient;
import atg.ui.pipelineditor.common.PipelineConstants;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * PipelineProcessorPicker is a dialog for selecting pipeline processors of
 * type <code>ProcessorDescriptor</code>.
 */
public class PipelineProcessorPicker
  extends Picker
  implements PipelineConstants {
  public static String CLASS_VERSION =
      "$Id: //product/DPS/version/11.2/Java/atg/ui/pipelineditor/expression/PipelineProcessorPicker.java#3 $$Change: 1174377 $";

  static final Dimension MIN_SIZE =
      UIUtilities.parseEncodedSize(PIPELINE_RESOURCES.getString("processorPickerTreeMinSize"));

  private DevTree mTree;
  private JScrollPane mTreeScroll;
  private HashMap mCategoryNodeMap = new HashMap(10);
  private ProcessorDescriptor mSelectedDescriptor;
  private SortOrder mSortOrder;
  private String mInitialSelection;
  private DevLabel mLabel;

  /**
   * Creates a new <code>PipelineProcessorPicker</code> with the given
   * title and prompt.  The processor with the given name, if present,
   * is selected initially.
   */
  public PipelineProcessorPicker(String pTitle, String pPrompt,
      String pInitialSelection) {
    super(DevApp.getMainFrame(), DevApp.getGlobalApp().getProjectModel());
    setTitle(pTitle);
    mLabel = new DevLabel(pPrompt);
    mInitialSelection = pInitialSelection;
    mTree = new DevTree();
    // Builds the whole tree before the OK button state is checked below, so an initial selection
    // is only visible to later code once the queued selection runs.
    initializeTreeContents();

    mTree.setShowsRootHandles(true);
    mTree.getSelectionModel().setSelectionMode(
      TreeSelectionModel.SINGLE_TREE_SELECTION);
    mTree.setCellRenderer(new ProcessorTreeCellRenderer());
    // The initial selection is applied later on the event thread, so the path is normally still
    // null here and OK starts disabled until a processor is selected.
    if (mTree.getSelectionPath() == null) {
      getOkButton().setEnabled(false);
    }
    ToolTipManager.sharedInstance().registerComponent(mTree);
    mTree.addTreeSelectionListener(new TreeSelectionListener() {
      public void valueChanged(TreeSelectionEvent e) {
        // Removal events and selections of the root or a category node both leave OK disabled;
        // only a processor node enables it.
        if (e.getPath() != null && e.isAddedPath()) {
          DefaultMutableTreeNode sel = (DefaultMutableTreeNode)e.getPath().getLastPathComponent();
          getOkButton().setEnabled(sel.getUserObject() instanceof ProcessorDescriptor);
        }
        else {
          getOkButton().setEnabled(false);
        }
      }
    });
    mTree.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        // If it looks like a double click on a processor, close this picker.
        if (e.getClickCount() == 2) {
          // The closest path is used, so a double click in blank space beside a row still resolves
          // to that row's node.
          TreePath path = mTree.getClosestPathForLocation(e.getX(), e.getY());
          if (path == null) {
            return;
          }

          Object o = ((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject();
          if (o instanceof ProcessorDescriptor) {
            // Goes through the normal OK handling, which is expected to validate the selection
            // before closing.
            ok(null);
          }
        }
      }
    });

    mTreeScroll = UIUtilities.createScrollPane(mTree);
    mTreeScroll.setMinimumSize(MIN_SIZE);
    mTreeScroll.setPreferredSize(MIN_SIZE);
  }

  /**
   * Puts together the contents of this picker dialog.
   */
  public void createPicker() {
    addComponent(0, 0, 1, 1, mLabel);
    addComponent(0, 1, 1, 1, 1.0, 1.0, mTreeScroll);

    createButtonPanel(0, 2, 1, 1);
  }

  /**
   * Shows this dialog.
   */
  public void show() {
    createPicker();
    pack();
    UIUtilities.positionDialog(null, this);
    super.show();
  }

  /**
   * @return true if a valid selection is made, false otherwise
   */
  public boolean validatePicker() {
    // There must be a selection and the selected object must be a ProcessorDescriptor.
    if (mTree.getSelectionPath() != null) {
      // Records the descriptor here, so getSelectedProcessorDescriptor reflects the last
      // successful validation and stays null if none succeeded.
      Object obj = ((DefaultMutableTreeNode)mTree.getSelectionPath().getLastPathComponent()).getUserObject();
      if (obj instanceof ProcessorDescriptor) {
        mSelectedDescriptor = (ProcessorDescriptor)obj;
        return true;
      }
    }

    // All other cases fail.
    return false;
  }

  /**
   * Gets the processor descriptor selected within this picker dialog.
   */
  public ProcessorDescriptor getSelectedProcessorDescriptor() {
    return mSelectedDescriptor;
  }

  /**
   * Initialize tree contents from the pipeline registry.
   */
  void initializeTreeContents() {
    try {
      // Get the component client
      ComponentClient client = DevApp.getGlobalApp().getProjectModel().getComponentClient();

      // Get the ProcessorDescriptors and categories.
      Object[] args = new Object[0];
      Class[] paramTypes = new Class[0];

      // Both registry calls take no arguments; the final false is passed as the shown call
      // requires.
      Object val = client.invokeComponentMethod("/atg/registry/PipelineRegistry", "getPipelineProcessors", paramTypes, args, false);
      ProcessorDescriptor[] descriptors = (ProcessorDescriptor[])val;

      val = client.invokeComponentMethod("/atg/registry/PipelineRegistry", "getPipelineProcessorCategories", paramTypes, args, false);
      String[] categories = (String[])val;

      // If either list is missing the tree keeps its default model and nothing can be picked.
      if (descriptors == null || categories == null) {
        return;
      }

      // Build category tree nodes.
      DefaultMutableTreeNode root = new DefaultMutableTreeNode(PIPELINE_RESOURCES.getString("processorPickerTreeRootNode"));
      // The root is stored under the key "root", so a category literally named "root" would
      // resolve to the root node instead of getting its own node.
      mCategoryNodeMap.put("root", root);
      for (int i = 0; i < categories.length; i++) {
        createCategoryNode(categories[i]);
      }

      // Insert processor nodes.
      DefaultMutableTreeNode selectedNode = null;
      // Must be set before the first insertNodeIntoParent call, which sorts with it.
      mSortOrder = new ProcessorSortOrder();
      for (int j = 0; j < descriptors.length; j++) {
        // Don't include processors marked expert or hidden.
        if (descriptors[j].isExpert() || descriptors[j].isHidden()) {
          continue;
        }
        DefaultMutableTreeNode categoryNode =
          (DefaultMutableTreeNode)mCategoryNodeMap.get(descriptors[j].getProcessorCategory());
        DefaultMutableTreeNode processorNode = new DefaultMutableTreeNode(descriptors[j]);
        // Processors whose category is unknown or null are placed directly under the root.
        insertNodeIntoParent(processorNode, (categoryNode != null) ? categoryNode : root);

        // Remember the node matching the initial selection.
        if (descriptors[j].getName().equals(mInitialSelection)) {
          selectedNode = processorNode;
        }
      }

      // Apply the model
      DefaultTreeModel model = new DefaultTreeModel(root);
      mTree.setModel(model);
      if (selectedNode != null) {
        // The path is taken from the new model so it matches what the tree displays.
        final TreePath path = new TreePath(model.getPathToRoot(selectedNode));
        // Select and reveal the initial node later on the AWT thread
        SwingUtilities.invokeLater(new Runnable() { 
            public void run() {  
              mTree.makeVisible(path);
              mTree.setSelectionPath(path);
              mTree.scrollPathToVisible(path);
            }
          });
      }
    }

    // If we fail to get stuff from the component client, leave the tree as is.
    catch (Exception e) {}
  }

  /**
   * Recursively creates (if necessary) category nodes for the specified
   * category, then returns the node corresponding to the specified category.
   */
  DefaultMutableTreeNode createCategoryNode(String pCategory) {
    // The map guarantees one node per full category path, so "a/b" and "a/c" share the single node
    // for "a".
    if (mCategoryNodeMap.containsKey(pCategory)) {
      return (DefaultMutableTreeNode)mCategoryNodeMap.get(pCategory);
    }

    // Recursively find the parent node in the tree.
    DefaultMutableTreeNode parent;
    DefaultMutableTreeNode categoryNode;
    // Splits on the last slash: for "a/b/c" the parent is "a/b" and the node label is "c".
    int index = pCategory.lastIndexOf("/");
    if (index == -1) {
      // Top level node. The parent is the root node stored under "root".
      parent = (DefaultMutableTreeNode)mCategoryNodeMap.get("root");
      categoryNode = new DefaultMutableTreeNode(pCategory);
    }
    else {
      // Not a top level node
      parent = createCategoryNode(pCategory.substring(0, index));
      // A name ending in a slash yields an empty label; a leading slash makes an empty-named
      // parent under the root.
      categoryNode = new DefaultMutableTreeNode(pCategory.substring(index + 1, pCategory.length()));
    }

    // Add the newly created category node to the tree and update the map.
    parent.add(categoryNode);
    mCategoryNodeMap.put(pCategory, categoryNode);
    return categoryNode;
  }

  /**
   * Inserts the specified processor descriptor node into the tree in the
   * right sorted position below the specified parent.
   */
  void insertNodeIntoParent(DefaultMutableTreeNode pProcessorNode,
      DefaultMutableTreeNode pParent) {
    // Find the right index and insert the processor node.
    pParent.insert(pProcessorNode, TreeModelUtils.getInsertionIndex(pParent, pProcessorNode, mSortOrder));
  }

  /**
   * ProcessorSortOrder sorts so that processor descriptors appear after
   * category names and are themselves sorted by display name.
   */
  class ProcessorSortOrder
    implements SortOrder {

    /**
     * Orders the given objects with respect to each other, so that
     * <code>ProcessorDescriptor</code>s appear after <code>String</code>
     * category names.
     */
    public int order(Object pObject1, Object pObject2) {
      // Works on tree nodes, not descriptors, because the insertion helper compares node siblings.
      Object o1 = ((DefaultMutableTreeNode)pObject1).getUserObject();
      Object o2 = ((DefaultMutableTreeNode)pObject2).getUserObject();

      // Categories, whose user objects are strings, always sort before processors within a parent.
      if (o1 instanceof ProcessorDescriptor && o2 instanceof String) {
        return 1;
      }
      if (o2 instanceof ProcessorDescriptor && o1 instanceof String) {
        return -1;
      }

      if (o1 instanceof ProcessorDescriptor && o2 instanceof ProcessorDescriptor) {
        // Processors are ordered by display name, case-sensitively as String.compareTo does.
        return ((ProcessorDescriptor)o1).getDisplayName().compareTo(((ProcessorDescriptor)o2).getDisplayName());
      }

      // Category strings compare equal to each other, so categories keep their creation order.
      return 0;
    }
  }
}
