package atg.targeting.rules;

import atg.beans.DynamicBeanInfo;
import atg.core.util.ResourceUtils;
import atg.naming.NameResolver;
import atg.nucleus.logging.ApplicationLogging;
import atg.repository.QueryBuilder;
import atg.repository.QueryExpression;
import atg.repository.RepositoryException;
import atg.service.dynamo.LangLicense;

import java.util.ResourceBundle;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * A rule node implementing the 'jndi-property' rule operation.
 *
 *
 */
public class JNDIPropertyRuleNode extends RuleNode {
  /** Class version string. */
  public static String CLASS_VERSION =
  "$Id: //product/DPS/version/11.2/Java/atg/targeting/rules/JNDIPropertyRuleNode.java#3 $$Change: 1174377 $";
  
  /** Resource name for our resource bundle. */
  static final String MY_RESOURCE_NAME = "atg.targeting.TargetingResources";
  /** Reference to our resource bundle. */
  private static ResourceBundle
    sResourceBundle =
      ResourceBundle.getBundle(MY_RESOURCE_NAME,
                               LangLicense.getLicensedDefault());
  //---------------------------------------------------------------------------
  /** An identifier for the tag that corresponds to this node, as used in
   *  rule XML files. */
  static final String JNDI_PROPERTY_OPERATION = "jndi-property";

  //-------------------------------------
  /** The JNDI URL for the referenced bean to be resolved. */
  protected String mURL;

  /** The path of the property to be retrieved from the JNDI bean. */
  protected String mPropertyPath;

  //---------------------------------------------------------------------------
  /**
   * Construct a rule node with no values and no logger.
   */
  public JNDIPropertyRuleNode ()
  {
    // The URL and the property path both stay null until they are set; validate rejects a node
    // whose URL is null.
    super();
  } // constructor()

  //-------------------------------------
  /**
   * Construct a rule node with no values but with a logger.
   * @param pLogger the logger to use
   */
  public JNDIPropertyRuleNode (ApplicationLogging pLogger)
  {
    super(pLogger);
  } // constructor(ApplicationLogging)

  //-------------------------------------
  /**
   * Construct a rule node with values.
   * @param pURL the JNDI URL of the referenced bean
   * @param pPropertyPath the name of the path to resolve in the referenced bean
   */
  public JNDIPropertyRuleNode (String pURL, String pPropertyPath)
  {
    setURL(pURL);
    setPropertyPath(pPropertyPath);
  } // constructor(String, String)

  //-------------------------------------
  /**
   * Construct a rule node with values and a logger.
   * @param pLogger the logger to use
   * @param pURL the JNDI URL of the referenced bean
   * @param pPropertyPath the name of the path to resolve in the referenced bean
   */
  public JNDIPropertyRuleNode (ApplicationLogging pLogger, String pURL,
                               String pPropertyPath)
  {
    super(pLogger);
    setURL(pURL);
    setPropertyPath(pPropertyPath);
  } // constructor(ApplicationLogging, String, String)

  //---------------------------------------------------------------------------
  // properties
  //---------------------------------------------------------------------------
  /**
   * Get the JNDI URL for the referenced bean.
   * @return the URL
   */
  public String getURL ()
  {
    return mURL;
  } // getURL()

  //-------------------------------------
  /**
   * Set the JNDI URL for the referenced bean.
   * @param pURL the URL
   */
  public void setURL (String pURL)
  {
    mURL = pURL;
  } // setURL()

  //-------------------------------------
  /**
   * Get the name of the path to resolve in the referenced bean.
   * @return the name of the path to resolve in the referenced bean
   */
  public String getPropertyPath ()
  {
    return mPropertyPath;
  } // getPropertyPath()

  //-------------------------------------
  /**
   * Set the name of the path to resolve in the referenced bean.
   * @param pPropertyPath the name of the path to resolve in the referenced
   *                      bean
   */
  public void setPropertyPath (String pPropertyPath)
  {
    mPropertyPath = pPropertyPath;
  } // setPropertyPath(String)

