// Stand-in for the desktop client framework's sequence editor: its texts.
package atg.ui.seqeditor.common;

import atg.ui.common.DevResourceBundle;

/** Texts of the sequence editor (bundle atg.ui.seqeditor.common.SequenceEditorResources). */
public class SequenceEditorResources {
  static final DevResourceBundle sBundle = DevResourceBundle.getBundle("atg.ui.seqeditor.common.SequenceEditorResources");

  /** The text of a key (the key when missing). */
  public static String getString(String pKey) { return sBundle.getString(pKey); }
}
