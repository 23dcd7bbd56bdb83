/*
 * Lets bean tooling set MdqlStatement properties from text and show them as text. setAsText parses
 * through the uncached String path, and getAsText prints the value back as XML.
 */
package atg.md.mdql;

import atg.md.MDException;

import java.beans.PropertyEditorSupport;

/**
 * Custom property editor to read values of type MdqlStatement.
 *
 */

public class MdqlStatementPropertyEditor extends PropertyEditorSupport
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/md/mdql/MdqlStatementPropertyEditor.java#3 $$Change: 1174377 $";

  //---------------------------------------------------------------------
  // Public interface
  //---------------------------------------------------------------------
 
  public String getAsText()
  {
    return ((MdqlStatement)getValue()).toString();
  }

  public void setAsText(String pValue) throws IllegalArgumentException {
    if (pValue != null) {
      try {
        setValue(MdqlStatement.parseMdqlStatement(pValue));
      } catch (MDException exc) {
	// Parse failures surface as IllegalArgumentException carrying the MDException text.
	throw new IllegalArgumentException(exc.toString());
      }
    }
    else {
      // Null text sets a null value without parsing.
      super.setValue(pValue);
    }
  }
}
