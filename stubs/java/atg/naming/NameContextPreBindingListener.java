// Stand-in for the platform's naming API: told before an element is bound or unbound.
package atg.naming;

import java.util.EventListener;

/** A listener told just before an element is bound into or unbound from a context. */
public interface NameContextPreBindingListener extends EventListener {
  /** Called before the element is bound. */
  void nameContextElementPreBound(NameContextBindingEvent pEvent);
  /** Called before the element is unbound. */
  void nameContextElementPreUnbound(NameContextBindingEvent pEvent);
}
