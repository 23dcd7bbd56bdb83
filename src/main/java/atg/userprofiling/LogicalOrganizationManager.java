package atg.userprofiling;

import atg.core.util.StringUtils;
import atg.dtm.TransactionDemarcation;
import atg.dtm.TransactionDemarcationException;
import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.Query;
import atg.repository.QueryBuilder;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryView;
import atg.repository.SortDirectives;
import atg.repository.rql.RqlStatement;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.transaction.TransactionManager;

/**
 *
 * This service organizes logical organizations.
 *
 */
public class LogicalOrganizationManager extends GenericService {
    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/LogicalOrganizationManager.java#3 $$Change: 1174377 $"; //$NON-NLS-1$
    
    /** 
     * Cheap array for when no results found. 
     */
    static final RepositoryItem[] EMPTY_REPOSITORY_ITEM_ARRAY = new RepositoryItem[0];
    
    /**
     * A mapping.
     */
    private Map mPropertyNameMap = new HashMap(2);

    /**
     * A mapping.
     */
    private Map mItemNameMap = new HashMap(2);

    //-------------------------------------
    // member varialbes
    //-------------------------------------
    
    /**
     * The logical organization repository is for storing logical organizations.
     */
    MutableRepository mLogicalOrganizationRepository;

    /**
     * The dcs physical organizations.
     */
    Repository mPhysicalOrganizationRepository;
    
    /**
     * The view of the logical organization repository.
     */
    RepositoryView mLogicalOrganizationView;
    
    /**
     * The view of the physical organization repository that provides physical organizations.
     */
    RepositoryView mPhysicalOrganizationView;
    
    /** 
     * The rql statement to get all of the organizations.
     */
    String mAllOrganizationsRql = "ALL ORDER BY name";

    /**
     * The rql statement to query organizations.
     */
    String mOrganizationsByNameRql = "name = ?0 ORDER BY name";

    /**
     * The rql statement to query organizations.
     */
    String mOrganizationsByPhysicalOrganizationRql = "physicalOrganizationId = ?0 ORDER BY name";

    /**
     * The transaction manager.
     */
    TransactionManager mTransactionManager;
    
    /**
     * The value to return for membership if the physical organizations are unavailable.
     */
    boolean mDefaultMembershipWhenPhysicalOrganizationUnavailable;
    
    //-------------------------------------
    // property: PhysicalOrganizationRepositoryItemName
    //-------------------------------------
    
    /**
     * Set the item descriptor name used to identify a phycical organisation in the PhysicalOrganizationRepository; default value is organisation.
     *
     * @param pPhysicalOrganizationItemDescriptorName a <code>String</code> value
     * @exception RepositoryException if an error occurs
     * @beaninfo
     *   description: Set the item descriptor name used to identify a phycical organisation in the PhysicalOrganizationRepository; default value is organisation.
     *
     */
    public void setPhysicalOrganizationItemDescriptorName(String pPhysicalOrganizationItemDescriptorName)
        throws RepositoryException
    {
        // Override the existing value.
        getItemNameMap().put("organization", pPhysicalOrganizationItemDescriptorName); //$NON-NLS-1$

        // Before start, only the map changes; doStartService builds the view later. While running,
        // the view is rebuilt at once so that queries use the new descriptor.
        if (isRunning())
            syncPhysicalOrganizationView();
    }

    /**
     * Return the item descriptor name used to identify a phycical organisation
     * in the PhysicalOrganizationRepository.
     *
     * @return a <code>String</code> value
     *
      *
      */
    public String getPhysicalOrganizationItemDescriptorName () {
        return getMappedItemName("organization"); //$NON-NLS-1$
    }

    //-------------------------------------
    // property: LogicalOrganizationRepository
    //-------------------------------------
    
    /**
     * Set the repository used to store logical organizations.
     *
     * @param pLogicalOrganizationRepository a <code>MutableRepository</code> value
     *
     * @beaninfo
     *   description: Set the repository used to store logical organizations.
     * 
     */
    public void setLogicalOrganizationRepository(MutableRepository pLogicalOrganizationRepository)
    {
        mLogicalOrganizationRepository = pLogicalOrganizationRepository;

        if (isRunning())
            syncLogicalOrganizationView();
    }

    /**
     * Get the repository used to store logical organizations.
     *
     * @return a <code>MutableRepository</code> value
     */
    public MutableRepository getLogicalOrganizationRepository()
    {
        return mLogicalOrganizationRepository;
    }

    //-------------------------------------
    // property: PhysicalOrganizationRepository
    //-------------------------------------
    
    /**
     * Set the repository containing dcs organizations.
     *
     * @param pPhysicalOrganizationRepository a <code>Repository</code> value
     * @throws RepositoryException if an error occurs
     * @beaninfo
     *   description: Set the repository containing dcs organizations.
     *
     */
    public void setPhysicalOrganizationRepository(Repository pPhysicalOrganizationRepository)
        throws RepositoryException
    {
        mPhysicalOrganizationRepository = pPhysicalOrganizationRepository;

        if (isRunning())
            syncPhysicalOrganizationView();
    }

    /**
     * Get the repository containing dcs organizations.
     *
     * @return a <code>Repository</code> value
      *
      */
    public Repository getPhysicalOrganizationRepository()
    {
        return mPhysicalOrganizationRepository;
    }

    //-------------------------------------
    // property: LogicalOrganizationRepositoryItemName
    //-------------------------------------
    /**
     * Set the item descriptor name used to identify a logical organization in the LogicalOrganizationRepository; default value is logicalOrganization.
     *
     * @param pLogicalOrganizationItemDescriptorName a <code>String</code> value
     *
     * @beaninfo
     *   description: Set the item descriptor name used to identify a logical organization in the LogicalOrganizationRepository; default value is logicalOrganization.
     *
     */
    public void setLogicalOrganizationItemDescriptorName(String pLogicalOrganizationItemDescriptorName)
    {
        getItemNameMap().put("logicalOrganization", pLogicalOrganizationItemDescriptorName); //$NON-NLS-1$

        if (isRunning())
            syncLogicalOrganizationView();
    }

