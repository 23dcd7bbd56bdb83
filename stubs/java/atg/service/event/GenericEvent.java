// Stand-in for the platform's event API: the base of typed events sent on event channels.
package atg.service.event;

import java.util.EventObject;

/** An event with a source and an integer type (the subclasses define the types). */
public class GenericEvent extends EventObject {
  private static final long serialVersionUID = 1L;
  private int mType;

  /** Creates an event of type 0. */
  public GenericEvent(Object pSource) { super(pSource); }

  /** Creates an event of the given type. */
  public GenericEvent(Object pSource, int pType) {
    super(pSource);
    mType = pType;
  }

  /** Returns the event's type. */
  public int getType() { return mType; }
  /** Sets the event's type. */
  public void setType(int pType) { mType = pType; }

  public String toString() { return getClass().getName() + "[type=" + mType + ",source=" + getSource() + "]"; }
}
