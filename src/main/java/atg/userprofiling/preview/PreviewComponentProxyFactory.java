package atg.userprofiling.preview;

import atg.adapter.gsa.GSARepository;
import atg.naming.NameContext;
import atg.nucleus.PostStartupAction;
import atg.nucleus.ScopeManager;
import atg.nucleus.ServiceException;
import atg.repository.RepositoryItemGroup;
import atg.repository.nucleus.RepositoryGroupContainer;
import atg.service.proxy.multitarget.MultiTargetComponentProxyFactory;
import atg.targeting.Targeter;
import atg.versionmanager.DevelopmentLine;
import atg.versionmanager.VersionManager;
import atg.versionmanager.WorkingContext;
import atg.versionmanager.Workspace;
import atg.versionmanager.exceptions.VersionException;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.Servlet;

/**
 * <p>An disableable  MultiTargetComponentProxyFactory, that allows it's services to be overridden against a context.
 * </p>
 * <p>The general idea is that a Targeter can be proxied and, when in preview will be overridden by the current development line</p>
 * 
 */
public class PreviewComponentProxyFactory
    extends MultiTargetComponentProxyFactory {
    //---------------------------------------------------------------------------
    // STATIC MEMBERS
    //---------------------------------------------------------------------------

    /** Class version string   */
    public static String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/preview/PreviewComponentProxyFactory.java#3 $$Change: 1174377 $";

    //---------------------------------------------------------------------------
    // INSTANCE MEMBERS
    //---------------------------------------------------------------------------

    //-------------------------------------
    // PROPERTY: PathToOverridenContexts
    //-------------------------------------
    private Map<String, Map<String, Boolean>> mPathToOverriddenContexts = new HashMap<String, Map<String, Boolean>>();

    /**
     * Returns a copy of the Map of Path to Context => Boolean where the path is the path to the component and the Context is
     * the development line that object is in.  If the boolean value is true, then the object is in preview.  If it is false,
     * the object has been marked as deleted.
     */
    public synchronized Map<String, Map<String, Boolean>> getPathToOverriddenContexts() {
        // Both levels are copied so callers such as the admin servlet can iterate without holding
        // the lock or seeing later changes.
        HashMap<String, Map<String, Boolean>> mapCopy = new HashMap<String, Map<String, Boolean>>();
        
        for (Map.Entry<String, Map<String, Boolean>> entryCur : mPathToOverriddenContexts.entrySet()) {
        	mapCopy.put(entryCur.getKey(), new HashMap<String, Boolean>(entryCur.getValue()));
        }
        
        return mapCopy;
    }


    //-------------------------------------
    // PROPERTY: VersionManagerPath
    //-------------------------------------
    String mVersionManagerPath;

    /**
     * Set
     * 
     * The nucleus path used to resolve the VersionManager after startup, if none has been set.
     */
    public void setVersionManagerPath(String pVersionManagerPath) {
        mVersionManagerPath = pVersionManagerPath;
    } // end of setVersionManagerPath()

    /**
     * Get 
     */
    public String getVersionManagerPath() {
        return (mVersionManagerPath);
    }

    /**
     * Set the VersionManager; also remembers its main branch.
     */
    public synchronized void setVersionManager(VersionManager pVersionManager) {
        this.mVersionManager = pVersionManager;
        
        // The main branch is kept unchanged if the new manager reports none or fails to return
        // one.
        if (mVersionManager != null) {
        	try {
        		if (mVersionManager.getMainBranch() != null) {
        			mMainBranch = mVersionManager.getMainBranch();
        		}
        	}
        	catch (VersionException veExc) {
        		if (isLoggingError()) {
        			logError(veExc);
        		}       		
        	}
        }
    } // end of setVersionManager()

    /**
     * Get 
     */
    public synchronized VersionManager getVersionManager() {
        return mVersionManager;
    } // end of getVersionManager()

    /** Default Version Manager.  This is needed for the component override code in this factory. */
    volatile VersionManager mVersionManager;

    
    //-------------------------------------
    // PROPERTY: ProxiedClasses
    //-------------------------------------
    private Class[] mProxiedClasses = new Class[] { Targeter.class, RepositoryItemGroup.class,
        RepositoryGroupContainer.class };

    public void setProxiedClasses(Class[] pProxiedClasses) {
        mProxiedClasses = pProxiedClasses;
    }

    public Class[] getProxiedClasses() {
        return mProxiedClasses;
    }

    //-------------------------------------
    // PROPERTY: MainBranch
    //-------------------------------------
    
    volatile DevelopmentLine mMainBranch;

    public DevelopmentLine getMainBranch() {
        return mMainBranch;
    }
    //---------------------------------------------------------------------------
    // METHODS
    //---------------------------------------------------------------------------

    //-------------------------------------
    // Accessor Methods
    //-------------------------------------
    @Override
    public boolean isEnabled() {
        if (!super.isEnabled()) {
            return false;
        }
        // With no proxied classes there is nothing to proxy, so the factory counts as disabled
        // even if the base enables it.
        if (mProxiedClasses == null || mProxiedClasses.length <= 0) {
            return false;
        }

        return true;
    }
    
    //-------------------------------------
    // Utility Methods
    //-------------------------------------
    /**
     * Returns the key that is used to identify the proxy being targeted at.  All contexts in the same line of version
     * are seen in the same light.
     */
    public String getProxyContextKey(String pComponentPath) {
        // A checked-in workspace shares its parent branch's key, so its proxies are shared with
        // that branch.
        DevelopmentLine devLine = WorkingContext.getCurrentDevelopmentLine();

        try {
            if ((devLine instanceof Workspace) && (((Workspace) devLine).isCheckedIn())) {
                devLine = devLine.getParentBranch();
            }
        }
        catch (VersionException veExc) {
            if (isLoggingWarning()) {
                logWarning(veExc);
            }
        }

        // The main branch and the absence of a line map to the null key, the default unoverridden
        // target.
        if ((devLine == null) || (devLine == mMainBranch)) {
            return null;
        }

        String strId = devLine.getID();

        // A line with the same id as the main branch is treated like the main branch.
        if (mMainBranch != null && mMainBranch.getID().equals(strId)) {
            return null;
        }
        else {
            return strId;
        }
    }

    /**
     * Override the push and pop behaviors since we really want the main the one used if we are
     * on null line
     */
    public void pushNullProxyContextKey(String pComponentPath) {
        // A null key is pushed as the main branch when known, so lookups under it still resolve
        // versioned data.
        if (mMainBranch != null) {
            WorkingContext.pushDevelopmentLine(mMainBranch);
        }
        else {
            WorkingContext.pushNullDevelopmentLine();
        }
    }

    /**
     * This method should pop the key pushed onto the stack by pushKey
     */
    public String popProxyContextKey(String pComponentPath) {
        // Must pair with exactly one earlier push; the popped line's ID is returned, or null for a
        // null line.
        DevelopmentLine devLine = WorkingContext.popDevelopmentLine();

        if (devLine == null) {
            return null;
        }

        return devLine.getID();
    }

    /**
     * Determines if a given path in a workspace has been overridden
     */
    public synchronized Boolean getProxyContextOverride(String pNucleusPath, String pProxyContext) {
        // Override-for-all only applies to non-null contexts; the main branch context still
        // consults the map.
        if (pProxyContext != null) {
            if (isOverrideForAllContexts()) {
                return Boolean.TRUE;
            }
        }

        synchronized (mPathToOverriddenContexts) {
            Map<String, Boolean> mapFound = mPathToOverriddenContexts.get(pNucleusPath);
            if (mapFound == null) {
                // Null means no override is known for this path, which differs from FALSE
                // (deleted).
                return null;
            }

            Boolean boolExists = mapFound.get(pProxyContext);
            return boolExists;
        }
    }

    /**
     * Called when the given context indicates that the given object has been globally overridden
     */
    public void registerProxyContextOverride(String pNucleusPath, String pProxyContext, boolean pDeleted) {

        synchronized (mPathToOverriddenContexts) {
            Map<String, Boolean> mapFound = mPathToOverriddenContexts.get(pNucleusPath);

            if (mapFound == null) {
                mapFound = new HashMap<String, Boolean>();
                mPathToOverriddenContexts.put(pNucleusPath, mapFound);
            }

            // TRUE marks the component as in preview in this context, FALSE as deleted there.
            mapFound.put(pProxyContext, (!pDeleted) ? Boolean.TRUE : Boolean.FALSE);
        }
    }

    /**
     * Called when the proxy target and mapping can be removed because it is no longer 
     * in preview.
     */
    public void deregisterProxyContextOverride(String pNucleusPath, String pProxyContext) {
        /* We have to prevent components that are thrown away from re-adding themselves because of remove context events */
        Boolean boolSuspendRestore = (Boolean)mSuspendAddThreadLocal.get();
        // The flag is set while targets are removed and the caller's previous value restored in
        // finally, so nested calls keep their own state.
        mSuspendAddThreadLocal.set(Boolean.TRUE);
        
        try {
            synchronized (mPathToOverriddenContexts) {
                Map<String, Boolean> mapFound = mPathToOverriddenContexts.get(pNucleusPath);

                if (mapFound == null) {
                    return;
                }

                mapFound.remove(pProxyContext);

                // Empty inner maps are dropped so the admin listing and lookups see no leftover
                // paths.
                if (mapFound.isEmpty()) {
                    mPathToOverriddenContexts.remove(pNucleusPath);
                }
            }

            removeProxyTargetByPathAndContext(pNucleusPath, pProxyContext);

        }
        finally {
            mSuspendAddThreadLocal.set(boolSuspendRestore);
        }
    }

    /**
     * Returns true if the given class is in one of the proxied-classes
     */
    protected boolean canProxyClass(Class pClass) {
        if (mProxiedClasses == null) {
            return false;
        }

        for (Class c : mProxiedClasses) {
            // Subclasses and implementations of a listed class also count as proxyable.
            if (c.isAssignableFrom(pClass)) {
                return true;
            }
        }

        return false;
    }


    /**
     * used for versioning, this is the method which removes any overridden contexts
     */
    public void debugClearAllOverriddenContexts() {
        synchronized (mPathToOverriddenContexts) {
            mPathToOverriddenContexts.clear();
        }
    } // end of debugClearAllOverriddenContexts()

    /**
     * Clears the item caches for all repositories found within the nucleus.  Depending on how 
     * large the nucleus is, this method can take a long time to process.<br/>  
     * It should generally only be used from within an application reset.
     */
    public void debugClearRepositoryCachesForAllRepositoriesInNucleus() {
        debugClearRepositoryCachesForAllRepositoriesInNucleus(getNucleus());
    } // end of debugClearRepositoryCachesForAllRepositoriesInNucleus()
    
    
    /**
     * <p>Clears repository item caches for a given nucleus/nucleus-folder child, and traverses through each of its children.  If one of 
     * its children is discovered to be a GSARepository instance, it will flush the caches for that repository.  Recursion stops when
     * the Enumeration of nucleus-objects no longer has more objects to traverse.
     * </p>
     *  
     * @param pNameContext - the Nucleus/Nucleus-Folder to traverse.
     * @return the number of repositories for which the caches were cleared.
     */
    protected int debugClearRepositoryCachesForAllRepositoriesInNucleus(NameContext pNameContext) {
        int cCleared = 0;

        for (Enumeration enumElements = pNameContext.listElements(); enumElements.hasMoreElements();) {
            Object objCur = enumElements.nextElement();
            
            if (objCur instanceof GSARepository) {
                ((GSARepository)objCur).invalidateCaches();
                cCleared++;
            }
            else if (objCur instanceof ScopeManager) {
                // Scope managers are skipped rather than traversed as name contexts.
                continue;
            }
            else if (objCur instanceof NameContext) {
                // Nested folders are searched recursively and their counts added to the total.
                cCleared += debugClearRepositoryCachesForAllRepositoriesInNucleus((NameContext)objCur);
            }
        }

        return cCleared;
    } // end of debugClearRepositoryCachesForAllRepositoriesInNucleus()
    

    /**
     * <p>Override the startup logic to load the VersionManager.</p>
     * 
     * <p>A PostStartupAction is registered which will resolve the VersionManagerPath once the nucleus has started.</p>
     */
    @Override
    public void doStartService()
        throws ServiceException {
        // Resolve the VersionManager later if none has been set yet.
        if (getVersionManager() == null) {
            // The action is registered before the base startup; it only resolves the manager if
            // one is still unset once Nucleus has started.
            getNucleus().addPostStartupAction(new ResolveVersionManagerStartupAction());
        }

        // Do the real startup work.
        super.doStartService();
    }

    /**
     * <p>A PostStartupAction implementation for resolving the VersionManager</p>
     */
    class ResolveVersionManagerStartupAction
        implements PostStartupAction {
        public void performAction() {
            if ((getVersionManager() == null) && (getVersionManagerPath() != null)) {
                // Resolving may return null; setVersionManager then leaves the main branch
                // unchanged.
                setVersionManager((VersionManager) getNucleus().resolveName(getVersionManagerPath()));
            }
        }
    }

    //-------------------------------------
    // Admin
    //-------------------------------------
    protected Servlet createAdminServlet() {
        return new PreviewComponentProxyFactoryAdminServlet(this, getNucleus());
    }
}
