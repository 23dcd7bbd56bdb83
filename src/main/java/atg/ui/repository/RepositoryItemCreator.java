package atg.ui.repository;

import atg.beans.DynamicBeanInfo;
import atg.beans.DynamicPropertyDescriptor;
import atg.beans.PropertyNotFoundException;
import atg.repository.DuplicateIdException;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositorySecurityException;
import atg.targeting.rules.AndRuleTree;
import atg.targeting.rules.ComparisonRuleTree;
import atg.targeting.rules.ConstantRuleNode;
import atg.targeting.rules.RuleSet;
import atg.targeting.rules.RuleTree;
import atg.targeting.rules.TargetRuleNode;
import atg.ui.common.DevApp;
import atg.ui.common.DevLabel;
import atg.ui.common.DevOptionPane;
import atg.ui.common.DevTextField;
import atg.ui.common.Picker;
import atg.ui.common.UIUtilities;
import atg.ui.common.model.ProjectModel;
import atg.ui.common.propeditor.DetailEditorDisplayComponent;
import atg.ui.common.propeditor.PropertyDetailEditorManager;
import atg.ui.common.propeditor.SingleBeanDisplayComponent;
import atg.ui.repository.model.MaxQueryCountException;
import atg.ui.repository.model.RepositoryClient;
import atg.ui.repository.model.RepositoryFolderNode;
import atg.ui.repository.model.RepositoryItemNode;
import atg.ui.repository.model.RepositoryItemState;
import atg.ui.repository.model.RepositoryViewNode;
import atg.ui.security.acl.ACLAlert;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.IntrospectionException;
import java.sql.DataTruncation;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 *  This class provides the infrastructure necessary to create repository
 *  items through a dialog. It is passed information regarding the
 *  repository it will be adding a new item to and displays a tree view
 *  representing the possible types of items that can be added. For item types
 *  that have already had an editor used on them, it restores that edited state.
 *  A user can select an item and enter edits, if desired. When the
 *  <i>OK</i> button is selected, a new item of the type selected will be added
 *  with the property values chosen by the user.
 **/

public class RepositoryItemCreator extends Picker implements ActionListener {

  
  //-------------------------------------
  // Class Version
  //-------------------------------------
  public static String CLASS_VERSION =
  "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/RepositoryItemCreator.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // Constants
  //-------------------------------------

  // Options
  public static final int SHOW_ID_FIELD = 0x01; // user selects ID for new item
  public static final int ID_REQUIRED   = 0x02; // ID must be set before OK
  public static final int NO_SUBVIEWS   = 0x04; // Don't show subfolders

  // Constants
  private static final int MIN_WIDTH = 200;
  private static final int MIN_HEIGHT = 200;

  private static final int LABEL_TOP_INSET = 6;
  private static final int EMPTY_BORDER_WIDTH = 6;

  // Localizable Strings
  private static final String BEAN_CREATOR_TITLE =
    RepositoryResources.getString("title");
  private static final String BEAN_CREATION_ERROR_TITLE =
    RepositoryResources.getString("beanCreationErrorTitle");
  private static final String BEAN_CREATION_ERROR =
    RepositoryResources.getString("beanCreationError");
  private static final String DUPLICATE_ID_ERROR =
    RepositoryResources.getString("duplicateIdError");
  private static final String DUPLICATE_ID_TITLE =
    RepositoryResources.getString("duplicateIdTitle");
  private static final String READ_ONLY_ERROR =
    RepositoryResources.getString("readOnlyError");
  private static final String READ_ONLY_ERROR_TITLE =
    RepositoryResources.getString("readOnlyErrorTitle");

