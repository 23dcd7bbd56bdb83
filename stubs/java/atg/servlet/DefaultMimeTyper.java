// Stand-in for the platform's request pipeline: a mime typer configured with extension / type pairs.
package atg.servlet;

import atg.nucleus.GenericService;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Maps a path's extension to a mime type: first through the configured mimeTypes (pairs of
 * extension and type, e.g. "jsp,dynamo-internal/html"), then through the JDK's table.
 */
public class DefaultMimeTyper extends GenericService implements MimeTyper {
  final Map<String, String> mTypes = new HashMap<>();
  String[] mMimeTypes;
  String mDefaultMimeType;

  /** @return the configured extension / type pairs */
  public String[] getMimeTypes() { return mMimeTypes; }

  /** Sets the extension / type pairs (extension, type, extension, type, ...). */
  public void setMimeTypes(String[] pPairs) {
    mMimeTypes = pPairs;
    mTypes.clear();
    for (int i = 0; pPairs != null && i + 1 < pPairs.length; i += 2)
      mTypes.put(pPairs[i].trim().toLowerCase(Locale.ROOT), pPairs[i + 1].trim());
  }

  /** @return the type callers may fall back to for unknown extensions */
  public String getDefaultMimeType() { return mDefaultMimeType; }

  /** Sets the type callers may fall back to. */
  public void setDefaultMimeType(String pType) { mDefaultMimeType = pType; }

  public String getMimeType(String pPath) {
    if (pPath == null) return null;
    String p = pPath;
    int cut = p.indexOf(';');
    if (cut >= 0) p = p.substring(0, cut);
    cut = p.indexOf('?');
    if (cut >= 0) p = p.substring(0, cut);
    int dot = p.lastIndexOf('.');
    if (dot < 0 || dot < p.lastIndexOf('/')) return null;
    String type = mTypes.get(p.substring(dot + 1).toLowerCase(Locale.ROOT));
    if (type == null) type = URLConnection.guessContentTypeFromName(p);
    if (type == null && p.endsWith(".jsp")) type = "text/html";
    return type;
  }
}