  //---------------------------------------------------------------------------
  // instance methods
  //---------------------------------------------------------------------------
  /**
   * Checks to see if the node has a non-null JNDI URL.
   * @exception RuleException if the node does not have a URL
   */
  @Override
  public void validate ()
       throws RuleException
  {
    if (getURL () == null)
    {
      Object[] args =
        new Object[] {
          getRuleOperation(),
        };
      throw
        new RuleException
          (ResourceUtils.getMsgResource
           ("jndiPropertyRuleNodeNullURL",
            MY_RESOURCE_NAME, sResourceBundle, args));

    } // if
  } // validate()

  //-------------------------------------
  /**
   * Makes a copy of this RuleNode with <i>no</i> internal tree of nodes that
   * encloses the referenced JNDI bean.
   * @param pTarget the object being targeted
   * @param pBeanInfo the BeanInfo for the target
   * @param pNameResolver the name resolver to use, or null if we want to
   *                      optimize but shouldn't evaluate paths
   * @return a new ConstantRuleNode enclosing the value contained in the JNDI
   *         tree at the URL reference by this rule
   */
  @Override
  public RuleNode evaluate(Object pTarget, DynamicBeanInfo pBeanInfo,
                           NameResolver pNameResolver)
    throws RuleException
  {
    validate();

    RuleNode result;
    // With no name resolver this is an optimizing pass, so the JNDI lookup is put off and an
    // unresolved copy of this node is returned.
    if (pNameResolver == null)
    {
      result =
        new JNDIPropertyRuleNode(getLogger(), getURL(), getPropertyPath());
    }
    else
    {
      Object bean;
      try
      {
        // A new InitialContext is created on every evaluation, so each evaluation repeats the
        // lookup and nothing is cached between calls.
        InitialContext ctx = new InitialContext();
        bean = ctx.lookup(getURL());
      }
      catch (NamingException e)
      {
        Object[] args =
          new Object[] {
            getURL(),
            e.toString(),
          };
        // The naming failure is kept as the cause so the original JNDI error is not lost.
        throw
          new RuleException
            (ResourceUtils.getMsgResource
             ("jndiPropertyRuleNodeErrorResolvingURL", 
              MY_RESOURCE_NAME, sResourceBundle, args), e);
      } // catch

      String path = getPropertyPath();
      Object value;
      // With no property path the looked-up object itself is the value, and a null lookup result
      // is allowed through to become a NullRuleNode.
      if (path == null)
      {
        value = bean;
      }
      else
      {
        // A null bean is only an error when a path has to be resolved on it.
        if (bean == null)
        {
          Object[] args =
            new Object[] {
              getURL(),
            };
          throw
            new RuleException
              (ResourceUtils.getMsgResource
               ("jndiPropertyRuleNodeNullJNDIBean", 
                MY_RESOURCE_NAME, sResourceBundle, args));
        } // if

        value = PathResolver.resolvePath(bean, path, pNameResolver);
      } // else

      // A null value becomes a NullRuleNode instead of a constant, so enclosing rules such as
      // isoneof treat it as no value.
      if (value == null)
      {
        result = new NullRuleNode(getLogger());
      }
      else
      {
        result = new ConstantRuleNode(getLogger(), value);
      } // else
    } // else

    result.setTag(getTag());
    
    if (isLoggingDebug())
    {
      logDebug((pNameResolver == null ? "optimizing" : "evaluating") +
               ":\nold rule:\n" + toString("  ") +
               "\nnew rule:\n" + result.toString("  "));
    } // if

    return result;
  } // evaluate(Object, DynamicBeanInfo, NameResolver)

