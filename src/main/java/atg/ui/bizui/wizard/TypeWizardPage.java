package atg.ui.bizui.wizard;

import atg.core.util.ArraySorter;
import atg.core.util.SortOrder;
import atg.ui.common.model.ProjectModel;
import atg.ui.common.wizard.DefaultWizardPage50;
import atg.ui.repository.RepositoryComboBox;
import atg.ui.repository.RepositoryViewTree;
import atg.ui.repository.model.RepositoryClient;
import atg.ui.repository.model.RepositoryNode;
import atg.ui.repository.model.RepositoryViewNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * This is the wizard page that prompts users for a type for a new repository
 * item.
 */
public class TypeWizardPage
  extends DefaultWizardPage50
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/TypeWizardPage.java#3 $$Change: 1174377 $";

  private RepositoryNode mRepositoryNode = null;
  private String[] mViewNames = null;
  private TreePath mPath = null;

  private ComboBoxModel mComboBoxModel = null;
  RepositoryComboBox mRepositoryCombo;
  RepositoryViewTree mRepositoryView;

  /**
   * Constructor for TypeWizardPage.
   */
  public TypeWizardPage()
  {
    super("typePage");
  }

  public void setSource(RepositoryComboBox pRepositoryCombo)
  {
    mRepositoryCombo = pRepositoryCombo;
    setFirstField(mRepositoryCombo);
  }

  /**
   * Returns the repository combo box.
   * @beaninfo hidden: true
   */
  public RepositoryComboBox getSource()
  {
    return mRepositoryCombo;
  }

  public void setType(RepositoryViewTree pRepositoryView)
  {
    mRepositoryView = pRepositoryView;
    mRepositoryView.setShowsRootHandles(false);
  }

  /**
   * This method gets called anytime this wizard page is made visible. The
   * repository list is only loaded the first time.
   */
  public void pageShown()
  {
    // The model is built only on the first showing; later showings go straight to the superclass.
    if (mComboBoxModel != null)
    {
      super.pageShown();
      return;
    }
    // setType must have been called before the page is shown, since the view is used here without
    // a null check.
    ProjectModel model = mContentPanel.getProjectModel();
    mRepositoryView.setProjectModel(model);
    if (mRepositoryCombo != null)
    {
      RepositoryClient repositoryClient =
        (RepositoryClient)model.getTool("repositoryClient");
      RepositoryNode[] repositories = repositoryClient.listRepositories();
      SortOrder alpha = new SortOrder()
      {
        public static final String CLASS_VERSION =
          "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/TypeWizardPage.java#3 $$Change: 1174377 $";

        public int order(Object pObject1, Object pObject2)
        {
          RepositoryNode rn1 = (RepositoryNode)pObject1;
          RepositoryNode rn2 = (RepositoryNode)pObject2;
          return rn1.getName().compareTo(rn2.getName());
        }
      };
      // Repositories are sorted by name so the combo box lists them alphabetically.
      repositories = (RepositoryNode[])ArraySorter.sort(repositories, alpha);
      mComboBoxModel = new DefaultComboBoxModel(repositories);
      if (repositories != null)
        mRepositoryCombo.setModel(mComboBoxModel);
      // A preset repository wins; otherwise the first entry is selected so the wizard starts with
      // a default.
      if (mRepositoryNode != null)
      {
        mRepositoryCombo.setSelectedRepository(mRepositoryNode);
      }
      else
      {
        mRepositoryCombo.setSelectedIndex(0); // This is necessary so the
        // wizard can have a default
        // value to start out with
      }
    }
    // The view tree is filled before a stored type path is restored, so that path can be found.
    showSelectedViews();
    if (mPath != null)
    {
      mRepositoryView.setSelectionPath(mPath);
    }
    if (mRepositoryCombo != null)
    {
      // This listener is added only on the first showing because of the early return above.
      mRepositoryCombo.addActionListener(new ActionListener()
      {
        public static final String CLASS_VERSION =
          "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/TypeWizardPage.java#3 $$Change: 1174377 $";

        public void actionPerformed(ActionEvent e)
        {
          showSelectedViews();
        }
      });
    }
    super.pageShown();
  }

  void showSelectedViews()
  {
    RepositoryNode node = getSelectedRepository();
    String selectedRepository = mRepositoryView.getRepositoryName();
    // The tree is reloaded only when the selected repository differs from the one shown, so an
    // existing selection survives a repeated call.
    if (  (node != null)
        && (  (selectedRepository == null)
              || !selectedRepository.equals(node.getName())))
    {
      mRepositoryView.setRepositoryName(node.getName(), mViewNames);
      if (mRepositoryView.getRowCount() > 0)
      {
        int[] selectedRows = mRepositoryView.getSelectionRows();
        // An earlier selection is kept only if its row index is above 0; otherwise row 0 is
        // selected.
        if (  (selectedRows != null)
              && (selectedRows.length > 0)
              && (selectedRows[0] > 0))
        {
          mRepositoryView.setSelectionRow(selectedRows[0]);
        }
        else
        {
          mRepositoryView.setSelectionRow(0);
        }
      }
    }
  }

  /**
   * Returns the name of the repository selected on this wizard page, or null
   * if there is none.
   */

  public String getRepositoryName()
  {
    RepositoryNode node = getSelectedRepository();
    if (node != null)
      return node.getName();
    return null;
  }

  public String getRepositoryPathname()
  {
    RepositoryNode node = getSelectedRepository();
    if (node != null)
      return node.getRepositoryName();
    return null;
  }

  public String getRepositoryViewName()
  {

    // A selected view node wins; without one, the selected repository's default view is used, and
    // null if neither is available.
    DefaultMutableTreeNode node =
      (DefaultMutableTreeNode)mRepositoryView.getLastSelectedPathComponent();

    if ((node != null) && (node.getUserObject() instanceof RepositoryViewNode))
    {

      return ((RepositoryViewNode)node.getUserObject()).getName();
    }
    else
    {
      RepositoryNode repositoryNode = getSelectedRepository();
      if (repositoryNode != null)
        return repositoryNode.getDefaultView();
    }

    return null;
  }

  /**
   * Validates the page for completion.
   */
  public boolean validatePage(boolean pFinish)
  {
    // The page always validates, so it never blocks Next or Finish.
    return true;
  }

  /**
   * Sets the selected repository (if the repository combo box has not been
   * explicitly specified yet).
   * 
   */
  public void setSelectedRepository(RepositoryNode pRepositoryNode)
  {
    setSelectedRepository(pRepositoryNode, null);
  }

  /**
   * Sets the selected repository (if the repository combo box has not been
   * explicitly specified yet).
   * 
   */
  public void setSelectedRepository(
    RepositoryNode pRepositoryNode,
    String[] pViewNames)
  {
    // A null view name array is stored as given and later passed on when the repository tree is
    // loaded.
    mRepositoryNode = pRepositoryNode;
    mViewNames = pViewNames;
  }

  /**
   * Returns the repository combo box selected by the user on this wizard page.
   * If there is no repository combo box specified, return the repository node
   * that was specified.
   */
  public RepositoryNode getSelectedRepository()
  {
    // The combo box selection wins over a repository set in code once a combo box has been given.
    RepositoryNode node = null;
    if (mRepositoryCombo != null)
    {
      node = mRepositoryCombo.getSelectedRepository();
    }
    else
    {
      node = mRepositoryNode;
    }
    return node;
  }

  /**
   * Sets the selected type (if available).
   */
  public void setSelectedType(TreePath pPath)
  {
    mPath = pPath;
  }
}
