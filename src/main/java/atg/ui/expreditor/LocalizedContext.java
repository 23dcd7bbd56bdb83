package atg.ui.expreditor;

import java.beans.PropertyEditor;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Defines the section of ServletContext and ExpressionContext used for 
 * localization.
 * 
 */
public interface LocalizedContext
{
  
    /**
     * Covers property editors and message bundles by locale. The no-argument bundle method uses
     * the context's default locale; the others take a resource name, a locale or both.
     */
    public static String CLASS_VERSION = 
        "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/LocalizedContext.java#3 $$Change: 1174377 $";

  // methods for getting locale-specific property editors and resources
  
  /**
   * gets a property editor for a particular class type.
   */
  public PropertyEditor getLocalizedPropertyEditor(ClassType pType);
  
  /**
   * gets the default locale-specific msg resources
   */
  public ResourceBundle getLocalizedResourceBundle();
  
  /**
   * gets a locale-specific msg resource bundle for the specified locale
   */
  public ResourceBundle getLocalizedResourceBundle(Locale pLocale);
  
  /**
   * gets the default locale-specific msg resources given the name of the resources.
   */
  public ResourceBundle getLocalizedResourceBundle(String pResourceName);
  
  /**
   * 
   * gets a locale-specific msg resource bundle given the name of the resources and
   * for the specified locale.
   */
  public ResourceBundle getLocalizedResourceBundle(String pResourceName,
                                                   Locale pLocale);
}
