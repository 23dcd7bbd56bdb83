// Stand-in for the platform's naming API: told when bound into / unbound from a context.
package atg.naming;

import java.util.EventListener;

/** An element told when it is bound into or unbound from a context. */
public interface NameContextBindingListener extends EventListener {
  /** Called after the element is bound. */
  void nameContextElementBound(NameContextBindingEvent pEvent);
  /** Called after the element is unbound. */
  void nameContextElementUnbound(NameContextBindingEvent pEvent);
}
