// Stand-in for the platform's page compiler: tells the character encoding of pages.
package atg.servlet.pagecompile;

import atg.nucleus.GenericService;

/** Gives the character encoding of a page: the configured default for every page. */
public class PageEncodingTyper extends GenericService {
  /**
   * Every page gets this encoding in this stub, whatever its path, unlike the platform's typer,
   * which can map paths to other encodings.
   */
  String mDefaultEncoding = "UTF-8";

  /** @return the encoding of pages */
  public String getDefaultEncoding() { return mDefaultEncoding; }

  /** Sets the encoding of pages. */
  public void setDefaultEncoding(String pEncoding) { mDefaultEncoding = pEncoding; }

  /** @return the character encoding of the page at pPath */
  public String getEncodingType(String pPath) { return mDefaultEncoding; }
}
