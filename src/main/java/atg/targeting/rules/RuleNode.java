package atg.targeting.rules;

import atg.beans.DynamicBeanInfo;
import atg.beans.DynamicPropertyConverter;
import atg.beans.DynamicPropertyConverterImpl;
import atg.beans.DynamicPropertyDescriptor;
import atg.core.i18n.ResourceBundleKeyInfo;
import atg.core.util.ResourceUtils;
import atg.core.util.TwoDigitYearException;
import atg.naming.NameResolver;
import atg.nucleus.logging.ApplicationLogging;
import atg.nucleus.logging.LoggingSupport;
import atg.nucleus.logging.VariableArgumentApplicationLoggingUtil;
import atg.repository.Query;
import atg.repository.QueryBuilder;
import atg.repository.QueryExpression;
import atg.repository.RepositoryException;
import atg.service.dynamo.LangLicense;

import java.lang.reflect.Array;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Abstract class for parsed rule constraint expressions. 
 * The purpose of RuleNode is to represent a parsed expression, with
 * its various comparison operators and enclosed expressions.
 **/


public abstract class RuleNode extends LoggingSupport implements RuleConstants {
  //-------------------------------------
  /** Class version string */

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/targeting/rules/RuleNode.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // Properties:
  //-------------------------------------
  /** Name of the resource bundle for this class and related classes */
  static final String MY_RESOURCE_NAME = "atg.targeting.TargetingResources";

  /**
   * The bundle is loaded once per class, in the licensed default locale, and is shared by all
   * nodes.
   */
  private static ResourceBundle sResourceBundle = 
    ResourceUtils.getBundle (MY_RESOURCE_NAME, LangLicense.getLicensedDefault());

  /**
   * Key existence is precomputed for the shared bundle, so lookups can test for a key without
   * catching exceptions.
   */
  private static ResourceBundleKeyInfo sResourceBundleKeyInfo = 
    ResourceBundleKeyInfo.getResourceBundleKeyInfo (sResourceBundle);

  /** DynamicPropertyConverter instance for all nodes to use. */
  protected static DynamicPropertyConverter sConverter = 
    DynamicPropertyConverterImpl.CONVERTER;

  // Name of this node
  protected String mName;
  // Tag of this node
  protected String mTag;

  // This node's parent
  protected RuleTree mParent;

  //------------------------------------
  // Constructors
  //------------------------------------

  /** Creates an instance. */
  public RuleNode() {
    super();
  }

  /** Creates an instance with this ApplicationLogging object. */
  public RuleNode(ApplicationLogging pLogger) {
    super(pLogger);
  }

  //------------------------------------
  // Properties
  //------------------------------------

  /** 
   * Gets the name. 
   * 
   * @return Name.
   */
  public String getName() {
    return mName;
  }

  /** 
   * Sets the name. 
   * 
   * @param pName New name.
   */
  public void setName(String pName) {
    mName = pName;
  }

  /**
   * Returns this node's tag.
   */
  public String getTag() {
    return mTag;
  }

  /**
   * Sets this node's tag.
   */
  public void setTag(String pTag) {
    mTag = pTag;
  }

  /**
   * Returns this node's parent, that is, the RuleTree
   * node that this RuleNode is one of the operands for.
   */
  public RuleTree getParent() {
    return mParent;
  }

  /**
   * Sets this node's parent.
   */
  public void setParent(RuleTree pParent) {
    mParent = pParent;
  }

  //-------------------------------------
  /** 
   * Copies name and tag from the given object.
   * 
   * @param pNode the RuleNode object from which to copy name and tag
   */
  protected void initFrom(RuleNode pNode) {
    // Only the name and tag are copied. The parent is left unset, so a copied node is not attached
    // to a tree.
    setName(pNode.getName());
    setTag(pNode.getTag());
  }

  //-------------------------------------
  /**
   * Validate the expression tree. Does nothing by default;
   * subclasses may override it.
   * 
   * @throws RuleException if there is an invalid expression at some point in the tree
   */
  public void validate() throws RuleException {}

