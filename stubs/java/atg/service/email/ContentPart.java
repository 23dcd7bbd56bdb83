// Stand-in for the platform's email API: one body part (content and its type) of a message.
package atg.service.email;

/** One alternative or part of a message body: content and content type. */
public class ContentPart {
  private final Object mContent;
  private final String mContentType;

  public ContentPart(Object pContent, String pContentType) {
    mContent = pContent;
    mContentType = pContentType;
  }

  /** Returns the content. */
  public Object getContent() { return mContent; }
  /** Returns the content type, e.g. text/html; charset=UTF-8. */
  public String getContentType() { return mContentType; }
}
