/*
 * Wraps a TargeterAgent on the client side, caching each repository's targeter views and building
 * rule macro lists from them. listRepositoryTargeters asks the agent only on a cache miss.
 * listTargeterRegistryContents walks those views and their associated components, and both
 * listRepositoryRuleMacros overloads call it with a filter that keeps RuleSetContainer components.
 * refreshTargeterRegistry clears the cache after a successful remote refresh, so the next listing
 * fetches fresh views. A RemoteException goes to handleRemoteException, and the method then
 * returns null or nothing.
 */
package atg.ui.bizui.model;

import atg.targeting.rules.RuleSetContainer;
import atg.ui.common.model.BasicClientImpl;
import atg.ui.component.model.ComponentFilter;
import atg.ui.component.model.ComponentTreeObject;
import atg.ui.repository.model.RepositoryItemState;
import atg.ui.repository.model.RepositoryViewNode;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An implementation for manipulating targeters.
 */
public class TargeterClientImpl
  extends BasicClientImpl
  implements TargeterClient {

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/model/TargeterClientImpl.java#3 $$Change: 1174377 $";

  // The remote agent
  TargeterAgent mAgent;

  /**
   * Maps a repository name to the RepositoryViewNode array last fetched for it; entries stay until
   * refreshTargeterRegistry clears them.
   */
  Hashtable     mTargetersByRepository = new Hashtable();

  public TargeterClientImpl( TargeterAgent agent ) {
    mAgent = agent;
  }

  public TargeterAgent getAgent() {
    return mAgent;
  }

  /**
   * Holds no state, so one instance is shared by every call and every client.
   */
  private final static RuleMacroFilter ALL_MACROS = new RuleMacroFilter();

  /**
   * returns an array of view nodes
   */
  public RepositoryViewNode[] listRepositoryTargeters( String pName ) {
    try {
      RepositoryViewNode[] targeters = (RepositoryViewNode[])mTargetersByRepository.get( pName );
      if (targeters == null) {
        targeters = mAgent.listRepositoryTargeters( pName );
        // A null result is not cached, so a repository with no views is asked for again on each
        // call.
        if (targeters != null) {
          mTargetersByRepository.put( pName, targeters );
        }
      }
      return targeters;
    }
    catch (RemoteException exc) {
      handleRemoteException(exc);
      return null;
    }
  }

  /**
   * returns an array of ComponentTreeObject's representing rule macros
   */
  public ComponentTreeObject[] listRepositoryRuleMacros( String pRepName ) {
    return listTargeterRegistryContents( pRepName, null, ALL_MACROS );
  }

  /**
   * same as above but only returns those associated with views of the given name
   */
  public ComponentTreeObject[] listRepositoryRuleMacros( String pRepName, String pViewName ) {
    return listTargeterRegistryContents( pRepName, pViewName, ALL_MACROS );
  }

  static class RuleMacroFilter implements ComponentFilter {
    private static final Class macroClass = RuleSetContainer.class;

    public boolean acceptComponent( ComponentTreeObject pObj ) {
      // Accepts a component whose class is RuleSetContainer or any subclass of it; a component of
      // an unrelated class is dropped.
      return macroClass.isAssignableFrom( pObj.getComponentClass() );
    }
  }

  /**
   * returns an array of the ComponentTreeObject's associated with the
   * repository's targeter views that pass the given filter
   */
  public ComponentTreeObject[] listTargeterRegistryContents( String pRepName, String pViewName, ComponentFilter pFilter ) {
    ComponentTreeObject[] retval = null;
    RepositoryViewNode[]  views  = listRepositoryTargeters( pRepName );
    if (views != null && views.length > 0) {
      Vector list = new Vector();
      int nMax = views.length;
      for (int n = 0; n < nMax; ++n) {
        // A null view name matches every view; otherwise only a view whose name equals it exactly
        // adds components.
        if (pViewName != null && !pViewName.equals( views[n].getName() )) continue;
        ComponentTreeObject[] items = views[n].getAssociatedComponents();
        if (items != null && items.length > 0) {
          int nItems = items.length;
          for (int i = 0; i < nItems; ++i) {
            // A null filter keeps every component.
            if (pFilter != null && !pFilter.acceptComponent( items[i] )) continue;
            list.addElement( items[i] );
          }
        }
      }
      // Returns null rather than an empty array when no view or component matches, so callers must
      // check for null.
      if (list.size() > 0) {
        retval = new ComponentTreeObject[list.size()];
        list.copyInto( retval );
      }
    }
    return retval;
  }


  /**
   *   Get the context path of the targeters for the given repository.
   */
  public String getRepositoryTargeterContext( String pRepName ) {
    try {
      return mAgent.getRepositoryTargeterContext( pRepName );
    }
    catch (RemoteException exc) {
      handleRemoteException(exc);
      return null;
    }
  }
    
  /**
   * updates the profile and sets the date used for targeting.
   */
  public void updateTargetingEnvironment( RepositoryItemState pProfileState, Date pTargetDate ) {
    try {
      mAgent.updateTargetingEnvironment( pProfileState, pTargetDate );
    }
    catch (RemoteException exc) {
      handleRemoteException(exc);
    }
  }

  /** 
   * refreshes the registry
   */
  public void refreshTargeterRegistry() {
    try {
      mAgent.refreshTargeterRegistry();
      // The cache is cleared only after the remote refresh succeeds; after a RemoteException the
      // old views stay cached.
      mTargetersByRepository.clear();
    }
    catch (RemoteException exc) {
      handleRemoteException(exc);
    }
  }

} // TargeterClientImpl