    /**
     * Return the item descriptor name used to identify a logical organization
     * in the LogicalOrganizationRepository.
     *
     * @return a <code>String</code> value
     *
      */
    public String getLogicalOrganizationItemDescriptorName()
    {
        return getMappedItemName("logicalOrganization"); //$NON-NLS-1$
    }

    /**
     * Not implemented; always returns null.
     *
     * @param pOrganization the underlying RepositoryItem represents the physical organization
     * @return null
     */
    public RepositoryItem[] getLogicalOrganizationsByOrganization(RepositoryItem pOrganization)
    {
        // Callers wanting the logical organizations of a physical one should use
        // getLogicalOrganizationsByPhysicalOrganization with its repository id.
        return null;
    }

    //-------------------------------------
    // property: LogicalOrganizationView [read only]
    //-------------------------------------
    
    /**
     * Return the view used to access logical organizations.
     *
     * @return a <code>RepositoryView</code> value
     *
     * @beaninfo
     *   description: Return the view used to access logical organizations.
     *
     */
    public RepositoryView getLogicalOrganizationView()
    {
        return mLogicalOrganizationView;
    }
    
    //-------------------------------------
    // property: PhysicalOrganizationView [read only]
    //-------------------------------------
    
    /**
     * Return the view used to access physical organizations.
     *
     * @return a <code>RepositoryView</code> value
     *
     * @beaninfo
     *   description: Return the view used to access physical organizations.
     *
     */
    public RepositoryView getPhysicalOrganizationView()
    {
        return mPhysicalOrganizationView;
    }

    //-------------------------------------
    // rql property: OrganizationsByNameRql
    //-------------------------------------
    /**
     * Set the rql statement to get all logical organizations with a specific name.
     *
     * @param pOrganizationsByNameRql a <code>String</code> value
     *
     * @beaninfo
     *   description: Set the rql statement to get all logical organizations with a specific name.
     *
      */
    public void setOrganizationsByNameRql (String pOrganizationsByNameRql) {
        mOrganizationsByNameRql = pOrganizationsByNameRql;
    }
    
    /**
     * Return the rql statement to get all logical organizations with a specific name.
     *
     * @return a <code>String</code> value
      *
      */
    public String getOrganizationsByNameRql () {
        return mOrganizationsByNameRql;
    }

    //-------------------------------------
    // rql property: AllOrganizationsRql
    //-------------------------------------
    
    /**
     * Set the rql statement to get all of the organizations.
     *
     * @param pAllOrganizationsRql a <code>String</code> value
     *
     * @beaninfo
     *   description: Set the rql statement to get all organizations.
     *
      */
    public void setAllOrganizationsRql (String pAllOrganizationsRql) {
        mAllOrganizationsRql = pAllOrganizationsRql;
    }

    /**
     * Return the rql statement to get all organizations.
     *
     * @return a <code>String</code> value
      *
      */
    public String getAllOrganizationsRql () {
        return mAllOrganizationsRql;
    }

    //-------------------------------------
    // rql property: OrganizationsByPhysicalOrganizationRql
    //-------------------------------------
    
    /**
     * Set the rql statement to get all of the logical organizations assoicated with the same physical organization.
     *
     * @param pOrganizationsByPhysicalOrganizationRql a <code>String</code> value
     *
     * @beaninfo
     *   description: Set the rql statement to get all logical organizations assoicated with the same physical organizations.
     *
      */
    public void setOrganizationsByPhysicalOrganizationRql (String pOrganizationsByPhysicalOrganizationRql) {
        mOrganizationsByPhysicalOrganizationRql = pOrganizationsByPhysicalOrganizationRql;
    }
    
    /**
     * Return the rql statement to get all logical organizations assoicated with the same physical organizations.
     *
     * @return a <code>String</code> value
      *
      */
    public String getOrganizationsByPhysicalOrganizationRql () {
        return mOrganizationsByPhysicalOrganizationRql;
    }
    
    //-------------------------------------
    // property: NamePropertyName
    //-------------------------------------
    /**
     * Set the property name for name in LogicalOrganizationRepository.
     *
     * @param pNamePropertyName
     *
     * @beaninfo description: the property name for name in LogicalOrganizationRepository.
     *
      */
    public void setNamePropertyName (String pNamePropertyName) {
        getPropertyNameMap().put("name", pNamePropertyName); //$NON-NLS-1$
    }

    /**
     * Return the property name for name.
     *
     * @return
      *
      */
    public String getNamePropertyName () {
        return getMappedPropertyName("name"); //$NON-NLS-1$
    }

    //-------------------------------------
    // property: PhysicalOrganizationIdPropertyName
    //-------------------------------------
    /**
     * Set the property name for physicalOrganizationId in LogicalOrganizationRepository.
     *
     * @param pPhysicalOrganizationIdPropertyName
     *
     * @beaninfo
     *  description: the property name for physicalOrganizationId in LogicalOrganizationRepository.
     *
      */
    public void setPhysicalOrganizationIdPropertyName (String pPhysicalOrganizationIdPropertyName) {
        getPropertyNameMap().put("physicalOrganizationId", pPhysicalOrganizationIdPropertyName); //$NON-NLS-1$
    }

    /**
     * Return the property name for physicalOrganizationId.
     *
     * @return
      *
      */
    public String getPhysicalOrganizationIdPropertyName () {
        return getMappedPropertyName("physicalOrganizationId"); //$NON-NLS-1$
    }

    

