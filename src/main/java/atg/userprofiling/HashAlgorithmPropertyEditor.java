package atg.userprofiling;

import atg.beans.TaggedPropertyEditor;

/**
 *    The "hashAlgorithm" property is one of the string "MD5" or "SHA".
 **/

public class HashAlgorithmPropertyEditor extends TaggedPropertyEditor {
  
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/HashAlgorithmPropertyEditor.java#3 $$Change: 1174377 $";

  /**
   * Only these two names can be chosen in the editor; the value is handed to generateHashKey as
   * the algorithm.
   */
  static final String[] tagStrings = 
  { 
    "MD5", "SHA"
  };

  public HashAlgorithmPropertyEditor() {
    super(tagStrings);
  } //...HashAlgorithmPropertyEditor()

} // ...HashAlgorithmPropertyEditor
