// Stand-in for the platform's session tracking: what holds session data for one or more sessions.
package atg.servlet.sessiontracking;

/** Holds the session data of a session (a parent holds it for its child sessions). */
public interface SessionDataContainer {
  /** @return the id of the session the data belongs to */
  String getId();
}
