package atg.ui.repository.model;

import atg.adapter.gsa.GSAItem;
import atg.adapter.gsa.GSAItemDescriptor;
import atg.adapter.gsa.GSAPropertyDescriptor;
import atg.adapter.secure.WrappedRepositoryPropertyDescriptor;
import atg.beans.DynamicBeanInfo;
import atg.beans.DynamicBeanState;
import atg.beans.DynamicBeans;
import atg.beans.PropertyNotFoundException;
import atg.repository.ConcurrentUpdateException;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryPropertyDescriptor;
import atg.repository.content.ContentRepositoryFolder;
import atg.repository.content.ContentRepositoryItem;
import atg.repository.content.FolderItem;
import atg.repository.dp.DerivedPropertyDescriptor;
import atg.security.AccessRight;
import atg.security.ClientSecuredObject;
import atg.ui.common.EditingStatusFlaggedObject;
import atg.ui.security.acl.PrincipalPersona;

import java.beans.IntrospectionException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.Vector;

/**
 * Bean state for one repository item. It carries the repository name, id and descriptor name
 * alongside the property values, and those three fields define equality.
 */
public class RepositoryItemState extends DynamicBeanState implements
		ClientRepositoryItem, SecuredClientRepositoryItem,EditingStatusFlaggedObject {

	/**
	 * Keep this value fixed so states serialized earlier still deserialize.
	 */
	static final long serialVersionUID = 3500763811385146968L;
	// -------------------------------------
	/**
	 * PROPERTY: ITEM_DISPLAY_NAME
	 */
	public static final String ITEM_DISPLAY_NAME = "ITEM_DISPLAY_NAME";

	// -------------------------------------
	/**
	 * Static descriptor resolver. This is how a RepositoryItemState instance
	 * goes from a set of explicit property/value associations to a real
	 * DynamicBeanInfo instance for the corresponding repository item state.
	 */
	static RepositoryItemDescriptorResolver sItemDescriptorResolver = null;

	//SecurityProjectService
	boolean mIsSecured = false;
	/**
	 * With no secured object, isSecured and the support checks return false, while hasAccess
	 * returns true.
	 */
	ClientSecuredObject mClientSecuredImpl = null;
	Map mPropertyRightsMap = null;
	Map mPropertyAllowedRightsMap = null;

	/**
	 * Stored as given; setACLOwner performs no access check.
	 */
	PrincipalPersona mACLOwner = null;

	// -------------------------------------
	/**
	 * PROPERTY: RepositoryId
	 */
	String mRepositoryId;

	public void setRepositoryId(String pRepositoryId) {
		mRepositoryId = pRepositoryId;
	}

	public String getRepositoryId() {
		return mRepositoryId;
	}

	// -------------------------------------
	/**
	 * PROPERTY: RepositoryName
	 */
	String mRepositoryName;

	public void setRepositoryName(String pRepositoryName) {
		mRepositoryName = pRepositoryName;
	}

	public String getRepositoryName() {
		return mRepositoryName;
	}

	// -------------------------------------
	/**
	 * PROPERTY: Name
	 */
	String mItemDisplayName;

	public void setName(String pItemDisplayName) {
		String oldValue = mItemDisplayName;

		mItemDisplayName = pItemDisplayName;
		
		// Fires only on a real change, null-safe in both directions. The event uses
		// ITEM_DISPLAY_NAME, not "name", as its property name.
		if(oldValue == null ? mItemDisplayName != null : !oldValue.equals(mItemDisplayName))
			firePropertyChange(ITEM_DISPLAY_NAME, oldValue, mItemDisplayName);
	}

	public String getName() {
		return mItemDisplayName;
	}

	// -------------------------------------
	/**
	 * PROPERTY: ItemDescriptorName
	 */
	String mItemDescriptorName;

	public void setItemDescriptorName(String pItemDescriptorName) {
		mItemDescriptorName = pItemDescriptorName;
	}

	public String getItemDescriptorName() {
		return mItemDescriptorName;
	}

	// -------------------------------------
	/**
	 * PROPERTY: Mutable
	 */
	boolean mMutable;

	public void setMutable(boolean pMutable) {
		mMutable = pMutable;
	}

	public boolean isMutable() {
		return mMutable;
	}

	// -------------------------------------
	/**
	 * PROPERTY: Transient
	 */
	boolean mTransient;

	public void setTransient(boolean pTransient) {
		mTransient = pTransient;
	}

	public boolean isTransient() {
		return mTransient;
	}

	// -------------------------------------
	/**
	 * PROPERTY: VersionNumber
	 */
	Number mVersion;

	public void setVersionNumber(Number pVersion) {
		mVersion = pVersion;
	}

	public Number getVersionNumber() {
		return mVersion;
	}


	// -------------------------------------
	/**
	 * PROPERTY: ItemPath
	 */
	String mItemPath = null;

	public void setItemPath(String pItemPath) {
		mItemPath = pItemPath;
	}

	public String getItemPath() {
		return mItemPath;
	}

	// -------------------------------------
	/**
	 * PROPERTY: IsContentItem
	 */
	boolean mIsContentItem = false;

	public boolean isContentItem() {
		return mIsContentItem;
	}

	// -------------------------------------
	/**
	 * PROPERTY: Folder
	 */
	boolean mIsFolder = false;

	public boolean isFolder() {
		return mIsFolder;
	}

	// -------------------------------------
	/**
	 * PROPERTY: IconName
	 */
	String mIconName;

	public void setIconName(String pIconName) {
		mIconName = pIconName;
	}

	public String getIconName() {
		return mIconName;
	}

	// -------------------------------------
	/**
	 * PROPERTY: CheckedOut
	 */
	boolean mCheckedOut = false;

	public void setCheckedOut(boolean pCheckedOut) {
		mCheckedOut = pCheckedOut;
	}

	public boolean isCheckedOut() {
		return mCheckedOut;
	}

	// -------------------------------------
	/**
	 * PROPERTY: Added
	 */
	boolean mAdded = false;

	public void setAdded(boolean pAdded) {
		mAdded = pAdded;
	}

	public boolean isAdded() {
		return mAdded;
	}

	// -------------------------------------
	// Constructors
	// -------------------------------------
	/**
	 * Constructs a new RepositoryItemState and uses the provided object as the
	 * backing for the bean.
	 */
	public RepositoryItemState(Object pBean) throws IntrospectionException {
		this(pBean, null);
	}

	// -------------------------------------
	/**
	 * Constructs a new RepositoryItemState and uses the provided object as the
	 * backing for the bean.
	 */
	public RepositoryItemState(Object pBean,
			RepositoryLinkNodeFactory pRepositoryLinkNodeFactory)
			throws IntrospectionException {

		// Only a RepositoryItem bean fills the fields below. Any other bean leaves them null or
		// false, with mMutable false.
		super(pBean);

		mMutable = false;

		if (pBean instanceof RepositoryItem) {
			RepositoryItem item = (RepositoryItem) pBean;

			mRepositoryName = item.getRepository().getRepositoryName();
			mRepositoryId = item.getRepositoryId();
			mItemDisplayName = item.getItemDisplayName();

			mTransient = item.isTransient();

			mMutable = (item instanceof MutableRepositoryItem);
			if (item instanceof FolderItem) {
				mItemPath = ((FolderItem) item).getItemPath();
			} else {
				mItemPath = null;
			}

			if (item instanceof ContentRepositoryItem)
				mIsContentItem = true;

			if (item instanceof ContentRepositoryFolder)
				mIsFolder = true;

			// If the descriptor cannot be read, the error is printed and the constructor
			// continues. The descriptor name and icon name then stay null.
			try {
				RepositoryItemDescriptor desc = item.getItemDescriptor();

				mItemDescriptorName = desc.getItemDescriptorName();
				mIconName = NodeUtilities.getIconName(desc);
			} catch (RepositoryException re) {
				System.out.println("RepositoryItemNode: Repository Exception: "
						+ re);
			}

			mMutable = (item instanceof MutableRepositoryItem);

			// The version number is read from the item descriptor's version property
			if (item instanceof GSAItem) {
				// Assumes a GSA item always has a GSA descriptor. The version is read only when
				// that descriptor declares a version property; otherwise it stays null.
				GSAItemDescriptor itemDesc = (GSAItemDescriptor) ((GSAItem) item)
						.getItemDescriptor();
				RepositoryPropertyDescriptor versionPropertyDescrip = itemDesc
						.getVersionProperty();

				if (versionPropertyDescrip != null) {
					setVersionNumber((Number) item
							.getPropertyValue(versionPropertyDescrip.getName()));
				}

			}
		}

		// Must run after mRepositoryName is set, because the replacement passes
		// getRepositoryName() to NodeUtilities.
		replaceRepositoryItems(pRepositoryLinkNodeFactory);

		// Clears deltas after the link substitution, so those writes are not among the modified
		// properties that applyChanges pushes back.
		clearDeltas();
	}

	// -------------------------------------
	/**
	 * Unwraps wrapped property descriptors and hands derived properties to
	 * their descriptor; all other values come from the super class.
	 */
	public Object getPropertyValue(String pName) {
		// Unwraps one level of wrapping before the derived check. Derived values are computed from
		// this state, not read from stored values.
		Object propertyDescriptor = getPropertyDescriptor(pName);

		if (propertyDescriptor instanceof WrappedRepositoryPropertyDescriptor) {
			propertyDescriptor = ((WrappedRepositoryPropertyDescriptor) propertyDescriptor)
					.getRepositoryPropertyDescriptor();
		}

		if (propertyDescriptor instanceof DerivedPropertyDescriptor)
			return ((DerivedPropertyDescriptor) propertyDescriptor)
					.getPropertyValue(this);

		return super.getPropertyValue(pName);
	}

	// -------------------------------------
	/**
	 * Overrides set property value to hand the setting of the value to the
	 * derived property value if the given property refers to a derived property.
	 */
	public void setPropertyValue(String pName, Object pValue) {

		Object propertyDescriptor = getPropertyDescriptor(pName);

		if (propertyDescriptor instanceof WrappedRepositoryPropertyDescriptor) {
			propertyDescriptor = ((WrappedRepositoryPropertyDescriptor) propertyDescriptor)
					.getRepositoryPropertyDescriptor();
		}

		// Derived values go to their descriptor and never reach the superclass store.
		if (propertyDescriptor instanceof DerivedPropertyDescriptor)
			((DerivedPropertyDescriptor) propertyDescriptor).setPropertyValue(
					this, pValue);
		else
			super.setPropertyValue(pName, pValue);
	}

	// -------------------------------------
	void replaceRepositoryItems(
			RepositoryLinkNodeFactory pRepositoryLinkNodeFactory) {
		// --- replace repository items 
		// --- with links
		String props[] = getPropertyNames();

		// A null name array gives no iterations.
		for (int j = 0; props != null && j < props.length; j++) {
			String propName = props[j];

			Object propertyDescriptor = getPropertyDescriptor(propName);
			if (propertyDescriptor instanceof WrappedRepositoryPropertyDescriptor) {
				propertyDescriptor = ((WrappedRepositoryPropertyDescriptor) propertyDescriptor)
						.getRepositoryPropertyDescriptor();
			}

			// Derived properties are left as they are; only plain
			// repository properties get their items replaced with links.
			if (propertyDescriptor instanceof RepositoryPropertyDescriptor
					&& !(propertyDescriptor instanceof DerivedPropertyDescriptor)) {

				Object oldValue = getPropertyValue(propName);
				Object newValue = oldValue;

				newValue = NodeUtilities.replaceRepositoryItemsWithNodes(
						pRepositoryLinkNodeFactory,
						(RepositoryPropertyDescriptor) propertyDescriptor,
						getRepositoryName(), oldValue);

				// Identity comparison: the value is written back only when a different object
				// comes back, so untouched properties are not re-set.
				if (newValue != oldValue)
					setPropertyValue(propName, newValue);
			}
		}
	}

	// -------------------------------------
	/**
	 * This copies the value of this item state into the provided destination
	 * instance. This uses the resulting state as the new object to be used to
	 * apply the changes.
	 */
	public void copyInto(RepositoryItemState pState) {
		// Defaults: clear deltas, copy the id, not duplicating, nothing excluded.
		copyInto(pState, true, true, false, null);
	}

	// -------------------------------------
	/**
	 * This copies the value of this item state into the provided destination
	 * instance. This uses the resulting state as the new object to be used to
	 * apply the changes.
	 */
	public void copyInto(RepositoryItemState pState, boolean pClearDeltas,
			boolean pCopyId) {
		copyInto(pState, pClearDeltas, pCopyId, false, null);
	}

	// -------------------------------------
	/**
	 * This copies the value of this item state into the provided destination
	 * instance. This uses the resulting state as the new object to be used to
	 * apply the changes. This method accepts a Map of exluded properties. This
	 * map should be keyed on item descriptor names with the values being
	 * Collections of property names to exculde.
	 */
	public void copyInto(RepositoryItemState pState, boolean pClearDeltas,
			boolean pCopyId, boolean pDuplicatingItem, Map pExcludedProperties) {
		// The repository name is always copied. The id is copied only with pCopyId, so a duplicate
		// can keep its own id.
		pState.setRepositoryName(getRepositoryName());

		if (pCopyId)
			pState.setRepositoryId(getRepositoryId());

		pState.setName(getName());
		pState.setItemDescriptorName(getItemDescriptorName());
		pState.setMutable(isMutable());
		pState.setTransient(isTransient());
		pState.setItemPath(getItemPath());
		pState.setIconName(getIconName());
		pState.setVersionNumber(getVersionNumber());

		//SecurityProjectService
		pState.configurePropertySecurityStates(mClientSecuredImpl,
				mPropertyRightsMap, mPropertyAllowedRightsMap);
		// The destination shares this state's secured object and rights maps by reference;
		// configurePropertySecurityStates stores them uncopied.
		pState.setClientSecuredObject(mClientSecuredImpl);

		Collection excludedPropNames = null;

		// Exclusions are looked up by this state's descriptor name. A missing entry gives null,
		// which excludes nothing.
		if (pExcludedProperties != null)
			excludedPropNames = (Collection) pExcludedProperties
					.get(getItemDescriptorName());

		String propertyNames[] = getPropertyNames();

		for (int i = 0; propertyNames != null && i < propertyNames.length; i++) {
			String name = propertyNames[i];
			// The destination's current value is read so that equal values are not set again.
			Object oldValue = pState.getPropertyValue(name);
			Object value = getPropertyValue(name);
			// Assumes every descriptor is a RepositoryPropertyDescriptor, unwrapped at most once.
			RepositoryPropertyDescriptor desc = (RepositoryPropertyDescriptor) getPropertyDescriptor(name);

			if (desc instanceof WrappedRepositoryPropertyDescriptor)
				desc = ((WrappedRepositoryPropertyDescriptor) desc)
						.getRepositoryPropertyDescriptor();

			// Read-only properties are never copied.
			if (desc.isWritable()) {
				// Consider the "cloneable" property... if this is false,
				// the property isn't duplicated. Only need to check
				// this if we're duplicating the item.
				if (pDuplicatingItem) {
					// "cloneable" is consulted only when duplicating. Only a case-insensitive
					// "false" skips the property.
					String cloneable = (String) desc.getValue("cloneable");
					// If it has cloneable = "false", skip it...
					if (cloneable != null && cloneable.equalsIgnoreCase("false"))
						continue;
				}

				// also skip excluded properties for this item (defined by 
				// lists of properties to be excluded for the item descriptor
				// for this state).
				if (excludedPropNames == null
						|| !excludedPropNames.contains(name)) {

					// Id and derived properties are never copied. The id travels only through
					// setRepositoryId above.
					if (!desc.isIdProperty()
							&& !(desc instanceof DerivedPropertyDescriptor)
							&& !(desc instanceof WrappedRepositoryPropertyDescriptor
									&& ((WrappedRepositoryPropertyDescriptor) desc)
											.getRepositoryPropertyDescriptor() instanceof DerivedPropertyDescriptor)) {

						// Writes when exactly one side is null or the values differ by equals.
						// Example: destination "a", source null, so it sets null; both null,
						// nothing happens.
						if (oldValue == null && value == null) {
							// Do nothing
						} else if (oldValue == null && value != null
								|| !oldValue.equals(value)) {
							pState.setPropertyValue(name, value);
						}
					}
				}
			}
		}

		// Clearing makes the copied values the baseline rather than pending changes.
		if (pClearDeltas)
			pState.clearDeltas();
	}

	// -------------------------------------
	/**
	 * This is used to push property values to a Nucleus RepositoryItem from the
	 * state. Id properties are skipped.
	 */
	public void duplicateInto(Object pItem, RepositoryAgentImpl pAgent)
			throws PropertyNotFoundException {
		duplicateInto(pItem, pAgent, null);
	}

	// -------------------------------------
	/**
	 * This is used to push property values to a Nucleus RepositoryItem from the
	 * state. Id properties are skipped. Like the copyInto() methods, this
	 * also respects the lists of properties to exclude from the item.
	 */
	public void duplicateInto(Object pItem, RepositoryAgentImpl pAgent,
			Map pExcludedProperties) throws PropertyNotFoundException {
		Collection excludedPropNames = null;

		if (pExcludedProperties != null)
			excludedPropNames = (Collection) pExcludedProperties
					.get(getItemDescriptorName());

		String propertyNames[] = getPropertyNames();

		for (int i = 0; propertyNames != null && i < propertyNames.length; i++) {
			String name = propertyNames[i];
			RepositoryPropertyDescriptor desc = (RepositoryPropertyDescriptor) getPropertyDescriptor(name);

			// Check the original descriptor via the wrapped property
			// descriptor and get the original Repository Descriptor
			if (desc instanceof WrappedRepositoryPropertyDescriptor)
				desc = ((WrappedRepositoryPropertyDescriptor) desc)
						.getRepositoryPropertyDescriptor();

			// Unlike copyInto, "cloneable" is always checked here, not only when duplicating.
			if (desc.isWritable()) {
				// Consider the "cloneable" property... if this is false,
				// the property isn't duplicated.
				String cloneable = (String) desc.getValue("cloneable");
				// If it has cloneable = "false", skip it...
				if (cloneable != null && cloneable.equalsIgnoreCase("false"))
					continue;

				// also skip excluded properties for this item (defined by 
				// lists of properties to be excluded for the item descriptor
				// for this state).
				if (excludedPropNames == null
						|| !excludedPropNames.contains(name)) {
					// Id properties are skipped, as are GSA properties with id part indices.
					if (!desc.isIdProperty()) {

						// Skip properties that carry id part indices
						if (desc instanceof GSAPropertyDescriptor
								&& ((GSAPropertyDescriptor) desc)
										.getIdPartIndices() != null)
							continue;

						// Nodes or links held in the state are converted back for the target. The
						// conversion is passed this state's security flag.
						Object value = getPropertyValue(name);

						// may need to covert these back to a repository item
						value = NodeUtilities.convertBackToRepositoryItem(pAgent,
								desc, value, isSecured());

						// Set by name through DynamicBeans, so the target need not be a
						// RepositoryItem.
						DynamicBeans.setPropertyValue(pItem, name, value);
					}
				}
			}
		}
	}

	// -------------------------------------
	/**
	 * This implements equals by comparing repository id, item descriptor name,
	 * and repository name.
	 */
	public boolean equals(Object pObj) {
		// Also matches a RepositoryItemNode with the same id, descriptor name and repository name,
		// so a state can compare equal to its node.
		if (pObj instanceof RepositoryItemState) {
			RepositoryItemState item = (RepositoryItemState) pObj;

			if (getRepositoryId().equals(item.getRepositoryId())
					&& getItemDescriptorName().equals(
							item.getItemDescriptorName())
					&& getRepositoryName().equals(item.getRepositoryName()))
				return true;
		} else if (pObj instanceof RepositoryItemNode) {
			RepositoryItemNode item = (RepositoryItemNode) pObj;

			if (getRepositoryId().equals(item.getRepositoryId())
					&& getItemDescriptorName().equals(
							item.getItemDescriptorName())
					&& getRepositoryName().equals(item.getRepositoryName()))
				return true;
		}

		return false;
	}

	// -------------------------------------
	/**
	 * This implements hashCode using the repository id, falling back to the
	 * super class when there is no id.
	 */
	public int hashCode() {
		// Hashes on the id alone, which stays consistent with equals because equal states share an
		// id.
		if (getRepositoryId() != null) {
			return getRepositoryId().hashCode();
		}

		return super.hashCode();
	}

	// -------------------------------------
	/**
	 * This is used to push changes to a RepositoryItem from the state. Only
	 * modified, writable properties are applied.
	 */
	public void applyChanges(Object pBean, RepositoryAgentImpl pAgent)
			throws PropertyNotFoundException, ConcurrentUpdateException {
		// Only properties recorded as modified since the last clearDeltas are applied.
		for (Enumeration e = getModifiedProperties().elements(); e
				.hasMoreElements();) {
			String name = (String) e.nextElement();
			Object stateValue = getPropertyValue(name);
			// The bean's prior value is read before overwriting; removeOwnedItems needs it.
			Object oldValue = DynamicBeans.getPropertyValue(pBean, name);

			// Writability is checked on the descriptor as returned, before unwrapping; unwrapping
			// happens only for the owned check.
			RepositoryPropertyDescriptor desc = (RepositoryPropertyDescriptor) getPropertyDescriptor(name);

			if (desc.isWritable()) {

				// may need to covert these back to a repository item
				stateValue = NodeUtilities.convertBackToRepositoryItem(pAgent,
						desc, stateValue, isSecured());

				DynamicBeans.setPropertyValue(pBean, name, stateValue);

				// check to see if we need to remove any owned items
				// find the delegate PropertyDescriptor
				if (desc instanceof WrappedRepositoryPropertyDescriptor)
					desc = ((WrappedRepositoryPropertyDescriptor) desc)
							.getRepositoryPropertyDescriptor();

				// Owned cleanup needs "ownedProperty" to be "true" in any case and the bean to be
				// a RepositoryItem. Other beans get the value set but no cleanup.
				String owned = (String) desc.getValue("ownedProperty");
				if (owned != null && owned.equalsIgnoreCase("true")
						&& pBean instanceof RepositoryItem) {
					// get the new value from the item before committing
					Object newValue = ((RepositoryItem) pBean)
							.getPropertyValue(name);
					NodeUtilities.removeOwnedItems(pAgent, desc, oldValue,
							newValue);
				}
			}
		}
	}

	// -------------------------------------
	/**
	 * This replaces the bean info with an instance of a special class that knows
	 * how to resolve the desired descriptor instance via the bridge Itself.
	 */
	protected Object replaceBeanInfo(DynamicBeanInfo pInfo) {
		// The bean info becomes a repository-name/descriptor-name key. resolveBeanInfo turns it
		// back into a descriptor through the static resolver.
		return new RepositoryItemDescriptorKey(getRepositoryName(),
				getItemDescriptorName());
	}

	// -------------------------------------
	/**
	 * Need to override the resolution of the bean info.
	 */
	protected DynamicBeanInfo resolveBeanInfo(Object pValue) {
		if (pValue instanceof RepositoryItemDescriptorKey) {
			RepositoryItemDescriptorKey key = (RepositoryItemDescriptorKey) pValue;

			// setItemDescriptorResolver must have been called first; with a null resolver this
			// throws NullPointerException.
			return sItemDescriptorResolver.getRepositoryItemDescriptor(key
					.getRepositoryName(), key.getItemDescriptorName());
		}

		// Unknown value, try using the superclass
		return super.resolveBeanInfo(pValue);
	}

	// -------------------------------------
	/**
	 * Sets the singular resolver to be used for all repository item states.
	 */
	public static void setItemDescriptorResolver(
			RepositoryItemDescriptorResolver pResolver) {
		// One resolver is shared by every state; a later call replaces the earlier one.
		sItemDescriptorResolver = pResolver;
	}

	// -------------------------------------
	/**
	 * Static accessor for a repository item descriptor. This exists as an easy
	 * way for PropertyEditor instances to get the item type descriptor when they
	 * only have access to the state (as opposed to a RepositoryItem with i'ts
	 * included descriptor).
	 */
	public static RepositoryItemDescriptor getRepositoryItemDescriptor(
			String pRepositoryName, String pItemDescriptorName) {
		return sItemDescriptorResolver.getRepositoryItemDescriptor(
				pRepositoryName, pItemDescriptorName);
	}

	//SecurityProjectService
	//------------------------------------
	/**
	 * Returns true if this ClientRepositoryItem corresponds to a ClientSecuredObject
	 * instance that can be secured. If this method returns false, the object is 
	 * not secured, regardless of the current security state configuration.
	 *
	 * @see #configurePropertySecurityStates(ClientSecuredObject, Map, Map)
	 */
	public boolean isSecured() {
		boolean retValue = false;

		if (mClientSecuredImpl != null) {
			retValue = mClientSecuredImpl.isSecured();
		}

		return retValue;
	}

	// -------------------------------------
	/**
	 * Returns true if the ClientSecuredObject represented my this ClientRepositoryItem
	 * allows for an owner. If this value is false, then the UI should not expose the
	 * ability to edit the owner.
	 *
	 * @aio-attribute id=false
	 * @aio-attribute name="enabled" value="false"
	 */
	public boolean isOwnerSupported() {
		boolean retValue = false;

		if (mClientSecuredImpl != null) {
			retValue = mClientSecuredImpl.isOwnerSupported();
		}

		return retValue;
	}

	// -------------------------------------
	/**
	 * Returns true if the ClientSecuredObject represented my this ClientRepositoryItem
	 * allows for an ACL. If this value is false, then the UI should not expose the
	 * ability to edit the ACL.
	 *
	 * @aio-attribute id=false
	 * @aio-attribute name="enabled" value="false"
	 */
	public boolean isACLSupported() {
		boolean retValue = false;

		if (mClientSecuredImpl != null) {
			retValue = mClientSecuredImpl.isACLSupported();
		}

		return retValue;
	}

	// -------------------------------------
	/**
	 * Returns true if this AccessRight applies to the ClientSecuredObject
	 * represented by this ClientRepositoryItem. An access right which is
	 * not applicable will not be displayed in the UI.
	 *
	 * @aio-attribute id=false
	 * @aio-attribute name="enabled" value="false"
	 */
	public boolean doesAccessRightApply(AccessRight pRight) {
		boolean retValue = false;

		if (mClientSecuredImpl != null) {
			retValue = mClientSecuredImpl.doesAccessRightApply(pRight);
		}

		return retValue;
	}

	// -------------------------------------
	/**
	 * Returns true if this AccessRight applies to the ClientSecuredObject
	 * represented by this ClientRepositoryItem. An access right which is
	 * not applicable will not be displayed in the UI.
	 *
	 * @param pRightName Name of the AccessRight you are testing for applicability
	 * @aio-attribute id=false
	 * @aio-attribute name="enabled" value="false"
	 */
	public boolean doesAccessRightApply(String pRightName) {
		boolean retValue = false;

		if (mClientSecuredImpl != null) {
			retValue = mClientSecuredImpl.doesAccessRightApply(pRightName);
		}

		return retValue;
	}

	// -------------------------------------
	/**
	 * Returns true if the current ClientRepositoryItem'ssecurity configuration allows
	 * access to the given AccessRight. This is a top level test; if this method 
	 * return false, you can assume that all properties, data sources and operations
	 * are also denied for that AccessRight.
	 *
	 * @aio-attribute id=false
	 * @aio-attribute name="enabled" value="false"
	 */
	public boolean hasAccess(AccessRight pRight) {
		// Access is granted when no secured object is set, whereas isSecured reports false in that
		// case.
		boolean retValue = true;

		if (mClientSecuredImpl != null) {
			retValue = mClientSecuredImpl.hasAccess(pRight);
		}

		return retValue;
	}

	// -------------------------------------
	/**
	 * Returns true if the current ClientRepositoryItem'ssecurity configuration allows
	 * access to a backing AccessRight with the given name. This is a top level 
	 * test; if this method  return false, you can assume that all properties, 
	 * data sources and operations are also denied for that AccessRight.
	 *
	 * @param pRightName Name of the AccessRight you want to test.
	 * @aio-attribute id=false
	 * @aio-attribute name="enabled" value="false"
	 */
	public boolean hasAccess(String pRightName) {
		boolean retValue = true;

		if (mClientSecuredImpl != null) {
			retValue = mClientSecuredImpl.hasAccess(pRightName);
		}

		return retValue;
	}

	// -------------------------------------
	/**
	 * Test to determine if a propertyName is allowed for a given AccessRight.
	 * 
	 * @param pPropertyName Name of the property you are checking
	 * @param pRight AccessRight you are checking
	 */
	public boolean hasPropertyAccess(String pPropertyName, AccessRight pRight) {
		// pRight must be non-null. The object-level check runs first, and the name check repeats
		// it.
		return hasAccess(pRight)
				&& hasPropertyAccess(pPropertyName, pRight.getName());
	}

	// -------------------------------------
	/**
	 * Test to determine if a property is allowed for a given AccessRight name.
	 * 
	 * @param pPropertyName Name of the property you are checking
	 * @param pRightName Name of the AccessRight you are checking
	 */
	public boolean hasPropertyAccess(String pPropertyName, String pRightName) {
		boolean retValue = true;

		// Per-property limits apply only when mIsSecured is true and an allowed-rights map is set.
		// A property absent from the map, or mapped to a non-Vector, is not limited. Example:
		// {"price": ["READ"]} denies WRITE on "price"; "name" falls back to hasAccess.
		if (mIsSecured && mPropertyAllowedRightsMap != null) {
			// Snag the access rights for the property value
			Object obj = mPropertyAllowedRightsMap.get(pPropertyName);

			if (obj != null && obj instanceof Vector) {
				// Are we allowed access for this access right
				retValue = ((Vector) obj).contains(pRightName);

			}
		}

		// Object-level access is still required even when the property allows the right.
		return hasAccess(pRightName) && retValue;
	}

	// -------------------------------------
	/**
	 * Gets current owner of the ClientRepositoryItem.
	 *
	 * @aio-attribute id=false
	 * @aio-attribute principalType=USER
	 * 
	 */
	public PrincipalPersona getACLOwner() {
		return mACLOwner;
	}

	// -------------------------------------
	/**
	 * Changes the current owner of the ClientRepositoryItem. You should note that
	 * this method does not perform any access validations. As such, it is 
	 * important to note that UI componenets should control the setting of this
	 * property in situations where the current user is allowed to change it.
	 * 
	 * @param pOwner New owner for the ClientRepositoryItem
	 */
	public void setACLOwner(PrincipalPersona pOwner) {
		mACLOwner = pOwner;
	}

	// -------------------------------------
	/**
	 * Gets the backing ClientSecuredObject for this ClientRepositoryItem. 
	 * All security operations for the ClientRepositoryItem should be 
	 * delegated to this backing object.
	 * 
	 * @aio-attribute id=false
	 * @aio-attribute usesBeanInfo=true
	 * @aio-attribute expertOxnly=true
	 */
	public ClientSecuredObject getClientSecuredObject() {
		return mClientSecuredImpl;
	}

	// -------------------------------------
	/**
	 * Sets the backing ClientSecuredObject for this ClientRepositoryItem. All
	 * security operations for the ClientRepositoryItem should be delegated to
	 * this backing object.
	 * 
	 * @param pObj ClientSecuredObject to back this ClientRepositoryItem
	 * @see #configurePropertySecurityStates
	 */
	public void setClientSecuredObject(ClientSecuredObject pObj) {
		mClientSecuredImpl = pObj;
	}

	// -------------------------------------
	/**
	 * Configures the security state of this ClientRepositoryItem by storing
	 * the provided ClientSecuredObject and the per-property rights maps.
	 * 
	 * @param pObj ClientSecuredObject for this DynamicBean
	 * @param pPropRights Maps Property names to rights. If a property value 
	 *                    is a Vector, then its a list of access rights that 
	 *                    apply to that property. If null, then security is not 
	 *                    set up property by property.
	 * @param pPropAllowedRights Maps Property names to rights. If a property value 
	 *                    is a Vector, then its a list of access rights that 
	 *                    are allowed on that property. If null, then security is not 
	 *                    set up property by property.
	 */
	public void configurePropertySecurityStates(ClientSecuredObject pObj,
			Map pPropRights, Map pPropAllowedRights) {
		// Stores the references as given, with no copy, so later changes to the maps show through.
		mClientSecuredImpl = pObj;
		mPropertyRightsMap = pPropRights;
		mPropertyAllowedRightsMap = pPropAllowedRights;
	}

	//------------------------------------ 
	public String toString() {
		return "RepositoryItemState [" + getRepositoryId() + "," + getName()
				+ "] @" + Integer.toHexString(hashCode());
	}

}
