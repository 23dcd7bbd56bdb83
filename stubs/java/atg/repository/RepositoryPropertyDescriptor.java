// Stand-in for the platform's repository API: a property of an item type (data type, item
// references, default, flags), with the hook custom (computed) property types override.
package atg.repository;

import atg.beans.DynamicPropertyDescriptor;
import atg.nucleus.logging.ApplicationLogging;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A property of an item type. The data type name ({@link #getTypeName}) decides the Java type;
 * multi-valued properties (array, list, set, map) have a component type or component item type.
 * Subclasses registered under a type name compute values in {@link #getPropertyValue(RepositoryItemImpl, Object)}.
 */
public class RepositoryPropertyDescriptor extends DynamicPropertyDescriptor {
  private static final long serialVersionUID = 1L;
  static final Map<String, Class> sDescriptorClasses = new ConcurrentHashMap<>();

  RepositoryItemDescriptor mItemDescriptor;
  RepositoryItemDescriptor mPropertyItemDescriptor;
  RepositoryItemDescriptor mComponentItemDescriptor;
  String mTypeName;
  Object mDefaultValue;
  boolean mQueryable = true;
  boolean mRequired;
  boolean mIdProperty;
  boolean mCacheable = true;
  boolean mCascadeDelete;
  Map<String, Integer> mEnumOptions;
  boolean mUseCodeForValue;

  /** Makes an empty descriptor. */
  public RepositoryPropertyDescriptor() {}

  /** Makes a descriptor with a name. */
  public RepositoryPropertyDescriptor(String pPropertyName) { super(pPropertyName); }

  /** Makes a descriptor with a name, a type and a short description. */
  public RepositoryPropertyDescriptor(String pPropertyName, Class pPropertyType, String pShortDescription) {
    super(pPropertyName);
    setPropertyType(pPropertyType);
    if (pShortDescription != null) setShortDescription(pShortDescription);
  }

  /** Registers the descriptor class used for properties declared with a data type name. */
  public static void registerPropertyDescriptorClass(String pTypeName, Class pClass) {
    sDescriptorClasses.put(pTypeName, pClass);
  }

  /** Returns the descriptor class registered for a data type name, or null. */
  public static Class getPropertyDescriptorClass(String pTypeName) {
    return pTypeName == null ? null : sDescriptorClasses.get(pTypeName);
  }

  /** Returns the data type name (string, int, set, ...). */
  public String getTypeName() { return mTypeName; }
  /** Sets the data type name. */
  public void setTypeName(String pTypeName) { mTypeName = pTypeName; }

  /** Returns the item type this property belongs to. */
  public RepositoryItemDescriptor getItemDescriptor() { return mItemDescriptor; }
  /** Sets the item type this property belongs to. */
  public void setItemDescriptor(RepositoryItemDescriptor pDescriptor) { mItemDescriptor = pDescriptor; }

  /** Returns the item type of a single item reference, or null. */
  public RepositoryItemDescriptor getPropertyItemDescriptor() { return mPropertyItemDescriptor; }
  /** Sets the item type of a single item reference. */
  public void setPropertyItemDescriptor(RepositoryItemDescriptor pDescriptor) { mPropertyItemDescriptor = pDescriptor; }

  /** Returns the item type of the elements of a multi-valued reference, or null. */
  public RepositoryItemDescriptor getComponentItemDescriptor() { return mComponentItemDescriptor; }
  /** Sets the item type of the elements of a multi-valued reference. */
  public void setComponentItemDescriptor(RepositoryItemDescriptor pDescriptor) { mComponentItemDescriptor = pDescriptor; }

  /** Returns the default value, or null. */
  public Object getDefaultValue() { return mDefaultValue; }
  /** Sets the default value. */
  public void setDefaultValue(Object pValue) { mDefaultValue = pValue; }

  /** Returns true if queries may use the property. */
  public boolean isQueryable() { return mQueryable; }
  /** Sets whether queries may use the property. */
  public void setQueryable(boolean pQueryable) { mQueryable = pQueryable; }
  /** Returns true if the property must have a value. */
  public boolean isRequired() { return mRequired; }
  /** Sets whether the property must have a value. */
  public void setRequired(boolean pRequired) { mRequired = pRequired; }
  /** Returns true if this property holds the item id. */
  public boolean isIdProperty() { return mIdProperty; }
  /** Sets whether this property holds the item id. */
  public void setIdProperty(boolean pIdProperty) { mIdProperty = pIdProperty; }
  /** Returns true if a computed value may be kept on the item. */
  public boolean isCacheable() { return mCacheable; }
  /** Sets whether a computed value may be kept on the item. */
  public void setCacheable(boolean pCacheable) { mCacheable = pCacheable; }
  /** Returns true if referenced items are removed with the item. */
  public boolean getCascadeDelete() { return mCascadeDelete; }
  /** Sets whether referenced items are removed with the item. */
  public void setCascadeDelete(boolean pCascadeDelete) { mCascadeDelete = pCascadeDelete; }

  /** Returns true for array, collection and map properties. */
  public boolean isMultiValued() { return (super.isMultiValued() && getPropertyType() != byte[].class) || isCollectionOrMap(); }
  /** Returns true for collection and map properties. */
  public boolean isCollectionOrMap() {
    Class t = getPropertyType();
    return t != null && (Collection.class.isAssignableFrom(t) || Map.class.isAssignableFrom(t));
  }

  /** Returns the options (value to code) of an enumerated property, or null. */
  public Map<String, Integer> getEnumeratedOptions() { return mEnumOptions; }
  /** Adds an option to an enumerated property. */
  public void addEnumeratedOption(String pValue, Integer pCode) {
    if (mEnumOptions == null) mEnumOptions = new LinkedHashMap<>();
    mEnumOptions.put(pValue, pCode);
  }
  /** Sets whether an enumerated property stores option codes instead of option values. */
  public void setUseCodeForValue(boolean pUseCode) { mUseCodeForValue = pUseCode; }
  /** Returns a tagged editor offering the options of an enumerated property, else the type's editor. */
  public java.beans.PropertyEditor createLocalePropertyEditor() {
    if (mEnumOptions == null) return super.createLocalePropertyEditor();
    return new atg.beans.TaggedPropertyEditor(mEnumOptions.keySet().toArray(new String[0]));
  }

  /**
   * Returns the value of this property for an item. pValue is the stored value; computed
   * property types override this.
   */
  public Object getPropertyValue(RepositoryItemImpl pItem, Object pValue) { return pValue; }

  /** Returns true if the repository of the item type logs debug. */
  public boolean isLoggingDebug() {
    ApplicationLogging l = logger();
    return l != null && l.isLoggingDebug();
  }

  /** Logs a debug message through the repository of the item type. */
  protected void logDebug(String pMessage) {
    ApplicationLogging l = logger();
    if (l != null) l.logDebug(pMessage);
  }

  ApplicationLogging logger() {
    Repository r = mItemDescriptor == null ? null : mItemDescriptor.getRepository();
    return r instanceof ApplicationLogging ? (ApplicationLogging) r : null;
  }

  //-------------------------------------
  // Value conversion

  /** Converts a value (e.g. text from a definition, data file or form) to this property's type. */
  public Object convertValue(Object pValue) throws IllegalArgumentException {
    if (pValue == null) return null;
    Class t = getPropertyType();
    if (t == null || t == Object.class) return pValue;
    if (Map.class.isAssignableFrom(t)) {
      if (pValue instanceof Map) return pValue;
      Map<Object, Object> m = new LinkedHashMap<>();
      for (String pair : splitList(String.valueOf(pValue))) {
        int eq = pair.indexOf('=');
        if (eq > 0) m.put(pair.substring(0, eq).trim(), convertScalar(pair.substring(eq + 1).trim(), getComponentPropertyType()));
      }
      return m;
    }
    if (isMultiValued()) {
      Collection<Object> in;
      if (pValue instanceof Collection) in = (Collection<Object>) pValue;
      else if (pValue.getClass().isArray()) {
        in = new ArrayList<>();
        for (int i = 0; i < Array.getLength(pValue); i++) in.add(Array.get(pValue, i));
      }
      else if (pValue instanceof String) in = new ArrayList<>(splitList((String) pValue));
      else in = java.util.Collections.singletonList(pValue);
      Class ct = getComponentPropertyType();
      List<Object> conv = new ArrayList<>();
      for (Object o : in) conv.add(convertScalar(o, ct));
      if (t.isArray()) {
        Object arr = Array.newInstance(t.getComponentType(), conv.size());
        for (int i = 0; i < conv.size(); i++) Array.set(arr, i, conv.get(i));
        return arr;
      }
      if (t.isInstance(pValue) && conv.equals(new ArrayList<>(in))) return pValue;
      if (java.util.Set.class.isAssignableFrom(t)) return new LinkedHashSet<>(conv);
      return conv;
    }
    return convertScalar(pValue, t);
  }

  /** Converts one (non-collection) value to a type. */
  protected Object convertScalar(Object pValue, Class pType) {
    if (pValue == null || pType == null || pType.isInstance(pValue)) {
      if (mEnumOptions != null && pValue != null) return enumValue(pValue);
      return pValue;
    }
    if (mEnumOptions != null) return enumValue(pValue);
    if (RepositoryItem.class.isAssignableFrom(pType)) return pValue;
    String s = pValue instanceof Date || pValue instanceof Number || pValue instanceof Boolean ? null : String.valueOf(pValue).trim();
    try {
      if (pType == String.class) return String.valueOf(pValue);
      if (pType == Integer.class || pType == int.class) return s == null ? Integer.valueOf(((Number) pValue).intValue()) : Integer.valueOf(s);
      if (pType == Long.class || pType == long.class) return s == null ? Long.valueOf(((Number) pValue).longValue()) : Long.valueOf(s);
      if (pType == Short.class || pType == short.class) return s == null ? Short.valueOf(((Number) pValue).shortValue()) : Short.valueOf(s);
      if (pType == Double.class || pType == double.class) return s == null ? Double.valueOf(((Number) pValue).doubleValue()) : Double.valueOf(s);
      if (pType == Float.class || pType == float.class) return s == null ? Float.valueOf(((Number) pValue).floatValue()) : Float.valueOf(s);
      if (pType == BigDecimal.class) return s == null ? new BigDecimal(pValue.toString()) : new BigDecimal(s);
      if (pType == Boolean.class || pType == boolean.class) return Boolean.valueOf(String.valueOf(pValue).trim());
      if (pType == Timestamp.class) return new Timestamp(toDate(pValue).getTime());
      if (pType == java.sql.Date.class) return new java.sql.Date(toDate(pValue).getTime());
      if (Date.class.isAssignableFrom(pType)) return toDate(pValue);
      if (pType == byte[].class) return String.valueOf(pValue).getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }
    catch (NumberFormatException | ClassCastException e) {
      throw new IllegalArgumentException("Bad value for property " + getName() + ": " + pValue);
    }
    return pValue;
  }

  Object enumValue(Object pValue) {
    String s = String.valueOf(pValue).trim();
    for (Map.Entry<String, Integer> e : mEnumOptions.entrySet()) {
      boolean hit = e.getKey().equals(s) || (e.getValue() != null && String.valueOf(e.getValue()).equals(s));
      if (hit) return mUseCodeForValue ? e.getValue() : e.getKey();
    }
    throw new IllegalArgumentException("Bad value for enumerated property " + getName() + ": " + pValue);
  }

  static final String[] DATE_FORMATS = { "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss",
    "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy" };

  /** Converts a date, a number of milliseconds or a text date to a Date. */
  static Date toDate(Object pValue) {
    if (pValue instanceof Date) return (Date) pValue;
    if (pValue instanceof Number) return new Date(((Number) pValue).longValue());
    String s = String.valueOf(pValue).trim();
    for (String f : DATE_FORMATS) {
      try {
        SimpleDateFormat fmt = new SimpleDateFormat(f);
        fmt.setLenient(false);
        return fmt.parse(s);
      }
      catch (ParseException e) { /* next format */ }
    }
    try { return new Date(Long.parseLong(s)); }
    catch (NumberFormatException e) { throw new IllegalArgumentException("Bad date: " + s); }
  }

  /** Splits comma-separated text, trimming the parts. */
  static List<String> splitList(String pText) {
    List<String> l = new ArrayList<>();
    if (pText == null) return l;
    for (String p : pText.split(",")) if (!p.trim().isEmpty()) l.add(p.trim());
    return l;
  }

  /** Returns a fresh empty value for a multi-valued property (null for single-valued ones). */
  public Object createEmptyValue() {
    Class t = getPropertyType();
    if (t == null) return null;
    if (Map.class.isAssignableFrom(t)) return new LinkedHashMap<>();
    if (java.util.Set.class.isAssignableFrom(t)) return new LinkedHashSet<>();
    if (Collection.class.isAssignableFrom(t)) return new ArrayList<>();
    if (t.isArray()) return Array.newInstance(t.getComponentType(), 0);
    return null;
  }

  /** Returns a copy of a default value so items never share a mutable default. */
  Object copyOfDefault() {
    Object d = mDefaultValue;
    if (d instanceof java.util.Set) return new LinkedHashSet<>((Collection) d);
    if (d instanceof Collection) return new ArrayList<>((Collection) d);
    if (d instanceof Map) return new LinkedHashMap<>((Map) d);
    if (d instanceof Date) return ((Date) d).clone();
    return d;
  }

  public String toString() { return "RepositoryPropertyDescriptor[" + getName() + ":" + mTypeName + "]"; }
}
