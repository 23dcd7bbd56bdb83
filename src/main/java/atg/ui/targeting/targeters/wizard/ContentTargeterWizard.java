package atg.ui.targeting.targeters.wizard;

import atg.ui.common.DevApp;
import atg.ui.common.model.ProjectModel;
import atg.ui.targeting.common.wizard.BasicTargetingWizard;
import atg.ui.xuill.Xuill;
import atg.xcl.XclContext;
import atg.xcl.XclTemplate;

import java.awt.Frame;

/**
 * This wizard is used to create a new content targeter.
 **/
public class ContentTargeterWizard extends BasicTargetingWizard{

    /**
     * Class custom version
     **/
    public static String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/ui/targeting/targeters/wizard/ContentTargeterWizard.java#3 $$Change: 1174377 $";

    //--------------------------------------
    // Class Members
    //--------------------------------------

    private static XclTemplate sWizardTemplate;

    //--------------------------------------
    //  Initialization
    //--------------------------------------

    /**
     * Creates a new ContentTargeterWizard
     **/
    public ContentTargeterWizard (
        Frame pFrame,
        ProjectModel pModel)
    {
        // The base class builds the wizard; the title, help key, context and pages come from the
        // overrides below.
        super (pFrame, pModel);
    }

    /**
     * Returns the wizard title
     **/
    protected String getWizardTitle () {
        return DevApp.getResourceString ("contentTargeterNewTitle");
    }

    /**
     * Returns the wizard help key
     **/
    protected String getWizardHelpID () {
        // This is a resource key for help, not the help text or address itself.
        return "contentTargeterNewTargeterHelpURL";
    }

    /**
     * Returns the wizard XCL context
     **/
    protected XclContext getWizardContext () {
        // The template is loaded once and shared by every instance of this class; each call still
        // returns a fresh context built from it.
        if (sWizardTemplate == null) {
            sWizardTemplate =
                Xuill.getTemplate (
                    "atg.ui.targeting.targeters.wizard.ContentTargeterWizardTemplate");
        }
        return sWizardTemplate.createContext ();
    }

    //--------------------------------------
    //  Event Management
    //--------------------------------------

    /**
     * Adds pages to this wizard
     **/
    protected void addPages () {
        // Pages appear in the order added: registry name, then description, then type.
        mContentPanel.addPage (getRegistryNameWizardPage());
        mContentPanel.addPage (getDescriptionWizardPage());
        mContentPanel.addPage (getTypeWizardPage());
    }
}
