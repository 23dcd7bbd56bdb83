package atg.service.preview;

/**
 * Names shared by the preview pipeline pieces: the profile request processor marks a request
 * whose preview data is stale, and the preview command servlet then runs its cleanup processors.
 */
public class PreviewUtils {
  /** Request attribute set when the preview data cached for the session must be cleared */
  public static final String ATTR_CLEAR_PREVIEW_DATA = "atg.preview.clearPreviewData";

  /** Query parameter carrying the id of the preview session a request belongs to */
  public static final String PREVIEW_SESSION_ID_PARAM = "previewSessionId";

  /**
   * Private: the class only holds shared names and is never instantiated.
   */
  private PreviewUtils() {
  }
}
