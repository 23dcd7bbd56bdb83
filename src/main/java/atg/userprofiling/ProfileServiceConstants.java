/*
 * Shared names and messages for the profile services: algorithm markers, a null sentinel string,
 * default component paths, request parameter names in both String and ParameterName form, two
 * attribute names, and message texts. Each message constant is read from the resource bundle
 * through ProfileServiceUtils.getStringResource when the interface is initialized. A missing key
 * therefore throws during that initialization, which surfaces as ExceptionInInitializerError and
 * leaves the interface unusable. The other String fields are compile-time literals.
 */
package atg.userprofiling;

import atg.nucleus.naming.ParameterName;

public abstract interface ProfileServiceConstants
{
  public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/ProfileServiceConstants.java#3 $$Change: 1174377 $";

  /**
   * Plain literals are inlined where they are used, so reading them does not trigger interface
   * initialization. The ParameterName and message fields below do trigger it.
   */
  public static final String DYNAMIC_ALGORITHM_INDICATOR = "dynamic";
  public static final String DYNAMIC_ALGORITHM_METHOD = "getAlgorithm";

  public static final String DEFAULT_LOGIN_PROFILE_TYPE = "user";

  /**
   * Compare with equals. Being a compile-time constant, this literal is interned, but a string
   * built at run time with the same text is a different object.
   */
  public static final String NULL_SENTINEL = "NULL::VALUE";

  /**
   * Absolute component paths, each starting at the namespace root with /atg.
   */
  public static final String DEFAULT_PROFILE_TOOLS_PATH = "/atg/userprofiling/ProfileTools";
  public static final String DEFAULT_PROFILE_PATH = "/atg/userprofiling/Profile";
  public static final String DEFAULT_USER_PATH = "/atg/dynamo/security/User";

  public static final String DEFAULT_REQUEST_LOCALE_PATH = "/atg/dynamo/servlet/RequestLocale";

  /**
   * Raw request parameter names, each prefixed with ws.
   */
  public static final String LOGIN_PARAM = "wsLogin";
  public static final String PASSWORD_PARAM = "wsPassword";
  public static final String NEW_PASSWORD_PARAM = "wsNewPassword";
  public static final String HASHKEY_PARAM = "wsHashKey";
  public static final String LOGOUT_ID_PARAM = "wsLogoutId";
  public static final String XML_ITEM_PARAM = "wsXMLItem";
  public static final String UPDATE_EVENT_PARAM = "wsUpdateEvent";
  public static final String CREATE_ID_PARAM = "wsCreateId";
  public static final String UPDATE_ID_PARAM = "wsUpdateId";
  public static final String MATCH_PROP_PARAM = "wsMatchProperties";
  public static final String OPERATION_END_PARAM = "wsOperationEnd";
  public static final String PUSH_REALM_PARAM = "wsPushRealm";
  public static final String PUSH_SITE_PARAM = "wsPushSite";

  /**
   * Each ParameterName is built from a literal that repeats the matching String constant above
   * rather than referring to it. Renaming a parameter means changing both fields.
   */
  public static final ParameterName LOGIN_PARAM_NAME = ParameterName.getParameterName("wsLogin");
  public static final ParameterName PASSWORD_PARAM_NAME = ParameterName.getParameterName("wsPassword");
  public static final ParameterName NEW_PASSWORD_PARAM_NAME = ParameterName.getParameterName("wsNewPassword");
  public static final ParameterName HASHKEY_PARAM_NAME = ParameterName.getParameterName("wsHashKey");
  public static final ParameterName LOGOUT_ID_PARAM_NAME = ParameterName.getParameterName("wsLogoutId");
  public static final ParameterName XML_ITEM_PARAM_NAME = ParameterName.getParameterName("wsXMLItem");
  public static final ParameterName UPDATE_EVENT_PARAM_NAME = ParameterName.getParameterName("wsUpdateEvent");
  public static final ParameterName CREATE_ID_PARAM_NAME = ParameterName.getParameterName("wsCreateId");
  public static final ParameterName UPDATE_ID_PARAM_NAME = ParameterName.getParameterName("wsUpdateId");
  public static final ParameterName MATCH_PROP_PARAM_NAME = ParameterName.getParameterName("wsMatchProperties");
  public static final ParameterName OPERATION_END_PARAM_NAME = ParameterName.getParameterName("wsOperationEnd");
  public static final ParameterName PUSH_REALM_PARAM_NAME = ParameterName.getParameterName("wsPushRealm");
  public static final ParameterName PUSH_SITE_PARAM_NAME = ParameterName.getParameterName("wsPushSite");

