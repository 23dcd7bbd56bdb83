// Stand-in for the platform's registry API: makes tree objects for descriptors.
package atg.service.registry;

/** Makes the tree object shown for a registry entry. */
public interface RegistryTreeObjectFactory {
  /** Returns the tree object for the entry described. */
  RegistryTreeObject createObject(Descriptor pDescriptor);
}
