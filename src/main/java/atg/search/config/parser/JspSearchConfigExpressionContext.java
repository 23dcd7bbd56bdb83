package atg.search.config.parser;

import atg.beans.DynamicBeanDescriptor;
import atg.beans.DynamicBeanInfo;
import atg.beans.DynamicPropertyDescriptor;
import atg.beans.SimpleDynamicBeanInfo;
import atg.beans.TaggedPropertyEditor;
import atg.core.i18n.MultiBundleFormatter;
import atg.repository.search.MetaPropertiesHelper;
import atg.repository.search.MetaProperty;
import atg.web.expreditor.targeting.JspTargetingExpressionContext;

import java.beans.IntrospectionException;
import java.beans.PropertyEditor;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Extends {@link JspTargetingExpressionContext} to handle the indexed bean info
 * dynamically against the search index. Also, we'll provide typing hints so that the
 * TokenConstruct element has frills to be enabled.
 **/
public class JspSearchConfigExpressionContext extends JspTargetingExpressionContext {
  //-------------------------------------
  // Constants
  //-------------------------------------
  /** Class version string. */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/search/config/parser/JspSearchConfigExpressionContext.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // Property: MetaPropertiesHelper
  //-------------------------------------
  private MetaPropertiesHelper mMetaPropertiesHelper;

  public MetaPropertiesHelper getMetaPropertiesHelper() {
    return mMetaPropertiesHelper;
  }

  public void setMetaPropertiesHelper(MetaPropertiesHelper pMetaPropertiesHelper) {
    mMetaPropertiesHelper = pMetaPropertiesHelper;
  }

  //-------------------------------------
  // Property: MultiBundleFormatter
  //-------------------------------------
  private MultiBundleFormatter mMultiBundleFormatter;

  /**
   * Inject the MultiBundleFormatter to format {@link PropertyEditor}s.
   */
  public void setMultiBundleFormatter(MultiBundleFormatter pMultiBundleFormatter) {
    mMultiBundleFormatter = pMultiBundleFormatter;
  }

  public MultiBundleFormatter getMultiBundleFormatter() {
    return mMultiBundleFormatter;
  }
  
  @Override
  public DynamicBeanInfo getBeanInfo(String pPath) throws IllegalArgumentException, SecurityException,
      IntrospectionException {
    DynamicBeanInfo retval = null;

    // Only the path "indexed" is resolved here; every other path yields null rather than deferring
    // to the superclass.
    if ("indexed".equals(pPath)) {
      retval = getMergedIndexedBeanInfo();
    }
    return retval;
  }
  
  @Override
  public String getBeanDescription(String pPath) {
    // The path itself serves as the description, so no resource bundle lookup is needed for these
    // beans.
    return pPath;
  }

  private DynamicBeanInfo mMergedIndexedBeanInfo;
 
  /**
   * @return the merged indexed BeanInfo from the entire search index.
   */
  public DynamicBeanInfo getMergedIndexedBeanInfo() {
    // Built once on first use and cached for the life of this context; later changes to the index
    // properties are not seen. The check is not synchronized, so concurrent first calls may each
    // build an instance and the last write wins.
    if (mMergedIndexedBeanInfo == null) {
      mMergedIndexedBeanInfo = makeIndexedBeanInfo();
    }

    return mMergedIndexedBeanInfo;
  }
 
  /**
   * Makes the indexed bean info from the search index meta properties.
   */
  private DynamicBeanInfo makeIndexedBeanInfo() {
    MetaPropertiesHelper helper = getMetaPropertiesHelper();
    // Requires the MetaPropertiesHelper to be injected first, or this fails with a
    // NullPointerException on first access.
    return new TypedDynamicBeanInfo(helper.getPropertyBeanInfo(), mMultiBundleFormatter);
  }

  /**
   * Marks the DynamicBeanInfo as a bean that can be used in the search config expression editor.
   * Specifically, this dynamically inserted DynamicBeanInfo (made from search index
   * DocLevel and ChildLevel properties) simply doesn't have the resource key so that
   * we don't have to resource bundle these property display names. 
   */
  public static class TypedDynamicBeanInfo extends SimpleDynamicBeanInfo {
    //-------------------------------------
    // Constants
    //-------------------------------------
    /** Class version string. */
    public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/search/config/parser/JspSearchConfigExpressionContext.java#3 $$Change: 1174377 $";
  
    //-------------------------------------
    // Instance Variables
    //-------------------------------------
    /** The bean descriptor. */
    private DynamicBeanDescriptor dbd;
    /** The property descriptors. */
    private Map dpdMap;
    /** The MultiBundleFormatter. */
    private MultiBundleFormatter mMultiBundleFormatter;
   
