// Stand-in for the platform's request pipeline: maps file names to mime types.
package atg.servlet;

/** Works out the mime type of a file name or URL path. */
public interface MimeTyper {
  /** @return the mime type of the path, or null if unknown */
  String getMimeType(String pPath);
}
