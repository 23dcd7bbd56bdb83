// Stand-in for the platform's dynamic beans: a FeatureDescriptor that can be serialized.
package atg.beans;

import java.beans.FeatureDescriptor;
import java.io.Serializable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A FeatureDescriptor (name, display name, description, flags, attributes) that is
 * Serializable. Its display name may come from a resource key (displayNameResource) looked up in
 * getResourceBundle().
 */
public class SerializableFeatureDescriptor extends FeatureDescriptor implements Serializable {
  String mDisplayNameResource;

  /** Creates an empty descriptor. */
  public SerializableFeatureDescriptor() {}
  /** Creates a descriptor with a name. */
  public SerializableFeatureDescriptor(String pName) { setName(pName); }

  /** @return the resource key of the display name, or null */
  public String getDisplayNameResource() { return mDisplayNameResource; }
  /** Sets the resource key of the display name. */
  public void setDisplayNameResource(String pKey) { mDisplayNameResource = pKey; }

  // FeatureDescriptor itself is not serializable: its name, texts, flags and (serializable)
  // attribute values are written here so a copy sent to a client still describes the property.
  private void writeObject(java.io.ObjectOutputStream pOut) throws java.io.IOException {
    pOut.defaultWriteObject();
    pOut.writeObject(getName());
    pOut.writeObject(super.getDisplayName());
    pOut.writeObject(getShortDescription());
    pOut.writeBoolean(isExpert());
    pOut.writeBoolean(isHidden());
    pOut.writeBoolean(isPreferred());
    java.util.HashMap<String, Object> attrs = new java.util.HashMap<>();
    for (java.util.Enumeration<String> e = attributeNames(); e.hasMoreElements();) {
      String n = e.nextElement();
      Object v = getValue(n);
      if (v == null || v instanceof Serializable) attrs.put(n, v);
    }
    pOut.writeObject(attrs);
  }

  @SuppressWarnings("unchecked")
  private void readObject(java.io.ObjectInputStream pIn) throws java.io.IOException, ClassNotFoundException {
    pIn.defaultReadObject();
    setName((String) pIn.readObject());
    setDisplayName((String) pIn.readObject());
    setShortDescription((String) pIn.readObject());
    setExpert(pIn.readBoolean());
    setHidden(pIn.readBoolean());
    setPreferred(pIn.readBoolean());
    for (java.util.Map.Entry<String, Object> e : ((java.util.Map<String, Object>) pIn.readObject()).entrySet()) setValue(e.getKey(), e.getValue());
  }

  /** @return the bundle for resource keys (none here; subclasses give one) */
  public ResourceBundle getResourceBundle() { return null; }

  /** @return the display name from the resource key when it resolves, else as set */
  public String getDisplayName() {
    ResourceBundle b = mDisplayNameResource == null ? null : getResourceBundle();
    if (b != null) {
      try {
        return b.getString(mDisplayNameResource);
      } catch (MissingResourceException e) {
        // fall back to the plain display name
      }
    }
    return super.getDisplayName();
  }
}
