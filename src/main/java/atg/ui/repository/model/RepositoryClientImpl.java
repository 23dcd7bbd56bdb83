/*
 * Client-side model that answers the UI's repository, view, item, folder, profile and security
 * questions by forwarding each request to the RepositoryAgent held in mAgent. A RemoteException
 * from the agent is passed to handleRemoteException, and the method returns a fallback value
 * instead. Construction loads the repository registry and the profile repositories into shared
 * fields. Later lookups either read those fields or fill caches of repository nodes by name, item
 * descriptors by repository/view key, and weakly referenced item states by repository, descriptor
 * and id. When the static compression flag is on, many reads fetch GZIP-compressed serialized
 * bytes and rebuild the objects through uncompressData. Refresh and flush methods clear caches and
 * notify registered listeners, and the ACL and owner editors chain local permission checks, a
 * server read, a dialog and a server write.
 */
package atg.ui.repository.model;

import atg.beans.DynamicBeanInfo;
import atg.beans.DynamicPropertyDescriptor;
import atg.repository.Query;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryItemDescriptorContainer;
import atg.repository.RepositoryPropertyDescriptor;
import atg.repository.content.ContentRepositoryFolder;
import atg.repository.nucleus.RepositorySetup;
import atg.security.AccessRight;
import atg.security.ClientSecuredObject;
import atg.security.StandardAccessRights;
import atg.ui.bizui.PersonalizationTools;
import atg.ui.common.UIUtilities;
import atg.ui.common.model.BasicClientImpl;
import atg.ui.repository.event.RefreshDescriptorsListener;
import atg.ui.repository.event.RefreshRepositoryEvent;
import atg.ui.repository.event.RefreshRepositoryListener;
import atg.ui.security.acl.ACLAlert;
import atg.ui.security.acl.ClientACLEditable;
import atg.ui.security.acl.GenericACLDialog;
import atg.ui.security.acl.GenericOwnerDialog;
import atg.ui.security.acl.PrincipalPersona;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.ref.WeakReference;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

/**
 * Repository client implementation.
 *
 * <p>This class delegates most calls to the RepositoryAgent held in the
 * 'mAgent' member.
 */
public class RepositoryClientImpl extends BasicClientImpl implements RepositoryClient, RepositoryItemDescriptorResolver {

    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/model/RepositoryClientImpl.java#3 $$Change: 1174377 $";

    /**
     * Running count of the compressed bytes that pass through uncompressData; it is only
     * incremented inside the DEBUG print, so it stays zero while DEBUG is off.
     */
    static long totalBytes = 0;

    /**
     * Private and never assigned elsewhere in this class, so the console tracing in descriptor
     * lookup, cache population and decompression stays off unless this initializer is changed.
     */
    private static boolean DEBUG = false;
 //-------------------------------------
    // Member variables
    //-------------------------------------

    /**
     * Holds the RepositoryAgent
     */
    RepositoryAgent mAgent;

    /**
     * Holds the list of asset management repositories.
     */
    RepositoryNode[] mRepositories;

    /**
     * Holds a mapping of the names of repositories to their RepositoryNode objects
     */
    Hashtable mRepositoriesByName = new Hashtable();

    /**
     * Holds the profile repository (should be the first item in mProfileRepositories)
     */
    RepositoryNode mProfileRepository;

    /**
     * Holds the list of profile repositories.
     */
    RepositoryNode[] mProfileRepositories;

    /**
     * Holds the default profile type
     */
    String mDefaultProfileType;

    /**
     * Holds the profile bean info.
     */
    DynamicBeanInfo mProfileBeanInfo;

    /**
     * Maps repository / item descriptor keys to RepositoryItemDescriptor objects.
     * Both the repository's full-path name and its user-friendly name are used as keys.
     */
    Hashtable mRepositoryItemDescriptorCache = new Hashtable(10);

    /**
     * Item-state cache mapping a RepositoryItemKey to a WeakReference holding a
     * RepositoryItemState, so cached states can be garbage collected once no caller keeps them. A
     * cleared reference reads as a cache miss while its key stays in the map. The map is created
     * in initializeRepositoryData and emptied entirely by refreshRepository.
     */
    HashMap mWeakRepositoryItems;

//-------------------------------------
    /**
     * Static variable that when set to true will cause populateItemDescriptorCache() to
     * be called when an item descriptor is looked up while the cache is empty.
     */
    private static boolean sPrepopulateCache = false;


    /**
     * Static variable that when set to true will cause appropriate client methods which
     * retrieve repository information to use data compression on the returned objects.
     */
    private static boolean sUseCompression = true;

//-------------------------------------
    //---------------------------------------------------------------------------
    /** 
     * The constructor is called with the agent reference.  The agent
     * reference is the bridge for this model to the server.
     *
     * @param pAgent The remote reference to the server
     */
    //---------------------------------------------------------------------------
    public RepositoryClientImpl (RepositoryAgent pAgent) {

        // The agent must be assigned before initializeRepositoryData below, because that step and
        // everything it triggers call through mAgent.
        mAgent = pAgent;
        RepositorySetup.initialize ();
        // Hands this instance, as a RepositoryItemDescriptorResolver, to RepositoryItemState
        // through a static setter, so the registration is not held in any field of this object.
        RepositoryItemState.setItemDescriptorResolver (this);

        // Fills mRepositories, mRepositoriesByName, mWeakRepositoryItems and the profile fields. A
        // remote failure inside it leaves some of these null.
        initializeRepositoryData();

    }

    //---------------------------------------------------------------------------
    /**
     * When this static value is true, item descriptor lookups will call
     * populateItemDescriptorCache() while the item descriptor cache is empty.
     */
    //---------------------------------------------------------------------------
    public static void setPrepopulateCache (boolean pPrepopulate) {

        // Static, so the setting applies to every client instance. While it is true, the next
        // getRepositoryItemDescriptor call that finds the descriptor cache empty loads every
        // descriptor in one bulk request.
        sPrepopulateCache = pPrepopulate;

    }
    //---------------------------------------------------------------------------
    public static boolean getPrepopulateCache () {

        return sPrepopulateCache;

    }

    //---------------------------------------------------------------------------
    /**
     * When this static value is true, appropriate client methods dealing with repository
     * objects will use data compression.
     */
    //---------------------------------------------------------------------------
    public static void setUseCompression (boolean pUseCompression) {

        // Static and read fresh at each call, so a change takes effect on the next request of
        // every client instance. Objects already cached are not affected.
        sUseCompression = pUseCompression;

    }
    //---------------------------------------------------------------------------
    public static boolean getUseCompression() {
        return sUseCompression;
    }

    //---------------------------------------------------------------------------
    public RepositoryAgent getAgent () {

        return mAgent;

    }

//-------------------------------------
    //---------------------------------------------------------------------------
    /**
     * @return An array of RepositoryNode objects representing all of the repositories managed by
     * this repository manager at the time this data was initialized.
     */
    //---------------------------------------------------------------------------
    public RepositoryNode[] listRepositories () {

        return mRepositories;

    }

    //---------------------------------------------------------------------------
    public RepositoryNode[] listProfileRepositories () {
        return mProfileRepositories;
    }

    //---------------------------------------------------------------------------
    public RepositoryNode getRepository (String pName) {

        // A null name is answered without a server call and without a map lookup, since Hashtable
        // rejects null keys.
        if ( pName == null )
            return null;

        // Looks in the local map first. It holds the registry loaded by refreshRepositoryRegistry,
        // the profile repositories added at startup, and any repository fetched earlier by this
        // method.
        RepositoryNode repNode = (RepositoryNode) mRepositoriesByName.get (pName);
        
        if (repNode == null ) {

            try {
                // On a miss, asks the server for this single repository and stores the answer only
                // when one is found, so an unknown name is sent to the server again on every call.
                repNode = mAgent.getRepositoryNode( pName);
                if ( repNode != null )
                    mRepositoriesByName.put (pName, repNode);
            }
            catch (RemoteException exc) {
                // A failed remote call is reported and answered with null, the same result callers
                // get for an unknown name.
                handleRemoteException (exc);
                return null;
            }
        }
        return repNode;
    }

    //---------------------------------------------------------------------------
    public String getRepositoryAbsolutePath (String pRepName) {

        String path = null;
        try {
            // Not cached: each call asks the server, and a remote failure leaves path null.
            path = mAgent.getRepositoryAbsolutePath(pRepName);
        }
        catch (RemoteException exc) {
            handleRemoteException (exc);
        }

        return path;
    }

    //---------------------------------------------------------------------------
    /**
     * @return The repository for user profiles.
     */
    //---------------------------------------------------------------------------
    public RepositoryNode getProfileRepository () {

        return mProfileRepository;

    }

    //---------------------------------------------------------------------------
    /**
     * @return The name of the default profile type.
     */
    //---------------------------------------------------------------------------
    public String getDefaultProfileType () {

        return mDefaultProfileType;

    }