    /**
     * Constructor. A {@link MetaProperty} whose value is a {@link Boolean}
     * will be wrapped with a {@link BooleanPropertyDescriptorAdapter}. All
     * others will be recycled.
     * 
     * @param dbi the {@link DynamicBeanInfo} to refine.
     * @param pMultiBundleFormatter the multi bundle formatter.
     */
    protected TypedDynamicBeanInfo(final DynamicBeanInfo dbi, MultiBundleFormatter pMultiBundleFormatter) {
      // The bean descriptor is reused from the source bean info unchanged; only the property
      // descriptors are filtered.
      this.dbd = dbi.getBeanDescriptor();
      mMultiBundleFormatter = pMultiBundleFormatter;
      
      dpdMap = new HashMap();
      DynamicPropertyDescriptor[] dpds = dbi.getPropertyDescriptors();
      // Walks the array from the end; order does not matter because results go into a map keyed by
      // name, and a later duplicate name replaces an earlier one.
      int i = dpds.length;
      while (--i >= 0) {
        DynamicPropertyDescriptor dpd = dpds[i];
        Class propertyType = dpd.getPropertyType();
        // Properties of any type outside the refinable set are dropped entirely, so they never
        // appear in the expression editor.
        if(canRefineOnType(propertyType)) {
          DynamicPropertyDescriptor dest = dpd;
          if (propertyType.equals(Boolean.class)) {
            // The cast assumes every Boolean-typed descriptor from the helper is a MetaProperty;
            // any other descriptor type would throw ClassCastException.
            dest = new BooleanPropertyDescriptorAdapter((MetaProperty)dpd, mMultiBundleFormatter);
          }
          
          // Make all visible (that come from here).
          dest.setHidden(false);
          // This mutates the shared descriptors from the source bean info for every non-Boolean
          // type, since they are stored as is rather than copied.
          dest.setExpert(false);
          dpdMap.put(dest.getName(), dest);
        }
      }
    }
    
    /**
     * @return the bean descriptor.
     */
    public DynamicBeanDescriptor getBeanDescriptor() {
      return dbd;
    }
  
    /**
     * @return the property descriptors.
     */
    public DynamicPropertyDescriptor[] getPropertyDescriptors() {
      // Array order follows HashMap iteration, so callers must not rely on any stable ordering.
      DynamicPropertyDescriptor[] dpds = new DynamicPropertyDescriptor[dpdMap.size()];
      dpdMap.values().toArray(dpds);
      return dpds;
    }
    
    /**
     * @return the property names.
     */
    public String[] getPropertyNames() {
      // Names come from the map keys, so they match getPropertyDescriptors one to one but not
      // necessarily in the same order.
      String[] propNames = new String[dpdMap.size()];
      dpdMap.keySet().toArray(propNames);
      return propNames;
    }

    /**
     * Get the property descriptor for the specified property name.
     */
    public DynamicPropertyDescriptor getPropertyDescriptor(String pPropertyName) {
      // Returns null for any name that was filtered out or is unknown.
      return (DynamicPropertyDescriptor)dpdMap.get(pPropertyName);
    }
    
    /**
     * Answers whether this class will refine on the specified type.
     * 
     * @param pType the type to test.
     * @return the answer.
     */
    protected boolean canRefineOnType(Class pType) {
      // Exact class match only: primitive types and subclasses are not refinable. For example,
      // int.class is rejected while Integer.class is accepted.
      return
        pType.equals(String.class) ||
        pType.equals(Integer.class) ||
        pType.equals(Long.class) ||
        pType.equals(Float.class) ||
        pType.equals(Double.class) ||
        pType.equals(Timestamp.class) ||
        pType.equals(Boolean.class);
    }
  }
  
  /**
   * Copies a MetaProperty so that its editor offers a localized true/false choice instead of free
   * text.
   */
  public static class BooleanPropertyDescriptorAdapter extends MetaProperty {
  //-------------------------------------
  // Constants
  //-------------------------------------
  /** Class version string. */
  public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/search/config/parser/JspSearchConfigExpressionContext.java#3 $$Change: 1174377 $";
  
  private MultiBundleFormatter mMultiBundleFormatter;
  
    /**
     * @param pMetaProperty
     */
    public BooleanPropertyDescriptorAdapter(final MetaProperty pMetaProperty, MultiBundleFormatter pMultiBundleFormatter) {
      // Each setter below copies one more attribute from the source; a new MetaProperty attribute
      // not listed here would be lost on Boolean properties.
      super(pMetaProperty, pMetaProperty.getTypeString());
      setDisplayNameResource(pMetaProperty.getDisplayNameResource());
      setMetaPropertyFormatter(pMetaProperty.getMetaPropertyFormatter());
      setComponentPropertyType(pMetaProperty.getComponentPropertyType());
      setMetaPropertyValueFormatter(pMetaProperty.getMetaPropertyValueFormatter());
      setOutputName(pMetaProperty.getOutputName());
      setRankedDynamically(pMetaProperty.isRankedDynamically());
      setParentPropertyDescriptors(pMetaProperty.getParentPropertyDescriptors());
      // The formatter must be non-null before createLocalePropertyEditor is called.
      mMultiBundleFormatter = pMultiBundleFormatter;
    }
    
    /** Creates a property editor offering localized true/false choices mapped to "1" and "0".
     */
    public PropertyEditor createLocalePropertyEditor(Locale pLocale) {
    	// The locale argument is unused; labels come from the injected formatter. Tags map to "1"
    	// and "0", so the stored value is numeric, not "true" or "false".
    	return new TaggedPropertyEditor(new String[]{mMultiBundleFormatter.format("booleanPropertyDescriptorAdapter.true"), mMultiBundleFormatter.format("booleanPropertyDescriptorAdapter.false")}, new String[]{"1", "0"});
    }
  }
}