  //-------------------------------------
  /**
   * Attempt to evaluate and simplify the expression tree, without
   * a target, bean info or name resolver.
   *
   * @throws RuleException if there is an invalid expression at some point
   */
  public RuleNode optimize() throws RuleException {
    // All three inputs are null, so only parts that need no target, bean info or resolver can be
    // folded. The result may still be a tree.
    return evaluate(null, null, null);
  }

  /**
   * Wrapper for unquoted string expression testing.
   *
   * @param pNameResolver	NameResolver to resolve unquoted strings
   * @throws RuleException	if there is an error evaluating the expression
   * @see #evaluate(Object, DynamicBeanInfo, NameResolver)
   * @see #optimize
   */
  public RuleNode evaluate(NameResolver pNameResolver) throws RuleException {
    return evaluate(null, null, pNameResolver);
  }

  /**
   * Wrapper for target, unquoted string expression testing.
   *
   * @param pTarget	target to evaluate
   * @param pNameResolver	NameResolver to resolve unquoted strings
   * @throws RuleException	if there is an error evaluating the expression
   * @see #evaluate(Object, DynamicBeanInfo, NameResolver)
   */
  public RuleNode evaluate(Object pTarget, NameResolver pNameResolver) throws RuleException {
    return evaluate(pTarget, null, pNameResolver);
  }
  /**
   * Wrapper for beaninfo, unquoted string expression testing.
   *
   * @param pBeanInfo	DynamicBeanInfo to evaluate
   * @param pNameResolver	NameResolver to resolve unquoted strings
   * @throws RuleException	if there is an error evaluating the expression
   * @see #evaluate(Object, DynamicBeanInfo, NameResolver)
   */
  public RuleNode evaluate(DynamicBeanInfo pBeanInfo, NameResolver pNameResolver)
    throws RuleException
  {
    return evaluate(null, pBeanInfo, pNameResolver);
  }

  /**
   * Evaluate and simplify the expression tree.
   *
   * @param pTarget		target to evaluate
   * @param pBeanInfo	DynamicBeanInfo to evaluate
   * @param pNameResolver	NameResolver to resolve unquoted strings
   * @throws RuleException	if there is an error evaluating the expression
   * @see #optimize
   */
  public abstract RuleNode evaluate(Object pTarget, DynamicBeanInfo pBeanInfo, NameResolver pNameResolver)
    throws RuleException;

  /**
   * Wrapper method for test evaluation of target data against actual rule
   *
   * @param pTarget	target to evaluate
   * @param pNameResolver	NameResolver to resolve unquoted strings
   * @throws RuleException	if there is an error evaluating the expression
   * @see #evaluate
   */
  public boolean testTarget(Object pTarget, NameResolver pNameResolver) throws RuleException {
    // The two-argument form passes no bean info, so property types come only from the target
    // itself.
    RuleNode node = evaluate(pTarget, pNameResolver);
    // A null result counts as not matching instead of raising an error.
    if (node instanceof NullRuleNode)
      return false;
    if (node instanceof ConstantRuleNode) {
      ConstantValue value = ((ConstantRuleNode)node).getValue();
      if (value.isBooleanValue())
        return value.getBooleanValue();
      
      // The rule reduced to a constant that is not true or false, for example a number, so it
      // cannot answer a match test.
      Object[] args = new Object[] { value.toString() };
      throw new RuleException (ResourceUtils.getMsgResource ("ruleNodeNotBoolean",
                                                             MY_RESOURCE_NAME, sResourceBundle, args));
    }
    
    // The target did not reduce the rule to a constant, so some operand could not be resolved from
    // the target or the resolver.
    Object[] args = new Object[] { node.getRuleOperation() };
    throw new RuleException (ResourceUtils.getMsgResource ("ruleNodeNotConstant",
                                                           MY_RESOURCE_NAME, sResourceBundle, args));
  }

