// Stand-in for the platform's SGML tag parser: the attributes of a tag.
package atg.sgmlparser;

import java.util.ArrayList;
import java.util.List;

/** The attributes of one tag, in order; names match without regard to case. */
public class Attributes {
  final List<String[]> mAttributes = new ArrayList<>();

  /** Adds an attribute (a value-less attribute has a null value). */
  void addAttribute(String pName, String pValue) { mAttributes.add(new String[] { pName, pValue }); }

  /** @return true if the tag has no attributes */
  public boolean isEmpty() { return mAttributes.isEmpty(); }

  /** @return true if the tag has the attribute */
  public boolean hasAttribute(String pName) { return find(pName) != null; }

  /** @return the attribute's value (the name itself for a value-less attribute), or null */
  public String getAttributeStringValue(String pName) {
    String[] a = find(pName);
    return a == null ? null : (a[1] == null ? a[0] : a[1]);
  }

  String[] find(String pName) {
    for (String[] a : mAttributes) if (a[0].equalsIgnoreCase(pName)) return a;
    return null;
  }

  public String toString() {
    StringBuilder sb = new StringBuilder();
    for (String[] a : mAttributes) sb.append(' ').append(a[0]).append(a[1] == null ? "" : "=\"" + a[1] + "\"");
    return sb.toString();
  }
}
