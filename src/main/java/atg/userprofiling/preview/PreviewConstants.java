package atg.userprofiling.preview;

import atg.nucleus.GenericService;

/**
 * <p>A class for holding various static constants</p>
 * 
 */
public class PreviewConstants extends GenericService {

  /** Class version string   */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/preview/PreviewConstants.java#3 $$Change: 1174377 $";
  
  
  /** <p>The url-parameter used to contain the repository-item-id for a repository item which is in preview.</P> */
  public static String PARAM_ITEM_ID =
    "atgPreviewId";

  /**
   * Defaults to PARAM_ITEM_ID; configuration can rename the parameter per instance.
   */
  private String mRepositoryItemIdParam = PARAM_ITEM_ID;

  public void setRepositoryItemIdParam(String pRepositoryItemIdParam) {
    mRepositoryItemIdParam = pRepositoryItemIdParam;
  }

  public String getRepositoryItemIdParam() {
    return mRepositoryItemIdParam;
  }

}
