package atg.ui.bizui.ruleeditor;

import atg.beans.DynamicPropertyDescriptor;
import atg.beans.LocalePropertyEditorManager;

import java.beans.PropertyEditor;

/**
 * Represents an attribute that can be used by a ruleeditor, either to define a rule expression
 * or to make selections.
 */
public class Attribute {
  //---------------------------------------
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/Attribute.java#3 $$Change: 1174377 $";
  //---------------------------------------

  // Property: Name
  String mName;
  public String getName() { return mName; }
  public void setName(String pName) { mName = pName; }

  // Property: DisplayName
  String mDisplayName;
  public String getDisplayName() { return mDisplayName; }
  public void setDisplayName(String pDisplayName) { mDisplayName = pDisplayName; }

  // Property: Type
  Class mType;
  public Class getType() { return mType; }

  // Property: MultiValued
  boolean mMultiValued;
  public boolean isMultiValued() { return mMultiValued; }

  // Property: AllowedValues
  String[] mAllowedValues;
  public String[] getAllowedValues() { return mAllowedValues; }

  // Property: ComparisonItems
  Item[] mComparisonItems;
  public Item[] getComparisonItems() { return mComparisonItems; }
  public void setComparisonItems(Item[] pComparisonItems) { mComparisonItems = pComparisonItems; }

  // Property: PropertyEditor
  PropertyEditor mPropertyEditor;
  public PropertyEditor getPropertyEditor() { return mPropertyEditor; }
  public void setPropertyEditor(PropertyEditor pPropertyEditor) { mPropertyEditor = pPropertyEditor; }

  //===============================================================================
  // constructors

  /**
   * Creates a new attribute with the given name.
   * Sets all attributes to default values except for name.
   *
   * @param pName the name of this attribute
   */
  public Attribute(String pName) {
    mName = pName;
  }

  /**
   * Creates a new attribute with the given parameters.
   *
   * @param pName the attribute's name that will be used to reference this attribute
   * @param pDisplayName the attribute's translated display name that will appear in the UI
   * @param pType the attribute's data type
   * @param pMultiValued true if this attribute represents a collection of like items
   * @param pAllowedValues an optional list of allowed values
   *
   */
  public Attribute(String pName, String pDisplayName, Class pType, boolean pMultiValued, String[] pAllowedValues) {
    mName = pName;
    mDisplayName = pDisplayName;
    mType = pType;
    mMultiValued = pMultiValued;
    mAllowedValues = pAllowedValues;
  }

  /**
   * Creates a new attribute from the given dynamic property descriptor.
   *
   * @param pPropertyDescriptor the dynamic property descriptor
   *
   */
  public Attribute(DynamicPropertyDescriptor pPropertyDescriptor) {
    mName = pPropertyDescriptor.getName();
    mDisplayName = pPropertyDescriptor.getDisplayName();
    // This call's result is thrown away. The type actually stored is chosen just below.
    pPropertyDescriptor.getPropertyType();
    mMultiValued = pPropertyDescriptor.isMultiValued();
    // A multi-valued property takes its component type as its type, so comparisons and editors
    // work on one element rather than on the whole collection.
    if (mMultiValued) {
      mType = pPropertyDescriptor.getComponentPropertyType();
    }
    else {
      mType = pPropertyDescriptor.getPropertyType();
    }
    // Allowed values come from the editor's tags. A property with no locale editor is left with
    // null allowed values.
    mPropertyEditor = pPropertyDescriptor.createLocalePropertyEditor();
    if (mPropertyEditor != null) {
      mAllowedValues = mPropertyEditor.getTags();
    }

    // Only multi-valued attributes fall back to a general editor looked up by element type. A
    // single-valued attribute without a locale editor keeps a null editor.
    if ((mPropertyEditor == null) && isMultiValued()) {
      mPropertyEditor = LocalePropertyEditorManager.getPropertyEditor(getType());
    }
  }

  //===============================================================================
  // public methods

  /**
   * Returns true if the given object is an Attribute whose name matches this object.
   * @param obj the object to compare to
   */
  public boolean equals(Object obj) {
    // Equality uses the name alone, so two attributes with different types or display names still
    // count as equal. A null name throws here, and also in hashCode.
    if ((obj instanceof Attribute) &&
        getName().equals(((Attribute)obj).getName()))
      return true;

    return false;
  }

  /**
   * Returns the hash code for this object, which is the name's hash code.
   */
  public int hashCode() {
     // This must stay consistent with equals, which also uses only the name.
     return getName().hashCode();
  }
}
