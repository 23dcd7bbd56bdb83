/*
 * Resolves the editor's dotted "component.property" paths into bean info and property descriptors.
 * When the first segment is the profile name, they come from the profile repository item
 * descriptor; otherwise they come from a Nucleus component found through the targeting source map.
 * The source map Properties is read from the sourceMap property of DEFAULT_SOURCE_MAP on first use
 * and kept in mSourceMap. Profile descriptors are also fetched lazily and are re-fetched only by
 * the refresh methods, which tell registered DCTModelListeners when the value changed. Both
 * clients come from mProject, so a project must be set before any lookup.
 */
package atg.ui.bizui.dcteditor;

import atg.beans.DynamicBeanInfo;
import atg.beans.DynamicPropertyDescriptor;
import atg.core.util.StringUtils;
import atg.nucleus.ConfigurationConstant;
import atg.nucleus.ConfigurationProperty;
import atg.nucleus.ConfigurationRef;
import atg.nucleus.ConfigurationState;
import atg.repository.RepositoryItemDescriptor;
import atg.ui.bizui.dcteditor.event.DCTModelListener;
import atg.ui.bizui.dcteditor.event.DCTPropertyChangeEvent;
import atg.ui.common.DevApp;
import atg.ui.common.model.ProjectModel;
import atg.ui.component.model.ComponentClient;
import atg.ui.repository.model.RepositoryClient;

import java.beans.IntrospectionException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.event.EventListenerList;

