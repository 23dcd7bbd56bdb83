// Stand-in for the platform's secured repository: a property descriptor wrapping the real one.
package atg.adapter.secure;

import atg.repository.RepositoryItemImpl;
import atg.repository.RepositoryPropertyDescriptor;

/** A property of a secured item type, wrapping (and describing like) the underlying property. */
public class WrappedRepositoryPropertyDescriptor extends RepositoryPropertyDescriptor {
  final RepositoryPropertyDescriptor mWrapped;

  /** Wraps a property descriptor. */
  public WrappedRepositoryPropertyDescriptor(RepositoryPropertyDescriptor pWrapped) {
    super(pWrapped.getName(), pWrapped.getPropertyType(), pWrapped.getShortDescription());
    mWrapped = pWrapped;
    setDisplayName(pWrapped.getDisplayName());
    setComponentPropertyType(pWrapped.getComponentPropertyType());
    setReadable(pWrapped.isReadable());
    setWritable(pWrapped.isWritable());
    setQueryable(pWrapped.isQueryable());
    setTypeName(pWrapped.getTypeName());
    setPropertyItemDescriptor(pWrapped.getPropertyItemDescriptor());
    setComponentItemDescriptor(pWrapped.getComponentItemDescriptor());
    setIdProperty(pWrapped.isIdProperty());
  }

  /** Returns the wrapped descriptor. */
  public RepositoryPropertyDescriptor getRepositoryPropertyDescriptor() { return mWrapped; }

  public Object getPropertyValue(RepositoryItemImpl pItem, Object pValue) { return mWrapped.getPropertyValue(pItem, pValue); }
}
