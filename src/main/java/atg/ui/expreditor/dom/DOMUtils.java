/*
 * Static helpers for reading DOM trees, which look only at direct children and at Element nodes
 * among them. They return the first text of an element, a child by name, the first or last child
 * element, or an iterator over the child elements.
 */
package atg.ui.expreditor.dom;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

//-----------------------------------------------------------------------------
// class DOMUtils
//-----------------------------------------------------------------------------

public class DOMUtils
  {
  //-----------------------------------
  // static fields
  //-----------------------------------

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/dom/DOMUtils.java#3 $$Change: 1174377 $";
  

  //-----------------------------------
  // static methods
  //-----------------------------------

  //--------------------------------------------------
  /**
   * Gets an element text component
   * @beaninfo
   *       description: Gets an element text component
   */  
  public static String getElementText (Element pElement)
    {
    // A null element gives null. Otherwise only the first child counts: for <a>hi<b/></a> it gives
    // "hi", for <a><b/>hi</a> it gives "". Adjacent text nodes are not joined.
    if (pElement != null)
      {
      NodeList nl = pElement.getChildNodes();
      if ((nl.getLength() != 0) && (nl.item(0) instanceof Text))
        return ((Text)nl.item(0)).getData();
      else
        return "";
      }
    return null;
    }

  //--------------------------------------------------
  /**
   * Gets an child element
   * @beaninfo
   *       description: Gets an child element
   */    
  public static Element getChildElement (Node pNode, String pElementName)
    {
    // Only direct children are searched, by exact node name, and the first match wins; a null node
    // gives null.
    if (pNode != null)
      {
      NodeList nl = pNode.getChildNodes();

      for (int i = 0; i < nl.getLength(); i++)
        {
        Node child = nl.item(i);
        if ((child instanceof Element) &&
            (pElementName.equals(child.getNodeName())))
          return (Element)child;
        }
      return null;
      }
    return null;
    }

  //--------------------------------------------------
  /**
   * Gets The first child element
   * @beaninfo
   *       description: Gets The first child element
   */    
  public static Element getFirstChildElement (Node pNode)
    {  
    // Unlike the two helpers above, there is no null check here, so pNode must not be null.
    NodeList nl = pNode.getChildNodes();
    
    for (int i = 0; i < nl.getLength(); i++)
      {
      Node child = nl.item(i);
      if (child instanceof Element)
        return (Element)child;
      }
    return null;
    }

  //--------------------------------------------------
  /**
   * Gets The last child element
   * @beaninfo
   *       description: Gets The last child element
   */    
  public static Element getLastChildElement (Node pNode)
    {  
    NodeList nl = pNode.getChildNodes();
    
    // Walks backwards so the first Element found is the last one in document order.
    for (int i = nl.getLength() - 1; i >= 0; i--)
      {
      Node child = nl.item(i);
      if (child instanceof Element)
        return (Element)child;
      }
    return null;
    }

  //--------------------------------------------------
  /**
   * Gets The child elements
   * @beaninfo
   *       description: Gets The child elements
   */    
  public static Iterator getChildElements (Node pNode)
    {
    // The iterator reads the live child NodeList, so adding or removing children while iterating
    // shifts the positions it visits.
    return new ElementIterator(pNode.getChildNodes());
    }


  //-----------------------------------
  // private static class
  //-----------------------------------

  private static class ElementIterator
    implements Iterator
    {
    /**
     * Between calls, i always points at an Element or equals the list length, which is what lets
     * hasNext compare lengths alone.
     */
    int i = 0;
    NodeList nl;

    ElementIterator (NodeList nl)
      {
      this.nl = nl;
      // Skipping to the first Element at construction makes hasNext correct before the first next
      // call.
      advanceToElement();
      }

    public boolean hasNext ()
      { return i < nl.getLength(); }

    public Object next ()
      {
      if (i < nl.getLength())
        {
        // Takes the current Element, then moves i past any non-Element nodes to keep the invariant
        // for the next call.
        Object element = nl.item(i++);
        advanceToElement();
        return element;
        }
      else
        throw new NoSuchElementException();
      }

    public void remove ()
      { throw new UnsupportedOperationException(); }


    void advanceToElement ()
      {
      // The loop has an empty body; its only job is to move i forward.
      for (; ((i < nl.getLength()) && !(nl.item(i) instanceof Element)); i++);
      }
    }  
  }
  
// EOF
