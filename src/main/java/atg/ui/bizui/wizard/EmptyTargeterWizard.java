/*
 * Builds a one-page wizard that creates a targeter configuration from a name, an optional
 * description, a repository and a repository view, saves it through the project's component
 * client, then opens it in a component editor. The wizard's validateWizard delegates to the single
 * TargetingPage made in addPages. Page and wizard share the bValidateOK flag: updateOkStatus sets
 * it from whether a name has been typed and refreshes the buttons, validatePage reports it, and
 * validateWizard returns it after trying the save.
 */
package atg.ui.bizui.wizard;

import atg.nucleus.ConfigurationConstant;
import atg.nucleus.ConfigurationException;
import atg.nucleus.ConfigurationRef;
import atg.nucleus.ConfigurationState;
import atg.targeting.DynamicContentTargeter;
import atg.ui.bizui.model.TargeterClient;
import atg.ui.common.DevApp;
import atg.ui.common.DevErrorDialog;
import atg.ui.common.DevLabel;
import atg.ui.common.DevOptionPane;
import atg.ui.common.DevSecurityDialog;
import atg.ui.common.DevTextArea;
import atg.ui.common.FontUtilities;
import atg.ui.common.VirtualFilenameField;
import atg.ui.common.model.ProjectModel;
import atg.ui.common.wizard.DefaultWizardPage;
import atg.ui.component.ComponentEditor;
import atg.ui.component.model.ComponentClient;
import atg.ui.component.model.ComponentTreeObject;
import atg.ui.component.wizard.ComponentWizard;
import atg.ui.document.DefaultDocumentConstraints;
import atg.ui.document.DocumentConstraintConstants;
import atg.ui.document.DocumentConstraints;
import atg.ui.document.DocumentLayout;
import atg.ui.repository.RepositoryComboBox;
import atg.ui.repository.RepositoryViewTree;
import atg.ui.repository.model.RepositoryClient;
import atg.ui.repository.model.RepositoryNode;
import atg.ui.repository.model.RepositoryViewNode;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.IntrospectionException;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * 
 * The following class implements a user interface that wizards the user through the
 * 
 * creation of an empty targeter extension to the configuration layer.
 * 
 */

