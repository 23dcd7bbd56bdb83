// Stand-in for the platform's request pipeline: the session binding of a request, to hand to later requests.
package atg.servlet;

import javax.servlet.http.HttpSession;

/** Holds the session a request is bound to, so that further requests can use the same one. */
public class HttpSessionRequest {
  final HttpSession mSession;

  /** Creates the holder of pSession. */
  public HttpSessionRequest(HttpSession pSession) { mSession = pSession; }

  /** @return the session held */
  public HttpSession getSession() { return mSession; }
}
