package atg.multisite.session;

/** Test session component: a counter. */
public class CounterImpl implements Counter {
  int mCount;

  public int increment() { return ++mCount; }
}
