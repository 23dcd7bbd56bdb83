package atg.ui.expreditor;

import atg.beans.LocalePropertyEditorManager;

import java.beans.PropertyEditor;
import java.lang.reflect.Array;
import java.util.Collection;

/**
 * A type given by a Java class. A class type is a kind of another class type when the other's
 * class is the same or a superclass or interface of it (primitives count as their wrappers), and
 * a kind of ANY. Arrays and collections are multi-valued.
 */
public class ClassType implements ExpressionType
{
  private final Class mClass;

  /** Creates the type of a class. */
  public ClassType(Class pClass)
  {
    mClass = pClass;
  }

  /** @return the class of this type */
  public Class getTypeClass()
  {
    return mClass;
  }

  /** @return true if this type is, or derives from, the other type */
  public boolean isA(ExpressionType pOther)
  {
    if (pOther == ExpressionType.ANY)
      return true;
    if (!(pOther instanceof ClassType))
      return false;
    Class other = ((ClassType) pOther).getTypeClass();
    // A null class on either side matches nothing but ANY. Wrapping makes int a kind of Number:
    // Integer is assignable to Number.
    return other != null && mClass != null && wrap(other).isAssignableFrom(wrap(mClass));
  }

  /** The wrapper class of a primitive, else the class. */
  private static Class wrap(Class pClass)
  {
    if (!pClass.isPrimitive()) return pClass;
    if (pClass == int.class) return Integer.class;
    if (pClass == long.class) return Long.class;
    if (pClass == boolean.class) return Boolean.class;
    if (pClass == double.class) return Double.class;
    if (pClass == float.class) return Float.class;
    if (pClass == short.class) return Short.class;
    if (pClass == byte.class) return Byte.class;
    if (pClass == char.class) return Character.class;
    // void is primitive but has no wrapper here, so it stays as it is.
    return pClass;
  }

  /** @return the short name of the class */
  public String getDescription()
  {
    return mClass.getSimpleName();
  }

  /** @return true for arrays and collections */
  public boolean isMultiValued()
  {
    // Tested by assignability, so ArrayList counts as multi-valued but Map does not.
    return mClass.isArray() || Collection.class.isAssignableFrom(mClass);
  }

  /**
   * @return the type of the elements: the component class of an array, ANY for a collection,
   * null for a single value
   */
  public ExpressionType getComponentType()
  {
    if (mClass.isArray())
      return new ClassType(mClass.getComponentType());
    if (Collection.class.isAssignableFrom(mClass))
      return ExpressionType.ANY;
    return null;
  }

  /** @return the type of arrays of this type */
  public ExpressionType getArrayType()
  {
    // Builds a zero-length array only to get its class, e.g. String gives String[].
    // Array.newInstance rejects void and null.
    return new ClassType(Array.newInstance(mClass, 0).getClass());
  }

  /** @return a property editor for values of this type in the user's locale, or null */
  public PropertyEditor getLocalePropertyEditor()
  {
    return doGetLocalePropertyEditor();
  }

  /** Finds the locale property editor; subclasses with more knowledge of the type override it. */
  protected PropertyEditor doGetLocalePropertyEditor()
  {
    return LocalePropertyEditorManager.getPropertyEditor(mClass);
  }

  /** Class types are equal when they are of the same kind and class. */
  public boolean equals(Object pOther)
  {
    // Exact class comparison keeps a subclass, which may find editors differently, from equalling
    // a plain ClassType.
    return pOther != null && pOther.getClass() == getClass()
      && ((ClassType) pOther).mClass == mClass;
  }

  public int hashCode()
  {
    // Handles a null class, as isA and equals do; toString and getDescription need a class.
    return (mClass == null) ? 0 : mClass.hashCode();
  }

  public String toString()
  {
    return "ClassType(" + mClass.getName() + ")";
  }
}