    //---------------------------------------------------------------------------
    public void refreshRepository (String pName) {

        try {
            // The server refresh comes first; the local cleanup and the event below run only if
            // this call succeeds.
            mAgent.refreshRepository (pName);
            // Clears cached item states for every repository, not only pName, because the map is
            // keyed per item rather than partitioned by repository. Later getRepositoryItem calls
            // therefore refetch from the server.
            mWeakRepositoryItems.clear();
            // Listeners are notified after the cache is cleared, so any item they reload comes
            // from the server rather than from a stale cached state.
            fireRefreshRepository(pName);
        }
        catch (RemoteException exc) {
            handleRemoteException (exc);
        }

    }

    //---------------------------------------------------------------------------
    public void addRepositoryToRegistry (String pathname) {

        try {
            // Security and remote failures are reported but not rethrown, so the registry is
            // reloaded below in every case.
            mAgent.addRepositoryToRegistry (pathname);
        }
        catch (atg.security.SecurityException exc) {
            handleSecurityException (exc);
        }
        catch (RemoteException exc) {
            handleRemoteException (exc);
        }
        
        // Reloads the whole repository list so that a newly registered repository appears in
        // listRepositories and in the name map.
        refreshRepositoryRegistry();
    }

    //---------------------------------------------------------------------------
    public void removeRepositoryFromRegistry (String pathname) {

        try {
            mAgent.removeRepositoryFromRegistry (pathname);
        }
        catch (atg.security.SecurityException exc) {
            handleSecurityException (exc);
        }
        catch (RemoteException exc) {
            handleRemoteException (exc);
        }

        // The reload runs even when the removal failed, so the local list matches whatever the
        // server now holds.
        refreshRepositoryRegistry();

    }

    //---------------------------------------------------------------------------
    public void refreshRepositoryRegistry () {

        // Locks the name map so that the clear and the refill are not interleaved with another
        // refresh on this client. getRepository does plain Hashtable calls without taking this
        // lock, so it can see the map while it is empty and then fall back to the server.
        synchronized (mRepositoriesByName) {
            
            // The map is emptied before the server call. On a remote failure it stays empty while
            // mRepositories keeps its old array. Profile repositories added by
            // initializeRepositoryData are dropped here as well, and getRepository refetches them
            // by name when asked.
            mRepositoriesByName.clear();
            
            try {
                mRepositories = mAgent.listRepositories();
                                
                if ( mRepositories != null ) {
                    
                    // Sorts in place by name, ignoring case. For example, names gamma, Beta and
                    // alpha come out as alpha, Beta, gamma rather than with the capitalised name
                    // first.
                    Arrays.sort( mRepositories, new Comparator() {
                        public int compare (Object pObject1, Object pObject2) {
                            return( ((RepositoryNode) pObject1).getName()
                                    .compareToIgnoreCase (((RepositoryNode) pObject2).getName()) );
                        }
                    });
                    
                    // Keys are node names, so when two repositories share a name only the later
                    // one in the sorted order stays in the map.
                    for ( int i = 0; i < mRepositories.length; i++ )
                        mRepositoriesByName.put (mRepositories[i].getName(), mRepositories[i]);
                }
            }
            catch (RemoteException exc) {
                handleRemoteException (exc);
            }
        }

    }

    //---------------------------------------------------------------------------
    public boolean isFileRepository (String pRep) {

        try {
            // A remote failure answers false, which is the same answer as for a repository that is
            // not file-based.
            return( mAgent.isFileRepository (pRep) );
        }
        catch (RemoteException exc) {
            handleRemoteException (exc);
            return false;
        }
    }

    //---------------------------------------------------------------------------
    public boolean isSecureRepository (String pRep) {

        try {
            // A remote failure answers false, indistinguishable from a repository that is not
            // secured.
            return( mAgent.isSecureRepository (pRep) );
        }
        catch (RemoteException exc) {
            handleRemoteException (exc);
            return false;
        }
    }

    //---------------------------------------------------------------------------
    public void refreshGroupRegistry () {

        try {
            // Only forwards to the server; no local cache is cleared here.
            mAgent.refreshGroupRegistry ();
        }
        catch (RemoteException exc) {
            handleRemoteException (exc);
        }
    }

    //---------------------------------------------------------------------------
    public RepositoryViewNode[] listRepositoryGroups (String pName) {

        try {
            // In the compressed path the agent returns GZIP bytes of a serialized array.
            // uncompressData returns null when decoding fails, and the caller receives that null
            // just like a remote failure.
            if (getUseCompression()) {
                return (RepositoryViewNode[]) uncompressData(mAgent.listCompressedRepositoryGroups( pName ));
            } else {
                return( mAgent.listRepositoryGroups( pName ) );
            }
        }
        catch (RemoteException exc) {
            handleRemoteException (exc);
            return null;
        }

    }

    //---------------------------------------------------------------------------
    public String[] listRepositoryGroupsByName (String pRepository) {

        try {
            // Always uses the plain agent call; there is no compressed form for name lists here.
            return( mAgent.listRepositoryGroupsByName( pRepository ) );
        }
        catch (RemoteException exc) {
            handleRemoteException (exc);
            return null;
        }

    }

    //---------------------------------------------------------------------------
    public RepositoryItemNode[] listGroupItems (String pRep, String pGroup) {

        try {
            if (getUseCompression()) {
                // Same two transports as listRepositoryGroups, and both give null on failure; the
                // result is not cached.
                byte[] data = mAgent.listCompressedGroupItems( pRep, pGroup );
                return (RepositoryItemNode[]) uncompressData(data);
            } else {
                return( mAgent.listGroupItems( pRep, pGroup ) );
            }
        }
        catch (RemoteException exc) {
            handleRemoteException (exc);
            return null;
        }
    }

    //---------------------------------------------------------------------------
    public String getGroupContext (String pRepName) {

        try {
            return( mAgent.getGroupContext( pRepName ) );
        }
        catch (RemoteException exc) {
            handleRemoteException (exc);
            return null;
        }
    }

    //---------------------------------------------------------------------------
    public RepositoryItemNode[] listRepositoryItemsByView (String pRep, String pView) {

        try {
            if (getUseCompression()) {
                // Not cached: every call returns fresh nodes from the server, decoded by
                // uncompressData when compression is on.
                byte[] data = mAgent.listCompressedRepositoryItemsByView( pRep, pView ); 
                return (RepositoryItemNode[]) uncompressData(data);
            } else {
                return( mAgent.listRepositoryItemsByView( pRep, pView ) );
            }
        }
        catch (RemoteException exc) {
            handleRemoteException (exc);
            return null;
        }
    }

    //---------------------------------------------------------------------------
    public RepositoryItemNode[] listRepositoryItemsByView (String pRep, String pView,
                                                           int pStartIndex, int pEndIndex) {

        try {
            if (getUseCompression()) {
                // The paged form passes the start and end indexes unchanged to either agent
                // method; the server decides how the range is bounded.
                byte[] data = mAgent.listCompressedRepositoryItemsByView( pRep, pView, pStartIndex, pEndIndex );
                return (RepositoryItemNode[]) uncompressData(data);
            } else {
                return( mAgent.listRepositoryItemsByView( pRep, pView, pStartIndex, pEndIndex ) );
            }
        }
        catch (RemoteException exc) {
            handleRemoteException (exc);
            return null;
        }
    }

    //---------------------------------------------------------------------------
    /**
     * Returns a RepositoryViewNode array for the repository passed in which represents
     * all of the root views available for that repository.
     */
    //---------------------------------------------------------------------------
    public RepositoryViewNode[] listRootRepositoryViews (String pName) {

        // Views come from the cached or freshly fetched RepositoryNode, not from a separate server
        // call.
        RepositoryNode rto = getRepository (pName);

        if ( rto != null ) {

            RepositoryViewNode[] nodes = rto.getViews();
            ArrayList nodeList = new ArrayList();

            // Null views give an empty array rather than null; null is returned only when the
            // repository itself is not found.
            for (int i = 0; nodes != null && i < nodes.length; i++) {
                
                // Only nodes flagged as roots are kept, in their original order. For views r1,
                // child, r2, where child is not a root, the result is r1, r2.
                if ( nodes[i].isRootViewNode() )
                    nodeList.add (nodes[i]);
            }

            // The typed array is sized to the list, so toArray fills and returns that same array.
            RepositoryViewNode[] rootNodes = new RepositoryViewNode[nodeList.size()];
            rootNodes = (RepositoryViewNode[]) nodeList.toArray (rootNodes);
            return rootNodes;
        }

        return null;
    }


    //---------------------------------------------------------------------------
    /**
     * Returns a RepositoryViewNode array for the repository passed in.  The
     * nodes returned will all represent the root views as well as all sub-views.
     */
    //---------------------------------------------------------------------------
    public RepositoryViewNode[] listRepositoryViews (String pName) {

        RepositoryNode rto = getRepository (pName);
        
        // Returns the node's full view array, roots and sub-views together, without filtering.
        if ( rto != null )
            return rto.getViews();
        
        return null;

    }