  //-------------------------------------
  /**
   * Always throws a RuleException.
   * JNDIPropertyRuleNodes should only be evaluated, not be assigned a query
   * matcher.  
   *
   * @param pQueryBuilder a parameter is ignored.
   *
   * @return Never returns a value.
   *
   * @throws RuleException always.
   * @throws RepositoryException is never thrown.
   */
  @Override
  protected QueryExpression createQueryExpression (QueryBuilder
                                                     pQueryBuilder)
       throws RuleException, RepositoryException
  {
    // Even though this method always throws, a missing URL is reported first as the more specific
    // error.
    validate();

    // Arguments for the message that this method should never be called.
    Object[] args =
      new Object[] {
        getRuleOperation(),
        getURL(),
        getPropertyPath(),
      };
    // Throw exception if called...
    throw
      new RuleException
        (ResourceUtils.getMsgResource
         ("jndiPropertyRuleNodeCreateQueryExpressionCalled", 
          MY_RESOURCE_NAME, sResourceBundle, args));
  } // createQueryExpression(QueryBuilder)

  //-------------------------------------
  /**
   * Returns null since the target type of a JNDI reference is not given.
   * @param pBeanInfo ignored
   * @return null
   */
  @Override
  protected Object getReturnType (DynamicBeanInfo pBeanInfo)
  {
    return null;
  } // getReturnType(DynamicBeanInfo)
  
  //-------------------------------------
  /**
  * Does nothing. 
  * This is a final node and is never evaluated in a different
  * property path resolution context.
  * @param pBeanInfo ignored
  */
  @Override
  protected void convertConstantTypes (DynamicBeanInfo pBeanInfo)
  {
    // Nothing to do.
  } // convertConstantTypes(DynamicBeanInfo)

  //-------------------------------------
  /**
   * Gets the name of the rule tag to use for this rule tree node. Overrides
   * the abstract method in {@link atg.targeting.rules.RuleNode}.
   * @return 'jndi-property'
   */
  @Override
  public String getRuleOperation ()
  {
    return JNDI_PROPERTY_OPERATION;
  } // getRuleOperation()

  //-------------------------------------
  /**
   * Returns a bitmask of RULE_RETURN_ types for this JNDIPropertyRuleNode.
   * @return the code for any return type
   */
  @Override
  protected int getReturnTypeCode ()
  {
    // The code 255 marks this node as possibly returning any type, since the JNDI value is not
    // known until evaluation.
    return 255;
  } // getReturnTypeCode() 

  //-------------------------------------
  /**
   * Creates an exact copy of this RuleNode with an internal tree of nodes that
   * do not reference any of the nodes in the original copy.  The copy is not
   * validated.
   * @return a copy of this constant node.
   */
  @Override
  public RuleNode copy ()
  {
    // The copy shares the same URL and path strings, which is harmless because strings are
    // immutable.
    JNDIPropertyRuleNode result =
    new JNDIPropertyRuleNode(getLogger(), getURL(), getPropertyPath());
    result.initFrom(this);
    return result;
  } // copy()

  //-------------------------------------
  /**
   * Gets a pseudo-XML representation of the rule node, as in a rule file.
   * @return a pseudo-XML representation of the rule node, as in a rule file
   */
  @Override
  public String toString (String pIndent)
  {
    StringBuffer buf = new StringBuffer();

    buf.append(pIndent);
    buf.append("<");
    buf.append("valueof");
    // JNDI  url.
    buf.append(" ");
    buf.append("jndi-url");
    buf.append("=\"");
    // A null URL or null path is printed as the text "null", because this method runs without
    // calling validate.
    buf.append(getURL());
    buf.append("\" ");
    // path.
    buf.append("path");
    buf.append("=\"");
    buf.append(getPropertyPath());
    buf.append("\"");
    if (getName() != null)
    {
      buf.append(" ");
      buf.append("name");
      buf.append("=\"");
      buf.append(getName());
      buf.append("\"");
    } // if
    if (getTag() != null)
    {
      buf.append(" ");
      buf.append("tag");
      buf.append("=\"");
      buf.append(getTag());
      buf.append("\"");
    } // if
    buf.append(">");

    return buf.toString();
  } // toString()

  //-------------------------------------
} // class JNDIPropertyRuleNode
