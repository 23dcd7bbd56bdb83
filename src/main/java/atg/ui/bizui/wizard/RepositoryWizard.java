/*
 * Builds and saves the configuration states of a simple file-monitoring repository: the repository
 * itself, its data store, one item descriptor, one property-descriptor state per property added in
 * the wizard, and a query cache. The constructor creates these states in a shared saver (mcss),
 * calling the abstract initialize() first and setInitialProperties() last. The folder page records
 * the monitored folder and fixes the repository's schedule and registry properties. The property
 * page edits the items in vecItems through a JList whose rows stay index-aligned with that vector,
 * then writes descriptor paths and new descriptor states; it reads the folder the folder page
 * stored, so the folder page must validate first. The name page checks the name against the
 * content-repository registry, names the repository, data store and query cache, and links them;
 * after a successful save the saver adds the repository to the registry.
 */
package atg.ui.bizui.wizard;

import atg.adapter.html.HTMLMetaDataStore;
import atg.adapter.html.SimpleRepository;
import atg.adapter.html.SimpleRepositoryItemDescriptor;
import atg.nucleus.ConfigurationConstant;
import atg.nucleus.ConfigurationProperty;
import atg.nucleus.ConfigurationRef;
import atg.nucleus.ConfigurationRefArray;
import atg.nucleus.ConfigurationRefProperty;
import atg.nucleus.ConfigurationState;
import atg.repository.RepositoryPropertyDescriptor;
import atg.repository.content.QueryCache;
import atg.ui.common.DevApp;
import atg.ui.common.DevButton;
import atg.ui.common.DevCheckBox;
import atg.ui.common.DevComboBox;
import atg.ui.common.DevErrorDialog;
import atg.ui.common.DevLabel;
import atg.ui.common.DevOptionPane;
import atg.ui.common.DevSecurityDialog;
import atg.ui.common.DevTextArea;
import atg.ui.common.DevTextField;
import atg.ui.common.FontUtilities;
import atg.ui.common.UIUtilities;
import atg.ui.common.VirtualFilenameField;
import atg.ui.common.model.ProjectModel;
import atg.ui.common.wizard.DefaultWizardPage;
import atg.ui.component.MultipleConfigurationStateSaver;
import atg.ui.component.model.ComponentTreeObject;
import atg.ui.component.wizard.ComponentWizard;
import atg.ui.document.DefaultDocumentConstraints;
import atg.ui.document.DocumentConstraintConstants;
import atg.ui.document.DocumentConstraints;
import atg.ui.document.DocumentFolderPicker;
import atg.ui.document.DocumentLayout;
import atg.ui.document.model.DocumentTreeObject;
import atg.ui.repository.model.RepositoryClient;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.Collator;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * A multi-page wizard that creates a simple repository. It defines the type
 * of object being edited, and specifies its wizard pages:
 * - monitored folder selection
 * - property descriptor entry
 * - repository name entry
 */