    //---------------------------------------------------------------------------
    /**
     * Behaves like listRepositoryViews() but returns the views of the profile
     * repository.
     */
    //---------------------------------------------------------------------------
    public RepositoryViewNode[] listProfileRepositoryViews () {

        // Null when initializeRepositoryData found no profile repository, in which case this
        // method returns null as well.
        RepositoryNode rto = getProfileRepository ();

        if ( rto != null )
            return rto.getViews();

        return null;

    }

    //---------------------------------------------------------------------------
    /**
     * Clears the local item descriptor cache so that these client classes are not
     * showing stale descriptor information.
     */
    //---------------------------------------------------------------------------
    public void flushCachedItemDescriptors () {

        // Drops every descriptor entry, including the null-view default entries, and also the
        // profile bean info, so both are fetched again on next use. The weak item-state cache is
        // not touched.
        mRepositoryItemDescriptorCache.clear();
        mProfileBeanInfo = null;

        // Listeners run after both caches are cleared, so anything they reload comes from the
        // server.
        fireRefreshDescriptors();

    }

    //---------------------------------------------------------------------------
    /**
     * Behaves like listRepositoryItemsByView() but returns items found in the profile
     * repositories.
     */
    //---------------------------------------------------------------------------
    public RepositoryItemNode[] listProfileRepositoryItemsByView (String pView) {

        try {
            if (getUseCompression()) {
                // Profile items come from the profile repositories as a whole, so only the view is
                // sent. The result is not cached.
                byte[] data = mAgent.listCompressedProfileRepositoryItemsByView( pView );
                return (RepositoryItemNode[]) uncompressData(data);
            } else {
                return( mAgent.listProfileRepositoryItemsByView( pView ) );
            }
        }
        catch (RemoteException exc) {
            handleRemoteException (exc);
            return null;
        }
    }

    //---------------------------------------------------------------------------
    public RepositoryViewNode createRepositoryViewNode (String pRepName, String pView) {

        try {
            // Not cached: each call asks the server for a new view node.
            return( mAgent.createRepositoryViewNode( pRepName, pView ) );
        }
        catch (RemoteException exc) {
            handleRemoteException (exc);
            return null;
        }
    }

    //---------------------------------------------------------------------------
    /**
     * Returns an array of RepositoryDescriptor objects which hold information
     * about the item descriptors in the server's repositories.  The caller
     * must unpack these RepositoryDescriptor objects to get at the
     * item descriptors themselves.
     */
    //---------------------------------------------------------------------------
    public RepositoryDescriptor[] getRepositoryDescriptors () {

        // Not cached. populateItemDescriptorCache uses this result to fill
        // mRepositoryItemDescriptorCache in bulk.
        if (!getUseCompression()) {

            try {
                return( mAgent.getRepositoryDescriptors () );
            }
            catch (RemoteException exc) {
                handleRemoteException (exc);
                return null;
            }

        } else {

            try {
                // The whole descriptor set arrives as one compressed blob; a decoding error inside
                // uncompressData gives null, the same as a remote failure.
                byte[] data = mAgent.getCompressedRepositoryDescriptors ();
                RepositoryDescriptor[] descriptors = (RepositoryDescriptor[]) uncompressData(data);
                return descriptors;
            } catch (RemoteException re) {
                handleRemoteException(re);
                return null;
            }
        }

    }

    //---------------------------------------------------------------------------

    /**
     * Gets the RepositoryItemDescriptor for a particular repository and associated view.
     * NULL will be returned if the repository name is null.
     *
     * @param pRep The item's repository.
     * @param pView The item's view such as default.purchasableItem.
     */
    //---------------------------------------------------------------------------
    public RepositoryItemDescriptor getRepositoryItemDescriptor (String pRep, String pView) {

        RepositoryItemDescriptor desc;

        // A null repository name returns before the cache is touched. A null view is allowed, and
        // it is the key under which populateItemDescriptorCache stores a repository's default
        // descriptor.
        if (pRep == null)
            return null;

        // first try the cache...

        if (DEBUG) {
            System.out.println("RepositoryItemDescriptor.getRepositoryItemDescriptor()");
            System.out.println("  Use Compression = " + getUseCompression());
            System.out.println("  pRep = " + pRep);
            System.out.println("  pView = " + pView);
        }

        // The start time is used only by the DEBUG message at the end.
        long startTime = System.currentTimeMillis();

        // Performs one bulk load when prepopulation is on and nothing is cached yet; after that,
        // misses fall through to the per-descriptor server calls below. If the bulk load adds
        // nothing, the cache stays empty and the next lookup tries the bulk load again.
        if (getPrepopulateCache() && mRepositoryItemDescriptorCache.isEmpty()) {
            populateItemDescriptorCache();
        }

        // The key pairs the repository name exactly as given, whether short or full-path, with the
        // view. This matches both key forms that populateItemDescriptorCache writes.
        RepositoryItemDescriptorKey descKey = new RepositoryItemDescriptorKey(pRep, pView);
        desc = (RepositoryItemDescriptor) mRepositoryItemDescriptorCache.get(descKey);

        // if not found, get it from the server

        if (desc == null) {

            if (DEBUG)
                System.out.println("  cache miss");

            if (!getUseCompression()) {

                try {
                    // Only non-null results are cached, so a descriptor the server does not know
                    // is requested again on every lookup.
                    desc = mAgent.getRepositoryItemDescriptor(pRep, pView);
                    if (desc != null) {
                        mRepositoryItemDescriptorCache.put(descKey, desc);
                    }
                } catch (RemoteException exc) {
                    handleRemoteException(exc);
                }
            } else {

                try {
                    // This branch decodes the bytes inline rather than through uncompressData.
                    // That lets it return null directly on a decode error while still caching a
                    // successful result.
                    byte[] compressedData = mAgent.getCompressedRepositoryItemDescriptor(pRep, pView);
                    if (compressedData != null) {
                        ByteArrayInputStream bais = new ByteArrayInputStream(compressedData);
                        GZIPInputStream zis = new GZIPInputStream(bais);
                        ObjectInputStream ois = new ObjectInputStream(zis);
                        // Reads exactly one serialized object from the GZIP stream. A different
                        // object type fails the cast and is handled by the generic catch below.
                        desc = (RepositoryItemDescriptor) ois.readObject();
                        if (desc != null) {
                            mRepositoryItemDescriptorCache.put(descKey, desc);
                        }
                    }
                } catch (RemoteException exc) {
                    handleRemoteException(exc);
                } catch (Exception e) {
                    // Decode failures such as I/O errors, missing classes or a bad cast are
                    // printed and answered with null, and nothing is cached.
                    System.out.println("Error reading compressed data " + e.getMessage());
                    e.printStackTrace();
                    return null;
                }
            }

            if (DEBUG && desc != null)
                System.out.println("  class = " + desc.getClass());

        } else if (DEBUG) {
            System.out.println("  found in cache");
        }

        if (DEBUG)
            System.out.println("  lookup took: " + (System.currentTimeMillis() - startTime) + " ms.");

        // Null when the repository name was null, the server had no such descriptor, a remote call
        // failed, or decoding failed.
        return desc;
    }

    //---------------------------------------------------------------------------
    public RepositoryItemDescriptor getProfileItemDescriptor() {
        // Passes a null view, the same key that populateItemDescriptorCache uses for a
        // repository's default descriptor.
        return getProfileItemDescriptor (null);
    }

    //---------------------------------------------------------------------------
    /**
     * Gets the RepositoryItemDescriptor for a particular repository and associated view.
     * Unlike the overloaded version of this method taking two parameters, this implementation
     * of the method only requires one parameter (the view), and will always assume that the
     * item being looked at is a profile item.
     *
     * @param pView The item's view such as default.purchasableItem.
     */
    //---------------------------------------------------------------------------
    public RepositoryItemDescriptor getProfileItemDescriptor (String pView) {

        // Requires a profile repository to have been loaded, because getProfileRepository() is
        // dereferenced directly. The descriptor then goes through the shared cache under that
        // repository's name.
        String reposName = getProfileRepository().getRepositoryName();
        return getRepositoryItemDescriptor (reposName, pView);

    }

    //---------------------------------------------------------------------------
    /**
     * Gets an array of RepositoryItemDescriptors for the profile repository.
     * Since a profile repository item descriptor may itself be a
     * RepositoryItemDescriptorContainer, this method will return an array of
     * RepositoryItemDescriptor objects where the first element in the array is the
     * container.  If the repository item descriptor is not a container then a single
     * element array is returned containing the default repository item descriptor.
     */
    //---------------------------------------------------------------------------
    public RepositoryItemDescriptor[] getProfileItemDescriptors() {
        return getProfileItemDescriptors(null);
    }

