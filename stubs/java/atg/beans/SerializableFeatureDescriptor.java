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
