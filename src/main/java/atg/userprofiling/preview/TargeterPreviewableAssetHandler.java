package atg.userprofiling.preview;

/**
 * <p> A PreviewableAssetHandlerImpl used for targeter assets; it adds no
 * behaviour to the default implementation.
 *
 * @see PreviewableAssetHandlerImpl
 *
 */
public class TargeterPreviewableAssetHandler extends PreviewableAssetHandlerImpl {

  /** The CLASS VERSION. */
  public static String CLASS_VERSION = 
  "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/preview/TargeterPreviewableAssetHandler.java#3 $$Change: 1174377 $";
  
  
}