    //---------------------------------------------------------------------------
    /**
     * Gets an array of RepositoryItemDescriptors for the profile repository.
     * Since a profile repository item descriptor may itself be a
     * RepositoryItemDescriptorContainer, this method will return an array of
     * RepositoryItemDescriptor objects where the first element in the array is the
     * container.  If the repository item descriptor is not a container then a single
     * element array is returned containing the default repository item descriptor.
     * If no descriptor is found an empty array is returned.
     */
    //---------------------------------------------------------------------------
    public RepositoryItemDescriptor[] getProfileItemDescriptors( String pView ) {

        // Same profile-repository precondition as getProfileItemDescriptor; the container lookup
        // goes through the shared descriptor cache.
        String reposName = getProfileRepository().getRepositoryName();
        RepositoryItemDescriptor itemDescr = getRepositoryItemDescriptor (reposName, pView);

        // An unknown descriptor gives an empty array, never null.
        if ( itemDescr == null )
            return new RepositoryItemDescriptor[0];
        
        RepositoryItemDescriptor[] descriptors;

        // Only a container expands into several entries; any other descriptor becomes a
        // one-element array.
        if( itemDescr instanceof RepositoryItemDescriptorContainer ) {
            String [] descrNames = ((RepositoryItemDescriptorContainer)itemDescr).getItemDescriptorNames();
            // One slot for the container plus one per contained name. For example, a container
            // naming two descriptors yields a three-element array with the container at index 0.
            descriptors = new RepositoryItemDescriptor[descrNames.length + 1];
            int j = 0;
            descriptors[j++] = itemDescr;
            for( int i = 0; i < descrNames.length; i++ ) {
                // Each contained descriptor is looked up by name in the same repository through
                // the cache; a slot is null when that lookup finds nothing.
                descriptors[j++] = getRepositoryItemDescriptor( reposName, descrNames[i] );
            }
        } else {
            descriptors = new RepositoryItemDescriptor[1];
            descriptors[0] = itemDescr;
        }
        
        return descriptors;

    }

    //---------------------------------------------------------------------------
    public atg.beans.DynamicBeanInfo getProfileBeanInfo () {

        // Fetched lazily and kept until flushCachedItemDescriptors clears it. A remote failure
        // leaves it null, so the next call tries again.
        if ( mProfileBeanInfo == null ) {
            
            try {
                mProfileBeanInfo = mAgent.getProfileBeanInfo();
            }
            catch (RemoteException exc) {
                handleRemoteException (exc);
            }
        }
       
        return mProfileBeanInfo;
    }

   //---------------------------------------------------------------------------
    public RepositoryPropertyDescriptor[] getPropertyDescriptors (String pRepName,
                                                                   String pItemDescriptorName,
                                                                   String[] pProperties) {


        try {
            // Same compressed-or-plain choice as the other reads. The property descriptors are not
            // cached, unlike item descriptors.
            if (getUseCompression()) {
                byte[] data = mAgent.getCompressedPropertyDescriptors ( pRepName, pItemDescriptorName,
                                                                        pProperties );
                return (RepositoryPropertyDescriptor[]) uncompressData(data);
            } else {
                return( mAgent.getPropertyDescriptors ( pRepName, pItemDescriptorName, pProperties ) );
            }
        }
        catch (RemoteException exc) {
            handleRemoteException (exc);
            return null;
        }

    }

    /** 
     * Gets the item descriptor names for a given repository name.
     *   
     * @param pRepName the repository name to lookup
     * 
     * @return an array of descriptor names, null if communication with the server fails
     */
    //---------------------------------------------------------------------------
    public String[] getRepositoryItemDescriptorNames (String pRepName) {

        try {
            // Not cached; each call asks the server, and a remote failure gives null.
            return( mAgent.getRepositoryItemDescriptorNames ( pRepName ) );
        }
        catch (RemoteException exc) {
            handleRemoteException (exc);
            return null;
        }

    }

    //
    // Asks the server whether the two descriptors are assignable.
    //
    //---------------------------------------------------------------------------
    public boolean isDescriptorAssignableFrom (String pRepName,
                                               String pDescipOne,
                                               String pDescripTwo) {

        try {
            // A remote failure is reported as not assignable.
            return( mAgent.isDescriptorAssignableFrom (pRepName, pDescipOne, pDescripTwo) );
        }
        catch (RemoteException exc) {
            handleRemoteException (exc);
            return false;
        }

    }

    //---------------------------------------------------------------------------
    public RepositoryItemState getRepositoryItem (ClientRepositoryItem pItem) {

        // Copying form: a cached state may be refreshed in place from the server before it is
        // returned; see the four-argument overload.
        return getRepositoryItem (pItem.getRepositoryName(),
                pItem.getRepositoryId(),
                pItem.getItemDescriptorName(),
                true);
    
    }

    //---------------------------------------------------------------------------
    public RepositoryItemState getRepositoryItemNoCopy (ClientRepositoryItem pItem) {

        // No-copy form: a cached state that is still referenced is returned as it is, with no
        // server call.
        return getRepositoryItem (pItem.getRepositoryName(),
                pItem.getRepositoryId(),
                pItem.getItemDescriptorName(),
                false);
    
    }

    //---------------------------------------------------------------------------
    public RepositoryItemState getRepositoryItemNoCopy (String pRep, String pId, String pDescrip) {

        // No-copy form by names, with the same cache rules as the other no-copy form.
        return getRepositoryItem (pRep, pId, pDescrip, false);
    
    }

    //---------------------------------------------------------------------------
    public RepositoryItemState getRepositoryItem (String pRep, String pId, String pDescrip) {

        // Copying form by names, which may refresh a cached state in place.
        return getRepositoryItem (pRep, pId, pDescrip, true);
    
    }

    //---------------------------------------------------------------------------
    public RepositoryItemState getRepositoryItem (String pRep, String pId, String pDescrip, boolean pDoCopy) {

        RepositoryItemState item;
        WeakReference ref;
        try {

            // A null descriptor name returns before any key is built or server call made; null
            // repository names or ids are passed on without a check.
            if (pDescrip == null)
                return null;

            // The key is built from repository, descriptor and id in that order; the add,
            // duplicate and remove methods build keys from item states to reach the same entries.
            RepositoryItemKey ident = new RepositoryItemKey(pRep, pDescrip, pId);

            // First try the cache for the item.
            item = null;
            // A WeakReference whose state has been collected returns null from get(), which is
            // treated as a miss below.
            ref = (WeakReference) mWeakRepositoryItems.get(ident);
            if (ref != null) {
                item = (RepositoryItemState) ref.get();
            }

            RepositoryItemState updatedState = null;
            // The server is contacted when nothing is cached, or when a cached state may be stale.
            // A cached state counts as stale when the repository item cache preference is off, the
            // state has no local modifications, and the caller asked for a copy. A modified cached
            // state is never refetched here, so unsaved edits survive.
            if ((item == null) ||
                (!PersonalizationTools.getRepositoryPreferences().isRepositoryItemCache() &&
                !item.isModified() &&
                pDoCopy)) {

                // Either transport yields a full RepositoryItemState; with compression on, a
                // decode error gives null here.
                if (getUseCompression()) {
                    byte[] data = mAgent.getCompressedRepositoryItem(pRep, pId, pDescrip);
                    updatedState = (RepositoryItemState) uncompressData(data);
                } else {
                    updatedState = (RepositoryItemState) mAgent.getRepositoryItem(pRep, pId, pDescrip);
                }
            }

            // On a miss, the fetched state is cached behind a new WeakReference and returned; a
            // null fetch result is returned as null.
            if (item == null) {
                //we didn't get it from the cache
                ref = new WeakReference(updatedState);
                mWeakRepositoryItems.put(ident, ref);
                return updatedState;
            }
            // A cached state is returned unchanged when no refetch happened.
            if (updatedState == null)
                return item;

            if (!pDoCopy) {
                return item;
            }

            // Refreshes the cached object in place instead of replacing it. Every holder of that
            // object then sees the server's values, and the cache keeps pointing at the same
            // instance.
            updatedState.copyInto(item, false, false);
            return item;

        }
        catch (RemoteException exc) {
            // A remote failure gives null, even when a cached state existed.
            handleRemoteException (exc);
            return null;
        }
    
    }

    //---------------------------------------------------------------------------
    public RepositoryItemState[] getRepositoryItems (String pRep, String[] pId, String pDescrip) {

        // A null id array gives null. Otherwise the result has one slot per id, in the same order,
        // each filled through the copying getRepositoryItem and null where that lookup fails.
        if (pId == null)
            return null;

        RepositoryItemState[] ret = new RepositoryItemState[pId.length];
        for (int i = 0; i < pId.length; i++) {
            ret[i] = getRepositoryItem(pRep, pId[i], pDescrip);
        }

        return ret;
    
    }

    //---------------------------------------------------------------------------
    public RepositoryItemState getProfileRepositoryItem (String pId) {

        try {
            // Profile items bypass the weak item cache and always come straight from the server.
            return( mAgent.getProfileRepositoryItem( pId ) );
        }
        catch (RemoteException exc) {
            handleRemoteException (exc);
            return null;
        }

    }

    //---------------------------------------------------------------------------
    public RepositoryItemState getProfileState () {

        try {
            // Not cached; each call asks the server, and a remote failure gives null.
            return( mAgent.getProfileState () );
        }
        catch (RemoteException exc) {
            handleRemoteException (exc);
            return null;
        }

    }

    //---------------------------------------------------------------------------
    
