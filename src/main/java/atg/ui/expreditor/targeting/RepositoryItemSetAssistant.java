package atg.ui.expreditor.targeting;

import atg.ui.common.UIUtilities;
import atg.ui.expreditor.ButtonAssistant;
import atg.ui.expreditor.ExpressionConstants;
import atg.ui.expreditor.ExpressionUtils;
import atg.ui.expreditor.MutableTerminalExpression;
import atg.ui.repository.RepositoryItemPicker;

import java.text.MessageFormat;

/**
 *
 * The RepositoryItemSetAssistant is a cellWidget that
 * allows you to create a set of repository items from a chosen base
 * item type and matching item view sets.
 */
public class RepositoryItemSetAssistant extends ButtonAssistant 
  implements ExpressionConstants {
  public static String CLASS_VERSION =
      "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/targeting/RepositoryItemSetAssistant.java#3 $$Change: 1174377 $";

  /**
   *
   * When the RepositoryItemSetAssistant's action is triggered,
   * edit the given RepositoryItemSetExpression.  This
   * must be an instance of RepositoryItemSetExpression, or else
   * an exception will be thrown.
   * <P>
   * <DL>
   *   <DT> <B>Usage Note: </B>
   *   <DD> If the user cancels the dialog, any changes are lost.
   * </DL>
   */
  public void editExpression (MutableTerminalExpression pExpression) {
    // Any other kind of expression fails here with a ClassCastException.
    RepositoryItemSetExpression rise =
      (RepositoryItemSetExpression) pExpression;

    String repositoryName = rise.getItemRepository();
    String[] itemTypes = rise.getItemTypes();

    // determine the options for the picker
    int options = 0;

    // allow picking multiple items
    if (rise.getAllowMultipleIds())
      options |= 4;

    // create the picker, and store the list in the terminal expression
    RepositoryItemPicker picker = RepositoryItemPicker.pickItem
      (UIUtilities.getEligibleDialogParent(this),
       MessageFormat.format (ExpressionUtils.getExpressionResourceBundle()
                             .getString("chooseRepositoryItems"),
                             new Object[] {repositoryName}),
       ((TargetingExpressionContext)rise.getContext()).getProjectModel(),
       repositoryName, itemTypes,
       options,
       0, null, null, rise.getRepositoryItemNodes());

    // A null picker means nothing was picked or the dialog was cancelled, and the value is left as
    // it was.
    if(picker != null)
    {
      // The current nodes are passed in above so the picker opens with the existing selection.
      rise.setRepositoryItemNodes(picker.getRepositoryItems());
    }
  } // editExpression
} // RepositoryItemSetAssistant
