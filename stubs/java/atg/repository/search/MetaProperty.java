// Stand-in for the platform's search index: a property of indexed documents (a meta property).
package atg.repository.search;

import atg.beans.DynamicPropertyDescriptor;

/** A property of indexed documents: type text (string, integer, float, boolean, date, enum), output name, formatters. */
public class MetaProperty extends DynamicPropertyDescriptor {
  String mTypeString;
  String mDisplayNameResource;
  Object mMetaPropertyFormatter;
  Object mMetaPropertyValueFormatter;
  String mOutputName;
  boolean mRankedDynamically;
  DynamicPropertyDescriptor[] mParentPropertyDescriptors;

  /** Makes a meta property of a type ("string", "integer", "float", "boolean", "date", "enum"). */
  public MetaProperty(String pName, String pTypeString) {
    super(pName);
    mTypeString = pTypeString;
    setPropertyType(typeOf(pTypeString));
  }

  /** Makes a meta property like another, with a type. */
  public MetaProperty(MetaProperty pOther, String pTypeString) {
    this(pOther.getName(), pTypeString);
    setDisplayName(pOther.getDisplayName());
    setShortDescription(pOther.getShortDescription());
  }

  static Class typeOf(String pType) {
    if ("integer".equalsIgnoreCase(pType)) return Integer.class;
    if ("float".equalsIgnoreCase(pType)) return Double.class;
    if ("boolean".equalsIgnoreCase(pType)) return Boolean.class;
    if ("date".equalsIgnoreCase(pType)) return java.util.Date.class;
    return String.class;
  }

  /** Returns the type text. */
  public String getTypeString() { return mTypeString; }
  /** Returns the bundle key of the display name. */
  public String getDisplayNameResource() { return mDisplayNameResource; }
  /** Sets the bundle key of the display name. */
  public void setDisplayNameResource(String pKey) { mDisplayNameResource = pKey; }
  /** Returns the formatter of the property's name. */
  public Object getMetaPropertyFormatter() { return mMetaPropertyFormatter; }
  /** Sets the formatter of the property's name. */
  public void setMetaPropertyFormatter(Object pFormatter) { mMetaPropertyFormatter = pFormatter; }
  /** Returns the formatter of the property's values. */
  public Object getMetaPropertyValueFormatter() { return mMetaPropertyValueFormatter; }
  /** Sets the formatter of the property's values. */
  public void setMetaPropertyValueFormatter(Object pFormatter) { mMetaPropertyValueFormatter = pFormatter; }
  /** Returns the name in search output. */
  public String getOutputName() { return mOutputName; }
  /** Sets the name in search output. */
  public void setOutputName(String pName) { mOutputName = pName; }
  /** Returns true if results are ranked on this property at search time. */
  public boolean isRankedDynamically() { return mRankedDynamically; }
  /** Sets whether results are ranked on this property at search time. */
  public void setRankedDynamically(boolean pRanked) { mRankedDynamically = pRanked; }
  /** Returns the descriptors of the properties this one lies under. */
  public DynamicPropertyDescriptor[] getParentPropertyDescriptors() { return mParentPropertyDescriptors; }
  /** Sets the descriptors of the properties this one lies under. */
  public void setParentPropertyDescriptors(DynamicPropertyDescriptor[] pParents) { mParentPropertyDescriptors = pParents; }
}
