// Stand-in for the desktop client framework: user preferences kept in a properties file.
package atg.ui.common;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Preferences in a properties file under the user's preferences folder (system property
 * <code>devapp.home</code>, default <code>~/.devapp</code>), e.g. "data/repository.properties".
 * Subclasses supply the defaults and typed accessors.
 */
public class Preferences {
  private final String mFileName;
  private final Properties mProperties = new Properties();
  private final PropertyChangeSupport mSupport = new PropertyChangeSupport(this);

  /** Preferences stored in a file (relative to the preferences folder). */
  public Preferences(String pFileName) {
    mFileName = pFileName;
    mProperties.putAll(getDefaults());
  }

  /** The file holding the preferences. */
  public File getFile() {
    String home = System.getProperty("devapp.home", System.getProperty("user.home") + File.separator + ".devapp");
    return new File(home, mFileName);
  }

  /** The default values (none by default). */
  public Properties getDefaults() { return new Properties(); }

  /** Reads the file over the defaults (a missing file leaves the defaults). */
  public void load() {
    mProperties.clear();
    Properties d = getDefaults();
    if (d != null) mProperties.putAll(d);
    File f = getFile();
    if (!f.isFile()) return;
    try (InputStream in = new FileInputStream(f)) { mProperties.load(in); }
    catch (IOException e) { System.err.println("Preferences: cannot read " + f + ": " + e); }
  }

  /** Writes the file. */
  public void save() {
    File f = getFile();
    f.getParentFile().mkdirs();
    try (OutputStream out = new FileOutputStream(f)) { mProperties.store(out, null); }
    catch (IOException e) { System.err.println("Preferences: cannot write " + f + ": " + e); }
  }

  /** A value, or null. */
  public String getProperty(String pKey) { return mProperties.getProperty(pKey); }

  /** An int value (0 when missing or not a number). */
  public int getIntProperty(String pKey) {
    try { return Integer.parseInt(getProperty(pKey).trim()); } catch (RuntimeException e) { return 0; }
  }

  /** A boolean value (false when missing). */
  public boolean getBooleanProperty(String pKey) { return Boolean.parseBoolean(getProperty(pKey)); }

  /** An int value, or pDefault when missing or not a number. */
  public int getIntProperty(String pKey, int pDefault) {
    try { return Integer.parseInt(getProperty(pKey).trim()); } catch (RuntimeException e) { return pDefault; }
  }

  /** A boolean value, or pDefault when missing. */
  public boolean getBooleanProperty(String pKey, boolean pDefault) {
    String v = getProperty(pKey);
    return (v == null) ? pDefault : Boolean.parseBoolean(v.trim());
  }

  /** Sets a value; returns the old value. */
  public Object putProperty(String pKey, String pValue) {
    return (pValue == null) ? mProperties.remove(pKey) : mProperties.setProperty(pKey, pValue);
  }

  /** Sets an int value; returns the old value. */
  public Object putProperty(String pKey, int pValue) { return putProperty(pKey, Integer.toString(pValue)); }

  /** Sets a boolean value; returns the old value. */
  public Object putProperty(String pKey, boolean pValue) { return putProperty(pKey, Boolean.toString(pValue)); }

  /** Adds a listener to changes. */
  public void addPropertyChangeListener(PropertyChangeListener pListener) { mSupport.addPropertyChangeListener(pListener); }

  /** Removes a listener. */
  public void removePropertyChangeListener(PropertyChangeListener pListener) { mSupport.removePropertyChangeListener(pListener); }

  /** Tells listeners about a change. */
  protected void firePropertyChange(String pName, Object pOld, Object pNew) { mSupport.firePropertyChange(pName, pOld, pNew); }
}
