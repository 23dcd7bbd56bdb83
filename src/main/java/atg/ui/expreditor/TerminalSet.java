/*
 * Keeps terminal expressions in insertion order without duplicates, all in one Vector;
 * getTerminals and getSize are aliases of terminals and size.
 */
package atg.ui.expreditor;

import java.util.Enumeration;
import java.util.Vector;

public class TerminalSet
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/TerminalSet.java#3 $$Change: 1174377 $";

  private Vector pTerminals;

  public TerminalSet()
  {
    pTerminals = new Vector();
  }

  public void add(TerminalExpression pExpression)
  {
    // Duplicates are detected with equals, and a terminal keeps the index from its first
    // insertion.
    if (!pTerminals.contains(pExpression))
      pTerminals.addElement(pExpression);
  }

  public void add(TerminalSet pTerminals)
  {
    // Adding a set to itself changes nothing, because each element is already present and the size
    // stays fixed.
    for (int i = 0; i < pTerminals.size(); i++) {
      add(pTerminals.terminalAt(i));
    }
  }

  public Enumeration terminals()
  {
    return pTerminals.elements();
  }

  public Enumeration getTerminals()
  {
    return terminals();
  }

  public int size()
  {
    return pTerminals.size();
  }

  public int getSize()
  {
    return size();
  }

  public int indexOf(TerminalExpression pTerminal)
  {
    return pTerminals.indexOf(pTerminal);
  }

  public boolean contains(TerminalExpression pTerminal)
  {
    return pTerminals.contains(pTerminal);
  }

  public TerminalExpression terminalAt(int pIndex)
  {
    return (TerminalExpression) pTerminals.elementAt(pIndex);
  }

  public String toString()
  {
    return pTerminals.toString();
  }
}
