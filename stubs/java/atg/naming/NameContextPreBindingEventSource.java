// Stand-in for the platform's naming API: a source of pre-binding events.
package atg.naming;

/** Sends pre-binding events to registered listeners. */
public interface NameContextPreBindingEventSource {
  /** Adds a listener. */
  void addNameContextPreBindingListener(NameContextPreBindingListener pListener);
  /** Removes a listener. */
  void removeNameContextPreBindingListener(NameContextPreBindingListener pListener);
}
