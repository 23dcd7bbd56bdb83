// Stand-in for the platform's component container: a map property whose values are components.
package atg.nucleus;

import java.util.Hashtable;

/** A map of keys to components; configured as {@code key=/component/Path,key2=...}. */
public class ServiceMap extends Hashtable<Object, Object> {
}
