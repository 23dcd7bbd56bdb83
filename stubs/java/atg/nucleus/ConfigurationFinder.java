// Stand-in for the platform's component container: finds the configuration of a component path.
package atg.nucleus;

import atg.nucleus.logging.ApplicationLogging;

/** Finds configurations in the container's config directories. */
public class ConfigurationFinder {
  final Nucleus mNucleus;

  ConfigurationFinder(Nucleus pNucleus) { mNucleus = pNucleus; }

  /**
   * @param pName absolute component path (or relative to pRelativeTo's folder)
   * @param pReload true to read the files again
   * @param pRelativeTo the name relative paths are resolved against
   * @param pLogger unused; problems are logged by the container
   * @return the configuration, or null if no file configures the path
   */
  public Configuration findConfiguration(String pName, boolean pReload, String pRelativeTo, ApplicationLogging pLogger) {
    String folder = "/";
    if (pRelativeTo != null && pRelativeTo.lastIndexOf('/') > 0) folder = pRelativeTo.substring(0, pRelativeTo.lastIndexOf('/'));
    String abs = Nucleus.makeAbsolute(pName, folder);
    if (pReload) mNucleus.clearConfiguration(abs);
    return mNucleus.getConfiguration(abs);
  }
}