  /**
   * Create a QueryExpression object, to use in a repository Query,
   * from the expression in this rule node.
   *
   * @param pQueryBuilder QueryBuilder	QueryBuilder for this repository
   * @exception RuleException if there is an error in the rule
   * @exception RepositoryException if there is an error in the repository
   */
  protected abstract QueryExpression createQueryExpression(QueryBuilder pQueryBuilder)
    throws RuleException, RepositoryException;
  
  /**
   * Create a repository Query from the expression in this rule node.
   * Returns null if no expression is created; throws a RuleException
   * if the expression is not a Query.
   */
  public Query createQuery(QueryBuilder pQueryBuilder) throws RuleException, RepositoryException {
    QueryExpression qe = createQueryExpression(pQueryBuilder);
    // Null passes through, so an empty expression yields no query instead of an error.
    if (qe == null)
      return null;
    // A plain QueryExpression, such as a property or constant operand, is not a complete query, so
    // it is rejected with its representation in the message.
    if (qe instanceof Query)
      return (Query)qe;
    Object[] args = new Object[] { qe.getQueryRepresentation() };
    throw new RuleException (ResourceUtils.getMsgResource ("ruleNodeCantCreateQuery",
							   MY_RESOURCE_NAME,
							   sResourceBundle,
							   args));
  }

  /**
   * Create a repository Query, from the expression in this rule node,
   * which is assumed to be ready for query creation. No type string
   * constants will be changed, so if they need to be converted,
   * this must be called with the return value from evaluate().
   *
   * @param pNameResolver resolver for entire application
   * @param pQueryBuilder QueryBuilder for this repository
   * @exception RuleException if there is an error in the rule
   * @exception RepositoryException if there is an error in the repository
   * @return 	A Query to use in a rule, or null if the rule is
   *	constant false; if the rule is constant true, an
   *  unconstrained query is returned.
   */
  public Query createQuery (NameResolver pNameResolver, QueryBuilder pQueryBuilder)
    throws RuleException, RepositoryException
  {
    // Evaluation without bean info leaves string constants unconverted, as the method comment
    // requires.
    RuleNode opt = evaluate (pNameResolver);
    if (opt instanceof NullRuleNode)
      return null;
    else if (opt instanceof ConstantRuleNode) {
      ConstantValue value = ((ConstantRuleNode)opt).getValue();
      if (value.isBooleanValue()) {
        boolean val = value.getBooleanValue();
        // A constant true rule needs no constraint, so it matches everything. A constant false
        // rule matches nothing and is signalled by null rather than by a query.
        return (val ? pQueryBuilder.createUnconstrainedQuery() : null);
      }
    }
    // Only a non-constant tree, or a constant that is not boolean, reaches here. createQuery
    // rejects an expression that is not a Query.
    return opt.createQuery(pQueryBuilder);
  }

  /**
   * Create a repository Query, from the expression in this rule node,
   * converting all String-type constant expressions to the type of
   * the corresponding property, if known.
   *
   * @param pNameResolver resolver for entire application
   * @param pBeanInfo	DynamicBeanInfo for query target object
   * @param pQueryBuilder	QueryBuilder for this repository
   * @exception RuleException if there is an error in the rule
   * @exception RepositoryException if there is an error in the repository
   * @return A Query to use in a rule, or null if the rule is
   *	constant false; if the rule is constant true, an
   *	unconstrained query is returned.
   */
  public Query createQueryWithConversion (NameResolver pNameResolver,
                                          DynamicBeanInfo pBeanInfo,
                                          QueryBuilder pQueryBuilder)
    throws RuleException, RepositoryException
  {
    // The bean info is passed into evaluation as well, so property types are known while the tree
    // is simplified, before constants are converted.
    RuleNode opt = evaluate (pBeanInfo, pNameResolver);
    if (opt instanceof NullRuleNode)
      return null;
    else if (opt instanceof ConstantRuleNode) {
      ConstantValue value = ((ConstantRuleNode)opt).getValue();
      if (value.isBooleanValue()) {
        boolean val = value.getBooleanValue();
        return (val ? pQueryBuilder.createUnconstrainedQuery() : null);
      }
    }
    // Conversion runs on the evaluated copy after the constant cases return. A constant boolean
    // result therefore never has its types converted.
    opt.convertConstantTypes(pBeanInfo);
    return opt.createQuery(pQueryBuilder);
  }

