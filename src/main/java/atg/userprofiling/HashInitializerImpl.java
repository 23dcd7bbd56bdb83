package atg.userprofiling;

import atg.common.util.SystemRepositoryUtils;
import atg.core.util.ResourceUtils;
import atg.nucleus.GenericService;
import atg.service.dynamo.LangLicense;

import java.util.ResourceBundle;

/**
 *  This service class persistently maintains a key value
 *  in the configured SystemRepository under hashKeyName.
 *  
 *  This class is used to set and get the hash key value.
 **/
public class HashInitializerImpl extends GenericService implements HashInitializer {

  public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/HashInitializerImpl.java#3 $$Change: 1174377 $";

  private final static String RESOURCE_BUNDLE_NAME = "atg.userprofiling.HashInitializerImplResources";

  //-------------------------------------
  /** Resources used in ResourceUtils.getMsgResource call */
  private static ResourceBundle sResourceBundle = 
  ResourceBundle.getBundle (RESOURCE_BUNDLE_NAME,
                            LangLicense.getLicensedDefault());

  /**
   *    The hash algorithm.
   */
  private String hashAlgorithm;

  /**
   *  The hash algorithm.
   * @return hash algorithm
   */

  public String getHashAlgorithm() {
    return hashAlgorithm;
  }

  /**
   *  initializes the hash algorithm.
   * @param pHashAlgorithm new hash algorithm
   */

  public void setHashAlgorithm(String pHashAlgorithm) {
    hashAlgorithm = pHashAlgorithm;
  }

  /*
   * Configured hash value. When null, the value is kept in the SystemRepository.
   */
  private String mHashKey = null;
  /*
   * Property within the SystemRepository that maintains the hash value.
   */
  private String mHashKeyName;
  /*
   * Hash value size. 
   */
  private int    mTextSize;
  /*
   * SystemRepositoryUtils used to store and generate the hash value.
   */
  private SystemRepositoryUtils mSystemRepositoryUtils;

  /*
  *  Return the HashKey. If it is not set, it will retrieve it from the systemrepository, 
  *  and if it is also not set there then it will create it.
  */
  public String getHashKey() {
    String ret = mHashKey;

    // A configured hashKey always wins and the repository is never consulted; otherwise read
    // failures are logged and null is returned without generating a new key.
    if (mHashKey == null) {
      try {
	ret = getSystemRepositoryUtils().get(getHashKeyName());
      }
      catch(Throwable t) {
        vlogError(ResourceUtils.getMsgResource ("unableGetKey", RESOURCE_BUNDLE_NAME,sResourceBundle), new Object[] {t.getMessage()});
        return null;
      }
      
      // A missing stored key triggers creation, so the first read persists a new key.
      if( ret == null) {
	ret = updateHashKey();
      }
    }
    if (isLoggingDebug ()) {
      // the key itself is secret, so only whether it is present is logged
      vlogDebug("Hash value present: {0}", new Object[] {Boolean.valueOf(ret != null)});
    }
    return ret;
  }
  
  public void setHashKey(String pHashKey) {
    this.mHashKey = pHashKey;
  }

  /*
  *  If no hash key is configured, generate a new one and store it in the
  *  SystemRepository.
  */
  public String updateHashKey() {
    String ret = mHashKey;

    // With a configured key nothing is generated or stored and the configured value is returned as
    // is.
    if (mHashKey == null) {
      try {
	// The stored value returned by set is what callers receive; on any failure the error is logged
	// and null is returned.
	ret = getSystemRepositoryUtils().set(getHashKeyName(), 
				   getSystemRepositoryUtils().generateHashKey(getTextSize(), getHashAlgorithm()));
      }
      catch(Throwable t) {
        vlogError(ResourceUtils.getMsgResource ("unableSetKey", RESOURCE_BUNDLE_NAME,sResourceBundle), new Object[] {t.getMessage()});
      
      }
    }
    if (isLoggingDebug ()) {
      // the key itself is secret, so only whether it is present is logged
      vlogDebug("Hash value present: {0}", new Object[] {Boolean.valueOf(ret != null)});
    }
    return ret;
  }
  
  /*
  *  Get the property name within the SystemRepository that maintains the hash key value.
  *
  */
  public String getHashKeyName() {
    return mHashKeyName;
  }
  
  public void setHashKeyName(String pHashKeyName) {
    this.mHashKeyName = pHashKeyName;
  }

  /*
  *  Returns the size of the hash.
  *
  */

  public int getTextSize() {
    // Passed as the size to generateHashKey; it defaults to 0 if never configured.
    return mTextSize;
  }


  public void setTextSize(int pTextSize) {
    this.mTextSize = pTextSize;
  }

  /**
     * Returns the SystemRepositoryUtil component
     * @return mSystemRepositoryUtils
     */
  public SystemRepositoryUtils getSystemRepositoryUtils() {
    return mSystemRepositoryUtils;
  }

  public void setSystemRepositoryUtils(SystemRepositoryUtils pSystemRepositoryUtils) {
    this.mSystemRepositoryUtils = pSystemRepositoryUtils;
  }


}
