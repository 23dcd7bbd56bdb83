/*
 * Checks addresses against configured property-name lists: the displayed list decides whether an
 * address is blank, and the required list decides whether it is valid. Values are read by name
 * through DynamicBeans into a name-to-value map, and getInvalidPropertyValues then drops every
 * entry that passes isValidProperty, which by default means non-blank. postPopulateAddressBook
 * sets blank and valid flags on each meta info in a populated book, while validate reports each
 * failing required property to the address book as a localized error. The ignoreUnknownProperties
 * flag decides whether a property the address lacks raises an exception or is logged and skipped.
 */
package atg.userprofiling.address;

import atg.beans.DynamicBeans;
import atg.beans.PropertyNotFoundException;
import atg.core.util.Address;
import atg.core.util.ResourceUtils;
import atg.core.util.StringUtils;
import atg.repository.MutableRepositoryItem;
import atg.servlet.ServletUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

//--------------------------------------------------------------------------------
public class SimpleAddressValidator
  extends EmptyAddressReferenceManager
  implements AddressValidator
{
  //-------------------------------------
  /** Class version string. */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/address/SimpleAddressValidator.java#3 $$Change: 1174377 $";


  //-------------------------------------
  /* Resource bundle */
  private static final String RESOURCE_BUNDLE = "atg.userprofiling.address.Resources";

  // Validation
  private String[]  mDisplayedAddressPropertyNames;
  /**
   * When null, validateObject accepts any address, and postPopulateAddressBook marks any non-blank
   * address valid because the invalid map comes back empty.
   */
  private String[]  mRequiredAddressPropertyNames;
  /**
   * When true, a configured name the address lacks is logged and left out of the value map instead
   * of raising PropertyNotFoundException.
   */
  private boolean mIgnoreUnknownProperties = false;

  //---------------------------------------------------------------------------
  public SimpleAddressValidator() {}

  //---------------------------------------------------------------------------
  public void setRequiredAddressPropertyNames(String[] pPropertyNames) { mRequiredAddressPropertyNames = pPropertyNames; }
  public String[] getRequiredAddressPropertyNames() { return mRequiredAddressPropertyNames; }

  //---------------------------------------------------------------------------
  public void setDisplayedAddressPropertyNames(String[] pPropertyNames) { mDisplayedAddressPropertyNames = pPropertyNames; }
  public String[] getDisplayedAddressPropertyNames() { return mDisplayedAddressPropertyNames; }

  //---------------------------------------------------------------------------
  public void setIgnoreUnknownProperties(boolean pIgnore) { mIgnoreUnknownProperties = pIgnore; }
  public boolean isIgnoreUnknownProperties() { return mIgnoreUnknownProperties; }


  @Override
  public void postPopulateAddressBook(AddressBook pAddressBook) throws AddressBookException {

    // Blank is computed before validity because a blank address is never valid. Example: displayed
    // {city, zip}, required {zip}, city "Paris", zip "  ": not blank, invalid map {zip}, so valid
    // is false.
    for (AddressMetaInfo ami : pAddressBook.getAddressMetaInfos().values()) {
      try {
        ami.setBlank(isBlank(ami));
        ami.setValid(! ami.isBlank() && 
                     getInvalidPropertyValues(ami, 
                                              ami.getAddress(), 
                                              getRequiredAddressPropertyNames(), 
                                              isIgnoreUnknownProperties()).size() == 0);
      } catch (PropertyNotFoundException pnfe) {
        // The first unknown property stops the loop, so entries already visited keep their new
        // flags and later ones keep their old ones.
        throw new AddressBookException("Address Property Not Found", pnfe);
      }
    }
  }

  //-------------------------------------
  /**
   * Validate an address
   */
  @Override
  public boolean validate(AddressMetaInfo pMetaInfo, Address pAddress) throws AddressBookException {
    // Both overloads share one path because DynamicBeans reads properties from either a bean or a
    // repository item.
    return validateObject(pMetaInfo, pAddress);
  }

  //-------------------------------------
  /**
   * Validate an address
   */
  @Override
  public boolean validate(AddressMetaInfo pMetaInfo, MutableRepositoryItem pAddress) throws AddressBookException {
    return validateObject(pMetaInfo, pAddress);
  }

  //-------------------------------------
  protected ResourceBundle getResourceBundle() {
    // The bundle follows the current request's user locale, so the same address can yield messages
    // in different languages.
    return ResourceUtils.getBundle(RESOURCE_BUNDLE, ServletUtil.getUserLocale() );
  }
  
  //-------------------------------------
  protected boolean validateObject(AddressMetaInfo pMetaInfo, Object pAddress) throws AddressBookException {
    boolean ok = true;
    // With no required names configured nothing is read and the address is accepted.
    if (getRequiredAddressPropertyNames() != null) {
      try {
        Map<String, Object> pvals = getInvalidPropertyValues(pMetaInfo, 
                                                             pAddress, 
                                                             getRequiredAddressPropertyNames(), 
                                                             isIgnoreUnknownProperties());
        // One error is reported per failing property, so the book learns of every missing field
        // rather than only the first.
        for (Map.Entry<String, Object> ee : pvals.entrySet()) {
          pMetaInfo.getAddressBook().validationError(pMetaInfo, 
                                                     ee.getKey(), 
                                                     ResourceUtils.getMsgResource(
                                                      "validation.requiredValue", 
                                                      "",
                                                      getResourceBundle(),
                                                      ee.getKey(),
                                                      ee.getKey()), 
                                                      null);
          ok = false;
        }
      } catch (PropertyNotFoundException pnfe) {
        // Any exception arises before errors are reported, so when unknown properties are ignored
        // the method logs and returns true.
        if (! isIgnoreUnknownProperties()) {
          throw new AddressBookException("Address property not found", pnfe);
        }
        if (isLoggingWarning()) {
          logWarning("Address property not found", pnfe);
        }
      }
    }
    return ok;
  }

  //---------------------------------------------------------------------------
  /**
   * Address has no populated values
   **/
  public boolean isBlank(AddressMetaInfo pMetaInfo) throws PropertyNotFoundException {
    // Blankness uses the displayed names, not the required ones; with no displayed names the map
    // is empty and every address counts as blank.
    Map<String, Object> pvals = getPropertyValues(pMetaInfo, 
                                                  pMetaInfo.getAddress(), 
                                                  getDisplayedAddressPropertyNames(), 
                                                  isIgnoreUnknownProperties());
    for (Map.Entry<String, Object> me : pvals.entrySet()) {
      if (! isBlank(pMetaInfo, pMetaInfo.getAddress(), me.getKey(), me.getValue())) {
        return false;
      }
    }
    return true;
  }

  //---------------------------------------------------------------------------
  /**
   * Individual address property is blank
   **/
  protected boolean isBlank(AddressMetaInfo pMetaInfo,
                            Object pAddress, 
                            String pPropertyName, 
                            Object pPrpoertyValue)
  {
    // A value is blank only if it is null or its text is blank, so a number such as 0 counts as
    // populated because its text is "0".
    return pPrpoertyValue == null ||
      StringUtils.isBlank(pPrpoertyValue.toString());
  }

  //-----------------------------------------
  /**
   * Property value is valid
   */
  protected boolean isValidProperty(AddressMetaInfo pMetaInfo,
                                    Object pAddress, 
                                    String pPropertyName, 
                                    Object pPropertyValue) 
  {
    // Subclasses can override this or the blank check to change what counts as invalid; the
    // default treats any populated value as valid.
    return ! isBlank(pMetaInfo, pAddress, pPropertyName, pPropertyValue);
  }

  //-------------------------------------
  protected Map<String, Object> getInvalidPropertyValues(
                                  AddressMetaInfo pMetaInfo, 
                                  Object pAddress,
                                  String[] pPropertyNames,
                                  boolean pIgnoreUnknownProperties) 
    throws PropertyNotFoundException 
  {
    // Get a map of all property values, then remove the valid ones
    Map<String, Object> pvals = getPropertyValues(pMetaInfo, 
                                                  pAddress,
                                                  pPropertyNames,
                                                  pIgnoreUnknownProperties);
    Set<Map.Entry<String, Object>> entries = pvals.entrySet();
    // Removing through the iterator deletes from the map itself without a
    // ConcurrentModificationException, leaving only the invalid entries.
    for (Iterator<Map.Entry<String, Object>> ii = entries.iterator();ii.hasNext();) {
      Map.Entry<String, Object> me = ii.next();
      if (isValidProperty(pMetaInfo, pAddress, me.getKey(), me.getValue())) {
        ii.remove();
      }
      else if (isLoggingDebug()) {
        // The string concatenation is built only when debug logging is on.
        logDebug(" Property: " + me.getKey() + " == " + me.getValue() + " is invalid");
      }
    }
    return pvals;
  }

  //---------------------------------------------------------------------------
  protected Map<String, Object> getPropertyValues(AddressMetaInfo pMetaInfo, 
                                                  Object pAddress, 
                                                  String[] pPropertyNames,
                                                  boolean pIgnoreUnknownProperties) 
    throws PropertyNotFoundException 
  {
    // A HashMap means the order in which errors are reported does not follow the configured order
    // of names.
    HashMap<String, Object> result = new HashMap<String, Object>();
    // With no property names given, nothing is read at all and an empty map is returned.
    if (pPropertyNames != null) {
      for (String propertyName : pPropertyNames) {        
        try {
          // A name listed twice collapses into one entry, so it is checked and reported only once.
          result.put(propertyName, DynamicBeans.getPropertyValue(pAddress, propertyName));
        } catch (PropertyNotFoundException pnfe) {
          if (! pIgnoreUnknownProperties) {
            // Rethrowing discards the partial map, so callers see either every configured value or
            // an exception.
            throw pnfe;
          }
          else if (isLoggingWarning()) {
            logWarning("Configuration error: no such address property: " + propertyName, pnfe);
          }          
        }
      }  // for ...
    }
    return result;
  }

  //---------------------------------------------------------------------------
}  // SimpleAddressValidator