  //-------------------------------------
  /**
   * Convert the value given to a new type, given the type information.
   * If the conversion reports a two-digit year, a warning is logged
   * and the calculated date is returned.
   *
   * @param pType either a Class object, as returned by
   *	Object.getClass(),
   *  or a DynamicPropertyDescriptor object
   * @param pValue Object the value to convert
   * @return Object value converted to the desired type if possible,
   * if the desired type was specified and the conversion succeeded
   * and changed the value; otherwise, null
   */
  protected Object convertValue (Object pType, Object pValue) {
    // Convert the value to the appropriate type, if possible.
    // Type 1 is a Class object, and type 2 is a
    // DynamicPropertyDescriptor object.
    Object newValue = null;
    try {
      if (pType instanceof Class)
        newValue = sConverter.convertValue((Class)pType, pValue);
      else if (pType instanceof DynamicPropertyDescriptor) {
        DynamicPropertyDescriptor dpd = (DynamicPropertyDescriptor)pType;
        newValue = sConverter.convertValue(dpd, pValue);
      }
    } catch (TwoDigitYearException e) {
      if (isLoggingWarning()) {
        Object [] parms = new Object[1];
        // pValue is dereferenced only on this path, where the converter has already accepted it.
        parms[0] = pValue.toString();
        logWarning((String) ResourceUtils.getMsgResource ("ruleNodeTwoDigitYearDate", 
            MY_RESOURCE_NAME, sResourceBundle, parms));
      }
      // The converter still produced a usable date, so the warning is only informational and the
      // calculated date is returned instead of null.
      return e.getCalculatedDate();
      
    } catch (IllegalArgumentException e) {
      // Conversion failed - return null
      return null;
    }
    // If value didn't change, don't set it again
    if (newValue == pValue)
      return null;
    else
      return newValue;
  }

  //-------------------------------------
  /**
   * Determine if pType is an array or not.  pType can be the Class
   * of the array object, or a PropertyDescriptor that describes an
   * array.
   *
   * @param pType either a Class object, as returned by
   *	Object.getClass(), or a DynamicPropertyDescriptor object
   */
  protected static boolean isArrayType(Object pType) {
    if (pType instanceof Class) {
      return ((Class)pType).isArray();
    }
    else if (pType instanceof DynamicPropertyDescriptor) {
      DynamicPropertyDescriptor dpd = (DynamicPropertyDescriptor)pType;
      // For a descriptor, the declared property type decides, not the type of any current value.
      return dpd.getPropertyType().isArray();
    }
    else return false;
  }

  //-------------------------------------
  /**
   * Return the type of the elements in the array, given a type that
   * represents the array.
   *
   * @param pType either a Class object, as returned by
   *	Object.getClass(), or a DynamicPropertyDescriptor object
   * @return Class type of the corresponding array elements, or null
   *	if pType is not an array type or neither kind of object
   */
  protected static Class getElementType(Object pType) {
    Class cl;
    if (pType instanceof Class)
      cl = (Class)pType;
    else if (pType instanceof DynamicPropertyDescriptor) {
      DynamicPropertyDescriptor dpd = (DynamicPropertyDescriptor)pType;
      cl = dpd.getPropertyType();
    }
    else
      return null;
    // getComponentType returns null for a type that is not an array, which gives the documented
    // null result.
    return cl.getComponentType();
  }

  //-------------------------------------
  /**
   * Return the type that represents an array type whose element
   * type is pType.
   * @param pType either a Class object, as returned by
   * 		Object.getClass(), or a DynamicPropertyDescriptor object
   * @return Class object representing an array of pType.
   */
  protected static Class getArrayType(Object pType) {
    Class cl;
    if (pType instanceof Class)
      cl = (Class)pType;
    else if (pType instanceof DynamicPropertyDescriptor) {
      DynamicPropertyDescriptor dpd = (DynamicPropertyDescriptor)pType;
      cl = dpd.getPropertyType();
    }
    else
      return null;
    // A zero-length array is created only to obtain its Class. For example, String.class gives
    // String[].class.
    Object obj = Array.newInstance (cl, 0);
    return obj.getClass();
  }

