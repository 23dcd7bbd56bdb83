/*
 * Finds which profile properties an address add, update or delete changed by taking snapshots
 * before and after the operation. Each pre hook stores the meta info and a set of (referencing
 * path, address item) pairs covering every AddressMetaInfo in the book. The matching post hook
 * takes the same snapshot and compares the two. Pairs found only before or only after become
 * reference PropertyUpdates. Field value changes of the address are added for each path that
 * references it. Calls must come in pre-then-post order, because the post step reads mPre and
 * mPreDiffHelpers from the last pre call and replaces mPropertyUpdates with the new result.
 */
package atg.userprofiling.address;

import atg.beans.DynamicBeans;
import atg.beans.PropertyNotFoundException;
import atg.beans.propertycollector.CollectedProperty;
import atg.beans.propertycollector.PropertyCollector;
import atg.beans.propertycollector.PropertyCollectorException;
import atg.core.util.Address;
import atg.nucleus.GenericService;
import atg.userprofiling.PropertyUpdate;

import java.beans.IntrospectionException;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>This AddressChangeListener finds the PropertyUpdates caused by an address
 * change by comparing the address references before and after the change.
 * It does not look for address children, only the updates themselves.
 *
 * @see atg.userprofiling.address.AddressMetaInfo
 */
public class DiffingAddressChangeListener
  extends GenericService
  implements AddressChangeListener {


  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/address/DiffingAddressChangeListener.java#3 $$Change: 1174377 $";
  // record the differences between preUpdate and postUpdate

  private AddressMetaInfo mPre;
  private AddressMetaInfo mPost;
  /**
   * Starts empty and is replaced, not appended to, by every post hook, so it only holds the last
   * operation's changes.
   */
  private LinkedList<PropertyUpdate> mPropertyUpdates = new LinkedList<PropertyUpdate>();
  /**
   * Snapshot from genericPreProcess; it stays null until a pre hook has run, so a post hook that
   * runs first has nothing to diff against.
   */
  private HashSet<DiffHelper> mPreDiffHelpers;

  //-------------------------------------
  // Property: Pre
  //-------------------------------------
  public void setPre(AddressMetaInfo pMetaInfo) {
    mPre = pMetaInfo;
  }

  public AddressMetaInfo getPre() {
    return mPre;
  }

  //-------------------------------------
  // Property: Post
  //-------------------------------------
  public void setPost(AddressMetaInfo pMetaInfo) {
    mPost = pMetaInfo;
  }

  public AddressMetaInfo getPost() {
    return mPost;
  }

  //-------------------------------------
  // Property: PreDiffHelpers
  //-------------------------------------
  public void setPreDiffHelpers(HashSet<DiffHelper> pPre) {
    mPreDiffHelpers = pPre;
  }

  public HashSet<DiffHelper> getPreDiffHelpers() {
    return mPreDiffHelpers;
  }

  //-------------------------------------
  // Property: PropertyUpdates
  //-------------------------------------
  public LinkedList<PropertyUpdate> getPropertyUpdates() {
    return mPropertyUpdates;
  }

  protected void setPropertyUpdates(LinkedList<PropertyUpdate> pUpdates) {
    mPropertyUpdates = pUpdates;
  }


  //-------------------------------------
  // Method: preAddAddress
  //-------------------------------------
  /**
   * Should cache away the current reference information.
   *
   * @param pMetaInfo - the new address to be added
   * @throws AddressBookException - if an error occurs
   */
  public void preAddAddress(AddressMetaInfo pMetaInfo) throws AddressBookException {
    if (isLoggingDebug()) { logDebug("preAddAddress() pMetaInfo = " + pMetaInfo); }
    // All three pre hooks share this step, so a pre call for one kind of operation overwrites the
    // snapshot left by an earlier, unfinished pre call.
    genericPreProcess(pMetaInfo);
  }


  //-------------------------------------
  // Method: postAddAddress
  //-------------------------------------
  public void postAddAddress(AddressMetaInfo pMetaInfo)
    throws AddressBookException {
    if (isLoggingDebug()) { logDebug("postAddAddress() pMetaInfo = " + pMetaInfo); }
    // mPost is recorded, but the diff below still uses the pre meta info for the profile and
    // initial state; the post meta info only supplies the after-snapshot's address book.
    setPost(pMetaInfo);
    genericPostProcess(getPre(), pMetaInfo);
  }


  //-------------------------------------
  // Method: preUpdateAddress
  //-------------------------------------
  /**
   * @beaninfo description: Should cache away the current reference information.
   *
   * @param pMetaInfo - the address to be updated
   * @throws AddressBookException if an error occurs
   */
  public void preUpdateAddress(AddressMetaInfo pMetaInfo) throws AddressBookException {
    if (isLoggingDebug()) { logDebug("preUpdateAddress() pMetaInfo = " + pMetaInfo); }
    genericPreProcess(pMetaInfo);
  }


  //-------------------------------------
  // Method: postUpdateAddress
  //-------------------------------------
  public void postUpdateAddress(AddressMetaInfo pMetaInfo)
    throws AddressBookException {
    if (isLoggingDebug()) { logDebug("postAddAddress() pMetaInfo = " + pMetaInfo); }
    setPost(pMetaInfo);
    genericPostProcess(getPre(), pMetaInfo);
  }


  //-------------------------------------
  // Method: preDeleteAddress
  //-------------------------------------
  /**
   * @beaninfo description: should cache away the current reference information.
   *
   * @throws AddressBookException if an error occurs
   */
  public void preDeleteAddress(AddressMetaInfo pMetaInfo) throws AddressBookException {
    if (isLoggingDebug()) { logDebug("preDeleteAddress() pMetaInfo = " + pMetaInfo); }
    genericPreProcess(pMetaInfo);
  }


  //-------------------------------------
  // Method: postDeleteAddress
  //-------------------------------------
  public void postDeleteAddress(AddressMetaInfo pMetaInfo)
    throws AddressBookException {
    if (isLoggingDebug()) { logDebug("addressDeleted() pMetaInfo = " + pMetaInfo); }
    setPost(pMetaInfo);
    genericPostProcess(getPre(), pMetaInfo);
  }


  //-----------------------------------------------------------
  // Business Method: dump
  //-----------------------------------------------------------
  public void dump(List<PropertyUpdate> updates) {
    // Called only from buildUpdateList, and only when debug logging is on.
    logDebug("Address reference changes:");
    for (PropertyUpdate pu : updates) {
      logDebug(pu.toString());
    }
    return;
  }


  //-----------------------------------------------------------
  // Protected Business Method: genericPreProcess
  //-----------------------------------------------------------
  protected void genericPreProcess(AddressMetaInfo pMetaInfo) {
    setPre(pMetaInfo);
    // The snapshot covers every address in the book, not just pMetaInfo, so changes to other
    // addresses made by the same operation (for example a default moved to another property) are
    // seen too.
    setPreDiffHelpers(getDiffHelpersFor(pMetaInfo.getAddressBook().getAddressMetaInfos()));
    return;
  }


  //-----------------------------------------------------------
  // Protected Business Method: genericPostProcess
  //-----------------------------------------------------------
  protected void genericPostProcess(AddressMetaInfo pPreMetaInfo, AddressMetaInfo pPostMetaInfo)
    throws AddressBookException {
    // Pre and post meta infos may be different objects, for example when setting a default yields
    // a copy, so each snapshot is taken from its own meta info's book.
    setPropertyUpdates(buildUpdateList(pPreMetaInfo, getPreDiffHelpers(),
                                       getDiffHelpersFor(pPostMetaInfo.getAddressBook().getAddressMetaInfos())));
    return;
  }


  //-----------------------------------------------------------
  // Business Method: buildUpdateList

  // We do two things here:
  //
  // 1) Properties that made no difference in the references in
  // AddressBook, but changed on the address themselves
  //
  // 2) Properties that referenced the address, and there address
  // referencing properties that changed.
  //-----------------------------------------------------------
  protected LinkedList<PropertyUpdate> buildUpdateList(AddressMetaInfo pMetaInfo,
                                                       Set<DiffHelper> pPreHelpers,
                                                       Set<DiffHelper> pPostHelpers)
    throws AddressBookException {
    LinkedList<PropertyUpdate> updates = new LinkedList<PropertyUpdate>();

    // add in property reference changes
    try {
      // values() of the LinkedHashMap keeps insertion order, so updates for paths present before
      // come first, then updates for paths that exist only afterwards.
      updates.addAll(findAddressReferenceChanges(pMetaInfo.getAddressBook().getProfile(), 
                                                 pPreHelpers, pPostHelpers).values());
    } catch (PropertyCollectorException pce) {
      throw new AddressBookException("Error finding property", pce);
    }

    // add in values changes
    try {
      // With no initial state there is no before-copy of the address fields, so only reference
      // changes are reported.
      if (pMetaInfo.getInitialAddressState() != null) {
        updates.addAll(findPropertyUpdates(pMetaInfo.getInitialAddressState(),
                                           pMetaInfo.getAddress(),
                                           pMetaInfo.getReferencingPropertyPaths()));
      }
    } catch (IntrospectionException ie) {
      logError("Error introspecting address", ie);
      throw new AddressBookException("Error introspecting address", ie);
    }

    if (isLoggingDebug()) {
      dump(updates);
    }

    return updates;
  }


  //-----------------------------------------------------------
  // Protected Business Method: getDiffHelpersFor
  //-----------------------------------------------------------
  protected HashSet<DiffHelper> getDiffHelpersFor(Map<String, AddressMetaInfo> pMetaInfos) {
    // Equal helpers (same path and same repository id) collapse in the set, so duplicates from
    // several meta infos count once.
    HashSet<DiffHelper> res = new HashSet<DiffHelper>();
    for (Map.Entry<String, AddressMetaInfo> me : pMetaInfos.entrySet()) {
      for (String path : me.getValue().getReferencingPropertyPaths()) {
        // An address referenced by two properties, say "shippingAddress" and "billingAddress",
        // yields two helpers with the same item.
        res.add(new DiffHelper(path, me.getValue().getAddressRepositoryItem()));
      }
    }
    return res;
  }


  //-----------------------------------------------------------
  /**
   * Generates a list of PropertyUpdates that describe the changes that ARE NOT
   * reference changes in the property itself. (We do not produce differences
   * on address children)
   *
   */
  //-----------------------------------------------------------
  protected LinkedList<PropertyUpdate> findPropertyUpdates(Address pPre,
                                                           Address pPost,
                                                           Set<String> pReferencingPaths)
    throws IntrospectionException {
    LinkedList<PropertyUpdate> updates = new LinkedList<PropertyUpdate>();
    // Property names come from the post address's bean info, so a property only the pre address
    // has is never compared.
    for (String pn : DynamicBeans.getBeanInfo(pPost).getPropertyNames()) {
      try {
        Object pre    = pPre  == null ? null : DynamicBeans.getPropertyValue(pPre,  pn);
        Object post   = pPost == null ? null : DynamicBeans.getPropertyValue(pPost, pn);

        // True exactly when the values differ under null-aware equality; e.g. pre "Boston" with
        // post null, or pre null with post "Boston", both count, while two nulls do not.
        if (((pre != null) && (!pre.equals(post))) || (pre == null && post != null) ||
            (pre != null && post == null)) {
          for (String path : pReferencingPaths) {
            // One update per referencing path, with a nested path such as "shippingAddress.city",
            // so every property pointing at this address reports the field change.
            updates.addLast(new PropertyUpdate(0, path + "." + pn, pre, post));
            if (isLoggingDebug()) {
              logDebug("Added update: " + updates.getLast());
            }
          }
        }
      } catch (PropertyNotFoundException pnfe) {
        if (isLoggingDebug()) {
          logDebug("property not found in findPropertyUpdates()", pnfe);
        }
      }
    }
    return updates;
  }


  //-----------------------------------------------------------
  // Protected Business Method: findAddressReferenceChanges
  //-----------------------------------------------------------
  protected LinkedHashMap<String, PropertyUpdate> findAddressReferenceChanges(Object pProfile,
                                                                              Set<DiffHelper> pPre,
                                                                              Set<DiffHelper> pPost)
    throws AddressBookException, PropertyCollectorException {
    // references only present before, and references only present after
    HashSet<DiffHelper> pre  = new HashSet<DiffHelper>(pPre);
    HashSet<DiffHelper> post = new HashSet<DiffHelper>(pPost);
    // Example: pre {(shippingAddress, A)} and post {(shippingAddress, B)} leave pre-only
    // {(shippingAddress, A)} and post-only {(shippingAddress, B)}.
    pre.removeAll(post);
    // Removes the untouched pPre, because pre was already reduced in the line above.
    post.removeAll(pPre);

    LinkedHashMap<String, PropertyUpdate> changes = new LinkedHashMap<String, PropertyUpdate>();
    PropertyCollector pc = new PropertyCollector();
    pc.setIgnoreFinalContentSpecifier(true);

    for (DiffHelper dh : pre) {
      // A lookup failure here is not caught and aborts the whole build, unlike the lookup in the
      // additions loop below.
      CollectedProperty cp = pc.getPropertyValue(pProfile, dh.getPath());
      // Keyed by path, so each path gets a single update. The first argument is 1 for a
      // multi-valued property and 0 otherwise; the old value is the removed item and the new value
      // is null.
      changes.put(dh.getPath(), new PropertyUpdate(cp.getPropertyDescriptor().isMultiValued() ?
                                                   1 :
                                                   0,
                                                   dh.getPath(), dh.getItem(), null));
    }
    for (DiffHelper dh : post) {
      // A path both losing and gaining an item is merged into one update, so the earlier example
      // becomes a single shippingAddress A to B change.
      PropertyUpdate pu = changes.get(dh.getPath());
      if (pu == null) {
        try {
          CollectedProperty cp = pc.getPropertyValue(pProfile, dh.getPath());
          // The first argument is 2 here for a multi-valued property; only the new value is set,
          // because nothing at this path was removed.
          changes.put(dh.getPath(), new PropertyUpdate(cp.getPropertyDescriptor().isMultiValued() ?
                                                       2 :
                                                       0,
                                                       dh.getPath(), null, dh.getItem()));
        } catch (PropertyCollectorException pce) {
          // The path is logged and skipped, so one path that cannot be found does not discard the
          // other changes.
          logError("Error finding property: " + dh.getPath(), pce);
        }
      } else {
        // The update keeps the first argument and old value set by the removal loop and only gains
        // the new item.
        pu.setNewValue(dh.getItem());
      }
    }
    return changes;
  }
}
