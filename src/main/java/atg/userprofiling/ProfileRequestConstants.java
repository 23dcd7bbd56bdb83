package atg.userprofiling;

/**
 *
 * Interface definition for general constants used by profiling services
 *
 */
public interface ProfileRequestConstants {
 //---------------------------------------------------------------------------
  /* constants */
  
  /**
   * The version number of the source file this class was compiled from.
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/ProfileRequestConstants.java#3 $$Change: 1174377 $" ;

  /**
   * ProfileRequest.extractId looks up the profile id under this name in URL, query and post
   * parameters.
   */
  public static final String PROFILE_PARAMETER_NAME = "DYN_USER_ID" ;
  public static final String PROFILE_VERFICATION_PARAMETER_NAME = "DYN_USER_CONFIRM" ;

} // ProfileRequestConstants
