// Stand-in for the platform's email examiners: helpers on header maps.
package atg.service.email.examiner;

import java.util.Map;

/** Helpers on maps of (lower-case) header names to values. */
public class ExaminerUtils {
  /** Returns the header's value (first one if several), looking the name up in lower case. */
  public static String getValueFromHeadersMap(Map pHeaders, String pHeaderName) {
    if (pHeaders == null || pHeaderName == null) return null;
    Object v = pHeaders.get(pHeaderName.toLowerCase());
    if (v instanceof String[]) return ((String[]) v).length == 0 ? null : ((String[]) v)[0];
    if (v instanceof java.util.List) return ((java.util.List) v).isEmpty() ? null : String.valueOf(((java.util.List) v).get(0));
    return v == null ? null : v.toString().trim();
  }
}
