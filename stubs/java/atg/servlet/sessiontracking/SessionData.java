// Stand-in for the platform's session tracking: bookkeeping kept for one session.
package atg.servlet.sessiontracking;

/** The id of a session, the container of its data, and whether its start was announced. */
public class SessionData {
  final String mId;
  SessionDataContainer mSessionDataContainer;
  boolean mNewSessionEventFired;

  /** Creates the data of session pId. */
  public SessionData(String pId) { mId = pId; }

  /** @return the session id */
  public String getId() { return mId; }

  /** @return the container of this data (a ParentSessionData for a child session), or null */
  public SessionDataContainer getSessionDataContainer() { return mSessionDataContainer; }

  /** Sets the container of this data. */
  public void setSessionDataContainer(SessionDataContainer pContainer) { mSessionDataContainer = pContainer; }

  /** @return true once the start of the session has been announced */
  public boolean isNewSessionEventFired() { return mNewSessionEventFired; }

  /** Records whether the start of the session has been announced. */
  public void setNewSessionEventFired(boolean pFired) { mNewSessionEventFired = pFired; }
}
