// Stand-in for the platform's component container: message formatting for vlog calls.
package atg.nucleus.logging;

import java.text.MessageFormat;

/** Formats vlog messages: MessageFormat when arguments are given, the text as is otherwise. */
public class VariableArgumentApplicationLoggingUtil {
  static final VariableArgumentApplicationLoggingUtil sInstance = new VariableArgumentApplicationLoggingUtil();

  /** @return the shared instance */
  public static VariableArgumentApplicationLoggingUtil getInstance() { return sInstance; }

  /**
   * Formats pMessage with pArgs (MessageFormat); returns pMessage when there are no arguments.
   * A placeholder {N.a.b} stands for property path a.b of argument N (maps and dictionaries by key,
   * other objects through DynamicBeans); a path that cannot be read gives an empty text.
   */
  public String messageFormat(String pMessage, Object... pArgs) {
    if (pMessage == null || pArgs == null || pArgs.length == 0) return pMessage;
    java.util.regex.Matcher m = SUB_PROPERTY.matcher(pMessage);
    if (m.find()) {
      java.util.List<Object> args = new java.util.ArrayList<>(java.util.Arrays.asList(pArgs));
      StringBuffer sb = new StringBuffer();
      do {
        int n = Integer.parseInt(m.group(1));
        Object v = n < pArgs.length ? subProperty(pArgs[n], m.group(2)) : null;
        args.add(v == null ? "" : v.toString());
        m.appendReplacement(sb, "{" + (args.size() - 1) + "}");
      } while (m.find());
      m.appendTail(sb);
      pMessage = sb.toString();
      pArgs = args.toArray();
    }
    try {
      return MessageFormat.format(pMessage, pArgs);
    } catch (IllegalArgumentException e) {
      return pMessage;
    }
  }

  static final java.util.regex.Pattern SUB_PROPERTY = java.util.regex.Pattern.compile("\\{(\\d+)\\.([\\w.]+)\\}");

  static Object subProperty(Object pBean, String pPath) {
    Object o = pBean;
    try {
      for (String p : pPath.split("\\.")) {
        if (o == null) return null;
        o = o instanceof java.util.Dictionary ? ((java.util.Dictionary) o).get(p)
          : atg.beans.DynamicBeans.getPropertyValue(o, p);
      }
      return o;
    } catch (Exception e) {
      return null;
    }
  }
}
