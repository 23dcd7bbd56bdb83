package atg.service.preview;

/**
 * Makes the request parameter that logs the current user in automatically on a preview server,
 * so that links into preview carry the user along.
 */
public interface AutoLoginParamGenerator {
  /** Returns the name of the auto-login parameter. */
  String generateAutoLoginParamName();

  /** Returns the auto-login parameter's value for the current user, or null when there is none. */
  String generateAutoLoginParamValue();
}
