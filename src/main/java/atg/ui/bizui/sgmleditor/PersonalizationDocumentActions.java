/*
 * Supplies the page editor frame with a menu action set and a toolbar action set, both holding one
 * shared action that inserts a targeting servlet bean into the open document. The frame is
 * captured either when the menu set is built or in init, and the action reads it when it fires.
 * getExtension maps the MENUBAR and TOOLBAR names onto the two builders, and no popup actions are
 * offered.
 */
package atg.ui.bizui.sgmleditor;

import atg.ui.common.DevAction;
import atg.ui.common.DevActionSet;
import atg.ui.common.DevApp;
import atg.ui.common.menu.XuillDevActionSet;
import atg.ui.common.model.ProjectModel;
import atg.ui.document.sgmleditor.DocumentActions;
import atg.ui.document.sgmleditor.DynamoPageEditorFrame;
import atg.ui.hub.task.ComponentExtension;

import java.awt.Component;
import java.awt.event.ActionEvent;

/** This class attaches a few additional menu and toolbar actions to the DynamoPageEditorFrame */
public class PersonalizationDocumentActions 
  implements DocumentActions, ComponentExtension
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/sgmleditor/PersonalizationDocumentActions.java#3 $$Change: 1174377 $";

  DynamoPageEditorFrame mFrame;

  /**
   * One instance is added to both the menu and toolbar sets, so both trigger the same action
   * object.
   */
  TargeterAction mTargeterAction = new TargeterAction();

  /** {@inheritDoc} */
  public DevActionSet createFrameActionSet(DynamoPageEditorFrame pFrame)
  {
    // The action's insert call relies on this frame, so the menu set must be built or init run
    // before it fires.
    mFrame = pFrame;

    DevActionSet das = new XuillDevActionSet(
      "Personalization Menu Actions", "atg.ui.bizui.sgmleditor.DocEditorMenubar");

    das.addAction(mTargeterAction);
    return das;
  }

  /** {@inheritDoc} */
  public DevActionSet createToolbarActionSet(DynamoPageEditorFrame pFrame)
  {
    DevActionSet das = new XuillDevActionSet(
      "Personalization Toolbar Actions", "atg.ui.bizui.sgmleditor.DocEditorToolbar");

    das.addAction(mTargeterAction);
    return das;
  }

  /** {@inheritDoc} */
  public DevActionSet createPopupActionSet(DynamoPageEditorFrame pFrame)
  {
    // Returning null means this extension contributes no popup menu actions.
    return null;
  }

  /** {@inheritDoc} */
  public String getComponentKey() 
  {
    return DynamoPageEditorFrame.DOCUMENT_EDITOR;
  }

  /** {@inheritDoc} */
  public void init(Component pComponent, ProjectModel pProjectModel) 
  {
    // Any other component type leaves the stored frame unchanged.
    if (pComponent instanceof DynamoPageEditorFrame)
      mFrame = (DynamoPageEditorFrame) pComponent;
  }

  /** {@inheritDoc} */
  public void destroy() 
  {
  }

  /** {@inheritDoc} */
  public Object getExtension(String pExtensionName) 
  {
    // Only these two exact names produce action sets, each built fresh on every call from the
    // stored frame; any other name yields null.
    if (pExtensionName.equals("MENUBAR"))
      return createFrameActionSet(mFrame);
    if (pExtensionName.equals("TOOLBAR"))
      return createToolbarActionSet(mFrame);
    return null;
  }

  class TargeterAction extends DevAction
  {
    public static final String CLASS_VERSION =
      "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/sgmleditor/PersonalizationDocumentActions.java#3 $$Change: 1174377 $";
    public TargeterAction ()
    {
            super ("dynamoPaletteTargeter");
    }

    public void actionPerformed(ActionEvent e)
    {
      // Inserts into the frame held by the enclosing instance, using the palette's menu label
      // resource as the droplet's display text.
      mFrame.insertDroplet("Personalization",
                           "Servlet Beans",
                           DevApp.getResourceString("dynamoPaletteTargeterMenu"));
    }
  }
}
