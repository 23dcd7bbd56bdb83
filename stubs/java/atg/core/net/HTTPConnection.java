// Stand-in for the platform's network helpers: a simple HTTP GET connection.
package atg.core.net;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Vector;

/** A GET request to a URL, sent when the response is first asked for. */
public class HTTPConnection {
  final HttpURLConnection mConnection;
  boolean mSent;

  /** Opens (but does not send) a GET request. */
  public HTTPConnection(URL pURL) throws IOException {
    mConnection = (HttpURLConnection) pURL.openConnection();
    mConnection.setInstanceFollowRedirects(false);
  }

  /** Sets a request header (ignored when pValue is null). */
  public void setRequestProperty(String pName, String pValue) {
    if (pValue != null && !mSent) mConnection.setRequestProperty(pName, pValue);
  }

  void send() throws IOException {
    if (!mSent) { mSent = true; mConnection.connect(); }
  }

  /** @return the values of a response header: null, one String, or a Vector of Strings */
  public Object getHeaderFields(String pName) throws IOException {
    send();
    for (java.util.Map.Entry<String, List<String>> e : mConnection.getHeaderFields().entrySet()) {
      if (e.getKey() == null || !e.getKey().equalsIgnoreCase(pName)) continue;
      List<String> v = e.getValue();
      return v.size() == 1 ? v.get(0) : new Vector<>(v);
    }
    return null;
  }

  /** @return the response status code */
  public int getStatusCode() throws IOException { send(); return mConnection.getResponseCode(); }
  /** @return the response status message */
  public String getStatusMessage() throws IOException { send(); return mConnection.getResponseMessage(); }
  /** @return the response content type */
  public String getContentType() throws IOException { send(); return mConnection.getContentType(); }

  /** @return the response body (the error body for an error status) */
  public DataInputStream getDataInputStream() throws IOException {
    send();
    return new DataInputStream(mConnection.getResponseCode() >= 400 && mConnection.getErrorStream() != null
      ? mConnection.getErrorStream() : mConnection.getInputStream());
  }

  /** Closes the connection. */
  public void close() { mConnection.disconnect(); }
}
