// Stand-in for the platform's naming API: the name context of one HTTP session.
package atg.naming;

/** A session's name context, which remembers whether the session start was announced. */
public interface DynamoSessionNameContext extends NameContext {
  /** @return true until the start of the session has been announced */
  boolean shouldFireSessionStart();
  /** Records that the start of the session has been announced. */
  void sessionStartFired();
}