  private static final String TABLE_LABEL_DEFAULT_ITEM_NAME =
    RepositoryResources.getString("tableLabelDefaultType");
  private static final String TABLE_LABEL_TITLE =
    RepositoryResources.getString("tableLabel");
  private static final String OPTIONAL_ID_LABEL =
    RepositoryResources.getString("idFieldLabel");
  private static final String REQUIRED_ID_LABEL =
    RepositoryResources.getString("requiredIdFieldLabel");
  private static final String REQUIRED_PROP_ERROR =
    RepositoryResources.getString("requiredPropErrorMessage");
  private static final String REQUIRED_PROP_ERROR_TITLE =
    RepositoryResources.getString("requiredPropErrorTitle");
  private static final String TRUNCATION_ERROR =
    RepositoryResources.getString("truncationErrorMessage");
  private static final String TRUNCATION_ERROR_TITLE =
    RepositoryResources.getString("truncationErrorTitle");
  private static final String UNIQUE_PROP_ERROR =
    RepositoryResources.getString("uniquePropErrorMessage");
  private static final String UNIQUE_PROP_ERROR_TITLE =
    RepositoryResources.getString("uniquePropErrorTitle");
  private static final String CREATION_DATE_PROPERTY =
    RepositoryResources.getString("creationDate");
  private static final String MODIFIED_DATE_PROPERTY =
    RepositoryResources.getString("lastModifiedDate");
  private static final String NOT_CREATABLE_LABEL =
    RepositoryResources.getString("notCreatableLabel");

  // Per-instance labels
  private String mTreeLabel =
    RepositoryResources.getString("treeLabel");
  private String mIDLabel =
    RepositoryResources.getString("idFieldLabel");
  private String mRequiredIDLabel =
    RepositoryResources.getString("requiredIdFieldLabel");

  //-------------------------------------
  // Member Variables
  //-------------------------------------
  private String mRepositoryName;
  private String[] mViews;
  private String mContentFolderPath;
  private RepositoryClient mRepositoryClient;

  private static Dimension mSize = UIUtilities.parseEncodedSize(RepositoryResources.getString("defaultSize"));
  private static Point mLocation;


  // GUI objects
  private RepositoryTreeComboBox mTreeComboBox;
  private JLabel mTableLabel;
  private JPanel mBeanDisplayPanel;
  private SingleBeanDisplayComponent mDefaultDisplay;
  private SingleBeanDisplayComponent mBeanDisplay;

  private Map mBeanDisplays;
  private RepositoryItemState mRepositoryItemState;

  private DevTextField mIDTextField;

  private int mOptions;

  Hashtable mItemCache;

  List mDetailManagers;

  // Set to false to ignore combo box events fired while the selection is
  // changed programmatically.
  boolean mListenForComboEvents;

  //-------------------------------------
  // Constructors
  //-------------------------------------
  {
    // The instance initializer runs before either constructor body, so init() and initComponents()
    // already see an empty cache and combo events enabled.
    mOptions = 0;
    mItemCache = new Hashtable();
    mListenForComboEvents = true;
  }

  public RepositoryItemCreator(Frame pParent, ProjectModel pModel,
                               String pRepositoryName, String[] pViews,
                               int pOptions, String pFolderPath, Map pBeanDisplays,
                               RepositoryItemState pState) {
    super(pParent, pModel);
    init(pRepositoryName, pViews, pOptions, pFolderPath, pBeanDisplays, pState);
  }

  public RepositoryItemCreator(Dialog pParent, ProjectModel pModel,
                               String pRepositoryName, String[] pViews,
                               int pOptions, String pFolderPath, Map pBeanDisplays,
                               RepositoryItemState pState) {
    super(pParent, pModel);
    init(pRepositoryName, pViews, pOptions, pFolderPath, pBeanDisplays, pState);
  }

  private void init(String pRepositoryName, String[] pViews, int pOptions,
                    String pFolderPath, Map pBeanDisplays, RepositoryItemState pState) {
    mOptions = pOptions;
    mViews = pViews;
    mRepositoryName = pRepositoryName;
    mContentFolderPath = pFolderPath;

    // initialize the RepositoryClient
    mRepositoryClient = (RepositoryClient)getProjectModel().getTool("repositoryClient");

    mBeanDisplays = pBeanDisplays;
    mDetailManagers = new ArrayList();
    mDetailManagers.add(new RepositoryDetailEditorManager(getProjectModel(), mRepositoryName, mBeanDisplays));

    for (Iterator i = PropertyDetailEditorManager.defaultManagers().iterator(); i.hasNext(); ) {
      mDetailManagers.add((PropertyDetailEditorManager) i.next());
    }

    initComponents();

    // A supplied state is shown directly rather than created. When special displays exist, the
    // display panel is filled here because initComponents fills it only when mBeanDisplays is
    // null.
    if(pState != null) {
      // Set the bean display for the item if there are special ones
      if(mBeanDisplays != null) {
        mBeanDisplay = getBeanDisplay(pState.getItemDescriptorName());
        JScrollPane scroll = new JScrollPane((Component)mBeanDisplay);
        scroll.getViewport().setBackground(((Component)mBeanDisplay).getBackground());
        mBeanDisplayPanel.add(scroll, BorderLayout.CENTER);
        // If the bean display supports the detail editors, add them
        if(mBeanDisplay != null && mBeanDisplay instanceof DetailEditorDisplayComponent) {
          ((DetailEditorDisplayComponent)mBeanDisplay).setDetailEditorManagers(mDetailManagers);
        }
      }
      setRepositoryItemState(pState);
      // Selecting the restored descriptor would otherwise reach actionPerformed. That would
      // replace the state just installed with a cached or newly created one.
      mListenForComboEvents = false;
      mTreeComboBox.setSelectedItem(pState.getItemDescriptorName());
      mListenForComboEvents = true;
    }
    else {
      // Set the combo box to be the first item in the tree, if there are items
      mTreeComboBox.selectFirstItem();
    }

    // Make sure the OK button reflects the current state.
    updateOkState();
  }

