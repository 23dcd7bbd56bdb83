// Stand-in for the platform's server-name service: names this server among a cluster's servers.
package atg.service;

import atg.nucleus.GenericService;

/** Holds the name of this server (set in config; default "localhost"). */
public class ServerName extends GenericService {
  private String mServerName = "localhost";

  /** Sets this server's name. */
  public void setServerName(String pServerName) { mServerName = pServerName; }
  /** Returns this server's name. */
  public String getServerName() { return mServerName; }
}
