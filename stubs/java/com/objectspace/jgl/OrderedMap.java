// Stand-in for the platform's bundled collections library: a map kept sorted by its keys.
package com.objectspace.jgl;

import java.util.Comparator;
import java.util.TreeMap;

/** A map sorted by a comparator of its keys. */
public class OrderedMap extends TreeMap<Object, Object> {
  /** Creates a map sorted by pComparator (natural order when null). */
  public OrderedMap(Comparator pComparator) { super(pComparator); }
}