    //-------------------------------------
    // property: PhysicalOrganizationNamePropertyName
    //-------------------------------------
    /**
     * Set the property name for physicalOrganizationName in LogicalOrganizationRepository.
     *
     * @param pPhysicalOrganizationNamePropertyName
     *
     * @beaninfo
     *  description: the property name for physicalOrganizationName in LogicalOrganizationRepository.
     *
      */
    public void setPhysicalOrganizationNamePropertyName (String pPhysicalOrganizationNamePropertyName) {
        getPropertyNameMap().put("physicalOrganizationName", pPhysicalOrganizationNamePropertyName); //$NON-NLS-1$
    }

    /**
     * Return the property name for physicalOrganizationName.
     *
     * @return
      *
      */
    public String getPhysicalOrganizationNamePropertyName () {
        return getMappedPropertyName("physicalOrganizationName"); //$NON-NLS-1$
    }

    //-------------------------------------
    // property: PhysicalOrganizationsNamePropertyName
    //-------------------------------------
    /**
     * Set the property name for name used for PhysicalOrganizationRepository.
     *
     * @param pPhysicalOrganizationsNamePropertyName
     *
     * @beaninfo
     *  description: the property name for name used for PhysicalOrganizationRepository.
     *
      */
    public void setPhysicalOrganizationsNamePropertyName (String pPhysicalOrganizationsNamePropertyName) {
        // This writes the same "name" key that setNamePropertyName writes, so the logical and
        // physical name properties cannot differ; whichever setter runs last wins for both
        // repositories.
        getPropertyNameMap().put("name", pPhysicalOrganizationsNamePropertyName); //$NON-NLS-1$
    }

    /**
     * Return the property name for name used for PhysicalOrganizationRepository.
     *
     * @return
      *
      */
    public String getPhysicalOrganizationsNamePropertyName () {
        return getMappedPropertyName("name"); //$NON-NLS-1$
    }

    //-------------------------------------
    // property: PhysicalOrganizationsMembersPropertyName
    //-------------------------------------
    /**
     * Set the property name for members property in the PhysicalOrganizationRepository.
     *
     * @param pPhysicalOrganizationsMembersPropertyName
     *
     * @beaninfo
     *  description: the property name for members property in the PhysicalOrganizationRepository.
     *
      */
    public void setPhysicalOrganizationsMembersPropertyName (String pPhysicalOrganizationsMembersPropertyName) {
        getPropertyNameMap().put("members", pPhysicalOrganizationsMembersPropertyName); //$NON-NLS-1$
    }

    /**
     * Get the property name for members property in the PhysicalOrganizationRepository.
     *
     * @return
      *
      */
    public String getPhysicalOrganizationsMembersPropertyName () {
        return getMappedPropertyName("members"); //$NON-NLS-1$
    }

    //-------------------------------------
    // property: TransactionManager
    //-------------------------------------
    /**
     * Set the transaction manager used to synchronize modification.
     *
     * @param pTransactionManager a <code>TransactionManager</code> value
     *
     * @beaninfo
     *   description: Set the transaction manager used to synchronize modification.
     *
      */
    public void setTransactionManager(TransactionManager pTransactionManager) {
        mTransactionManager = pTransactionManager;
    }

    /**
     * Get the transaction manager used to synchronize modification. 
     *
     * @return a <code>TransactionManager</code> value
     *
     * @beaninfo
     *   description: Get the transaction manager used to synchronize modification.
     *
      */
    public TransactionManager getTransactionManager() {
        return mTransactionManager;
    }

    //-------------------------------------
    // property: defaultMembershipWhenPhysicalOrganizationUnavailable
    //-------------------------------------
    /**
     * Set the value to return for membership if the physical organizations are unavailable. Default is false.
     *
     * @param pDefaultMembershipWhenPhysicalOrganizationUnavailable
     *
     * @beaninfo
     *  description: The value to return for membership if the physical organizations are unavailable. Default is false.
     *
      */
    public void setDefaultMembershipWhenPhysicalOrganizationUnavailable (
        boolean pDefaultMembershipWhenPhysicalOrganizationUnavailable) 
    {
        mDefaultMembershipWhenPhysicalOrganizationUnavailable = pDefaultMembershipWhenPhysicalOrganizationUnavailable;    
    }
    
    /**
     * Return the value to return for membership if the physical organizations are unavailable. Default is false.
     *
     * @return A boolean.
      *
      */
    public boolean isDefaultMembershipWhenPhysicalOrganizationUnavailable () {
        return mDefaultMembershipWhenPhysicalOrganizationUnavailable;
    }
    

    //-------------------------------------
    // helpers
    //-------------------------------------

    /**
     * Return the specified property name.
     */
    public String getMappedPropertyName(String oldName) {
        return mapName(getPropertyNameMap(), oldName);
    }

    /**
     * Return the specified item name.
     */
    public String getMappedItemName(String oldName) {
        return mapName(getItemNameMap(), oldName);
    }


    /**
     *
     * @param mapper a mapping.
     * @param oldName the name to check.
     * @return the mapped name.
     */
    protected String mapName(Map mapper, String oldName) {
        // A null or empty mapping falls back to the unmapped name, so a missing key such as
        // "allMembers" resolves to "allMembers" itself. Mapping a key to "" has the same effect as
        // not mapping it.
        String newName = (String) mapper.get(oldName);

        if (StringUtils.isEmpty(newName))
            newName = oldName;

        return newName;

    }

