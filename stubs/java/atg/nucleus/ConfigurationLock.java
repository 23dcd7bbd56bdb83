// Stand-in for the platform's component container: the lock guarding a context's bindings.
package atg.nucleus;

/** An object to synchronize on while changing a context's elements. */
public class ConfigurationLock {
}