  /**
   * Attribute names, given as literals like the parameter names but with no ParameterName form.
   */
  public static final String AUTHENTICATE_TIMER_ATTRIBUTE = "authenticateTimer";
  public static final String AUTHENTICATE_HASHKEY_ATTRIBUTE = "authenticateHashKey";

  /**
   * Each message is fetched once, at initialization, from the bundle loaded with the default
   * locale in ProfileServiceUtils, so the text does not follow a request's locale. Each key equals
   * its field name; for example, LOGIN_BAD_ARGS is read from the key LOGIN_BAD_ARGS.
   */
  public static final String ADMIN_UPDATE_NULL_ELEMENT = ProfileServiceUtils.getStringResource("ADMIN_UPDATE_NULL_ELEMENT");

  public static final String CHANGE_PASSWORD_MISMATCH = ProfileServiceUtils.getStringResource("CHANGE_PASSWORD_MISMATCH");

  public static final String COPY_NULL_ITEM = ProfileServiceUtils.getStringResource("COPY_NULL_ITEM");

  public static final String CREATE_NULL_ITEM = ProfileServiceUtils.getStringResource("CREATE_NULL_ITEM");

  public static final String CREATE_EXISTING_ITEM_LOGIN = ProfileServiceUtils.getStringResource("CREATE_EXISTING_ITEM_LOGIN");

  public static final String CREATE_EXISTING_ITEM_ID = ProfileServiceUtils.getStringResource("CREATE_EXISTING_ITEM_ID");

  /**
   * Each of these lookups can fail independently. The first missing key stops initialization, so
   * later fields are never read.
   */
  public static final String ENCRYPT_INVALID_SESSION_ATTRS = ProfileServiceUtils.getStringResource("ENCRYPT_INVALID_SESSION_ATTRS");

  public static final String ENCRYPT_INVALID_PASS_CONVERSATION = ProfileServiceUtils.getStringResource("ENCRYPT_INVALID_PASS_CONVERSATION");

  public static final String ENCRYPT_NULL_HASHKEY = ProfileServiceUtils.getStringResource("ENCRYPT_NULL_HASHKEY");

  public static final String LOGIN_BAD_ARGS = ProfileServiceUtils.getStringResource("LOGIN_BAD_ARGS");

  public static final String LOGIN_PASSWORD_MISMATCH = ProfileServiceUtils.getStringResource("LOGIN_PASSWORD_MISMATCH");

  public static final String NO_ALGORITHM_FOUND = ProfileServiceUtils.getStringResource("NO_ALGORITHM_FOUND");

  public static final String NULL_PROFILE_REPOSITORY = ProfileServiceUtils.getStringResource("NULL_PROFILE_REPOSITORY");

  public static final String NULL_REQUEST = ProfileServiceUtils.getStringResource("NULL_REQUEST");

  public static final String NULL_CURRENT_PROFILE = ProfileServiceUtils.getStringResource("NULL_CURRENT_PROFILE");

  public static final String NULL_PROFILE_BY_ID = ProfileServiceUtils.getStringResource("NULL_PROFILE_BY_ID");

  public static final String NULL_REQUEST_PARAMETER = ProfileServiceUtils.getStringResource("NULL_REQUEST_PARAMETER");

  public static final String NULL_REQUEST_LOCALE = ProfileServiceUtils.getStringResource("NULL_REQUEST_LOCALE");

  public static final String REGISTER_BAD_ARGS = ProfileServiceUtils.getStringResource("REGISTER_BAD_ARGS");

  public static final String SERVICE_NO_TOOLS = ProfileServiceUtils.getStringResource("SERVICE_NO_TOOLS");

  public static final String UPDATE_NO_ARGS = ProfileServiceUtils.getStringResource("UPDATE_NO_ARGS");

  public static final String UPDATE_NO_ITEM = ProfileServiceUtils.getStringResource("UPDATE_NO_ITEM");

  /**
   * Last of the bundle lookups. Adding a message needs both a field here and a matching key in the
   * bundle, or initialization fails.
   */
  public static final String UPDATE_INVALID_REP = ProfileServiceUtils.getStringResource("UPDATE_INVALID_REP");
}