    //-------------------------------------
    // helpers: searching
    //-------------------------------------
    /**
     * Get logical organizations sorted by given sort directives name
     * that represents properties of the logical organization item described in <code>SortDirectives</code>.
     *
     * @throws RepositoryException
     *
      *
      */
    public RepositoryItem[] searchLogicalOrganizations(Query pQuery,
                                         int pStartingIndex,
                                         int pEndingIndex,
                                         SortDirectives pSortDirectives)
        throws RepositoryException
    {
        if (isLoggingDebug())
            logDebug("searching organizations: " + //$NON-NLS-1$
                        ", query: " + pQuery + //$NON-NLS-1$
                        ", startingIndex: " + pStartingIndex + //$NON-NLS-1$
                        ", endingIndex: " + pEndingIndex + //$NON-NLS-1$
                        ", sortDirectives: " + pSortDirectives); //$NON-NLS-1$

        RepositoryView view = getLogicalOrganizationView();
        return view.executeQuery  (pQuery, pStartingIndex, pEndingIndex, pSortDirectives);
    }


    /**
     * Search for repository items based on a rql query.
     *
      * @param pRqlQuery a <code>String</code> value
     * @param pParams - an array of parameters for the rql query.
     * @return a <code>RepositoryItem[]</code> value
      * @exception RepositoryException if an error occurs
     */
    public RepositoryItem[] searchLogicalOrganizations(String pRqlQuery, Object[] pParams)
        throws RepositoryException
        {
        if (isLoggingDebug())
            logDebug("Searching organizations via RQL: " + //$NON-NLS-1$
                        "rqlQuery: " + pRqlQuery + //$NON-NLS-1$
                        ", params: " + //$NON-NLS-1$
                        ((pParams != null) ? Arrays.asList(pParams) : null));

        RepositoryView view = getLogicalOrganizationView();
        RqlStatement rqlStatement = RqlStatement.parseRqlStatement(pRqlQuery);
        return rqlStatement.executeQuery(view, pParams);
    }



    
    //-------------------------------------
    // methods
    //-------------------------------------
    /**
     * Get all organizations.
     *
     * @return an array of <code>RepositoryItem</code> instances.
     * @throws RepositoryException
     */
    public RepositoryItem[] getAllLogicalOrganizations() throws RepositoryException
    {
        // The empty parameter array matches the default RQL, which has no ?0 placeholder; a
        // replacement statement with parameters would need a different caller.
        return searchLogicalOrganizations(getAllOrganizationsRql(), new Object[] {});
    }


    /**
     * Get the logical organization with the given name.
     * @param pName the name of the organization.
     * @return the first matching <code>RepositoryItem</code>, or null if none is found.
     * @throws RepositoryException
     */
    public RepositoryItem getLogicalOrganizationByName(
        String pName)
        throws RepositoryException
    {
        RepositoryItem[] items 
            = searchLogicalOrganizations(getOrganizationsByNameRql(), new Object[] {pName});
        // Only the first match, by the RQL ordering, is returned; duplicates are logged, not
        // rejected, since the repository itself does not keep names unique.
        if ((items != null) && (items.length != 0)) {
            if (items.length > 1) {
                if (isLoggingWarning()) {
                    logWarning("Found more then one logical organization for the name " + pName + //$NON-NLS-1$
                                            ": " + //$NON-NLS-1$
                                            Arrays.asList(items));
                }
            }
            
            return items[0];
        }
        return null;
    }
    

    /**
     * Get all organizations assciated with the same physical or organizations.
     * @param pPhysicalOrganizationId the repositroy id of the physical organization.
     * @return an array of <code>RepositoryItem</code> instances.
     * @throws RepositoryException
     */
    public RepositoryItem[] getLogicalOrganizationsByPhysicalOrganization(
            String pPhysicalOrganizationId)
            throws RepositoryException
    {
        return searchLogicalOrganizations(getOrganizationsByPhysicalOrganizationRql(), new Object[] {pPhysicalOrganizationId});
    }
    
    /**
     * Create an organization with the given atributes. The new item can be added to the repository or
     * not depending on the parameter pAddItemFlag
     * @param pName the name of the organization.
     * @param pPhysicalOrganization the underlying organization.
     * @param pAddItemFlag indicate whether a created item should be added or not.
     * @return a <code>MutableRepositoryItem</code>.
     * @throws RepositoryException
     */
    public MutableRepositoryItem createLogicalOrganization(String pName,
            RepositoryItem pPhysicalOrganization, boolean pAddItemFlag)
            throws RepositoryException {


        TransactionDemarcation td = new TransactionDemarcation();
        TransactionManager tm = getTransactionManager();

        try {
            // begin a transaction
            td.begin(tm, TransactionDemarcation.REQUIRED);

            // check wether the logical organization with such a name already exists
            if (null != getLogicalOrganizationByName(pName))
                throw new RepositoryException("Logical organization named " + //$NON-NLS-1$
                        pName + " already exists."); //$NON-NLS-1$

            // create a new item
            String strItemDescriptorName = getLogicalOrganizationItemDescriptorName();
            MutableRepositoryItem mitemNew = getLogicalOrganizationRepository()
                    .createItem(strItemDescriptorName);

            // set the name and the underlying organization
            mitemNew.setPropertyValue(getNamePropertyName(), pName);
            // pPhysicalOrganization must be non-null. Its id and current name are both copied, so
            // the name becomes a snapshot that getNameOfPhysicalOrganization falls back to when
            // the physical item cannot be loaded.
            mitemNew.setPropertyValue(getPhysicalOrganizationIdPropertyName(),
                    pPhysicalOrganization.getRepositoryId());
            mitemNew.setPropertyValue(getPhysicalOrganizationNamePropertyName(),
                    pPhysicalOrganization.getPropertyValue(getPhysicalOrganizationsNamePropertyName()));
            
            // With pAddItemFlag false, the item is built but not persisted, and the caller must
            // add it. The duplicate-name check still applies.
            if (pAddItemFlag)
                getLogicalOrganizationRepository().addItem(mitemNew);

            return mitemNew;
        } catch (TransactionDemarcationException e) {
            throw new RepositoryException(e);
        } finally {
            try {
                // The end is skipped when there is no transaction manager. Methods like
                // getOneProperty call end unconditionally, so they differ in how they handle a
                // null manager.
                if (tm != null) {
                    td.end();
                }
            } catch (TransactionDemarcationException e) {
                throw new RepositoryException(e);

            }
        }
    }

