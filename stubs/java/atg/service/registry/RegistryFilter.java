// Stand-in for the platform's registry API: picks the entries a listing shows.
package atg.service.registry;

/** Decides which registry entries a listing shows. */
public interface RegistryFilter {
  /** True if the entry is shown. */
  boolean accept(Descriptor pDescriptor);
}
