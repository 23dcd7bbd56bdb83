package atg.userprofiling.endeca;

import atg.common.text.FastStandardDateFormatters;
import atg.core.text.DateFormatter;
import atg.core.util.StringUtils;
import atg.service.util.CurrentDate;
import atg.servlet.DynamoHttpServletRequest;
import atg.userprofiling.Profile;
import atg.userprofiling.ProfileRequestProcessor;

import com.endeca.infront.content.ContentException;
import com.endeca.infront.content.PreviewUserStateBuilder;
import com.endeca.infront.content.UserState;

import java.util.Date;

import javax.servlet.ServletException;

/**
 * This class integrate with the Preview module for Content Administration.
 * This class is for populating CurrentDate and UserState when ATG is used in
 * DAF.<br/><br/>
 * Properties in the dynamo configuration that should be set:
 * <ul>
 * <li>previewUserStateBuilder - a DAF PreviewUserStateBuilder instance.</li>
 * <li>currentDatePath - a nucleus path to a atg.service.util.CurrentDate instance.</li>
 * <li>userStatePath - a nucleus path to a com.endeca.infront.content.UserState instance.</li>
 * </ul>
 * <p/><br/><br/>
 * Example usage:<br/><br/>
 * <code>
 * <pre>
 * $class=atg.userprofiling.endeca.EndecaPreviewProfileRequestProcessor
 * previewUserStateBuilder=/com/endeca/infront/content/PreviewUserStateBuilderService
 * currentDatePath=/atg/dynamo/service/CurrentDate
 * userStatePath=/Atg/Endeca/Assembler/UserState
 * </pre>
 * </code>
 * <p/><br/><br/>
 * The resultant component is an ProfileRequestProcessor that can be added to the profileProcessor property
 * of a ProfileFormHandler component to enable the preview date to be checked on every request
 * when a profile is created and therefore populates the CurrentDate and UserState component values.
 */
public class EndecaPreviewProfileRequestProcessor
  extends atg.nucleus.GenericService
  implements ProfileRequestProcessor {

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/endeca/EndecaPreviewProfileRequestProcessor.java#1 $$Change: 1179550 $";
  /** Name of the parameter that contains date information. */
  public static final String ENDECA_DATE_PARAM = "Endeca_date";

  /**
   * Static and shared by every request, so it must stay safe for concurrent use.
   */
  private static final DateFormatter sDateFormatter = FastStandardDateFormatters.getInstance().fromFormatString(
    "yyyy-MM-dd'T'HH:mm", null, null);

  /**
   * A Nucleus path to the CurrentDate object.
   */
  private String mCurrentDatePath;
  /**
   * The Endeca preview mode user state builder which parses the user selected date out of a request.
   */
  private PreviewUserStateBuilder mPreviewUserStateBuilder;

  /**
   * Path name of the user state component.
   */
  private String mUserStatePath;

  /**
   * Set the current date path.
   *
   * @param pCurrentDatePath
   *            The new current date path.
   */
  public void setCurrentDatePath(final String pCurrentDatePath) {
    mCurrentDatePath = pCurrentDatePath;
  }

  /**
   * Gets the current date path.
   *
   * @return The current date path.
   */
  public String getCurrentDatePath() {
    return mCurrentDatePath;
  }

  /**
   * Set the {@link PreviewUserStateBuilder} for parsing dates.
   *
   * @param pPreviewUserStateBuilder
   *            The preview user state builder.
   */
  public void setPreviewUserStateBuilder(final PreviewUserStateBuilder pPreviewUserStateBuilder) {
    mPreviewUserStateBuilder = pPreviewUserStateBuilder;
  }

  /**
   * Gets the UserStateBuilder.
   *
   * @return The PreviewUserStateBuilder
   */
  public PreviewUserStateBuilder getPreviewUserStateBuilder() {
    return mPreviewUserStateBuilder;
  }

  /**
   * Sets the user state path.
   *
   * @param pUserStatePath
   *            The new value for the user state path
   */
  public void setUserStatePath(final String pUserStatePath) {
    mUserStatePath = pUserStatePath;
  }

  /**
   * Gets the user state path.
   *
   * @return The user state path
   */
  public String getUserStatePath() {
    return mUserStatePath;
  }

  /**
   * Parses the preview user state out of the request and copies its date, user agent and
   * workspace into the CurrentDate and UserState components.
   *
   * @param pProfile
   *            - The current visitor's profile
   * @param pRequest
   *            - The current document request
   *
   * @return false if no current date path is configured, true otherwise.
   *
   * @exception ServletException
   *                if the servlet throws one
   */
  @Override
  public boolean processProfileRequest(final Profile pProfile,
                                       final DynamoHttpServletRequest pRequest) throws ServletException {
    // With no CurrentDate configured the processor is a no-op and reports false to its caller.
    if (getCurrentDatePath() == null) {
      return false;
    }

    UserState userState = null;
    try {
      // If parsing throws, the error is logged and the request goes on without a preview state.
      userState = getPreviewUserStateBuilder().parseUserState(pRequest);
    } catch (final ContentException e) {
      vlogError("Could not parse UserState using PreviewUserStateBuilder.", e);
      return true;
    }

    CurrentDate currentDateObj = null;
    currentDateObj = (CurrentDate) pRequest.resolveName(getCurrentDatePath());

    // A blank preview date resets CurrentDate to the real clock, so an earlier preview date does
    // not persist into later requests.
    if (!StringUtils.isEmpty(userState.getDateAsString())) {
      currentDateObj.setTimeAsDate(userState.getDate());
    } else {
      vlogDebug("Resetting the Endeca Preview date", new Object[] {});
      currentDateObj.setTimeAsDate(new Date());
    }

    UserState previewUserState = (UserState) pRequest.resolveName(getUserStatePath());
    // The date and user agent are copied even when null; the workspace id is copied only when
    // present, so an existing one is kept.
    previewUserState.setDate(userState.getDate());
    previewUserState.setUserAgent(userState.getUserAgent());
    if (null != userState.getWorkspaceId()) {
      previewUserState.setWorkspaceId(userState.getWorkspaceId());
    }

    return true;
  }

  /**
   * Called upon completion of processing a profile request by the form handler.
   *
   * @param pProfile
   *            - The current visitor's profile
   * @param pRequest
   *            - The current document request
   *
   * @exception ServletException
   *                if the servlet throws one
   */
  @Override
  public void cleanup(final Profile pProfile, final DynamoHttpServletRequest pRequest) throws ServletException {
    // nothing to cleanup
  }

}
