package atg.md;

import java.util.Properties;

/**
 * A source of multi-dimensional data spaces, each opened by a URL naming it.
 */
public interface Domain
{
  /**
   * Opens the space a URL names.
   * @param pURL the name of the space within this domain
   * @param pInfo connection properties (may be empty)
   * @exception MDException if there is no such space or it cannot be opened
   */
  public Space getSpace(String pURL, Properties pInfo) throws MDException;
}
