package atg.multisite.session;

/** Test session component type: counts the calls made on it (an interface, so it can be proxied). */
public interface Counter {
  /** Adds one and returns the new count. */
  int increment();
}
