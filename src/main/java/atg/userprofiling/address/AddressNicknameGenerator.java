package atg.userprofiling.address;

import java.util.Set;

/**
 * AddressNicknameGenerator implements a mechanism for creating
 * and returning nicknames for an address.  The intent is to
 * place the application logic for nickname generation within the
 * generator and allow a utility to fetch the nickname value during
 * controlled execution.
 * <P>
 *
 */
public interface AddressNicknameGenerator {
  /**
   * Implementations get the nicknames already in use, so a new nickname can avoid clashing with
   * them.
   */
  public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/address/AddressNicknameGenerator.java#3 $$Change: 1174377 $";

    /**
     * Get a nickname for a given address.
     * 
     * @param pInfo the AddressMetaInfo which contains the 
     * address without a nickname.
     * @param pNicknames a set of existing nicknames
     * @return a nickname
     * @throws AddressBookException
     */
    public String getNickname(AddressMetaInfo pInfo,
                              Set<String> pNicknames) throws AddressBookException;
}
