package atg.userprofiling.address;

import atg.core.util.StringUtils;
import atg.nucleus.logging.ApplicationLoggingImpl;
import atg.service.dynamo.LangLicense;

import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * An extremely simple form of nickname generation. The nickname is taken from
 * the AddressMetaInfo params under nicknameParamsKey; if it is blank or already
 * taken, the nickname prefix (looked up in the resource bundle under
 * nicknamePrefixKey) followed by an integer is used instead.
 *
 * @see atg.userprofiling.address.AddressMetaInfo
 * @see atg.userprofiling.address.AddressNicknameGenerator
 */
public class DefaultNicknameGenerator
  extends ApplicationLoggingImpl
  implements AddressNicknameGenerator {
  
   public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/address/DefaultNicknameGenerator.java#3 $$Change: 1174377 $";

  /**
   * A resource bundle we hold onto for our lifetime
   */
  public static final String MY_RESOURCE_NAME = "atg.userprofiling.address.Resources";
  /**
   * Loaded once per class with the licensed default locale; every instance shares this bundle.
   */
  private static ResourceBundle sResourceBundle = ResourceBundle.getBundle(MY_RESOURCE_NAME,
                                                                           LangLicense.getLicensedDefault());
  
  
  /**
   * @param pKey - the key into the AddressMetaInfo.getParams() to look up the nickname
   * if null/empty or if its already taken it will return nicknamePrefix + integer
   */
  public void setNicknameParamsKey(String pKey) {
    mNicknameParamsKey = pKey;
  }

  public String getNicknameParamsKey() {
    return mNicknameParamsKey;
  }
  private String mNicknameParamsKey = "nickname";

  
  /**
   * The key in the resource bundle of the nickname prefix.
   * @return a <code>String</code> value
   */
  public String getNicknamePrefixKey() {
    return mNicknamePrefixKey;
  }
  
  /**
   * @param pNicknamePrefixKey - the key in the resource bundle where we'll look for the
   * nickname prefix
   */
  public void setNicknamePrefixKey(String pNicknamePrefixKey) {
    mNicknamePrefixKey = pNicknamePrefixKey;
  }
  private String mNicknamePrefixKey = "addressPrefix";


  /**
   * '<code>getNickname</code>' method
   *
   * @param pMetaInfo an <code>AddressMetaInfo</code> value
   * @param pExisting a <code>Set</code> value of existing nicknames
   * @return a <code>String</code> value represending the generated nickname
   * @exception AddressBookException if an error occurs
   */
  public String getNickname(AddressMetaInfo pMetaInfo, Set<String> pExisting)
    throws AddressBookException {
    // A missing or blank param falls through to a generated name, as does one already in
    // pExisting.
    String nick = (String)pMetaInfo.getParams().get(getNicknameParamsKey());
    if (isLoggingDebug()) {
      logDebug("The nickname in the address is :" + nick);
    }
    int ii = 1;
    // Tries prefix1, prefix2, ... until an unused one is found; e.g. with "Address1" and
    // "Address2" taken and prefix "Address", the result is "Address3".
    while (StringUtils.isBlank(nick) || pExisting.contains(nick)) {
      nick = getNicknamePrefix() + ii;
      ii++;
    }
    if (isLoggingDebug()) {
      logDebug("The nickname generated is :" + nick);
    }
    return nick;
  }

  
  /**
   * Obtain the nickname prefix, first checking in the local bundle.
   * @see #getNicknamePrefixKey
   * @return the nickname prefix, or the prefix key itself if it isn't in the bundle.
   */
  public String getNicknamePrefix() {
    if (!StringUtils.isBlank(getNicknamePrefixKey())) {
      try {
        // Falls back to the raw key on a missing resource, so nicknames still generate, just using
        // the key text as prefix.
        return sResourceBundle.getString(getNicknamePrefixKey());
      } catch (MissingResourceException e) {
        Object [] args = { getNicknamePrefixKey() };
        if(isLoggingError()) {
          logError(e); 
        }
      }
    }
    return getNicknamePrefixKey();
  }

}
