package atg.ui.targeting.targeters.registry;

import atg.naming.NameResolver;
import atg.nucleus.ConfigurationConstant;
import atg.nucleus.ConfigurationState;
import atg.ui.bizui.dcteditor.ConfigUtils;
import atg.ui.bizui.dcteditor.DCTModelException;
import atg.ui.targeting.common.registry.RuleComponentDescriptor;

/**
 * The targeters and repository targeters each have a Sort-by property and an
 * Impression Limit property that need to be available to the browser. The
 * ContentTargeterDescriptor makes that possible by adding those two properties
 * to the RuleComponentDescriptor.
 *
 */
public class ContentTargeterDescriptor extends RuleComponentDescriptor
{
  //------------------------------------
  /**
   * Class version string
   */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/targeting/targeters/registry/ContentTargeterDescriptor.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // member variables
  //-------------------------------------

  private String mSortBy;
  /**
   * Left at 0 when the impressionLimit lookup fails or is skipped.
   */
  private int mImpressionLimit;

  //-------------------------------------
  // Constructors
  //-------------------------------------

  public ContentTargeterDescriptor(
    ConfigurationState pState, String pRelativePath, String pComponentPath, String pDesc, NameResolver pNameResolver) 
  {
    super(pState, pRelativePath, pComponentPath, pDesc, pNameResolver);
    // Both lookups share one try block, so a DCTModelException on "sortBy" also skips the limit
    // lookup. The exception is swallowed and the fields keep their defaults: mSortBy null and
    // mImpressionLimit 0.
    try {
      //--------------------------------
      //get the sort order
      //--------------------------------

      ConfigurationConstant sortConfig = ConfigUtils.getConstant(pState, "sortBy");
      // The cast assumes the configured constant is a String; any other type throws
      // ClassCastException out of the constructor.
      mSortBy =  (String) sortConfig.getConstantValue();
      //--------------------------------
      //get the limit
      //--------------------------------

      ConfigurationConstant limitConfig = ConfigUtils.getConstant(pState, "impressionLimit");
      // The limit must be stored as an Integer. A null constant value makes intValue() throw
      // NullPointerException, which the catch does not handle.
      mImpressionLimit =  ((Integer) limitConfig.getConstantValue()).intValue();
    } catch (DCTModelException dcte) {
    }
  }

  //-------------------------------------
  // property: SortBy
  //-------------------------------------

  public String getSortBy() 
  {
    return mSortBy;
  }

  //-------------------------------------
  // property: ImpressionLimit
  //-------------------------------------

  public int getImpressionLimit()
  {
    return mImpressionLimit;
  }
}