public abstract class RepositoryWizard
  extends ComponentWizard implements DocumentConstraintConstants
{
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/RepositoryWizard.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // Class Members
  //-------------------------------------
  public String        mValidateErrorText  = "RepositoryWizardDuplicateErrorText";
  /**
   * Resource key for the error title; SaveNamePage.validateWizard shows it with mValidateErrorText
   * when the typed name matches a registered repository.
   */
  public String        mValidateErrorTitle = "RepositoryWizardDuplicateErrorTitle";
  /**
   * Resource key whose resolved text is the stem SaveNamePage passes to getFreeNameLike to suggest
   * the default repository name.
   */
  public String        mFreeName           = "pccRepositoryWizardSimpleRepositoryName";
  /**
   * Resource key for the label above the repository name field on SaveNamePage.
   */
  public String        mReposName          = "pccReposWizardRepositoryName";
  /**
   * Folder whose components OutputPage2 lists as predefined descriptors; it is also the prefix for
   * their paths in propertyDescriptors, so it must end with a slash because names are appended
   * directly.
   */
  public String        mDescriptorsLocation= "/atg/adapter/html/descriptors/";
  /**
   * Class used for the data store state; the constructor reads this only after initialize(), so a
   * subclass can replace it there.
   */
  public Class         mDataStoreClass     = HTMLMetaDataStore.class;
  /**
   * Class used for the repository state, read by the constructor after initialize().
   */
  public Class         mRepositoryClass    = SimpleRepository.class;
  /**
   * Class used for the item descriptor state, read by the constructor after initialize().
   */
  public Class         mItemDescriptorClass= SimpleRepositoryItemDescriptor.class;
  /**
   * Component path stored as the data store's filenameFilter property.
   */
  public String        mFilenameFilter     = "/atg/adapter/html/HTMLFileFilter";
  /**
   * Stored as the item descriptor's itemDescriptorName property.
   */
  public String        mItemDescriptorTag  = "HTML";
  /**
   * Name under which the item descriptor state is saved; OutputPage1 also writes it into the
   * repository's itemDescriptor property, so both must agree.
   */
  public String        mItemDescriptorName = "HTMLItemDescriptor";
  /**
   * Prefix for resource keys (for example the wizard title key) and the stem every page passes to
   * its superclass.
   */
  static String WIZARD_STEM               = "RepositoryWizard";
  /**
   * Set by OutputPage1.validatePage and read by OutputPage2.validatePage; while it is null,
   * monitoredFiles is never set on the data store.
   */
  String               strMonitoredFilesDirectory = null;
          /**
           * Editable property records shared by OutputPage2 and FontCellRenderer; element i always
           * describes row i of the property list model, so every insert or removal must hit both.
           */
          Vector<RepositoryWizardItem>
                               vecItems            = new Vector<RepositoryWizardItem>();
  /**
   * Suffix for names of added properties; it only grows, even after a removal, so Add produces
   * newAttribute1, newAttribute2, newAttribute3 and so on within one wizard.
   */
  int                  mNewAttributeCount  = 1;

  //-------------------------------------
  // Member variables
  //-------------------------------------
  RegistryMultipleConfigurationStateSaver mcss    = null;
  /**
   * Repository state; OutputPage1 fills its fixed properties and SaveNamePage names it and links
   * its dataStore and queryCache.
   */
  ConfigurationState                   mSimpleRepository = null;
  /**
   * Data store state; its monitoredFiles property comes from the folder page and is written by
   * OutputPage2.validatePage.
   */
  ConfigurationState                   mDataStore  = null;
  /**
   * Item descriptor state; OutputPage2.validatePage sets its propertyDescriptors array.
   */
  ConfigurationState                   mItemDescriptor   = null;
  boolean                              mSetAsciiOptimize = true;
  /**
   * Name page that validateWizard delegates to; it must be non-null when validateWizard runs.
   */
  SaveNamePage snp = null;

  /**
   * Returns the first of strLikeName, strLikeName2, strLikeName3, ... whose last path segment
   * matches no entry of the registry's initialRepositories; suffix 1 is never used. Example: with
   * MyRepos and MyRepos2 registered, the loop tries MyRepos, then MyRepos2, then returns MyRepos3.
   * If the registry cannot be read or the property is not a reference array, the input comes back
   * unchanged.
   */
  public String getFreeNameLike(String strLikeName)
  {
    String strTestName = strLikeName;
    // Same registry path that isRepositoryNameAlreadyUsed reads, so a suggested name passes that
    // check unless the registry changes in between.
    String strRegPath = "/atg/registry/ContentRepositories";
    ConfigurationState csRegistry = null;
    try
    {
      csRegistry =
      getProjectModel().getComponentClient().getConfigurationState(strRegPath);
    }
    catch (atg.security.SecurityException e)
    {
      // After the dialog csRegistry stays null, so the method falls through and returns the
      // unmodified stem.
      DevSecurityDialog.showSecurityDialog(this, e);
    }
    if (csRegistry != null)
    {
      ConfigurationProperty cprop = csRegistry.getProperty("initialRepositories");
      if (cprop instanceof ConfigurationRefArray)
      {
        ConfigurationRefArray configarr = (ConfigurationRefArray) cprop;
        String[] strNames = configarr.getRefNames();
        String strStem = strLikeName;
        boolean bNameExists = true;
        int iNameCount = 1;
        // Each pass tries the next suffix; the loop ends because only finitely many names exist.
        while (bNameExists == true)
        {
          bNameExists = false;
          if (iNameCount == 1)
            strTestName = strStem;
          else
            strTestName = strStem + iNameCount;
          for (int iCount = 0; iCount < strNames.length && !bNameExists; iCount++)
          {
            // lastIndexOf gives -1 for a name with no slash, so the +1 makes substring start at 0
            // and compare the whole name.
            String strNameOnlyPart = strNames[iCount].substring(strNames[iCount].lastIndexOf("/")+1);
              if (strTestName.equals(strNameOnlyPart))
                bNameExists = true;
          }
          iNameCount++;
        }
      }
    }
    return strTestName;
  }



  /**
   * Exact, case-sensitive match of strTestName against the last path segment of each registered
   * repository. It returns false when the registry cannot be read, so a failed lookup never blocks
   * a name.
   */
  public boolean isRepositoryNameAlreadyUsed(String strTestName)
  {
    String strRegPath = "/atg/registry/ContentRepositories";
    ConfigurationState csRegistry = null;
    try
    {
      csRegistry =
      getProjectModel().getComponentClient().getConfigurationState(strRegPath);
    }
    catch (atg.security.SecurityException e)
    {
      DevSecurityDialog.showSecurityDialog(this, e);
    }
    if (csRegistry != null)
    {
      ConfigurationProperty cprop = csRegistry.getProperty("initialRepositories");
      if (cprop instanceof ConfigurationRefArray)
      {
        ConfigurationRefArray configarr = (ConfigurationRefArray) cprop;
        String[] strNames = configarr.getRefNames();
        for (int iCount = 0; iCount < strNames.length; iCount++)
        {
          String strNameOnlyPart = strNames[iCount].substring(strNames[iCount].lastIndexOf("/")+1);
          if (strTestName.equals(strNameOnlyPart))
          {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * This method allows you to change the locations
   */
  public abstract void initialize();

  /**
   * Sets up the initial properties once the configuration states exist.
   */
  public abstract void setInitialProperties();

  /**
   * Order matters: initialize() may change the m* fields before they are read here, and
   * setInitialProperties() runs last so the states it adjusts already exist. Any field
   * initializers a subclass declares have not yet run during this constructor.
   */
  public RepositoryWizard()
  {
    initialize();
    setTitle(DevApp.getResourceString(WIZARD_STEM + "Title"));
    setScaledWizardSize(new Dimension(420, 420));

    Class[] classes = { getComponentClass(), mDataStoreClass };
    mcss  = new RegistryMultipleConfigurationStateSaver();
    // Makes the saver list the written files; the subclass's displaySavedFileNames adds a
    // confirmation dialog after that list.
    mcss.setDisplayFileNames(true);

    mcss.setFolderPickerTitle(
      DevApp.getResourceString("reposCompFolderPickerTitle"));

    // The repository state is created now but only added to mcss in SaveNamePage.validateWizard,
    // under the chosen name.
    mSimpleRepository = createConfigurationState(mRepositoryClass);
    String[] aStrProps = { "documentRoot" };
    mDataStore = createConfigurationState(mDataStoreClass);
    // The data store resolves relative paths against the documentRoot property of the
    // /atg/dynamo/Configuration component, with "data" as its data directory.
    mDataStore.setProperty("relativePathParent",
                           new ConfigurationRefProperty(
    "/atg/dynamo/Configuration",
    aStrProps));
    mDataStore.setProperty("dataDirectory", new ConfigurationConstant("data"));
    mDataStore.setProperty("filenameFilter", new ConfigurationConstant(mFilenameFilter));
    // The item descriptor is the only state added to the saver here, because its save name is
    // fixed rather than derived from the repository name.
    mItemDescriptor = createConfigurationState(mItemDescriptorClass);
    mItemDescriptor.setProperty("itemDescriptorName",
                                new ConfigurationConstant(mItemDescriptorTag));
    mcss.addConfigurationState(mItemDescriptor, mItemDescriptorName);

    // Hands the saver to the base wizard, which uses it to write all collected states.
    setConfigurationStateSaver(mcss);

    setInitialProperties();
  }

  /**
   * Delegates the whole-wizard check to the name page, whose check also registers the repository,
   * data store and query cache states.
   */
  public boolean validateWizard()
  {
     return(snp.validateWizard());
  }

  //-----------------------------------------------------------------
  // A Wizard is composed from a set of panels.
  //-----------------------------------------------------------------

  /**
   * A panel to pick the folder whose files the repository monitors.
   */
  class OutputPage1 extends ComponentWizard.DefaultComponentWizardPage
  {
    public static final String CLASS_VERSION =
      "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/RepositoryWizard.java#3 $$Change: 1174377 $";

    /**
     * Shows the chosen folder with its leading and trailing slashes removed; it is a label, so the
     * folder picker is the only way to change it.
     */
    public DevLabel mLabel = null;

    /**
     * Creates the folder selection panel
     */
    public OutputPage1(String strTitle)
    {
      // Page number 1 and true are passed to the shared page base together with the wizard stem
      // and title resource label.
      super(RepositoryWizard.this,
        RepositoryWizard.WIZARD_STEM, strTitle, 1, true);
      // Specify the wizard stem and the title resource label.

      DocumentLayout dl = (DocumentLayout) getLayout();
      DefaultDocumentConstraints defcon = dl.getDefaultDocumentConstraints();
      // Leaves a double-height spacer above the folder row.
      defcon.getConstraintsForVerticalSpace(
        DefaultWizardPage.DEFAULT_WIZARD_SPACER_SIZE.height*2);

      mLabel = new DevLabel();
      mLabel.setBackground(this.getBackground());
      mLabel.setBorder(BorderFactory.createLoweredBevelBorder());
      int widthAndHeight = DEFAULT_WIZARD_ENTRY_SIZE.height;
      add(mLabel,
        defcon.getConstraintsForOnRight(
          DocumentConstraints.size(18, widthAndHeight + 10, 1, widthAndHeight), 0));

      // Opens the document folder picker; declared final so the listener can find its frame
      // ancestor.
      final JButton myButton= new DevButton("...", 2);
      add(myButton,
        defcon.getConstraintsForOnRight(
        DocumentConstraints.size(1, widthAndHeight, 1, widthAndHeight), 10));

      ActionListener buttpick = new ActionListener()
        {
          public final static String CLASS_VERSION =
            "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/RepositoryWizard.java#3 $$Change: 1174377 $";
          public void actionPerformed(ActionEvent e)
          {
            // Opens the picker at the current label text, or at an empty string when the label is
            // null.
            DocumentTreeObject dto = DocumentFolderPicker.getDocument(
            UIUtilities.getFrameAncestor(myButton),
             DevApp.getResourceString("reposDocPickerTitle"),
             RepositoryWizard.this.getProjectModel().getDocumentClient(),
              null != mLabel.getText() ? mLabel.getText() : "");
            // A null result means the picker was cancelled, so the label keeps its old value.
            if (null != dto)
            {
              String strTextForfield = null;
                strTextForfield = dto.getPathname();
              // Both slashes are trimmed for display: "/docs/news/" becomes "docs/news".
              if (strTextForfield.startsWith("/"))
                strTextForfield = strTextForfield.substring(1, strTextForfield.length());
              if (strTextForfield.endsWith("/"))
                strTextForfield = strTextForfield.substring(0, strTextForfield.length()-1);
              mLabel.setText(strTextForfield);
            }
          }
        };
      myButton.addActionListener(buttpick);
    }

    /**
     * In this case, the page is valid.
     *
     * @param pFinish boolean
     */
    public boolean validatePage(boolean pFinish)
    {
      // Always returns true, so an empty folder is accepted. It copies the label into
      // strMonitoredFilesDirectory and sets the repository's fixed item descriptor, group
      // registry, scheduler and refresh schedule.
      ConfigurationState cs = mSimpleRepository;
      if (mSimpleRepository != null)
      {
        // Stored even when empty; only a null value later stops OutputPage2 from setting
        // monitoredFiles.
        strMonitoredFilesDirectory = mLabel.getText();
        cs.setProperty("itemDescriptor",
                       new ConfigurationConstant(mItemDescriptorName));
        cs.setProperty("groupRegistry",
                       new ConfigurationConstant(
                       "/atg/registry/RepositoryGroups"));
        cs.setProperty("scheduler",
                       new ConfigurationConstant(
                       "/atg/dynamo/service/Scheduler"));
        cs.setProperty("updateSchedule",
                       new ConfigurationConstant("every 15 minutes"));
      }
      return true;
    }
  }

  class OutputPage2 extends ComponentWizard.DefaultComponentWizardPage
  {
    public static final String CLASS_VERSION =
      "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/RepositoryWizard.java#3 $$Change: 1174377 $";

    /**
     * Row whose values the editor controls currently show; valueChanged saves the controls into
     * this row's item before loading the newly selected one.
     */
    int        iCurrentSelection = -1;
    /**
     * Lists property names; its model rows are kept index-aligned with vecItems.
     */
    JList      theList           = null;
    JTextField jtfName           = null;
    JTextField jtfDisplayName    = null;
    JComboBox  combo             = null;
    JCheckBox  check1            = null;
    JCheckBox  check2            = null;
    JCheckBox  check3            = null;
    JTextArea  jtaDescription    = null;

    /**
     * Creates the property descriptor panel
     *
     * @param strTitle String
     */
    public OutputPage2(String strTitle)
    {
      super(RepositoryWizard.this,
            RepositoryWizard.WIZARD_STEM, strTitle, 1, true);

      // Use a document layout inside the panel to manage the components.
      int iMarginIndent = 25;
      int iThinLine = 2;

      // Localized type labels; items store the chosen label string, and OutputPage2.validatePage
      // turns it back into a Java class name.
      String[] comboItems =
      {
          DevApp.getResourceString("pccReposWizardComboString"),
          DevApp.getResourceString("pccReposWizardComboDate"),
          DevApp.getResourceString("pccReposWizardComboInteger"),
          DevApp.getResourceString("pccReposWizardComboLong"),
          DevApp.getResourceString("pccReposWizardComboFloat"),
          DevApp.getResourceString("pccReposWizardComboDouble"),
          DevApp.getResourceString("pccReposWizardComboBoolean")
      };
      combo = new DevComboBox(comboItems);
      check1 = new DevCheckBox("pccReposWizardReadOnly");
      check2 = new DevCheckBox("pccReposWizardTypeIsArray");
      check3 = new DevCheckBox("pccReposWizardTypeIsQueryable");
      jtaDescription = new DevTextArea("");

      DocumentLayout dl = (DocumentLayout) getLayout();
      DefaultDocumentConstraints defcon = dl.getDefaultDocumentConstraints();
      defcon.getConstraintsForVerticalSpace(
        DefaultWizardPage.DEFAULT_WIZARD_SPACER_SIZE.height);

      // Column One
      JPanel jpLeft = new JPanel(new DocumentLayout());
      add(jpLeft, defcon.getConstraintsForOnRight(
        DocumentConstraints.size(19, 10, 16, 0), 0));

      DefaultListModel model1 = new DefaultListModel();
      // Each component in mDescriptorsLocation becomes a predefined, non-extrinsic property row.
      ComponentTreeObject[] childObjs = RepositoryWizard.this.getProjectModel()
        .getComponentClient().listComponents(mDescriptorsLocation);
      for (int iDescriptorCount = 0; iDescriptorCount < childObjs.length; iDescriptorCount++)
      {
        String strStem = mDescriptorsLocation;
        ConfigurationState csTemp = null;
        try {
          // The descriptor is loaded by folder plus child name; the same name becomes the row
          // text.
          csTemp = RepositoryWizard.this.getProjectModel()
            .getComponentClient().getConfigurationState(strStem + childObjs[iDescriptorCount].getName());
        }
        catch (atg.security.SecurityException e)
        {
          DevSecurityDialog.showSecurityDialog(this, e);
          // Skips a descriptor the user may not read, so no item or row is created for it and the
          // two lists stay aligned.
          continue;
        }

        String strName = childObjs[iDescriptorCount].getName();
        // String concatenation turns an absent property into the text "null".
        String strDescription = "" + csTemp.getProperty("shortDescription");
        String strTypeRaw = "" + csTemp.getProperty("propertyType");
        String strType = null;
        // Keeps the part after the last dot and then strips a trailing "[]": "java.lang.String[]"
        // becomes "String[]", sets bMultple, and ends as "String".
        strTypeRaw = strTypeRaw.substring(
            strTypeRaw.lastIndexOf(".")+1, strTypeRaw.length());
        boolean bMultple = false;
        if (strTypeRaw.endsWith("[]"))
        {
          bMultple = true;
          strTypeRaw = strTypeRaw.substring(
            0, strTypeRaw.length() - 2);
        }
        // Maps the short class name to the matching combo label; any other type leaves strType
        // null.
        if      (strTypeRaw.equals("String"))
          strType = DevApp.getResourceString("pccReposWizardComboString");
        else    if (strTypeRaw.equals("Date"))
          strType = DevApp.getResourceString("pccReposWizardComboDate");
        else    if (strTypeRaw.equals("Integer"))
          strType = DevApp.getResourceString("pccReposWizardComboInteger");
        else    if (strTypeRaw.equals("Long"))
          strType = DevApp.getResourceString("pccReposWizardComboLong");
        else    if (strTypeRaw.equals("Float"))
          strType = DevApp.getResourceString("pccReposWizardComboFloat");
        else    if (strTypeRaw.equals("Double"))
          strType = DevApp.getResourceString("pccReposWizardComboDouble");
        else    if (strTypeRaw.equals("Boolean"))
          strType = DevApp.getResourceString("pccReposWizardComboBoolean");
        String strDisplayName = "" + csTemp.getProperty("displayName");
        String strWriteable = "" + csTemp.getProperty("writable"); // string
        String strQueryable = "" + csTemp.getProperty("queryable"); // string
        // Only the exact text "false" marks the property read-only; any other value, including a
        // missing one, leaves it writable.
        boolean bReadOnly = false;
        if (strWriteable.equals("false"))
          bReadOnly = true;
        // Queryable defaults to true and only the exact text "false" clears it.
        boolean queryable = true;
        if (strQueryable.equals("false"))
        	queryable = false;
        // Predefined items are created with extrinsic false, which makes them read-only in the
        // editor, italic in the list, and referenced by full path on save.
        vecItems.addElement(new RepositoryWizardItem(
        strName, strDisplayName, strType, bReadOnly,
            bMultple, strDescription, false, queryable));
      }
      // Fills the list model from vecItems in the same order, which sets up the row-to-item
      // alignment.
      for (int iCount = 0; iCount < vecItems.size(); iCount++)
      {
        RepositoryWizardItem rwi = vecItems.elementAt(iCount);
        model1.addElement(rwi.getName());
      }
      theList = new JList(model1);
      theList.setCellRenderer(new FontCellRenderer());
      // Writes the combo choice straight into the selected item; it also fires when valueChanged
      // loads an item, writing the same value back.
      ActionListener comboaction = new ActionListener()
      {
        public final static String CLASS_VERSION =
          "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/RepositoryWizard.java#3 $$Change: 1174377 $";
        public void actionPerformed(ActionEvent e)
        {
          int index = theList.getSelectedIndex();
          if (index > -1)
          {
            RepositoryWizardItem rwi = vecItems.elementAt(index);
            rwi.setType((String)combo.getSelectedItem());
          }
        }
      };
      combo.addActionListener(comboaction);
      jpLeft.add(UIUtilities.createScrollPane(theList),
        defcon.getConstraintsForOnRight(
          DocumentConstraints.size(16, 0, 18, 40), 0));
      defcon.nextRow();
      defcon.getConstraintsForVerticalSpace(6);
      final JButton jbAdd = new DevButton("pccReposWizardAdd");
      jpLeft.add(jbAdd,
        defcon.getConstraintsForOnRight(
          DocumentConstraints.size(19, 1, 14, 0), 0));
      final JButton jbRemove = new DevButton("pccReposWizardRemove");
      jpLeft.add(jbRemove,
        defcon.getConstraintsForOnRight(
          DocumentConstraints.size(19, 1, 14, 0), 2));

      // Define a card layout with two panels
      final CardLayout mCardLayout = new CardLayout();
      // The card panel holds the property editor and an empty page; the empty page shows until a
      // row is selected or Add is pressed.
      final JPanel mCardPanel = new JPanel(mCardLayout, false);
      mCardPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      add(mCardPanel, defcon.getConstraintsForOnRight(
        DocumentConstraints.size(19, 10, 16, 0), 20));

      // The attribute editor
      final JPanel jpRight = new JPanel(new DocumentLayout());
      mCardPanel.add(jpRight, "VisiblePage");

      // An empty page shown until an item is selected
      JPanel jpSsdlPane = new JPanel();
      mCardPanel.add(jpSsdlPane, "InvisiblePage");
      mCardLayout.show(mCardPanel, "InvisiblePage");

      // A standard spacer from the top edge
      defcon.getConstraintsForVerticalSpace(
        DefaultWizardPage.DEFAULT_WIZARD_SPACER_SIZE.height);

      jpRight.add(new DevLabel(DevApp.getResourceString("pccReposWizardName")),
        defcon.getConstraintsForOnRight(
          DocumentConstraints.size(14, 0, 14, 0), iMarginIndent));

      defcon.getConstraintsForVerticalSpace(iThinLine);
      defcon.nextRow();

      // Name editor; its document listener copies every edit into the selected row and item.
      jtfName = new VirtualFilenameField(true);
      jpRight.add(jtfName, defcon.getConstraintsForOnRight(
        DocumentConstraints.size(18,
      DocumentConstraintConstants.DEFAULT_WIZARD_INDENT_SIZE.width, 14, 0),
        iMarginIndent));

      // Appends an editable (extrinsic) item to vecItems and the model together, then selects it.
      // The selection triggers valueChanged, which saves the previous item and loads this one, and
      // setText then writes the same name back through the document listener.
      ActionListener addaction = new ActionListener()
      {
        public final static String CLASS_VERSION =
          "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/RepositoryWizard.java#3 $$Change: 1174377 $";
        public void actionPerformed(ActionEvent e)
        {
          mCardLayout.show(mCardPanel, "VisiblePage");
          DefaultListModel dlm = (DefaultListModel)theList.getModel();
          vecItems.addElement(new RepositoryWizardItem(
          "newAttribute"+mNewAttributeCount, "", "String", false, false,
          "", true, true));
          dlm.addElement("newAttribute"+mNewAttributeCount);
          theList.setSelectedIndex(dlm.size()-1);
          theList.ensureIndexIsVisible(dlm.size()-1);
          jtfName.setText("newAttribute"+mNewAttributeCount);
          // Incremented only after the name is used, so the next Add gets the next number.
          mNewAttributeCount++;
          jtfName.requestFocus();
          jtfName.selectAll();
        }
      };
      jbAdd.addActionListener(addaction);
      // Delete
      ActionListener removeaction = new ActionListener()
      {
        public final static String CLASS_VERSION =
          "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/RepositoryWizard.java#3 $$Change: 1174377 $";
        public void actionPerformed(ActionEvent e)
        {
          DefaultListModel dlm = (DefaultListModel)theList.getModel();
          int iSelIndex = theList.getSelectedIndex();
          if (iSelIndex >= 0)
          {
            dlm.removeElementAt(iSelIndex);
            vecItems.removeElementAt(iSelIndex);
            if (iSelIndex == dlm.size())
            {
              theList.setSelectedIndex(dlm.size()-1);
            }
            else
            {
              theList.setSelectedIndex(iSelIndex);
            }
          }
        }
      };
      jbRemove.addActionListener(removeaction);

      defcon.getConstraintsForVerticalSpace(
        DefaultWizardPage.DEFAULT_WIZARD_SPACER_SIZE.height);
      defcon.nextRow();
      jpRight.add(new DevLabel(DevApp.getResourceString("pccReposWizardDisplayName")),
        defcon.getConstraintsForOnRight(
          DocumentConstraints.size(14, 0, 14, 0), iMarginIndent));

      defcon.getConstraintsForVerticalSpace(iThinLine);
      defcon.nextRow();
      jtfDisplayName = new DevTextField("");
      jpRight.add(jtfDisplayName, defcon.getConstraintsForOnRight(
        DocumentConstraints.size(18,
      DocumentConstraintConstants.DEFAULT_WIZARD_INDENT_SIZE.width, 14, 0),
        iMarginIndent));

      // Save-then-load: the controls are written into the item at iCurrentSelection, then refilled
      // from the newly selected item.
      ListSelectionListener lsl = new ListSelectionListener()
      {
        public final static String CLASS_VERSION =
          "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/RepositoryWizard.java#3 $$Change: 1174377 $";
        public void valueChanged(ListSelectionEvent e)
        {
          // Skips intermediate events during a selection change, so saving and loading happen
          // once.
          if (e.getValueIsAdjusting())
            return;
          DefaultListModel dlm = (DefaultListModel)theList.getModel();
          mCardLayout.show(mCardPanel, "VisiblePage");
          int iSelIndex = iCurrentSelection;
          // The size check skips saving when the remembered row no longer exists, for example
          // after the last row was removed.
          if (iSelIndex >= 0 && iSelIndex < dlm.size())
          {
            // Now retrieve from controls and save to the ItemInfo
            RepositoryWizardItem rwi = vecItems.elementAt(iSelIndex);
            copyPropertyInfoInto(rwi);
          }
          // Now retrieve from the ItemInfo and restore the controls
          iSelIndex = theList.getSelectedIndex();
          iCurrentSelection = iSelIndex;
          if (iSelIndex >= 0)
          {
            RepositoryWizardItem rwi = vecItems.elementAt(iSelIndex);
            jtfDisplayName.setText(rwi.getDisplayName());
            combo.setSelectedItem(rwi.getType());
            check1.setSelected(rwi.getReadOnly());
            check2.setSelected(rwi.getMultiple());
            check3.setSelected(rwi.isQueryable());
            jtaDescription.setText(rwi.getDescription());
            boolean bIsEx = rwi.isExtrinsic();
            // Blank fields of predefined items get spaces so they show as filled;
            // copyPropertyInfoInto trims the display name, so a lone space still falls back to the
            // name.
            if (!bIsEx)
            {
              // Non-extrinsic items get placeholder text when empty
              if (jtfDisplayName.getText().equals(""))
                jtfDisplayName.setText(" ");
              if (jtaDescription.getText().equals(""))
                jtaDescription.setText(" \n ");
            }
            // Predefined items are greyed and locked; only items added in the wizard can be
            // edited.
            jtfName.setBackground(
              (bIsEx ? Color.white : Color.lightGray));
            jtfDisplayName.setBackground(
              (bIsEx ? Color.white : Color.lightGray));
            jtaDescription.setBackground(
              (bIsEx ? Color.white : Color.lightGray));
            jtfName.setForeground(
              (bIsEx ? Color.black : Color.darkGray));
            jtfDisplayName.setForeground(
              (bIsEx ? Color.black : Color.darkGray));
            jtaDescription.setForeground(
              (bIsEx ? Color.black : Color.darkGray));
            jtfName.setEditable(bIsEx);
            jtfDisplayName.setEditable(bIsEx);
            combo.setEnabled(bIsEx);
            check1.setEnabled(bIsEx);
            check2.setEnabled(bIsEx);
            check3.setEnabled(bIsEx);
            jtaDescription.setEditable(bIsEx);
          }
          // The name is set last, and its document listener writes it back into the row and item.
          if (iSelIndex >= 0)
            jtfName.setText((String)dlm.elementAt(iSelIndex));
          jtfName.requestFocus();
        }
         };
      theList.addListSelectionListener(lsl);

      // Keeps the selected row's text and its item's name equal to the name field on every insert,
      // removal or attribute change.
      DocumentListener doclisten = new DocumentListener()
      {
        public final static String CLASS_VERSION =
          "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/RepositoryWizard.java#3 $$Change: 1174377 $";
        public void insertUpdate(DocumentEvent e)
        {
          updateParam(e);
        }
        public void removeUpdate(DocumentEvent e)
        {
          updateParam(e);
        }
        public void changedUpdate(DocumentEvent e)
        {
          updateParam(e);
        }
        public void updateParam(DocumentEvent e)
        {
          Document d = e.getDocument();
          String strText = "";
          try
          {
            // A Swing document's end position is one past its length, so subtracting 1 reads the
            // whole text; on a bad location strText stays empty.
            strText = d.getText(0, d.getEndPosition().getOffset() - 1);
          }
          catch (BadLocationException crap)
          {
          }
          DefaultListModel dlm = (DefaultListModel)theList.getModel();
          if (theList.getSelectedIndex() >= 0)
            dlm.setElementAt(strText, theList.getSelectedIndex());
          theList.repaint();
          // Also, update the corresponding RepositoryWizardItem
          int iSelIndex = theList.getSelectedIndex();
          if (iSelIndex >= 0)
          {
            RepositoryWizardItem rwi = vecItems.elementAt(iSelIndex);
            rwi.setName(strText);
          }
        }
      };
      jtfName.getDocument().addDocumentListener(doclisten);
      defcon.getConstraintsForVerticalSpace(
        DefaultWizardPage.DEFAULT_WIZARD_SPACER_SIZE.height);
      defcon.nextRow();
      jpRight.add(new DevLabel(DevApp.getResourceString("pccReposWizardPropertyType")),
        defcon.getConstraintsForOnRight(
          DocumentConstraints.size(14, 0, 14, 0), iMarginIndent));
      defcon.getConstraintsForVerticalSpace(iThinLine);
      defcon.nextRow();
      // With no row selected yet, the combo listener fired here changes no item.
      combo.setSelectedIndex(0);
      jpRight.add(combo, defcon.getConstraintsForOnRight(
        DocumentConstraints.size(18,
      DocumentConstraintConstants.DEFAULT_WIZARD_INDENT_SIZE.width, 14, 0),
        iMarginIndent));
      defcon.getConstraintsForVerticalSpace(
        DefaultWizardPage.DEFAULT_WIZARD_SPACER_SIZE.height);
      defcon.nextRow();
      check1.setFont(FontUtilities.getDefaultFont());
      check2.setFont(FontUtilities.getDefaultFont());
      check3.setFont(FontUtilities.getDefaultFont());
      // The array box is placed above the read-only box, and the queryable box goes below both.
      jpRight.add(check2, defcon.getConstraintsForOnRight(
        DocumentConstraints.size(16, 0, 14, 0), iMarginIndent));
      defcon.nextRow();
      jpRight.add(check1, defcon.getConstraintsForOnRight(
        DocumentConstraints.size(16, 0, 14, 0), iMarginIndent));
      defcon.nextRow(); // queryable
      jpRight.add(check3, defcon.getConstraintsForOnRight(
          DocumentConstraints.size(16, 0, 14, 0), iMarginIndent));
      defcon.getConstraintsForVerticalSpace(
        DefaultWizardPage.DEFAULT_WIZARD_SPACER_SIZE.height);
      defcon.nextRow();
      jpRight.add(new DevLabel(DevApp.getResourceString("pccReposWizardDescription")),
        defcon.getConstraintsForOnRight(
          DocumentConstraints.size(14, 0, 14, 0), iMarginIndent));
      defcon.getConstraintsForVerticalSpace(iThinLine);
      defcon.nextRow();
      jpRight.add(UIUtilities.createScrollPane(jtaDescription),
        defcon.getConstraintsForOnRight(
          DocumentConstraints.size(18, iMarginIndent, 18,
      DocumentConstraintConstants.DEFAULT_WIZARD_SPACER_SIZE.height),
        iMarginIndent));

      jpRight.setBorder(BorderFactory.createEtchedBorder());

    }

    /**
     * Copies the editor controls into rwi. A display name that is empty after trimming is replaced
     * by the item's name: "  " for item price becomes "price".
     */
    void copyPropertyInfoInto(RepositoryWizardItem rwi)
    {
      String displayName = jtfDisplayName.getText();
      if (displayName.trim().length() == 0)
        displayName = rwi.getName();
      rwi.setDisplayName(displayName);
      rwi.setType((String)combo.getSelectedItem());
      rwi.setReadOnly(check1.isSelected());
      rwi.setMultiple(check2.isSelected());
      rwi.setQueryable(check3.isSelected());
      rwi.setDescription(jtaDescription.getText());
    }

    /**
     * Stores the edited property descriptors into the configuration states.
     *
     * @param pFinish boolean
     */
    public boolean validatePage(boolean pFinish)
    {
      // Flushes the row on screen first, because edits are otherwise saved only when the selection
      // changes.
      int index = theList.getSelectedIndex();
      if (index != -1)
      {
        RepositoryWizardItem rwi = vecItems.elementAt(index);
        copyPropertyInfoInto(rwi);
      }
      // monitoredFiles is written only after the folder page has validated and set the directory.
      if (strMonitoredFilesDirectory != null)
        mDataStore.setProperty("monitoredFiles",
                               new ConfigurationConstant(
                               strMonitoredFilesDirectory));
      // Predefined items are referenced by their full component path; added items by
      // "descriptors/" plus name, which is the same name under which their new states are saved
      // below.
      Vector<String> vecPropertyDescriptors = new Vector<String>();
      Enumeration e = vecItems.elements();
      while (e.hasMoreElements())
      {
        RepositoryWizardItem rwi = (RepositoryWizardItem) e.nextElement();
        if (!rwi.isExtrinsic())
          vecPropertyDescriptors.addElement(
            mDescriptorsLocation + rwi.getName());
        else
          vecPropertyDescriptors.addElement("descriptors/" + rwi.getName());
      }
      // And, store the rest of the descriptors
      if (!vecPropertyDescriptors.isEmpty())
      {
        String[] astrPropertyDescriptors =
          new String[vecPropertyDescriptors.size()];
        vecPropertyDescriptors.copyInto(astrPropertyDescriptors);
        mItemDescriptor.setProperty("propertyDescriptors",
                                    new ConfigurationConstant(
                                    astrPropertyDescriptors));
      }
      // Second pass: builds a property-descriptor state only for items added in the wizard.
      e = vecItems.elements();
      while (e.hasMoreElements())
      {
        RepositoryWizardItem rwi = (RepositoryWizardItem) e.nextElement();
        if (rwi.isExtrinsic())
        {
          ConfigurationState lConfigurationState = RepositoryWizard.this.createConfigurationState(
            RepositoryPropertyDescriptor.class);
          mcss.addConfigurationState(lConfigurationState,
            "descriptors/" + rwi.getName());

          lConfigurationState.setProperty("name",
            new ConfigurationConstant(rwi.getName()));
          lConfigurationState.setProperty("displayName",
            new ConfigurationConstant(rwi.getDisplayName()));
          String strType = null;
          // A Collator compares the stored localized label with each combo label to recover the
          // class name; with the array box checked, for example, String becomes
          // java.lang.String[].
          Collator myCollator = Collator.getInstance();
          if (myCollator.compare(rwi.getType(),DevApp.getResourceString("pccReposWizardComboString")) == 0)
            strType = "java.lang.String";
          else if (myCollator.compare(rwi.getType(),DevApp.getResourceString("pccReposWizardComboDate")) == 0)
            strType = "java.util.Date";
          else if (myCollator.compare(rwi.getType(),DevApp.getResourceString("pccReposWizardComboInteger")) == 0)
            strType = "java.lang.Integer";
          else if (myCollator.compare(rwi.getType(),DevApp.getResourceString("pccReposWizardComboLong")) == 0)
            strType = "java.lang.Long";
          else if (myCollator.compare(rwi.getType(),DevApp.getResourceString("pccReposWizardComboFloat")) == 0)
            strType = "java.lang.Float";
          else if (myCollator.compare(rwi.getType(),DevApp.getResourceString("pccReposWizardComboDouble")) == 0)
            strType = "java.lang.Double";
          else if (myCollator.compare(rwi.getType(),DevApp.getResourceString("pccReposWizardComboBoolean")) == 0)
            strType = "java.lang.Boolean";
          if (rwi.getMultiple())
            strType += "[]";
          lConfigurationState.setProperty("propertyType",
            new ConfigurationConstant(strType));
          // Flags are stored as the strings "true" and "false", matching how descriptors are
          // parsed when loaded.
          if (rwi.isQueryable())
          	lConfigurationState.setProperty("queryable", new ConfigurationConstant("true"));
          else
          	lConfigurationState.setProperty("queryable", new ConfigurationConstant("false"));

          // writable is the inverse of the read-only box.
          if (rwi.getReadOnly())
            lConfigurationState.setProperty("writable",
              new ConfigurationConstant("false"));
          else
            lConfigurationState.setProperty("writable",
              new ConfigurationConstant("true"));
          lConfigurationState.setProperty("shortDescription",
            new ConfigurationConstant(rwi.getDescription()));
        }
      }
      return true;
    }
  }

  /**
   * This is a panel to enter the component name.
   * Common component name validation is provided
   */
  class SaveNamePage extends ComponentWizard.DefaultComponentWizardPage
  {
    public static final String CLASS_VERSION =
      "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/RepositoryWizard.java#3 $$Change: 1174377 $";

    /**
     * Name entered by the user; it also forms the data store and query cache names.
     */
    VirtualFilenameField mRepositoryName = null;

      /**
   * Panel to select name of the repository
   * @param pTitle to display as the wizard page title
   */
  public SaveNamePage(String pTitle)
      {
        super(RepositoryWizard.this, RepositoryWizard.WIZARD_STEM,
        pTitle, 1, true);

    DocumentLayout layout = (DocumentLayout) getLayout();
        DefaultDocumentConstraints defcon = layout.getDefaultDocumentConstraints();
        defcon.getConstraintsForVerticalSpace(
            DefaultWizardPage.DEFAULT_WIZARD_SPACER_SIZE.height*2);

        // A label and the name entry fields
    add(new DevLabel(DevApp.getResourceString(mReposName)),
        defcon.getConstraintsForOnRight(DocumentConstraints.size(14, 0, 14, 0), 0));
    defcon.nextRow();
        // The default is a name no registered repository uses at the time the page is built.
        String repositoryName =
          RepositoryWizard.this.getFreeNameLike(DevApp.getResourceString(mFreeName));
        mRepositoryName = new VirtualFilenameField(true);
        mRepositoryName.setText(repositoryName);
        add(mRepositoryName,
            defcon.getConstraintsForOnRight(DocumentConstraints.size(1, 150, 14, 0), 0));

  }

      /**
   * Checks that the repository name is unused and registers the
   * repository, data store and query cache configuration states.
   * @return true for success and false for abort
   */
  public boolean validateWizard()
  {
    // A registered name shows the error, puts focus on the field with its text selected, and
    // returns false to stop the wizard.
    if (true ==
      RepositoryWizard.this.isRepositoryNameAlreadyUsed(mRepositoryName.getText()))
    {
               	DevErrorDialog.showErrorDialog(mValidateErrorText,
                                         mValidateErrorTitle);
               	mRepositoryName.requestFocus();
               	mRepositoryName.selectAll();
               	return false;
             }
    // The repository becomes the saver's default state; for a name News the data store is saved as
    // NewsDataStore and the query cache as NewsQueryCache.
    mcss.addDefaultConfigurationState(mSimpleRepository,
                                      mRepositoryName.getText());

    // Also add the DataStore class
    String dataStoreName = mRepositoryName.getText() + "DataStore";
    mcss.addConfigurationState(mDataStore,dataStoreName);

    // Add repository cache
    ConfigurationState queryCacheConfig = RepositoryWizard.this.createConfigurationState(QueryCache.class);
    String queryCacheName = mRepositoryName.getText() + "QueryCache";

    mcss.addConfigurationState(queryCacheConfig, queryCacheName);

    if (mSimpleRepository != null)
      {
        // The references use the same names given to the saver, which links the repository to the
        // two states saved with it.
        mSimpleRepository.setProperty("dataStore", new ConfigurationRef(dataStoreName));
        mSimpleRepository.setProperty("queryCache", new ConfigurationRef(queryCacheName));
      }
    // Sets the saver's default file name to the repository name.
    mcss.setDefaultFileName(mRepositoryName.getText());

        return true;
      }
  }

  /**
   * Saver that, after writing all collected states, adds the saved repository to the registry and
   * confirms the save.
   */
  class RegistryMultipleConfigurationStateSaver
    extends MultipleConfigurationStateSaver
  {
    public static final String CLASS_VERSION =
      "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/RepositoryWizard.java#3 $$Change: 1174377 $";

    public RegistryMultipleConfigurationStateSaver()
    {
      super();
    }

    /**
     * Registers the saved component's path through the project's repositoryClient tool only when
     * the superclass save returns a node; a null result is passed through without registering.
     */
    public ComponentTreeObject save(Frame mParent,
                                    ProjectModel model,
                                    ComponentTreeObject parent)
      throws atg.security.SecurityException
    {
      ComponentTreeObject ret =
        super.save(mParent, model, parent);
      if (ret != null)
      {
        RepositoryClient repositoryClient =
          (RepositoryClient) RepositoryWizard.this.getProjectModel().getTool("repositoryClient");

        repositoryClient.addRepositoryToRegistry(ret.getPathname());
      }
      return ret;
    }

    /**
     * Shows a confirmation message after the superclass lists the saved files.
     */
    public void displaySavedFileNames()
    {
      super.displaySavedFileNames();
      DevOptionPane.showMessageDialog(DevApp.getMainFrame(),
          DevApp.getResourceString("stateSaverDCCRepository"),
          DevApp.getResourceString("stateSaverFilesConfirmMessage"),
          JOptionPane.INFORMATION_MESSAGE);
    }
  }

    /**
     * Edit record for one property row. Extrinsic means it was added in the wizard and gets its
     * own descriptor state; otherwise it was loaded from mDescriptorsLocation and is referenced by
     * path. The type field holds the localized combo label, not a class name.
     */
    class RepositoryWizardItem
    {
      public static final String CLASS_VERSION =
      "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/RepositoryWizard.java#3 $$Change: 1174377 $";

      String  strName;
      String  strDisplayName;
      String  strType;
      boolean bReadOnly;
      boolean bMultiple;
      String  strDescription;
      boolean bExtrinsic;
      boolean mQueryable;


      public RepositoryWizardItem( String  strName, String  strDisplayName,
                               String  strType, boolean bReadOnly,
                               boolean bMultiple, String  strDescription,
                               boolean bEx, boolean pQueryable )
      {
        this.strName        = strName;
        this.strDisplayName = strDisplayName;
        this.strType        = strType;
        this.bReadOnly      = bReadOnly;
        this.bMultiple      = bMultiple;
        this.strDescription = strDescription;
        bExtrinsic     = bEx;
        mQueryable = pQueryable;
      }


      /**
       * Gets the name
       *
       * @return String
       */
      public String getName()
      {
        return strName;
      }

      /**
       * Sets the name
       *
       * @param pName String
       */
      public void setName(String pName)
      {
        strName = pName;
      }

      /**
       * Gets the display name
       *
       * @return String
       */
      public String getDisplayName()
      {
        return strDisplayName;
      }

      /**
       * Sets the display name
       *
       * @param pDisplayName String
       */
      public void setDisplayName(String pDisplayName)
      {
        strDisplayName = pDisplayName;
      }

      /**
       * Gets the type
       *
       * @return String
       */
      public String getType()
      {
        return strType;
      }

      /**
       * Sets the type
       *
       * @param pType String
       */
      public void setType(String pType)
      {
        // Takes a combo label such as the localized String entry; validatePage maps it to a class
        // name.
        strType = pType;
      }

      /**
       * Gets whether this is read only or not
       *
       * @return boolean
       */
      public boolean getReadOnly()
      {
        return bReadOnly;
      }

      /**
       * Sets whether this is read only or not
       *
       * @param pReadOnly boolean
       */
      public void setReadOnly(boolean pReadOnly)
      {
        bReadOnly = pReadOnly;
      }

      /**
       * Gets whether the repository item is multiple or not
       *
       * @return boolean
       */
      public boolean getMultiple()
      {
        return bMultiple;
      }

      /**
       * Sets whether the repository item is multiple or not
       *
       * @param pMultiple boolean
       */
      public void setMultiple(boolean pMultiple)
      {
        bMultiple = pMultiple;
      }

      /**
       * Gets the description
       *
       * @return String
       */
      public String getDescription()
      {
        return strDescription;
      }

      /**
       * Sets the description
       *
       * @param pDescription String
       */
      public void setDescription(String pDescription)
      {
        strDescription = pDescription;
      }

      /**
       * Gets whether this item is extrinsic
       *
       * @return boolean
       */
      public boolean isExtrinsic()
      {
        return bExtrinsic;
      }


  	/**
  	 * Returns whether this item is queryable.
  	 */
  	public boolean isQueryable()
  	{
  		return mQueryable;
  	}

  	/**
  	 * Sets whether this designated item can be queried.
  	 */
  	public void setQueryable(boolean pQueryable)
  	{
  		mQueryable = pQueryable;
  	}

    }

    /**
     * Draws each property name, in italics for predefined items and in the default font for items
     * added in the wizard.
     */
    private class FontCellRenderer extends JLabel
      implements ListCellRenderer
    {
      public static final String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/RepositoryWizard.java#3 $$Change: 1174377 $";

      public FontCellRenderer() {
        super();
      }
      public Component getListCellRendererComponent(
        JList list, Object value, int index, boolean isSelected, boolean
        cellHasFocus) {

        if (isSelected) {
          setForeground(list.getSelectionForeground());
          setBackground(list.getSelectionBackground());
        }
        else {
          setForeground(list.getForeground());
          setBackground(list.getBackground());
        }
        // A JLabel is transparent by default, so without this the selection background would not
        // paint.
        setOpaque(true);
        setText(null == value ? "" : value.toString());
        RepositoryWizardItem rwi = null;
        // The index is checked against vecItems before reading it; when it is out of range the
        // font from the previous cell is reused.
        if (index < vecItems.size() && index != -1)
        {
          rwi = vecItems.elementAt(index);
          if (!rwi.isExtrinsic())
            setFont(FontUtilities.getDefaultItalicFont());
          else
            setFont(FontUtilities.getDefaultFont());
        }
        return this;
      }
    }
  }