public class SourceMapModelImpl
  implements SourceMapModel
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/SourceMapModelImpl.java#3 $$Change: 1174377 $";
  /**
   * Supplies the component client and the "repositoryClient" tool. It is dereferenced without a
   * null check, so it must be set before any lookup.
   */
  ProjectModel mProject ;
  /**
   * Cached source map, null until getTargetingSourceMap first loads it. Nothing here clears it, so
   * later configuration changes are not picked up.
   */
  Properties mSourceMap;
  /**
   * Lazily fetched caches. Null means not fetched yet or no repository client was available, and
   * in either case the next getter call tries again.
   */
  RepositoryItemDescriptor mProfileDescriptor;
  RepositoryItemDescriptor[] mProfileDescriptors;

	
  /**
   * Leaves mProject null, so setProject must be called before any method that reaches a client.
   */
  public SourceMapModelImpl()
  {
    super(); 
  }
	
  public SourceMapModelImpl (ProjectModel pProject) {
    super();
    setProject(pProject);
  }
	
  /**
   * Only two-segment paths are accepted. "Profile.age" yields the profile item descriptor's "age"
   * descriptor, and "Foo.bar" looks up "Foo" in the source map and asks the component client for
   * that component's "bar" descriptor. Both "a" and "a.b.c" throw IllegalArgumentException.
   */
  public DynamicPropertyDescriptor getPropertyDescriptor(String pPath)
    throws IllegalArgumentException, DCTModelException,
           atg.security.SecurityException
  {
    String[] split = StringUtils.splitStringAtCharacter(pPath,'.');
    if (split != null && split.length == 2) {
      try {
        String component = split[0];
        String property = split[1];
        DynamicBeanInfo beanInfo;
        if (component.equals(getSourceMapProfileName())) {
          beanInfo = getProfileItemDescriptor();
        } else {
          // Passing the name as the default lets an unmapped first segment be used directly as the
          // component path.
          String path = resolveSourceMapEntry(component, component);
          beanInfo = getComponentClient().getBeanInfo(path);
        }
        // A missing bean info gives null rather than an exception, for example when no repository
        // client supplies a profile descriptor.
        if (beanInfo == null)
          return null;
        return beanInfo.getPropertyDescriptor(property);
      } catch (IntrospectionException ie) {
        // Introspection failures are wrapped so callers deal with a single model exception type.
        throw new DCTModelException(ie);
      }
    }
    // Complain
    throw new IllegalArgumentException(MessageFormat
                                       .format(ErrorMessages
                                               .getString
                                               ("badProperty"),
                                               pPath));
  }

  /**
   * Unlike getPropertyDescriptor, paths of up to three segments pass the check and only the first
   * segment is used. So "Profile", "Profile.age" and "Profile.a.b" all return the profile item
   * descriptor.
   */
  public DynamicBeanInfo getBeanInfo(String pPath)
    throws IllegalArgumentException, DCTModelException,
           atg.security.SecurityException
  {
    String[] split = StringUtils.splitStringAtCharacter(pPath,'.');
    if (split != null && split.length <=3) {
      try {
        String component = split[0];
        if (component.equals(getSourceMapProfileName())) {
          return getProfileItemDescriptor();
        } else {
          String path = resolveSourceMapEntry(component, component);
          return getComponentClient().getBeanInfo(path);
        }
      } catch (IntrospectionException ie) {
        throw new DCTModelException(ie);
      }
    }
    // Complain
    throw new IllegalArgumentException(MessageFormat.format(
                                         ErrorMessages
                                         .getString
                                         ("badObject"),
                                         pPath));
  }

  /**
   * propertyNames also lists keys inherited from any defaults of the cached Properties.
   */
  public Enumeration listSourceMapEntries()
    throws DCTModelException, atg.security.SecurityException
  {
    return getTargetingSourceMap().propertyNames();
  }

  /**
   * Returns null for a name with no entry; the two-argument form returns the given default
   * instead.
   */
  public String resolveSourceMapEntry(String pName)
    throws DCTModelException, atg.security.SecurityException
  {
    return getTargetingSourceMap().getProperty(pName);
  }

  public String resolveSourceMapEntry(String pName, String pDefaultValue)
    throws DCTModelException, atg.security.SecurityException
  {
    return getTargetingSourceMap().getProperty(pName, pDefaultValue);
  }

  /**
   * Fixed key compared with a path's first segment to route that path to the profile descriptor
   * instead of the source map.
   */
  public String getSourceMapProfileName()
  {
    return "Profile";
  }

  /**
   * Not cached, unlike getProfileItemDescriptor. Each call asks the repository client again and
   * gives null when there is none.
   */
  public DynamicBeanInfo getProfileBeanInfo()
  {
    RepositoryClient client;
    if ((client = getRepositoryClient()) != null) {
      return client.getProfileBeanInfo();
    }
    return null;
  }

  /**
   * Reaches the component client directly through mProject, the same client that
   * getComponentClient returns.
   */
  public ConfigurationState getConfigurationState(String path)
    throws atg.security.SecurityException
  {
    return mProject.getComponentClient().getConfigurationState(path);
  }

  /**
   * Fetched once and cached, so a later repository change is only seen after
   * refreshProfileItemDescriptor.
   */
  public RepositoryItemDescriptor getProfileItemDescriptor()
  {
    RepositoryClient client;
    if (mProfileDescriptor == null) {
      if ((client = getRepositoryClient()) != null) {
        mProfileDescriptor = client.getProfileItemDescriptor();
      }
    }
    return mProfileDescriptor;
  }

  public RepositoryItemDescriptor[] getProfileItemDescriptors()
  {
    RepositoryClient client;
    if (mProfileDescriptors == null) {
      if ((client = getRepositoryClient()) != null)
        mProfileDescriptors = client.getProfileItemDescriptors();
    }
    return mProfileDescriptors;
  }

  public void refreshProfileItemDescriptor()
  {
    // Does nothing until the descriptor has been fetched at least once, so no event fires for a
    // value that nobody has read.
    if (mProfileDescriptor != null) 
      {
	// The cache is non-null here, so this just returns the cached descriptor without a new fetch.
	RepositoryItemDescriptor olditem = getProfileItemDescriptor();
	mProfileDescriptor = null;
	// Clearing the cache first forces this call to fetch from the repository client. If the fetch
	// yields null, equals fails, null is cached and the event still fires.
	RepositoryItemDescriptor newitem = getProfileItemDescriptor();
	// When the two are equal, the old instance is kept so holders of the previous reference still
	// match the cache.
	if (olditem.equals(newitem))
          mProfileDescriptor = olditem; 
	else
          {
            mProfileDescriptor = newitem; 
            firePropertyChanged("profileItemDescriptor");
          }
     }
  }
	
  public void refreshProfileItemDescriptors()
  {
    if (mProfileDescriptors != null) 
      {
	RepositoryItemDescriptor[] olditems = getProfileItemDescriptors();
	mProfileDescriptors = null;
	RepositoryItemDescriptor[] newitems = getProfileItemDescriptors();
	// Array equals compares references, so the event fires unless the client hands back the very
	// same array instance.
	if (olditems.equals(newitems))
          mProfileDescriptors = olditems; 
	else
          {
            mProfileDescriptors = newitems; 
            firePropertyChanged("profileItemDescriptors");
          }
      }
  }
	
  /**
   * The cached source map and descriptors are kept when the project changes.
   */
  public void setProject(ProjectModel pProject) {
		
    mProject = pProject;
  }

  public ProjectModel getProject() {		
    return mProject;			
  }

  public ComponentClient getComponentClient()
  {
    return (mProject.getComponentClient());
  }

  public RepositoryClient getRepositoryClient()
  {
    // Looked up by tool name on every call. The profile getters treat a null result as having no
    // repository available.
    return (RepositoryClient) mProject.getTool("repositoryClient");
  }

	
  /**
   * Each failure becomes a DCTModelException: no configuration for DEFAULT_SOURCE_MAP, no
   * sourceMap property, a sourceMap that is a ConfigurationRef or any other non-constant kind, or
   * a constant whose value is not a Properties.
   */
  private Properties getTargetingSourceMap()
    throws DCTModelException, atg.security.SecurityException
  {
    // Load the source map once and cache it

    if (mSourceMap==null) {

      // Get the component
		
      ConfigurationState config = getConfigurationState
        (DEFAULT_SOURCE_MAP);

      if (config==null) {
        Object[] args = new Object[] { DEFAULT_SOURCE_MAP };
        String message = MessageFormat.format
          (DevApp.getResourceString
           ("pccDynamicContentModelCouldNotGet"),
           args);
        throw new DCTModelException(message);
      }

      // Then get the property

      ConfigurationProperty sourceMap = config.getProperty("sourceMap");
      if (sourceMap==null) {
        Object[] args = new Object[] { DEFAULT_SOURCE_MAP };
        String message = MessageFormat.format
          (DevApp.getResourceString
           ("pccDynamicContentModelCouldNotFind"),
           args);
        throw new DCTModelException(message);
      }
			
      // Only a constant value can be read directly; links and other property kinds are rejected
      // with distinct messages.
      if (!(sourceMap instanceof ConfigurationConstant))
        if (sourceMap instanceof ConfigurationRef)
          throw new DCTModelException
            (DevApp.getResourceString
             ("pccDynamicContentModelLinkedNotYetSupported"));
        else {
          Object[] args = new Object[] {
            sourceMap.getClass().getName()
          };
          String message = MessageFormat.format
            (DevApp.getResourceString
             ("pccDynamicContentModelSourceMapsNotYetSupported"),
             args);
          throw new DCTModelException(message);
        }
			
      try {
        mSourceMap = 
          (Properties) ((ConfigurationConstant)sourceMap).getConstantValue();
      } catch (ClassCastException e) {
        // A constant of another type shows up as a ClassCastException and is reported as a model
        // exception. mSourceMap stays null, so the next call retries.
        throw new DCTModelException(e);
      }
    }
    return mSourceMap;
  }

  //
  // Support for DCTModelListener
  //
	
  protected EventListenerList mListeners
    = new EventListenerList();
	
  /**
   * Add a DCTModelListener to this model
   * @param pListener a DCTModelListener
   * @see #removeDCTModelListener
   */
  public void addDCTModelListener(DCTModelListener pListener)
  {
    // EventListenerList keeps duplicates, so a listener added twice is notified twice, and a null
    // listener is ignored.
    mListeners.add(DCTModelListener.class,pListener);
  }
	
  /**
   * Remove a DCTModelListener from this model
   * @param pListener a DCTModelListener
   * @see #addDCTModelListener
   */
  public void removeDCTModelListener(DCTModelListener pListener)
  {
    // Removes one registration, the most recently added match.
    mListeners.remove(DCTModelListener.class,pListener);
  }

  /**
   * Sends a DCTPropertyChangeEvent naming pPropertyName to every DCTModelListener, starting with
   * the last one added. The event is created only when the first listener is found, and that one
   * instance is shared by all listeners.
   */
  protected void firePropertyChanged(String pPropertyName)
  {
    // Get the listener list
    Object[] listeners = mListeners.getListenerList();
    // Process the listeners last to first, notifying
    // those that are interested in this event
    DCTPropertyChangeEvent e = null;
    // The list holds class/listener pairs, so i steps by two over the class slots and i+1 is the
    // listener. With three listeners (length 6), i visits 4, 2 and 0.
    for (int i = listeners.length-2; i >= 0; i-=2) {
      if (listeners[i]==DCTModelListener.class) {
        DCTModelListener obj = (DCTModelListener) listeners[i+1];
        if (e==null)
          e = new DCTPropertyChangeEvent(this,pPropertyName);
        obj.propertyChanged(e);
      }       
    }
  }
}
