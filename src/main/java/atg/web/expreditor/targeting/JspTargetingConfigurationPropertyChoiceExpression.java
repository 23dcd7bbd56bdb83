package atg.web.expreditor.targeting;

import atg.beans.DynamicBeanInfo;
import atg.beans.DynamicPropertyDescriptor;
import atg.core.util.ArraySorter;
import atg.core.util.SortOrder;
import atg.nucleus.GenericService;
import atg.nucleus.logging.ApplicationLogging;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryPropertyDescriptor;
import atg.repository.RepositoryView;
import atg.repository.SecuredRepository;
import atg.repository.SecuredRepositoryItemDescriptor;
import atg.repository.dp.DerivedPropertyDescriptor;
import atg.repository.groups.GroupProperty;
import atg.security.StandardAccessRights;
import atg.targeting.configuration.RepositoryPropertyConfiguration;
import atg.targeting.configuration.TargetingPropertyConfiguration;
import atg.ui.common.beans.BeanUtilities;
import atg.ui.common.model.PropertyFilter;
import atg.ui.expreditor.ClassType;
import atg.ui.expreditor.Expression;
import atg.ui.expreditor.ExpressionChangeEvent;
import atg.ui.expreditor.ExpressionValidationException;
import atg.ui.expreditor.PropertyExpression;
import atg.ui.expreditor.PropertyTokenExpression;
import atg.ui.repository.model.RepositoryManager;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 ** This expression wraps an expression and allows the user
 ** to specify the property element of a bean at arbitrary depth.
 ** </p>
 ** This is the same as the JspContextContentPropertyChoiceExpression,
 ** except it will filter the properties returned using the
 ** TargetingPropertyConfiguration.findRepositoryConfiguration(String, String) 
 ** method.
 ** <p>
 ** The JspContextContentPropertyChoice enables the use of content item
 ** properties that aren't necessarily defined in the repository. 
 ** The purpose is to filter these properties according to the targetingConfiguration.
 **
 ** @version $Id: //product/DPS/version/11.2/Java/atg/web/expreditor/targeting/JspTargetingConfigurationPropertyChoiceExpression.java#3 $
 **/


