package atg.userprofiling.address;

import atg.core.util.Address;
import atg.repository.RepositoryItem;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * AddressMetaInfo object contains information about a Address object,
 * including some meta information.
 * <P>
 *
 */
public class AddressMetaInfo {
  public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/address/AddressMetaInfo.java#3 $$Change: 1174377 $";

    /**
     * Snapshot of the address as first seen; kept apart from mAddress so later edits can be
     * compared against it.
     */
    private Address mInitialAddressState;

    /**
     * The address being worked on; toString prints it first.
     */
    private Address mAddress;

    /**
     * Repository item backing the address, if any; addAddressToMap and addAddressToCollection
     * store this item, not mAddress.
     */
    private RepositoryItem mAddressRepositoryItem;

    /**
     * A map of parameters and their values.  These parameters are used
     * to pass optional settings to various AddressBook operations.
     */
    private Map mParams = new HashMap();

    /**
     * A reference to the address book that created this
     * meta info object
     */
    private AddressBook mAddressBook;

    /** Test for whether or not the address is blank.  More complex
     *  than simply checking for null. */
    private boolean mBlank = false;

    /** Test to see if the address is "valid" - whatever that means. */
    private boolean mValid = false;
    
    /**
     * Starts false, so a new meta info is treated as a form address until told otherwise.
     */
    private boolean mEditingRepositoryItem = false;

    /** Convenience flag if a nickname should be generated */
    private boolean mNicknameable = false;
    
    /**
     * Starts true: an address may be deleted unless some caller clears this flag.
     */
    private boolean mDeletable = true;

    /** The nickname.  Distinct from the set of nicknames.  Used by
     * generators to specify a nickname hint or some other
     * generator-specific meaning.
     */
    private String mNickname;

    /**
     * Null means the meta info does not stand for a property group; getHasTargetProperties tests
     * exactly that.
     */
    private Set<String> mTargetProperties;

    /**
     * The set of nicknames of this address.
     */
    private Set<String> mNicknames = new HashSet<String>();

    /**
     * The set of referencing property paths flagged as cascade-delete.
     */
    private Set<String> mCascadeDeleteReferencingPropertyPaths = new LinkedHashSet<String>();

    /**
     * Every path added as exclusive or as cascade-delete lands here, so this set always contains
     * the cascade-delete set. Insertion order is kept.
     */
    private Set<String> mExclusiveReferencingPropertyPaths = new LinkedHashSet<String>();
    
    /** The set of all property paths referencing this address such that
     * lowest-level property of the path is the property directly referencing
     * this address (e.g., shippingAddress, addresses.defaultAddress,
     * addresses.Yakima, hugeComplexProperty.hugeComplexList).
     */
    private Set<String> mReferencingPropertyPaths = new LinkedHashSet<String>();

    //-------------------------------------
    // property: ExclusivelyReferenced
    //-------------------------------------
    /**
     * Test if any referencing property path of the address is exclusive,
     * which indicates that the path holds the address exclusively to one
     * property of the inspected object.
     */
    public boolean isExclusivelyReferenced() {
        // A cascade-delete path also counts here, since addReferencingPropertyPath records it as
        // exclusive too.
        return (getExclusivelyReferencingPropertyPaths().size() > 0);
    }

    /**
     * Test if the path may be associated to an exclusive property.  If there
     * is no existing exclusive referencing property path and the number of
     * properties referencing this address is zero or one, then this address
     * may be stored as an exclusive reference. 
     */
    public boolean isExclusivelyReferenceable() {
        // True for zero or one reference. For example, one non-exclusive path gives count 1 and
        // still qualifies; a second path, or any exclusive one, does not.
        return !isExclusivelyReferenced() && (getReferenceCount() <= 1);
    }

    //-------------------------------------
    // property: blank
    //-------------------------------------
    public boolean isBlank() {
        return mBlank;
    }

    public void setBlank(boolean pBlank) {
        mBlank = pBlank;
    }

