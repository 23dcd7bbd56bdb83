package atg.ui.expreditor;

import atg.beans.DynamicBeanInfo;
import atg.beans.DynamicPropertyDescriptor;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.ui.common.model.PropertyFilter;
import atg.ui.expreditor.dom.ElementTemplate;
import atg.ui.expreditor.dom.NodeTemplate;
import atg.ui.expreditor.dom.NonTerminalElementTemplate;
import atg.ui.expreditor.dom.TerminalElementTemplate;
import atg.ui.expreditor.targeting.TargetingExpressionContext;
import atg.ui.repository.model.RepositoryClient;
import atg.web.expreditor.JspExpressionContextImpl;

import java.beans.IntrospectionException;
import java.text.MessageFormat;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * A property expression <BR>
 *   expression '.' propertyName
 *
 */
public class PropertyExpression extends SequenceExpression
  implements ExpressionConstants
{
  //---------------------------------------------------------------------------
  // constants
  //---------------------------------------------------------------------------

  /**
   * The revision string for this class
   **/
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/PropertyExpression.java#3 $$Change: 1174377 $";

  /**
   * The &quot;possessive&quot; suffix, which is localizable 
   */
  public static final String POSSESSIVE_SUFFIX;


  /**
   * Runs once at class load, so a missing "possessiveSuffix" key makes the class fail to
   * initialize instead of failing later at formatting time.
   */
  static
  {
    ResourceBundle bundle = ExpressionUtils.getExpressionResourceBundle();
    // Used as a MessageFormat pattern with the display name as argument {0}, so the localized
    // value must be a valid pattern.
    POSSESSIVE_SUFFIX = bundle.getString("possessiveSuffix");
  }

  /**
   * An XML template object for the form: expression-name<BR>
   * Used by properties of non-terminal nodes in the expression, for example:
   * profile and order in profile.order.total
   *
   */
  static final ElementTemplate sNonTerminalPropertyNameTemplate =
    new NonTerminalElementTemplate("property-name");
  /**
   * An XML template object for the form: &lt;expression-name&gt;<BR>
   * Used by properties of terminal nodes in the expression
   *
   */
  static final ElementTemplate sTerminalPropertyNameTemplate =
    new TerminalElementTemplate("property-name");

  /**
   * An XML template object for the form: expression-name<BR>
   * Used by bean expressions (non-terminal nodes only)
   *
   */
  static final ElementTemplate sBeanNameTemplate =
    new ElementTemplate("bean-name");

  //---------------------------------------------------------------------------
  // property variables
  //---------------------------------------------------------------------------

  private ExpressionType mType = ExpressionType.ANY;

  /**
   * The descriptor for the property to &quot;read&quot; (get/set)
   */
  private DynamicPropertyDescriptor mPropertyDescriptor;

  /**
   * The bean name that is the subject of this property expression
   */
  private String mBeanName;

  /**
   * Additional restrictions to apply when displaying properties
   */
  private PropertyFilter mPropertyFilter;

  /**
   * Expression for the (optional) descendent property.
   */
  private PropertyChoiceExpression mChoiceExpression;

  /**
   * Set only by setScalarMapKey; when true, element 1 is a PropertyKeyExpression and
   * getType/coerceType take the map-key branch.
   */
  private boolean mScalarMapKey = false;

  //---------------------------------------------------------------------------
  // constructors
  //---------------------------------------------------------------------------

  /**
   * Constructs an uninitialized PropertyExpression
   */
  public PropertyExpression()
  {
  }

  /**
   * Constructs a PropertyExpression corresponding to the given
   * DynamicPropertyDescriptor
   */
  public PropertyExpression(DynamicPropertyDescriptor pDescriptor)
  {
    mPropertyDescriptor = pDescriptor;
    // Must follow the field assignment, since setDefaults reads mChoiceExpression and the
    // constructors that take one set it first.
    setDefaults(pDescriptor);
  }

  /**
   * Constructs a PropertyExpression corresponding to the given
   * DynamicPropertyDescriptor
   */
  public PropertyExpression(DynamicPropertyDescriptor pDescriptor,
                            PropertyFilter pFilter)
  {
    mPropertyDescriptor = pDescriptor;
    mPropertyFilter = pFilter;
    setDefaults(pDescriptor);
  }

  /**
   * Constructs a PropertyExpression corresponding to the given
   * DynamicPropertyDescriptor
   */
  public PropertyExpression(DynamicPropertyDescriptor pDescriptor,
                            PropertyFilter pFilter,
                            PropertyChoiceExpression pChoiceExpression)
  {
    mPropertyDescriptor = pDescriptor;
    mPropertyFilter = pFilter;
    mChoiceExpression = pChoiceExpression;
    setDefaults(pDescriptor);
  }

  /**
   * Bean-name form: the construct is not built here but in initialize(), because the context
   * needed by setDefaults(String) is available only after parsing.
   */
  public PropertyExpression(String pName,
                            PropertyChoiceExpression pChoiceExpression)
  {
    mBeanName = pName;
    mChoiceExpression = pChoiceExpression;
  }


  public PropertyExpression(String pName,
                            PropertyFilter pFilter,
                            PropertyChoiceExpression pChoiceExpression)
  {
    mBeanName = pName;
    mPropertyFilter = pFilter;
    mChoiceExpression = pChoiceExpression;
  }

  /**
   * Configures this expression after being parsed from an expression string
   */
   public void initialize()
   {
     super.initialize();
     if (mBeanName != null) {
       // Builds the token/choice sequence for a bean name; skipped for descriptor-based
       // expressions, whose constructors already did it.
       setDefaults(mBeanName);
     }
   }

  //---------------------------------------------------------------------------
  // Expression interface
  //---------------------------------------------------------------------------

  /**
   * Sets the DynamicBeanInfo describing this bean. This performs all the
   * work necessary to construct the sequence of construct objects that
   * define the elements of this expression
   */
  public void setBeanInfo(DynamicBeanInfo pInfo,
                          NodeTemplate pTemplate,
                          String pName,
                          String pDescription)
  {
    // first element in expression = PropertyTokenExpression(propName)
    TokenConstruct token = new TokenConstruct();
    token.setExpressionClass(PropertyTokenExpression.class);
    token.setValue(pName);
    token.setDescription(pDescription);
    token.setAttribute("xmlTemplate",
                       pTemplate);

    // second element in expression = PropertyChoiceExpression()
    ChoiceRule rule = new ChoiceRule();
    if (mChoiceExpression != null)
    {
      // The choice class comes from the owning choice expression, so nested choices keep its
      // subclass and feature flags.
      rule.setExpressionClass(mChoiceExpression.getSubPropertyChoiceClass());
      if (mChoiceExpression.supportsComponentArrays())
          rule.setAttribute("supportsComponentArrays", "true");
      if (mChoiceExpression.usesChoosePropertyToken())
          rule.setAttribute("usesChoosePropertyToken", "true");
    }
    else
    {
      rule.setExpressionClass(PropertyChoiceExpression.class);
    }
    // Marks the choice as the child of a property expression so the realized choice can tell it is
    // a sub-property list.
    rule.setAttribute("propertyExpressionChild",
                      "true");

    if (mPropertyFilter != null) {
      rule.setAttribute("propertyFilter", mPropertyFilter);
    }
    // The bean info of this property becomes the defaults of the choice, so the offered
    // sub-properties are those of the property's type.
    rule.setExpressionDefaults(pInfo);

    SequenceRule construct = new SequenceRule(new Construct[] { token, rule });

    // Replaces any earlier construct, so calling this again rebuilds both elements.
    setConstruct(construct);
  }

  /**
   * Handles a property that is a map of scalar values.
   * use this syntax to specify a map entry type expression:
   * <pre>map.key-name</pre>
   */
  public void setScalarMapKey(DynamicPropertyDescriptor desc,
                               String pName,
                               String pDescription)
  {
    // first element in expression = PropertyTokenExpression(propName)
    TokenConstruct token = new TokenConstruct();
    token.setExpressionClass(PropertyTokenExpression.class);
    token.setValue(pName);
    token.setDescription(pDescription);
    token.setAttribute("xmlTemplate",
                       sNonTerminalPropertyNameTemplate);

    // second element in expression = PropertyKeyExpression()
    LiteralConstruct literal = new LiteralConstruct();
    literal.setExpressionClass(PropertyKeyExpression.class);
    // The key literal carries the map property's type, which getType later uses to reach the
    // component type of the map values.
    literal.setExpressionDefaults(new PropertyType(desc));
    literal.setDescription(ExpressionUtils.getExpressionResourceBundle().getString("propertyKeyDescription"));
    // The key must be entered for the expression to be complete; the key itself uses the terminal
    // template because nothing can follow it.
    literal.setAttribute("required", "true");

    literal.setAttribute("xmlTemplate",
                       sTerminalPropertyNameTemplate);

    SequenceRule construct = new SequenceRule(
      new Construct[] { token, literal });

    setConstruct(construct);
    // Set after setConstruct so getType/coerceType switch to the map-key path only once the key
    // construct exists.
    mScalarMapKey = true;
  }

  /**
   * Accepts a DynamicPropertyDescriptor or a bean-name String; any other object is ignored and
   * leaves the construct unchanged.
   */
  public void setDefaults(Object pDefaults)
  {
    try
    {
      if (pDefaults instanceof DynamicPropertyDescriptor)
      {
        DynamicPropertyDescriptor dpd =
          (DynamicPropertyDescriptor)pDefaults;
        String displayName;
        // A JSP context may localize the display name; otherwise the descriptor's own display name
        // is used.
        if (mChoiceExpression != null &&
            mChoiceExpression.getContext() instanceof JspExpressionContextImpl) {
          displayName = ((JspExpressionContextImpl)mChoiceExpression.getContext()).getDisplayName(dpd);
        } else {
          displayName = dpd.getDisplayName();
        }
        // Map properties get a key literal instead of a sub-property choice, giving the form
        // map.key-name.
        if (Map.class.isAssignableFrom(dpd.getPropertyType()))
        {
          setScalarMapKey(dpd,
                          dpd.getName(),
                          MessageFormat.format(POSSESSIVE_SUFFIX,
                                               displayName));
        }
        else
        {
          DynamicBeanInfo info = dpd.getPropertyBeanInfo();
          if (RepositoryItem.class.isAssignableFrom(dpd.getPropertyType())) {
              // An item property pointing at another repository is described by that repository's
              // item descriptor, so the choice lists the foreign item's properties.
              String repositoryName = (String)dpd.getValue("foreignRepositoryName");
              String repositoryItemType = (String)dpd.getValue("repositoryItemType");
              if (repositoryName != null & repositoryItemType != null) {
                // use the item descriptor of the foreign repository as the bean info
                TargetingExpressionContext proc = (TargetingExpressionContext)
                  mChoiceExpression.getContext();
                // This branch assumes mChoiceExpression is set and its context is a
                // TargetingExpressionContext; otherwise it throws NullPointerException or
                // ClassCastException.
                RepositoryClient client = (RepositoryClient) proc.getProjectModel().getTool("repositoryClient");
                RepositoryItemDescriptor descriptor = client.getRepositoryItemDescriptor(repositoryName, repositoryItemType);
                info = descriptor;
              }
          }
          setBeanInfo(info,
                      sNonTerminalPropertyNameTemplate,
                      dpd.getName(),
                      MessageFormat.format(POSSESSIVE_SUFFIX, displayName));
        }
      }
      else if (pDefaults instanceof String)
      {
        String objectName = (String)pDefaults;
        setBeanInfo(getContext().getBeanInfo(objectName),
                    sBeanNameTemplate,
                    objectName,
                    getContext().getBeanDescription(objectName));
      }
    }
    catch (IntrospectionException e)
    {
      // Checked introspection and security failures are rethrown unchecked, so callers such as
      // constructors and initialize need no throws clause.
      throw new IllegalArgumentException(e.toString());
    }
    catch (atg.security.SecurityException e)
    {
      throw new IllegalArgumentException(e.toString());
    }
  }

  /**
   * Returns the human-readable text of this expression in a form
   * suitable for display but not for parsing.
   * @return the text of this expression.
   **/
  public String getText() 
  {
    return "property-of(" + getElement(0) +
           ", " + getElement(1) +
           ")";
  }

  /**
   * To get the type of this expression, return the type of the
   * property expression if it has been started, otherwise,
   * return ExpressionType.ANY
   */
  public ExpressionType getType()
  {
    // scalar type map key => component scalar type
    if (mScalarMapKey)
    {
      // For a map key, the type of the expression is the map's value type, taken from the property
      // type the key literal was given in setScalarMapKey.
      ExpressionType type =
        ((PropertyType)getElement(1).getType()).getComponentType();
      if (type != null)
      {
        return type;
      }
      else
      {
        // When the descriptor has no component type, the value is treated as a String.
        return new ClassType(String.class);
      }
    }
    else if(isRealized(1))
    {
      return getElement(1).getType();
    }
    else
    {
      return ExpressionType.ANY;
    }
  }

  /**
   * To coerce the type of the property expression,
   * replace the coerced type with a local version as well
   * as the version corresponding to the property
   * choice expression.
   *
   * @param pType The type to coerce to
   * @return The coerced type
   */
  public ExpressionType coerceType(ExpressionType pType)
  {
    // An unchanged type returns at once without touching the elements.
    if (mType.equals(pType))
    {
      return mType;
    }

    // Map-key expressions do not record mType; the key literal does its own coercion.
    if (mScalarMapKey)
    {
      // pass the type through
      return getElement(1).coerceType(pType);
    }

    // lazy type coercion.  Remember this type,
    // in case the choice is realized AFTER the
    // coercion (like with a filtered property)
    mType = pType;

    if (isRealized(1))
      return getElement(1).coerceType(pType);
    else
    {
      return mType;
    }
  }

  /**
   * Initialize the type of the property choice expression
   */
  protected void realizeElement(int pIndex)
  {
    super.realizeElement(pIndex);

    if (pIndex == 1)
    {
      // Applies a type that coerceType recorded before element 1 existed, so a coercion made
      // earlier still reaches the choice once it is realized.
      getElement(1).coerceType(mType);
    }
  }

  public DynamicPropertyDescriptor getPropertyDescriptor()
  {
    return mPropertyDescriptor;
  }

  /**
   * Get the filter from a parent PropertyChoiceExpression or return null.
   */
  public PropertyFilter getPropertyFilter()
  {
    if (getParent() instanceof PropertyChoiceExpression)
    {
      return ((PropertyChoiceExpression)getParent()).getPropertyFilter();
    }
    else
    {
      return null;
    }
  }

  /**
   * Return the name of the property represented by the
   * first element (PropertyTokenExpression) of the PropertyExpression.
   * This name is the static one, not the localized one.
   */
  public String getBasePropertyName()
  {
    // Returns null instead of failing when the sequence is empty or element 0 is not a property
    // token.
    if (getNumElements() < 1)
      return null;

    Expression element = getElement(0);

    if (!(element instanceof PropertyTokenExpression))
      return null;

    Object value = ((PropertyTokenExpression) element).getValue();

    if (value != null)
      return value.toString();
    else
      return null;
  }

  /**
   * Return an array of Strings representing the property chain
   * that this PropertyExpression represents.
   */
  public String[] getPropertyPath()
  {
    Vector v = new Vector();

    // Now use the elements of the PropertyChoiceExpression
    // to fill in the rest of the vector with values of the
    // PropertyName or PlusPropertyChoice expressions.

    if (getNumElements() == 2)
    {
      String name = getBasePropertyName();
      if (name != null)
      {
        v.addElement(name.toString());

        Expression element = getElement(1);

        if(element instanceof PropertyChoiceExpression)
        {
          String[] subPath = ((PropertyChoiceExpression) element).getPropertyPath();
          for (int i = 0; i < subPath.length; i++)
          {
            v.addElement(subPath[i]);
          }
        }
        else if (element instanceof PropertyKeyExpression)
        {
          //key into a Map
          Object value = ((PropertyKeyExpression) element).getValue();
          // An unset map key adds nothing, so the path then holds only the base property name.
          if (value != null)
            v.addElement(value.toString());
        }
      }
    }
    String[] path = new String[v.size()];
    (v).copyInto(path);
    return path;
  }

  public boolean setSubPropertyPath(String[] pPath)
  {
    // An empty path is rejected before any element is touched.
    if (pPath.length == 0) {
      return false;
    }

    if (getNumElements() != 2) {
      return false;
    }

    Expression element = getElement(1);

    if (element instanceof PropertyChoiceExpression) {
      return ((PropertyChoiceExpression)element).setPropertyPath(pPath);
    }

    else if (element instanceof PropertyKeyExpression) 
    {
      ((PropertyKeyExpression)element).setValue(pPath[0]);
      // A map key takes only the first path segment; further segments are ignored.
      return true;
    } 
    else
    {
      return false;
    }
  }

}
