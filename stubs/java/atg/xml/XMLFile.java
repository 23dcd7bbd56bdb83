// Stand-in for the platform's XML support: an XML file named by a path in the config path.
package atg.xml;

import atg.nucleus.Nucleus;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * An XML file named by a "/"-path. It is read from the last config directory of the global
 * container that has it, else from the class path, else from the file system as given.
 * (Layers replace each other: the topmost file is the whole file.)
 */
public class XMLFile {
  final String mXMLFileName;

  /** Creates the reference to a file path such as {@code /atg/targeting/config.xml}. */
  public XMLFile(String pXMLFileName) { mXMLFileName = pXMLFileName; }

  /** @return the file's path */
  public String getXMLFileName() { return mXMLFileName; }

  /** @return the file's content */
  public InputStream getAsStream() throws XMLFileException {
    Nucleus n = Nucleus.getGlobalNucleus();
    if (n != null) {
      File[] dirs = n.getConfigPath();
      for (int i = dirs.length - 1; i >= 0; i--) {
        File f = new File(dirs[i], mXMLFileName.replaceFirst("^/", ""));
        if (f.isFile()) return open(f);
      }
    }
    InputStream in = XMLFile.class.getResourceAsStream(mXMLFileName.startsWith("/") ? mXMLFileName : "/" + mXMLFileName);
    if (in != null) return in;
    File f = new File(mXMLFileName);
    if (f.isFile()) return open(f);
    throw new XMLFileException("XML file " + mXMLFileName + " not found in the config path or class path");
  }

  static InputStream open(File pFile) throws XMLFileException {
    try {
      return new FileInputStream(pFile);
    } catch (FileNotFoundException e) {
      throw new XMLFileException("cannot read " + pFile, e);
    }
  }

  public String toString() { return mXMLFileName; }
}
