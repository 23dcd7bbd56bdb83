// Stand-in for the platform's request pipeline: an HTTP response collected in memory (no client behind it).
package atg.servlet;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

/** An HTTP response whose status, headers, cookies and body are kept in memory. */
public class GenericHttpServletResponse implements HttpServletResponse {
  final Map<String, List<String>> mHeaders = new LinkedHashMap<>();
  final List<Cookie> mCookies = new ArrayList<>();
  ByteArrayServletOutputStream mOut = new ByteArrayServletOutputStream();
  PrintWriter mWriter;
  int mStatus = SC_OK;
  String mMessage;
  String mContentType;
  String mCharacterEncoding = "UTF-8";
  Locale mLocale = Locale.getDefault();
  boolean mCommitted;

  /** Creates an empty response. */
  public GenericHttpServletResponse() {}

  public void addCookie(Cookie pCookie) { mCookies.add(pCookie); }
  public boolean containsHeader(String pName) { return mHeaders.containsKey(pName.toLowerCase(Locale.ROOT)); }
  public String encodeURL(String pURL) { return pURL; }
  public String encodeRedirectURL(String pURL) { return pURL; }
  public String encodeUrl(String pURL) { return pURL; }
  public String encodeRedirectUrl(String pURL) { return pURL; }

  /**
   * No IllegalStateException is thrown for an already committed response, unlike the servlet API,
   * and no error page is written to the body.
   */
  public void sendError(int pStatus, String pMessage) {
    mStatus = pStatus;
    mMessage = pMessage;
    mCommitted = true;
  }

  public void sendError(int pStatus) { sendError(pStatus, null); }

  public void sendRedirect(String pLocation) {
    mStatus = SC_MOVED_TEMPORARILY;
    setHeader("Location", pLocation);
    mCommitted = true;
  }

  public void setDateHeader(String pName, long pDate) { setHeader(pName, Long.toString(pDate)); }
  public void addDateHeader(String pName, long pDate) { addHeader(pName, Long.toString(pDate)); }

  public void setHeader(String pName, String pValue) {
    List<String> l = new ArrayList<>();
    l.add(pValue);
    mHeaders.put(pName.toLowerCase(Locale.ROOT), l);
  }

  public void addHeader(String pName, String pValue) {
    mHeaders.computeIfAbsent(pName.toLowerCase(Locale.ROOT), k -> new ArrayList<>()).add(pValue);
  }

  public void setIntHeader(String pName, int pValue) { setHeader(pName, Integer.toString(pValue)); }
  public void addIntHeader(String pName, int pValue) { addHeader(pName, Integer.toString(pValue)); }
  public void setStatus(int pStatus) { mStatus = pStatus; }
  public void setStatus(int pStatus, String pMessage) { mStatus = pStatus; mMessage = pMessage; }
  public int getStatus() { return mStatus; }

  public String getHeader(String pName) {
    List<String> l = mHeaders.get(pName.toLowerCase(Locale.ROOT));
    return l == null || l.isEmpty() ? null : l.get(0);
  }

  public Collection<String> getHeaders(String pName) {
    List<String> l = mHeaders.get(pName.toLowerCase(Locale.ROOT));
    return l == null ? new ArrayList<>() : new ArrayList<>(l);
  }

  public Collection<String> getHeaderNames() { return new ArrayList<>(mHeaders.keySet()); }
  public String getCharacterEncoding() { return mCharacterEncoding; }
  public String getContentType() { return mContentType; }
  public ServletOutputStream getOutputStream() { return mOut; }

  /**
   * The writer and getOutputStream can both be used on one response here; the servlet API throws
   * IllegalStateException for whichever is taken second.
   */
  public PrintWriter getWriter() throws IOException {
    if (mWriter == null) mWriter = new PrintWriter(new OutputStreamWriter(mOut, mCharacterEncoding));
    return mWriter;
  }

  public void setCharacterEncoding(String pEncoding) { mCharacterEncoding = pEncoding; }
  public void setContentLength(int pLength) {}
  public void setContentLengthLong(long pLength) {}

  public void setContentType(String pType) {
    mContentType = pType;
    String cs = ServletUtil.getContentCharset(pType, null);
    if (cs != null) mCharacterEncoding = cs;
  }

  public void setBufferSize(int pSize) {}
  public int getBufferSize() { return Integer.MAX_VALUE; }

  public void flushBuffer() {
    if (mWriter != null) mWriter.flush();
    mCommitted = true;
  }

  public void resetBuffer() { mOut.reset(); }
  public boolean isCommitted() { return mCommitted; }

  /**
   * Cookies survive the reset, and a committed response is reset without the IllegalStateException
   * the servlet API throws.
   */
  public void reset() {
    resetBuffer();
    mHeaders.clear();
    mStatus = SC_OK;
  }

  public void setLocale(Locale pLocale) { mLocale = pLocale; }
  public Locale getLocale() { return mLocale; }
}