    //-------------------------------------
    // property: valid
    //-------------------------------------
    public boolean isValid() {
        return mValid;
    }

    /**
     * Set whether or not the address is valid, using whatever definition
     * of valid was relevant at runtime.
     */
    public void setValid(boolean pValid) {
        mValid = pValid;
    }

    //-------------------------------------
    // property editingRepositoryItem
    //-------------------------------------
    /**
     * Set whether the address is (probably) from the repository and not a
     * transient address from the form.
     */
    public void setEditingRepositoryItem(boolean pEditingRepositoryItem) {
        mEditingRepositoryItem = pEditingRepositoryItem;
    }
    
    /**
     * Test if the address is (probably) from the repository and not a
     * transient address from the form.
     */
    public boolean isEditingRepositoryItem() {
        return mEditingRepositoryItem;
    }


    //-------------------------------------
    // property: nicknameable (need better name)
    //-------------------------------------
    /**
     * Returns true if a nickname should be generated for the address.
     */
    public boolean isNicknameable() {
        return mNicknameable;
    }

    public void setNicknameable(boolean pNicknameable) {
        mNicknameable = pNicknameable;
    }

    //-------------------------------------
    // property: nickname
    //-------------------------------------
    public void setNickname(String pNickname) {
        mNickname = pNickname;
    }

    public String getNickname() {
        return mNickname;
    }

    //-------------------------------------
    // property: targetProperties
    //-------------------------------------
    /**
     * A convenience property for storing the set of properties if the
     * meta info represents a property group.
     *
     */
    public void setTargetProperties(Set<String> pTargetProperties) {
        mTargetProperties = pTargetProperties;
    }

    public Set<String> getTargetProperties() {
        return mTargetProperties;
    }

    public boolean getHasTargetProperties() {
        return (getTargetProperties() != null);
    }

    /**
     * Test for if a property is targeted by a property group.
     *
     */
    public boolean isPropertyTargeted(String pPropertyName) {
        // Null-safe: returns false when no target properties were set, without calling contains.
        return getHasTargetProperties() && getTargetProperties().contains(pPropertyName);
    }
    
    //-------------------------------------
    // property: referencingPropertyPaths
    //-------------------------------------
    /**
     * A copy of the set of referencing property paths with the lowest-level
     * property being the one directly associated to this address.  Examples
     * include "shippingAddress", "bilingAddresses.med", etc.
     */
    public Set<String> getReferencingPropertyPaths() {
        // Returns a new HashSet, so changing it leaves this object alone, but the insertion order
        // of the backing set is lost.
        return new HashSet<String>(mReferencingPropertyPaths);
    }

    /**
     * Add a referencing property path to this address.  Optionally
     * specify whether or not the property path should be flagged as
     * exclusive or cascadeDelete.
     * 
     * @return the path
     */
    public String addReferencingPropertyPath(String pPath, boolean pExclusive, boolean pCascadeDelete) {
        // The path is always recorded here first, so the exclusive and cascade sets stay subsets
        // of this one. Adding the same path twice changes no count.
        mReferencingPropertyPaths.add(pPath);

        // Cascade-delete implies exclusive. Passing (false, true) still marks the path exclusive.
        if (pExclusive || pCascadeDelete) {
            mExclusiveReferencingPropertyPaths.add(pPath);
        }
        if (pCascadeDelete) {
            mCascadeDeleteReferencingPropertyPaths.add(pPath);
        }
        return pPath;

    }

    /**
     * The set of referencing property paths that are flagged as exclusive such
     * that the lowest-level property being the one directly associated to this
     * address.  Examples include "shippingAddress", "billingAddress", etc.
     * This is a subset of referenced property paths.
     */
    public Set<String> getExclusivelyReferencingPropertyPaths() {
        // Returns the live set; adding to it bypasses addReferencingPropertyPath and can break the
        // subset rule.
        return mExclusiveReferencingPropertyPaths;
    }

