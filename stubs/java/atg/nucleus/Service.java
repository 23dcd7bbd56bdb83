// Stand-in for the platform's component container: a named component with a lifecycle.
package atg.nucleus;

import atg.naming.NameContextBindingListener;
import atg.naming.NameContextElement;

/** A component with a lifecycle and a place in the name space. */
public interface Service extends ServiceListener, NameContextElement, NameContextBindingListener {
}