    /**
     * Get the value of the given property.
     *
     * @param pItem a <code>RepositoryItem</code> value
     * @param pPropertyName a <code>String</code> value
     * @return an <code>Object</code> value
     * @exception RepositoryException if an error occurs
     */
    protected Object getOneProperty(RepositoryItem pItem, String pPropertyName)
        throws RepositoryException
    {
        TransactionDemarcation td = new TransactionDemarcation();
        TransactionManager tm = getTransactionManager();

        try {
            // begin a transaction
            td.begin(tm, TransactionDemarcation.REQUIRED);            
            return pItem.getPropertyValue(pPropertyName);
        } catch (TransactionDemarcationException e) {
            throw new RepositoryException(e);
        } finally {
            try {
                td.end();
            } catch (TransactionDemarcationException e) {

            }
        }
    }

    /**
     * Get physical organization given by the given id from the PhysicalOrganization repository.
     *
     * @param pPhysicalOrganizationId
     * @return
     * @exception RepositoryException if an error occurs
     */
    protected RepositoryItem getPhysicalOrganizationById(
        String pPhysicalOrganizationId)
        throws RepositoryException {
        // The descriptor name is taken from the view, so the lookup follows the descriptor that
        // the last sync resolved.
        RepositoryView viewPhysical = getPhysicalOrganizationView();
        if (viewPhysical == null)
            return null;
        
        // get underlying repository item
        RepositoryItem itemPhysical = getPhysicalOrganizationRepository()
            .getItem(pPhysicalOrganizationId, 
                viewPhysical.getItemDescriptor().
                    getItemDescriptorName());
        return itemPhysical;
    }
    
    /**
     * Get the physcial organization for the givne logical organization.
     *
     * @param pLogicalOrganization
     * @return
     * @exception RepositoryException if an error occurs
     */
    public RepositoryItem getPhysicalOrganizationFromLogicalOrganization(
            RepositoryItem pLogicalOrganization)
            throws RepositoryException {
        // Returning null while unavailable lets getNameOfPhysicalOrganization use the stored copy
        // of the name.
        if (!getPhysicalOrganizationsAvailable())
            return null;

        TransactionDemarcation td = new TransactionDemarcation();
        TransactionManager tm = getTransactionManager();

        try {
            // begin a transaction
            td.begin(tm, TransactionDemarcation.REQUIRED);

            // The id property is cast to String, so it must be mapped to a string-typed property
            // or this throws ClassCastException.
            String strPhysicalRepositoryId = (String) pLogicalOrganization
                    .getPropertyValue(getPhysicalOrganizationIdPropertyName());
            
            if (strPhysicalRepositoryId == null)
                return null;
            
            // get the underlying repository item
            return getPhysicalOrganizationById(strPhysicalRepositoryId);
        } catch (TransactionDemarcationException e) {
            throw new RepositoryException(e);
        } finally {
            try {
                td.end();
            } catch (TransactionDemarcationException e) {

            }
        }
    }


    /**
     * Get the the physical organizaiton name for the given logical organization.
     * @params pLogicalOrganization
     * @return name
     * @throws RepositoryException
     */
    public String getNameOfPhysicalOrganization(RepositoryItem pLogicalOrganization) throws RepositoryException
    {
        TransactionDemarcation td = new TransactionDemarcation();
        TransactionManager tm = getTransactionManager();

        try {
            // begin a transaction
            td.begin(tm, TransactionDemarcation.REQUIRED);
            RepositoryItem itemPhysical = getPhysicalOrganizationFromLogicalOrganization(pLogicalOrganization);
            // A null result means physical organizations are unavailable, no id is stored, or the
            // id matched nothing; in each case the name copied at creation time is returned
            // instead.
            if (itemPhysical == null)
                return (String) pLogicalOrganization
                .getPropertyValue(getPhysicalOrganizationNamePropertyName());
        
            // get the value of the name property            
            return (String) itemPhysical
                    .getPropertyValue(getPhysicalOrganizationsNamePropertyName());

        } catch (TransactionDemarcationException e) {
            throw new RepositoryException(e);
        } finally {
            try {
                td.end();
            } catch (TransactionDemarcationException e) {
                
            }
        }
    }

    /**
     * Delete the logical organization with the given id.
     * @param pLogicalOrganizationId the repository id of the logical organization.
     * @throws RepositoryException
     */
    public void deleteLogicalOrganization(
            String pLogicalOrganizationId)
            throws RepositoryException {

        TransactionDemarcation td = new TransactionDemarcation();
        TransactionManager tm = getTransactionManager();

        try {
            // begin a transaction
            td.begin(tm, TransactionDemarcation.REQUIRED);
            // This removes by the configured logical descriptor. An id of another item type, or an
            // unknown id, is handled by the repository, not here.
            getLogicalOrganizationRepository().removeItem(
                                                          pLogicalOrganizationId, 
                                                          getLogicalOrganizationItemDescriptorName());
        } catch (TransactionDemarcationException e) {
            throw new RepositoryException(e);
        } finally {
            try {
                td.end();
            } catch (TransactionDemarcationException e) {
                throw new RepositoryException(e);
                
            }
        }
    }
    
    /**
     * Get the the logical organization name for the given logical organization.
     * @params pLogicalOrganization
     * @return name
     * @throws RepositoryException
     */
    public String getNameOfLogicalOrganization(RepositoryItem pLogicalOrganization) throws RepositoryException {
        return (String) getOneProperty(pLogicalOrganization, getNamePropertyName());
    }

