/*
 * A pattern that matches every node, adds nothing when building, and answers true to
 * applyTemplates, so the node it stands for is handed on to further template processing.
 */
package atg.ui.expreditor.dom;

import org.w3c.dom.Node;

//-----------------------------------------------------------------------------
// class ApplyTemplatesPattern
//-----------------------------------------------------------------------------

public class ApplyTemplatesPattern
  implements PatternTemplate.Pattern
  {
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/dom/ApplyTemplatesPattern.java#3 $$Change: 1174377 $";

  public void build (Node pMatchedNode, PatternTemplate.PatternBuilder pBuilder)
    {
    }

  public boolean match (Node pMatchedNode, PatternTemplate.PatternMatcher pMatcher)
    {
    return true;
    }

  public boolean applyTemplates ()
    { return true; }
  }

// EOF
