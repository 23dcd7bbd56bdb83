package atg.ui.expreditor.dynamo;

import atg.beans.DynamicPropertyDescriptor;
import atg.repository.RepositoryPropertyDescriptor;
import atg.repository.dp.DerivedPropertyDescriptor;
import atg.ui.common.beans.BeanUtilities;
import atg.ui.expreditor.ClassType;
import atg.ui.expreditor.ExpressionType;
import atg.ui.expreditor.ExpressionUtils;
import atg.ui.expreditor.ExpressionValidationException;
import atg.ui.expreditor.LocalizedContext;
import atg.ui.expreditor.PropertyType;
import atg.ui.expreditor.TerminalSet;
import atg.ui.expreditor.TokenExpression;

import java.beans.PropertyEditor;
import java.util.Date;

 /**
  * An operator's expression type is whatever type it was last successfully coerced to, so
  * description and type both depend on the most recent coerceType call that matched.
  */
 public class OperatorExpression
  extends TokenExpression
  implements DynamoExpressionConstants
{
  //--------------------------------------------------
  // Class Constants
  //--------------------------------------------------

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/dynamo/OperatorExpression.java#3 $$Change: 1174377 $";

  //--------------------------------------------------
  // Member Variables
  //--------------------------------------------------

  //--------------------
  // Construct attributes

  /**
   * The operator type.
   */

  protected String mOperatorType;

  //--------------------
  // Other properties

  /**
   * The type of the expression that this operator is coerced by.
   */
  protected ExpressionType mCoercionTargetType = ExpressionType.NONE;

  /**
   * Flag indicating if this operator is to be always supported, irrespective of any support
   * filters set up for supported operators.
   */
  protected boolean mAlwaysSupported;

  //--------------------------------------------------
  // Methods
  //--------------------------------------------------

  /**
   * Returns the terminals that can lead off from this expression. If this operator is not
   * supported by the context in which it is used, then no terminal sets are returned, which
   * will have the effect of preventing the operator from ever being added to the expression
   * hierarchy in this context.
   */

  public TerminalSet getLeadingTerminals()
  {
    // If the operator is not supported by this context, then nothing can follow it.

    if (! isOperatorSupported()) return new TerminalSet();

    // Only reached when the operator is always supported or the context accepts it, so an
    // unsupported operator offers no continuation and cannot be chosen.
    return super.getLeadingTerminals();
  }

  //--------------------
  // Initialization

  /**
   * Reads the operator type and the always-supported flag from the construct.
   */

  public void initialize()
  {
    super.initialize();

    // A missing operatorType leaves this null, which makes coerceType accept every class type.
    mOperatorType = (String)getConstruct().getAttribute("operatorType");
    // Only the exact string "true" enables the flag; any other value, including a missing
    // attribute, leaves it false.
    mAlwaysSupported =
      "true".equals(getConstruct().getAttribute("operatorAlwaysSupported"));
  }

  //--------------------
  // Property access

  /**
   * The type of this expression is determined by the type it is coerced to by the leading
   * terminal set.
   */

  public ExpressionType getType() { return mCoercionTargetType; }

  //--------------------------------------------------
  // Coercions-related methods
  //--------------------------------------------------

  /**
   * Does a description lookup using the same logic as the base class, but in addition,
   * checks for date-type, enumerated-type or item-type coercion targets and returns a
   * simplified description for those cases, depending on the presence of specific
   * annotations in the construct. For targets of date-type, enumerated-type or item-type
   * (ie - date values, properties whose property editors supply tags, or properties with
   * repository item descriptors), date, enumerated and item alternative description
   * values are checked for with the appropriate resource keys for the expression, and used if
   * present.
   */

  public String getDescription()
  {
    // Before any successful coercion the target is ExpressionType.NONE, so the alternative
    // descriptions are skipped and the base description is used.
    if (mCoercionTargetType instanceof ClassType) {

      ClassType ct = (ClassType)mCoercionTargetType;

      // Support the displaying of a custom description for the expression in the case
      // where it is coerced to a date.

      if (Date.class.isAssignableFrom(ct.getTypeClass())) {

        String dateDescription =
          getConstruct().getLocalizedAttribute("dateDescriptionResource",
                                               "dateDescription");

        if (dateDescription != null) return dateDescription;
      }

      // Support the displaying of a custom description for the expression in the case
      // where it is coerced to an enumerated property

      boolean isEnumerated = false;

      // Tags from the property editor mark the type as enumerated; a null or empty tag array does
      // not.
      PropertyEditor editor = ct.getLocalePropertyEditor();
      if (editor != null) {
        String[] tags = editor.getTags();
        if (tags != null && tags.length > 0) isEnumerated = true;
      }

      // The date check runs first, so an enumerated date property uses the date description
      // whenever one is defined.
      if (isEnumerated) {
        String enumeratedDescription =
          getConstruct().getLocalizedAttribute("enumeratedDescriptionResource",
                                               "enumeratedDescription");

        if (enumeratedDescription != null) return enumeratedDescription;
      }

      // Support the displaying of a custom description for the expression in the case
      // where it is coerced to a property with repository item support.

      if (ct instanceof PropertyType) {
        DynamicPropertyDescriptor dpd = ((PropertyType)ct).getPropertyDescriptor();
        if (dpd instanceof RepositoryPropertyDescriptor) {
          RepositoryPropertyDescriptor rpd = (RepositoryPropertyDescriptor)dpd;
          // The item description applies only to repository properties that reference items, not
          // to plain repository values.
          if (rpd.getPropertyItemDescriptor() != null) {
            String itemDescription =
              getConstruct().getLocalizedAttribute("itemDescriptionResource",
                                                   "itemDescription");

            if (itemDescription != null) return itemDescription;
          }
        }
      }
    }

    // Otherwise, go with the base class description.

    return super.getDescription();
  }

  /**
   * First checks if there is an entry in the construct with key "editorText", indicating
   * that the operator should display a certain special label. This is typically used for
   * those operators that show up as menu items in choice elements. Otherwise returns the
   * description.
   */

  public String getText()
  {
    // First check for an 'editorText' entry and return that if there is one.

    String editorText =
      getConstruct().getLocalizedAttribute("editorTextResource",
                                           "editorText");
    // The editor text takes precedence over every description, including the date, enumerated and
    // item variants.
    if (editorText != null) return editorText;

    // Otherwise, do normal description lookup

    return getDescription();
  }

  /**
   * Returns the type that the given type is coerced to by this operator, or null if this
   * operator does not apply to it. For class types, the operator type of the construct
   * (such as "numeric", "date" or "array") is matched against the given type, taking into
   * account whether it is multi-valued, a value type, derived or enumerated. On a match the
   * given type is cached as the coercion target and returned.
   */

  public ExpressionType coerceType(ExpressionType pType)
  {
    if (pType instanceof ClassType) {

      ClassType ct = (ClassType)pType;
      Class cl = ct.getTypeClass();

      // Gather various attributes on the class type to determine various properties of
      // the type.

      boolean isValueType = false, isDerived = false, isEnumerated = false;

      // Only property types carry a descriptor, so derived and enumerated are always false for
      // plain class types.
      if (pType instanceof PropertyType) {

        DynamicPropertyDescriptor dpd = ((PropertyType)pType).getPropertyDescriptor();

        isValueType = BeanUtilities.isValueType(dpd);
        isDerived = dpd instanceof DerivedPropertyDescriptor;

        PropertyEditor editor = null;

        // A localized context may supply its own editor, and that editor decides whether the
        // property counts as enumerated here.
        if (getContext() instanceof LocalizedContext) {
          editor = ((LocalizedContext)getContext()).getLocalizedPropertyEditor((PropertyType)pType);
        } else {
          editor = ((PropertyType)pType).getLocalePropertyEditor();
        }

        if (editor != null) {
          String[] tags = editor.getTags();
          if (tags != null && tags.length > 0) isEnumerated = true;
        }

      } else {

        isValueType = BeanUtilities.isValueType(cl);
      }

      // Now determine whether we coerce the type or not.

      boolean coerced = true;

      /*
       * Check for specific operatorType values and determine match accordingly.
       */

      if (mOperatorType != null) {

        // 'numeric' - true for non-enumerated numbers

        if ("numeric".equals(mOperatorType)) {

          // Enumerated numbers are excluded, so a numeric property whose editor supplies tags is
          // not offered numeric operators.
          coerced = (!isEnumerated && Number.class.isAssignableFrom(cl));

          // 'date' - is this a date or not

        } else if ("date".equals(mOperatorType)) {

          coerced = Date.class.isAssignableFrom(cl);

          // 'non-date' - scalar property type that is not a date

        } else if ("non-date".equals(mOperatorType)) {

          // Unlike the other date checks, enumeration is not considered here.
          coerced = !ct.isMultiValued() && !Date.class.isAssignableFrom(cl);

          // 'numeric-or-date' - non-enumerated numeric or date type

        } else if ("numeric-or-date".equals(mOperatorType)) {

          coerced = (!isEnumerated && (Number.class.isAssignableFrom(cl) ||
                                       Date.class.isAssignableFrom(cl)));

          // 'string' - an instance of String

        } else if ("string".equals(mOperatorType)) {

          coerced = (!isEnumerated && String.class.isAssignableFrom(cl));

          // 'scalar' - a scalar type

        } else if ("scalar".equals(mOperatorType)) {

          coerced = !ct.isMultiValued();

          // 'array' or 'array-component' - a multi-valued array type

        } else if ("array".equals(mOperatorType) || "array-component".equals(mOperatorType)) {

          // Multi-valued object properties qualify only when the context supports object
          // properties; value-type collections always qualify.
          coerced =
            (ct.isMultiValued() && (isValueType || getContext().supportsObjectProperties()));

          // 'subquery' - a multi-valued non-value type

        } else if ("subquery".equals(mOperatorType)) {

          // This is the complement of the value-type case above, so an array of value types never
          // takes a subquery.
          coerced = (ct.isMultiValued() && !isValueType);

          // 'component-array' - not a multi-valued property and not a derived property or
          // boolean

        } else if ("component-array".equals(mOperatorType)) {

          // Boolean and derived scalars are excluded from this operator type.
          coerced = (! ct.isMultiValued() && ! isDerived && ! Boolean.class.isAssignableFrom(cl));

        } else {

          // An unrecognised operator type accepts every class type.
          coerced = true;
        }
      }

      // Cache the coerced type and return it

      if (coerced) {

        // Only a successful match updates the cached target; a failed coercion keeps the previous
        // one.
        mCoercionTargetType = pType;

        return pType;

      } else {

        return null;
      }
    }

    // Non-class types are coerced by the base class and leave the cached target unchanged.
    return super.coerceType(pType);
  }

  /**
   * Throws an ExpressionValidationException if this operator is not supported by this
   * expression's context. If this operator is not to be always supported, then the context
   * is asked whether it supports this operator.
   */

  public void validate() throws ExpressionValidationException
  {
    /* Test if the operator is supported by the expression context and if not,
     * throw an ExpressionValidationException indicating this fact.
     */

    if (! isOperatorSupported()) {

      throw new ExpressionValidationException
        (ExpressionUtils.getExpressionResourceBundle().getString("operatorNotSupported"));
    }
  }

  /**
   * Returns true if this operator is supported by this expression's context.
   */

  private boolean isOperatorSupported()
  {
    // The always-supported flag short-circuits the context check, so the context is not consulted
    // for such operators.
    return mAlwaysSupported || getContext().supportsExpression(this);
  }
}
