// Stand-in for the platform's component container: environment settings of the server.
package atg.nucleus;

/** Server environment settings: Java system properties. */
public class DynamoEnv {
  /** @return the system property pName, or null */
  public static String getProperty(String pName) { return System.getProperty(pName); }
}
