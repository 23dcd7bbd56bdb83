// Stand-in for the platform's file-based content repositories: HTML files whose meta tags are the properties.
package atg.adapter.html;

import atg.servlet.pagecompile.PageEncodingTyper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads {@code <meta name="p" content="v">} tags (and the title, as "title") of HTML files, in the
 * file's character encoding: its meta charset, else the encoding typer's, else UTF-8.
 */
public class HTMLMetaDataStore extends DataStore {
  static final Pattern META = Pattern.compile("<meta\\s+([^>]*)>", Pattern.CASE_INSENSITIVE);
  static final Pattern ATTR = Pattern.compile("(\\w+)\\s*=\\s*(\"([^\"]*)\"|'([^']*)')");
  static final Pattern TITLE = Pattern.compile("<title>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
  static final Pattern CHARSET = Pattern.compile("<meta\\s[^>]*charset\\s*=\\s*[\"']?([\\w.:-]+)", Pattern.CASE_INSENSITIVE);
  PageEncodingTyper mEncodingTyper;
  boolean mASCIIOptimization;

  /** Returns the typer giving the encoding of files that declare none. */
  public PageEncodingTyper getEncodingTyper() { return mEncodingTyper; }
  /** Sets the typer giving the encoding of files that declare none. */
  public void setEncodingTyper(PageEncodingTyper pTyper) { mEncodingTyper = pTyper; }
  /** Returns true if files of ASCII bytes only are read as ASCII, without looking for their encoding. */
  public boolean isASCIIOptimization() { return mASCIIOptimization; }
  /** Sets whether files of ASCII bytes only are read as ASCII, without looking for their encoding. */
  public void setASCIIOptimization(boolean pOptimize) { mASCIIOptimization = pOptimize; }

  /** The character encoding of a file's bytes: its meta charset, else the encoding typer's, else UTF-8. */
  Charset encodingOf(File pFile, byte[] pBytes) {
    Matcher m = CHARSET.matcher(new String(pBytes, StandardCharsets.ISO_8859_1));
    Charset c = m.find() ? charset(m.group(1)) : null;
    if (c == null && mEncodingTyper != null) c = charset(mEncodingTyper.getEncodingType(pFile.getPath()));
    return (c != null) ? c : StandardCharsets.UTF_8;
  }

  /** The charset of a name, or null when there is none. */
  static Charset charset(String pName) {
    try { return (pName == null) ? null : Charset.forName(pName); }
    catch (RuntimeException e) { return null; }
  }

  /** The text of a file's bytes. */
  String text(File pFile, byte[] pBytes) {
    if (mASCIIOptimization) {
      boolean ascii = true;
      for (int i = 0; i < pBytes.length && ascii; i++) ascii = pBytes[i] >= 0;
      if (ascii) return new String(pBytes, StandardCharsets.US_ASCII);
    }
    return new String(pBytes, encodingOf(pFile, pBytes));
  }

  public Map<String, String> readProperties(File pFile) throws IOException {
    String html = text(pFile, Files.readAllBytes(pFile.toPath()));
    Map<String, String> out = new LinkedHashMap<>();
    Matcher t = TITLE.matcher(html);
    if (t.find()) out.put("title", t.group(1).trim());
    Matcher m = META.matcher(html);
    while (m.find()) {
      String name = null, content = null;
      Matcher a = ATTR.matcher(m.group(1));
      while (a.find()) {
        String v = a.group(3) != null ? a.group(3) : a.group(4);
        if (a.group(1).equalsIgnoreCase("name")) name = v;
        else if (a.group(1).equalsIgnoreCase("content")) content = v;
      }
      if (name != null && content != null) out.put(name, content.replace("&quot;", "\"").replace("&lt;", "<").replace("&amp;", "&"));
    }
    return out;
  }

  /** Writes the values as meta tags (the title as the title element), keeping the rest of the file. */
  public void writeProperties(File pFile, Map<String, String> pValues) throws IOException {
    byte[] old = pFile.isFile() ? Files.readAllBytes(pFile.toPath()) : null;
    Charset encoding = encodingOf(pFile, old == null ? new byte[0] : old);
    String html = (old != null) ? new String(old, encoding)
        : "<html>\n<head>\n<title></title>\n</head>\n<body>\n</body>\n</html>\n";
    for (Map.Entry<String, String> e : pValues.entrySet()) {
      String v = (e.getValue() == null) ? "" : e.getValue().replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
      if (e.getKey().equals("title")) {
        Matcher t = TITLE.matcher(html);
        html = t.find() ? html.substring(0, t.start()) + "<title>" + v + "</title>" + html.substring(t.end())
            : html.replaceFirst("(?i)<head>", "<head>\n<title>" + Matcher.quoteReplacement(v) + "</title>");
        continue;
      }
      String tag = "<meta name=\"" + e.getKey() + "\" content=\"" + v + "\">";
      Matcher m = Pattern.compile("<meta\\s+[^>]*name\\s*=\\s*[\"']" + Pattern.quote(e.getKey()) + "[\"'][^>]*>", Pattern.CASE_INSENSITIVE).matcher(html);
      if (m.find()) html = html.substring(0, m.start()) + tag + html.substring(m.end());
      else if (html.toLowerCase().contains("</head>")) html = html.replaceFirst("(?i)</head>", Matcher.quoteReplacement(tag) + "\n</head>");
      else html = tag + "\n" + html;
    }
    pFile.getParentFile().mkdirs();
    Files.write(pFile.toPath(), html.getBytes(encoding));
  }
}
