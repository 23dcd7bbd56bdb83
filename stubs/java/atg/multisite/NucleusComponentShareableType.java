// Stand-in for the platform's multisite API: session components that the sites of a group share.
package atg.multisite;

/** Shares session-scoped components (by path) among the sites of a group. */
public class NucleusComponentShareableType extends ShareableType {
  /** The genre of session-scoped component shareables. */
  public static final String GENRE = "atg.SessionScopedNucleusComponent";
  private String[] mPaths;

  /** Returns the shared component paths. */
  public String[] getPaths() { return mPaths; }
  public void setPaths(String[] pPaths) { mPaths = pPaths; }

  /** Returns {@link #GENRE}. */
  public String getGenre() { return GENRE; }
}
