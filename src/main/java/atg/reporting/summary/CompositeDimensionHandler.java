package atg.reporting.summary;

import atg.adapter.gsa.GSARepository;
import atg.nucleus.GenericService;
import atg.nucleus.ServiceMap;
import atg.reporting.summary.presets.PresetHandler;
import atg.repository.MutableRepositoryItem;
import atg.repository.Query;
import atg.repository.QueryBuilder;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Provides a default implementation of the DimensionHandler interface.
 *
 */

public class CompositeDimensionHandler extends GenericService
  implements DimensionHandler
{
  //---------------------------------------------------------------------------
  // STATIC MEMBERS
  //---------------------------------------------------------------------------
  /**
   * Class version string.
   */
  public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/reporting/summary/CompositeDimensionHandler.java#3 $$Change: 1174377 $";

  
  //---------------------------------------------------------------------------
  // PROPERTIES
  //---------------------------------------------------------------------------

  //---------------------------------------------------------------------------
  /**
   * property: DimensionRepository
   */
  GSARepository mDimensionRepository;
  /**
   * @return dimension repository
   */
  public GSARepository getDimensionRepository()
  { return mDimensionRepository; }
  public void setDimensionRepository(GSARepository pDimensionRepository)
  { mDimensionRepository = pDimensionRepository; }

  
  //---------------------------------------------------------------------------
  // Property: DimensionItemDescriptor
  String mDimensionItemDescriptor;
  /**
   * @return name of the dimension item descriptor 
   */
  public String getDimensionItemDescriptor()
  { return mDimensionItemDescriptor; }
  /**
   * The same descriptor name is used both to look up an existing item and to create a new one.
   */
  public void setDimensionItemDescriptor(String pDimensionItemDescriptor)
  { mDimensionItemDescriptor = pDimensionItemDescriptor; }


  //---------------------------------------------------------------------------
  // Property: InputProperties
  String[] mInputProperties;
  /**
   * @return pairs of dimension item properties to log record properties used to prepare a query for dimension item.
   */
  public String[] getInputProperties()
  { return mInputProperties; }
  /**
   * Each index must pair with the same index in dimensionProperties. An entry is read from the log
   * record, and the pair must have at least as many entries as dimensionProperties, or the query
   * loop goes out of bounds.
   */
  public void setInputProperties(String[] pInputProperties)
  { mInputProperties = pInputProperties; }

  
  //---------------------------------------------------------------------------
  // Property: DimensionProperties
  String[] mDimensionProperties;
  /**
   * @return pairs of dimension item properties to log record properties used to prepare a query for dimension item.
   */
  public String[] getDimensionProperties()
  { return mDimensionProperties; }
  /**
   * Each index names the dimension item property that is compared with, and set from, the
   * inputProperties entry at the same index.
   */
  public void setDimensionProperties(String[] pDimensionProperties)
  { mDimensionProperties = pDimensionProperties; }
  
  //---------------------------------------------------------------------------
  /**
   * property: PreseFields
   */
  ServiceMap mPresetFields;
  /**
   * @return container with pairs <em> property , preset handler </em>.
   */
  public ServiceMap getPresetFields()
  { return mPresetFields; }
  /**
   * Keys are log record property names and values are expected to be PresetHandler instances. Any
   * other value is skipped with a warning.
   */
  public void setPresetFields(ServiceMap pPresetFields)
  { mPresetFields = pPresetFields; }
  
  //---------------------------------------------------------------------------
  // Property: ReturnItem
  private boolean mReturnItem = false;
  /**
   * @return information should the compound dimension handler return a dimension item or only as dimension item ID.
   */
  public boolean isReturnItem()
  { return mReturnItem; }
  /**
   * When true, computeDimension returns the item itself; MetricHandler then still reduces it to
   * its repository id for the key.
   */
  public void setReturnItem(boolean pReturnItem)
  { mReturnItem = pReturnItem; }
  

  //---------------------------------------------------------------------------
  // METHODS
  //---------------------------------------------------------------------------
  
  //---------------------------------------------------------------------------
  /**
   * Computes the value of the dimension for the input log record. This 
   * method can either add or update a dimension repository item, however 
   * here the return value should simply be the repository item id of the 
   * appropriate dimension item.
   *
   * @param pRepositoryItem input log record to compute dimension value for
   * @return Object representing the dimension item for the log record
   */
  public Object computeDimension(RepositoryItem pRepositoryItem)
    throws ReportSummaryException
  {
    // Every failure in this block, including a null property array, is wrapped in a
    // ReportSummaryException. A repository failure is logged once and then rethrown.
    try
    {
      
      // Check propert "DimensionProperties" which is required to create query
      if(mDimensionProperties.length == 0)
      {
        if(isLoggingWarning())
          logWarning("The dimensionProperties parameter is empty.");
        // A null return becomes a null component of the composite key built in MetricHandler,
        // instead of failing the record.
        return null;
      }

      // Check propert "InputProperties" which is required to create query
      if(mInputProperties.length == 0)
      {
        if(isLoggingWarning())
          logWarning("The inputProperties parameter is empty.");
        return null;
      }
      
      // Get repository view from the DimensionRepository
      RepositoryView view = mDimensionRepository.getView(mDimensionItemDescriptor);
      
      // If the view could not be obtained inform about it
      if(view == null)
      {
        if(isLoggingWarning())
          logWarning("Could not get RepositoryView for the "+ mDimensionItemDescriptor +" item descriptor.");
        return null;
      }
      
      // Get query builder
      QueryBuilder qb = view.getQueryBuilder();
      // The lookup and the creation are not atomic. Two concurrent calls with the same values can
      // both miss and each create a duplicate item.
      Query        dimQuery;
      RepositoryItem[] result;
      
      // Composite dimension handler can use properties to return a proper item
      // for result. So we can have simple mapping to dimension item and then 
      // linked records of different types. 
      
      dimQuery = createDimensionQuery(qb, pRepositoryItem);

      // The lookup matches every mapped property and every preset query together.
      result = view.executeQuery(dimQuery);
      
      if(isLoggingDebug())
        logDebug("Found "+ (result!=null?result.length:0) + " items for the "+
                 mDimensionItemDescriptor + " item descriptor.");
      
      if(result != null && result.length > 0)
      {
        // When several items match, the first one in the returned order is used.
        if(isReturnItem())
          return ((RepositoryItem)result[0]);
        else
          return ((RepositoryItem)result[0]).getRepositoryId();
      }
      else
      {
        // A miss creates and persists a new dimension item, so later records with the same values
        // will find it.
        MutableRepositoryItem item = createDimensionItem(pRepositoryItem);
        if(isReturnItem())
          return item;
        else
          return item.getRepositoryId();
      }
    }
    catch (RepositoryException re)
    {
      if(isLoggingError())
        logError("Could not compute dimension.", re);
      throw new ReportSummaryException(re);
    }
    catch (Exception e)
    {
      if(isLoggingError())
        logError("Could not compute dimension.", e);
      throw new ReportSummaryException(e);
    }
  }//computeDimension(RepositoryItem)

  //--------------------------------------------------------------------------
  /**
   * Builds the query that finds the dimension item matching the given log item.
   */
  private Query createDimensionQuery(QueryBuilder pQueryBuilder
                                    ,RepositoryItem pItem)
    throws RepositoryException
  {
    // Build array with query which defines what dimension is connected to log item
    ArrayList andQueries = new ArrayList(mDimensionProperties.length);
    for(int i = 0; i < mDimensionProperties.length; i++)
    {
      // A null log value is passed as a constant in an EQUALS comparison. That is where the
      // pairing with inputProperties by index happens.
      Query q = pQueryBuilder.createComparisonQuery(pQueryBuilder.createPropertyQueryExpression(mDimensionProperties[i])
                                                   ,pQueryBuilder.createConstantQueryExpression(pItem.getPropertyValue(mInputProperties[i]))
                                                   ,QueryBuilder.EQUALS);
      andQueries.add(q);
    }
    
    // If any preset fields handlers are defined
    if(mPresetFields != null)
    {
      // Object can have one or many fields and associated field handlers.
      Set keys = mPresetFields.keySet();
      // Get iterator over all configured pairs <property, handler>.
      Iterator it = keys.iterator();
      // While there are still any handlers to add to composite query
      while(it.hasNext())
      {
        Object key = it.next();
        // Preset handlers add extra conditions, so a match must satisfy both the direct mappings
        // and every preset query.
        Object value = mPresetFields.get(key);
        // If this entry contains proper handler object
        if(value != null && value instanceof PresetHandler)
        {
          // Get list of AND query for preset handler.
          List presetQueries = ((PresetHandler)value).createAndQueries(pQueryBuilder
                                                                      ,pItem.getPropertyValue(key.toString()));
          // Copy all query elements to final list.
          // Note. presetQueries can be null, if certain value in log metric does not cause query to dim repository
          if(presetQueries != null)
            andQueries.addAll(presetQueries);
        }
        else
          if(isLoggingWarning())
            logWarning("Could not find PresetHanler object for the "+ key +
                       " property in "+ pItem.getItemDisplayName() + " item.");
      }//while
    }//if
    
    // Prepare query to find dimension item in the corresponding dimension repository
    Query result;
    // If there is only one query then there is nothing to GLUE with rest of queries.
    if(andQueries.size() == 1)
    {
      // If no properties and no presets produced a query, get(0) throws. computeDimension guards
      // against that only through its earlier length checks.
      result = (Query)andQueries.get(0);
    }
    else
    {
      Query[] queryArray = new Query[andQueries.size()];
      andQueries.toArray(queryArray);
      // For example, two mapped properties plus one preset query are combined into a single AND of
      // three queries.
      result = pQueryBuilder.createAndQuery(queryArray);
    }
    return result;
  }//createDimensionQuery(QueryBuilder, RepositoryItem)

  //-------------------------------------------------------------------------
  /**
   * Creates and adds a new dimension item filled from the given log item.
   */
  private MutableRepositoryItem createDimensionItem(RepositoryItem pRepositoryItem)
    throws RepositoryException, ReportSummaryException
  {
    // The item is created with a generated id. It is filled before addItem so that it is persisted
    // complete.
    MutableRepositoryItem item = mDimensionRepository.createItem(mDimensionItemDescriptor);
    for(int i = 0; i < mDimensionProperties.length; i++)
    {
      item.setPropertyValue(mDimensionProperties[i]
                           ,pRepositoryItem.getPropertyValue(mInputProperties[i]));
    }
    // Fill up properties which cannot be mapped directly between two 
    // repositories.
    updateDimensionItem(pRepositoryItem,item);
    // Attach created item to the repository.
    mDimensionRepository.addItem(item);
    return item;
  }//createDimensionItem(RepositoryItem)
  
  /*------------------------------------------------------------------------
   * Fill up properties which cannot be mapped directly between two 
   * repositories. Method takes advantage of PresetHandler classes to 
   * parse values in dimension properties and copy them from log item.
   */
  public void updateDimensionItem(RepositoryItem pLogItem
                                 ,MutableRepositoryItem pDimensionItem)
    throws RepositoryException,ReportSummaryException
  {
    // If any preset fields handlers are defined
    if(mPresetFields != null)
    {
      // Object can have one or many fields and associated field handlers.
      Set keys = mPresetFields.keySet();
      // Get iterator over all configured pairs <property, handler>.
      Iterator it = keys.iterator();
      // While there are still any handlers to apply to the dimension item
      while(it.hasNext())
      {
        // The iteration order of the preset map decides which handler writes last when two
        // handlers set the same dimension property.
        Object key = it.next();
        Object value = mPresetFields.get(key);
        // If this entry contains proper handler object
        if(value != null && value instanceof PresetHandler)
        {
          ((PresetHandler)value).fillPresetValues(pDimensionItem
                                                 ,pLogItem.getPropertyValue(key.toString()));
        }
        else
          if(isLoggingWarning())
            logWarning("Could not find PresetHanler object for the "+ key +
                       " property in "+ pLogItem.getItemDisplayName() + " item.");
      }//while
    }
  }//updateDimensionItem(RepositoryItem, MutableRepositoryItem)

  //---------------------------------------------------------------------------
  /**
   * @see DimensionHandler#release()
   */
  public void release()
  {
    // There are no any instance variable to release. If other will be added 
    // than this method should be fixed to handler this too.
  }

}