    /**
     * List repository items that are returned by the targeter passed in.
     */
    //---------------------------------------------------------------------------
    public RepositoryItemNode[] listRepositoryItemsFromTargeter (String pRepName, String pTargeter) {

        try {
            if (getUseCompression()) {
                // Targeter results are read fresh on each call, through the compressed or plain
                // transport.
                byte[] obj = mAgent.listCompressedRepositoryItemsFromTargeter ( pRepName, pTargeter );
                return (RepositoryItemNode[]) uncompressData(obj);
            } else {
                return( mAgent.listRepositoryItemsFromTargeter ( pRepName, pTargeter ) );
            }
        }
        catch (RemoteException exc) {
            handleRemoteException (exc);
            return null;
        }

    }

    //---------------------------------------------------------------------------
    /**
     * Given a query expression this method will return the total number of results.
     * @param pRuleSetString
     * @param pRepName
     * @param pViewName
     * @param pFilterQuery
     * @return the total number of results, or -1 if communication with the server fails
     * @throws RepositoryException
     */
    //---------------------------------------------------------------------------
    public int getTotalItemCount (String pRuleSetString, String pRepName, String pViewName, Query pFilterQuery ) throws RepositoryException {

        try {
            // RepositoryException from the server reaches the caller; only RemoteException is
            // handled here.
            return mAgent.getTotalItemCount( pRuleSetString, pRepName, pViewName, pFilterQuery );
        }
        catch (RemoteException exc) {
            handleRemoteException (exc);
            // Returning -1 lets callers tell a remote failure apart from a real count of zero.
            return -1;
        }
    };

    //---------------------------------------------------------------------------
    /** 
     * List repository items that match the rule set passed in.
     */
    //---------------------------------------------------------------------------
    public RepositoryItemNode[] listRepositoryItemsFromRuleSet (String pRuleSetString,
                                                                String pRepName,
                                                                String pViewName)
        throws MaxQueryCountException, RepositoryException {

        try {
            if (getUseCompression()) {
                // MaxQueryCountException and RepositoryException from the query pass to the
                // caller; only RemoteException is handled here.
                byte[] data = mAgent.
                    listCompressedRepositoryItemsFromRuleSet( pRuleSetString, pRepName, pViewName );
                return (RepositoryItemNode[]) uncompressData(data);
            } else {
                return( mAgent.listRepositoryItemsFromRuleSet ( pRuleSetString, pRepName, pViewName ) );
            }
        }
        catch (RemoteException exc) {
            handleRemoteException (exc);
            return null;
        }

    }

    //---------------------------------------------------------------------------
    /**
     * List repository items that match the rule set passed in, over a start and
     * end index.
     */
    //---------------------------------------------------------------------------
    public RepositoryItemNode[] listRepositoryItemsFromRuleSet (String pRuleSetString,
                                                                String pRepName,
                                                                String pViewName,
                                                                int pStartIndex,
                                                                int pEndIndex)
        throws MaxQueryCountException, RepositoryException {

        try {
            // This ranged form always uses the plain agent call, whatever getUseCompression()
            // returns.
            return( mAgent.listRepositoryItemsFromRuleSet (pRuleSetString, pRepName, pViewName,
                                                           pStartIndex, pEndIndex ) );
        }
        catch (RemoteException exc) {
            handleRemoteException (exc);
            return null;
        }

    }

    //---------------------------------------------------------------------------
    /**
     * @param pState RepositoryItemState to get property checked
     * @param pDesc DynamicPropertyDescriptor which affects property
     * @return True if the property being checked is unique.
     */
    //---------------------------------------------------------------------------
    public boolean isPropertyUnique (RepositoryItemState pState, DynamicPropertyDescriptor pDesc) throws RepositoryException {

        try {
            // The full state and property descriptor are sent to the server for the check; nothing
            // is cached.
            return mAgent.isPropertyUnique (pState, pDesc);
        }
        catch (RemoteException exc) {
            handleRemoteException (exc);
            // A remote failure answers true, so a check that cannot reach the server does not
            // report a duplicate value.
            return true;
        }

    }

//-------------------------------------
    //---------------------------------------------------------------------------
    /**
     * @param pRepName repository
     * @return An array of RepositoryItemNode objects listing all generic folders currently in the given
     * repository.
     */
    //---------------------------------------------------------------------------
    public RepositoryItemNode[] getRootGenericFolders (String pRepName) throws RepositoryException {

        try {
            // RepositoryException from the server reaches the caller; a remote failure gives null.
            return mAgent.getRootGenericFolders (pRepName);
        }
        catch (RemoteException exc) {
            handleRemoteException (exc);
            return null;
        }

    }


    //---------------------------------------------------------------------------
    /**
     * Get the folder for the given item
     */
    //---------------------------------------------------------------------------
    public RepositoryFolderNode getRepositoryFolder (String pRep, String pId) {

        try {
            return( mAgent.getRepositoryFolder (pRep, pId) );
        }
        catch (RemoteException exc) {
            handleRemoteException (exc);
            return null;
        }

    }


    //---------------------------------------------------------------------------
    /**
     * Get a list of folders for the given IDs
     */
    //---------------------------------------------------------------------------
    public RepositoryFolderNode[] getRepositoryFolders (String pRep, String[] pIds) {

        try {
            // The ids go to the server as one batch, and the result is not cached.
            return( mAgent.getRepositoryFolders (pRep, pIds) );
        }
        catch (RemoteException exc) {
            handleRemoteException (exc);
            return null;
        }

    }


    //---------------------------------------------------------------------------
    /**
     * Get a ContentRepositoryFolder using the absolute path for the specified item
     */
    //---------------------------------------------------------------------------
    public ContentRepositoryFolder getRepositoryFolderByPath (String pRep, String pPath) {

        try {
            // Returns the server's folder object directly; a remote failure gives null.
            return( mAgent.getRepositoryFolderByPath (pRep, pPath) );
        }
        catch (RemoteException exc) {
            handleRemoteException (exc);
            return null;
        }

    }


    //---------------------------------------------------------------------------
    /**
     * Get the root folder for the given repository
     */
    //---------------------------------------------------------------------------
    public RepositoryFolderNode getRootFolder (String pRep) {

        try {
            return( mAgent.getRootFolder (pRep) );
        }
        catch (RemoteException exc) {
            handleRemoteException (exc);
            return null;
        }

    }


    //---------------------------------------------------------------------------
    /**
     * Get the path separator for the given repository
     * @param pRep the name of the repository
     * @return path separator (backslash, forwardslash, etc.)
     */
    //---------------------------------------------------------------------------
    public String getPathSeparator (String pRep) {

        try {
            // Not cached; each call asks the server for the separator.
            return( mAgent.getPathSeparator (pRep) );
        }
        catch (RemoteException exc) {
            handleRemoteException (exc);
            return null;
        }

    }

    //---------------------------------------------------------------------------
    /**
     * Get the children file items for the given folder
     */
    //---------------------------------------------------------------------------
    public RepositoryItemNode[] listFolderItems (String pRep, String pId)  {

        try {
            // Folder contents are read fresh on each call and are not added to the weak item
            // cache.
            return( mAgent.listFolderItems (pRep, pId) );
        }
        catch (RemoteException exc) {
            handleRemoteException (exc);
            return null;
        }

    }


    //---------------------------------------------------------------------------
    /**
     * Get the sub-folders for the given folder
     */
    
    //---------------------------------------------------------------------------
    public RepositoryFolderNode[] listSubFolders (String pRep, String pId)  {

        try {
            return( mAgent.listSubFolders (pRep, pId) );
        }
        catch (RemoteException exc) {
            handleRemoteException (exc);
            return null;
        }

    }


    //----------------------------------------------------------------------------
    /**
     * Get the folder item descriptor for this repository, null if the
     * repository does not have one
     */
    //---------------------------------------------------------------------------
    public String getFolderItemDescriptor (String pRepositoryName) {

        try {
            // The null for a repository without a folder descriptor looks the same as the null
            // returned on a remote failure.
            return( mAgent.getFolderItemDescriptor (pRepositoryName) );
        }
        catch (RemoteException exc) {
            handleRemoteException (exc);
            return null;
        }

    }
    
