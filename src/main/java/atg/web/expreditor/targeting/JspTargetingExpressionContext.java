package atg.web.expreditor.targeting;

import atg.adapter.secure.GenericSecuredRepository;
import atg.beans.DynamicBeanInfo;
import atg.nucleus.GenericService;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryMapper;
import atg.repository.RepositoryView;
import atg.targeting.configuration.TargetingPropertyConfiguration;
import atg.targeting.configuration.TargetingPropertyConfigurationTagProcessor;
import atg.ui.expreditor.Expression;
import atg.ui.expreditor.ExpressionContext;
import atg.ui.expreditor.dynamo.OperatorExpression;
import atg.ui.repository.model.RepositoryManager;
import atg.web.expreditor.JspExpressionContextImpl;
import atg.xml.XMLFile;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

/**
 * An implementation of the ExpressionContext interface that provides
 * context for the targeting rules editor. This class supports
 * PropertyChangeListeners so that the grammar can update dynamically based on
 * changes made in the UI.
 * This context manages the properties that persist in the ExpressionContext
 * and not in the ExpressionConstruct.
 */
public class JspTargetingExpressionContext 
  extends JspExpressionContextImpl 
{   
  //-------------------------------------
  /**
   * Class version string
   **/
  public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/web/expreditor/targeting/JspTargetingExpressionContext.java#3 $" +
    "$Change: 1174377 $";

  //---------------------------------------
  // The name of the repository that content items are in
  // (used to generate content is selection lists, for example)
  protected String mItemRepository = null;

  // The name of the repository item type of content items
  // (used to generate content is selection lists, for example)
  protected String mItemType = null;

  // Used to support property change listeners in JSPs
  protected PropertyChangeSupport mSupport = 
        new PropertyChangeSupport(this);

  /**
   * Parsed configuration cached by getTargetingPropertyConfiguration; once set, the configuration
   * file is not read again.
   */
  protected TargetingPropertyConfiguration mTargetingPropertyConfiguration = null;

  /**
   * Source read lazily for the targeting property configuration; null means no configuration is
   * loaded.
   */
  protected XMLFile mTargetingPropertyConfigurationFile = null;
  public XMLFile getTargetingPropertyConfigurationFile() { return mTargetingPropertyConfigurationFile; }
  public void setTargetingPropertyConfigurationFile(XMLFile pFile) { mTargetingPropertyConfigurationFile = pFile; }

  /**
   * Must be set before setItemRepository is given a non-null name, because that setter looks the
   * repository up through this manager.
   */
  protected RepositoryManager mRepositoryManager = null;
  public RepositoryManager getRepositoryManager(){return mRepositoryManager;}
  public void setRepositoryManager(RepositoryManager pRepositoryManager) {mRepositoryManager=pRepositoryManager;} 

  // The Repository Mapper used to convert logical repository paths to 
  // actual ones.
  protected RepositoryMapper mRepositoryMapper;
  /** Sets property RepositoryMapper. **/
  public void setRepositoryMapper(RepositoryMapper pRepositoryMapper) {
    mRepositoryMapper = pRepositoryMapper;
  }
  /** Gets property RepositoryMapper. **/
  public RepositoryMapper getRepositoryMapper() {
    return mRepositoryMapper;
  }

  // Convenience list of encoded repository item types (repository:itemType),
  // used by the item type choice expression.
  protected List mEncodedRepositoryItemTypeList = null;
  /** Sets property EncodedRepositoryItemTypeList. **/
  public void setEncodedRepositoryItemTypeList(List pEncodedRepositoryItemTypeList) 
  { mEncodedRepositoryItemTypeList = pEncodedRepositoryItemTypeList; }
  /** Gets property EncodedRepositoryItemTypeList. **/
  public List getEncodedRepositoryItemTypeList() { return mEncodedRepositoryItemTypeList; }

  // Flag indicating whether to sort the Item Type selector.
  protected boolean mSortItemTypes = false;
  /** Sets property SortItemTypes. **/
  public void setSortItemTypes(boolean pSortItemTypes) { mSortItemTypes = pSortItemTypes; }
  /** Gets property SortItemTypes. **/
  public boolean isSortItemTypes() { return mSortItemTypes; }



  // Tracks which grammar group property should be filtered 
  // from further selection lists.
  protected String mGroupPropertyToFilter = null;

  public String getGroupPropertyToFilter()
  { return mGroupPropertyToFilter; }
  public void setGroupPropertyToFilter(String pGroupPropertyToFilter)
  { mGroupPropertyToFilter = pGroupPropertyToFilter; }

  //---------------------------------------
  public void setItemRepository( String pItemRepository ){
    // The raw name is stored first so it is kept if the lookup below fails or the repository is
    // not a GenericService.
    mItemRepository=pItemRepository;

    // Make sure that the repository is stored as a full path name.
    // (i.e., If it's a component, its absolute path is determined and that's
    // saved, rather than the component logical name).
    try {
      if (pItemRepository != null) {
        // A null manager throws here; the catch below logs it and keeps the raw name.
        Repository r = mRepositoryManager.getRepository(pItemRepository);
        if (r instanceof GenericService) {
          // Storing the absolute component path lets later lookups and clones resolve the same
          // repository whatever name was given.
          mItemRepository = ((GenericService)r).getAbsoluteName();
        }
      }
    } catch (Exception e) {
      if (isLoggingError()) logError(e);
    }

    // Old and new values are passed as null so PropertyChangeSupport always notifies, even when
    // the value is unchanged.
    firePropertyChange("itemRepository", null, null);
  }

  public String getItemRepository(){
    return mItemRepository;
  }

  //---------------------------------------
  public void setItemType( String pItemType ){
    mItemType=pItemType;

    // Fired with null values so listeners always rebuild the grammar, even if the type is the
    // same.
    firePropertyChange("itemType", null, null);
  }

  public String getItemType(){
    return mItemType;
  }

  //---------------------------------------
  public void addPropertyChangeListener(PropertyChangeListener pListener) {
    mSupport.addPropertyChangeListener(pListener);
  }

  //---------------------------------------
  public void removePropertyChangeListener(java.beans.PropertyChangeListener listener) {
    mSupport.removePropertyChangeListener(listener);
  }

  //---------------------------------------
  protected void firePropertyChange(String pPropertyName, Object pOldValue, Object pNewValue) {
    // PropertyChangeSupport skips the event only when old and new are equal and non-null, so
    // null/null always reaches the listeners.
    mSupport.firePropertyChange(pPropertyName,pOldValue, pNewValue);
  }

  //---------------------------------------
  /**
   * Get the BeanInfo for the context setting.
   */
  public DynamicBeanInfo getContentItemBeanInfo() 
    throws IntrospectionException
  {
    // Returns null rather than throwing whenever the repository, manager, view or descriptor
    // cannot be resolved.
    String repository = getItemRepository();
    String itemType = getItemType();
    
    RepositoryManager repositoryManager = getRepositoryManager();
    Repository repos = null;
    RepositoryView view = null;

    // Repository and RepositoryManager are required
    if (repository == null || repository.length() == 0 || repositoryManager == null) {
      return null;
    }
    
    // Get a reference to the repository
    repos = repositoryManager.getRepository(repository);
    if (repos == null) {
      return null;
    }

    // If the item type isn't specified, assume the default view
    if (itemType == null) 
      itemType = repos.getDefaultViewName();

    // If the repository is secured, we need the base repository to
    // get a standard repository view.
    if (repos instanceof GenericSecuredRepository) {
      // Views are taken from the underlying repository, so the descriptor comes from its standard
      // view.
      repos = ((GenericSecuredRepository)repos).getRepository();
    }
    
    // Get a reference to the view
    try  {
      // itemType may still be null here if the repository has no default view name.
      view = repos.getView(itemType);
      if (view == null) {
        return null;
      }

      // return the view's item descriptor, which also implements
      // DynamicBeanInfo.
      return view.getItemDescriptor();
    } catch (RepositoryException e) {
      if (isLoggingError()) logError(e);
      return null;
    }
  }

  /**
   * Returns the targeting property configuration for display names and 
   * resource bundles.
   */
  public TargetingPropertyConfiguration getTargetingPropertyConfiguration() { 
    // The parse happens once; a failed parse leaves the field null, so the next call tries again.
    if(mTargetingPropertyConfiguration != null) 
      return mTargetingPropertyConfiguration; 
    
    XMLFile configurationFile = getTargetingPropertyConfigurationFile();
    if (configurationFile == null) 
    {
      return null;
    }

    InputStream fin = null;
    try 
    {
      fin = configurationFile.getAsStream();
      TargetingPropertyConfigurationTagProcessor tagProcessor = new TargetingPropertyConfigurationTagProcessor();
      
      // The cached field is set before setLocale, so an exception from setLocale still leaves a
      // parsed configuration cached.
      mTargetingPropertyConfiguration = (TargetingPropertyConfiguration) tagProcessor.parse(fin);
      // Uses the JVM default locale, not the request or mandatory locale of this context.
      mTargetingPropertyConfiguration.setLocale(java.util.Locale.getDefault());
      return mTargetingPropertyConfiguration;
    }
    catch (Exception e)
    {
      if (isLoggingError()) logError(e);
    }
    finally {
      // Close errors are ignored so they cannot hide the parse result or its error.
      try {
        if (fin != null) {
          fin.close();
        }
      } catch (IOException iox) {}
    }
    return null;
  }
  
  public void setTargetingPropertyConfiguration(TargetingPropertyConfiguration pConfiguration) {
    mTargetingPropertyConfiguration = pConfiguration;
  }

  public DynamicBeanInfo getBeanInfo( String pPath ) 
        throws IllegalArgumentException, atg.security.SecurityException, IntrospectionException
  {
    return null;
  }
  public String getBeanDescription( String pPath ){
    return null;
  }
  public DynamicBeanInfo updateBeanInfoProperty( String pPath,String pPropertyName ) 
        throws IntrospectionException 
  {
    return null;
  }

  public boolean supportsExpression( Expression pExpression ){
    // Only OperatorExpressions are checked; every other expression is reported as supported.
    if (pExpression instanceof OperatorExpression) {
      Object value = ((OperatorExpression)pExpression).getValue();
      // The includesAll operator is not supported by this context.
      if ("includesAll".equals(value)) {
        return false;
      }
    }
    return true;
  }
    
  /**
   * Get a clone of this context.
   */
  public ExpressionContext cloneContext() {

    // Listeners are not copied, so the clone starts with no property change listeners.
    JspTargetingExpressionContext ctx =
      new JspTargetingExpressionContext();

    ctx.setDefaultSequenceExpressionJspEditor(getDefaultSequenceExpressionJspEditor());
    ctx.setDefaultSequenceExpressionJspEditorContextRoot(getDefaultSequenceExpressionJspEditorContextRoot());

    ctx.setDefaultChoiceExpressionJspEditor(getDefaultChoiceExpressionJspEditor());
    ctx.setDefaultChoiceExpressionJspEditorContextRoot(getDefaultChoiceExpressionJspEditorContextRoot());

    ctx.setDefaultTokenExpressionJspEditor(getDefaultTokenExpressionJspEditor());
    ctx.setDefaultTokenExpressionJspEditorContextRoot(getDefaultTokenExpressionJspEditorContextRoot());

    ctx.setDefaultButtonExpressionJspEditor(getDefaultButtonExpressionJspEditor());
    ctx.setDefaultButtonExpressionJspEditorContextRoot(getDefaultButtonExpressionJspEditorContextRoot());

    ctx.setDefaultLiteralExpressionJspEditor(getDefaultLiteralExpressionJspEditor());
    ctx.setDefaultLiteralExpressionJspEditorContextRoot(getDefaultLiteralExpressionJspEditorContextRoot());

    ctx.setDefaultExpressionEditorFormHandler(getDefaultExpressionEditorFormHandler());
    
    ctx.setDebugJspEditor(getDebugJspEditor());
    ctx.setDebugJspEditorContextRoot(getDebugJspEditorContextRoot());

    ctx.setUseDebugJspEditor(getUseDebugJspEditor());

    ctx.setSupportsObjectProperties(getSupportsObjectProperties());
            
    ctx.setGroupPropertyToFilter(getGroupPropertyToFilter());

    // The manager is set before the item repository because setItemRepository resolves the name
    // through it.
    ctx.setRepositoryManager(getRepositoryManager());
    ctx.setItemRepository(getItemRepository());
    ctx.setItemType(getItemType());
    // Calling the getter may parse the configuration file here, so the clone shares the parsed
    // instance.
    ctx.setTargetingPropertyConfiguration(getTargetingPropertyConfiguration());

    ctx.setResourceBundleName(getResourceBundleName());
    ctx.setLocalizedResourceBundle(getLocalizedResourceBundle());
    ctx.setMandatoryLocale(getMandatoryLocale());

    return ctx;
  }
  
  /**
   * Reset this context, removing all property change listeners.
   */
  public void reset() {
    // getPropertyChangeListeners returns a copy, so removing entries while looping over it is
    // fine.
    PropertyChangeListener[] listeners = mSupport.getPropertyChangeListeners();
    if (listeners != null) {
      int numListeners = listeners.length;
      for (int i = numListeners-1; i >=0; i--) {
        mSupport.removePropertyChangeListener(listeners[i]);
      }
    }
  }
}
