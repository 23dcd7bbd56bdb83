package atg.targeting;

import atg.naming.NameResolver;
import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.nucleus.naming.ComponentName;
import atg.nucleus.naming.ComponentNameResolver;
import atg.service.dynamo.LangLicense;
import atg.servlet.DynamoHttpServletRequest;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * This service maps Targeter paths to new Targeter paths.  It is used by the TargetingServices
 * to dynamically select the source of targeters.  This allows multiple potential
 * sources to be created while the correct source is determined by the mappings.  The mappings may be 
 * changed at runtime.
 */
public class TargetingSourceMap extends GenericService
{
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/targeting/TargetingSourceMap.java#3 $$Change: 1174377 $";
  

  /**
   * The resource bundle, according to the default locale, that contains the message
   * strings.
   */
  private static ResourceBundle sResourceBundle = ResourceBundle.getBundle("atg.targeting.TargetingResources",
      LangLicense.getLicensedDefault());

  // the map of source -> path
  protected Properties mSourceMap = null;
  /**
   * Holds the same pairs as mSourceMap, keyed by ComponentName, so both resolveName overloads see
   * the same mappings. Every setter and mutator updates both maps together.
   */
  Hashtable mComponentSourceMap = null;

  //-------------------------------------
  // properties
  //-------------------------------------
  
  /** 
   * Returns the map of source paths to real paths.  If the path is null, then
   * it is unchanged. 
   */
  public Properties getSourceMap(){
    return mSourceMap;  
  }
  
  /** 
   * @beaninfo
   *        description: The map of source paths to real paths.  If the path is null, then
   * it is unchanged. 
   *     
   */
  public void setSourceMap(Properties pSourceMap){
    // A null map leaves mComponentSourceMap as it was, so the two maps can then disagree until
    // doStartService or a later set.
    mSourceMap = pSourceMap;
    if(pSourceMap != null){
      // The component map is rebuilt from scratch, so entries added earlier through
      // addSourceMapping are dropped.
      mComponentSourceMap = new Hashtable();
      Enumeration keys = pSourceMap.keys();
      while(keys.hasMoreElements()){
        String name = (String) keys.nextElement();
        ComponentName cname = ComponentName.getComponentName(name);
        String path = (String) pSourceMap.get(name);
        ComponentName cpath = ComponentName.getComponentName(path);
        
        mComponentSourceMap.put(cname, cpath);
      }
    }
  }

  /**
   * Adds the mapping from the source path to the real path.
   */
  public void addSourceMapping(String pName, String pPath){
    // Both maps are created either by setSourceMap or by doStartService, so calling this before
    // either one throws a NullPointerException.
    mSourceMap.put(pName, pPath);
    ComponentName cname = ComponentName.getComponentName(pName);
    ComponentName cpath = ComponentName.getComponentName(pPath);
    mComponentSourceMap.put(cname, cpath);
  }
  
  /**
   * Removes the mapping from the source.
   */
  public void removeSourceMapping(String pName){
    mSourceMap.remove(pName);
    mComponentSourceMap.remove(ComponentName.getComponentName(pName));
  }

  //-------------------------------------
  // NameResolver methods
  //-------------------------------------
  
  /** 
   * Returns a NameResolver that resolves names via the source mappings first and then
   * otherwise resolves names to this Nucleus instance.
   */
  public ComponentNameResolver getNameResolver(){
    // Resolution falls back to this service, so unmapped names resolve relative to its own Nucleus
    // context.
    return new TargetingServiceNameResolver(this);  
  }
  
  /**
   * This ComponentNameResolver remaps the paths then uses the default service to resolve the names.
   */
  class TargetingServiceNameResolver implements ComponentNameResolver{
    public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/targeting/TargetingSourceMap.java#3 $$Change: 1174377 $";
    GenericService mDefault;
    
    public TargetingServiceNameResolver(GenericService pDefault){
      mDefault = pDefault;
    }
    
    public Object resolveName(String pName){
      // Mapping is applied once, not repeatedly, so a target path that is itself a key is not
      // remapped again.
      String path = mSourceMap.getProperty(pName);
      if(path != null){
        pName = path;
      }
      return mDefault.resolveName(pName);
    }
    
