package atg.service.preview;

import atg.json.JSONException;
import atg.json.JSONObject;
import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.ServletUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Aggregate class for PreviewInfoProviders.
 *
 */
public class PreviewInfoService extends GenericService {
  /**
   * Class version string
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/service/preview/PreviewInfoService.java#4 $$Change: 1179550 $";
  
  /**
   * Map of descriptive names of preview info provider services to their resolvable names
   */
  private Map<String, String> mInfoProviders;

  /**
   * @param pInfoProviders Map of descriptive names of preview info provider services to their resolvable names
   */
  public void setInfoProviders(Map<String, String> pInfoProviders) {
    mInfoProviders = pInfoProviders;
  }

  /**
   * @return Map of descriptive names of preview info provider services to their resolvable names
   */
  public Map<String, String> getInfoProviders() {
    return mInfoProviders;
  }
  
  private Map<String, PreviewInfoProvider> mInfoProvidersResolved;
  
  @Override
  public void doStartService() throws ServiceException {
    // Clearing on each start drops resolutions from a previous run, so a restart reflects the
    // current infoProviders map.
    if (mInfoProvidersResolved == null) {
      mInfoProvidersResolved = new HashMap<String, PreviewInfoProvider>();
    }
    mInfoProvidersResolved.clear();
    
    // infoProviders must be set before startup; it is read only here, so later changes take effect
    // only after a restart.
    for (Map.Entry<String, String> entry : mInfoProviders.entrySet()) {
      Object s = null;
      // Names are resolved against the request current at startup; with none, nothing is resolved
      // and getPreviewInfoJsonString returns an empty JSON object.
      DynamoHttpServletRequest request = ServletUtil.getCurrentRequest();
      if (request != null) {
        s = request.resolveName(entry.getValue());
        
      }
      if (s != null) {
        // Unresolvable names are skipped, but a component that is not a PreviewInfoProvider throws
        // ClassCastException and aborts startup.
        mInfoProvidersResolved.put(entry.getKey(), (PreviewInfoProvider) s);
      }
    }
  }

  /**
   * Get a preview info JSON String.
   * 
   * @return the preview info JSON String
   */
  public String getPreviewInfoJsonString() {
    JSONObject json = new JSONObject();
    // Keys are the descriptive names from infoProviders. A provider that fails is logged and
    // omitted while the others are still returned. Call only after the service has started.
    for (Map.Entry<String, PreviewInfoProvider> entry : mInfoProvidersResolved.entrySet()) {
      try {
        json.put(entry.getKey(), entry.getValue().getInfoJson());
      } catch (JSONException e) {
        vlogError("Error getting information with key " + entry.getKey(), e);
      }
    }
    return json.toString();
  }

}
