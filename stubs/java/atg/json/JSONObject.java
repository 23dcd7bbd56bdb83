// Stand-in for the platform's JSON support: a JSON object that writes itself as JSON text.
package atg.json;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/** An ordered JSON object; toString gives its JSON text. */
public class JSONObject {
  final Map<String, Object> mValues = new LinkedHashMap<>();

  /**
   * Puts a value: null, String, Number, Boolean, JSONObject, Map, Collection or array (others are
   * written as their string). A null key or a non-finite number is a JSONException.
   */
  public JSONObject put(String pKey, Object pValue) throws JSONException {
    if (pKey == null) throw new JSONException("null key");
    if (pValue instanceof Double && !Double.isFinite((Double) pValue) || pValue instanceof Float && !Float.isFinite((Float) pValue))
      throw new JSONException("non-finite number for " + pKey);
    mValues.put(pKey, pValue);
    return this;
  }

  /** @return the value of a key, or null */
  public Object get(String pKey) { return mValues.get(pKey); }

  public String toString() {
    StringBuilder sb = new StringBuilder();
    write(sb, this);
    return sb.toString();
  }

  static void write(StringBuilder pOut, Object pValue) {
    if (pValue == null) pOut.append("null");
    else if (pValue instanceof JSONObject) write(pOut, ((JSONObject) pValue).mValues);
    else if (pValue instanceof Map) {
      pOut.append('{');
      boolean first = true;
      for (Map.Entry<?, ?> e : ((Map<?, ?>) pValue).entrySet()) {
        if (!first) pOut.append(',');
        first = false;
        quote(pOut, String.valueOf(e.getKey()));
        pOut.append(':');
        write(pOut, e.getValue());
      }
      pOut.append('}');
    } else if (pValue instanceof Collection || pValue.getClass().isArray()) {
      Object[] items = pValue instanceof Collection ? ((Collection<?>) pValue).toArray() : null;
      int n = items != null ? items.length : Array.getLength(pValue);
      pOut.append('[');
      for (int i = 0; i < n; i++) {
        if (i > 0) pOut.append(',');
        write(pOut, items != null ? items[i] : Array.get(pValue, i));
      }
      pOut.append(']');
    } else if (pValue instanceof Number || pValue instanceof Boolean) pOut.append(pValue);
    else quote(pOut, pValue.toString());
  }

  static void quote(StringBuilder pOut, String pText) {
    pOut.append('"');
    for (char c : pText.toCharArray()) {
      switch (c) {
        case '"': pOut.append("\\\""); break;
        case '\\': pOut.append("\\\\"); break;
        case '\n': pOut.append("\\n"); break;
        case '\r': pOut.append("\\r"); break;
        case '\t': pOut.append("\\t"); break;
        case '<': pOut.append("\\u003c"); break;
        default:
          if (c < 0x20) pOut.append(String.format("\\u%04x", (int) c)); else pOut.append(c);
      }
    }
    pOut.append('"');
  }
}
