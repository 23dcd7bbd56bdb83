// Stand-in for the platform's component container: loggers for plain classes (not components).
package atg.nucleus.logging;

import java.util.concurrent.ConcurrentHashMap;

/** Hands out one shared logger per class name; the logger prints to stdout. */
public class ClassLoggingFactory {
  static final ClassLoggingFactory sFactory = new ClassLoggingFactory();
  final ConcurrentHashMap<String, ApplicationLoggingImpl> mLoggers = new ConcurrentHashMap<>();

  /** @return the shared factory */
  public static ClassLoggingFactory getFactory() { return sFactory; }

  /** @return the logger of the class */
  public ApplicationLoggingImpl getLoggerForClass(Class pClass) { return getLoggerForClassName(pClass.getName()); }

  /** @return the logger of the named class */
  public ApplicationLoggingImpl getLoggerForClassName(String pName) {
    return mLoggers.computeIfAbsent(pName, ApplicationLoggingImpl::new);
  }
}