    /**
     * The set of referencing property paths that are flagged as cascade-delete
     * such that deleting the object referenced by any path cascades to delete
     * this address (assuming that address is not otherwise referenced).
     * Thus, this is a subset of referenced property paths.
     */
    public Set<String> getCascadeDeleteReferencingPropertyPaths() {
        // Live set, not a copy; a change made through it is kept.
        return mCascadeDeleteReferencingPropertyPaths;
    }
    
    /**
     * Get the number of references this address has
     */
    public int getReferenceCount() {
        // Counts distinct paths only, because the backing set ignores duplicates.
        return mReferencingPropertyPaths.size();

    }


    //-------------------------------------
    // property: nicknames
    //-------------------------------------
    /**
     * The set of nicknames.
     */
    public Set<String> getNicknames() {
        // Live set; callers fill and read nicknames through it directly.
        return mNicknames;
    }
    
    //-------------------------------------
    // property: addressRepositoryItem
    //-------------------------------------
    public RepositoryItem getAddressRepositoryItem() {
        return mAddressRepositoryItem;
    }

    public void setAddressRepositoryItem(RepositoryItem pAddressRepositoryItem) {
        mAddressRepositoryItem = pAddressRepositoryItem;
    }

    
    //-------------------------------------
    // property: address
    //-------------------------------------
    public Address getAddress() {
        return mAddress;
    }

    public void setAddress(Address pAddress) {
        mAddress = pAddress;
    }

    //-------------------------------------
    // property: initialAddressState
    //-------------------------------------
    public Address getInitialAddressState() {
        return mInitialAddressState;
    }

    public void setInitialAddressState(Address pAddress) {
        mInitialAddressState = pAddress;
    }

    //-------------------------------------
    // property: params
    //-------------------------------------
    /** Get the parameters */
    public Map getParams() {
        // The live map; setParams may replace it with null, which later users would then receive.
        return mParams;
    }

    /** Set the parameters */
    public void setParams(Map pParams) {
        mParams = pParams;
    }

    //-------------------------------------
    // property: addressBook
    //-------------------------------------
    public void setAddressBook(AddressBook pAddressBook) {
        mAddressBook = pAddressBook;
    }

    public AddressBook getAddressBook() {
        return mAddressBook;
    }
    
    //-------------------------------------
    // property: deletable
    //-------------------------------------
    /** Set a flag if the address is deletable.
     *  Other actors may use this call to indicate 
     *  that the address should not be deleted.
     */
    public void setDeletable(boolean pDeletable) {
        mDeletable = pDeletable;
    }
    
    public boolean isDeletable() {
        return mDeletable;
    }
   
    
    //-------------------------------------
    // method: toString
    //-------------------------------------
    @Override
    public String toString() {
        // The referencing paths come from a copy, while the exclusive and cascade sets print the
        // live ones.
        return      "AddressMetaInfo:"
            +       "\n  address: " + getAddress()   
            +       "\n  exclusivelyReferenced: " + isExclusivelyReferenced()
            +       "\n  editingRepositoryItem: " + isEditingRepositoryItem()
            +       "\n  initialAddressState: " + getInitialAddressState()
            +       "\n  addressRepositoryItem: " + getAddressRepositoryItem()
            +       "\n  addressBook: " + getAddressBook()
            +       "\n  params: " + getParams()
            +       "\n  nicknameable?: " + isNicknameable()
            +       "\n  deleteable?: " + isDeletable()
            +       "\n  blank?: " + isBlank()
            +       "\n  referencingPropertyPaths: " + getReferencingPropertyPaths()
            +       "\n  exclusivelyReferencingPropertyPaths: " + getExclusivelyReferencingPropertyPaths()
            +       "\n  cascadeDeleteReferencingPropertyPaths: " + getCascadeDeleteReferencingPropertyPaths()
            +       "\n  nicknames: " + getNicknames()
            +       "\n";
    }
}
