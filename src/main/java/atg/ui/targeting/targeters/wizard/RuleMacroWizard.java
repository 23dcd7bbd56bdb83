package atg.ui.targeting.targeters.wizard;

import atg.ui.common.model.ProjectModel;
import atg.ui.targeting.common.wizard.BasicTargetingWizard;
import atg.ui.xuill.Xuill;
import atg.xcl.XclContext;
import atg.xcl.XclTemplate;

import java.awt.Frame;

/**
 * This wizard is used to create a new rule macro.
 **/
public class RuleMacroWizard extends BasicTargetingWizard {

    /**
     * Class custom version
     **/
    public static String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/ui/targeting/targeters/wizard/RuleMacroWizard.java#3 $$Change: 1174377 $";

    //--------------------------------------
    // Class Members
    //--------------------------------------

    private static XclTemplate sWizardTemplate;

    //--------------------------------------
    //  Initialization
    //--------------------------------------

    /**
     * Creates a new RuleMacroWizard
     **/
    public RuleMacroWizard (
        Frame pFrame,
        ProjectModel pModel)
    {
        super (pFrame, pModel);
    }

    /**
     * Returns the wizard title
     **/
    protected String getWizardTitle () {
        // The title comes from the macro wizard resources rather than the application resource
        // strings.
        return MACRO_WIZARD_RESOURCES.getString ("newRegistryPickerTitle");
    }

    /**
     * Returns the wizard help key
     **/
    protected String getWizardHelpID () {
        return "ruleMacroNewMacroHelpURL";
    }

    /**
     * Returns the wizard XCL context
     **/
    protected XclContext getWizardContext () {
        // The template is loaded once and cached in a static field shared by all instances; every
        // call returns a new context from it.
        if (sWizardTemplate == null) {
            sWizardTemplate =
                Xuill.getTemplate (
                    "atg.ui.targeting.targeters.wizard.RuleMacroWizardTemplate");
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
        // Pages appear in the order added: registry name, description, type.
        mContentPanel.addPage (getRegistryNameWizardPage());
        mContentPanel.addPage (getDescriptionWizardPage());
        mContentPanel.addPage (getTypeWizardPage());
    }
}
