/*
 * Shows a TerminalSet as a Swing list model whose rows are the terminals' descriptions, while
 * index lookups go straight to the set.
 */
package atg.ui.expreditor;

import javax.swing.ListModel;
import javax.swing.event.ListDataListener;

class TerminalListModel
  implements ListModel
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/TerminalListModel.java#3 $$Change: 1174377 $";

  private TerminalSet mTerminals;

  public TerminalListModel(TerminalSet pTerminals)
  {
    mTerminals = pTerminals;
  }

  public TerminalExpression terminalAt(int index)
  {
    return mTerminals.terminalAt(index);
  }

  public int indexOf(TerminalExpression pTerminal)
  {
    return mTerminals.indexOf(pTerminal);
  }

  /**
   * No listeners are kept, so lists showing this model are never told when the set changes.
   */
  public void addListDataListener(ListDataListener l)
  {
  }

  public Object getElementAt(int index)
  {
    return mTerminals.terminalAt(index).getDescription();
  }

  public int getSize()
  {
    return mTerminals.size();
  }

  public void removeListDataListener(ListDataListener l)
  {
  }
}