  public RepositoryItemNode getRepositoryItemNode() {
    if(mRepositoryItemState.isFolder())
      return new RepositoryFolderNode(mRepositoryItemState);
    else
      return new RepositoryItemNode(mRepositoryItemState);
  }

  public RepositoryItemState getRepositoryItemState() {
    return mRepositoryItemState;
  }

  //-------------------------------------

  private void initComponents() {
    // Title
    setTitle(BEAN_CREATOR_TITLE);

    // Margin border
    BorderFactory.createEmptyBorder(EMPTY_BORDER_WIDTH,
                                    EMPTY_BORDER_WIDTH,
                                    EMPTY_BORDER_WIDTH,
                                    EMPTY_BORDER_WIDTH);
    // Insets for labels
    Insets labelInsets = new Insets(LABEL_TOP_INSET, EMPTY_BORDER_WIDTH,
                                    0, 0);

    // Y position of the component in the layout
    int ypos = 0;

    //--------------------------------------------------
    // Tree Panel
    //--------------------------------------------------
    JPanel treePanel = new JPanel(new BorderLayout());

    DevLabel treeLabel = new DevLabel(mTreeLabel);
    treePanel.add(treeLabel, BorderLayout.WEST);
    
    // Construct a view tree using only the user-requested views
    RepositoryViewTreeModel treeModel;
    
    // With NO_SUBVIEWS set, the extra false argument asks the model not to include subfolders
    // under the requested views.
    if(isOptionSet(NO_SUBVIEWS)) {
      treeModel = RepositoryViewTreeModel.createViewTreeModel(mRepositoryClient, mRepositoryName, mViews, false);
    }
    else {
      treeModel = RepositoryViewTreeModel.createViewTreeModel(mRepositoryClient, mRepositoryName, mViews);
    }
    mTreeComboBox = new RepositoryTreeComboBox(treeModel);
    mTreeComboBox.addActionListener(this);

    // Check if there's only one item type showing.  If so, combo box need
    // not be shown; its name can just be put on the label.
    DefaultMutableTreeNode node = null;
    RepositoryViewNode viewNode = null;
    Object root = treeModel.getRoot();
    // The combo box is left out only when the root has exactly one child and that child has no
    // children of its own. That child's user object is then kept in viewNode for the read-only
    // check further down.
    if(treeModel.getChildCount(root) == 1 &&
       treeModel.getChildCount(treeModel.getChild(root, 0)) == 0) {
      node = (DefaultMutableTreeNode)treeModel.getChild(root, 0);
      // The user object of a top-level tree node must be a RepositoryViewNode, or this cast
      // throws.
      viewNode = (RepositoryViewNode)node.getUserObject();
      treeLabel.setText(treeLabel.getText() + " " + viewNode);
    }
    else {
      treePanel.add(mTreeComboBox, BorderLayout.CENTER);
    }

    addComponent(0, ypos++, 1, 1, 0, 0, treePanel);

    //--------------------------------------------------
    // Table Label for Bean Display
    //--------------------------------------------------

    // Initialize the empty Bean display panel
    mBeanDisplayPanel = new JPanel();
    mBeanDisplayPanel.setLayout(new BorderLayout());
    // Set the label for the table.
    setTableLabel(null);
    addComponent(0, ypos++, 1, 1, 0, 0, labelInsets, mTableLabel);

    // Use the default display when no special displays were given
    if(mBeanDisplays == null) {
      mBeanDisplay = getDefaultDisplay();

      JScrollPane scroll = new JScrollPane((Component)mBeanDisplay);
      scroll.getViewport().setBackground(((Component)mBeanDisplay).getBackground());
      mBeanDisplayPanel.add(scroll, BorderLayout.CENTER);
    }

    // Add the Bean Display Panel below the label
    addComponent(0, ypos++, 1, 1, 3, 3, mBeanDisplayPanel);

    // If the only view is read only, show a label saying items can't be created.
    if(viewNode != null && viewNode.isReadOnly()) {
      // The read-only label replaces the item display in the centre slot, and the table label is
      // blanked. While viewNode is read-only no ID field is built, even when SHOW_ID_FIELD is set.
      Object[] args = { viewNode.toString()};
      mBeanDisplayPanel.add(new  JLabel(MessageFormat.format(NOT_CREATABLE_LABEL, viewNode.toString())),
        BorderLayout.CENTER);
      mTableLabel.setText("");
    }

    // Show the id field if the option was set
    else if(isOptionSet(SHOW_ID_FIELD)) {
      JPanel idPanel = new JPanel(new BorderLayout());

      DevLabel idLabel = new DevLabel();
      idLabel.setText(isOptionSet(ID_REQUIRED) ? REQUIRED_ID_LABEL : OPTIONAL_ID_LABEL);

      // Setup the id Text Field
      mIDTextField = new DevTextField();


      // Each edit to the ID text re-evaluates the OK button, so ID_REQUIRED is enforced while the
      // user types.
      mIDTextField.getDocument().addDocumentListener(new DocumentListener() {
        public void changedUpdate(DocumentEvent pEvent) {
          updateOkState();
        }
        public void insertUpdate(DocumentEvent pEvent) {
          updateOkState();
        }
        public void removeUpdate(DocumentEvent pEvent) {
          updateOkState();
        }
      }
                                                );

      // Add the label and textfield to a panel and show the panel in
      // a new row
      idPanel.add(mIDTextField, BorderLayout.CENTER);
      idPanel.add(idLabel, BorderLayout.WEST);
      addComponent(0, ypos++, 1, 1, idPanel);

    }

    // Create the OK/CANCEL buttons and help
    createButtonPanel(0, ypos++, 1, 1, "newRepositoryItemHelpID");

    // Reflect the current ok state.
    updateOkState();
  }

