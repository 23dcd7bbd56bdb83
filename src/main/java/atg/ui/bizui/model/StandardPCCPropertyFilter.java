package atg.ui.bizui.model;

import atg.beans.DynamicPropertyDescriptor;
import atg.ui.common.model.StandardPropertyFilter;

import java.beans.PropertyDescriptor;

/**
 * This class expands the default StandardPropertyFilter class to
 * add functionality specific to PCC.
 */
public class StandardPCCPropertyFilter
  extends StandardPropertyFilter {

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/model/StandardPCCPropertyFilter.java#3 $$Change: 1174377 $";

  /**
    a flag that can be used to make the filter hide read-only properties
   */
  boolean mHideReadOnly = false; // false by default

  
  // ********** CONSTRUCTOR **********

  public StandardPCCPropertyFilter() {
  }
  public StandardPCCPropertyFilter(boolean pExpert) {
    super(pExpert);
  }


  // ********** PUBLIC METHODS **********

  public void setHideReadOnly( boolean pBool )
  {
    mHideReadOnly = pBool;
  }

  /**
   * Override the superclass implementation to check for the
   * "PCCexpert" key to identify whether this property is expert
   * to PCC.
   */
  public boolean acceptProperty(PropertyDescriptor pd) {
    boolean isPCCexpert = false;
    // The PCCexpert attribute is checked only while expert properties are hidden. It must be a
    // String, and "true" in any letter case hides the property.
    if (!showExpert()) {
      String pccExpert = (String)(pd.getValue("PCCexpert"));
      isPCCexpert = ( pccExpert!=null && pccExpert.equalsIgnoreCase("true") );
    }
    boolean isWritable = pd.getWriteMethod() != null;

    // A property passes only if the base filter accepts it, it is not PCC-expert, and, when
    // read-only hiding is on, it has a write method.
    return super.acceptProperty(pd)
          && !isPCCexpert
          && (!mHideReadOnly || isWritable);
  }

  public boolean acceptProperty( DynamicPropertyDescriptor dpd ) {
    boolean isPCCexpert = false;
    if (!showExpert()) {
      String pccExpert = (String)(dpd.getValue("PCCexpert"));
      isPCCexpert = ( pccExpert!=null && pccExpert.equalsIgnoreCase("true") );
    }
    boolean isWritable = dpd.isWritable();

    return super.acceptProperty(dpd)
           && !isPCCexpert
           && (!mHideReadOnly || isWritable);

  }
  

} // StandardPCCPropertyFilter
