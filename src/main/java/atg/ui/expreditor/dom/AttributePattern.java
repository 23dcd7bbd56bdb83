/*
 * A pattern tied to one attribute name and value. Building writes that attribute onto the subject
 * element, and matching succeeds only for an element whose attribute has exactly that value. It
 * answers false to applyTemplates.
 */
package atg.ui.expreditor.dom;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

//-----------------------------------------------------------------------------
// class AttributePattern
//-----------------------------------------------------------------------------

public class AttributePattern
  implements PatternTemplate.Pattern
  {
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/dom/AttributePattern.java#3 $$Change: 1174377 $";
  
  //------------------------------
  // Instance vars
  //------------------------------

  String mAttributeName;
  String mAttributeValue;


  //------------------------------
  // Construction
  //------------------------------

  public AttributePattern ()
    {}

  /**
   * Both setters run here, so a pattern built this way is ready for build and match; the
   * no-argument form needs the setters called first.
   */
  public AttributePattern (String pAttrName, String pAttrValue)
    {
    setAttributeName(pAttrName);
    setAttributeValue(pAttrValue);
    }


  //------------------------------
  // Pattern interface
  //------------------------------

  public void build (Node pSubjectNode, PatternTemplate.PatternBuilder pBuilder)
    { ((Element)pSubjectNode).setAttribute(mAttributeName, mAttributeValue); }
  
  public boolean match (Node pSubjectNode, PatternTemplate.PatternMatcher pMatcher)
    {
    // Non-Element nodes never match. The test is exact and case-sensitive string equality on the
    // attribute's value.
    return ((pSubjectNode instanceof Element) &&
      mAttributeValue.equals(((Element)pSubjectNode).getAttribute(mAttributeName)));
    }

  /**
   * A match here ends the pattern; no further templates are applied.
   */
  public boolean applyTemplates ()
    { return false; }


  //------------------------------
  // Property setters/getters
  //------------------------------

  public void setAttributeValue (String pAttributeValue)
    {
    mAttributeValue = pAttributeValue;
    }

  public String getAttributeValue ()
    {
    return mAttributeValue;
    }

  public void setAttributeName (String pAttributeName)
    {
    mAttributeName = pAttributeName;
    }

  public String getAttributeName ()
    {
    return mAttributeName;
    }

  }

// EOF
