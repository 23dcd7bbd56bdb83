// Stand-in for the platform's component container: keeps the contexts of one scope.
package atg.nucleus;

/** A component that manages the name contexts of a scope (e.g. the sessions); not a folder. */
public interface ScopeManager {
}
