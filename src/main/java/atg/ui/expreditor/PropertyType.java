package atg.ui.expreditor;

import atg.beans.DynamicPropertyDescriptor;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryPropertyDescriptor;
import atg.repository.dp.Derivation;
import atg.repository.dp.DerivedPropertyDescriptor;
import atg.repository.dp.FirstNonNull;

import java.beans.PropertyEditor;
import java.lang.reflect.Array;

//--------------------------------------------------------------------------
//--------------------------------------------------------------------------
/**
 * A type that corresponds to a property
 */
public class PropertyType extends ClassType
{
  //--------------------------------------------------------------------------
  // constants
  //--------------------------------------------------------------------------

  /**
   * The revision string for this class
   **/
  public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/PropertyType.java#3 $$Change: 1174377 $";
  
  private DynamicPropertyDescriptor mDescriptor;

  /**
   * Number of array wrappers added by getArrayType on top of the descriptor's own type; 0 means
   * the property type itself.
   */
  private int mArrayDepth = 0;

  //--------------------------------------------------------------------------
  // constructors
  //--------------------------------------------------------------------------

  /**
   * Constructs a PropertyType describing the given property
   */
  public PropertyType(DynamicPropertyDescriptor pDescriptor)
  {
    // Depth 0: the type class is the descriptor's declared property type.
    this(pDescriptor, pDescriptor.getPropertyType(), 0);
  }

  public PropertyType(DynamicPropertyDescriptor pDescriptor,
                       Class pClass,
                       int pArrayDepth)
  {
    super(pClass);
    mDescriptor = pDescriptor;
    mArrayDepth = pArrayDepth;
  }
  
  /**
   * To get the property's descriptor
   * @return The DynamicPropertyDescriptor of this property
   */
  public DynamicPropertyDescriptor getPropertyDescriptor()
  {
    return (mDescriptor);
  }
  
  /**
   * Overridden to compare based on property descriptors rather than
   * on property Class.
   */
  public boolean equals(Object pType)
  {
    // Requires the exact same class, so subclasses never compare equal; a null argument throws
    // NullPointerException.
    if (!(pType.getClass() == getClass())) {
      return false;
    }
    
    // Descriptors are compared by identity, so two different descriptor objects for the same
    // property are not equal.
    return 
      (((PropertyType) pType).getPropertyDescriptor() == mDescriptor) &&
      (((PropertyType) pType).mArrayDepth == mArrayDepth);
  }

  /**
   * Debugging information
   */
  public String toString()
  {
    return "PropertyType(" + getTypeClass().getName() + 
      ' ' + mDescriptor.getName() +
      ")";
  }

  /**
   * To get whether this property is multivalued
   */
  public boolean isMultiValued()
  {
    return (mArrayDepth > 0) || mDescriptor.isMultiValued();
  }

  /**
   * To get the component type of this Array or Vector
   */
  public ExpressionType getComponentType()
  {
    if (mArrayDepth > 0)
    {
      // Removes one wrapper; for example, depth 2 over Foo[][] gives depth 1 over Foo[].
      return new PropertyType(mDescriptor,
                              getTypeClass().getComponentType(),
                              mArrayDepth - 1);
    }
    else
    {
      Class cl = mDescriptor.getComponentPropertyType();
      if (cl != null)
      {
        if (mDescriptor instanceof RepositoryPropertyDescriptor &&
            RepositoryItem.class.isAssignableFrom(cl))
        {
          // Repository item elements get a RepositoryItemType, which keeps repository and
          // item-descriptor names that a plain ClassType would lose.
          return new RepositoryItemType((RepositoryPropertyDescriptor)mDescriptor, false);
        }
        return new ClassType(cl);
      }
      else
      {
        // null when the descriptor reports no component type; callers such as
        // PropertyExpression.getType fall back to String.
        return null;
      }
    }
  }

  /**
   * To get an Array version of this property
   */
  public ExpressionType getArrayType()
  {
    Class cl = mDescriptor.getPropertyType();
    
    // A single-valued repository item property becomes a multi-valued RepositoryItemType, not an
    // array class.
    if (mArrayDepth == 0 && 
        (mDescriptor instanceof RepositoryPropertyDescriptor) &&
        RepositoryItem.class.isAssignableFrom(cl))
    {
      return new RepositoryItemType((RepositoryPropertyDescriptor)mDescriptor, true);
    }

    // Builds the array class of the current type class; for example, String becomes String[] at
    // depth 1.
    Class newClass = Array.newInstance(getTypeClass(), 0).getClass();
    return new PropertyType(mDescriptor,
                            newClass,
                            mArrayDepth + 1);
  }

  /**
   * To override the definition in ClassType to carry along
   * additional information about the property.  The repository has
   * some property types that need special editors.  
   * In particular, foreign key paths and item descriptors have
   * custom editors.
   * @return The locale's propety editor for this property
   */
  protected PropertyEditor doGetLocalePropertyEditor()
  {
    // no editor for arrays
    if (mArrayDepth > 0) return null;

    // For a first-non-null derived property, the editor of the override property is used when one
    // is configured; otherwise the descriptor's own editor is used.
    if (mDescriptor instanceof DerivedPropertyDescriptor)
    {
      // a first-non-null derived property uses the editor of its override property
      DerivedPropertyDescriptor dp = (DerivedPropertyDescriptor) mDescriptor;

      Derivation derivation = dp.getDerivation();
      if (derivation != null &&
          derivation.getDerivationMethod() instanceof FirstNonNull)
      {
        RepositoryPropertyDescriptor pd = derivation.getOverrideProperty();
        if (pd != null)
        {
          return pd.createLocalePropertyEditor();
        }
      }
    }

    return mDescriptor.createLocalePropertyEditor();
  }

}