    public Object resolveName(ComponentName pComponentName){
        ComponentName path = (ComponentName) mComponentSourceMap.get(pComponentName);
      if(path != null){
        pComponentName = path;
      }
      return mDefault.resolveName(pComponentName);
    }
  }

  /** 
   * Returns a NameResolver that resolves names via the source mappings first and then
   * otherwise resolves names by the request.
   */
  public ComponentNameResolver getNameResolver(DynamoHttpServletRequest pRequest){
    if(pRequest == null){
      return getNameResolver();
    }
    // The inner resolvers read the live maps at each lookup, so mappings changed at runtime apply
    // to resolvers created earlier.
    return new TargetingRequestNameResolver(pRequest);  
  }
  
  /**
   * This ComponentNameResolver remaps the paths then uses the request resolver to resolve the names.
   */
  class TargetingRequestNameResolver implements ComponentNameResolver{
    public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/targeting/TargetingSourceMap.java#3 $$Change: 1174377 $";
    DynamoHttpServletRequest mRequest;
    
    public TargetingRequestNameResolver(DynamoHttpServletRequest pRequest){
      mRequest = pRequest;
    }
    
    public Object resolveName(String pName){
      String path = mSourceMap.getProperty(pName);
      if(path != null){
        pName = path;
      }
      return mRequest.resolveName(pName);
    }
    
    public Object resolveName(ComponentName  pComponentName){
      ComponentName path = (ComponentName) mComponentSourceMap.get(pComponentName);
      if(path != null){
        pComponentName = path;
      }
      return mRequest.resolveName(pComponentName);
    }
  }

  /** 
   * Returns a NameResolver that resolves names via the source mappings first and then
   * otherwise resolves names by the passed ComponentNameResolver.
   */
  public ComponentNameResolver getNameResolver(ComponentNameResolver pResolver){
    if(pResolver == null){
      return getNameResolver();
    }
    return new TargetingEmbeddedComponentNameResolver(pResolver);  
  }
  
  /**
   * This ComponentNameResolver remaps the paths then uses the wrapped resolver to resolve the names.
   */
  class TargetingEmbeddedComponentNameResolver implements ComponentNameResolver{
    public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/targeting/TargetingSourceMap.java#3 $$Change: 1174377 $";
    ComponentNameResolver  mResolver;
    
    public TargetingEmbeddedComponentNameResolver (ComponentNameResolver pResolver){
      mResolver = pResolver;
    }
    
    public Object resolveName(String pName){
      String path = mSourceMap.getProperty(pName);
      if(path != null){
        pName = path;
      }
      return mResolver.resolveName(pName);
    }
    
    public Object resolveName(ComponentName  pComponentName){
      ComponentName path = (ComponentName) mComponentSourceMap.get(pComponentName);
      if(path != null){
        pComponentName = path;
      }
      return mResolver.resolveName(pComponentName);
    }
  }
  
  /**
   * Creates a NameResolver that resolves names with the mappings first then 
   * resolves them via the passed NameResolver.
   */
  public NameResolver getNameResolver(NameResolver pResolver){
    if(pResolver == null){
      return getNameResolver();
    }else if(pResolver instanceof ComponentNameResolver){
      return getNameResolver((ComponentNameResolver)pResolver);
    }
    
    return new TargetingEmbeddedNameResolver(pResolver);  
  }
  
  /**
   * This NameResolver remaps the paths then uses the wrapped resolver to resolve the names.
   */
  class TargetingEmbeddedNameResolver implements NameResolver{
    public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/targeting/TargetingSourceMap.java#3 $$Change: 1174377 $";
    NameResolver mResolver;
    
    public TargetingEmbeddedNameResolver(NameResolver pResolver){
      mResolver = pResolver;
    }
    
    public Object resolveName(String pName){
      String path = mSourceMap.getProperty(pName);
      if(path != null){
        pName = path;
      }
      return mResolver.resolveName(pName);
    }
  }
  
  //-------------------------------------
  //life cycle
  //-------------------------------------
  /**
   * Starts this service and creates empty maps 
   * if not set via setSourceMap().
   */
  public void doStartService()
    throws ServiceException
  {
    // Maps supplied through setSourceMap are kept. Only missing ones are created, so the add and
    // remove methods work after startup.
    if(mSourceMap == null){
      mSourceMap = new Properties();
    }
    if(mComponentSourceMap == null){
      mComponentSourceMap = new Hashtable();
    }
  }
  
}
