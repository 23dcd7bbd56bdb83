package atg.ui.expreditor;

import atg.beans.DynamicBeanInfo;
import atg.beans.DynamicPropertyDescriptor;
import atg.core.util.ArraySorter;
import atg.core.util.SortOrder;
import atg.repository.RepositoryItem;
import atg.ui.bizui.model.StandardPCCPropertyFilter;
import atg.ui.common.DevApp;
import atg.ui.common.beans.BeanUtilities;
import atg.ui.common.model.PropertyFilter;

import java.beans.IntrospectionException;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * This expression allows the user to choose a property from a collection of property names.
 *
 */

public
class PropertyChoiceExpression
extends ChoiceExpression
implements ValidateableExpression, RefreshableExpression, ExpressionConstants
{

    public static String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/PropertyChoiceExpression.java#3 $$Change: 1174377 $";

    public static final String SUPPORTS_COMPONENT_ARRAYS_ATTR = "supportsComponentArrays";
    public static final String USES_CHOOSE_PROPERTY_TOKEN_ATTR = "usesChoosePropertyToken";
    public static final String PROPERTY_EXPRESSION_CHILD = "propertyExpressionChild";
    /**
     * These token constructs belong to each instance; validate compares a choice's construct
     * against them by identity.
     */
    public TokenConstruct INVALID_TOKEN = new TokenConstruct();
    public TokenConstruct ERROR_TOKEN = new TokenConstruct();
    public TokenConstruct CHOOSE_PROPERTY_TOKEN = new TokenConstruct();
    private static PropertyFilter DEFAULT_PROPERTY_FILTER = null;
    private DynamicBeanInfo mInfo;
    private Object mDefaults;

    private
    boolean mInitialized = false;

    private
    boolean mRecalculateOnRefresh = false;

    private
    boolean mSupportsComponentArrays = false;
    
    private
    boolean mUsesChoosePropertyToken = false;

    private
    boolean mPropertyExpressionChild = false;
    
    
/**
 * Constructor for a PropertyChoiceExpression
 */

    public
    PropertyChoiceExpression()
    {
    }

/**
 * Constructor for a PropertyChoiceExpression
 */

    public
    PropertyChoiceExpression( DynamicBeanInfo pInfo )
    {
	setBeanInfo( pInfo );
	
    }

/**
 * Return the beaninfo for a property choice from the context using our defaults object as the name
 * to look up.
 */

    public
    DynamicBeanInfo
    getChoiceBeanInfo()
    throws IntrospectionException,
           atg.security.SecurityException
    {
	// mDefaults is either a bean info used directly or a name to look up in the context; any other
	// non-null type fails the String cast.
	if( mDefaults instanceof DynamicBeanInfo )
	    return (DynamicBeanInfo) mDefaults;
	else
	    return getContext().getBeanInfo( (String) mDefaults );
    }

/**
 * Return the property filter to be used when generating property expressions.
 */

    public
    PropertyFilter
    getPropertyFilter()
    {
	// The default filter is created lazily and is shared by every instance through this static
	// field.
	if (DEFAULT_PROPERTY_FILTER == null)
	    DEFAULT_PROPERTY_FILTER = new StandardPCCPropertyFilter(true);
	return DEFAULT_PROPERTY_FILTER;
    }

/**
 * Initialize
 */

    public
    void
    initialize()
    {
	super.initialize();
	ResourceBundle rsrcBundle = null;
	if (getContext() instanceof LocalizedContext) {
	    rsrcBundle = ((LocalizedContext)getContext()).getLocalizedResourceBundle("atg.ui.expreditor.ExpressionResources");
	} else {
	    rsrcBundle = ExpressionUtils.getExpressionResourceBundle();
	}
	
	// create basic tokens
	try {
          // Each description falls back to the default expression bundle when the localized bundle
          // lacks the key.
          INVALID_TOKEN.setDescription(rsrcBundle.getString("noMatchingProperty"));
	} 
        catch (MissingResourceException ex) {
          INVALID_TOKEN.setDescription(ExpressionUtils.getExpressionResourceBundle().getString("noMatchingProperty"));
        }
        INVALID_TOKEN.setExpressionClass(InvalidTokenExpression.class);

	try {
          ERROR_TOKEN.setDescription(rsrcBundle.getString("errorRetrievingProperties"));
	} 
        catch (MissingResourceException ex) {
          ERROR_TOKEN.setDescription(ExpressionUtils.getExpressionResourceBundle().getString("errorRetrievingProperties"));
        }
        ERROR_TOKEN.setExpressionClass(InvalidTokenExpression.class);

        try {
          CHOOSE_PROPERTY_TOKEN.setDescription(rsrcBundle.getString("chooseProperty"));
	} 
        catch (MissingResourceException ex) {
          CHOOSE_PROPERTY_TOKEN.setDescription(ExpressionUtils.getExpressionResourceBundle().getString("chooseProperty"));
        }
        CHOOSE_PROPERTY_TOKEN.setExpressionClass(InvalidTokenExpression.class);

	// see if we should recalculate
	mRecalculateOnRefresh = (getConstruct().getAttribute("recalculateOnRefresh") != null);

	// see if component arrays are supported
	mSupportsComponentArrays = (getConstruct().getAttribute(SUPPORTS_COMPONENT_ARRAYS_ATTR) != null);

	// see if the choose property token is needed
	mUsesChoosePropertyToken = (getConstruct().getAttribute(USES_CHOOSE_PROPERTY_TOKEN_ATTR) != null);

	// see if this is marked as a property expression child
	mPropertyExpressionChild = (getConstruct().getAttribute(PROPERTY_EXPRESSION_CHILD) != null);
	
	// This must come after the attribute flags above, because refreshPropertyChoices reads
	// usesChoosePropertyToken and supportsComponentArrays when it builds the choices.
	try{
	    setBeanInfo( getChoiceBeanInfo() );
	} catch(IntrospectionException exc) {
	    setErrorChoice();
	} catch(atg.security.SecurityException exc) {
	    setErrorChoice();
	}
    }

/**
 * Sets the defaults object used to look up the beaninfo
 */

    public 
    void
    setDefaults(Object pDefaults)
    {
	mDefaults = pDefaults;
    }
    
/**
 * Indicate that this expression has been initialized
 */

    public 
    void
    setInitialized(boolean pInitialized)
    {
	mInitialized = pInitialized;
    }

/**
 * Refreshes metadata
 */

    public
    void
    refresh()
    {
	if( mRecalculateOnRefresh ) {
	    try{
		setBeanInfo( getChoiceBeanInfo() );
	    } catch(IntrospectionException exc) {
		setErrorChoice();
	    } catch(atg.security.SecurityException exc) {
		setErrorChoice();
	    }
	}
    }

/**
 * Sets a beaninfo for the property choices
 */

    protected
    void
    setBeanInfo( DynamicBeanInfo pInfo )
    {
	// Rebuilds on a new bean info (compared by identity) or when nothing has been built yet;
	// mInitialized is set only at the end of refreshPropertyChoices, so the first call always
	// builds the choices, even for a null info.
	if( (mInfo != pInfo) || (mInitialized == false) ) {
	    mInfo = pInfo;
	    refreshPropertyChoices();
	}
    }

/**
 * Returns the beaninfo for the property choices
 */

    protected
    DynamicBeanInfo
    getBeanInfo()
    {
	return mInfo;
    }

/**
 * Returns true if component arrays are supported
 */

    protected
    boolean
    supportsComponentArrays()
    {
	return mSupportsComponentArrays;
    }

/**
 * Returns true if the choose property token is used
 */

    protected
    boolean
    usesChoosePropertyToken()
    {
	return mUsesChoosePropertyToken;
    }

/**
 * Returns whether this is marked as a property expression child
 */

    protected
    boolean
    isPropertyExpressionChild()
    {
	return mPropertyExpressionChild;
    }
    
/**
 * Sort the property descriptors.
 */


    protected 
    DynamicPropertyDescriptor[]
    sortPropertyDescriptors(DynamicPropertyDescriptor[] pDescriptors)
    {
	if ((null == pDescriptors) || (pDescriptors.length <= 0))
	    return pDescriptors;

	// Sorts the given array in place by display sort string and returns the same reference; null
	// or empty input is returned as is.
	ArraySorter.sort(pDescriptors, new SortOrder() {
	    public int order(Object pObject1, Object pObject2) {
		DynamicPropertyDescriptor dpd1 = (DynamicPropertyDescriptor) pObject1;
		DynamicPropertyDescriptor dpd2 = (DynamicPropertyDescriptor) pObject2;
	        return dpd1.getDisplaySortString().compareTo(dpd2.getDisplaySortString());
	    }
	});
	return pDescriptors;
    }

/**
 * Rebuilds the property choices from the current beaninfo
 */

    protected
    void
    refreshPropertyChoices()
    {	
	// Get the property descriptors.

	DynamicPropertyDescriptor[] descriptors;

	// With no bean info, the choices are only the optional choose token and the invalid token.
	if (mInfo == null)
	  descriptors = new DynamicPropertyDescriptor[0];
	else {
	  descriptors = mInfo.getPropertyDescriptors();
	  descriptors = sortPropertyDescriptors(descriptors);
	}

	// Create the property expressions.

	Vector v = new Vector(descriptors.length);
   
	if( usesChoosePropertyToken() ) {
	    v.addElement( CHOOSE_PROPERTY_TOKEN.createExpression(getContext()) );
	}

        Class cl, coercionTargetClass = null;
        boolean isMap;
        boolean isCoercable;
        boolean objectPropsAccepted;
        boolean supportedComponentArray;
        boolean isValueType;
        Class componentType;
	if( getCoercionTargetType() instanceof ClassType )
	    coercionTargetClass = ((ClassType)getCoercionTargetType()).getTypeClass();

	// A filter in the construct's "propertyFilter" attribute takes precedence over the default;
	// the attribute must hold a PropertyFilter or the cast fails.
	PropertyFilter filter = (PropertyFilter)getConstruct().getAttribute("propertyFilter");
	if (filter == null)
	    filter = getPropertyFilter();

	boolean[] expressionNeeded = new boolean[descriptors.length];
	
	// If a subclass's getPropertyFilter returns null, every descriptor is accepted.
	if (filter != null)
	    for( int i = 0; i < descriptors.length; i++ )
		expressionNeeded[i] = filter.acceptProperty(descriptors[i]);
	else
	    for( int i = 0; i < descriptors.length; i++ )
		expressionNeeded[i] = true;

	// create map and property token expressions
	for( int i = 0; i < descriptors.length; i++ ) {
	    if( !expressionNeeded[i] )
		continue;
	    DynamicPropertyDescriptor descriptor = descriptors[i];
	    cl = descriptor.getPropertyType();
            // A Map whose component type is a RepositoryItem is not treated as a map, so it takes
            // the non-map path below.
            isMap = Map.class.isAssignableFrom( cl );
            if ( isMap ) {
		componentType = descriptor.getComponentPropertyType();
		if (componentType != null)
		    isMap = !RepositoryItem.class.isAssignableFrom(componentType);
            }

            // byte arrays are never coercable
            isCoercable = coercionTargetClass == null || coercionTargetClass.isAssignableFrom( cl );
            // "[B" is the JVM class name of byte[], so byte arrays are never offered for coercion.
            isCoercable = isCoercable && !"[B".equals( cl.getName() );
            
            isValueType = isValidType(descriptor);
            
            // Without a context, object properties are never accepted.
            objectPropsAccepted = getContext() != null && getContext().supportsObjectProperties();
            // A multi-valued, non-value-type property counts here only when the construct enables
            // component arrays.
            supportedComponentArray = (supportsComponentArrays() ? (!isValueType && descriptor.isMultiValued()) : false);
            // A descriptor gets an entry in this pass only if it is a value type, object
            // properties are accepted, or it is a supported component array.
            if (isValueType || objectPropsAccepted || supportedComponentArray) {
	            if( isMap ) {
	                PropertyExpression expr = new PropertyExpression(descriptor, filter, this);
	                expr.setContext( getContext() );
	                v.addElement( expr );
	            }
	            else if( isCoercable ) {
	                PropertyTokenExpression expr = new PropertyTokenExpression( descriptor, true, getContext() );
	                v.addElement( expr );
	            }
            }
                
            // Maps and value types are finished here. Other accepted descriptors also reach the
            // second pass, so a single-valued object property can appear both as a token and as a
            // PropertyExpression.
            if( isMap || isValueType )
		expressionNeeded[i] = false;
	}

	// create property expressions for the rest
       	for (int i = 0; i < descriptors.length; i++) {
    		if (expressionNeeded[i] == false)
    			continue;
    		DynamicPropertyDescriptor descriptor = descriptors[i];
    		// Multi-valued properties never get a PropertyExpression here.
    		if (!descriptor.isMultiValued()) {
       			PropertyExpression expr = new PropertyExpression(descriptor, filter, this);
       			expr.setContext( getContext() );
       			v.addElement(expr);
       		}
       	}
	
	// The invalid token is always the last element. coerceType and getLeadingTerminals select the
	// last index as the fallback; when the choose token is used, it is element 0.
	v.addElement( INVALID_TOKEN.createExpression(getContext()) );
	Expression tokens[] = new Expression[v.size()];

	v.copyInto( tokens );

	setElements( tokens );
	mInitialized = true;
	
	// Listeners are notified after every rebuild, including one that produces only the invalid
	// token.
	fireExpressionChanged(new ExpressionChangeEvent(this, this, 0));
    }

    // subclasses may override
    protected boolean isValidType(DynamicPropertyDescriptor pDescriptor) {
      return BeanUtilities.isValueType(pDescriptor);
    }
    
/**
 * Sets the dropdown as an error token
 */

    protected
    void
    setErrorChoice()
    {
	// Replaces all choices with the single error token. mInitialized is left unchanged, so a later
	// setBeanInfo call rebuilds the full list.
	setElements( new Expression[] { ERROR_TOKEN.createExpression(getContext()) } );
    }

/**
 * coerceType should pick the appropriate property expression based on the property argument
 */
    
    public ExpressionType
    coerceType( ExpressionType pType )
    {
	ExpressionType targetType = getCoercionTargetType();
	if( targetType.equals( pType ) )
	    return targetType;

	setCoercionTargetType( pType );

	// if current expression coerces, don't try to find another
	Expression choice = getCurrentChoice();
	if( (choice != null) && (choice.coerceType( pType ) != null) )
	    return pType;
	else
	{
	    for( int i = 0; i < getNumElements(); i++ ) {
		Expression el = getElement( i );
		// PropertyExpression elements and the current index are skipped in the search; the first
		// other element that coerces wins.
		if (!(el instanceof PropertyExpression) && (i != getChoiceIndex()) && (getElement( i ).coerceType( pType ) != null)) {
		    setChoiceIndex( i );
		    return pType;
                }
	    }
	}

	// didn't find one, select last element (should be invalid token)
	setChoiceIndex( getNumElements() - 1 );

	return pType;
    }

/**
 * Validate the expression
 */
    
    public
    void
    validate()
    throws ExpressionValidationException
    {
	// The order matters: a missing or invalid choice is reported before an unselected choose
	// token, and the checks after that run only when recalculating on refresh.
	if( (getCurrentChoice() == null) || (getCurrentChoice().getConstruct() == INVALID_TOKEN) )
	    throw new ExpressionValidationException( 
	        ExpressionUtils.getExpressionResourceBundle().getString("invalidPropertyChoice"));
	else if( getCurrentChoice().getConstruct() == CHOOSE_PROPERTY_TOKEN )
	    throw new ExpressionValidationException( 
	        ExpressionUtils.getExpressionResourceBundle().getString("noPropertySelected"));
	else if( mRecalculateOnRefresh ) {
	    String currentName = null;
	    ExpressionType currentType = null;
	    // Only a PropertyTokenExpression choice is rechecked against freshly fetched bean info:
	    // the property must still exist and its type must still be compatible with the chosen
	    // token's type.
	    if( getCurrentChoice() instanceof PropertyTokenExpression ) {
		PropertyTokenExpression pe = (PropertyTokenExpression) getCurrentChoice();
		currentName = pe.getPropertyDescriptor().getName();
		currentType = pe.getType();
		if( currentName != null ) {
		    try{
			DynamicBeanInfo dbi = getChoiceBeanInfo();
                        if( dbi == null )
                            throw new ExpressionValidationException( 
                                ExpressionUtils.getExpressionResourceBundle().getString("noPropertyInfoAvailable"));
			DynamicPropertyDescriptor dpd = dbi.getPropertyDescriptor( currentName );
			if( dpd == null )
                            throw new ExpressionValidationException( 
                                ExpressionUtils.getExpressionResourceBundle().getString("undefinedProperty"));
			if( !(new PropertyType( dpd )).isA( currentType ) )
                            throw new ExpressionValidationException( 
                                ExpressionUtils.getExpressionResourceBundle().getString("propertyTypeMismatch"));
		    } catch(IntrospectionException exc) {
			// Lookup failures are reported as validation errors carrying the original message.
			throw new ExpressionValidationException( exc.getMessage() );
		    } catch(atg.security.SecurityException exc2) {
			throw new ExpressionValidationException( exc2.getMessage() );
		    }
		}
	    }
	}
    }

/**
 * Return the terminals that can be connected to the left side of this expression
 */
    
    public
    TerminalSet
    getLeadingTerminals()
    {
	ExpressionType type = getCoercionTargetType();
	TerminalSet ts = new TerminalSet();

	if( usesChoosePropertyToken() ) {
	    ts.add( (TerminalExpression) getElement( 0 ) );
	}

	// add all leading elements which coerce to our expected type	
	Expression exp;
	DynamicPropertyDescriptor dpd;
	boolean skipElement;
	for( int i = 0; i < getNumElements(); i++ ) {	
	    exp = getElement( i );

	    skipElement = false;

	    // Outside expert mode, choices whose descriptor is marked expert are hidden.
	    if( !isExpert() ) {
		if (exp instanceof PropertyTokenExpression) {
		    dpd = ((PropertyTokenExpression)exp).getPropertyDescriptor();
		    skipElement = dpd.isExpert();
		}
		else if (exp instanceof PropertyExpression) {
		    dpd = ((PropertyExpression)exp).getPropertyDescriptor();
		    skipElement = dpd.isExpert();
		}
	    }

	    if( !skipElement && (exp.coerceType( type ) != null) )
		ts.add( exp.getLeadingTerminals() );	
	}

	// add invalid token when all other elements (e.g. property) do not coerce to our expected type, or
	// we have only the choose property token (can be the case for expert properties)

	if (ts.size() == 0 || (usesChoosePropertyToken() && ts.size() == 1))
	    ts.add( (TerminalExpression)getElement( getNumElements() - 1) );

	return ts;
   }

/**
 * Return whether we are in expert mode
 */


   protected
   boolean
   isExpert(
     )
   {
     // Expert mode is reported only when a global DevApp exists.
     if (DevApp.getGlobalApp() != null)
       return DevApp.getDeveloperPreferences().isExpert();

     return false;
   }

/**
 * Return the path of properties pointing to the value represented by this expression.
 */


   public
   String[]
   getPropertyPath(
     )
   {
     // Before the choices are built, the path is always empty.
     if (mInitialized) {
       Expression currentChoice = getCurrentChoice();
       if (currentChoice instanceof PropertyExpression)
         return ((PropertyExpression) currentChoice).getPropertyPath();
       else if (currentChoice instanceof PropertyTokenExpression) {
         Object value = ((PropertyTokenExpression) currentChoice).getValue();
         // A token choice gives a one-element path, its value as a string.
         if (value != null)
           return new String[]{value.toString()};
       }
     }
     return new String[0];
   }

/**
 * Set the path of properties pointing to the value represented by this expression.
 * @param pPath An array or properties to travel from an item to obtain the value represented by
 *              this expression.
 * @return true if all properties could be set and the path is therefore valid.
 */


   public
   boolean
   setPropertyPath(
     String[] pPath
     )
   {
     if (!mInitialized)
       return false;

     // The path must be non-null.
     int length = pPath.length;

     if (length == 0)
       return false;

     // A one-element path matches only tokens, and a longer path matches only PropertyExpressions.
     // For example, {"address","city"} selects the PropertyExpression whose base name is "address"
     // and passes it {"city"}, while {"name"} selects the token whose value prints as "name".
     boolean isToken = (length == 1);
     boolean isPath = !isToken;

     String propertyName = pPath[0];

     // The first match wins, and the choice index is set before the subpath is applied, so it
     // stays set even if setSubPropertyPath returns false.
     for (int i = 0, numElements = getNumElements(); i < numElements; ++i) {
       Expression element = getElement(i);

       if (isPath && (element instanceof PropertyExpression)) {
         String name = ((PropertyExpression) element).getBasePropertyName();
         if ((name != null) && (propertyName.equals(name))) {
           setChoiceIndex(i);

           String[] subPath = new String[length - 1];
           for (int j = 1; j < length; ++j)
	     subPath[j-1] = pPath[j];

           return ((PropertyExpression) element).setSubPropertyPath(subPath);
         }
       }
       else if (isToken && (element instanceof PropertyTokenExpression)) {
         Object value = ((PropertyTokenExpression) element).getValue();
         if ((value != null) && (propertyName.equals(value.toString()))) {
           setChoiceIndex(i);
           return true;
         }
       }
     }
     return false;
   }

/**
 * Return the class to use in place of this one by subproperty expressions.
 */

    public
    Class
    getSubPropertyChoiceClass()
    {
	// Subclasses override this to have subproperty expressions use their own class.
	return PropertyChoiceExpression.class;
    }
}
