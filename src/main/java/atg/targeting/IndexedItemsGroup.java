package atg.targeting;

import atg.core.util.ResourceUtils;
import atg.repository.RepositoryItem;

/**
 * This item group targeter is essentially equivalent to the PCC's Indexed Items
 * Content Source.  It is useful for targeting where it is desired to target an
 * equivalent content source from within the PCC.
 * 
 */
public class IndexedItemsGroup extends DynamicContentGroup {
	// ---------------------------------------------------------------------------
	/** Class version string */
	public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/targeting/IndexedItemsGroup.java#3 $$Change: 1174377 $";

	/**
	 * Returns the bundle used to search for localized messages.
	 * @return The bundle
	 */
	public String getResourceBundleName() {
		return mResourceBundleName;
	}

	/**
	 * Sets the bundle used to search for localized messages.
	 * @param pResourceBundleName to search for localized message
	 */
	public void setResourceBundleName(String pResourceBundleName) {
		mResourceBundleName = pResourceBundleName;
	}

	private String mResourceBundleName = "atg.repository.search.indexing.Resources";

	/** Message key for the warning message when the query returns no items
	 * @return The message key
	 */
	public String getNoItemsWarningMessageKey() {
		return mNoItemsWarningMessageKey;
	}

	/** Set the message key for the warning message when the query returns no items
	 * @param pNoItemsWarningMessageKey The message key
	 */
	public void setNoItemsWarningMessageKey(String pNoItemsWarningMessageKey) {
		mNoItemsWarningMessageKey = pNoItemsWarningMessageKey;
	}

	private String mNoItemsWarningMessageKey = "warniningNoItems";
	// ---------------------------------------------------------------------------
	
	/** Retrieve the targeted repository items for this group.
	 *  This will log a warning if the group would target
	 * 	no items.
	 */
	public RepositoryItem[] getGroupMembers() {
		// The superclass result is returned unchanged, including null; this override only adds a
		// warning when the group targets nothing.
		RepositoryItem[] members = super.getGroupMembers();
		// Null and an empty array are treated alike, so both produce the warning.
		if (members == null || members.length == 0) {
			if (isLoggingWarning()) {
				// The key is looked up in the bundle named by resourceBundleName, so changing
				// either property changes the logged text.
				String msg = ResourceUtils.getMsgResource(getNoItemsWarningMessageKey(), getResourceBundleName(), null);
				logWarning(msg);
			}
		}
		return members;
	}	

}