    //---------------------------------------------------------------------------
    public void editRepositoryItemACL (ClientRepositoryItem pItem) {

        // Items that are null or not ClientSecuredObject are ignored without any alert. The checks
        // below then run in order: whether the object is secured, whether the ACL is readable, and
        // then the server read.
        if ( pItem == null || (!(pItem instanceof ClientSecuredObject)) )
            return;

        // see if the object is secured
        if ( ! ((ClientSecuredObject) pItem).isSecured() ) {

            // An unsecured object gets an error alert rather than a security violation, and no
            // server call is made.
            ACLAlert.error (ACLAlert.getACLMessage("notSecureObjectError"));
            return;

        }

        
        // see if we have permission to read the ACL
        else if ( ! ((ClientSecuredObject) pItem).hasAccess( StandardAccessRights.READ_ACL ) ) {

            // Without READ_ACL the dialog never opens, so no ACL is fetched.
            ACLAlert.securityViolation (ACLAlert.getACLMessage("readACLDeniedError"));
            return;

        }

        // Write access needs both the WRITE_ACL right and ACL support on the object; otherwise the
        // dialog below opens read-only through its last argument.
        boolean canWriteACL =
            ((ClientSecuredObject) pItem).hasAccess( StandardAccessRights.WRITE_ACL ) &&
            ((ClientSecuredObject) pItem).isACLSupported();

        ClientACLEditable aclState = null;
        
        try {

            // Fetches the ACL by repository name, id and descriptor. A SecurityException here is
            // shown as the same read-denied alert as the local check.
            aclState = mAgent.getItemACL (pItem.getRepositoryName(),
                                          pItem.getRepositoryId(),
                                          pItem.getItemDescriptorName());

        }
        catch (atg.security.SecurityException e) {

            ACLAlert.securityViolation (ACLAlert.getACLMessage("readACLDeniedError"));
            return;

        }
        catch (RemoteException re) {

            // A remote failure ends the edit before any dialog is shown.
            handleRemoteException (re);
            return;

        }

        // A null ACL is treated as out of sync and reported in the else branch.
        if ( aclState != null ) {

            AccessRight[] rights = aclState.getAccessRights();

            // An ACL with no access rights is also reported as out of sync and never shown.
            if (rights == null || rights.length < 1) {

                ACLAlert.securityViolation (ACLAlert.getACLMessage("syncError"));
                return;

            }

            GenericACLDialog dialog = new GenericACLDialog( UIUtilities.getFrame(),
                                                            aclState,
                                                            !canWriteACL);
            // pack() runs before positionDialog, so the dialog has its final size when it is
            // placed.
            dialog.pack();
            UIUtilities.positionDialog( dialog );
            dialog.show();

            // isOk() is read right after show() returns. On OK, the same aclState object that was
            // handed to the dialog is sent back to the server.
            if ( dialog.isOk() ) {

                try {

 		    mAgent.setItemACL (pItem.getRepositoryName(),
				       pItem.getRepositoryId(),
				       pItem.getItemDescriptorName(),
				       aclState);
                }
                catch (atg.security.SecurityException e) {
                    // Write failures are reported, but the dialog is not reopened and the edit is
                    // not retried.
                    ACLAlert.securityViolation( e );
                }
                catch (RemoteException re) {
                    handleRemoteException (re);
                }

            }
        }

        else {

            ACLAlert.securityViolation (ACLAlert.getACLMessage("syncError"));
            return;

        }
        
    }

    //---------------------------------------------------------------------------
    public void editRepositoryItemACLOwner (ClientRepositoryItem pItem) {

        // Same guard and order as editRepositoryItemACL, using the owner rights instead of the ACL
        // rights.
        if ( pItem == null || (!(pItem instanceof ClientSecuredObject)) )
            return;

        // see if the object is secured
        if ( ! ((ClientSecuredObject) pItem).isSecured() ) {

            ACLAlert.error (ACLAlert.getACLMessage("notSecureObjectError"));
            return;

        }

        
        // see if we have permission to read the owner
        else if ( ! ((ClientSecuredObject) pItem).hasAccess( StandardAccessRights.READ_OWNER ) ) {

            ACLAlert.securityViolation (ACLAlert.getACLMessage("readOwnerDeniedError"));
            return;

        }

        // Writing the owner needs both WRITE_OWNER and owner support; otherwise the dialog is
        // read-only.
        boolean canWriteOwner =
            ((ClientSecuredObject) pItem).hasAccess( StandardAccessRights.WRITE_OWNER ) &&
            ((ClientSecuredObject) pItem).isOwnerSupported();

        PrincipalPersona owner = null;
        
        try {

            // A SecurityException from this read is shown as the same read-denied alert as the
            // local check.
            owner = mAgent.getItemOwner (pItem.getRepositoryName(),
                                         pItem.getRepositoryId(),
                                         pItem.getItemDescriptorName());

        }
        catch (atg.security.SecurityException e) {

            ACLAlert.securityViolation (ACLAlert.getACLMessage("readOwnerDeniedError"));
            return;

        }
        catch (RemoteException re) {

            handleRemoteException (re);
            return;

        }

        if ( owner != null ) {

            // The item's display name is passed to the dialog alongside the current owner.
            GenericOwnerDialog dialog = new GenericOwnerDialog( UIUtilities.getFrame(),
                                                                owner,
                                                                pItem.getName(),
                                                                !canWriteOwner);
            
            dialog.pack();
            UIUtilities.positionDialog( dialog );
            dialog.show();

            if ( dialog.isOk() ) {

                try {

                    // The new owner is whatever the dialog reports after OK, which may equal the
                    // old one; it is sent without any comparison.
                    PrincipalPersona newOwner = dialog.getSecuredObjectOwner();
                    mAgent.setItemOwner (pItem.getRepositoryName(),
                                         pItem.getRepositoryId(),
                                         pItem.getItemDescriptorName(),
                                         newOwner);

                }
                catch (atg.security.SecurityException e) {
                    ACLAlert.securityViolation( e );
                }
                catch (RemoteException re) {
                    handleRemoteException (re);
                }

            }
        }

        else {

            // A null owner from the server is reported as out of sync.
            ACLAlert.securityViolation (ACLAlert.getACLMessage("syncError"));
            return;

        }
        
    }

    //---------------------------------------------------------------------------
    public ClientACLEditable getItemACL (ClientRepositoryItem pItem) throws atg.security.SecurityException {

        ClientACLEditable aclState = null;
        
        try {

            // Unlike the edit methods, a SecurityException is rethrown to the caller; only a
            // RemoteException turns into null.
            aclState = mAgent.getItemACL (pItem.getRepositoryName(),
                                          pItem.getRepositoryId(),
                                          pItem.getItemDescriptorName());
            return aclState;

        }
        catch( RemoteException exc ) {

            handleRemoteException( exc );
            return null;

        }
        catch (atg.security.SecurityException e) {

            throw e;

        }

    }

    //---------------------------------------------------------------------------
    public void setItemACL (ClientRepositoryItem pItem, ClientACLEditable pACLState)
        throws atg.security.SecurityException {

        try {

            // A remote failure is reported and then swallowed, so the caller cannot tell it from
            // success; a SecurityException still propagates.
            mAgent.setItemACL (pItem.getRepositoryName(),
                               pItem.getRepositoryId(),
                               pItem.getItemDescriptorName(),
                               pACLState);

        }
        catch( RemoteException exc ) {

            handleRemoteException( exc );

        }
        catch (atg.security.SecurityException e) {

            throw e;

        }

    }

    //---------------------------------------------------------------------------
    public PrincipalPersona getItemOwner (ClientRepositoryItem pItem) throws atg.security.SecurityException {

        PrincipalPersona owner = null;
        
        try {

            // Same split as getItemACL: a security failure propagates, while a remote failure
            // gives null.
            owner = mAgent.getItemOwner (pItem.getRepositoryName(),
                                         pItem.getRepositoryId(),
                                         pItem.getItemDescriptorName());
            return owner;

        }
        catch( RemoteException exc ) {

            handleRemoteException( exc );
            return null;

        }
        catch (atg.security.SecurityException e) {

            throw e;

        }

    }

    //---------------------------------------------------------------------------
    public void setItemOwner (ClientRepositoryItem pItem, PrincipalPersona pOwner) throws atg.security.SecurityException {

        try {

            // Same split as setItemACL: a remote failure is reported and swallowed, while a
            // SecurityException propagates.
            mAgent.setItemOwner (pItem.getRepositoryName(),
                                 pItem.getRepositoryId(),
                                 pItem.getItemDescriptorName(),
                                 pOwner);

        }
        catch( RemoteException exc ) {

            handleRemoteException( exc );

        }
        catch (atg.security.SecurityException e) {

            throw e;

        }

    }

    //---------------------------------------------------------------------------
    /**
     * Updates the given set of repository items.
     * @param pItems - array of repository item states to update
     */
    public void updateRepositoryItems( RepositoryItemState[] pItems ) throws RepositoryException {

        // Failures of the update itself are held back so the refresh loop below still runs before
        // they are rethrown.
        RepositoryException repositoryException = null;
        RuntimeException runtimeException = null;
        
        try {
            try {
                // Checked RepositoryException and unchecked exceptions from the update are caught
                // separately. A RemoteException goes to the outer catch and skips the refresh.
                mAgent.updateRepositoryItems( pItems );
            }
            catch( RepositoryException rexc ) {
                repositoryException = rexc;
            }
            catch( RuntimeException runexc ) {
                runtimeException = runexc;
            }

            // Re-reads each item from the server even when the update failed, so each state the
            // caller holds mirrors what the server actually stored.
            for( int i = 0; pItems != null && i < pItems.length; i++ ) {
                
                // Uses the agent directly, bypassing the weak item cache and compression.
                RepositoryItemState newItem = mAgent.getRepositoryItem( pItems[i].getRepositoryName(),
                                                                        pItems[i].getRepositoryId(),
                                                                        pItems[i].getItemDescriptorName() );
                if( newItem != null ) {
                    // Copies into the caller's object so existing references to it see the stored
                    // values; an item the server no longer returns is left as sent.
                    newItem.copyInto( pItems[i] );
                }
            }
        }
        catch( RemoteException exc ) {
            // A remote failure in either the update or the refresh is reported and ends the
            // refresh early, but a held exception is still thrown below.
            handleRemoteException( exc );
        }

        // The RepositoryException is checked first; at most one of the two can be set, since both
        // come from the same single agent call.
        if( repositoryException != null ) {
            throw( repositoryException );
        }

        if( runtimeException != null ) {
            throw( runtimeException );
        }
    }

