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
  final URL mURL;
  HttpURLConnection mConnection;
  boolean mSent;

  /** Prepares (but does not send) a GET request. */
  public HTTPConnection(URL pURL) {
    mURL = pURL;
  }

  HttpURLConnection connection() throws IOException {
    if (mConnection == null) {
      mConnection = (HttpURLConnection) mURL.openConnection();
      mConnection.setInstanceFollowRedirects(false);
    }
    return mConnection;
  }

  /** Sets a request header (ignored when pValue is null). */
  public void setRequestProperty(String pName, String pValue) {
    if (pValue == null || mSent) return;
    try {
      connection().setRequestProperty(pName, pValue);
    } catch (IOException e) {
      // reported when the request is sent
    }
  }

  void send() throws IOException {
    if (!mSent) { connection().connect(); mSent = true; }
  }

  /**
   * @return the values of a response header: null, one String, or a Vector of Strings; null too
   * when the server cannot be reached
   */
  public Object getHeaderFields(String pName) {
    try {
      send();
    } catch (IOException e) {
      return null;
    }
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
  public void close() throws IOException { if (mConnection != null) mConnection.disconnect(); }
}
