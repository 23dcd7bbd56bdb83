// Stand-in for the platform's security API: a named right (read, write, ...) checked on a secured resource.
package atg.security;

/** A named access right. Two rights are equal when their names are equal. */
public interface AccessRight extends java.io.Serializable {
  /** Returns the right's name, e.g. "read". */
  String getName();
}
