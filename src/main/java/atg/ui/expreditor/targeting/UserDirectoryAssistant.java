/*
 * Button assistant that opens an organization or role picker for a UserDirectoryExpression,
 * choosing the picker by the expression's display type and seeding it with the current display
 * nodes and the single or multi-valued mode. When the picker returns, the selected items become
 * the expression's display nodes and their primary keys become its value.
 */
package atg.ui.expreditor.targeting;

import atg.ui.common.model.ProjectModel;
import atg.ui.expreditor.ButtonAssistant;
import atg.ui.expreditor.MutableTerminalExpression;
import atg.ui.userdirectory.admin.UserDirectoryOrganizationPicker;
import atg.ui.userdirectory.admin.UserDirectoryRolePicker;
import atg.ui.userdirectory.picker.UserDirectoryPickerTemplate;
import atg.ui.userdirectory.picker.model.UserDirectoryItem;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * A user-directory-specific Expression Assistant that displays a Principal Picker for an
 * expression that accepts an Organization or Role principal. It is intended
 * to be applied to terminal expressions in the expression editor.
 */
public class UserDirectoryAssistant extends ButtonAssistant {
	
	public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/targeting/UserDirectoryAssistant.java#3 $$Change: 1174377 $";
	
	
	public void editExpression(MutableTerminalExpression pExpression) {
		// The expression must be a UserDirectoryExpression whose context is a
		// TargetingExpressionContext; anything else fails with a ClassCastException.
		UserDirectoryExpression testExpression = (UserDirectoryExpression) pExpression;

		String displayType = testExpression.getDisplayType();
		ProjectModel model = ((TargetingExpressionContext) testExpression.getContext()).getProjectModel();
		Collection selection = testExpression.getDisplayNodes();
		boolean multi = testExpression.isMultiValued();
		
		// A display type other than "organizations" or "roles" leaves the picker null, so the
		// expression is left unchanged.
		UserDirectoryPickerTemplate picker = null;
		if (displayType.equals("organizations")) {
			picker = UserDirectoryOrganizationPicker.pickPrincipal(this, model, selection, multi);
		}
		else if (displayType.equals("roles")) {
			picker = UserDirectoryRolePicker.pickPrincipal(this, model, selection, multi);
		}

		if (picker != null) {
			Collection items = picker.getSelectedItems(); 
			// Display nodes are set before the value so that setValue finds them non-null and
			// keeps these picked items instead of rebuilding nodes from the keys.
			testExpression.setDisplayNodes(items);
			
			if (items != null) {
				Iterator iter = items.iterator();
				if (iter != null) {
					// Multi-valued mode stores all keys as a String array in selection order;
					// single mode stores only the first key, and an empty selection leaves the
					// value as it was.
					if (multi) {
						Vector v = new Vector();
						while (iter.hasNext()) {
							UserDirectoryItem item = (UserDirectoryItem) iter.next();
							v.addElement(item.getPrimaryKey().toString());
						}
						String[] values = new String[v.size()];
						v.copyInto(values);
						testExpression.setValue(values);
					}
					else {
						if (iter.hasNext()) {
							UserDirectoryItem item = (UserDirectoryItem) iter.next();
							testExpression.setValue(item.getPrimaryKey().toString());
						}
					}
				}
			}
		}
	}
}
