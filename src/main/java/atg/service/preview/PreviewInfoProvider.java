package atg.service.preview;

import atg.json.JSONObject;

/** 
 * 
 * Interface for creating services which provide Preview Data Information in JSON format
 * 
 *
 */
public interface PreviewInfoProvider {

  /**
   * Class version string
   */
   public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/service/preview/PreviewInfoProvider.java#4 $$Change: 1179550 $";
  
  /**
   * @return the JSON object which holds the preview information.
   */
  JSONObject getInfoJson();
  
}
