// Stand-in for the platform's file-based content repositories: the files a repository's items come from.
package atg.adapter.html;

import atg.nucleus.GenericService;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The monitored directories (relative to relativePathParent) whose files matching filenameFilter
 * (a pattern such as "*.html", or the path of a java.io.FilenameFilter component) are the items;
 * subclasses read a file's properties.
 */
public abstract class DataStore extends GenericService {
  String mRelativePathParent;
  String mDataDirectory = "data";
  String mFilenameFilter;
  String[] mMonitoredFiles;

  /** Returns the directory relative paths are resolved against. */
  public String getRelativePathParent() { return mRelativePathParent; }
  /** Sets the directory relative paths are resolved against. */
  public void setRelativePathParent(String pPath) { mRelativePathParent = pPath; }
  /** Returns the default data directory. */
  public String getDataDirectory() { return mDataDirectory; }
  /** Sets the default data directory. */
  public void setDataDirectory(String pDirectory) { mDataDirectory = pDirectory; }
  /** Returns the file name pattern ("*.html", ".xml") or the path of a filter component. */
  public String getFilenameFilter() { return mFilenameFilter; }
  /** Sets the file name pattern. */
  public void setFilenameFilter(String pFilter) { mFilenameFilter = pFilter; }
  /** Returns the monitored directories (the data directory if none are set). */
  public String[] getMonitoredFiles() { return mMonitoredFiles != null ? mMonitoredFiles : new String[] { mDataDirectory }; }
  /** Sets the monitored directories. */
  public void setMonitoredFiles(String[] pFiles) { mMonitoredFiles = pFiles; }

  /** Returns a monitored directory as a file. */
  public File resolve(String pPath) {
    File f = new File(pPath);
    return f.isAbsolute() || mRelativePathParent == null ? f : new File(mRelativePathParent, pPath);
  }

  /** The filter component filenameFilter names ("/path/Filter"), or null when it is a pattern. */
  FilenameFilter filterComponent() {
    if (mFilenameFilter == null || !mFilenameFilter.startsWith("/")) return null;
    Object f = resolveName(mFilenameFilter);
    if (f instanceof FilenameFilter) return (FilenameFilter) f;
    if (isLoggingError()) logError("filenameFilter " + mFilenameFilter + " is not a file name filter component: " + f);
    return (pDir, pName) -> false;
  }

  boolean matches(File pDir, String pName, FilenameFilter pFilter) {
    if (pFilter != null) return pFilter.accept(pDir, pName);
    if (mFilenameFilter == null || mFilenameFilter.isEmpty()) return true;
    String f = mFilenameFilter.startsWith("*") ? mFilenameFilter.substring(1) : mFilenameFilter;
    return pName.endsWith(f);
  }

  /** Returns the matching files of the monitored directories mapped to their item paths ("/" + monitored directory + "/file"). */
  public Map<String, File> listFiles() {
    Map<String, File> out = new java.util.LinkedHashMap<>();
    FilenameFilter filter = filterComponent();
    for (String d : getMonitoredFiles()) {
      File dir = resolve(d);
      collect(dir, "/" + d, out, filter);
    }
    return out;
  }

  void collect(File pDir, String pPath, Map<String, File> pOut, FilenameFilter pFilter) {
    File[] files = pDir.listFiles();
    if (files == null) return;
    java.util.Arrays.sort(files);
    for (File f : files) {
      if (f.isDirectory()) collect(f, pPath + "/" + f.getName(), pOut, pFilter);
      else if (matches(pDir, f.getName(), pFilter)) pOut.put(pPath + "/" + f.getName(), f);
    }
  }

  /** Reads the property values of a file. */
  public abstract Map<String, String> readProperties(File pFile) throws IOException;

  /**
   * Writes property values into a file (creating it when missing); this store cannot.
   * @throws IOException always here; stores whose files carry properties override it
   */
  public void writeProperties(File pFile, Map<String, String> pValues) throws IOException {
    throw new IOException(getClass().getName() + " cannot write " + pFile);
  }

  /** The file of a new item path ("/" + monitored directory + "/file.html"). */
  public File fileFor(String pItemPath) {
    return resolve(pItemPath.substring(1));
  }
}
