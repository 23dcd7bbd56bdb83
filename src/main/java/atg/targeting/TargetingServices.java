package atg.targeting;

import atg.core.util.ResourceUtils;
import atg.core.util.StringUtils;
import atg.naming.NameResolver;
import atg.nucleus.GenericService;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryView;
import atg.repository.xml.GetException;
import atg.repository.xml.GetService;
import atg.repository.xml.ItemDescriptorMappingManager;
import atg.service.dynamo.LangLicense;
import atg.servlet.ServletUtil;

import java.util.ResourceBundle;

/**
 * Nucleus service that runs repository targeters by component path and returns their matches
 * either as RepositoryItems or as XML strings produced by the configured GetService.
 */
public class TargetingServices
  extends GenericService {
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/targeting/TargetingServices.java#3 $$Change: 1174377 $";
  

  static final String MY_RESOURCE_NAME = "atg.targeting.TargetingResources";

  /**
   * The resource bundle, according to the default locale, that contains the message
   * strings.
   */
  private static ResourceBundle sResourceBundle = ResourceBundle.getBundle("atg.targeting.TargetingResources",
      LangLicense.getLicensedDefault());
  
  GetService mXmlGetService;
  ItemDescriptorMappingManager mMappingManager;
  boolean mUseDefaultMappings;
  
  TargetingSourceMap mTargetingSourceMap;

  /**
   *  This method sets the GetService which is used to convert objects to XML.
   **/
  public void setXmlGetService(GetService pXmlGetService)
  {
    mXmlGetService = pXmlGetService;
  }

  /**
   *  This method returns the GetService which is used to convert objects to XML.
   **/
  public GetService getXmlGetService()
  {
    return mXmlGetService;
  }
  
  /**
   *  This method sets the ItemDescriptorMappingManager.
   **/
  public void setMappingManager(ItemDescriptorMappingManager pMappingManager)
  {
    mMappingManager = pMappingManager;
  }

  /**
   *  This method returns the ItemDescriptorMappingManager.
   **/
  public ItemDescriptorMappingManager getMappingManager()
  {
    return mMappingManager;
  }
  
  /**
   *  This method sets whether to use the default mapping of an ItemDescriptor
   *  to an XML file.
   **/
  public void setUseDefaultMappings(boolean pUseDefaultMappings)
  {
    mUseDefaultMappings = pUseDefaultMappings;
  }

  /**
   *  This method returns whether the default mapping of an ItemDescriptor
   *  to an XML file will be used.
   **/
  public boolean isUseDefaultMappings()
  {
    return mUseDefaultMappings;
  }
  
  public void setTargetingSourceMap(TargetingSourceMap pTargetingSourceMap){
    mTargetingSourceMap = pTargetingSourceMap;
  }
  
  public TargetingSourceMap getTargetingSourceMap(){
    return mTargetingSourceMap;
  }

  /**
   *  This method executes the RepositoryTargeter found at the specified
   *  targeter path.  The targeter path can be relative or absolute.
   *
   *  If a RepositoryTargeter failed, for whatever reason, a
   *  TargetingException will be thrown.
   *
   *  This method returns the matches, as XML files.
   *
   **/
  public String[] executeRepositoryTargeter(String pTargeterPath)
    throws TargetingException,
    	   GetException
  {
    return executeRepositoryTargeter(pTargeterPath,
                                     0,
                                     -1,
                                     null);
  }

  /**
   *  This method executes the RepositoryTargeter found at the specified
   *  targeter path, using the specified mapping file for the resulting items.
   *  The targeter path can be relative or absolute.
   *
   *  If a RepositoryTargeter failed, for whatever reason, a
   *  TargetingException will be thrown.
   *
   *  This method returns the matches, as XML files.
   *
   **/
  public String[] executeRepositoryTargeter(String pTargeterPath,
                                            String pMappingFile)
    throws TargetingException,
    	   GetException
  {
    return executeRepositoryTargeter(pTargeterPath,
                                     0,
                                     -1,
                                     pMappingFile);
  }

  /**
   *  This method executes the RepositoryTargeter found at the specified
   *  targeter path.  The targeter path can be relative or absolute.
   *
   *  If a RepositoryTargeter failed, for whatever reason, a
   *  TargetingException will be thrown.
   *
   *  A valid max value must be 0 or higher, although it would probably
   *  be unreasonable to specify 0.  If a max value less than 0 is
   *  specified, it will be as if there was no maximum.
   *
   *  This method returns the matches, as XML files.
   *
   **/
  public String[] executeRepositoryTargeter(String pTargeterPath,
                                            int pMaxNumber)
    throws TargetingException,
    	   GetException
  {
    return executeRepositoryTargeter(pTargeterPath,
                                     0,
                                     pMaxNumber,
                                     null);
  }

  /**
   *  This method executes the RepositoryTargeter found at the specified
   *  targeter path, using the specified mapping file for the resulting items.
   *  The targeter path can be relative or absolute.
   *
   *  A valid max value must be 0 or higher, although it would probably
   *  be unreasonable to specify 0.  If a max value less than 0 is
   *  specified, it will be as if there was no maximum.
   *
   *  If a RepositoryTargeter failed, for whatever reason, a
   *  TargetingException will be thrown.
   *
   *  This method returns the matches, as XML files.
   *
   **/
  public String[] executeRepositoryTargeter(String pTargeterPath,
                                            int pMaxNumber,
                                            String pMappingFile)
    throws TargetingException,
    	   GetException
  {
    return executeRepositoryTargeter(pTargeterPath,
                                     0,
                                     pMaxNumber,
                                     pMappingFile);
  }

  /**
   *  This method executes the RepositoryTargeter found at the specified
   *  targeter path.  The targeter path can be relative or absolute.
   *
   *  A valid startingIndex value must be 0 or higher.
   *
   *  A valid max value must be 0 or higher, although it would probably
   *  be unreasonable to specify 0.  If a max value less than 0 is
   *  specified, it will be as if there was no maximum.
   *
   *  If a RepositoryTargeter failed, for whatever reason, a
   *  TargetingException will be thrown.
   **/
  public String[] executeRepositoryTargeter(String pTargeterPath,
                                            int pStartingIndex,
                                            int pMaxNumber)
    throws TargetingException,
    	   GetException
  {
    return executeRepositoryTargeter(pTargeterPath,
                                     pStartingIndex,
                                     pMaxNumber,
                                     null);
  }

  /**
   *  This method executes the RepositoryTargeter found at the specified
   *  targeter path.
   *
   *  A valid startingIndex value must be 0 or higher.
   *
   *  A valid max value must be 0 or higher, although it would probably
   *  be unreasonable to specify 0.  If a max value less than 0 is
   *  specified, it will be as if there was no maximum.
   *
   *  If a RepositoryTargeter failed, for whatever reason, a
   *  TargetingException will be thrown.
   *
   *  This method returns the matches, as XML files.
   *
   *  @param pTargeterPath the path of the RepositoryTargeter to execute 
   *  @param pStartingIndex the starting index for targeting
   *  @param pMaxNumber maximum number of matches to return. A negative value results in no max being set  
   *  @param pMappingFile the xml mapping file to use for the resulting items.  If this is null,
   *  a default mapping will be used if the default mappings flag has been set.
   *
   **/
  public String[] executeRepositoryTargeter(String pTargeterPath,
                                            int pStartingIndex,
                                            int pMaxNumber,
                                            String pMappingFile)
    throws TargetingException,
    	   GetException
  {
    // The resolver is chosen first and reused for both the path lookup and the targeting call, so
    // a source mapping that redirects the path also governs the resolver the targeter receives.
    NameResolver resolver = getTargerterResolver();
    Targeter targeter = resolveTargeter(resolver, pTargeterPath);

    // This cast cannot fail, because resolveTargeter has already rejected any component that is
    // not a RepositoryTargeter.
    RepositoryTargeter repTargeter = (RepositoryTargeter) targeter;
    // execute the targeter, and return the resulting repository items
    RepositoryItem[] itemResults = executeRepositoryTargeterItems(resolver, targeter,
                                                                 pStartingIndex, pMaxNumber);

    // The repository and view name are read only after targeting succeeds, so a failing targeter
    // surfaces as a targeting error before any view error.
    Repository rep = repTargeter.getRepository();
    RepositoryView view = null;

    try
    {
      view = repTargeter.getRepositoryView();
    }
    catch (RepositoryException exc)
    {
      Object[] args = { pTargeterPath };

      if (isLoggingError())
        logError(ResourceUtils.getMsgResource
                 ("TWSUnableToGetView",
                  MY_RESOURCE_NAME,
                  sResourceBundle, args));
      // The RepositoryException is kept as the cause, so the original repository failure remains
      // visible to the caller.
      throw new TargetingException(ResourceUtils.getMsgResource
                                   ("TWSUnableToGetView",
                                    MY_RESOURCE_NAME,
                                    sResourceBundle, args),
                                   exc);
    }

    // The view name is passed so that, when no mapping file is given, a default mapping can be
    // looked up for that view.
    return getXMLItems(itemResults, rep, view.getViewName(), pMappingFile);
  }
  
  /**
   *  This method executes the RepositoryTargeter found at the specified
   *  targeter path.  The targeter path can be relative or absolute.
   *
   *  If a RepositoryTargeter failed, for whatever reason, a
   *  TargetingException will be thrown.
   *
   **/
  public RepositoryItem[] executeRepositoryTargeterItems(String pTargeterPath)
    throws TargetingException
  {
    return executeRepositoryTargeterItems(pTargeterPath, 0, -1);
  }

  /**
   *  This method executes the RepositoryTargeter found at the specified
   *  targeter path.  The targeter path can be relative or absolute.
   *
   *  A valid max value must be 0 or higher, although it would probably
   *  be unreasonable to specify 0.  If a max value less than 0 is
   *  specified, it will be as if there was no maximum.
   *
   *  If a RepositoryTargeter failed, for whatever reason, a
   *  TargetingException will be thrown.
   *
   **/
  public RepositoryItem[] executeRepositoryTargeterItems(String pTargeterPath,
                                                         int pMaxNumber)
    throws TargetingException
  {
    return executeRepositoryTargeterItems(pTargeterPath, 0, pMaxNumber);
  }

  /**
   *  This method executes the RepositoryTargeter found at the specified
   *  targeter path.
   *
   *  A valid startingIndex value must be 0 or higher.
   *
   *  A valid max value must be 0 or higher, although it would probably
   *  be unreasonable to specify 0.  If a max value less than 0 is
   *  specified, it will be as if there was no maximum.
   *
   *  If a RepositoryTargeter failed, for whatever reason, a
   *  TargetingException will be thrown.
   *
   *  This method returns the matches, as RepositoryItems.
   *
   *  @param pTargeterPath the path of the RepositoryTargeter to execute 
   *  @param pStartingIndex the starting index for targeting
   *  @param pMaxNumber maximum number of matches to return. A negative value results in no max being set  
   *
   **/
  public RepositoryItem[] executeRepositoryTargeterItems(String pTargeterPath,
                                                         int pStartingIndex,
                                                         int pMaxNumber)
    throws TargetingException
  {
    // Shares the resolution and casting checks with the XML variant, but skips conversion and
    // returns raw items.
    NameResolver resolver = getTargerterResolver();
    Targeter targeter = resolveTargeter(resolver, pTargeterPath);

    return executeRepositoryTargeterItems(resolver, targeter, pStartingIndex, pMaxNumber);
  }
  
  /**
   *  This method returns the Name Resolver.  It may use any available 
   *  targeter source mapping.
   **/
  protected NameResolver getTargerterResolver()
  {
    //check for a DynamoHttpServletRequest
    Object currentRequest = ServletUtil.getCurrentRequest();
    // Outside a request there is no current request, so this service itself acts as the resolver,
    // resolving names relative to its own Nucleus context.
    if(currentRequest == null )
    {
      currentRequest = this;
    }
    
    //check if we need to resolve the name using the TargetingSourceMap
    if (mTargetingSourceMap != null)
    {
      // This wraps the base resolver so mapped targeter paths are replaced before lookup; unmapped
      // names pass through unchanged.
      currentRequest = mTargetingSourceMap.getNameResolver((NameResolver)currentRequest);
    }
    // Both the request object and this service are cast to NameResolver here, so anything returned
    // by getCurrentRequest must implement it.
    return (NameResolver)currentRequest;
  }

  /**
   *  This method attempts to resolve the specified path, and make sure
   *  it references a RepositoryTargeter.
   *
   *  If anything fails, a TargetingException is thrown.
   *
   *  @return the resolved Targeter
   *
   **/
  protected Targeter resolveTargeter(NameResolver pTargeterResolver, String pTargeterPath)
    throws TargetingException
  {
    // An empty or missing path is rejected before resolution, so the resolver is never asked for a
    // blank name.
    if (StringUtils.isEmpty(pTargeterPath))
    {
      if (isLoggingError())
        logError(ResourceUtils.getMsgResource
                 ("TWSNotargeterPath",
                  MY_RESOURCE_NAME,
                  sResourceBundle));
      throw new TargetingException(ResourceUtils.getMsgResource
                                   ("TWSNotargeterPath",
                                    MY_RESOURCE_NAME,
                                    sResourceBundle));
    }

    Object component = pTargeterResolver.resolveName(pTargeterPath);

    if (component == null)
    {
      Object[] args = { pTargeterPath };

      if (isLoggingError())
        logError(ResourceUtils.getMsgResource
                 ("TWSNoComponentAtPath",
                  MY_RESOURCE_NAME,
                  sResourceBundle, args));
      throw new TargetingException(ResourceUtils.getMsgResource
                                   ("TWSNoComponentAtPath",
                                    MY_RESOURCE_NAME,
                                    sResourceBundle, args));
    }

    // RepositoryTargeter is checked before Targeter, so a component that is neither reports the
    // RepositoryTargeter type in its message.
    if (component instanceof RepositoryTargeter == false)
    {
      Object[] args = { pTargeterPath, 
    		            RepositoryTargeter.class.getName() };

      if (isLoggingError())
        logError(ResourceUtils.getMsgResource
                 ("TWSWrongComponentType",
                  MY_RESOURCE_NAME,
                  sResourceBundle, args));
      throw new TargetingException(ResourceUtils.getMsgResource
                                   ("TWSWrongComponentType",
                                    MY_RESOURCE_NAME,
                                    sResourceBundle, args));
    }

    // Every RepositoryTargeter reaching this point is also a Targeter, so this check can only fail
    // if RepositoryTargeter is not a Targeter subtype.
    if (component instanceof Targeter == false)
    {
      Object[] args = { pTargeterPath, 
		                Targeter.class.getName() };

      if (isLoggingError())
        logError(ResourceUtils.getMsgResource
                 ("TWSWrongComponentType",
                  MY_RESOURCE_NAME,
                  sResourceBundle, args));
      throw new TargetingException(ResourceUtils.getMsgResource
                                   ("TWSWrongComponentType",
                                    MY_RESOURCE_NAME,
                                    sResourceBundle, args));
    }

    return (Targeter) component;
  }

  /**
   *  This method executes the given targeter with the given resolver.
   *
   *  If a RepositoryTargeter failed, for whatever reason, a
   *  TargetingException will be thrown.
   *
   *  This method returns the matches, as RepositoryItems, or null if
   *  there are none.
   *
   *  @param pResolver the resolver passed to the targeter
   *  @param pTargeter the Targeter to execute 
   *  @param pStartingIndex the starting index for targeting
   *  @param pMaxNumber maximum number of matches to return. A negative value results in no max being set  
   *
   **/
  protected RepositoryItem[] executeRepositoryTargeterItems(NameResolver pResolver,
                                                            Object pTargeter,
                                                            int pStartingIndex,
                                                            int pMaxNumber)
    throws TargetingException
  {
    /* 
     * Execute the targeter, and process the result
     */ 
    Targeter targeter = (Targeter) pTargeter;
    // Start index and maximum are passed through unchanged; a negative maximum means there is no
    // limit.
    Object[] results = targeter.target(pResolver, pStartingIndex, pMaxNumber);

    // Both a null result and an empty result come back as null, so callers must test for null, not
    // for length zero.
    if ((results == null) || (results.length == 0))
      return null;

    /* As long as executing the targeter did not throw an
     * exception, we can assume that it has the right parameters
     * to be using a repository.  If all the results are not
     * RepositoryItems, that would presumably be a problem.
     */
    RepositoryItem[] itemResults = new RepositoryItem[results.length];
    Object result;

    for (int i = 0; i < itemResults.length; i++)
    {
      result = results[i];
      // If this is not a RepositoryItem, something is wrong
      if ((result instanceof RepositoryItem) == false)
      {
        // This cast assumes every targeter is a GenericService, since the absolute name is used in
        // the message. If a result element is null, getClass fails with a NullPointerException
        // instead of a TargetingException.
        Object[] args = { ((GenericService) targeter).getAbsoluteName(), 
                          RepositoryItem.class.getName(), 
                          result.getClass().getName() };
        
        if (isLoggingError())
          logError(ResourceUtils.getMsgResource
                   ("TWSWrongResultsType",
                    MY_RESOURCE_NAME,
                    sResourceBundle, args));
        
        throw new TargetingException(ResourceUtils.getMsgResource
                                     ("TWSWrongResultsType",
                                      MY_RESOURCE_NAME,
                                      sResourceBundle, args));
      }

      // Results are checked one at a time, so the first non-item aborts the whole call and no
      // partial array is returned.
      itemResults[i] = (RepositoryItem) result;
    }

    return itemResults;
  }

  /**
   *  This method returns the XML files for the specified RepositoryItems.
   *
   **/
  String[] getXMLItems(RepositoryItem[] pItems, 
      		                      Repository pRepository, 
      		                      String repositoryViewName,
      		                      String mappingFile)
    throws GetException
  {
    // Returns null rather than an empty array, matching the null that
    // executeRepositoryTargeterItems returns when nothing matches.
    if ((pItems == null) || (pItems.length == 0))
      return null;

    String[] xmlItems = new String[pItems.length];
    String useMappingFile = mappingFile;

    // An explicit mapping file always wins. A default is looked up only when none is given and
    // mUseDefaultMappings is set. Otherwise null is passed, leaving the mapping choice to the
    // GetService.
    if (useMappingFile == null)
    {
      if (mUseDefaultMappings)
        useMappingFile = getMappingFile(pRepository, repositoryViewName);
    }

    for (int i = 0; i < pItems.length; i++)
    {
      // One mapping file is used for every item, chosen from the targeter's view, not from each
      // item's own descriptor.
      xmlItems[i] = mXmlGetService.getItemAsXML(pItems[i], useMappingFile);
    }

    return xmlItems;
  }

  /**
   *  This method looks up the default mapping for a view of a repository.
   *
   **/
  String getMappingFile(Repository pRepository, String repositoryViewName)
  {
    // Without a mapping manager no default mapping exists, so items are converted with a null
    // mapping file.
    if (mMappingManager == null)
      return null;

    return mMappingManager.getMappingFileName(pRepository, repositoryViewName);
  }
}
