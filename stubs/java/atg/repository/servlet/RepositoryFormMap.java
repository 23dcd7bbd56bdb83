// Stand-in for the platform's repository form handlers: the values a form gives for a map property.
package atg.repository.servlet;

import atg.repository.RepositoryPropertyDescriptor;

import java.util.LinkedHashMap;

/** The submitted entries of a map property and how they change it (replace, append, prepend, remove). */
public class RepositoryFormMap extends LinkedHashMap<String, Object> {
  final transient RepositoryPropertyDescriptor mPropertyDescriptor;
  String mUpdateMode = "replace";

  /** Makes the map of a property. */
  public RepositoryFormMap(RepositoryPropertyDescriptor pPropertyDescriptor) { mPropertyDescriptor = pPropertyDescriptor; }

  /** Returns the property. */
  public RepositoryPropertyDescriptor getPropertyDescriptor() { return mPropertyDescriptor; }
  /** Returns replace, append, prepend or remove. */
  public String getUpdateMode() { return mUpdateMode; }
  /** Sets replace, append, prepend or remove. */
  public void setUpdateMode(String pMode) { mUpdateMode = pMode; }
  /** Returns the keys, in order. */
  public String[] getKeys() { return keySet().toArray(new String[0]); }
  /** Returns the values, in key order. */
  public Object[] getValues() { return values().toArray(); }
}
