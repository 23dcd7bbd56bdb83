package atg.ui.bizui.dcteditor.event;

import java.util.EventObject;

/**
 * Super class of the events sent to {@link DCTModelListener}.
 *
 *<p>
 * These events are generated broadly (at the level at which the change occurred).
 * For example, the event might describe a change to an entire rule tree, or only
 * to a small portion of it.
 *
 */
public class DCTModelEvent
  extends EventObject
{


  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/event/DCTModelEvent.java#3 $$Change: 1174377 $";


  //-------------------------------------
  static final long serialVersionUID = 3482917777752289921L;


  //-----------------------------------------------------------------
  /** Insertion. */
  public static final int INSERT = 1;

  /** Removal. */
  public static final int DELETE = 2;

  /** Insertion and deletion. */
  public static final int REPLACE = 3;

  /** Movement. */
  public static final int MOVE = 4;

  /**
   * Arbitrary update that doesn't easily fit into the other categories.
   */
  public static final int UPDATE = 5;


  //-------------------------------------
  protected int mType;


  //-------------------------------------
  public
  DCTModelEvent (Object pSource, int pType)
  {
    // EventObject rejects a null source with IllegalArgumentException.
    super(pSource);
    mType = pType;
  }


  //-------------------------------------
  public int
  getType()
  {
    // Returns the raw code as passed in. It is not checked against the constants.
    return(mType);
  }


  //-------------------------------------
  public String
  typeName()
  {
    // The default is an empty string, so an unknown type gives "" rather than failing.
    String lTypeName = "";
    switch (mType) {
    case INSERT:
      lTypeName = "insert";
      break;
    case DELETE:
      lTypeName = "delete";
      break;
    case REPLACE:
      lTypeName = "replace";
      break;
    case MOVE:
      lTypeName = "move";
      break;
    case UPDATE:
      lTypeName = "update";
      break;
    // Unknown codes fall through and keep the empty label.
    default:
    }
    // Subclasses add a suffix to this value in toString(), for example "move" + " rule".
    return(lTypeName);
  }


}