  //-------------------------------------
  /**
   * Get the return type of this expression node, if it is known
   * from the results required of operands, or the type of a
   * property in the query target bean group.
   *
   * @param pBeanInfo	DynamicBeanInfo for query target object
   * @return	Either a Class object, (such as is returned by
   *	Object.getClass()), or a DynamicPropertyDescriptor object
   *	describing the type of the return value of this expression,
   *	or null if the return type can not be determined.
   */
  protected abstract Object getReturnType(DynamicBeanInfo pBeanInfo);

  //-------------------------------------
  /**
   * Convert all simple type string constant nodes to the type of the
   * corresponding query target bean property, if it is known.
   *
   * @param pBeanInfo	DynamicBeanInfo for query target object
   */
  protected abstract void convertConstantTypes(DynamicBeanInfo pBeanInfo);

  /**
   * Return the name of the rule operation.
   * 
   * @return the name of the rule operation. For example, for an "and" node, the 
   * operation should be and.
   */
  public abstract String getRuleOperation();

  /**
   * Return the operation display name from the resource bundle used with the given context
   * 
   * @param pDisplayContext the RuleNodeDisplayContext used to decide of the current bundle.
   */
  protected String getRuleOperationDisplayName(RuleNodeDisplayContext pDisplayContext) {
    // The operation-specific key is tried first, then the generic key for the class, and finally
    // the raw operation name. For an "and" node in class X, the keys tried are
    // "X.ruleOperationDisplayName.and" and then "X.ruleOperationDisplayName".
    String strResource = getClassRelativeResource(pDisplayContext, "ruleOperationDisplayName."+getRuleOperation());
    if (strResource == null)
      strResource = getClassRelativeResource(pDisplayContext, "ruleOperationDisplayName");
    if (strResource != null)
      return formatMessage(strResource, this);
    return getRuleOperation();
  }

  //-------------------------------------
  /**
   * Return the return type code of the expression starting at this node.
   * The return type codes are defined in RuleConstants.
   *
   * @return int representing the type of the expression 
   *	starting at this node
   */
  protected abstract int getReturnTypeCode();

  //-------------------------------------
  /**
   * Check the given type codes against a list of allowed type codes.
   *
   * @param opType int array of given type codes
   * @param opArgs int array of allowed type codes
   * @return boolean true if some allowed type code shares a bit with
   *	every given type code, false otherwise
   */
  protected static boolean sameReturnTypeCode (int[] opType, int[] opArgs) {
    // A type code is a bit mask. The operands match an allowed entry only if every operand shares
    // at least one bit with that same entry. For example, operands {0x3, 0x2} match the allowed
    // list {0x4, 0x2}, because 0x2 shares a bit with both, even though 0x4 shares a bit with
    // neither.
    for (int i = 0; i < opArgs.length; i++) {
      int opArg = opArgs[i];
      boolean ok = true;
      // One operand with no bit in common is enough to reject this allowed code, so the inner loop
      // stops at the first miss.
      for (int j = 0; j < opType.length; j++)
        if ((opType[j] & opArg) == 0) {
          ok = false;
          break;
        }
      if (ok) return true;
    }
    // An empty allowed list always gives false. An empty operand list gives true as soon as the
    // allowed list has any entry.
    return false;
  }

  //-------------------------------------
  /** 
   * Create a deep copy of this RuleNode and all its subelements
   * 
   * @return a copy of this RuleNode
   */
  public abstract RuleNode copy();

  /**
   * Return the String representation of this rule node and anything it
   * references.
   *
   * @param pIndent String indentation for layering visual appearance
   * @return String representation of this node and everything it references
   */
  public abstract String toString (String pIndent);

  //-------------------------------------
  /**
   * Return the String representation of this rule node and anything it
   * references, with an initial empty indentation string.
   * @see #toString(String)
   */
  public String toString() {
    return toString("");
  }

