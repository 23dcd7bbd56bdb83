/*
 * Maps one expression to a named attribute of the current element in both directions. With a fixed
 * value, building writes that value and returns the element, and parsing accepts the element only
 * if the value is equal. Without a fixed value, building returns the new Attr so the caller can
 * fill in its text, and parsing returns the Attr so its value can be read. Both directions expect
 * the node passed in to be an Element.
 */
package atg.ui.expreditor.dom;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

//-----------------------------------------------------------------------------
// class AttributeTemplate
//-----------------------------------------------------------------------------

public class AttributeTemplate implements NodeTemplate
   {
   public static String CLASS_VERSION =
     "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/dom/AttributeTemplate.java#3 $$Change: 1174377 $";
   
   //---------------------------------------------
   // Member variables
   //---------------------------------------------

   private String mAttributeName;
   private String mAttributeValue;

   //---------------------------------------------
   // Construction
   //---------------------------------------------
   
   public AttributeTemplate ()
     { this(null, null); }

   public AttributeTemplate (String pAttributeName)
     { this(pAttributeName, null); }

   /**
    * A null value selects the open form, in which the attribute's value comes from the expression
    * rather than from this template.
    */
   public AttributeTemplate (String pAttributeName, String pAttributeValue)
     {
     mAttributeName = pAttributeName;
     mAttributeValue = pAttributeValue;
     }

   public void setAttributeName (String pAttributeName)
     {
     mAttributeName = pAttributeName;
     }

   public String getAttributeName ()
     {
     return mAttributeName;
     }

   public void setAttributeValue (String pAttributeValue)
     {
     mAttributeValue = pAttributeValue;
     }

   public String getAttributeValue ()
     {
     return mAttributeValue;
     }
   
   //----------------------------------
   // NodeTemplate interface
   //----------------------------------
   
   public Node buildNode (Node pNode, DocumentBuilder pBuilder)
      {
      // setAttributeNode replaces any attribute of the same name already on the element.
      Attr attr = pNode.getOwnerDocument().createAttribute(mAttributeName);
      ((Element)pNode).setAttributeNode(attr);
      // The node returned is where the builder writes next: the element for a fixed value, or the
      // empty Attr for a value still to be set.
      if (mAttributeValue != null)
        {
        attr.setValue(mAttributeValue);
        return pNode;
        }
      else
        return attr;
      }
   
   public Node parseNode (Node pNode, DocumentParser pParser)
     {
     // The cast means pNode must be an Element.
     Attr attr = ((Element)pNode).getAttributeNode(mAttributeName);
     if (attr != null)
       {
       if (mAttributeValue != null)
         {
         // A value that differs falls through to the null result, so the element is rejected.
         if (mAttributeValue.equals(attr.getValue()))
           return pNode;
         }
       // Without a fixed value, return the attribute node only if it has
       // not been processed yet.
       else if (!pParser.isProcessed(attr))
         return attr;
       }
     // No attribute, a mismatched fixed value, or an open attribute the parser has already
     // consumed all give null.
     return null;
     }
   }
   
// EOF