    /**
     * Returns all of the physical organizations that the user is in.
     *
     * @param pUser
     * @return
     * @exception RepositoryException if an error occurs
     */
    public RepositoryItem[] getPhysicalOrganizationsForUser(
        RepositoryItem pUser)
        throws RepositoryException
    {
        if (!getPhysicalOrganizationsAvailable())
            return null;

        // get user
        RepositoryItem user = pUser;
        if (user instanceof Profile)
            user = ((Profile) user).getDataSource();

        // The members property name is put into the RQL text as is, so a mapped name must be a
        // valid RQL property reference.
        String strRqlStatement
            = getPhysicalOrganizationsMembersPropertyName() + " INCLUDES ?0"; //$NON-NLS-1$
        RqlStatement rqlStatement = RqlStatement.parseRqlStatement(strRqlStatement);
        RepositoryItem[] itemsPhysical
            = rqlStatement.executeQuery(getPhysicalOrganizationView(), new Object[] {user});
        return itemsPhysical;
    }

    /**
     * Returns all of the physical organizations that the user is in, both directly and indirectly.
     *
     * @param pUser
     * @return
     * @exception RepositoryException if an error occurs
     */
    public RepositoryItem[] getAllPhysicalOrganizationsForUser(
        RepositoryItem pUser)
        throws RepositoryException
    {
        if (!getPhysicalOrganizationsAvailable())
            return null;

        // get user
        RepositoryItem user = pUser;
        if (user instanceof Profile)
            user = ((Profile) user).getDataSource();

        QueryBuilder qb = getPhysicalOrganizationView().getQueryBuilder(); 
        // "allMembers" has no setter, so unless the property name map holds that key, the query
        // uses the property literally named "allMembers".
        Query query = qb.createIncludesQuery
            (qb.createPropertyQueryExpression(getMappedPropertyName("allMembers")), 
             qb.createConstantQueryExpression(user));

        return getPhysicalOrganizationView().executeQuery(query);
    }

    /**
     * Returns all of the logical organizations that the user is in.
     *
     * @param pUser
     * @return
     * @throws RepositoryException
     */
    public RepositoryItem[] getLogicalOrganizationsForUser(
        RepositoryItem pUser)
        throws RepositoryException
    {
        // This returns null, not an empty array, when physical organizations are unavailable, so
        // callers must tell "no data source" apart from "no memberships".
        RepositoryItem[] itemsPhysical = getPhysicalOrganizationsForUser(pUser);
        if (itemsPhysical == null)
            return null;

        ArrayList alistResult = new ArrayList();

        // A logical organization reachable through more than one physical organization is added
        // once for each match; the results are not de-duplicated.
        for (int i = 0; i < itemsPhysical.length; i++) {
            RepositoryItem[] itemsLogical
                = getLogicalOrganizationsByPhysicalOrganization(itemsPhysical[i].getRepositoryId());
            
            if (itemsLogical == null)
                continue;
            
            for (int j = 0; j < itemsLogical.length; j++) {
                alistResult.add(itemsLogical[j]);
            }
        }
        
        RepositoryItem[] itemsResults
            = (RepositoryItem[]) alistResult.toArray(EMPTY_REPOSITORY_ITEM_ARRAY);
        return itemsResults;
    }
    
    /**
     * Checks if a user belongs to the given logical organization.
     *
     * @param pUser a <code>RepositoryItem</code> value
     * @param pLogicalOrganization a <code>mutableRepositoryItem</code> value
     * @return a <code>boolean</code> value
     * @exception RepositoryException if an error occurs
     */
     public boolean isMemberOf(RepositoryItem pUser, RepositoryItem pLogicalOrganization)
            throws RepositoryException {
        // This returns the configured default without consulting the logical organization, so with
        // the default of false nobody is a member of anything.
        if (!getPhysicalOrganizationsAvailable()) {
            // no physical organizations
            return isDefaultMembershipWhenPhysicalOrganizationUnavailable();
        }
        
        RepositoryItem itemPhysical
            = getPhysicalOrganizationFromLogicalOrganization(pLogicalOrganization);
          
        // Availability was checked above, so a null here means the logical item has no physical
        // id, or that id matched no item. Both cases deny membership.
        if (itemPhysical == null) {
            if (isLoggingWarning()) {
                logWarning("Could not find physical organization for logical organization " + //$NON-NLS-1$
                                        pLogicalOrganization);
            }
            return false;
        }
        
        // get the actual member
        RepositoryItem user = pUser;
        // Profile wraps the stored user item, and the members property holds the stored items, so
        // the wrapper is unwrapped before comparing; otherwise contains/equals would never match.
        if (user instanceof Profile)
            user = ((Profile)user).getDataSource();


        TransactionDemarcation td = new TransactionDemarcation();
        TransactionManager tm = getTransactionManager();

        try {
            // begin a transaction
            td.begin(tm, TransactionDemarcation.REQUIRED);
            
            Object objMembers = itemPhysical.
                getPropertyValue(getPhysicalOrganizationsMembersPropertyName());
            if (objMembers == null)
                return false;

            // A multi-valued repository property may come back as a Collection or as an array, and
            // both forms are handled.
            if (objMembers instanceof Collection)
                return ((Collection) objMembers).contains(user);
            
            // Try array.
            try {
                // Any non-null value that is neither a Collection nor a RepositoryItem[] ends up
                // as a RepositoryException whose message is the value's text.
                RepositoryItem[] items = (RepositoryItem[]) objMembers;
                for (int i = 0; i < items.length; i++)
                {
                    if (user.equals(items[i]))
                        return true;
                }
            }
            catch (ClassCastException cceNoOp) 
            {
                throw new RepositoryException(objMembers + "", cceNoOp); //$NON-NLS-1$
            }
            
            return false;
        } catch (TransactionDemarcationException e) {
            throw new RepositoryException(e);
        } finally {
            try {
                if (tm != null) {
                    td.end();
                }
            } catch (TransactionDemarcationException e) {
            }
        }
    }



