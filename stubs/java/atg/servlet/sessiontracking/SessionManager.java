// Stand-in for the platform's session tracking: names shared by session managers.
package atg.servlet.sessiontracking;

/** Names used to carry a session id in cookies and URLs. */
public interface SessionManager {
  /** Name of the cookie holding the session id */
  String SESSION_COOKIE_NAME = "JSESSIONID";
  /** Text put before a session id in a URL path */
  String URL_SESSIONID_SPECIFIER = ";jsessionid=";
}
