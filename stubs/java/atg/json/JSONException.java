// Stand-in for the platform's JSON support: a value cannot be put into JSON.
package atg.json;

/** A JSON value is invalid. */
public class JSONException extends Exception {
  /** Creates the exception. */
  public JSONException(String pMessage) { super(pMessage); }
}
