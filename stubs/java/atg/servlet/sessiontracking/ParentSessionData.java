// Stand-in for the platform's session tracking: session data shared by the child sessions of one parent session.
package atg.servlet.sessiontracking;

/** The data of a parent session; child sessions name it as their container. */
public class ParentSessionData extends SessionData implements SessionDataContainer {
  /** Creates the data of parent session pId. */
  public ParentSessionData(String pId) { super(pId); }
}