    /**
     * Get the id of the associated physical organizaiton.
     *
     * @param pLogicalOrganization
     * @return
     * @exception RepositoryException if an error occurs
     */
    public String getPhysicalOrganizationId(RepositoryItem pLogicalOrganization)
        throws RepositoryException
    {
        return (String) getOneProperty
            (pLogicalOrganization, 
             getPhysicalOrganizationIdPropertyName());
    }


    /**
     * Get the users belonging to the associated physical organizaiton.
     *
     * @param pLogicalOrganization
     * @return
     * @exception RepositoryException if an error occurs
     */
    public RepositoryItem[] getMembersOfAssociatedPhysicalOrganization(
            RepositoryItem pLogicalOrganization)
            throws RepositoryException
    {
        // Because mapName falls back to "members", this is only null when the key is mapped to
        // null and the fallback does not apply; in practice this guard rarely fires.
        String strMembersPropertyName = getPhysicalOrganizationsMembersPropertyName();
        // if we cant get the property name, we cant get the members property.
        if (strMembersPropertyName == null) {
            return null;
        }

        TransactionDemarcation td = new TransactionDemarcation();
        TransactionManager tm = getTransactionManager();

        try {
            // begin a transaction
            td.begin(tm, TransactionDemarcation.REQUIRED);

            RepositoryItem itemPhysical 
                = getPhysicalOrganizationFromLogicalOrganization(pLogicalOrganization);

            if (itemPhysical == null)
                return null;

            Object objResult
                = itemPhysical.getPropertyValue(getPhysicalOrganizationsMembersPropertyName());

            if (objResult == null)
                return null;

            RepositoryItem[] itemsMember = null;
            // The Collection branch relies on toArray with the shared zero-length array allocating
            // a new one; an empty collection returns EMPTY_REPOSITORY_ITEM_ARRAY itself, and it
            // must not be written to.
            if (objResult instanceof Collection)
                itemsMember = (RepositoryItem[]) ((Collection) objResult)
                        .toArray(EMPTY_REPOSITORY_ITEM_ARRAY);
            else if (objResult.getClass().isArray()) {
                // System.arraycopy copies element by element, so an array of another component
                // type fails with ArrayStoreException, not RepositoryException.
                int size = Array.getLength(objResult);
                itemsMember = new RepositoryItem[size];
                System.arraycopy(objResult, 0, itemsMember, 0, size);
            } else
                throw new RepositoryException("Unknown class for result " + objResult); //$NON-NLS-1$
            return itemsMember;
        } catch (TransactionDemarcationException e) {
            throw new RepositoryException(e);
        } finally {
            try {
                if (tm != null) {
                    td.end();
                }
            } catch (TransactionDemarcationException e) {
            }
        }
    }

    /**
     * Return true if the physical organizations are activated. Physical organizations
     * are assumed to be activated if the physical organization view is active.
     * @return
     */
    public boolean getPhysicalOrganizationsAvailable () {
        // Availability depends only on the view, so a physical repository that is set but whose
        // view was never built or was cleared counts as unavailable.
        return getPhysicalOrganizationView() != null;
    }
    
    /**
     * Start the manager.
     * @throws ServiceException is an error occured
     */
    @Override
    public void doStartService() throws ServiceException {
        // The logical repository must be set before start; if it is null this throws
        // NullPointerException, not ServiceException. The physical repository is optional, and
        // leaving it unset makes getPhysicalOrganizationsAvailable return false.
        try {
            // init logical organization view
            mLogicalOrganizationView = getLogicalOrganizationRepository().
                getView(getLogicalOrganizationItemDescriptorName());

            // init physical organization view
            if (getPhysicalOrganizationRepository() != null) {
                mPhysicalOrganizationView = getPhysicalOrganizationRepository().
                    getView(getPhysicalOrganizationItemDescriptorName());
            }
        } catch (RepositoryException e) {
            throw new ServiceException(e);
        }
    }

    /**
     * Sync the physical organization view with the respository and
     * item descriptor name.
     */
    protected void syncPhysicalOrganizationView()
        throws RepositoryException
    {

        // The view is cleared first so that a missing repository or descriptor name leaves the
        // physical side unavailable, not bound to the old repository. If getView throws, the view
        // also stays null and the exception reaches the setter's caller.
        mPhysicalOrganizationView = null;
        
        if (getPhysicalOrganizationRepository() == null)
            return;

        if (getPhysicalOrganizationItemDescriptorName() == null)
            return;
        
        mPhysicalOrganizationView = getPhysicalOrganizationRepository().
            getView(getPhysicalOrganizationItemDescriptorName());
    }

    /**
     * Sync the logical organization view with the respository and
     * item descriptor name.
     */
    protected void syncLogicalOrganizationView() {
        try {
            // Unlike the physical sync, a RepositoryException here is logged rather than thrown,
            // because setLogicalOrganizationRepository and
            // setLogicalOrganizationItemDescriptorName declare no checked exception.
            if ((getLogicalOrganizationRepository() != null) && (getLogicalOrganizationItemDescriptorName() != null))
                mLogicalOrganizationView = getLogicalOrganizationRepository().getView(getLogicalOrganizationItemDescriptorName());
            else
                mLogicalOrganizationView = null;
            
        } catch (RepositoryException e) {
            mLogicalOrganizationView = null;
            logError(e);
        }
    }
    
    
    //-------------------------------------
    // property: PropertyNameMap
    //-------------------------------------
    
