// Stand-in for the platform's multisite API: told when the registered shareable types change.
package atg.multisite;

/** Notified when the shareable types registered with the site group manager change. */
public interface ShareableTypeChangeListener {
  /** Called after a change of the shareable types. */
  void shareableTypesChanged();
}