  //----------------------------------------
  // Picker Overrides
  //----------------------------------------

  public boolean validatePicker() {
    try {
      // Get all of the properties out of the DisplayComponent
      try {
        if(mBeanDisplay != null) {
          mBeanDisplay.update();
        }
      }
      catch (PropertyNotFoundException exc) {
        exc.printStackTrace();
      }

      // Check to see if all required properties have values
      boolean requiredError = false;
      StringBuffer errorMsg = new StringBuffer();
      // The OK button is enabled only when mRepositoryItemState is non-null, so the state is
      // present whenever the picker is validated.
      DynamicBeanInfo info = mRepositoryItemState.getBeanInfo();
      DynamicPropertyDescriptor[] propDescs = info.getPropertyDescriptors();
      // Property names are comma-joined with no space between them. For example, two missing
      // required properties give "Name,Title" as the single message argument.
      for(int j=0; propDescs != null && j<propDescs.length; j++ ) {
        if(propDescs[j].isRequired() &&
          mRepositoryItemState.getPropertyValue(propDescs[j].getName()) == null ) {
          if(requiredError)
            errorMsg.append(",");
          errorMsg.append(propDescs[j].getDisplayName());
          requiredError = true;
        }
      }

      // Inform the user if there were missing values
      if(requiredError) {
        Object[] args = { errorMsg.toString() };
        String msg = MessageFormat.format(REQUIRED_PROP_ERROR, args);
        DevOptionPane.showMessageDialog(DevApp.getMainFrame(), msg, REQUIRED_PROP_ERROR_TITLE,
                                        JOptionPane.ERROR_MESSAGE);
        return false;
      }

      // Check properties marked as unique;  verify no duplicates with this property
      boolean duplicates = false;
      errorMsg = new StringBuffer();
      for(int j=0; propDescs != null && j<propDescs.length; j++ ) {
        // Only a descriptor attribute "unique" holding the exact String "true" triggers the
        // duplicate query. Boolean.TRUE or "TRUE" are not matched.
        Object uniqueValue = propDescs[j].getValue("unique");
        if(uniqueValue != null && uniqueValue instanceof String &&
           ((String)uniqueValue).equals("true")) {

          // Setup a rule set to query with
          RuleSet ruleSet = new RuleSet();
          AndRuleTree show = new AndRuleTree();
          show.setTag("accepts");

          // The query is a single comparison: the target property compared against this new item's
          // value. It is wrapped in an AND tree tagged "accepts" and added as the rule set's
          // accept rule.
          RuleTree tree = new ComparisonRuleTree(1);

          // Add TargetRuleNode with name of property
          tree.addNode(new TargetRuleNode(propDescs[j].getName()));

          // Add a ConstantRuleNode with value of property from new item
          ConstantRuleNode constantNode = new ConstantRuleNode(mRepositoryItemState.getPropertyValue(propDescs[j].getName()));
          tree.addNode(constantNode);

          // Add the tree to the RuleSet
          show.addNode(tree);
          ruleSet.addAccept(show);

          // Query for the property.
          boolean found = false;
          RepositoryItemNode[] items = null;
          try {
            items = mRepositoryClient.listRepositoryItemsFromRuleSet(ruleSet.toString(), mRepositoryName,
              mRepositoryItemState.getItemDescriptorName());
            // Perform check for duplicates
            if(items!=null && items.length > 0) {
              found = true;
            }
          }
          catch(MaxQueryCountException mexc) {
            found = true;
          }
          catch(RepositoryException re) {
            System.err.println(re);
          }

          if(found) {
            if(duplicates)
              errorMsg.append(",");
            errorMsg.append(propDescs[j].getDisplayName());
            duplicates = true;
          }
        }
      }

      // Inform the user if there were duplicates
      if(duplicates) {
        Object[] args = { errorMsg.toString() };
        String msg = MessageFormat.format(UNIQUE_PROP_ERROR, args);
        DevOptionPane.showMessageDialog(DevApp.getMainFrame(), msg, UNIQUE_PROP_ERROR_TITLE,
                                        JOptionPane.ERROR_MESSAGE);
        return false;
      }

      // An ID that is blank or whitespace only counts as absent, and the repository is then given
      // a null ID. A folder path is prefixed with no separator added, so "/docs/" plus "a" gives
      // "/docs/a".
      if(isIDAvailable()) {
        // If this is a content repository, add the path to the ID field
        if(mContentFolderPath == null)
          mRepositoryItemState.setRepositoryId(mIDTextField.getText());
        else
          mRepositoryItemState.setRepositoryId(mContentFolderPath + mIDTextField.getText());
      }
      else
        mRepositoryItemState.setRepositoryId(null);

      // Check for modified date and creation date properties, setup their values
      DynamicPropertyDescriptor desc = mRepositoryItemState.getPropertyDescriptor(CREATION_DATE_PROPERTY);
      if(desc != null) {
        Class type = desc.getPropertyType();
        if(java.sql.Timestamp.class.isAssignableFrom(type)) {
          mRepositoryItemState.setPropertyValue(CREATION_DATE_PROPERTY, new java.sql.Timestamp(System.currentTimeMillis()));
        }
      }
      desc = mRepositoryItemState.getPropertyDescriptor(MODIFIED_DATE_PROPERTY);
      if(desc != null) {
        Class type = desc.getPropertyType();
        if(java.sql.Timestamp.class.isAssignableFrom(type)) {
          mRepositoryItemState.setPropertyValue(MODIFIED_DATE_PROPERTY, new java.sql.Timestamp(System.currentTimeMillis()));
        }
      }

      // Add the repository item

      mRepositoryItemState = mRepositoryClient.addRepositoryItem(mRepositoryItemState);

      return true;
    }
    catch(DuplicateIdException dre) {
      Object[] args = {
        dre.getItemDescriptorName(),
          dre.getId()
        };
      String msg = MessageFormat.format(DUPLICATE_ID_ERROR, args);
      DevOptionPane.showMessageDialog(this, msg, DUPLICATE_ID_TITLE, JOptionPane.ERROR_MESSAGE);
      // Remove the cache entry for this type of item, since we used a bad value in it.
      mItemCache.remove(mRepositoryItemState.getItemDescriptorName());
      mTreeComboBox.setSelectedIndex(mTreeComboBox.getSelectedIndex());
      return false;
    }
    catch(RepositoryException re) {
      if(re.getSourceException() instanceof java.sql.DataTruncation) {
        DevOptionPane.showMessageDialog(DevApp.getMainFrame(), TRUNCATION_ERROR,
                                        TRUNCATION_ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
      }
      else {
        DevOptionPane.showMessageDialog(this, re.toString(), BEAN_CREATION_ERROR,
                                        JOptionPane.ERROR_MESSAGE);
        re.printStackTrace();
      }
      // Remove the cache entry for this type of item, since we used a bad value in it.
      mItemCache.remove(mRepositoryItemState.getItemDescriptorName());
      mTreeComboBox.setSelectedIndex(mTreeComboBox.getSelectedIndex());
      return false;
    }
  }

  //----------------------------------------
  // Utility Methods
  //----------------------------------------

  public boolean isOptionSet(int pOptions) {
    // True only when every bit in pOptions is also set in mOptions. With mOptions = SHOW_ID_FIELD
    // | ID_REQUIRED (0x03), asking for ID_REQUIRED (0x02) gives 0x03 & 0x02 = 0x02, so true. A
    // zero argument always returns true.
    return ((mOptions & pOptions) == pOptions);
  }

  private boolean isIDAvailable() {
    // If there is no text field, the ID cannot be set
    if(mIDTextField == null)
      return false;

    String value = mIDTextField.getText();
    return value != null && value.trim().length() > 0;
  }

  private void updateOkState() {

    // With ID_REQUIRED, OK needs both a non-blank ID and an item state. Otherwise OK needs only an
    // item state.
    if(isOptionSet(ID_REQUIRED))
      // user must have input ID before OK is enabled.
      getOkButton().setEnabled(isIDAvailable() && (mRepositoryItemState != null));
    else
      // user does not have to input ID
      getOkButton().setEnabled(mRepositoryItemState != null);
  }

  private void setTableLabel(String pItemName) {
    // mTableLabel is created lazily because initComponents calls this before adding the label to
    // the layout.
    if(mTableLabel == null) {
      mTableLabel = new DevLabel("");
    }

    // A null name shows the localized default type name in the table label.
    if(pItemName == null)
      pItemName = TABLE_LABEL_DEFAULT_ITEM_NAME;

    mTableLabel.setText(MessageFormat.format(TABLE_LABEL_TITLE, pItemName));

  }

  // Sets the bean to be displayed in the panel.
  private void setRepositoryItemState(RepositoryItemState pState) {
    mRepositoryItemState = pState;
    try {
      if(mBeanDisplay != null) {
        mBeanDisplay.setBean(pState);
      }
    }
    catch (IntrospectionException exc) {
      exc.printStackTrace();
    }
    catch (PropertyNotFoundException pexc) {
      pexc.printStackTrace();
    }
  }


  //----------------------------------------
  // Interface Implementations
  //----------------------------------------

  /**
     Per the ActionListener interface, this is called whenever an event occurs
     in the helper components of this instance.
  */
  public void actionPerformed(ActionEvent evt) {

    // Events fired while init() sets the selection programmatically are ignored here.
    if(! mListenForComboEvents)
      return;

    // All events will be from the combo box.  Find out what the user
    // selected from there.
    RepositoryTreeNode treeObj = mTreeComboBox.getSelectedNode();
    RepositoryViewNode rvn = (RepositoryViewNode)treeObj.getUserObject();

    // See if this is a read-only view representing a single descriptor.
    // If so, show an un-editable label and return.
    if(rvn.isReadOnly()) {
      mBeanDisplayPanel.add(new JLabel(MessageFormat.format(NOT_CREATABLE_LABEL, rvn.toString())), BorderLayout.CENTER);
      mRepositoryItemState = null;
      updateOkState();
      return;
    }

    UIUtilities.startBusyOperation(this);
    try {
      RepositoryItemDescriptor rid = mRepositoryClient.getRepositoryItemDescriptor(mRepositoryName, rvn.getName());

      // Cached states are keyed by item descriptor name
      RepositoryItemState ris =
        (RepositoryItemState)mItemCache.get(rid.getItemDescriptorName());

      if(ris == null) {
        // If creation fails, ris stays null and is not cached. setRepositoryItemState(null) then
        // leaves the OK button disabled, and the next selection of this type tries again.
        try {
          ris = mRepositoryClient.createRepositoryItem(mRepositoryName, null, rid.getItemDescriptorName());
          mItemCache.put(rid.getItemDescriptorName(), ris);
        }
        catch(RepositorySecurityException rse) {
          ACLAlert.securityViolation(rse.getMessage());
          ris = null;
        }
        catch(Exception e) {
          DevOptionPane.showMessageDialog(this, e.toString(), BEAN_CREATION_ERROR,
                                          JOptionPane.ERROR_MESSAGE);
        }
      }

      // Check for a special bean display component. Use that if it is found
      if(mBeanDisplays != null &&
        !isBeanDisplayShowing(rid.getItemDescriptorName())) {
        mBeanDisplay = getBeanDisplay(rid.getItemDescriptorName());

        // The panel holds at most one child, the current scroll pane. Removing it first keeps the
        // CENTER slot with a single component, which the getComponent(0) cast below relies on.
        int numChildren = mBeanDisplayPanel.getComponentCount();
        if(numChildren == 1)
          mBeanDisplayPanel.remove(0);
        mBeanDisplayPanel.add(new JScrollPane((Component)mBeanDisplay), BorderLayout.CENTER);

        JViewport viewport = ((JScrollPane)mBeanDisplayPanel.getComponent(0)).getViewport();
        // The view is scrolled back to the top left so a reused display does not keep a scroll
        // offset left over from another type.
        viewport.setViewPosition(new Point(0, 0));
        viewport.setBackground(((Component)mBeanDisplay).getBackground());
      }
      // Set the detail editor managers on the display component if it supports them
      if(mBeanDisplay != null && mBeanDisplay instanceof DetailEditorDisplayComponent) {
        ((DetailEditorDisplayComponent)mBeanDisplay).setDetailEditorManagers(mDetailManagers);
      }
        
      setRepositoryItemState(ris);
    } finally {
      UIUtilities.endBusyOperation(this);
    }

    String labelText = rvn.getDisplayName();

    if(labelText != null)
      setTableLabel(labelText);
    else
      setTableLabel(rvn.getName());

    // Ensure the OK state reflects the current state.
    updateOkState();

    // Make sure new item properly fills the window
    getRootPane().revalidate();
  }


  //----------------------------------------
  // Methods related to getting a proper bean display component
  //----------------------------------------

  SingleBeanDisplayComponent getDefaultDisplay() {
    if(mDefaultDisplay == null) {
      // The default table is created once per dialog and shared by every descriptor that falls
      // back to it.
      mDefaultDisplay = new RepositoryItemTable();
    }
    return mDefaultDisplay;
  }

  SingleBeanDisplayComponent getBeanDisplay(String pDescripName) {
    // Look up a display registered for this descriptor
    Object o = mBeanDisplays.get(pDescripName);
    SingleBeanDisplayComponent beanDisplay = (SingleBeanDisplayComponent) o;

    // If the map had a display for this item, return it; if it is currently
    // showing, return a new instance of its class instead.
    if(beanDisplay != null) {
      // One component instance cannot sit in two visible containers. A display already on screen
      // is replaced by a new instance of its class, which needs a public no-argument constructor;
      // otherwise the shared default table is used.
      if(beanDisplay instanceof Component &&
        ((Component)beanDisplay).isShowing()) {
        try {
          SingleBeanDisplayComponent newBeanDisplay =
            (SingleBeanDisplayComponent)beanDisplay.getClass().newInstance();
          beanDisplay = newBeanDisplay;
        }
        catch(Exception exc) {
          // If something went wrong use the default display
          beanDisplay = (SingleBeanDisplayComponent)getDefaultDisplay();
        }
      }
      return beanDisplay;
    }

    String foundDescripName = null;
    if(beanDisplay == null) {
      // Pick the display of the most specific registered descriptor this one derives from
      Iterator entries = mBeanDisplays.entrySet().iterator();
      while (entries.hasNext()) {
        Map.Entry entry = (Map.Entry) entries.next();
        String nextDescripName = (String)entry.getKey();
        SingleBeanDisplayComponent nextBeanDisplay = (SingleBeanDisplayComponent)entry.getValue();
        // From the registered descriptors that pDescripName derives from, the most specific one
        // wins. A candidate replaces the current choice when the current choice is assignable from
        // it. With A registered, B extending A registered, and C extending B requested, B's
        // display is chosen whatever the map order.
        if(mRepositoryClient.isDescriptorAssignableFrom(mRepositoryName,
                                                        nextDescripName, pDescripName)) {
          if(foundDescripName == null ||
            mRepositoryClient.isDescriptorAssignableFrom(mRepositoryName,
                                                         foundDescripName, nextDescripName)) {
            beanDisplay = nextBeanDisplay;
            foundDescripName = nextDescripName;
          }
        }
      }

      // If no special component was found, use a default display
      if(beanDisplay == null) {
        beanDisplay = getDefaultDisplay();
      }

      // cache the display
      mBeanDisplays.put(pDescripName, beanDisplay);
    }

    return beanDisplay;
  }

  private boolean isBeanDisplayShowing(String pDescripName) {
    if(mBeanDisplays != null) {
      SingleBeanDisplayComponent beanDisplay = (SingleBeanDisplayComponent)mBeanDisplays.get(pDescripName);
      if(beanDisplay instanceof Component &&
        ((Component)beanDisplay).isShowing())
        return true;
    }
    return false;
  }

  //----------------------------------------
  // Public static methods for creating beans
  //----------------------------------------

  /**
   * Displays a RepositoryItemCreator dialog box.
   **/

  public static RepositoryItemCreator createBean(Window pParent,
                                                 ProjectModel pModel,
                                                 String pRepositoryName,
                                                 String[] pViews, int pOptions) {

    return createBean(pParent, pModel, pRepositoryName, pViews, pOptions, null, null, null);
  }
  public static RepositoryItemCreator createBean(Window pParent,
                                                 ProjectModel pModel,
                                                 String pRepositoryName,
                                                 String[] pViews, int pOptions, String pFolderPath,
                                                 Map pSingleBeanComponents) {

    return createBean(pParent, pModel, pRepositoryName, pViews, pOptions, pFolderPath, pSingleBeanComponents,
      null);
  }
  public static RepositoryItemCreator createBean(Window pParent,
                                                 ProjectModel pModel,
                                                 String pRepositoryName,
                                                 String[] pViews, int pOptions, String pFolderPath,
                                                 Map pSingleBeanComponents, RepositoryItemState pState) {
    UIUtilities.startBusyOperation(pParent);

    RepositoryItemCreator creator = null;
    try {
      // Any parent that is not a Frame is cast to Dialog, so pParent must be one of the two.
      if (pParent instanceof Frame) {
        creator = new RepositoryItemCreator((Frame) pParent, pModel, pRepositoryName, pViews, pOptions,
          pFolderPath, pSingleBeanComponents, pState);
      } else {
        creator = new RepositoryItemCreator((Dialog) pParent, pModel, pRepositoryName, pViews, pOptions,
          pFolderPath, pSingleBeanComponents, pState);
      }

      // Size and location are static, so every creator dialog opens where and how large the last
      // one closed.
      creator.setSize(mSize);

      if (mLocation != null) {
        creator.setLocation(mLocation);
      }
      else {
        UIUtilities.positionDialog(creator);
      }
    }
    finally {
      UIUtilities.endBusyOperation(pParent);
    }

    // show() blocks until the modal dialog closes. The size and location are recorded afterwards
    // whether the user pressed OK or cancelled.
    creator.show(); // Modal show

    // record the new dimensions of the picker.
    recordSize(creator.getSize());
    recordLocation(creator.getLocation());

    // A cancelled or closed dialog yields null, and callers must check for it before reading the
    // item state.
    if(creator.isOk()) {
      return creator;
    }
    else {
      return null;
    }
  }

  public static void recordSize(Dimension pSize) {
    // Sizes below 200 by 200 in either dimension are not recorded, so a shrunken dialog does not
    // shrink the next one.
    if(pSize.width >= MIN_WIDTH && pSize.height >= MIN_HEIGHT) {
      mSize = pSize;
    }
  }

  public static void recordLocation(Point pLocation) {
    mLocation = pLocation;
  }

  public static Dimension getRecordedSize() {
    return mSize;
  }

  public static Point getRecordedLocation() {
    return mLocation;
  }
}
