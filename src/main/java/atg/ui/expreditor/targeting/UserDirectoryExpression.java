/*
 * Terminal token expression whose value holds organization or role primary keys and whose text is
 * the name of the first matching item, looked up through the project's user directory client.
 * Display type and multi-valued mode come from construct attributes in initialize. setContext must
 * run before any non-empty value is set, because setValue uses the client it fetches. Every
 * setValue recomputes the text and fires a change event.
 */
package atg.ui.expreditor.targeting;

import atg.ui.common.model.ProjectModel;
import atg.ui.expreditor.ExpressionChangeEvent;
import atg.ui.expreditor.ExpressionContext;
import atg.ui.expreditor.ExpressionUtils;
import atg.ui.expreditor.MutableTokenExpression;
import atg.ui.repository.model.RepositoryItemNode;
import atg.ui.userdirectory.admin.model.RepositoryUserDirectoryClient;
import atg.ui.userdirectory.picker.model.UserDirectoryDisplayNode;

import java.util.Collection;
import java.util.Vector;

public class UserDirectoryExpression extends MutableTokenExpression implements TargetingExpressionConstants {
	
	public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/targeting/UserDirectoryExpression.java#3 $$Change: 1174377 $";
	
	/**
	 * The same directory name is used both to build display nodes and to look items up through the
	 * client.
	 */
	private static final String USER_DIRECTORY_NAME = "Profile";

	
	/**
	 * Set in setContext from the project model tool "userdirectoryClient"; setValue needs it for
	 * any non-empty value.
	 */
	RepositoryUserDirectoryClient mClient;
	
	private String mDisplayType;
	private String mText;
	private Collection mDisplayNodes;
	private boolean mMultiValued;


	public void initialize() {
		super.initialize();

		mDisplayType = (String) getConstruct().getAttribute(DISPLAY_TYPE_ATTR);
		
		String multiValued = (String) getConstruct().getAttribute(MULTI_VALUED_ATTR);
		// Only the exact string "true" turns on multi-valued mode; a missing attribute or "TRUE"
		// means single-valued.
		mMultiValued = (multiValued != null && multiValued.equals("true"));

		// An empty value makes the text the "not specified" message for this display type and
		// notifies listeners.
		setValue("");
	}


	public void setContext(ExpressionContext pCtx) {
		super.setContext(pCtx);

		TargetingExpressionContext ctx = (TargetingExpressionContext) pCtx;
		ProjectModel model = ctx.getProjectModel();
		mClient = (RepositoryUserDirectoryClient) model.getTool("userdirectoryClient");
	}


	/**
	 * The expression's value is either a String or a String array of repository
	 * item (organization or role) primary keys; the item's identifier is the
	 * part after the last period.
	 */
	public void setValue(Object pValue) {
		super.setValue(pValue);
		mText = null;

		// In multi-valued mode the value must be a String array. An array's toString is never
		// empty, so even an empty array gets past this check.
		if (pValue != null && pValue.toString().length() > 0) {
			String[] values;
			
			if (mMultiValued)
				values = (String[]) pValue;
			else
				values = new String[] { pValue.toString() };
			
			
			// Create a UserDirectoryDisplayNode. Use lastIndexOf instead of
			// indexOf to handle repository IDTypes that may contain a period

			UserDirectoryDisplayNode[] orgNodes = 
				new UserDirectoryDisplayNode[values.length];

			for (int i = 0; i < values.length; i++) {
				// Keeps the text after the last period: "a.b.xyz" gives "xyz", and a key with no
				// period is kept whole because lastIndexOf returns -1.
				String id = values[i].substring(values[i].lastIndexOf(".") + 1);
				orgNodes[i] = new UserDirectoryDisplayNode(USER_DIRECTORY_NAME, mDisplayType, id);
				orgNodes[i].setType(mDisplayType);
			}
			
			// If the display nodes are not set yet, build them from the value
			if (mDisplayNodes == null) {
				Vector v = new Vector();
				for (int i = 0; i < orgNodes.length; i++)
					v.add(orgNodes[i]);
				mDisplayNodes = v;
			}
			
			// Get the repository item equivalent of the display nodes
			
			RepositoryItemNode[] repNodes = 
				mClient.getItems(orgNodes, USER_DIRECTORY_NAME, mDisplayType);
			// Two or more items show the first name followed by "...", one item shows its name,
			// and no items or a null first entry fall through to the default text.
			if (repNodes != null && repNodes.length > 0 && repNodes[0] != null) {
				if (repNodes.length > 1)
					mText = repNodes[0].getName() + "...";
				else if (repNodes.length == 1)
					mText = repNodes[0].getName();
			}
		}
		
		// The default message key depends on the display type, with "noItemsSpecified" for any
		// type other than organizations or roles.
		if (mText == null) {
			if (mDisplayType.equals("organizations"))
				mText = ExpressionUtils.getExpressionResourceBundle().getString("noOrganizationSpecified");
			else if (mDisplayType.equals("roles"))
				mText = ExpressionUtils.getExpressionResourceBundle().getString("noRoleSpecified");
			else
				mText = ExpressionUtils.getExpressionResourceBundle().getString("noItemsSpecified");
		}

		// Fired on every call, including the empty value set during initialize.
		fireExpressionChanged(
			new ExpressionChangeEvent(this, this, 1));
	}


	public String getText() {
		return mText;
	}


	public String getDisplayType() {
		return mDisplayType;
	}


	public boolean isMultiValued() {
		return mMultiValued;
	}


	public Collection getDisplayNodes() {
		return mDisplayNodes;
	}


	/**
	 * The assistant calls this before setValue so that picked nodes take precedence over nodes
	 * rebuilt from the keys.
	 */
	public void setDisplayNodes(Collection pDisplayNodes) {
		mDisplayNodes = pDisplayNodes;
	}
}
