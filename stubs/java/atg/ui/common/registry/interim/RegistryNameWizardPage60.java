// Stand-in for the desktop client framework's registry tools: the wizard page naming a new
// registry item (folder tree and name field).
package atg.ui.common.registry.interim;

import atg.ui.common.DevApp;
import atg.ui.common.DevLabel;
import atg.ui.common.DevResourceBundleList;
import atg.ui.common.VirtualFilenameField;
import atg.ui.common.registry.explorer.RegistryExplorerTree;
import atg.ui.common.wizard.DefaultWizardPage50;
import java.awt.BorderLayout;
import java.text.MessageFormat;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Picks the folder (tree) and name (field) of a new item; the path is folder + "/" + name. A path
 * where an item already is does not validate; the page says so.
 */
public class RegistryNameWizardPage60 extends DefaultWizardPage50 {
  private final RegistryExplorerTree mTree = new RegistryExplorerTree();
  private final VirtualFilenameField mName = new VirtualFilenameField(true);
  private final DevLabel mLabel = new DevLabel("registryNameLabel");
  private final JLabel mTaken = new JLabel(" ");
  private String mRegistryName;
  private boolean mCreateModel;
  private String mPickerStem;
  private DevResourceBundleList mResources;

  /** The page. */
  public RegistryNameWizardPage60() {
    super("registryNamePage");
    setLayout(new BorderLayout(6, 6));
    add(new JScrollPane(mTree), BorderLayout.CENTER);
    JPanel p = new JPanel(new BorderLayout(6, 0));
    p.add(mLabel, BorderLayout.WEST);
    p.add(mName, BorderLayout.CENTER);
    p.add(mTaken, BorderLayout.SOUTH);
    add(p, BorderLayout.SOUTH);
    setFirstField(mName);
    mName.getDocument().addDocumentListener(new DocumentListener() {
      public void insertUpdate(DocumentEvent e) { changed(); }
      public void removeUpdate(DocumentEvent e) { changed(); }
      public void changedUpdate(DocumentEvent e) { changed(); }
    });
    mTree.addTreeSelectionListener(e -> changed());
  }

  void changed() {
    mTaken.setText(" ");
    if (mContentPanel != null) mContentPanel.updateButtons();
  }

  /** Sets the registry. */
  public void setRegistryName(String pName) { mRegistryName = pName; }

  /** The registry. */
  public String getRegistryName() { return mRegistryName; }

  /** Whether a model of the new item should be created (kept for callers). */
  public void setCreateModel(boolean pCreate) { mCreateModel = pCreate; }

  /** The folder tree. */
  public RegistryExplorerTree getTree() { return mTree; }

  /** Sets the resource stem of the texts. */
  public void setPickerStem(String pStem) {
    mPickerStem = pStem;
    if (mResources != null && mResources.hasKey(pStem + "NameLabel")) mLabel.setText(mResources.getString(pStem + "NameLabel"));
  }

  /** Sets the resources searched for texts. */
  public void setResources(DevResourceBundleList pResources) { mResources = pResources; }

  public String getTitle() {
    if (mResources != null && mPickerStem != null && mResources.hasKey(mPickerStem + "Title")) return mResources.getString(mPickerStem + "Title");
    return super.getTitle();
  }

  /** The name typed. */
  public String getItemName() { return mName.getText().trim(); }

  /** The path picked (folder + "/" + name), or null without a name. */
  public String getPathname() {
    String n = getItemName();
    if (n.isEmpty()) return null;
    String folder = mTree.getSelectedPath();
    if (folder == null || folder.isEmpty()) folder = "/";
    return folder.endsWith("/") ? folder + n : folder + "/" + n;
  }

  public boolean validatePage(boolean pFinish) {
    String path = getPathname();
    boolean taken = false;
    try {
      taken = path != null && getProjectModel() != null && getProjectModel().getRegistryClient().getTreeObject(mRegistryName, path) != null;
    } catch (atg.service.registry.RegistryException | RuntimeException e) { /* not found */ }
    mTaken.setText(taken ? MessageFormat.format(DevApp.getResourceString("registryItemExistsText"), path) : " ");
    return path != null && !taken;
  }
}