public class JspTargetingConfigurationPropertyChoiceExpression
  extends JspContextContentPropertyChoiceExpression
{

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/web/expreditor/targeting/JspTargetingConfigurationPropertyChoiceExpression.java#3 $ $Change: 1174377 $";

  //-----------------------------------
  // CONSTANTS
  //-----------------------------------
  public static final String OMIT_DERIVED_REFERENCES_ATTR =
    "omitDerivedReferences";

  public static final String INCLUDE_CONTEXT_MEMBERSHIP_PROPERTY_ATTR =
    "includeContextMembershipProperty";

  //-------------------------------------
  /**
   * Creates and refreshes the list of property expression choices.
   */
  protected void refreshPropertyChoices()
  {
    JspTargetingExpressionContext ctx = (JspTargetingExpressionContext)getContext();

    String repository = null;
    String itemType   = null;

    // The context doubles as the logger, so logging follows the context's own logging settings.
    ApplicationLogging logger = ctx;

    // if this is a child of a property expression
    // try to get the repository and item name from
    // the expression's context.
    //
    if(isPropertyExpressionChild())
    {
      // Any failure while reading the parent descriptor is only logged; the repository and item
      // type then come from the fallback below.
      try
      {
        DynamicBeanInfo dbi = super.getChoiceBeanInfo();
        if(dbi instanceof RepositoryItemDescriptor)
        {
          Repository repos = 
             ((RepositoryItemDescriptor)dbi).getRepository();
          // Only a GenericService gives an absolute component name; other repositories leave
          // repository null and force the fallback.
          if(repos != null && repos instanceof GenericService)
            repository = ((GenericService)repos).getAbsoluteName();  
          RepositoryView view = 
            ((RepositoryItemDescriptor)dbi).getRepositoryView();
          if(view != null)
            itemType = view.getViewName();
        }
      } 
      catch(Exception e)
      {
        if(logger.isLoggingError())
          logger.logError(e);
      }
    }
     
    // if the repository and itemtype can't be determined from
    // the parent property expression, get it from the content item
    if(repository == null || itemType == null)
    {
      String typeKey = (String)getConstruct().getAttribute("typeKey");
      if ("user".equals(typeKey))
      {
        // The "user" type key requires a ContentTargeterExpressionContext; any other context fails
        // this cast.
        ContentTargeterExpressionContext ctec = (ContentTargeterExpressionContext)ctx;
        // If the profile repository is not a GenericService, repository stays null while itemType
        // is still set, and the configuration is looked up with a null repository.
        if (ctec.getProfileRepository() instanceof GenericService)
          repository  = ((GenericService)ctec.getProfileRepository()).getAbsoluteName();
        itemType    = ctec.getProfileType();
      }
      else
      {
        repository  = ctx.getItemRepository();
        itemType    = ctx.getItemType();
      }
    }

    // the targeting property config attempts to override the
    // view for the repository
    if(logger.isLoggingDebug())
      logger.logDebug("Looking for config for repos= "+repository+", type= "+itemType);

    TargetingPropertyConfiguration tpc = 
       ctx.getTargetingPropertyConfiguration();
 
    RepositoryPropertyConfiguration rpc = null;
    // rpc is assigned inside the condition, so it is set only when tpc is non-null.
    if(tpc != null && (rpc = tpc.findRepositoryConfiguration(repository, itemType)) != null)
    {
      if(logger.isLoggingDebug())
        logger.logDebug("Found config for repos= "+repository+", type= "+itemType);

      constructChoicesFromPropertyConfiguration(rpc);

    } else {

      // With no matching configuration the unfiltered parent behaviour applies.
      super.refreshPropertyChoices();
    }
     
  } 

  public void validate() throws ExpressionValidationException
  {
    super.validate();
  }

  //-----------------------------------
  // PROPERTY: propertyPath
  //-----------------------------------
  public String[] getPropertyPath()
  {
    return super.getPropertyPath();
  }

  /*
   * Sets the propertyPath list and then refreshes the property names.
   */
  public boolean setPropertyPath(String[] pPath)
  {
    return super.setPropertyPath(pPath);
  }

  //-------------------------------------
  // PROPERTY: propertyFilter
  //-------------------------------------
  /**
   * All the property filters must be true in order to accept a property.
   */
  public PropertyFilter getPropertyFilter()
  {
    // Presence alone turns this on; even the value "false" omits derived references.
    boolean omitDerivedReferences =
       getConstruct().getAttribute(OMIT_DERIVED_REFERENCES_ATTR) != null;

    // Unlike the attribute above, this needs the string "true" (case-insensitive); absent or any
    // other value is false.
    boolean includeContextMembershipProperty =
       Boolean.parseBoolean((String)getConstruct().getAttribute(
                              INCLUDE_CONTEXT_MEMBERSHIP_PROPERTY_ATTR));

    // A new filter wraps the parent's filter on every call, so attribute changes take effect at
    // the next call.
    return new JspTargetingConfigurationPropertyChoiceExpressionPropertyFilter(
                      super.getPropertyFilter(),
                      omitDerivedReferences,
                      includeContextMembershipProperty);
  }

  //-------------------------------------
  // CLASS: JspTargetingConfigurationPropertyChoiceExpressionPropertyFilter
  //-------------------------------------
  /**
   * This property filter class is designed to contain
   * property filter instances for multiple interfaces.
   **/
  protected class JspTargetingConfigurationPropertyChoiceExpressionPropertyFilter
    implements PropertyFilter
  {

    //-----------------------------------
    // MEMBER VARIABLES
    //-----------------------------------
    private PropertyFilter mFilter;
    private boolean mOmitDerivedReferences;
    private boolean mIncludeContextMembershipProperty;

    //-----------------------------------
    // CONSTRUCT
    //-----------------------------------
    /*
     * Construct an instance of this property filter with the given
     * flags and filter objects.
     */
    public JspTargetingConfigurationPropertyChoiceExpressionPropertyFilter(
             PropertyFilter pFilter,
             boolean pOmitDerivedReferences,
             boolean pIncludeContextMembershipProperty)
    {
      mFilter = pFilter;
      mOmitDerivedReferences = pOmitDerivedReferences;
      mIncludeContextMembershipProperty = pIncludeContextMembershipProperty;
    }

    //-----------------------------------
    // METHOD: acceptProperty
    //-----------------------------------
    /**
     * Test the accept property according to each of the
     * different instances.
     **/
    public boolean acceptProperty(DynamicPropertyDescriptor dpd) 
    {
      if(dpd instanceof RepositoryPropertyDescriptor)
      {
        RepositoryPropertyDescriptor rpd = (RepositoryPropertyDescriptor)dpd;
        RepositoryItemDescriptor itemDesc = rpd.getItemDescriptor();
        if (itemDesc != null)
        {
          // This filter reads the enclosing expression's current context on each call, not a copy
          // taken at construction.
          JspTargetingExpressionContext ctx = (JspTargetingExpressionContext)getContext();
          ApplicationLogging logger = ctx;

          RepositoryItemDescriptor cid = null;
          // check to see if we need to worry about security
          cid = rpd.getPropertyItemDescriptor();
          // When a property has no item descriptor of its own, the component item descriptor of a
          // collection property is checked instead.
          if (cid == null)
          {
            cid = rpd.getComponentItemDescriptor();
          }
          if (cid != null)
          {
            String itemDescriptorName = cid.getItemDescriptorName();
            Repository cid_r = cid.getRepository();
            String repName = cid_r.getRepositoryName();
            // A repository that is not secured is looked up again by name through the repository
            // manager, which may return a secured view of it.
            if (!(cid_r instanceof SecuredRepository))
            {
              RepositoryManager repMan = ctx.getRepositoryManager();
              if (repMan != null)
              {
                cid_r = repMan.getRepository(repName);
              }
            }

            if (cid_r instanceof SecuredRepository)
            {
              // see if we can read information about this property
              SecuredRepository secure_cid_r = (SecuredRepository)cid_r;
              try 
              {
                // The descriptor is fetched again from the secured repository so that its access
                // checks apply.
                cid = (RepositoryItemDescriptor)secure_cid_r.getItemDescriptor(itemDescriptorName);
              }
              catch (RepositoryException e) 
              {
                if(logger.isLoggingError())
                {
                  logger.logError(e);
                }
                // A property whose descriptor cannot be read is hidden rather than shown
                // unchecked.
                return false;
              }
            }

            if (cid instanceof SecuredRepositoryItemDescriptor)
            {
              SecuredRepositoryItemDescriptor securedDesc = (SecuredRepositoryItemDescriptor)cid;
              try
              {
                // Either READ or LIST access is enough to keep the property.
                if (!securedDesc.hasAccess(StandardAccessRights.READ) && !securedDesc.hasAccess(StandardAccessRights.LIST))
                {
                  // We don't have permission to see this property so it should not appear in the list.
                  return false;
                }
              }
              catch (atg.security.SecurityException e)
              {
                // A security error hides the property.
                return false;
              }
            }

          }

          // check if the property is a context membership property.
          RepositoryPropertyDescriptor cpd = itemDesc.getContextMembershipProperty();
          if(cpd != null) 
          {
            // The membership property decision returns here, so it skips the wrapped filter and
            // the derived-reference check below.
            if(cpd.getName().equals(dpd.getName()))
              return mIncludeContextMembershipProperty;
          }
         
        }
      }

      // Test the property against filters. All (supplied) filters must accept
      boolean accept = mFilter.acceptProperty(dpd);
      // The wrapped filter must accept before the checks below apply.
      if(!accept) return false;
  
      // Test against omitDerivedReferences (if requested)
      if(mOmitDerivedReferences)
      {
        // return true for value type
        if (BeanUtilities.isValueType(dpd))
        {
          // Value-type properties stay even when derived; only derived references are dropped.
          return true;
        } 
        else
        {
          // When omitting derived references, the group-property hiding below is skipped.
          return !(dpd instanceof DerivedPropertyDescriptor);
        }
      }
      // hide any group property choices that are part of this context
      else if(dpd instanceof GroupProperty && 
              getContext() instanceof JspTargetingExpressionContext)
      {
        // Hides only the group property named by the context; other group properties stay.
        return !dpd.getName().equals(
                 ((JspTargetingExpressionContext)getContext()).
                    getGroupPropertyToFilter());
      }
      else
        return accept; 
    }

    /*
     * Delegate the PropertyDescriptor method to the base filter
     */
    public boolean acceptProperty(PropertyDescriptor pProp)
    {
      // Plain bean descriptors get only the wrapped filter, without the security and derived
      // checks.
      return mFilter.acceptProperty(pProp);
    } 
     
  }

  //-----------------------------------
  // METHOD: convertPropertyNamesToDescriptorList
  //-----------------------------------
  /**
   * Convert a list of property names to descriptors
   *
   * @param pPropertyList The list of names if String 
   *   objects to convert.
   * @return A list of DynamicPropertyDescriptor 
   *   objects that correspond to the given set 
   *   of property names
   */
  protected ArrayList convertPropertyNamesToDescriptorList(
                               ArrayList pPropertyList)
  {
        ArrayList descList = new ArrayList();

        DynamicBeanInfo info = getBeanInfo();

        // A null list or missing bean info yields an empty list rather than null.
        if (pPropertyList != null && info != null)
        {
          for(int i=0; i<pPropertyList.size();i++)
          {
              DynamicPropertyDescriptor propDesc =
                  info.getPropertyDescriptor(
                      (String)pPropertyList.get(i));

              // Names with no descriptor are dropped without notice, so the list may be shorter
              // than the input.
              if (propDesc != null)
              {
                descList.add(propDesc);
              }
          }
        }
        return descList;
  }

  //-----------------------------------
  // METHOD: constructChoicesFromPropertyConfiguration
  //-----------------------------------
  /**
   * Construct a set of constructs from the given property configuration
   */
  protected void constructChoicesFromPropertyConfiguration(
                   RepositoryPropertyConfiguration pConfig) 
  {

        // First, get a list of descriptors that 
        // will be used to construct the actual list.
        //
        ArrayList descList = new ArrayList();
        DynamicBeanInfo beaninfo = getBeanInfo();

        // Construct the coercion target class if
        // one was set
        //
        Class coercionTargetClass = null;
        if(getCoercionTargetType() instanceof ClassType)
          coercionTargetClass =
             ((ClassType)getCoercionTargetType()).getTypeClass();

        // If the pConfig is set to use propertiesFromBeaninfo, create the list from
        // the beaninfo for the type, and exclude any as indicated by the pConfig.
        // Otherwise, use the provided property list.
        //
        DynamicPropertyDescriptor[] dpds;
        // When any of these is missing, the explicit included list is used even if the
        // configuration asks for bean info properties.
        if(pConfig.getPropertiesFromBeaninfo() && beaninfo != null && 
           (dpds = beaninfo.getPropertyDescriptors()) != null)
        {
          // booleans indicating the presence of various attributes
          boolean attrib;
          boolean shouldExclude;
          boolean allowTransient      = pConfig.isAllowTransient();
          boolean allowNonUIQueryable = pConfig.isAllowNonUIQueryable();
          boolean allowHidden         = pConfig.isHidden();
          boolean allowExpert         = pConfig.isExpert();
          boolean allowComponentArray = pConfig.isAllowComponentArrayType();
          boolean allowGroup          = pConfig.isAllowGroup();
          boolean allowDerived        = pConfig.isAllowDerived();

          // walk the list of dynamic property descriptors and add those that are valid given the configuration
          for(int i=0; i < dpds.length; i++)
          {
 
            DynamicPropertyDescriptor dpd = dpds[i];
 
            // get the name of the property
            String propertyName = dpd.getName();
            // The explicit exclusion always wins over every allow flag below.
            shouldExclude        = pConfig.isPropertyExcluded(propertyName);

            // true if hidden attribute is present
            boolean hidden = dpd.isHidden();

            // true if expert attribute is present
            boolean expert = dpd.isExpert();

            // true if queryable attribute is present
            boolean queryable = (dpd instanceof RepositoryPropertyDescriptor) ?
                        ((RepositoryPropertyDescriptor)dpd).isQueryable() : true;

            // true if uiqueryable attribute is present
            attrib = ((String)dpd.getValue("uiqueryable") == null) ? true :
                         ((String)dpd.getValue("uiqueryable")).
                           equalsIgnoreCase("true");
            // A missing uiqueryable value counts as queryable; any value other than "true",
            // ignoring case, counts as not.
            boolean uiqueryable = attrib;

            // true if the property is a valuetype
            boolean isValueType = BeanUtilities.isValueType(dpd);

            // true if the property is a component type:  single-valued and not value-type
            boolean isComponentType = !isValueType && !dpd.isMultiValued();

            // true if the property is a component array type:  multi-valued and not value-type
            boolean isComponentArray = !isValueType && dpd.isMultiValued();

            // true if the property is a group property
            boolean isGroupProperty =
               ((dpd.getPropertyType() == Boolean.class) &&
                (dpd.getValue("GroupName") != null));

            // true if the property is a derived property
            boolean isDerived =  dpd instanceof DerivedPropertyDescriptor;

	    // Assumes the context implements ApplicationLogging; another context type fails this cast.
	    ApplicationLogging logger = (ApplicationLogging) getContext();
	    if(logger.isLoggingDebug())
	    {
	    	logger.logDebug("Examining property: "+propertyName+
                                 "\n  Property type: "+dpd.getPropertyType()+
			                           "\n  Should exclude: "+shouldExclude+
                                 "\n  Hidden: "+hidden+
                                 "\n  Expert: "+expert+
                                 "\n  Queryable: "+queryable+
                                 "\n  UIQueryable: "+uiqueryable+
                                 "\n  isGroupProperty: "+isGroupProperty+
                                 "\n  isValueType: "+isValueType+
                                 "\n  isComponentArray: "+isComponentArray+
                                 "\n  isDerived: "+isDerived);
	  }

            // Each allow flag only widens the choice; multi-valued non-value properties also need
            // allowComponentArray.
            if(!shouldExclude && (allowHidden || !hidden) && 
               (allowExpert || !expert) && 
               (allowTransient || queryable) && 
               (allowNonUIQueryable || uiqueryable) &&
               (allowGroup || !isGroupProperty) && 
	       (allowDerived || !isDerived) &&
               (isValueType || isComponentType ||
               (isComponentArray && allowComponentArray)))
            {
              descList.add(dpd);
              if(logger.isLoggingDebug())
            	logger.logDebug("\t Adding property "+propertyName);
            }

          }
        } 
        else 
        {
          ArrayList includedPropertyList = pConfig.getIncludedPropertyList();
          descList.addAll(convertPropertyNamesToDescriptorList(includedPropertyList));  
        }

        // Make an array of constructs using
        // atg.core to sort the properties
        Object[] objs = descList.toArray();
        DynamicPropertyDescriptor[] descriptors = new DynamicPropertyDescriptor[objs.length];
        System.arraycopy(objs, 0, descriptors, 0, objs.length);
        // Sorted by display sort string, for example "Age" before "Name"; a null entry compares
        // equal to everything.
        ArraySorter.sort(descriptors, new PropertySortOrder());

        // Add property constructs to the list of
        // expressions
        List tokens  = new ArrayList();    // the final list of tokens
        List additionalTokens = new ArrayList();  // a list of additional tokens

        // if requested, add the choose property token as the first definition
        if (usesChoosePropertyToken())
        {
            // The choose-property token, when used, is always first, ahead of the sorted
            // properties.
            tokens.add(CHOOSE_PROPERTY_TOKEN.createExpression(getContext()));
        }

        // create a token for each property
        for (int j = 0; j < descriptors.length; j++)
        {
            DynamicPropertyDescriptor dpd = descriptors[j];
            Class cl = dpd.getPropertyType();
            // A map of repository items is not drilled into; maps of other values, or with no
            // known component type, are.
            boolean isMap = Map.class.isAssignableFrom(cl);
            if (isMap)
            {
              Class componentType = dpd.getComponentPropertyType();
              if (componentType != null)
                isMap = !RepositoryItem.class.isAssignableFrom(componentType);
            }
            boolean isComponentType = !BeanUtilities.isValueType(dpd) && !dpd.isMultiValued();

            // Without a coercion target type every property is coercable.
            boolean isCoercable = coercionTargetClass == null ||
    			  coercionTargetClass.isAssignableFrom(cl);
            // byte arrays are never treated as coercable
            isCoercable = isCoercable && !"[B".equals(cl.getName());

            if (isCoercable)
            {
                tokens.add(new PropertyTokenExpression(dpd, true, getContext()));
            }

            // Maps get a sub-property expression even when they are not coercable, so they can
            // still be narrowed to a coercable value.
            if (isMap || (isComponentType && isCoercable))
            {
                Expression expr = new PropertyExpression(dpd, null, this);
                expr.setContext(getContext());
                additionalTokens.add(expr);

            }
        }

        // if additional properties exist, add them as additional choices
        for (Iterator i = additionalTokens.iterator(); i.hasNext(); )
        {
            // Sub-property choices come after all direct property tokens, keeping both groups in
            // sort order.
            tokens.add((Expression)i.next());
        }

        Expression[] tokensArray = new Expression[tokens.size()];
        tokensArray = (Expression[])tokens.toArray(tokensArray);

        // setup the elements of the choice
        setElements(tokensArray);
        // Set before the event fires, so listeners see an initialized choice.
        setInitialized(true);

        fireExpressionChanged(
                    new ExpressionChangeEvent(
                        this, this, 0));
  }

  protected boolean isExpert()
  {
      return true;
  }

  /*
   * Use the JspTargetingConfigurationPropertyChoiceExpression class for
   * child property expressions
   */
  public Class getSubPropertyChoiceClass()
  {
		// Child property choices reuse this class, so the configuration filtering applies at every
		// depth.
		return JspTargetingConfigurationPropertyChoiceExpression.class;
  }


  //-------------------------------------
  // CLASS: PropertySortOrder
  //-------------------------------------
  /*
   * Simple SortOrder implementation of the 
   * atg.core ArraySorter.
   */
  static class PropertySortOrder implements SortOrder
  {
     public int order(Object pObject1, Object pObject2)
     {
       DynamicPropertyDescriptor dpd1 = (DynamicPropertyDescriptor)pObject1;
       DynamicPropertyDescriptor dpd2 = (DynamicPropertyDescriptor)pObject2;
       if (dpd1 != null && dpd2 != null)
         return dpd1.getDisplaySortString().compareTo(dpd2.getDisplaySortString());
       return 0;
     }
  }

}