    //---------------------------------------------------------------------------
    public void updateRepositoryItem( RepositoryItemState pItem ) throws RepositoryException {

        RepositoryException repositoryException = null;
        RuntimeException runtimeException = null;
        
        try {
            try {
                mAgent.updateRepositoryItem( pItem );
            }
            catch( RepositoryException rexc ) {
                repositoryException = rexc;
            }
            catch( RuntimeException runexc ) {
                runtimeException = runexc;
            }

            // Same refresh-after-update step as the batch form, applied to one item, even when the
            // update threw.
            RepositoryItemState updatedItem = mAgent.getRepositoryItem( pItem.getRepositoryName(), pItem.getRepositoryId(), pItem.getItemDescriptorName() );
            if( updatedItem != null ) {
                updatedItem.copyInto( pItem );
            }
        }
        catch( RemoteException exc ) {
            handleRemoteException( exc );
        }

        if( repositoryException != null ) {
            throw( repositoryException );
        }

        if( runtimeException != null ) {
            throw( runtimeException );
        }
    }

    //---------------------------------------------------------------------------
    public void updateProfileRepositoryItem( RepositoryItemState pItem ) throws RepositoryException {

        try {
            // No refresh after the update here; the caller's state is left as sent, and a
            // RepositoryException propagates.
            mAgent.updateProfileRepositoryItem( pItem );
        }
        catch( RemoteException exc ) {
            handleRemoteException( exc );
        }
    }

    //---------------------------------------------------------------------------
    public void setProfile( RepositoryItemState pProfileState ) {

        try {
            // A remote failure is reported and swallowed; there is no return value to signal it.
            mAgent.setProfile( pProfileState );
        }
        catch( RemoteException exc ) {
            handleRemoteException( exc );
        }

    }

    //---------------------------------------------------------------------------
    public void updateProfile( RepositoryItemState pProfileState ) {

        try {
            mAgent.updateProfile( pProfileState );
        }
        catch( RemoteException exc ) {
            handleRemoteException( exc );
        }
    }

    //---------------------------------------------------------------------------
    public void removeRepositoryItem (ClientRepositoryItem pItem) throws RepositoryException {

        try {
            // The server removal runs first, and the cache entry is dropped only if it succeeds,
            // so a RepositoryException leaves the cached state in place.
            mAgent.removeRepositoryItem( pItem );

            // The key is built from the removed item, and it must equal the key getRepositoryItem
            // built for the entry to be removed.
            RepositoryItemKey ident = new RepositoryItemKey(pItem);
            mWeakRepositoryItems.remove(ident);
        }
        catch (RemoteException exc) {
            handleRemoteException (exc);
        }

    }

    //---------------------------------------------------------------------------
    public void removeRepositoryItems( ClientRepositoryItem[] pItems ) throws RepositoryException {

        try {
            mAgent.removeRepositoryItems( pItems );

            // Null arrays are tolerated after the server call; each item's cache entry is removed
            // in turn.
            for (int i = 0; pItems != null && i < pItems.length; i++) {
                mWeakRepositoryItems.remove(new RepositoryItemKey(pItems[i]));
            }
        }
        catch (RemoteException exc) {
            handleRemoteException (exc);
        }
    }

    //---------------------------------------------------------------------------
    public void removeProfileRepositoryItem (ClientRepositoryItem pItem) throws RepositoryException {

        try {
            // Only forwards the removal; no local cache entry is removed here.
            mAgent.removeProfileRepositoryItem( pItem );
        }
        catch (RemoteException exc) {
            handleRemoteException (exc);
        }

    }

    //---------------------------------------------------------------------------
    public boolean anyReferencesToItem (ClientRepositoryItem pItem) {

        try {
            // A remote failure reports that there are no references.
            return( mAgent.anyReferencesToItem( pItem ) );
        }
        catch (RemoteException exc) {
            handleRemoteException (exc);
            return false;
        }
    
    }

    //---------------------------------------------------------------------------
    /**
     * Returns a repository item state for a newly created profile item.
     */
    //---------------------------------------------------------------------------
    public RepositoryItemState createProfileRepositoryItem () {

        try {
            return( mAgent.createProfileRepositoryItem () );
        }
        catch (RemoteException exc) {
            handleRemoteException (exc);
            return null;
        }

    }

    //---------------------------------------------------------------------------
    /**
     * Add the given item to the repository.
     * @param pState the repository item state to add
     */
    //---------------------------------------------------------------------------
    public RepositoryItemState addRepositoryItem (RepositoryItemState pState) throws RepositoryException {

        try {
            // The server's returned state, not pState, is cached and returned, so later
            // getRepositoryItem calls find this same object.
            RepositoryItemState addedItem = mAgent.addRepositoryItem (pState);
            RepositoryItemKey ident = new RepositoryItemKey(addedItem);

            // The cache holds the new state only weakly, so it stays cached only while the caller
            // keeps a reference to it.
            WeakReference ref = new WeakReference(addedItem);
            mWeakRepositoryItems.put(ident, ref);
            return addedItem;
        }
        catch (RemoteException exc) {
            handleRemoteException (exc);
            return null;
        }
    
    }

    //---------------------------------------------------------------------------
    /**
     * Duplicates the given item in the repository.
     * @param pState the repository item state to duplicate
     * @param pDeepCopy determines if a deep copy should be made
     * @param pPropertyExceptions a property name prefix (String) to new value (Object) map
     */
    //---------------------------------------------------------------------------
    public RepositoryItemState duplicateRepositoryItem( RepositoryItemState pState,
                                                        boolean pDeepCopy,
                                                        Map pPropertyExceptions) throws RepositoryException {

        // Delegates with a null map of excluded properties.
        return duplicateRepositoryItem( pState, pDeepCopy, pPropertyExceptions, null );
    }
    
    //---------------------------------------------------------------------------
    /**
     * Duplicates the given item in the repository.
     * @param pState the repository item state to duplicate
     * @param pDeepCopy determines if a deep copy should be made
     * @param pPropertyExceptions a property name prefix (String) to new value (Object) map
     * @param pExcludedProperties a map of properties to NOT copy
     */
    //---------------------------------------------------------------------------
    public RepositoryItemState duplicateRepositoryItem( RepositoryItemState pState,
                                                        boolean pDeepCopy,
                                                        Map pPropertyExceptions,
                                                        Map pExcludedProperties ) throws RepositoryException {

        try {
            // The duplicate returned by the server is cached under its own key, as in
            // addRepositoryItem.
            RepositoryItemState addedItem = mAgent.duplicateRepositoryItem( pState, pDeepCopy, pPropertyExceptions, pExcludedProperties );

            RepositoryItemKey ident = new RepositoryItemKey(addedItem);
            WeakReference ref = new WeakReference(addedItem);
            mWeakRepositoryItems.put(ident, ref);
            return addedItem;
        }
        catch (RemoteException exc) {
            handleRemoteException (exc);
            return null;
        }
    }
    
    //---------------------------------------------------------------------------
    /**
     * Duplicates the given item in the repository.
     * @param pState the repository item state to duplicate
     */
    //---------------------------------------------------------------------------
    public RepositoryItemState duplicateRepositoryItem( RepositoryItemState pState ) throws RepositoryException {
        // Passes a null map to the two-argument overload, which calls a different agent method
        // from the four-argument form.
        return duplicateRepositoryItem( pState, null );
    }
    
    //---------------------------------------------------------------------------
    /**
     * Duplicates the given item in the repository.
     * @param pState the repository item state to duplicate
     * @param excludedProperties a map of properties to NOT copy
     */
    //---------------------------------------------------------------------------
    public RepositoryItemState duplicateRepositoryItem( RepositoryItemState pState, Map excludedProperties ) throws RepositoryException {

        try {
            // The duplicate is cached weakly under its own key before it is returned.
            RepositoryItemState addedItem = mAgent.duplicateRepositoryItem( pState, excludedProperties );

            RepositoryItemKey ident = new RepositoryItemKey(addedItem);
            WeakReference ref = new WeakReference(addedItem);
            mWeakRepositoryItems.put(ident, ref);
            return addedItem;
        }
        catch (RemoteException exc) {
            handleRemoteException (exc);
            return null;
        }
    }


    //---------------------------------------------------------------------------
    /**
     * Create a simple repository item node from the given parameters
     */
    //---------------------------------------------------------------------------
    public RepositoryItemNode createSimpleRepositoryItemNode (String pRepName,
                                                              String pItemId,
                                                              String pView ) throws RepositoryException {

        try {
            // The created node is returned without being cached.
            return( mAgent.createSimpleRepositoryItemNode ( pRepName, pItemId, pView ) );
        }
        catch (RemoteException exc) {
            handleRemoteException (exc);
            return null;
        }

    }