public class EmptyTargeterWizard extends ComponentWizard
  implements DocumentConstraintConstants 
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/EmptyTargeterWizard.java#3 $$Change: 1174377 $";

  final static String WIZARD_STEM = "emptyTargeterWizard";
  /**
   * Written by the page's updateOkStatus and its catch blocks, read by validatePage and both
   * validateWizard methods.
   */
  boolean bValidateOK = false;
  /**
   * Set only in addPages, so addPages must run before validateWizard is called.
   */
  TargetingPage tp = null;

  public EmptyTargeterWizard()
  {
  	setTitle(DevApp.getResourceString("emptyTargeterWizardTitle"));
  }

  public ComponentTreeObject 
  saveComponentState(ProjectModel mModel, String strUniquePath, Frame mParent, ConfigurationState cs, ComponentTreeObject parent)
  {
  	// Saving is done by the page's validateWizard instead, so this hook returns no tree object.
  	return null;
  }

  public void addPages()
  {
  	addPage(tp = new TargetingPage("Page1"));
  }

  public boolean validateWizard()
  {
    return tp.validateWizard();
  }

  class TargetingPage extends ComponentWizard.DefaultComponentWizardPage
  {
    public static final String CLASS_VERSION =
      "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/EmptyTargeterWizard.java#3 $$Change: 1174377 $";

    /**
     * Used as both the minimum and the preferred size of the view tree's scroll pane.
     */
    final Dimension LIST_SIZE = DevApp.getResourceSize("pccNewTargeterListSize");
  protected boolean mNameFieldDirty = false;

  TargeterClient mTargeterClient;
    JTextField  	 		mName;
  JTextArea      mDescription;
  JScrollPane    mDescScroll;
    RepositoryComboBox	mRepositoryCombo;
    RepositoryViewTree	mViewTree;
  protected ProjectModel	mModel;
    RepositoryClient		mRepositoryClient;

  public boolean validatePage(boolean pFinish)
  {
  	// Ignores whether the page is finishing and just reports the shared flag.
  	return bValidateOK;
  }

  public boolean validateWizard()
  {
    String strFilesSavedMessage;
    String strViewObjectPathname;
    String description = getDescription();
    String reposPath = getRepositoryPathname();
    String viewName = getRepositoryViewName();
    
    // With a blank trimmed name nothing is saved and the current flag is returned as is.
    if(getViewObjectName().length() > 0)
    {
      try
      {
        ConfigurationState state = DynamicContentTargeter.createTargeterConfiguration();
        
        // The repository goes in as a reference to its pathname and the view as a plain constant
        // value.
        state.setProperty("repository", new ConfigurationRef(reposPath));
        state.setProperty("repositoryViewName", new ConfigurationConstant(viewName));

        // An empty or missing description is stored as an empty string.
        if(description != null && description.length() > 0)
          state.setDescription(description);
        else
          state.setDescription("");
        
        strViewObjectPathname = getViewObjectPathname();
        ComponentClient client = EmptyTargeterWizard.this.getProjectModel().getComponentClient();

        // With no repository selected the pathname is null, so nothing is saved and false is
        // returned.
        if (strViewObjectPathname == null)
          return false;
        if (strViewObjectPathname != null) 
        {
          try
          {
            // On a save failure the error dialog is shown and false returned, leaving the flag
            // unchanged.
            client.setConfigurationState(strViewObjectPathname, state);
          }
          catch (ConfigurationException exc)
          {
            DevErrorDialog.showErrorDialog("componentEditorSaveStateError", exc);
            return false;
          }
        }

        // The success message is the resource text followed by the new pathname and two newlines.
        strFilesSavedMessage = new String(DevApp.getResourceString("pccComponentCreatedString"));
        strFilesSavedMessage += strViewObjectPathname + "\n\n";
  	            
        DevOptionPane.showMessageDialog (DevApp.getMainFrame(), 
                                         strFilesSavedMessage, 
                                         DevApp.getResourceString("pccTargeterSaveMessage"), 
                                         JOptionPane.INFORMATION_MESSAGE);
  	         
        // display a Component Editor 
        ComponentTreeObject cto = EmptyTargeterWizard.this.getProjectModel().getComponentClient().getComponent(strViewObjectPathname);
        ComponentEditor ce = new ComponentEditor(EmptyTargeterWizard.this.getProjectModel());
      
        ce.showComponentEditor(cto);
      }
      catch (IntrospectionException exc)
      {
        // If anything in the try throws this, the flag is cleared so the wizard reports failure.
        bValidateOK = false;
      }
      catch (atg.security.SecurityException exc)
      {
        DevSecurityDialog.showSecurityDialog (this, exc);
        bValidateOK = false;
      }
    }
  
    // After a successful save this is the flag as last set by updateOkStatus.
    return bValidateOK;
  }
  public TargetingPage (String pTitle)
  {
    super (EmptyTargeterWizard.this, WIZARD_STEM,
           pTitle, 1, true);

    DefaultDocumentConstraints defcon =
      ((DocumentLayout) getLayout()).getDefaultDocumentConstraints();

    defcon.getConstraintsForVerticalSpace (DefaultWizardPage.DEFAULT_WIZARD_SPACER_SIZE.height);
    // The model must be set here before the tools are fetched and before getAvailableRepositories,
    // which reads mRepositoryClient, runs below.
    mModel = EmptyTargeterWizard.this.getProjectModel();
    mRepositoryClient = (RepositoryClient)
      mModel.getTool("repositoryClient");
    mTargeterClient = (TargeterClient)
      mModel.getTool("targeterClient");
  
    defcon.nextRow();
    
    // Created before updateOkStatus runs below, which reads this field's text.
    mName = new VirtualFilenameField(true);

    // Each key release re-evaluates whether a name exists and refreshes the buttons.
    mName.addKeyListener(new KeyAdapter() {
      public void keyReleased (KeyEvent e)
      {
        nameFieldChanged();
      }
    });
    
    mDescription = new DevTextArea(4, 25);
    mDescription.setLineWrap(true);
    mDescription.setWrapStyleWord(true);
    mDescription.setFont(FontUtilities.getDefaultFont());
    mDescScroll = new JScrollPane(mDescription, 
                                  JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                  JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    
    // With no repository list the combo is built empty, so getRepositoryName and
    // getRepositoryPathname return null.
    if( getAvailableRepositories() == null )
      mRepositoryCombo = new RepositoryComboBox();
    else
      mRepositoryCombo = new RepositoryComboBox(getAvailableRepositories());

    // The tree must exist before showSelectedViews is first called.
    mViewTree = new RepositoryViewTree(mModel);
    mViewTree.setShowsRootHandles(false);

    // Changing repository reloads its views and re-evaluates the OK state.
    mRepositoryCombo.addActionListener (new ActionListener() {
      public void actionPerformed (ActionEvent e)
      {
        showSelectedViews();
        updateOkStatus();
      }
    });

    // Runs once so the tree and buttons match the combo's initial selection before any user
    // action.
    showSelectedViews();
    updateOkStatus();

		// NAME
		{
			DevLabel dl = new DevLabel(DevApp.getResourceString("pccNewTargeterNameLabel"));

			add (dl, defcon.getConstraintsForOnRight
					 (DocumentConstraints.size(1, 150, 14, 0), 0));
      defcon.nextRow();

			add (mName, defcon.getConstraintsForOnRight
					 (DocumentConstraints.size(1, 150, 14, 0), 0));
 
			defcon.nextRow();
		}

    // DESCRIPTION
    {
      defcon.getConstraintsForVerticalSpace (DefaultWizardPage.DEFAULT_WIZARD_SPACER_SIZE.height);
      DevLabel dlDesc = 
        new DevLabel(DevApp.getResourceString("pccTargeterWizardDescription"));
      add (dlDesc, defcon.getConstraintsForOnRight
           (DocumentConstraints.size(1, 150, 14, 0), 0));
      defcon.nextRow();
      add (mDescScroll, defcon.getConstraintsForOnRight
           (DocumentConstraints.size(16, 0, 22, 20), 0));

      defcon.nextRow();
		}

		// SOURCE REPOSITORIES
		{
      defcon.getConstraintsForVerticalSpace (DefaultWizardPage.DEFAULT_WIZARD_SPACER_SIZE.height);
      DevLabel dlSource = 
        new DevLabel(DevApp.getResourceString("pccTargeterWizardContentSource"));
      add (dlSource, defcon.getConstraintsForOnRight
           (DocumentConstraints.size(1, 150, 14, 0), 0));
      defcon.nextRow();

			
      add (mRepositoryCombo, defcon.getConstraintsForOnRight
           (DocumentConstraints.size(1, 150, 14, 0), 0));
 
      defcon.nextRow();
		}


    // TYPE oF REPOSITORY VIEW
		{
      defcon.getConstraintsForVerticalSpace (DefaultWizardPage.DEFAULT_WIZARD_SPACER_SIZE.height);
      DevLabel dlType = 
        new DevLabel(DevApp.getResourceString("pccTargeterWizardContentType"));
      add (dlType, defcon.getConstraintsForOnRight
           (DocumentConstraints.size(1, 150, 14, 0), 0));
      defcon.nextRow();

			// The view tree is wrapped so its scroll pane keeps the fixed LIST_SIZE.
			JScrollPane sp = getViewScrollPane(mViewTree);

			add (sp, defcon.getConstraintsForOnRight
					 (DocumentConstraints.size(16, 0, 16, 0), 0));

		}
    
    
		// The name field is named as the page's first field.
		setFirstField(mName);
  }


  void nameFieldChanged()
  {
    mNameFieldDirty = true;
    updateOkStatus();
  }
  
  //--------------------------------------------------------------------------
  /**
   * This method retrieves the list of repositories from the repository
   * client.<p>
   *
   * @return An array of RepositoryNodes are returned.
   */
  public RepositoryNode[]	getAvailableRepositories()
  {
  	return getRepositoryClient().listRepositories();
  }
    //--------------------------------------------------------------------------

    protected RepositoryClient getRepositoryClient()
    {
  	return mRepositoryClient;
    }

  //--------------------------------------------------------------------------

  void updateOkStatus()
  {
    // Trimming means a name of only spaces counts as empty and disables OK.
    bValidateOK = getViewObjectName().length() > 0;
    EmptyTargeterWizard.this.updateButtons();
  }

  //--------------------------------------------------------------------------

    void showSelectedViews ()
    {
      RepositoryNode rep = mRepositoryCombo.getSelectedRepository();

      if (rep != null) {
        mViewTree.setRepositoryName (rep.getName());
  
        // Preselecting the first row lets getRepositoryViewName return a view without the user
        // clicking one.
        if (mViewTree.getRowCount() > 0)
          mViewTree.setSelectionRow (0);
  	}
    }
  //--------------------------------------------------------------------------
    public String getViewObjectName()
    {
      // Trimmed, so " Promo " is used as "Promo" both for validation and in the pathname.
      return mName.getText().trim();
    }


    //--------------------------------------------------------------------------

    public String getRepositoryName()
    {
      RepositoryNode rep = mRepositoryCombo.getSelectedRepository();
      
      if (rep == null)
        return null;
      
      return rep.getName();
    }

    //--------------------------------------------------------------------------
    
    public String getRepositoryViewName()
    {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)
        mViewTree.getLastSelectedPathComponent();

      // A selected view node wins; otherwise the selected repository's default view is used, and
      // null results when no repository is selected.
      if ((node != null) && (node.getUserObject() instanceof RepositoryViewNode)) {
        return ((RepositoryViewNode) node.getUserObject()).getName();
      }
      
      RepositoryNode rep = mRepositoryCombo.getSelectedRepository();

      if (rep != null) {
        return rep.getDefaultView();
      }
      
      return null;
    }

    //--------------------------------------------------------------------------

    public String getDescription()
    {
        return mDescription.getText().trim();
    }

    //--------------------------------------------------------------------------

    /**
     * Will return the selected repository pathname.
     *
     * @return a String object is returned.
     */
    public String getRepositoryPathname()
    {
      RepositoryNode rep = mRepositoryCombo.getSelectedRepository();

      if (rep == null)
        return null;

      // Unlike getRepositoryName, this returns the repository pathname that the configuration's
      // repository reference points at.
      return rep.getRepositoryName();
    }

    //--------------------------------------------------------------------------

    JScrollPane  getViewScrollPane (JComponent comp)
    {
      // Overriding both sizes fixes the pane at LIST_SIZE whatever the tree's content.
      return new JScrollPane (comp) {
        public Dimension getMinimumSize ()
          {
              return LIST_SIZE;
          }

          public Dimension getPreferredSize ()
          {
              return LIST_SIZE;
          }
      };
    }

    //--------------------------------------------------------------------------
    
    public String getViewObjectPathname()
    {
      // Needs both a name and a repository; the targeter context for that repository is joined to
      // the name with a slash, so context C and name Promo give C/Promo.
      if (getViewObjectName().length() > 0 &&
          getRepositoryName() != null) {
        // Get the location
        return mTargeterClient.getRepositoryTargeterContext(getRepositoryName())
          + "/" + getViewObjectName();
      }
    
      return null;
    }

  }
}