  /**
   * Return the resource for this node's class depending on the given context
   * 
   * @param pDisplayContext the RuleNodeDisplayContext used to find the locale for which we need to display the rule.
   * @param pKey the key used to retrieve the resource
   */
  public String getClassRelativeResource(RuleNodeDisplayContext pDisplayContext, String pKey) {
    // A null context is mapped to a null locale, which selects the default bundle.
    return getClassRelativeResource(pDisplayContext != null ? pDisplayContext.getLocale() : null, pKey);
  }
 /**
   * Return the resource for this node's class depending on the given locale.
   * The key is prefixed with the simple class name.
   * 
   * @param pLocale the locale for which we need to display the rule.
   * @param pKey the key used to retrieve the resource
   */
  public String getClassRelativeResource(Locale pLocale, String pKey) {
    // Keys are scoped by the simple class name of the runtime subclass, so subclasses with the
    // same simple name in different packages share entries.
    String strKey = getClass().getSimpleName() + "." + pKey;
    String strResult = (String) getResourceForLocale(pLocale, strKey);
    return strResult;
  }
  
  /**
   * Get the resource for the given key and locale, or null if the key
   * or the bundle is not available.
   * 
   * @param pLocale the locale for which we need to display the rule.
   * @param pKey the key used to retrieve the resource
   */
  public Object getResourceForLocale(Locale pLocale, String pKey) {
    // We first test if the key exists for the current resource bundle
    if (pLocale == null && pLocale == sResourceBundle.getLocale()) {
      if (sResourceBundleKeyInfo.keyExists(pKey))
        return sResourceBundle.getObject(pKey);
      else
        return null;
    }
      
    try {
      // A bundle that cannot be loaded, or a key lookup that fails, ends up as null instead of an
      // exception.
      ResourceBundle bundle = getResourceBundleForLocale(pLocale);
      ResourceBundleKeyInfo keyInfo = ResourceBundleKeyInfo.getResourceBundleKeyInfo(bundle);
      // The key is checked before getObject, so a missing key returns null instead of throwing
      // MissingResourceException.
      if (!keyInfo.keyExists(pKey))
        return null;
      else
        return bundle.getObject(pKey);
    } catch (MissingResourceException mre) {
      // no value found
    }
    return null;
  }
  
  /**
   * Get the ResourceBundle for a Locale.
   * 
   * @param pLocale locale to get the resource bundle for.
   * @return the bundle
   */
  protected ResourceBundle getResourceBundleForLocale(Locale pLocale) {
    // A null locale, or the locale of the current display bundle, reuses that bundle, which may be
    // one supplied by a subclass. Any other locale loads the shared resource name for that locale.
    if (pLocale == null || (getResourceBundle() != null && pLocale.equals(getResourceBundle().getLocale())))
      return getResourceBundle();
    return ResourceUtils.getBundle(MY_RESOURCE_NAME, pLocale);
  }
  
  /**
   * Get the resource bundle to be displayed in a rule. This method can be overriden to provide a specific bundle.
   * 
   * @return the Display ResourceBundle.
   */
  protected ResourceBundle getResourceBundle() {
    // Subclasses can override this method to supply their own display bundle. The lookups for a
    // null locale or a matching locale then use it.
    return sResourceBundle;
  }
  
  /** 
   * Format a message by replacing placeholders indicated by curly braces with values from
   * the Object parameters.
   * 
   * @param pMessage the message to format.
   * @param pArgs the Object parameters.
   * @return the finished String.
   */
   protected String formatMessage(String pMessage, Object... pArgs) {
     // This uses the same formatter as packageFormatMessage, so both produce identical output.
     return VariableArgumentApplicationLoggingUtil.getInstance().messageFormat(pMessage, pArgs);
  }
     
  /** 
   * Package-visible variant of formatMessage.
   * @see #formatMessage
   */
   String packageFormatMessage(String pMessage, Object... pArgs) {
     return VariableArgumentApplicationLoggingUtil.getInstance().messageFormat(pMessage, pArgs);
  }
  
}