    /**
     * Return the map of the property names.
     *
     * @return a <code>Map</code> value
     *
      *
      */
    public Map getPropertyNameMap() {
        return mPropertyNameMap;
    }

    /**
     * Set the property name mapping used in property name lookup.
     *
     * @param propertyNameMap a <code>Map</code> value
     *
     * @beaninfo
     *   description: Set the property name mapping used in property name lookup.
     *
      */
    public void setPropertyNameMap(Map propertyNameMap) {
        mPropertyNameMap = propertyNameMap;
    }
    
    //-------------------------------------
    // property: ItemNameMap
    //-------------------------------------
    /**
     * Return the map of the items names.
     *
     * @return a <code>Map</code> value
     *
      *
      */
    public Map getItemNameMap() {
        return mItemNameMap;
    }

    /**
     * Set the item name mapping used in item descriptor name lookup.
     *
     * @param itemNameMap a <code>Map</code> value
     *
     * @beaninfo
     *   description: Set the item name mapping used in item descriptor name lookup.
     *
      */
    public void setItemNameMap(Map itemNameMap) {
        mItemNameMap = itemNameMap;
    }
    
    //---------------------------------
    // inner classes
    //---------------------------------
    public static class LogicalOrganizationInfo {
        RepositoryItem mLogicalOrganization;
        
        LogicalOrganizationManager mLogicalOrganizationManager;

        public LogicalOrganizationInfo (RepositoryItem pLogicalOrganization, LogicalOrganizationManager pLogicalOrganizationManager) {
            mLogicalOrganization = pLogicalOrganization;
            mLogicalOrganizationManager = pLogicalOrganizationManager;
        }

        public LogicalOrganizationManager getLogicalOrganizationManager () {
            return mLogicalOrganizationManager;
        }
        
        public RepositoryItem getItem  () {
            return mLogicalOrganization;
        }
        
        /**
         * Get the name of the logical organization represented by this LogicalOrganizationInfo.
         * @return A String.
         * @throws RepositoryException if an error occurs
         */
        public String getName () throws RepositoryException {
            return getLogicalOrganizationManager().getNameOfLogicalOrganization(mLogicalOrganization);
        }
        
        /**
         * Get the name of the physical organization represented by this LogicalOrganizationInfo.
         * @return A String.
         * @throws RepositoryException if an error occurs
         */
        public String getPhysicalOrganizationName () throws RepositoryException {
            return getLogicalOrganizationManager().getNameOfPhysicalOrganization(mLogicalOrganization);
        }

        /**
         * Gets the underlying physical organization.
         * @return a <code>RepositoryItem</code>.
         * @throws RepositoryException
         */
        public RepositoryItem getPhysicalOrganization()
            throws RepositoryException {
            return getLogicalOrganizationManager()
                    .getPhysicalOrganizationFromLogicalOrganization(mLogicalOrganization);
        }

        /**
         * gets the members of the logical organization.
         * @return a <code>RepositoryItem[]</code>.
         * @throws RepositoryException
         */
        public RepositoryItem[] getMembers() throws RepositoryException {
            LogicalOrganizationManager lom = getLogicalOrganizationManager();
            return lom.getMembersOfAssociatedPhysicalOrganization(mLogicalOrganization);
        }

        /**
         * Return all organization with same physical organization from the logical
         * organization repository.
         *
         * @return a <code>RepositoryItem[]</code> value
         * @exception RepositoryException if an error occurs
         */
        public RepositoryItem[] getSiblings()
            throws RepositoryException
        {
            LogicalOrganizationManager lom = getLogicalOrganizationManager();
            // A null physical id from the logical item is passed through as the ?0 parameter as
            // is.
            String strOrganizationId = lom.getPhysicalOrganizationId(mLogicalOrganization);
            return lom.getLogicalOrganizationsByPhysicalOrganization(strOrganizationId);
        }


        /**
         * Return infos for all organizations with same physical organization from the logical
         * organization repository.
         *
         * @return a <code>LogicalOrganizationInfo[]</code> value
         * @exception RepositoryException if an error occurs
         */
        public LogicalOrganizationInfo[] getSiblingOrganizationInfos()
            throws RepositoryException
        {
            RepositoryItem[] itemsSiblings = getSiblings();
            // The search may return null, and that is passed on unchanged rather than turned into
            // an empty array.
            if (itemsSiblings == null)
                return null;

            LogicalOrganizationInfo[] infos
                = new LogicalOrganizationInfo[itemsSiblings.length];

            for (int i = 0; i < infos.length; i++) {
                infos[i]
                    = new LogicalOrganizationInfo
                        (itemsSiblings[i], 
                         getLogicalOrganizationManager());
            }
            
            return infos;
        }
        
        /**
         * check if the user pUser is a member of mLogicalOrganization.
         * @param pUser
         * @return true or false
         * @throws RepositoryException if an error occurs
         */
        public boolean isMember(RepositoryItem pUser) throws RepositoryException {
            return getLogicalOrganizationManager().isMemberOf(pUser, mLogicalOrganization);            
        }

        /* (non-Javadoc)
         * @see java.lang.Object#toString()
         */
        @Override
        public String toString()
        {
            StringBuffer strbuf = new StringBuffer(super.toString());
            strbuf.append("["); //$NON-NLS-1$
            strbuf.append("logicalOrganizationManager=");
            // The manager may be null, and the text still builds so that toString never throws for
            // it.
            strbuf.append(mLogicalOrganizationManager == null ? "null" : mLogicalOrganizationManager.getAbsoluteName()); //$NON-NLS-1$
            strbuf.append(", logicalOrganization=").append(mLogicalOrganization);
            strbuf.append("]"); //$NON-NLS-1$
            return strbuf.toString();
        }
    }
}
