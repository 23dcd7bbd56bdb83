// Stand-in for the platform's dynamic beans: an editor choosing among fixed tags.
package atg.beans;

import java.beans.PropertyEditorSupport;

/** Edits a value that is one of a fixed list of tags (each tag may stand for another value). */
public class TaggedPropertyEditor extends PropertyEditorSupport {
  final String[] mTags;
  final String[] mValues;

  /** Creates an editor whose values are the tags themselves. */
  public TaggedPropertyEditor(String[] pTags) { this(pTags, pTags); }

  /** Creates an editor showing pTags for the values pValues (same order). */
  public TaggedPropertyEditor(String[] pTags, String[] pValues) {
    mTags = pTags.clone();
    mValues = pValues.clone();
  }

  public String[] getTags() { return mTags.clone(); }

  public String getAsText() {
    Object v = getValue();
    for (int i = 0; i < mValues.length; i++) if (mValues[i].equals(v == null ? null : v.toString())) return mTags[i];
    return v == null ? "" : v.toString();
  }

  /** Accepts a tag or a value; anything else is an IllegalArgumentException. */
  public void setAsText(String pText) {
    for (int i = 0; i < mTags.length; i++) {
      if (mTags[i].equals(pText) || mValues[i].equals(pText)) { setValue(mValues[i]); return; }
    }
    throw new IllegalArgumentException(pText + " is not one of " + String.join(", ", mTags));
  }
}
