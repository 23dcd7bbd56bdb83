package atg.userprofiling.endeca;

import atg.endeca.assembler.AssemblerTools;
import atg.nucleus.logging.VariableArgumentApplicationLogging;
import atg.servlet.ServletUtil;

import com.endeca.infront.content.ContentException;
import com.endeca.infront.content.PreviewUserStateBuilder;
import com.endeca.infront.content.UserState;

import java.util.Set;

/**
 * A ProfileUserState for use in the Content Administration preview that also
 * adds the user segments selected in the preview.
 */
public class PreviewProfileUserState extends ProfileUserState {
  protected static final String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/endeca/PreviewProfileUserState.java#4 $$Change: 1179550 $";

  private PreviewUserStateBuilder mPreviewUserStateBuilder = null;

  /**
   * Sets the Preview User State Builder for parsing the HTTP request for date information.
   *
   * @param pPreviewUserStateBuilder
   *            The preview user state builder for parsing the HTTP request for date information.
   */
  public void setPreviewUserStateBuilder(final PreviewUserStateBuilder pPreviewUserStateBuilder) {
    mPreviewUserStateBuilder = pPreviewUserStateBuilder;
  }

  /**
   * Gets the Preview User State Builder.
   *
   * @return The Preview User State Builder.
   */
  public PreviewUserStateBuilder getPreviewUserStateBuilder() {
    return mPreviewUserStateBuilder;
  }

  /**
   * Compute the segments which with the UserState is associated.
   */
  @Override
  public void computeSegments() {
    UserState userState = null;
    try {
      // Parses the segments from whichever request is current on this thread, not from a request
      // passed in.
      userState = getPreviewUserStateBuilder().parseUserState(ServletUtil.getCurrentRequest());
    } catch (final ContentException ce) {
      final VariableArgumentApplicationLogging logger = AssemblerTools.getApplicationLogging();
      if (logger.isLoggingError()) {
        logger.logError("There was a problem creating the UserState object.", ce);
      }
    }
    // Preview segments are added before the superclass computes its own; if parsing failed,
    // userState is null and no preview segments are added.
    if (userState != null) {
      addUserSegments(userState.getUserSegments());
    }
    super.computeSegments();
  }

  /**
   * Adds the preview user segments, each with the user segment prefix and delimiter if set.
   *
   * @param pPreviewUserSegments
   *            the user segments to add.
   */
  protected void addUserSegments(final Set<String> pPreviewUserSegments) {
    // A null or empty set adds nothing.
    if (pPreviewUserSegments != null && pPreviewUserSegments.size() > 0) {
      for (final String userSegment : pPreviewUserSegments) {
        final StringBuilder buffer = new StringBuilder();
        // The delimiter is used only together with a prefix. For example, prefix "seg" and
        // delimiter ":" turn "vip" into "seg:vip"; with no prefix the result is just "vip", even
        // if a delimiter is set.
        if (this.getUserSegmentPrefix() != null) {
          buffer.append(this.getUserSegmentPrefix());
          if (this.getPrefixDelimiter() != null) {
            buffer.append(this.getPrefixDelimiter());
          }
        }
        buffer.append(userSegment);
        this.addUserSegments(buffer.toString());
      }
    }
  }
}
