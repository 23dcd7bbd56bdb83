// Stand-in for the platform's system settings store: named values kept by the server.
package atg.common.util;

import atg.nucleus.GenericService;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Properties;

/** Keeps named string values, in memory and (when {@code file} is set) in a properties file. */
public class SystemRepositoryUtils extends GenericService {
  final Properties mValues = new Properties();
  File mFile;
  boolean mLoaded;

  /** @return the file the values are kept in, or null */
  public File getFile() { return mFile; }
  /** Sets the file the values are kept in. */
  public void setFile(File pFile) { mFile = pFile; }

  synchronized void load() throws IOException {
    if (mLoaded) return;
    mLoaded = true;
    if (mFile != null && mFile.isFile()) try (InputStream in = new FileInputStream(mFile)) { mValues.load(in); }
  }

  /** @return the value stored under pName, or null */
  public synchronized String get(String pName) throws IOException {
    load();
    return mValues.getProperty(pName);
  }

  /** Stores a value; returns it. */
  public synchronized String set(String pName, String pValue) throws IOException {
    load();
    if (pValue == null) mValues.remove(pName); else mValues.setProperty(pName, pValue);
    if (mFile != null) {
      if (mFile.getParentFile() != null) mFile.getParentFile().mkdirs();
      try (OutputStream out = new FileOutputStream(mFile)) { mValues.store(out, "system values"); }
    }
    return pValue;
  }

  /** @return a new random key: pSize random bytes hashed with pAlgorithm (raw when null), as hex */
  public String generateHashKey(int pSize, String pAlgorithm) throws NoSuchAlgorithmException {
    byte[] b = new byte[Math.max(1, pSize)];
    new SecureRandom().nextBytes(b);
    if (pAlgorithm != null) b = MessageDigest.getInstance(pAlgorithm).digest(b);
    StringBuilder sb = new StringBuilder();
    for (byte x : b) sb.append(String.format("%02x", x & 0xff));
    return sb.toString();
  }
}
