// Stand-in for the platform's security API: an access right identified by its name.
package atg.security;

/** An access right identified by name; equal to any right of the same name. */
public class GenericAccessRight implements AccessRight {
  private final String mName;

  /** Makes a right with the given name. */
  public GenericAccessRight(String pName) { mName = pName; }

  /** Returns the right's name. */
  public String getName() { return mName; }

  @Override
  public boolean equals(Object pOther) {
    return (pOther instanceof AccessRight) && mName != null && mName.equals(((AccessRight) pOther).getName());
  }

  @Override
  public int hashCode() { return mName == null ? 0 : mName.hashCode(); }

  @Override
  public String toString() { return mName; }
}
