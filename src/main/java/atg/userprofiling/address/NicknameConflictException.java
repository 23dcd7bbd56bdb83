package atg.userprofiling.address;

//-------------------------------------------------------------
/**
 * This exception is used when an address nickname proves to be
 * in conflict with one that already exists in the address book.
 *<p>
 *
 */
public class NicknameConflictException
  extends AddressBookException
{
  /** Class version string. */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/address/NicknameConflictException.java#3 $$Change: 1174377 $";


  private String mNickname;

  /**
   * Carries the clashing nickname so the caller can report or replace it without parsing the
   * message.
   */
  public NicknameConflictException(String pMessage, String pNickname) {
    super(pMessage);
    mNickname = pNickname;
  }
  
  public String getNickname() { return mNickname; }

} // NicknameConflictException