    //---------------------------------------------------------------------------
    /**
     * Create a repository item from the given parameters
     */
    //---------------------------------------------------------------------------
    public RepositoryItemState createRepositoryItem (String pRepName,
                                                     String pItemId,
                                                     String pView )
        throws RepositoryException {

        try {
            // The created state is not put into the weak item cache, unlike the result of
            // addRepositoryItem.
            return( mAgent.createRepositoryItem ( pRepName, pItemId, pView ) );
        }
        catch (RemoteException exc) {
            handleRemoteException (exc);
            return null;
        }

    }

    //---------------------------------------------------------------------------
    /**
     * Create a repository item node from the given parameters
     */
    //---------------------------------------------------------------------------
    public RepositoryItemNode createRepositoryItemNode (String pRepName,
                                                        String pItemId,
                                                        String pView )
        throws RepositoryException {

        try {
            return( mAgent.createRepositoryItemNode ( pRepName, pItemId, pView ) );
        }
        catch (RemoteException exc) {
            handleRemoteException (exc);
            return null;
        }

    }

     //---------------------------------------------------------------------------
     /**
      * Loads the repository registry and the profile repositories.
      */
     void initializeRepositoryData () {
      
        // The registry is loaded first, so the profile repositories added below stay in the name
        // map until the next refreshRepositoryRegistry clears it.
        refreshRepositoryRegistry();
        // The item cache is created here; if this method runs again, the cache is replaced with an
        // empty map.
        mWeakRepositoryItems = new HashMap();
        
        try {
        
            mProfileRepositories = mAgent.listProfileRepositories();

            if (mProfileRepositories != null) {
            
                // With an empty list mProfileRepository stays null, and getProfileRepository
                // returns null.
                if ( mProfileRepositories.length > 0 )
                    mProfileRepository = mProfileRepositories[0];
                
                // Profile repositories share the name map with the registry so that getRepository
                // finds them; a name that matches a registry entry replaces that entry.
                for ( int i = 0; i < mProfileRepositories.length; i++ )
                    mRepositoriesByName.put (mProfileRepositories[i].getName(), mProfileRepositories[i]);
            }

            // Skipped when listProfileRepositories throws, which leaves mDefaultProfileType null.
            mDefaultProfileType = mAgent.getDefaultProfileType();
        }
         catch (RemoteException exc) {
             handleRemoteException (exc);
         }

    }

    //---------------------------------------------------------------------------
    /**
     * For each repository in the registry, get the list of item descriptors
     * in the repository, and fill the item descriptor cache.
     */
    //---------------------------------------------------------------------------
    void populateItemDescriptorCache() {

        if (DEBUG) {
            System.out.println("RepositoryClientImpl.populateItemDescriptorCache()");
        }

        long start=0;
        
        if (DEBUG) {
            start = System.currentTimeMillis();
        }

        // One server round trip covers all repositories, compressed or plain according to the
        // static flag.
        RepositoryDescriptor[] list = getRepositoryDescriptors();

        long finish = System.currentTimeMillis();

        if (DEBUG) {
            System.out.println("  getRepositoryDescriptors, elapsed time: " + (finish - start) + " ms");
        }

        // A null list, from a remote or decode failure, leaves the cache unchanged.
        for (int i = 0; list != null && i < list.length; i++) {

            RepositoryDescriptor rd = list[i];
            String repName = rd.getName();
            String repFullPath = rd.getFullPathName();
            String repDefaultDescrName = rd.getDefaultItemDescriptorName();
            RepositoryItemDescriptor[] descriptors = rd.getItemDescriptors();

            for (int j = 0; j < descriptors.length; j++) {

                RepositoryItemDescriptor descr = descriptors[j];
                String descrName = descr.getItemDescriptorName();
                // Each descriptor is stored twice, under the short name and under the full path.
                // For a repository R with full path P and descriptor d, the keys are (R, d) and
                // (P, d). If d is the default, (R, null) and (P, null) are added as well.
                mRepositoryItemDescriptorCache.put(new RepositoryItemDescriptorKey(repName, descrName), descr);
                mRepositoryItemDescriptorCache.put(new RepositoryItemDescriptorKey(repFullPath, descrName), descr);

                // the default item descriptor is also cached under a null view
                if (descrName != null && descrName.equals(repDefaultDescrName)) {
                    mRepositoryItemDescriptorCache.put(new RepositoryItemDescriptorKey(repName, null), descr);
                    mRepositoryItemDescriptorCache.put(new RepositoryItemDescriptorKey(repFullPath, null), descr);
                }

            }

        }

        if (DEBUG) {
            System.out.println("  total elapsed time: " + (System.currentTimeMillis()-start) + " ms");
        }

    }

 //---------------------------------------------------------------------------
 //
 // Begin Refresh repository listener support
 //
 //---------------------------------------------------------------------------
    Vector mRefreshRepositoryListeners = new Vector();
    
    /**
     * Duplicate registrations are ignored, so each listener is called once per event.
     */
    public void addRefreshRepositoryListener( RefreshRepositoryListener l ) {

        if ( ! mRefreshRepositoryListeners.contains( l ) )
            mRefreshRepositoryListeners.addElement( l );
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    public void removeRefreshRepositoryListener( RefreshRepositoryListener l ) {
        mRefreshRepositoryListeners.removeElement( l );
    }

    /**
     * Called by refreshRepository after the server refresh; every listener runs synchronously on
     * the calling thread.
     */
    public void fireRefreshRepository( String pRepositoryName ) {

        Enumeration e = mRefreshRepositoryListeners.elements();

        while (e.hasMoreElements()) {

            RefreshRepositoryListener listener = (RefreshRepositoryListener)e.nextElement();
            // A new event is built for each listener, naming this client as the source and
            // carrying the repository name.
            listener.repositoryRefreshed( new RefreshRepositoryEvent( this, pRepositoryName ) );

        }
    }

 //---------------------------------------------------------------------------
 //
 // Begin Refresh descriptors listener support
 //
 //---------------------------------------------------------------------------
    Vector mRefreshDescriptorsListeners = new Vector();

    /**
     * Duplicate registrations are ignored, as for refresh-repository listeners.
     */
    public void addRefreshDescriptorsListener( RefreshDescriptorsListener l ) {

        if ( ! mRefreshDescriptorsListeners.contains( l ) )
            mRefreshDescriptorsListeners.addElement( l );
    }

    public void removeRefreshDescriptorsListener( RefreshDescriptorsListener l ) {
        mRefreshDescriptorsListeners.removeElement( l );
    }

    /**
     * Called by flushCachedItemDescriptors after both descriptor caches have been cleared.
     */
    public void fireRefreshDescriptors() {

        Enumeration e = mRefreshDescriptorsListeners.elements();

        while (e.hasMoreElements()) {

            RefreshDescriptorsListener listener = (RefreshDescriptorsListener)e.nextElement();
            // Listeners receive only the callback, with no event object and no repository name.
            listener.descriptorsRefreshed();

        }
    }


    /**
     * Utility method to decompress information.  Caution this method will return NULL
     * if an exception occurs.
     * @param pData
     * @return Object that has been decompressed
     */
    protected Object uncompressData(byte[] pData) {

        // Null input gives null, which callers pass on as their own null result.
        if ( pData == null )
            return null;

        if (DEBUG) {
            System.out.println("RepositoryClientImpl.uncompressData()");
            System.out.println("  reading: " + pData.length);
            // The running total is updated inside this print, so it grows only while DEBUG is on.
            System.out.println("  total: " + (totalBytes+=pData.length));
        }

        try {
            // GZIP-decompresses the bytes, then deserializes a single Java object. Callers cast
            // the result to the array or state type they expect, so a wrong type throws
            // ClassCastException in the caller, outside these catches.
            ByteArrayInputStream bais = new ByteArrayInputStream(pData);
            GZIPInputStream zis = new GZIPInputStream(bais);
            ObjectInputStream ois = new ObjectInputStream(zis);

            return ois.readObject();
        } catch (ClassNotFoundException cnfe) {
            System.out.println("RepositoryClientImpl.uncompressData() ioe = " + cnfe.getMessage());
            cnfe.printStackTrace();
        } catch (IOException ioe) {
            System.out.println("RepositoryClientImpl.uncompressData() ioe = " + ioe.getMessage());
            ioe.printStackTrace();
        }

        // Reached only after a ClassNotFoundException or IOException has been printed.
        return null;
    }

    /**
     * Request a check out of an array of repository items.
     * @param pItems
     */
    //---------------------------------------------------------------------------
    public boolean checkOutItems (ClientRepositoryItem[] pItems) {

        // Stays false when the remote call fails, so a failure looks the same as a refused
        // check-out.
        boolean status = false;

        try {
            status = mAgent.checkOutItems (pItems);
        }
        catch (RemoteException exc) {
            handleRemoteException (exc);
        }

        return status;

    }

}
